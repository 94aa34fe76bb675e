/*
 * Turns a SignRecord into one text line: the type goes through MyScoreFragment.getTypeName, and
 * the score and time strings are placed by template, so a null one prints as "null".
 */
package mobi.selrelin.shop.item

import android.widget.TextView
import mobi.selrelin.library.adapter.TextRowViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.bean.SignRecord
import mobi.selrelin.shop.fragment.MyScoreFragment

/**
 * One score record; shows the record's type name, its score and its time.
 */
class CellScoreRecordViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    TextRowViewBinder<SignRecord>() {

    override fun onBindViewHolder(holder: ViewHolder, item: SignRecord) {
        (holder.itemView as TextView).text = "${MyScoreFragment.getTypeName(item.type)} ${item.sign_score}积分  ${item.sign_time}"

    }
}
