/*
 * Shows an ImgItem in a full-width ImageView built in code, loaded by Glide from its src. The
 * width matches the parent and the height wraps. adjustViewBounds lets the height follow the
 * picture's aspect ratio instead of staying fixed.
 */
package mobi.selrelin.distribution

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import mobi.selrelin.distribution.bean.ImgItem
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

/**
 * Picture of the product detail body, loaded from ImgItem's src.
 */
class CellPDetailImagViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<ImgItem, CellPDetailImagViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return ViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ImgItem) {
        // Glide.with ties the request to the context's lifecycle, and into() on a recycled view
        // cancels that view's earlier load, so a row does not end up with the previous item's
        // picture.
        Glide.with(holder.itemView.context).load(item.src).into(holder.itemView as ImageView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
