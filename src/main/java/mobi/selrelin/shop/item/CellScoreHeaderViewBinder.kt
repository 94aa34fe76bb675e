package mobi.selrelin.shop.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.bean.ScoreNetBean

/**
 * Header of the score page: the user's score and the number of score records.
 */
class CellScoreHeaderViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<ScoreNetBean, CellScoreHeaderViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ScoreNetBean) {
        (holder.itemView as TextView).text = "我的积分：" + item.score + "  积分记录（" + (item.sign?.size ?: 0) + "条）"

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
