/*
 * Casts the row view to TextView and sets empty text on every bind, so a recycled view never shows
 * an earlier row's text.
 */
package mobi.selrelin.shop.item

import android.widget.TextView
import mobi.selrelin.library.adapter.TextRowViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.bean.AttrBean

/**
 * Attribute row of the product detail; AttrBean carries no fields, so the row is blank.
 */
class CellPDetailAttriViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    TextRowViewBinder<AttrBean>() {

    override fun onBindViewHolder(holder: ViewHolder, item: AttrBean) {
        (holder.itemView as TextView).text = ""

    }
}
