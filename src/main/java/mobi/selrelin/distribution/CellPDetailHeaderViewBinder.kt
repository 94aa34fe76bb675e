/*
 * Binds a Pro to the product detail header: the main price, name, struck-through original price,
 * product image and a screen-reader description on the title block. When a usable single_coupon
 * exists, the main price shows the after-coupon amount; otherwise it shows price_yh.
 * single_coupon_show records which branch ran, so exactly one branch fills tv_price and the
 * description. Tapping the image opens a share dialog with the same photo_x plus photo_d URL that
 * Glide loads.
 */
package mobi.selrelin.distribution

import android.app.Activity
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

import mobi.selrelin.library.util.format.formatPrice
import mobi.selrelin.library.util.format.toPriceString
import app.router.RouterUtils
import app.util.ResourceUtils

import mobi.selrelin.distribution.bean.Pro

class CellPDetailHeaderViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
		ItemViewBinder<Pro, CellPDetailHeaderViewBinder.ViewHolder>() {

	override fun onBindViewHolder(holder: ViewHolder, pro: Pro) {
		// Setup view
		var single_coupon_show = false
		// The coupon branch needs a non-empty single_coupon that is not 0 and a price_yh at least
		// as large, with a missing value read as 0 on either side. For example, price_yh "30" with
		// single_coupon "5" passes, while single_coupon "40" or "0" falls through to the plain
		// price.
		if (!TextUtils.isEmpty(pro.single_coupon) && pro.single_coupon?.toFloat() != 0.0f && pro.price_yh?.toFloat() ?: 0f >= pro.single_coupon?.toFloat() ?: 0f) {
			single_coupon_show = true
			// With those values, cut_price is 30 - 5 = 25.0. It is shown as 券后 ¥ plus
			// formatPrice("25.0"), and toPriceString formats it for the description.
			val cut_price = (pro.price_yh?.toFloat() ?: 0f) - (pro.single_coupon?.toFloat() ?: 0f)

			holder.itemView.findViewById<TextView>(R.id.tv_price).text = "券后 ¥" + formatPrice(cut_price.toString())
			// 无障碍读屏描述
			holder.itemView.findViewById<LinearLayout>(R.id.l_pro_title_des)
				.contentDescription = pro.name + " 现在券后价格 ￥" + toPriceString(cut_price) + "元，市场价是：" + (pro.price?.let { formatPrice(it) }) + "元，已售" + pro.volume + "件，赶快激活右下角立即购买下单吧！"
		}

		// This is also the path when single_coupon is empty or larger than price_yh, so the plain
		// price_yh is shown without any deduction.
		if (!single_coupon_show) {
			// display price
			holder.itemView.findViewById<TextView>(R.id.tv_price).text = "￥" + (pro.price_yh?.let  { formatPrice(it) })
			// 无障碍读屏描述
			holder.itemView.findViewById<LinearLayout>(R.id.l_pro_title_des)
				.contentDescription = "到手价￥" + (pro.price_yh?.let { formatPrice(it) }) + "元，原价" + (pro.price?.let { formatPrice(it) }) + '，' + pro.name + "，已售" + pro.volume + "件，赶快激活右下角立即购买下单吧！"
		}
		holder.itemView.findViewById<TextView>(R.id.tv_name).text = pro.name
		// display origin price
		val tv_display_price = holder.itemView.findViewById<TextView>(R.id.tv_display_price)
		// The original price always comes from price, whichever branch set the main price above.
		tv_display_price.text = "¥ " + (pro.price?.let { formatPrice(it) })
		// strike through the origin price
		tv_display_price.paintFlags = tv_display_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

		// The launcher icon is shown as a placeholder until the image finishes loading.
		Glide.with(holder.itemView.context)
				.load(pro.photo_x + pro.photo_d).placeholder(ResourceUtils.getDrawable(R.mipmap.ic_launcher))
				.into(holder.itemView.findViewById<ImageView>(R.id.pic))
		holder.itemView.findViewById<ImageView>(R.id.pic).setOnClickListener {
			val context = holder.itemView.context
			// The share dialog opens only when the view's context is an Activity; with any other
			// context the tap does nothing.
			if (context is Activity) {
				RouterUtils.showShareDialog(context, pro.photo_x + pro.photo_d, R.mipmap.ic_launcher)
			}
		}
	}

	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
		val v = inflater.inflate(R.layout.item_pdetail_header_view, parent, false)
		return ViewHolder(v)
	}

	class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
