/*
 * Inflates the shared view_item layout and fills its ItemView with the section name, a fixed
 * subtitle, an arrow and a bottom line. A tap becomes an event for the listener given at
 * construction.
 */
package mobi.selrelin.library.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.library.R
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.bean.AreaBean
import mobi.selrelin.library.view.ItemView

/**
 * Section header of one platform (AreaBean). A tap sends 60003 with the bean, which opens the
 * platform's full list.
 */
class CellAreaTitleViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<AreaBean, CellAreaTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.view_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AreaBean) {
        val itemView = holder.itemView.findViewById<ItemView>(R.id.itemView)
        itemView.setMainTitle(item.name)
        itemView.setSubTitle("更多")
        itemView.hideLeftIcon()
        itemView.showArrowView(true)
        itemView.showBottomLine(true)
        // Each bind sets a new click listener that replaces the old one, so a recycled row always
        // reports its current item.
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time, not at bind time, so it follows later moves. It
            // can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            onItemMultiClickListener.onBaseItemMultiClick(60003, holder.adapterPosition, item)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
