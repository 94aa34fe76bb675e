/*
 * Writes one line into the row's TextView: the score, which as an int is 0 until set, and the size
 * of the sign list, taken as 0 when the list is null.
 */
package mobi.selrelin.shop.item

import android.widget.TextView
import mobi.selrelin.library.adapter.TextRowViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.bean.ScoreNetBean

/**
 * Header of the score page: the user's score and the number of score records.
 */
class CellScoreHeaderViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    TextRowViewBinder<ScoreNetBean>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ScoreNetBean) {
        (holder.itemView as TextView).text = "我的积分：" + item.score + "  积分记录（" + (item.sign?.size ?: 0) + "条）"

    }
}
