/*
 * Builds each row in code without inflating a layout. Subclasses implement only onBindViewHolder
 * and reach the TextView through holder.itemView.
 */
package mobi.selrelin.library.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Binder whose row is one full-width TextView with 12dp padding; subclasses only bind the item.
 */
abstract class TextRowViewBinder<T> : ItemViewBinder<T, TextRowViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Converts 12dp to px and truncates: at density 2.75 that is 33 px, and at 1.5 it is 18.
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return ViewHolder(textView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
