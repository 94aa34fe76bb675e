package mobi.selrelin.shop.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener


/**
 * Last row of the address list ("add" marker); a tap sends 50008 to add an address.
 */
class CellAddAddressItemViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<String, CellAddAddressItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.itemView as TextView).text = "+ 新增收货地址"
        holder.itemView.setOnClickListener {
            onItemMultiClickListener.onBaseItemMultiClick(50008, holder.adapterPosition, item)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
