/*
 * Fills an order-submit summary row from one root bean and its product list. It sets the discount
 * and shipping text, and shows or hides the store-wide and per-product coupon rows. It also wires
 * the payment radio group to the injected listener. Each change in the checked payment button is
 * forwarded with code 10004, the holder's position and a payment key. The listener is attached
 * before pay_wx is checked, so that default choice reaches the listener whenever checking it
 * changes the selection.
 */
package mobi.selrelin.shop.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.ProductInOrderSubmitBean
import mobi.selrelin.shop.bean.ProductInOrderSubmtRootBean

class CellInfoInOrderSubmitViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<ProductInOrderSubmtRootBean, CellInfoInOrderSubmitViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.qm_info_order_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ProductInOrderSubmtRootBean) {
        holder.itemView.findViewById<TextView>(R.id.wallet_value).text = "${item.reduce_money}元"
        // A yunfei of exactly 0 shows the free-shipping text; any other value is shown with the
        // yuan suffix.
        holder.itemView.findViewById<TextView>(R.id.send_value).text =
            if (item.yunfei == 0) "包邮" else "${item.yunfei}元"
        // Null, empty or zero money hides the coupon row; a non-numeric string makes toFloat
        // throw.
        if (TextUtils.isEmpty(item.money) || item.money?.toFloat() == 0F) {
            //无全场优惠券
            holder.itemView.findViewById<LinearLayout>(R.id.coupon_root).visibility = View.GONE
        } else {
            // Only a strictly smaller price hides the row: price "30" with money "50" hides it,
            // while "50" with "50" shows it.
            if (item.price.toFloat() < (item.money?.toFloat() ?: 0F)) {
                //商品金额小于优惠券总金额
                holder.itemView.findViewById<LinearLayout>(R.id.coupon_root).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.coupon_root).visibility = View.VISIBLE
                // The arrow stays hidden, so the coupon row is display-only.
                holder.itemView.findViewById<ImageView>(R.id.coupon_arrow).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.coupon_desc).text = "￥${item.money}"
                holder.itemView.findViewById<LinearLayout>(R.id.coupon_root).contentDescription = "有${item.money}元优惠券为你选中了"
            }
        }

        //校验是否存在单品优惠劵
        var total = 0F
        // Adds single_coupon for each product whose price is at least min_pay, with a null price
        // or min_pay counting as 0. For example, coupon "5" at price "20" with min_pay "10" adds
        // 5, and coupon "3" at price "8" with min_pay "10" adds nothing.
        item.pro?.forEach {
            it.single_coupon?.let { singleCoupon ->
                if (!TextUtils.isEmpty(singleCoupon)) {
                    if (singleCoupon.toFloat() > 0) {
                        if ((it.price?.toFloat() ?: 0F) >= (it.min_pay?.toFloat() ?: 0F)) {
                            total += it.single_coupon!!.toFloat()
                        }
                    }
                }
            }
        }
        if (total <= 0) {
            holder.itemView.findViewById<LinearLayout>(R.id.single_coupon_root).visibility = View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.single_coupon_root).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.single_coupon_arrow).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.single_coupon_desc).text = "￥${total}"
            holder.itemView.findViewById<LinearLayout>(R.id.single_coupon_root).contentDescription = "有${total}元单品优惠券为你选中了"
        }
        holder.itemView.findViewById<RadioGroup>(R.id.pay_radiogroup)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.alipay -> {
                        onItemMultiClickListener.onBaseItemMultiClick(10004, holder.adapterPosition, "alPay")
                    }
                    R.id.pay_wx -> {
                        onItemMultiClickListener.onBaseItemMultiClick(10004, holder.adapterPosition, "wxPay")
                    }
                }
            }
        holder.itemView.findViewById<RadioButton>(R.id.pay_wx).isChecked = true
    }


    /**
     * Holds no view references, so every bind looks its views up again with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
