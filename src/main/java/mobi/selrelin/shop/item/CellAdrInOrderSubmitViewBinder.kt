/*
 * Binds the delivery address on the order-submit screen, choosing between two states of one row.
 * When name or address_xq is null or empty, only the tip text shows and a tap sends code 10005.
 * Otherwise name, phone and address show, the row gets a spoken description and a tap sends 10006.
 * Both branches set all four visibilities, so a recycled row switches cleanly between the two
 * states.
 */
package mobi.selrelin.shop.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.AddressBean

class CellAdrInOrderSubmitViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) : ItemViewBinder<AddressBean, CellAdrInOrderSubmitViewBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        val root = inflater.inflate(R.layout.qm_address_order_list, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AddressBean) {
        // For example, a name of "A" with an address_xq of "" takes this branch; tel plays no part
        // in the choice.
        if (TextUtils.isEmpty(item.name) || TextUtils.isEmpty(item.address_xq)) {
            holder.itemView.findViewById<TextView>(R.id.tv_address_tip).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_name).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_phone).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_address).visibility = View.GONE

            // The item is passed even though its fields are empty, along with the row's position
            // read at click time.
            holder.itemView.setOnClickListener {
                onItemMultiClickListener.onBaseItemMultiClick(10005, holder.position, item)
            }

        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_address_tip).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
            holder.itemView.findViewById<TextView>(R.id.tv_phone).text = item.tel
            holder.itemView.findViewById<TextView>(R.id.tv_address).text = item.address_xq

            // Joins name, tel and address_xq into one sentence for accessibility services to read;
            // it is set only in this branch.
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_address_order_item)
                .contentDescription = "订单收件人是" + item.name + "电话是" + item.tel + "收货地址是：" + item.address_xq
            holder.itemView.setOnClickListener {
                onItemMultiClickListener.onBaseItemMultiClick(10006, holder.position, item)
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
