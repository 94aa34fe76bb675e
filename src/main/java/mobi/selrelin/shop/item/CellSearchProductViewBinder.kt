/*
 * Shows one Goods item as a row of a RecyclerView list. onCreateViewHolder inflates item_product,
 * and onBindViewHolder fills in the name, the current or after-coupon price, the struck-through
 * price, the sold count, a spoken description and the image. A tap on the row goes to the listener
 * passed to the constructor, together with the code 10033, the adapter position and the item.
 */
package mobi.selrelin.shop.item

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.ResourceUtils
import mobi.selrelin.library.util.format.formatPrice
import mobi.selrelin.library.util.format.toPriceString
import mobi.selrelin.library.view.QmRelativeLayout
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.Goods

class CellSearchProductViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<Goods, CellSearchProductViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Goods) {
        holder.itemView.apply {
            // The views are found again by id on every bind, because the ViewHolder keeps no
            // references to them.
            findViewById<TextView>(R.id.tv_pro_name).text = item.name
            // The price after coupon is shown only for a non-zero coupon that does not exceed the price
            if (item.single_coupon.isNullOrEmpty()
                || item.single_coupon?.toFloat() == 0.0f
            ) {
                findViewById<TextView>(R.id.tv_pro_price_yh).text =
                    "¥" + item.price_yh?.let { formatPrice(it) }
            } else {
                // A null price_yh or single_coupon counts as 0 here. Both strings must parse as
                // floats, or toFloat throws. For example, price_yh "30" with coupon "5" fails this
                // test and shows the after-coupon price of 25. price_yh "3" with coupon "5" passes
                // it and shows the plain price.
                if ((item.price_yh?.toFloat() ?: 0.0f)
                    < item.single_coupon?.toFloat() ?: 0.0f
                ) {
                    findViewById<TextView>(R.id.tv_pro_price_yh).text =
                        "¥" + item.price_yh?.let { formatPrice(it) }
                } else {
                    findViewById<TextView>(R.id.tv_pro_price_yh).text =
                        "券后 ¥" + toPriceString((item.price_yh?.toFloat()
                            ?: 0.0f) - (item.single_coupon?.toFloat() ?: 0.0f))
                }
            }


            findViewById<TextView>(R.id.tv_pro_price).text = "¥" + item.price?.let { formatPrice(it) }
            // The flags are set to this single value rather than combined with the existing ones.
            findViewById<TextView>(R.id.tv_pro_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_pro_volume).text = "已售${item.volume}件"
            // Screen readers speak this text for the whole row. It holds the name, current price,
            // market price and sold count in one phrase.
            findViewById<QmRelativeLayout>(R.id.l_item_pro_des).contentDescription = "${
                item.name
            } 现价 ${item.price_yh?.let { formatPrice(it) }}元，市场价是：${item.price?.let { formatPrice(it) }}元，已售${item.volume}件"
            setOnClickListener { onProductClick(holder, item, it) }
            // The launcher icon is shown while Glide loads imgurl into the image view.
            Glide.with(holder.itemView.context)
                .load(item.imgurl)
                .placeholder(ResourceUtils.getDrawable(R.mipmap.ic_launcher))
                .into(findViewById<ImageView>(R.id.iv_pro_img))
        }

    }

    private fun onProductClick(holder: ViewHolder, item: Goods, it: View?) {
        // The listener is shared, and 10033 tells it which kind of click happened. adapterPosition
        // may be RecyclerView.NO_POSITION (-1) if the row is no longer bound.
        onItemMultiClickListener.onBaseItemMultiClick(
            10033,
            holder.adapterPosition,
            item
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout params resolve.
        val root = inflater.inflate(R.layout.item_product, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
