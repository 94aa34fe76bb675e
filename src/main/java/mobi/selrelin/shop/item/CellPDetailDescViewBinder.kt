/*
 * Casts the row view to TextView and shows the bean's desc as it is; a null desc leaves the row
 * empty, since a TextView treats null text as empty.
 */
package mobi.selrelin.shop.item

import android.widget.TextView
import mobi.selrelin.library.adapter.TextRowViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.bean.ProductDetailDescBean

/**
 * Short description row of the product detail (e.g. the sold count).
 */
class CellPDetailDescViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    TextRowViewBinder<ProductDetailDescBean>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ProductDetailDescBean) {
        (holder.itemView as TextView).text = item.desc

    }
}
