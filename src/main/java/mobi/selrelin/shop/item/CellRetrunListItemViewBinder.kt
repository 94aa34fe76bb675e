/*
 * Builds two lines of text from the bean's string fields by template, so a null field shows up
 * literally as "null"; the first line ends with the count after a × sign.
 */
package mobi.selrelin.shop.item

import android.widget.TextView
import mobi.selrelin.library.adapter.TextRowViewBinder

import mobi.selrelin.shop.bean.ReturnListItemBean

/**
 * Row of the return list; shows the product, its size and count, the order number and the apply time.
 */
class CellRetrunListItemViewBinder() :
    TextRowViewBinder<ReturnListItemBean>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ReturnListItemBean) {
        (holder.itemView as TextView).text = "${item.p_name} ${item.size} ×${item.num}\n订单编号：${item.sNo}  ${item.add_time}"

    }
}
