/*
 * Shows a String item in a full-width TextView built in code, with no layout file. Padding is 12dp
 * at the sides and none at the top or bottom, so consecutive paragraphs sit close together. No tap
 * handling is set on the row.
 */
package mobi.selrelin.distribution

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

/**
 * Text paragraphs of the product detail body (one String row may hold several lines).
 */
class CellPDetailContentViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<String, CellPDetailContentViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Converts 12dp to pixels: at density 2.0 this gives 24 px, and at 1.5 it gives 18 px;
        // toInt() drops any fraction.
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, 0, padding, 0)
        return ViewHolder(textView)
    }

    /**
     * The text is replaced on every bind, so a recycled view shows only the current item.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.itemView as TextView).text = item
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
