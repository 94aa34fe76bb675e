/*
 * Binds a Coupon to the view_coupon row. It fills the title, amount and end-date text, and shows
 * the status and usage-condition lines only when their values are non-empty. A tap on the row goes
 * to the shared OnItemMultiClickListener with the coupon click action. ViewHolder keeps no view
 * references, so each bind looks the views up by id.
 */
package mobi.selrelin.distribution

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

import mobi.selrelin.distribution.bean.Coupon

import app.distribution.ItemClickActionConstants

class CellCouponItemViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
	ItemViewBinder<Coupon, CellCouponItemViewBinder.ViewHolder>() {

	override fun onBindViewHolder(holder: ViewHolder, item: Coupon) {
		holder.itemView.findViewById<TextView>(R.id.coupon_title).setText(item.name)
		holder.itemView.findViewById<TextView>(R.id.coupon_discount).setText("优惠券金额：￥" + item.price)
		holder.itemView.findViewById<TextView>(R.id.coupon_end_time).setText("优惠券截止日期：" + item.time)
		// A null or zero-length point hides the status view with GONE so it takes no space. The
		// else branch is needed because rows are recycled, and a reused row could otherwise still
		// show an earlier coupon's status.
		if (item.point != null && item.point!!.length > 0) {
			holder.itemView.findViewById<TextView>(R.id.status).visibility = View.VISIBLE
			holder.itemView.findViewById<TextView>(R.id.status).setText(item.point)
		} else {
			holder.itemView.findViewById<TextView>(R.id.status).visibility = View.GONE
		}

		// TextUtils.isEmpty treats both null and empty limit as absent. Any other value is shown
		// after the usage-condition label.
		if (!TextUtils.isEmpty(item.limit)) {
			holder.itemView.findViewById<TextView>(R.id.coupon_limit).visibility = View.VISIBLE
			holder.itemView.findViewById<TextView>(R.id.coupon_limit).setText("优惠券使用条件：" + item.limit)
		} else {
			holder.itemView.findViewById<TextView>(R.id.coupon_limit).visibility = View.GONE
		}
		holder.itemView.setOnClickListener {
			// adapterPosition is read when the tap happens, not at bind time, so it reflects where
			// the row sits after later inserts or moves.
			onItemMultiClickListener.onBaseItemMultiClick(ItemClickActionConstants.ITEM_CLICK_COUNPON, holder.adapterPosition, item)
		}
	}

	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
		val v = inflater.inflate(R.layout.view_coupon, parent, false)
		return ViewHolder(v)
	}

	class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
