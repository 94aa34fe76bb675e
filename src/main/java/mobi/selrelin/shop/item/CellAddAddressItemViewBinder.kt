/*
 * Binds the row as a plain TextView with a fixed label and forwards taps to the listener passed
 * in.
 */
package mobi.selrelin.shop.item

import android.widget.TextView
import mobi.selrelin.library.adapter.TextRowViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener


/**
 * Last row of the address list ("add" marker); a tap sends 50008 to add an address.
 */
class CellAddAddressItemViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    TextRowViewBinder<String>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.itemView as TextView).text = "+ 新增收货地址"
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time, not bind time, so it follows moves since
            // binding and is -1 if the row was removed; the item string goes along as the extra.
            onItemMultiClickListener.onBaseItemMultiClick(50008, holder.adapterPosition, item)
        }
    }
}
