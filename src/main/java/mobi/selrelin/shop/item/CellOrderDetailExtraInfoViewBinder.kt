/*
 * Binds the summary section of an order detail: order number, time, freight, totals, a summed
 * product price, a payment-channel choice and a row of action buttons chosen by the order's status
 * code. Each bind first hides the action bar and all three buttons, then parses rstatus into an
 * integer, and that value picks which buttons show, what they read and which event code they
 * report. All user actions go out through one OnItemMultiClickListener as a code, the holder's
 * current adapter position and a payload. Views are looked up by id on each bind because the
 * holder caches nothing.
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

import mobi.selrelin.library.util.ListUtils as ListUtil

import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.OrderDetailBean
import mobi.selrelin.shop.bean.ProductInOrderCenter

/**
 * The listener receives all click events this binder raises. showPayWay can only widen when the
 * payment section shows: a null value acts like true, and status 0 shows the section anyway.
 */
class CellOrderDetailExtraInfoViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener, var showPayWay: Boolean? = true) : ItemViewBinder<OrderDetailBean,
        CellOrderDetailExtraInfoViewBinder.ViewHolder>() {

    /**
     * Later steps rely on the reset at the top, because a status branch only turns on what it
     * needs. For a status of -1 or above 7, the action bar and buttons stay hidden.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: OrderDetailBean) {
        // This reset is needed because a recycled holder may still show the buttons of the order
        // it displayed before.
        holder.itemView.findViewById<TextView>(R.id.btn_1_normal).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.btn_2_read).visibility = View.GONE
        holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.sno_value).text = item.sNo
        holder.itemView.findViewById<TextView>(R.id.time_value).text = item.add_time
        // Amounts are shown as given with a yuan sign in front, and no formatting or rounding is
        // applied.
        holder.itemView.findViewById<TextView>(R.id.freight_value).text = "￥ ${item.freight}"
        holder.itemView.findViewById<TextView>(R.id.total_price_value).text = "￥ ${item.z_price}"
        // Actual payment shows z_price, the same value as the total line.
        holder.itemView.findViewById<TextView>(R.id.real_pay_value).text = "￥ ${item.z_price}"
        // When ListUtil.isEmpty reports the list empty, this text is not set in this bind.
        if (!ListUtil.isEmpty(item.list)) {
            // Null prices count as 0, so prices 12.5, null and 7.5 give 20.0, shown as "￥ 20.0".
            val sum = item.list!!.fold(0f) { acc, it -> acc + (it.p_price?.toFloat() ?: 0f) }
            holder.itemView.findViewById<TextView>(R.id.product_price_value).text = "￥ $sum"
        }

        // This listener is registered on each bind and replaces the previous one. adapterPosition
        // is read at click time, so the reported position follows moves of the item.
        holder.itemView.findViewById<RadioGroup>(R.id.pay_radiogroup).setOnCheckedChangeListener {radioGroup, checkedId ->
            when (checkedId) {
                R.id.alipay -> {
                    onItemMultiClickListener.onBaseItemMultiClick(10004, holder.adapterPosition, "alPay")
                }

                R.id.pay_wx -> {
                    onItemMultiClickListener.onBaseItemMultiClick(10004, holder.adapterPosition, "wxPay")
                }
            }
        }

        // The listener is already attached at this point. So checking pay_wx here reports code
        // 10004 with "wxPay" whenever the button was not checked before, and the default channel
        // reaches the listener without a tap.
        holder.itemView.findViewById<RadioButton>(R.id.pay_wx).isChecked = true

        var status = -1
        try {
            // A null rstatus gives -1. A value that toInt cannot parse is caught and also leaves
            // -1, which matches no branch below.
            status = item.rstatus?.toInt() ?: -1
        }catch (e: Exception) {
            e.printStackTrace()
        }

        // For example, showPayWay false with status 2 hides the channel label, radio group and
        // divider. Status 0 shows them whatever showPayWay is.
        if (showPayWay != false || status == 0) {
            holder.itemView.findViewById<TextView>(R.id.pay_channel).visibility = View.VISIBLE
            holder.itemView.findViewById<RadioGroup>(R.id.pay_radiogroup).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.pay_diliver).visibility = View.VISIBLE
        }else {
            holder.itemView.findViewById<TextView>(R.id.pay_channel).visibility = View.GONE
            holder.itemView.findViewById<RadioGroup>(R.id.pay_radiogroup).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.pay_diliver).visibility = View.GONE
        }

        // order status code decides which action buttons are shown
        when (status) {
            // Status 0 shows btn_1_normal and btn_2_read, and both clicks send the whole item,
            // with codes 10013 and 10014.
            0 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.VISIBLE
                val cancel = holder.itemView.findViewById<TextView>(R.id.btn_1_normal)
                cancel.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.GONE
                val pay = holder.itemView.findViewById<TextView>(R.id.btn_2_read)
                pay.visibility = View.VISIBLE

                cancel.text = "取消订单"
                pay.text = "立即支付"

                cancel.setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10013, holder.adapterPosition, item)
                }

                pay.setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10014, holder.adapterPosition, item)
                }

            }
            1 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.VISIBLE
                val afterSale = holder.itemView.findViewById<TextView>(R.id.btn_1_normal)
                // After-sale is offered only for a single-product order; its product is what it sends.
                afterSale.visibility = if (item.list?.size == 1) View.VISIBLE else View.GONE

                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.GONE
                val contactService = holder.itemView.findViewById<TextView>(R.id.btn_2_read)
                contactService.visibility = View.VISIBLE

                afterSale.text = "申请售后"
                contactService.text = "联系客服"

                // item.list!![0] is reached only through a visible button, which requires exactly
                // one product.
                afterSale.setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10017, holder.adapterPosition, item.list!![0])
                }

                contactService.setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10015, holder.adapterPosition, item)
                }
            }
            2 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.VISIBLE
                val afterSale = holder.itemView.findViewById<TextView>(R.id.btn_1_normal)
                // The Elvis operator binds before ==, so a null list counts as one product and
                // keeps the button visible. Unlike status 1, this click sends the whole item, not
                // a product.
                afterSale.visibility = if (item.list?.size?: 1 == 1) View.VISIBLE else View.GONE

                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_2_read).visibility = View.GONE

                // This is the btn_2_normal made visible above, and it reports code 10018 with the
                // whole item.
                val logistic = holder.itemView.findViewById<TextView>(R.id.btn_2_normal)

                afterSale.text = "申请售后"
                logistic.text = "查看物流"

                afterSale.setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10017, holder.adapterPosition, item)
                }

                logistic.setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(10018, holder.adapterPosition, item)
                }
            }
            3 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_1_normal).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.btn_2_normal).visibility = View.GONE
                val comment = holder.itemView.findViewById<TextView>(R.id.btn_2_read)
                comment.visibility = View.VISIBLE

                comment.text = "评论"

                comment.setOnClickListener {
                    // The event is sent only when the list and its first entry are non-null;
                    // otherwise the tap does nothing.
                    if (item.list != null && item.list!![0] != null) {
                        onItemMultiClickListener.onBaseItemMultiClick(10019, holder.adapterPosition, item)
                    }
                }
            }

            // Statuses 4 to 7 only hide the action bar again, since the reset has already hidden
            // the buttons.
            4 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
            }
            5 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
            }
            6 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
            }
            7 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.extra).visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false so RecyclerView adds the view itself, while parent still supplies
        // the layout params.
        val root = inflater.inflate(R.layout.item_order_detail_extra_info_view, parent, false)
        return ViewHolder(root)
    }

    /**
     * The holder keeps no view references, which is why onBindViewHolder looks up each view by id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

}
