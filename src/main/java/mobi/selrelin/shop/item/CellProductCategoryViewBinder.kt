/*
 * Renders one row of a category list and highlights the row whose name matches the category the
 * listener reports as current. Clicks go through the shared multi-click listener with code 10002.
 * The highlight is worked out again on each bind, so rows must be bound again after the current
 * category changes for the colors to move.
 */
package mobi.selrelin.shop.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.ResourceUtils

import mobi.selrelin.library.view.QmTextView
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.CategoryBean

class CellProductCategoryViewBinder(
    private var listener: CurrentCategoryListener? = null,
    private var onItemMultiClickListener: OnItemMultiClickListener
) : ItemViewBinder<CategoryBean,
        CellProductCategoryViewBinder.ViewHolder>() {

    /**
     * Supplies the name of the selected category. With no listener the comparison is against null,
     * so no category with a non-null name is highlighted.
     */
    interface CurrentCategoryListener {
        fun currentCategory(): String?
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_catalogue_type_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CategoryBean) {
        holder.itemView.findViewById<QmTextView>(R.id.catalogue_type).text = item.cate_name
        // The content description adds a suffix to the name, and setCustomLabel gets the same
        // fixed text for every row.
        holder.itemView.findViewById<QmTextView>(R.id.catalogue_type).contentDescription =
            item.cate_name + "类"
        holder.itemView.findViewById<QmTextView>(R.id.catalogue_type)
            .setCustomLabel("切换到该类商品列表,在屏幕右半屏展示")

        // Matching is by exact name through TextUtils.equals, so categories that share a name are
        // highlighted together.
        if (TextUtils.equals(item.cate_name, listener?.currentCategory())) {
            holder.itemView.findViewById<View>(R.id.item_bar).visibility = View.GONE
            holder.itemView.findViewById<QmTextView>(R.id.catalogue_type).setBackgroundColor(
                ResourceUtils.getColor(R.color.red_type_1)
            )
            holder.itemView.findViewById<QmTextView>(R.id.catalogue_type).setTextColor(
                ResourceUtils.getColor(R.color.white)
            )
        } else {
            // Both branches set the text color and the background so that a recycled view from a
            // highlighted row is reset. item_bar is hidden either way.
            holder.itemView.findViewById<QmTextView>(R.id.catalogue_type).setTextColor(
                ResourceUtils.getColor(R.color.item_catalogue_no_select)
            )
            holder.itemView.findViewById<View>(R.id.item_bar).visibility = View.GONE
            holder.itemView.findViewById<QmTextView>(R.id.catalogue_type).setBackgroundColor(
                ResourceUtils.getColor(R.color.transparent)
            )
        }
        // adapterPosition is read when the click happens, not at bind time, so the reported
        // position follows later moves of the row.
        holder.itemView.setOnClickListener {
            onItemMultiClickListener.onBaseItemMultiClick(
                10002,
                holder.adapterPosition, item
            )
        }
    }

    private fun changeStatus(holder: ViewHolder, position: Int) {}
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )
}
