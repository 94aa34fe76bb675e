/*
 * Binds a product comment row: an avatar through Glide, the user name, a relative time, the text
 * and the spec, plus an accessibility description. A tap on the row sends code 50009. A tap on the
 * all_comment view sends 50010, and that view is shown only when isShowAll is set; both pass the
 * adapter position and the CommentBean to the injected listener.
 */
package mobi.selrelin.shop.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.view_comment_item.view.*
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.ResourceUtils
import app.util.TimeUtils
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.CommentBean

/**
 *
 * desc   : 评论条目的绑定
 */

class CellCommentItemViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<CommentBean, CellCommentItemViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.view_comment_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommentBean) {
        Glide.with(holder.itemView.context)
            .load(item.headimgurl)
            .placeholder(ResourceUtils.getDrawable(R.drawable.ic_account_circle))
            .into(holder.itemView.user_img)


        item.apply {
            // The bean's add_time is overwritten in place with TimeUtils' relative form, or with
            // empty text if that returns null; a thrown exception is only printed and leaves the
            // stored value unchanged. Empty or null times skip the conversion.
            if (!TextUtils.isEmpty(item.add_time)) {
                try {
                    add_time = TimeUtils.getTimeAgoFromString(this.add_time!!) ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        holder.itemView.user_name.text = item.user_name
        holder.itemView.time.text = item.add_time
        holder.itemView.content.text = item.content
        holder.itemView.size.text = item.size

        holder.itemView.rl_comment.apply {
            // Built after the conversion above, so it reads the converted time text.
            contentDescription =
                item.content + "  " + "是" + item.user_name + "在" + item.add_time + "购买的该商品的" + item.size + "的评价"
        }
        // Both branches set visibility explicitly, because a recycled holder would otherwise keep
        // the previous comment's state.
        if (item.isShowAll) {
            holder.itemView.all_comment.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onItemMultiClickListener.onBaseItemMultiClick(
                        50010,
                        holder.adapterPosition,
                        item
                    )
                }
            }
        } else {
            holder.itemView.all_comment.apply {
                visibility = View.GONE
            }
        }

        holder.itemView.setOnClickListener {
            onItemMultiClickListener.onBaseItemMultiClick(
                50009,
                holder.adapterPosition,
                item
            )

        }

    }


}
