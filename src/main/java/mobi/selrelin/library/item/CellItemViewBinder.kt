/*
 * Binds a general Item row that holds a custom ItemView. The bind sets the title, spoken hint,
 * subtitle and arrow, hides the left icon and shows the bottom line. The marginLeft value is in dp
 * and is turned into pixels on each bind. It is applied only when the ItemView's layout params are
 * RelativeLayout params. Clicks report code 60000 with the adapter position and the item.
 */
package mobi.selrelin.library.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.library.QmHintAccessibilityDelegate
import mobi.selrelin.library.R
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.util.dpToPxDefault
import mobi.selrelin.library.view.ItemView
import mobi.selrelin.qm.model.bean.Item

class CellItemViewBinder @JvmOverloads constructor(private val onItemMultiClickListener: OnItemMultiClickListener,private val marginLeft: Int=0) :
    ItemViewBinder<Item, CellItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.view_item, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: Item) {
        /**
         * Replacing the delegate on every bind keeps a recycled row from announcing the previous
         * item's label.
         */
        ViewCompat.setAccessibilityDelegate(holder.itemView,QmHintAccessibilityDelegate(item.label))
        holder.itemView.findViewById<ItemView>(R.id.itemView).setMainTitle(item.title)
        holder.itemView.findViewById<ItemView>(R.id.itemView).setAccessibleHint(item.label)
        holder.itemView.findViewById<ItemView>(R.id.itemView).hideLeftIcon()
        holder.itemView.findViewById<ItemView>(R.id.itemView).showBottomLine(true)
        (holder.itemView.findViewById<ItemView>(R.id.itemView).layoutParams as? RelativeLayout.LayoutParams)?.leftMargin = marginLeft.dpToPxDefault()

        /**
         * A null or empty subtitle is written as "" instead of being skipped, so a reused row
         * clears any subtitle left over from its last item.
         */
        if (!item.subTitle.isNullOrEmpty()) {
            holder.itemView.findViewById<ItemView>(R.id.itemView).setSubTitle(item.subTitle)
        } else {
            holder.itemView.findViewById<ItemView>(R.id.itemView).setSubTitle("")
        }
        holder.itemView.findViewById<ItemView>(R.id.itemView).showArrowView(item.showRightArrowIcon)
        holder.itemView.setOnClickListener {
            // Code 60000 differs from the 60001 that the coupon binder passes to the same listener
            // method.
            onItemMultiClickListener.onBaseItemMultiClick(60000, holder.adapterPosition, item)
        }
    }
}
