/*
 * Binds one product card from a ProductBean: name, sale price, struck-through market price, sold
 * count, image, and a content description on the card layout. If a usable coupon exists, the shown
 * price is the sale price minus the coupon. A tap sends code 10001 with the adapter position and
 * item to the shared listener.
 */
package mobi.selrelin.shop.item

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import mobi.selrelin.shop.bean.ProductBean

class CellProductViewBinder(
    private val onItemMultiClickListener: OnItemMultiClickListener
) : ItemViewBinder<ProductBean, CellProductViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_product, parent, false)
        return ViewHolder(
            view
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: ProductBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_pro_name).text = item.name
        // This path needs single_coupon to be non-empty, non-zero and not above price_yh. A null
        // price_yh counts as 0, so any positive coupon then fails. For example, price_yh "20" with
        // coupon "5" passes, but "3" with "5" does not.
        if (!TextUtils.isEmpty(item.single_coupon) && item.single_coupon?.toFloat() != 0f
            && (item.price_yh?.toFloat()
                ?: 0.0f) >= (item.single_coupon?.toFloat() ?: 0.0f)
        ) {
            // With "20" and "5", the difference 15.0 becomes the string "15.0", which then goes
            // through formatPrice.
            holder.itemView.findViewById<TextView>(R.id.tv_pro_price_yh).text = "券后 ¥" + (
                ((item.price_yh?.toFloat()
                    ?: 0.0f) - (item.single_coupon?.toFloat() ?: 0.0f))
                    .toString()
            ).formatPrice()
            holder.itemView.findViewById<QmRelativeLayout>(R.id.l_item_pro_des)
                .setContentDescription(
                    item.name + " 现在券后价格 " + ((item.price_yh?.toFloat()
                        ?: 0.0f) - (item.single_coupon?.toFloat()
                        ?: 0.0f)).toPriceString() + "元，市场价是：" + (item.price?.formatPrice()) + "元，已售" + item.volume + "件"
                )
        } else {
            // This branch puts the raw price_yh and price strings into the content description
            // without formatting, unlike the coupon branch.
            holder.itemView.findViewById<TextView>(R.id.tv_pro_price_yh).text =
                "¥ " + item.price_yh?.formatPrice()
            holder.itemView.findViewById<QmRelativeLayout>(R.id.l_item_pro_des)
                .setContentDescription(
                    item.name + " 现价 " + item.price_yh + "元，市场价是：" + item.price + "元，已售" + item.volume + "件"
                )
        }
        holder.itemView.findViewById<TextView>(R.id.tv_pro_price).text =
            "¥" + item.price
        // Assigning paintFlags replaces all existing flags with strike-through alone; it does not
        // add to them.
        holder.itemView.findViewById<TextView>(R.id.tv_pro_price).paintFlags =
            Paint.STRIKE_THRU_TEXT_FLAG
        holder.itemView.findViewById<TextView>(R.id.tv_pro_volume).text = "已售" + item.volume + "件"
        holder.itemView.setOnClickListener { onItemClick(holder, item, it) }
        Glide.with(holder.itemView.context).load(item.imgurl)
            .placeholder(ResourceUtils.getDrawable(R.drawable.ic_shopping_cart))
            .into(holder.itemView.findViewById(R.id.iv_pro_img))
    }

    private fun onItemClick(holder: ViewHolder, item: ProductBean, view: View) {
        onItemMultiClickListener.onBaseItemMultiClick(
            10001,
            holder.adapterPosition,
            item
        )
    }
}
