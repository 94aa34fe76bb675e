/*
 * Binds one order row in an order list: it shows the order number and amount paid, picks a status
 * label and an optional action button from the numeric status, and fills a nested list with the
 * order's products. Each click on the row, the detail link, the action button or a nested product
 * goes to the listener given in the constructor. Each call carries an integer code, the holder's
 * adapter position read at click time, and a payload.
 */
package mobi.selrelin.shop.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import mobi.selrelin.library.adapter.BaseItemMultiClickListener
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.adapter.ItemViewBinder

import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.OrderListRootBean
import mobi.selrelin.shop.bean.ProductInOrderCenter

class CellOrderCenterItemViewBinder : ItemViewBinder<OrderListRootBean, CellOrderCenterItemViewBinder.ViewHolder> {

    private var mPage: Int

    /**
     * Receives every click this binder produces, including clicks forwarded from the nested
     * product list.
     */
    private var listener: OnItemMultiClickListener

    constructor(page: Int, onItemMultiClickListener: OnItemMultiClickListener) {
        this.mPage = page
        this.listener = onItemMultiClickListener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        //引入布局
        val view = inflater.inflate(R.layout.item_orderlist_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OrderListRootBean) {

        holder.itemView.findViewById<TextView>(R.id.text_order_number).text = "订单编号：" + item.sNo
        holder.itemView.findViewById<TextView>(R.id.text_product_total_info).text = "实际付款：" + item.total
        // Hidden first so a recycled holder never keeps a button from an earlier row; only
        // statuses 0 to 3 make it visible again.
        holder.itemView.findViewById<TextView>(R.id.btn_submit).visibility = View.GONE
        // The row and the detail link both send 10007 with the order id, so the two behave the
        // same.
        holder.itemView.setOnClickListener {
            listener.onBaseItemMultiClick(10007, holder.adapterPosition, item.id)
        }
        holder.itemView.findViewById<TextView>(R.id.order_detail).text = "订单详情"
        holder.itemView.findViewById<TextView>(R.id.order_detail).setOnClickListener {
            listener.onBaseItemMultiClick(10007, holder.adapterPosition, item.id)
        }
//        订单状态(0：待付款，1：等待卖家发货，2：等待买家收货，3：等待买家评论，4：退货中，5：交易成功，6、7：关闭)
        when (item.status?.toInt()) {
            0 -> {//待付款
                holder.itemView.findViewById<TextView>(R.id.text_status).text = "等待买家付款"
                holder.itemView.findViewById<TextView>(R.id.btn_submit).text = "立即支付"
                holder.itemView.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                    listener.onBaseItemMultiClick(10009, holder.adapterPosition, item.id)
                }
            }
            1 -> {//等待卖家发货
                holder.itemView.findViewById<TextView>(R.id.text_status).text = "等待卖家发货"
                holder.itemView.findViewById<TextView>(R.id.btn_submit).text = "提醒发货"
                holder.itemView.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                    listener.onBaseItemMultiClick(10010, holder.adapterPosition, item.id)
                }
            }
            2 -> {//等待买家收货
                holder.itemView.findViewById<TextView>(R.id.text_status).text = "等待买家收货"
                holder.itemView.findViewById<TextView>(R.id.btn_submit).text = "确认收货"
                holder.itemView.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                    // Confirming receipt sends the order number sNo as payload, not the id that
                    // the other actions use.
                    listener.onBaseItemMultiClick(10011, holder.adapterPosition, item.sNo)
                }
            }
            3 -> {//等待买家评论
                holder.itemView.findViewById<TextView>(R.id.text_status).text = "等待买家评论"
                holder.itemView.findViewById<TextView>(R.id.btn_submit).text = "评论"
                holder.itemView.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                    // The comment action passes the whole bean, so the receiver also gets the
                    // order's product list.
                    listener.onBaseItemMultiClick(10012, holder.adapterPosition, item)
                }
            }
            4 -> {//退货中
                holder.itemView.findViewById<TextView>(R.id.text_status).text = "退货中"
            }
            5 -> {//交易成功
                holder.itemView.findViewById<TextView>(R.id.text_status).text = "交易成功"
            }
            6, 7 -> {//关闭
                holder.itemView.findViewById<TextView>(R.id.text_status).text = "订单关闭"
            }
        }


        //展示订单的产品列表
        val manager = LinearLayoutManager(holder.itemView.context)
        holder.itemView.findViewById<RecyclerView>(R.id.item_list_order).layoutManager = manager
        val adapter = MultiTypeAdapter()
        // The nested listener keeps the child's type and position but replaces the data with this
        // order's id. The position is therefore the product's index inside the order, not the
        // order's index in the outer list. The trailing 2 is passed to the product binder
        // unchanged.
        adapter.register(ProductInOrderCenter::class.java, CellProductInOrderCenterBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(type: Int, position: Int, data: Any?) {
                listener.onBaseItemMultiClick(type, position, item.id)
            }
        }, 2))
        holder.itemView.findViewById<RecyclerView>(R.id.item_list_order).adapter = adapter
        // A null product list becomes an empty list, so the nested list shows no rows.
        adapter.items = item.list ?: ArrayList()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * These values match the status numbers in onBindViewHolder, but the when block there compares
     * against literal numbers rather than these constants.
     */
    companion object {
        const val STATUS_0 = 0
        const val STATUS_1 = 1
        const val STATUS_2 = 2
        const val STATUS_3 = 3
        const val STATUS_4 = 4
        const val STATUS_5 = 5
        const val STATUS_6 = 6
        const val STATUS_7 = 7
    }
}
