/*
 * Shows a DistributionBean as a titled ItemView row with an arrow. Each tap reports action code
 * 60000, the row's position and the bean to the listener given at construction. The subtitle is
 * cleared and the left icon hidden on every bind, so a recycled row keeps nothing from its
 * previous item.
 */
package mobi.selrelin.distribution

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.distribution.bean.DistributionBean
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.view.ItemView

/**
 * One platform activity / selection row (DistributionBean). A tap sends 60000 with the bean, which
 * BaseProDetailFragment.openClickedItem opens by its type and linkStyle.
 */
class CellDistributionItemViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<DistributionBean, CellDistributionItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.view_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DistributionBean) {
        val itemView = holder.itemView.findViewById<ItemView>(R.id.itemView)
        itemView.setMainTitle(item.title)
        itemView.setSubTitle("")
        itemView.hideLeftIcon()
        itemView.showArrowView(true)
        itemView.showBottomLine(true)
        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time, so it reflects moves since binding and is
            // RecyclerView.NO_POSITION (-1) if the row is being removed.
            onItemMultiClickListener.onBaseItemMultiClick(60000, holder.adapterPosition, item)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
