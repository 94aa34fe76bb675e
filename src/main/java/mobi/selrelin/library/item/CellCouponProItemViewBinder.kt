/*
 * Fills one coupon product row of a RecyclerView from a CouponProItemBean: onCreateViewHolder
 * inflates the row without attaching it, and onBindViewHolder writes the text, visibility, spoken
 * description and image each time the row is shown. The ViewHolder caches no views, so every bind
 * looks each view up again with findViewById. The branch depends on whether the coupon count is
 * the string "0". A click passes code 60001, the current adapter position and the item to the
 * shared listener.
 */
package mobi.selrelin.library.item

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import mobi.selrelin.library.R
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.util.format.formatPrice
import mobi.selrelin.qm.model.bean.CouponProItemBean

class CellCouponProItemViewBinder
constructor(private val onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<CouponProItemBean, CellCouponProItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.view_pro_coupon_item, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: CouponProItemBean) {
        //product title
        holder.itemView.findViewById<TextView>(R.id.title).text = item.title
        //多人已购买
        holder.itemView.findViewById<TextView>(R.id.sale_count).text = "${item.sale_count}人已买"
        /**
         * A null coupon makes the left side null, which is not equal to "0", so such an item takes
         * the coupon branch below.
         */
        if (item.coupon?.count == "0") {
            // Rows are recycled, so each branch sets the visibility of the three views itself rather
            // than relying on the layout defaults.
            holder.itemView.findViewById<TextView>(R.id.coupon).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.final_price_text).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.ori_price).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.final_price).text =
                "¥" + item.price_now
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_item_pro_des).contentDescription =
                "${item.title}的到手价是${item.price_now?.formatPrice()}元，有${item.sale_count}人已买"
        } else {
            holder.itemView.findViewById<TextView>(R.id.coupon).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.final_price_text).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.ori_price).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.final_price_text).text = "券后"
            holder.itemView.findViewById<TextView>(R.id.coupon).text = "${item.coupon?.count}元优惠券"
            holder.itemView.findViewById<TextView>(R.id.final_price).text =
                "¥" + item.price_now?.formatPrice()
            holder.itemView.findViewById<TextView>(R.id.ori_price).text =
                "¥" + item.price_ori?.formatPrice()
            // This assignment replaces all of the paint's flags with the strike-through flag
            // rather than adding it to them. Only this branch sets it, while the zero-coupon
            // branch hides the view.
            holder.itemView.findViewById<TextView>(R.id.ori_price).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG

            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_item_pro_des).contentDescription =
                "${item.title}的券后价是${item.price_now?.formatPrice()}元，原价要${item.price_ori?.formatPrice()}元，已有${(item.sale_count)}人领取${item.coupon?.count}元优惠券购买了，赶快抢券购买吧"
        }

        /**
         * Glide ties the load to the row's context. Loading into the same ImageView again cancels
         * the earlier request, so a recycled row does not end up with the previous item's picture.
         */
        Glide.with(holder.itemView.context).load(item.pic)
            .into(holder.itemView.findViewById<ImageView>(R.id.pic))

        /**
         * A new listener replaces the old one on every bind. adapterPosition is read when the
         * click happens, so it reflects later moves, and it can be RecyclerView.NO_POSITION once
         * the row has been removed.
         */
        holder.itemView.setOnClickListener {
            onItemMultiClickListener.onBaseItemMultiClick(60001, holder.adapterPosition, item)
        }
    }
}
