/*
 * Shows a titled card whose chip list opens and closes on tap while an arrow icon rotates to
 * match. setData fills the title and gives the AutoFlowLayout a ChildFlowAdapter, which builds one
 * chip per child item and reports chip taps to the given listener. Only isExpand tracks the open
 * state: the click handler reads it to pick a direction, then flips it.
 */
package mobi.selrelin.library.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import app.compass.FlowAdapter
import com.google.android.material.card.MaterialCardView
import mobi.selrelin.library.R
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.qm.model.bean.ExpandChildData
import mobi.selrelin.qm.model.bean.ExpandData

class ExpandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {


    init {
        // Inflating with this as root attaches the layout's children to the card, so later
        // findViewById calls resolve.
        LayoutInflater.from(context).inflate(R.layout.view_expand, this)
        initView()
    }


    private var onItemMultiClickListener: OnItemMultiClickListener? = null

    private fun initView() {
        setOnClickListener {
            if (isExpand) {
                // Started before the visibility change so ChangeBounds captures the old bounds and
                // animates the card's resize.
                TransitionManager.beginDelayedTransition(this@ExpandView, ChangeBounds())
                findViewById<AutoFlowLayout>(R.id.flow).visibility = GONE
                // Turns the arrow from 90 back to 0 degrees over 400 ms, and the expand branch
                // does the reverse.
                val objectAnimator =
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img), "rotation", 90f, 0f);
                objectAnimator.duration = 400
                objectAnimator.start();
                isExpand = false
            } else {
                TransitionManager.beginDelayedTransition(this@ExpandView, ChangeBounds())
                findViewById<AutoFlowLayout>(R.id.flow).visibility = VISIBLE
                val objectAnimator =
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img), "rotation", 0f, 90f);
                objectAnimator.duration = 400
                objectAnimator.start();
                isExpand = true
            }
        }
    }

    /**
     * Starts true, so the first tap always runs the collapse branch.
     */
    private var isExpand: Boolean = true

    fun reset() {}

    fun setData(data: ExpandData, onItemMultiClickListener: OnItemMultiClickListener) {
        this.onItemMultiClickListener = onItemMultiClickListener
        findViewById<TextView>(R.id.title).text = data.title
        // A new adapter is built on every call and replaces whatever the flow showed before.
        val adapter = ChildFlowAdapter(context, data.child, this.onItemMultiClickListener)
        findViewById<AutoFlowLayout>(R.id.flow).adapter = adapter
    }

    class ChildFlowAdapter(
        var context: Context,
        list: MutableList<ExpandChildData>?,
        private var onItemMultiClickListener: OnItemMultiClickListener?
    ) :
        FlowAdapter<ExpandChildData>(list) {
        /**
         * Inflates a fresh chip with no parent on each call, and a null label falls back to a
         * fixed default text. A tap passes 60002, the position and the item to the listener, and
         * does nothing when the listener is null.
         */
        override fun getView(position: Int): View {
            val view = View.inflate(context, R.layout.item_expand_child_item, null)
            view.findViewById<QmChip>(R.id.chip).apply {
                text = getItem(position).title
                setCustomLabel(getItem(position).label ?: "激活")
                setOnClickListener {
                    onItemMultiClickListener?.onBaseItemMultiClick(60002, position, getItem(position))
                }
            }
            return view
        }

    }

}
