/*
 * Binds an AddressBean into an address-list row that shows name, phone and detailed address, and
 * reports user actions to the OnItemMultiClickListener passed in. Each action sends an event code
 * with the row's position and item. 10037 comes from a row tap, the select button or the radio
 * becoming checked, 10038 from edit and 10039 from delete. An mPageFrom of 2 hides the select
 * button.
 */
package mobi.selrelin.shop.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.AddressBean

class CellAddressItemViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener, private val mPageFrom: Int) : ItemViewBinder<AddressBean, CellAddressItemViewBinder.ViewHolder>() {

    companion object {
        /**
         * Compared as text against is_default to decide whether the radio is checked.
         */
        const val DEFAULT = "1"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        val root = inflater.inflate(R.layout.address_item_list, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AddressBean) {
        // All three text fields are made visible on every bind, so a recycled row never keeps a
        // hidden field.
        holder.itemView.findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE

        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tv_phone).text = item.tel
        holder.itemView.findViewById<TextView>(R.id.tv_address).text = item.address_xq
        // mPageFrom is fixed for each binder, so every row it binds gets the same select
        // visibility. Any other value leaves the layout's own visibility in place.
        if (mPageFrom == 2){
            holder.itemView.findViewById<TextView>(R.id.select).visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            // holder.position is read when the click happens, so the reported index is the row's
            // position at that moment, not at bind time.
            onItemMultiClickListener.onBaseItemMultiClick(10037, holder.position, item)
        }
        holder.itemView.findViewById<TextView>(R.id.select).setOnClickListener {
            onItemMultiClickListener.onBaseItemMultiClick(10037, holder.position, item)
        }
        holder.itemView.findViewById<TextView>(R.id.delete).setOnClickListener {
            onItemMultiClickListener.onBaseItemMultiClick(10039, holder.position, item)
        }

        holder.itemView.findViewById<TextView>(R.id.edit).setOnClickListener {
            onItemMultiClickListener.onBaseItemMultiClick(10038, holder.position, item)
        }

        // A row is checked only when is_default equals "1" exactly. A null or any other value
        // leaves it unchecked. A recycled row's listener still holds its earlier item, so it is
        // dropped before the check is set.
        holder.itemView.findViewById<RadioButton>(R.id.check).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<RadioButton>(R.id.check).isChecked = TextUtils.equals(DEFAULT, item.is_default)
        // Fires only on the change to checked, and unchecking reports nothing. A row tap sends the
        // same code 10037, so the listener can't tell which one triggered it.
        holder.itemView.findViewById<RadioButton>(R.id.check).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                onItemMultiClickListener.onBaseItemMultiClick(10037, holder.position, item)
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
