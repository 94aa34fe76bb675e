/*
 * Fills the header cell of a RecyclerView list from a HomeResultBean. It loads the avatar with
 * Glide and sets the user name and login prompt. For five order states it shows or hides a count
 * badge and sets the description and label on each tappable container. Each tap goes to the
 * listener given to the constructor, with a fixed integer code, the holder's adapter position and
 * the bound item, so the host decides what each tap does. onCreateViewHolder inflates the layout
 * once per holder, and onBindViewHolder then runs for each position the holder is reused for.
 */
package mobi.selrelin.shop.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.util2.UserInfo
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.ResourceUtils
import mobi.selrelin.library.view.QmRelativeLayout
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.HomeResultBean

/**
 * @desc 自定义Cell
 */
class CellMyHeaderViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<HomeResultBean, CellMyHeaderViewBinder.ViewHolder>() {

    /**
     * Every view state is written on both sides of each branch, so a recycled holder never keeps a
     * badge, description, visibility or listener from an earlier item.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: HomeResultBean) {

        // The placeholder drawable is shown until the image from headimgurl has loaded into
        // iv_head.
        Glide.with(holder.itemView.context)
            .load(item?.user?.headimgurl)
            .placeholder(ResourceUtils.getDrawable(R.drawable.ic_account_circle))
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_head))
        // Later in this same bind, UserInfo.getNickname() replaces this text, so the name finally
        // shown comes from there.
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = item?.user?.wx_name

        //代发货
        if (item?.dfh_num != null && item?.dfh_num == 0) {
            // The badge is hidden only when dfh_num is exactly 0. Any other value goes to the else
            // branch: for 3, the badge reads "3" and the description "有3件待发货".
            holder.itemView.findViewById<TextView>(R.id.un_send_num).visibility = View.GONE

            // With a zero count, the description is just the state name, with no number in it.
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_send_root).contentDescription = "待发货"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_send_root).setCustomLabel("进入代发货界面")
        } else {
            // VISIBLE is set explicitly because this holder may last have been bound to an item
            // whose count was 0, which hid the badge.
            holder.itemView.findViewById<TextView>(R.id.un_send_num).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.un_send_num).text = item?.dfh_num.toString()

            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_send_root).contentDescription = "有" + item?.dfh_num + "件待发货"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_send_root).setCustomLabel("进入代发货界面查看待发货的订单")
        }

        //代付款
        if (item?.dfk_num != null && item?.dfk_num == 0) {
            // The same zero test as the block above, applied to dfk_num and the un_pay views.
            holder.itemView.findViewById<TextView>(R.id.un_pay_num).visibility = View.GONE
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_pay_root).contentDescription = "待付款"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_pay_root).setCustomLabel("进入待付款界面")
        } else {
            holder.itemView.findViewById<TextView>(R.id.un_pay_num).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.un_pay_num).text = item?.dfk_num.toString()
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_pay_root).contentDescription = "有" + item?.dfk_num + "件待付款"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_pay_root).setCustomLabel("进入待付款订单页面，进行支付完成订单")
        }

        //代评价
        if (item?.dpj_num != null && item?.dpj_num == 0) {
            // The same pattern for dpj_num. Only the nonzero label adds the extra text after the
            // comma.
            holder.itemView.findViewById<TextView>(R.id.un_comment_num).visibility = View.GONE
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_comment_root).contentDescription = "待评价"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_comment_root).setCustomLabel("进入待评价订单界面")
        } else {
            holder.itemView.findViewById<TextView>(R.id.un_comment_num).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.un_comment_num).text = item?.dpj_num.toString()
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_comment_root).contentDescription = "有" + item?.dpj_num + "件待评价"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_comment_root).setCustomLabel("进入待评价订单界面，完成评价分享，可以领取积分")
        }

        //代收货
        if (item?.dsh_num != null && item?.dsh_num == 0) {
            // The same pattern for dsh_num and the un_arrive views.
            holder.itemView.findViewById<TextView>(R.id.un_arrive_num).visibility = View.GONE
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_arrive_root).contentDescription = "待收货"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_arrive_root).setCustomLabel("进入待收货订单界面")
        } else {
            holder.itemView.findViewById<TextView>(R.id.un_arrive_num).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.un_arrive_num).text = item?.dsh_num.toString()
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_arrive_root).contentDescription = "有" + item?.dsh_num + "件待收货"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_arrive_root).setCustomLabel("进入待收货订单界面，查看待收货订单，了解物流动态")
        }

        //退货
        if (item?.th != null && item?.th == 0) {
            // The returns badge is driven by th. It follows the same zero rule, with "退货" as the
            // bare description.
            holder.itemView.findViewById<TextView>(R.id.un_returngoods_num).visibility = View.GONE
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_returngoods_root).contentDescription = "退货"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_returngoods_root).setCustomLabel("进入退货订单界面")
        } else {
            holder.itemView.findViewById<TextView>(R.id.un_returngoods_num).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.un_returngoods_num).text = item?.th.toString()
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_returngoods_root).contentDescription = "有" + item?.th + "件退货"
            holder.itemView.findViewById<QmRelativeLayout>(R.id.un_returngoods_root).setCustomLabel("进入退货订单界面，查询退货订单详情")
        }




        //显示登陆显示用户信息
        holder.itemView.findViewById<TextView>(R.id.login).visibility = if (UserInfo.isLogin()) View.GONE else View.VISIBLE
        // The name and the login prompt are shown in opposite states, so only one of them is
        // visible for a given result of isLogin().
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).visibility = if (UserInfo.isLogin()) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = UserInfo.getNickname()

        //登陆按钮事件
        holder.itemView.findViewById<TextView>(R.id.login).setOnClickListener {
            // Setting a listener replaces the one from the previous bind, so each lambda captures
            // the item bound now.
            onLoginClick(holder, item, it)
        }

        //点击 全部订单
        holder.itemView.findViewById<TextView>(R.id.all_order).setOnClickListener {
            onAllOrderClick(holder, item, it)
        }

        //点击 待付款
        holder.itemView.findViewById<QmRelativeLayout>(R.id.un_pay_root).setOnClickListener {
            onUnpaidClick(holder, item, it)
        }

        //点击 待发货
        holder.itemView.findViewById<QmRelativeLayout>(R.id.un_send_root).setOnClickListener {
            onUnsentClick(holder, item, it)
        }

        //点击 待收货
        holder.itemView.findViewById<QmRelativeLayout>(R.id.un_arrive_root).setOnClickListener {
            onUnarrivedClick(holder, item, it)
        }

        //点击 待评价
        holder.itemView.findViewById<QmRelativeLayout>(R.id.un_comment_root).setOnClickListener {
            onUncommentedClick(holder, item, it)
        }

        //点击 退货
        holder.itemView.findViewById<QmRelativeLayout>(R.id.un_returngoods_root).setOnClickListener {
            onReturnGoodsClick(holder, item, it)
        }
    }

    //登陆按钮
    private fun onLoginClick(holder: ViewHolder, item: HomeResultBean, view: View) {
        // Each tap target sends its own code, from 10020 to 10026, so one listener method can tell
        // the targets apart. adapterPosition is read at click time, not bind time. It is
        // RecyclerView.NO_POSITION (-1) when the holder has no current position in the adapter.
        onItemMultiClickListener.onBaseItemMultiClick(10021, holder.adapterPosition, item)
    }

    //全部订单
    private fun onAllOrderClick(holder: ViewHolder, item: HomeResultBean, view: View) {
        // The all-orders link sends 10020, one below the login code.
        onItemMultiClickListener.onBaseItemMultiClick(10020, holder.adapterPosition, item)
    }

    //待付款点击
    private fun onUnpaidClick(holder: ViewHolder, item: HomeResultBean, view: View) {
        // The unpaid container sends 10022.
        onItemMultiClickListener.onBaseItemMultiClick(10022, holder.adapterPosition, item)
    }

    //待发货点击
    private fun onUnsentClick(holder: ViewHolder, item: HomeResultBean, view: View) {
        // The to-ship container sends 10023.
        onItemMultiClickListener.onBaseItemMultiClick(10023, holder.adapterPosition, item)
    }

    //待收货点击
    private fun onUnarrivedClick(holder: ViewHolder, item: HomeResultBean, view: View) {
        // The to-receive container sends 10024.
        onItemMultiClickListener.onBaseItemMultiClick(10024, holder.adapterPosition, item)
    }

    //待评价点击
    private fun onUncommentedClick(holder: ViewHolder, item: HomeResultBean, view: View) {
        // The to-review container sends 10025.
        onItemMultiClickListener.onBaseItemMultiClick(10025, holder.adapterPosition, item)
    }

    //退货点击
    private fun onReturnGoodsClick(holder: ViewHolder, item: HomeResultBean, view: View) {
        // The returns container sends 10026, the highest code in the range.
        onItemMultiClickListener.onBaseItemMultiClick(10026, holder.adapterPosition, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing parent with attachToRoot false makes the root's layout params come from the
        // RecyclerView without attaching the view, because the RecyclerView adds the view itself.
        val view = inflater.inflate(R.layout.item_home_header_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * The holder caches no child views, so each bind finds every child again with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
