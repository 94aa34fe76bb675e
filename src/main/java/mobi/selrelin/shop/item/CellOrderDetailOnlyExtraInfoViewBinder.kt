/*
 * Binds an OrderDetailNet into a recycled list row that shows the summed price of its order
 * entries, a payment-channel radio group and up to two action buttons chosen by the status of the
 * first entry. onCreateViewHolder inflates the row, and onBindViewHolder fills it on every bind.
 * Each user action goes to the OnItemMultiClickListener passed to the constructor as a numeric
 * code, the holder's current adapter position and either a payment string or the bound item.
 * showPayWay lets the owner hide the payment section except when the status is 0.
 */
package mobi.selrelin.shop.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.OrderDetailNet

import java.text.DecimalFormat

class CellOrderDetailOnlyExtraInfoViewBinder(
    private var onItemMultiClickListener: OnItemMultiClickListener,
    var showPayWay: Boolean? = true
) : ItemViewBinder<OrderDetailNet, CellOrderDetailOnlyExtraInfoViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: OrderDetailNet) {
        // Views are recycled, so the buttons and extra area are hidden first and the status branch
        // re-shows only what it needs; statuses 4 to 7 and the fallback -1 therefore show no
        // buttons.
        holder.itemView.findViewById<TextView>(R.id.btn_1_normal).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.btn_2_read).visibility = View.GONE
        holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
        var value = 0.0
        // A null list gives 0.0, and entries with a null price add nothing; prices 12.5 and 3 sum
        // to 15.5, shown as ￥15.50.
        item.orderlist?.forEach {
            value += it.z_price?.toDouble() ?: 0.0
        }
        holder.itemView.findViewById<TextView>(R.id.real_pay_value).text = "￥${double2String(value)}"
        // The listener reads adapterPosition when the choice is made, so it reports the row's
        // position at that moment rather than at bind time.
        holder.itemView.findViewById<RadioGroup>(R.id.pay_radiogroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.alipay -> {
                    onItemMultiClickListener.onBaseItemMultiClick(10004, holder.adapterPosition, "alPay")
                }
                R.id.pay_wx -> {
                    onItemMultiClickListener.onBaseItemMultiClick(10004, holder.adapterPosition, "wxPay")
                }
            }
        }
        // This runs after the listener is attached. If the WeChat button was not already checked,
        // this check fires the listener and reports "wxPay" on bind.
        holder.itemView.findViewById<RadioButton>(R.id.pay_wx).isChecked = true
        // Order status is taken from the first entry of the order list
        var status = -1
        try {
            // An empty order list makes get(0) throw, and a non-numeric rstatus fails toInt; both
            // are caught and leave status at -1.
            status = item.orderlist?.get(0)?.rstatus?.toInt() ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // For example, showPayWay false with status 0 still shows the payment section, because the
        // status must also be non-zero for it to hide.
        if (showPayWay == false && status != 0) {
            holder.itemView.findViewById<TextView>(R.id.pay_channel).visibility = View.GONE
            holder.itemView.findViewById<RadioGroup>(R.id.pay_radiogroup).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.pay_diliver).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.pay_channel).visibility = View.VISIBLE
            holder.itemView.findViewById<RadioGroup>(R.id.pay_radiogroup).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.pay_diliver).visibility = View.VISIBLE
        }
        when (status) {
            // Status 0 shows two buttons, reporting codes 10013 and 10014 with the whole item.
            0 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.btn_2_read).visibility = View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).text = "取消订单"
                holder.itemView.findViewById<TextView>(R.id.btn_2_read).text = "立即支付"

                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10013, holder.adapterPosition, item)
                }

                holder.itemView.findViewById<TextView>(R.id.btn_2_read).setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10014, holder.adapterPosition, item)
                }
            }
            // Only the second button is shown here and it reports 10015; the text set on the first
            // button is not visible while it stays hidden.
            1 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.btn_2_read).visibility = View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).text = "申请售后"
                holder.itemView.findViewById<TextView>(R.id.btn_2_read).text = "联系客服"

                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).setOnClickListener {
                }

                holder.itemView.findViewById<TextView>(R.id.btn_2_read).setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10015, holder.adapterPosition, item)
                }
            }
            // This branch uses btn_2_normal instead of btn_2_read, so the second button is the
            // plain-styled one and reports 10018, while the first reports 10017.
            2 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_2_read).visibility = View.GONE

                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).text = "申请售后"
                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).text = "查看物流"

                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10017, holder.adapterPosition, item)
                }

                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10018, holder.adapterPosition, item)
                }
            }
            // A single button reports 10019.
            3 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.btn_2_read).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_2_read).text = "评论"

                holder.itemView.findViewById<TextView>(R.id.btn_2_read).setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10019, holder.adapterPosition, item)
                }
            }
            // Statuses 4 to 7 keep the extra area hidden, the same as any status not listed.
            4 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
            }
            5 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
            }
            6 -> holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
            7 -> holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // Passing false inflates with the parent's layout params but leaves adding the view to
        // RecyclerView.
        val view = inflater.inflate(R.layout.item_order_detail_only_extra_info_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds no view references, so onBindViewHolder looks up each view by id every time it binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    companion object {
        /**
         * Formats with at least one integer digit and exactly two decimals, so 0.5 becomes "0.50".
         * Any exception yields an empty string, leaving only the currency sign in the price label.
         */
        fun double2String(money: Double): String {
            return try {
                DecimalFormat("0.00").format(money)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
