/*
 * Builds a row of entry buttons in code at bind time, one for each Plug in a PlugsBean. Each
 * button is a vertical QmLinearLayout holding a 50dp image above a centred name. It is added to
 * the inflated root with equal weight, so all buttons share the width. A tap sends code 10041 with
 * the adapter position and that single Plug, not the whole bean.
 */
package mobi.selrelin.shop.item

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.DisplayUtils
import mobi.selrelin.library.view.QmLinearLayout
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.Plug
import mobi.selrelin.shop.bean.PlugsBean

/**
 *
 * desc   : 推荐页入口条目的绑定
 */

class CellEnterInRecommendViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<PlugsBean, CellEnterInRecommendViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.view_item_enter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlugsBean) {
        (holder.itemView as? LinearLayout)?.removeAllViews()
        item.plug?.forEach {
            val layout = QmLinearLayout(holder.itemView.context).apply {
                this.setCustomLabel("进入${it.name}界面")
                orientation = LinearLayout.VERTICAL
                setPadding(
                    DisplayUtils.dpToPxDefault(1),
                    DisplayUtils.dpToPxDefault(1),
                    DisplayUtils.dpToPxDefault(1),
                    DisplayUtils.dpToPxDefault(1)
                )
            }

            var imageView = ImageView(holder.itemView.context)
            Glide.with(holder.itemView.context)
                .load(it.image ?: "")
                .into(imageView)
            var imageParams = LinearLayout.LayoutParams(
                DisplayUtils.dpToPxDefault(50),
                DisplayUtils.dpToPxDefault(50)
            )
            imageParams.gravity = Gravity.CENTER_HORIZONTAL
            // The image is added first and the text second, so the label sits under the icon in
            // the vertical layout.
            layout.addView(imageView, imageParams)
            var textView = TextView(holder.itemView.context).apply {

                text = it.name
                gravity = Gravity.CENTER
            }
            var textParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textParams.gravity = Gravity.CENTER_HORIZONTAL
            textParams.topMargin = DisplayUtils.dpToPxDefault(2)
            layout.addView(textView, textParams)
            // 宽度由权重平分
            var layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            (holder.itemView as? LinearLayout)?.apply {
                // Set on every pass to the same plug count; with weight 1 and width 0 on each
                // child, four plugs give each button a quarter of the row.
                weightSum = item.plug!!.size.toFloat()
            }
            layoutParams.weight = 1F
            (holder.itemView as? LinearLayout)?.apply {
                this.addView(
                    layout, layoutParams
                )
            }
            // it is the Plug of the current loop pass and is captured for each button, so each
            // listener reports its own entry.
            layout.setOnClickListener { _ ->
                onItemMultiClickListener.onBaseItemMultiClick(
                    10041,
                    holder.adapterPosition,
                    it
                )
            }
        }
    }
}
