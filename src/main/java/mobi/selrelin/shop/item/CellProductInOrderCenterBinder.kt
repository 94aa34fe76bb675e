/*
 * Binds one product row of an order list from a ProductInOrderCenter, filling the text fields and
 * the image and deciding which action views to show. The mFromPage value chosen at construction
 * sets the mode. Only order-center mode can reveal the return and logistics views, and the two
 * modes send different codes for a row tap. Each tap goes to the shared OnItemMultiClickListener
 * with a fixed code, the holder's adapter position and the bound item.
 */
package mobi.selrelin.shop.item

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.ResourceUtils
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.ProductInOrderCenter

/**
 * 订单中心/订单详情中商品列表项的 ItemViewBinder
 */
class CellProductInOrderCenterBinder(
    private val onItemMultiClickListener: OnItemMultiClickListener,
    private val mFromPage: Int
) : ItemViewBinder<ProductInOrderCenter, CellProductInOrderCenterBinder.ViewHolder>() {
    /**
     * Any mFromPage other than PAGE_ORDERCENTER hides the action views as detail mode does. Any
     * value other than PAGE_ORDERDETAIL sends code 10016 on a row tap.
     */
    companion object{
        const val PAGE_ORDERCENTER =1
        const val PAGE_ORDERDETAIL=2
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.qm_item_order_list, parent, false)
        return ViewHolder(
            view
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: ProductInOrderCenter) {
        holder.itemView.findViewById<TextView>(R.id.tv_product_name).text = item.p_name
        holder.itemView.findViewById<TextView>(R.id.tv_count).text = item.num
        holder.itemView.findViewById<TextView>(R.id.tv_product_price).text = item.p_price
        holder.itemView.findViewById<TextView>(R.id.tv_size).text = item.size
        Glide.with(holder.itemView.context).load(item.imgurl)
            .placeholder(ResourceUtils.getDrawable(R.mipmap.ic_product_default))
            .into(holder.itemView.findViewById(R.id.iv_product))
        // Rows are recycled, so all three optional views are hidden first. Without this reset, a
        // row could keep a button or label that was shown for an earlier item.
        holder.itemView.findViewById<TextView>(R.id.return_apply).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.status).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.logistic).visibility = View.GONE
        if(mFromPage== PAGE_ORDERCENTER) {
            // 按退货状态显示对应的按钮或状态文字
            when (item.r_status?.toInt()) {
                0 -> {
                }
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.return_apply).visibility =
                        View.VISIBLE
                }
                2 -> {
                    holder.itemView.findViewById<TextView>(R.id.return_apply).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.logistic).visibility = View.VISIBLE
                }
                3 -> {
                    holder.itemView.findViewById<TextView>(R.id.return_apply).visibility =
                        View.VISIBLE
                }
                4 -> {
                    holder.itemView.findViewById<TextView>(R.id.status).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.status).text = "退货中"
                }
                5 -> {
                }
                6 -> {
                }
                7 -> {
                }
            }
        }else{
            holder.itemView.findViewById<TextView>(R.id.return_apply).visibility =
                View.GONE
        }
        // This assignment runs after the when block and sets the final visibility of return_apply.
        // In order-center mode it is hidden only for "0", "4", "6" and "7", and shown for anything
        // else, including null and "5". So status "5" ends up visible even though the when block
        // left it hidden.
        holder.itemView.findViewById<TextView>(R.id.return_apply).visibility = if (mFromPage == PAGE_ORDERCENTER) {
            if (TextUtils.equals("0", item.r_status)
                || TextUtils.equals("7", item.r_status)
                || TextUtils.equals("6", item.r_status)
                || TextUtils.equals("4", item.r_status)
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }else{
            View.GONE
        }
        // Listeners are reattached on every bind, so each closure captures the item currently
        // shown in this recycled holder.
        holder.itemView.findViewById<TextView>(R.id.return_apply).setOnClickListener {
            onReturnApplyClick(holder, item, it)
        }
        holder.itemView.findViewById<TextView>(R.id.logistic).setOnClickListener {
            onLogisticClick(holder, item, it)
        }
        holder.itemView.setOnClickListener {
            onItemClick(holder, item, it)
        }
    }

    /**
     * adapterPosition is read when the click happens, so it gives the row's current place in the
     * adapter, not its position at bind time.
     */
    private fun onReturnApplyClick(holder: ViewHolder, item: ProductInOrderCenter, view: View) {
        onItemMultiClickListener.onBaseItemMultiClick(
            10017,
            holder.adapterPosition,
            item
        )
    }

    private fun onLogisticClick(holder: ViewHolder, item: ProductInOrderCenter, view: View) {
        onItemMultiClickListener.onBaseItemMultiClick(
            10018,
            holder.adapterPosition,
            item
        )
    }

    private fun onItemClick(holder: ViewHolder, item: ProductInOrderCenter, view: View) {
        onItemMultiClickListener.onBaseItemMultiClick(
            if (mFromPage== PAGE_ORDERDETAIL) 10008 else 10016,
            holder.adapterPosition,
            item
        )
    }
}
