/*
 * Binds GoodsInTBK items into RecyclerView rows. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills its text views, builds an accessibility description from them, sends
 * clicks to the shared listener and loads the image with Glide. ViewHolder keeps no view
 * references, so every bind looks up each view with findViewById.
 */
package mobi.selrelin.distribution.tb

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

import app.util.ResourceUtils

import mobi.selrelin.distribution.R
import mobi.selrelin.distribution.bean.GoodsInTBK

class CellSearchProductTBKViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<GoodsInTBK, CellSearchProductTBKViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params, and RecyclerView
        // attaches the row itself.
        val root: View = inflater.inflate(R.layout.item_product_pdd, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GoodsInTBK) {
        holder.itemView.findViewById<TextView>(R.id.tv_pro_name).setText(item.title)
        holder.itemView.findViewById<TextView>(R.id.tv_pro_price_yh).setText("¥ " + item.zkFinalPrice)
        holder.itemView.findViewById<TextView>(R.id.tv_pro_price).setText("¥" + item.reservePrice)
        // Replaces the view's paint flags with strike-through alone, so reservePrice shows crossed
        // out.
        holder.itemView.findViewById<TextView>(R.id.tv_pro_price).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        holder.itemView.findViewById<TextView>(R.id.tv_pro_volume).setText(item.volume + "人买")
        // Reads back the texts set just above, so this must stay after them; the description
        // therefore includes the "¥" prefixes, e.g. "¥ 9.9".
        holder.itemView.findViewById<RelativeLayout>(R.id.l_item_pro_des).setContentDescription(
            holder.itemView.findViewById<TextView>(R.id.tv_pro_name).getText()
                .toString() + " 现价 " + holder.itemView.findViewById<TextView>(R.id.tv_pro_price_yh).getText()
                .toString() + "元，市场价是：" + holder.itemView.findViewById<TextView>(R.id.tv_pro_price).getText()
                .toString() + "元，" + holder.itemView.findViewById<TextView>(R.id.tv_pro_volume).getText()
                .toString() + "人买"
        )
        holder.itemView.setOnClickListener {
            // Position is read at click time rather than bind time, so it reflects later moves, or
            // -1 if the row is no longer bound.
            onItemMultiClickListener.onBaseItemMultiClick(50002, holder.getAdapterPosition(), item)
        }
        // The launcher icon shows until pictUrl loads into the image view.
        Glide.with(holder.itemView.getContext()).load(item.pictUrl)
            .placeholder(ResourceUtils.getDrawable(R.mipmap.ic_launcher))
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_pro_img))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
