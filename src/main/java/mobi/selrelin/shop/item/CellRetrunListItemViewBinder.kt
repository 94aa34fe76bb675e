package mobi.selrelin.shop.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.library.adapter.ItemViewBinder

import mobi.selrelin.shop.bean.ReturnListItemBean

/**
 * Row of the return list; shows the product, its size and count, the order number and the apply time.
 */
class CellRetrunListItemViewBinder() :
    ItemViewBinder<ReturnListItemBean, CellRetrunListItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ReturnListItemBean) {
        (holder.itemView as TextView).text = "${item.p_name} ${item.size} ×${item.num}\n订单编号：${item.sNo}  ${item.add_time}"

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
