/*
 * Binds one shopping-cart product row for a RecyclerView adapter: onCreateViewHolder inflates the
 * row layout, and onBindViewHolder fills name, spec, price, quantity and image from a
 * ProductInCartBean. Every user action (minus, plus, checkbox toggle or row tap) is passed to the
 * injected OnItemMultiClickListener with a numeric code, the holder's current adapter position and
 * the bean. The binder itself only writes isChecked on the bean, while the quantity shown comes
 * from item.num as it is at bind time.
 */
package mobi.selrelin.shop.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.qm_item_shoppingcart_list.view.*
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.ResourceUtils
import app.util.ToastUtils
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.ProductInCartBean

/**
 *
 * desc   : 购物车的条目的
 */

class CellCartItemViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<ProductInCartBean, CellCartItemViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.qm_item_shoppingcart_list, parent, false);
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ProductInCartBean) {
        holder.itemView.tv_product_name.text =
            item.pro_name // 商品名
        holder.itemView.tv_configuration.text = item.size // 规格
        holder.itemView.tv_price.text = item.price // 价格

        // 减号按钮
        holder.itemView.tv_sub.setOnClickListener(View.OnClickListener {
            // 传递当前item的位置回调
            if (item.num > 1) {

                // Code 10032 is sent only when num is above 1; at num 1 the listener is not called
                // and only the warning toast in the else branch appears. The toast computes num -
                // 1 from the bean, which this binder leaves unchanged, so a count of 3 shows 2.
                onItemMultiClickListener.onBaseItemMultiClick(
                    10032,
                    holder.adapterPosition,
                    item
                )
                ToastUtils.show("减到${item.num - 1}件了")
            } else {
                ToastUtils.show("亲，最低是购买一件，不能再减少了！可以在左边取消选中该商品，去购买其他产品，或者激活屏幕右上角的编辑功能，选中该商品，再激活右下角删除按钮进行删除")
            }


        })
        // 增加按钮
        holder.itemView.tv_add.setOnClickListener(View.OnClickListener {
            // 传递当前item的位置回调
            onItemMultiClickListener.onBaseItemMultiClick(
                10031,
                holder.adapterPosition,
                item
            )
            // No upper bound is checked here; code 10031 is sent on every tap, and the toast shows
            // num + 1 from the bean as it stands.
            ToastUtils.show("增加到${item.num + 1}件了")
        })
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.ck_chose)
        // Listeners and state are set again on each bind because holders are recycled; taking the
        // checked state from the bean keeps a reused row from showing the previous product's tick.
        checkBox.isChecked = item.isChecked
        checkBox.setOnClickListener {
            // The bean is updated before the callback, so the listener sees the new state; 10028
            // is sent when the box is now checked and 10029 when it is unchecked.
            item.isChecked = checkBox.isChecked
            onItemMultiClickListener.onBaseItemMultiClick(
                if (checkBox.isChecked) 10028 else 10029,
                holder.adapterPosition,
                item
            )
        }
        holder.itemView.setOnClickListener {
            // performClick toggles the CheckBox and runs its listener above, so tapping anywhere
            // on the row acts the same as tapping the box.
            holder.itemView.findViewById<CheckBox>(R.id.ck_chose).performClick()
        }
        holder.itemView.tv_show_quantity.text = item.num.toString()//数量
        // 加载商品图片
        Glide.with(holder.itemView.context)
            .load(item.imgurl)
            .placeholder(ResourceUtils.getDrawable(R.mipmap.ic_launcher))
            .into(holder.itemView.iv_show_pic)
        holder.itemView.rl_chart_item_des.apply {
            // Spoken summary for accessibility, built from quantity, spec, name and price.
            contentDescription = "添加了" + item.num + "件" +
                    item.size +
                    "的" +
                    item.pro_name +
                    "每件" +
                    item.price +
                    "元"
        }


    }

    /**
     * 刷新数量
     *
     * @param holder
     * @param bean
     */
    private fun refreshCount(holder: ViewHolder, bean: ProductInCartBean) {

        holder.itemView.tv_show_quantity.text = bean.num.toString()//数量
        // 传递当前item的位置回调
        onItemMultiClickListener.onBaseItemMultiClick(
            10030, holder.adapterPosition,
            bean

        )
    }


}
