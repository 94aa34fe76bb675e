/*
 * Shows a product's SKU choices as a vertical radio group with one button per SKU, and reports the
 * chosen SKU through the shared multi-click listener with code 10003. Buttons are built only once
 * per holder. Each button carries its SKU as its tag and uses an id taken from the cid hash, which
 * the checked-change listener matches back to the SKU. After that listener is attached the first
 * button is checked, so the first SKU is reported as soon as the row binds.
 */
package mobi.selrelin.shop.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.RecyclerView

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.util.ListUtils
import app.util.MoneyUtils

import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.SkuBeanList

class CellPDetailAttriSelectViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<List<SkuBeanList>, CellPDetailAttriSelectViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(
            R.layout.item_pdetail_select_view, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: List<SkuBeanList>) {
        // A holder whose group already has buttons is left as it is, so binding it again with
        // other data neither rebuilds nor relabels the buttons.
        if (holder.itemView.findViewById<RadioGroup>(R.id.attriGrop).childCount > 0) {
            return
        }
        if (!ListUtils.isEmpty(data)) {
            for (i in data.indices) {
                val bean = data[i]
                val rb = RadioButton(holder.itemView.context)
                // The id is the cid hash so the checked-change listener below can find the SKU
                // again by comparing hashes.
                rb.id = bean.cid.hashCode()
                rb.tag = bean
                rb.text = bean.name
                // Missing price or minimum pay counts as 0
                rb.contentDescription =
                    if (TextUtils.isEmpty(bean.pro.single_coupon) || bean.pro.single_coupon?.toFloat() == 0f || (bean.price?.toFloat() ?: 0f) < (bean.pro.min_pay?.toFloat() ?: 0f)) {
                        // The plain price is used when there is no coupon, the coupon is zero, or
                        // the price is below min_pay; e.g. price 30 with min_pay 50 shows the
                        // plain price.
                        bean.name + " ￥" + bean.price
                    } else {
                        // Otherwise the coupon is subtracted: price 100, single_coupon 20 and
                        // min_pay 50 give float2String(80f) after the discounted label.
                        val price = MoneyUtils.float2String(
                            (bean.price?.toFloat() ?: 0f) - (bean.pro.single_coupon?.toFloat() ?: 0f)
                        )
                        bean.name + " 券后￥" + price
                    }
                val params =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                holder.itemView.findViewById<RadioGroup>(R.id.attriGrop).addView(rb, params)
            }
            // The listener is attached before the first button is checked so that check is itself
            // reported. Every SKU whose cid hash equals checkedId is reported with the row's
            // current adapter position.
            holder.itemView.findViewById<RadioGroup>(R.id.attriGrop)
                .setOnCheckedChangeListener { group, checkedId ->
                    for (bean in data) {
                        if (checkedId == bean.cid.hashCode()) {
                            onItemMultiClickListener.onBaseItemMultiClick(
                                10003, holder.adapterPosition, bean
                            )
                        }
                    }
                }
            // This is only reached with a non-empty list, so child 0 exists, and checking it
            // selects the first SKU by default.
            val rb = holder.itemView.findViewById<RadioGroup>(R.id.attriGrop)
                .getChildAt(0) as RadioButton
            rb.isChecked = true
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
