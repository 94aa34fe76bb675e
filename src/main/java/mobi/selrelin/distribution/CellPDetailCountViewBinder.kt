/*
 * Binds a ProductDetailCountBean to a quantity stepper row and changes the bean's count in place
 * as the user taps. The add button and the whole qmRl_item_count layout both call addProCount,
 * which raises the count with no upper bound. The delete button lowers the count but never below
 * 1. After each tap the listener gets the product-detail count action with the same bean, so the
 * caller reads the new count from the bean itself.
 */
package mobi.selrelin.distribution

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

import app.util.ResourceUtils
import app.util.ToastUtils
import app.distribution.ItemClickActionConstants

import mobi.selrelin.distribution.bean.ProductDetailCountBean
import mobi.selrelin.library.view.QmRelativeLayout

class CellPDetailCountViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
		ItemViewBinder<ProductDetailCountBean, CellPDetailCountViewBinder.ViewHolder>() {

	// 数量加一并通知监听器
	fun addProCount(holder: ViewHolder, item: ProductDetailCountBean) {
		// No ceiling is checked here. For example, count 3 becomes 4, the text shows 4 and the
		// toast reports 4.
		item.count += 1
		holder.itemView.findViewById<TextView>(R.id.text_count).text = item.count.toString()
		ToastUtils.show("加到" + item.count + "件了")
		// Every add gives the delete button the black, circle_add_delete_type style, the same
		// style the delete path applies when the count reaches 1.
		holder.itemView.findViewById<TextView>(R.id.btn_delete).setTextColor(ResourceUtils.getColor(R.color.black))
		holder.itemView.findViewById<TextView>(R.id.btn_delete).setBackgroundResource(R.drawable.circle_add_delete_type)
		onItemMultiClickListener.onBaseItemMultiClick(ItemClickActionConstants.ITEM_CLICK_PRODUCTDETAIL_COUNT_SELECT, holder.position, item)
	}


	/**
	 * Listeners are reassigned on every bind so each closure captures the item now shown. A
	 * recycled row therefore never changes an earlier item's count.
	 */
	override fun onBindViewHolder(holder: ViewHolder, item: ProductDetailCountBean) {
		// Setup view
		holder.itemView.findViewById<TextView>(R.id.btn_delete).setOnClickListener {
			// Example: count 2 becomes 1, the text shows 1, and the one-item style is applied. At
			// count 1, only the minimum-quantity toast shows and the count stays 1.
			if (item.count > 1) {
				item.count -= 1
				holder.itemView.findViewById<TextView>(R.id.text_count).text = item.count.toString()
				ToastUtils.show("减到" + item.count + "件了")
				if (item.count == 1) {
					holder.itemView.findViewById<TextView>(R.id.btn_delete).setTextColor(ResourceUtils.getColor(R.color.black))
					holder.itemView.findViewById<TextView>(R.id.btn_delete)
							.setBackgroundResource(R.drawable.circle_add_delete_type)
				}
			} else {
				ToastUtils.show("亲，最低是购买一件，不能再减少了！")
			}
			// This call sits outside the if, so the listener is notified even when the count was
			// already 1 and did not change.
			onItemMultiClickListener.onBaseItemMultiClick(ItemClickActionConstants.ITEM_CLICK_PRODUCTDETAIL_COUNT_SELECT, holder.position, item)
		}
		holder.itemView.findViewById<TextView>(R.id.btn_add).setOnClickListener {
			addProCount(holder, item)
		}

		holder.itemView.findViewById<QmRelativeLayout>(R.id.qmRl_item_count).setOnClickListener {
			addProCount(holder, item)
		}

		holder.itemView.findViewById<QmRelativeLayout>(R.id.qmRl_item_count)
				.setCustomLabel("增加一件")
	}

	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
		val v = inflater.inflate(R.layout.item_pdetail_count_view, parent, false)
		return ViewHolder(v)
	}

	class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
