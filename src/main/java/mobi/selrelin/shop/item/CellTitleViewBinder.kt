/*
 * Shows the bean's title in the row's TextView and sets a new click listener on each bind,
 * replacing any listener left on a recycled view.
 */
package mobi.selrelin.shop.item

import android.widget.TextView
import mobi.selrelin.library.adapter.TextRowViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.bean.CellTitleBean

/**
 * Section title row of the product detail; a tap hands the bean to the listener, which decides by its title.
 */
class CellTitleViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    TextRowViewBinder<CellTitleBean>() {

    override fun onBindViewHolder(holder: ViewHolder, item: CellTitleBean) {
        (holder.itemView as TextView).text = item.title
        holder.itemView.setOnClickListener {
            // Sends action code 50011 with the position read at tap time and the whole bean as the
            // extra.
            onItemMultiClickListener.onBaseItemMultiClick(50011, holder.adapterPosition, item)
        }
    }
}
