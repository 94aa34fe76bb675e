/*
 * Fills one row of a product list from a JDRecommendBean. onCreateViewHolder inflates the row once
 * per holder; each onBindViewHolder then writes the name, coupon price, struck-through list price
 * and purchase count. It then builds a spoken description from those texts, wires a click to the
 * shared listener and loads the first product image.
 */
package mobi.selrelin.distribution

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_product_jd.view.*

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.NumberFormatUtils
import app.util.ResourceUtils

import mobi.selrelin.distribution.bean.JDRecommendBean

class CellSearchProductJDViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) : ItemViewBinder<JDRecommendBean, CellSearchProductJDViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: JDRecommendBean) {
        holder.itemView.tv_pro_name.text = item.skuName
        holder.itemView.tv_pro_price_yh.text = "\u00A5 "+item?.priceInfo?.lowestCouponPrice
        holder.itemView.tv_pro_price.text = "\u00A5"+item?.priceInfo?.price
        holder.itemView.tv_pro_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.itemView.tv_pro_volume.text = (NumberFormatUtils.formatCompactCount(item?.inOrderCount30Days) ?: "0") + "人买"
        // This is built from the text views set just above, so it must stay after them, or a
        // recycled row would read out the previous item's values.
        holder.itemView.l_item_pro_des.contentDescription = holder.itemView.tv_pro_name.text.toString() + " 现价 " + holder.itemView.tv_pro_price_yh.text + "元，市场价是：" + holder.itemView.tv_pro_price.text + "元，" + holder.itemView.tv_pro_volume.text + "人买"
        // 50003 tells the listener the click came from a JD product item
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so it follows
            // later moves and can be RecyclerView.NO_POSITION once the row is removed.
            onItemMultiClickListener.onBaseItemMultiClick(50003,holder.adapterPosition, item!!)
        }
        //处理图片 Glide
        var imgUrl = if(item?.imageInfo?.imageList?.size ?: 0 >0)item?.imageInfo?.imageList!![0].url else ""
        // Glide.with ties the load to the item context's lifecycle, and into() on a recycled
        // ImageView drops the load started for its previous item.
        Glide.with(holder.itemView.context)
                .load(imgUrl)
                .placeholder(ResourceUtils.getDrawable(R.mipmap.ic_launcher))
                .into(holder.itemView.iv_pro_img)

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params resolve.
        val root = inflater.inflate(R.layout.item_product_jd, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
