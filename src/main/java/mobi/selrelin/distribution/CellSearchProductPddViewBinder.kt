/*
 * Fills one row of a product list from a GoodsInPdd record, in the same order as the JD binder. It
 * writes the text fields, builds the spoken description from them, reports clicks to the shared
 * listener with code 50004, and loads goods_image_url with Glide. Prices on the record are numbers
 * that MoneyUtils.changeF2Y turns into display text.
 */
package mobi.selrelin.distribution

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_product_pdd.view.*

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.MoneyUtils
import app.util.ResourceUtils

import mobi.selrelin.distribution.bean.pdd.GoodsInPdd

class CellSearchProductPddViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) : ItemViewBinder<GoodsInPdd, CellSearchProductPddViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: GoodsInPdd) {
        holder.itemView.tv_pro_name.text = item.goods_name
        // The coupon price is the group price minus the coupon discount, with a missing value
        // taken as 0. For example, 1990 and 500 pass 1490 to changeF2Y, and a null discount passes
        // the full group price.
        holder.itemView.tv_pro_price_yh.text = "\u00A5 "+ MoneyUtils.changeF2Y((item?.min_group_price ?: 0) - (item?.coupon_discount ?: 0))
        holder.itemView.tv_pro_price.text = "\u00A5"+ MoneyUtils.changeF2Y(item?.min_normal_price ?: 0)
        holder.itemView.tv_pro_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // sales_tip is shown as the record gives it, without the compact count formatting the JD
        // row applies.
        holder.itemView.tv_pro_volume.text = item.sales_tip + "人买"
        holder.itemView.l_item_pro_des.contentDescription = holder.itemView.tv_pro_name.text.toString() + " 现价 " + holder.itemView.tv_pro_price_yh.text + "元，市场价是：" + holder.itemView.tv_pro_price.text + "元，" + holder.itemView.tv_pro_volume.text + "人买"
        // 50004 tells the listener the click came from a PDD product item
        holder.itemView.setOnClickListener {
            onItemMultiClickListener.onBaseItemMultiClick(50004,holder.adapterPosition, item!!)
        }
        //处理图片 Glide
        Glide.with(holder.itemView.context)
                .load(item?.goods_image_url)
                .placeholder(ResourceUtils.getDrawable(R.mipmap.ic_launcher))
                .into(holder.itemView.iv_pro_img)

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The inflated layout must match the item_product_pdd synthetic import, or the view
        // lookups above find nothing.
        val root = inflater.inflate(R.layout.item_product_pdd, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
