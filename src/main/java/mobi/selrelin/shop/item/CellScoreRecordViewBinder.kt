package mobi.selrelin.shop.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.bean.SignRecord
import mobi.selrelin.shop.fragment.MyScoreFragment

/**
 * One score record; shows the record's type name, its score and its time.
 */
class CellScoreRecordViewBinder(private val onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<SignRecord, CellScoreRecordViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SignRecord) {
        (holder.itemView as TextView).text = "${MyScoreFragment.getTypeName(item.type)} ${item.sign_score}积分  ${item.sign_time}"

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
