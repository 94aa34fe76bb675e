/*
 * Builds a settings-style row from view_option_item and fills it from XML attributes at creation:
 * an icon resource, a title, a subtitle and two divider flags. Later setters change single parts.
 * The title setters ignore null or empty text, and the URL icon setters load images with Glide.
 * Every setter looks up the inflated children, so init inflates before applying any attribute.
 */
package mobi.selrelin.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import mobi.selrelin.library.QmHintAccessibilityDelegate
import mobi.selrelin.library.R

class ItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // With null attrs the array only yields the defaults passed below. It is recycled once
        // every value has been read.
        val arr=context.obtainStyledAttributes(attrs,R.styleable.ItemView)
        LayoutInflater.from(context).inflate(R.layout.view_option_item, this)

        val leftIconResId=arr.getResourceId(R.styleable.ItemView_myFragItem_icon,0);
        if (leftIconResId != 0) {
            findViewById<ImageView>(R.id.leftIcon)?.setBackgroundResource(leftIconResId)
        }
        setMainTitle(arr.getString(R.styleable.ItemView_myFragItem_title))
        setSubTitle(arr.getString(R.styleable.ItemView_myFragItem_subtitle))
        showBottomLine(arr.getBoolean(R.styleable.ItemView_myFragItem_showDivide,false))
        // This runs after showBottomLine, so a true full_line flag shows the divider even when
        // showDivide is false.
        showFullBottomLine(arr.getBoolean(R.styleable.ItemView_myFragItem_full_line,false))

        arr.recycle()
    }

    fun reset(){


    }

    fun hideLeftIcon() {
        findViewById<ImageView>(R.id.leftIcon)?.visibility = GONE
    }

    fun hideRightIcon() {
        findViewById<ImageView>(R.id.rightIcon)?.visibility = GONE
    }
    fun showArrowView(isShow: Boolean) {
        // INVISIBLE keeps the arrow's space in the row, unlike the GONE used elsewhere.
        findViewById<ImageView>(R.id.rightArrow)?.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    fun showBottomLine(showBottomLine: Boolean) {
        if (showBottomLine) {
            findViewById<View>(R.id.line)?.visibility = VISIBLE
        } else {
            findViewById<View>(R.id.line)?.visibility = GONE
        }
    }

    /**
     * Acts only on true and never hides the line. It zeroes the left margin on the divider's
     * existing params object.
     */
    fun showFullBottomLine(showFullBottomLine: Boolean) {
        if (showFullBottomLine) {
            showBottomLine(showFullBottomLine)
            val layoutParams = findViewById<View>(R.id.line).layoutParams as LayoutParams
            layoutParams.leftMargin = 0

        }
    }

    fun showRedDot(show: Boolean) {
        findViewById<ImageView>(R.id.redDot)?.visibility = if (show) VISIBLE else GONE
    }

    fun setAccessibleHint(hint: String?) {
        // A null or empty hint leaves any earlier delegate in place.
        if (null != hint && hint.isNotEmpty()) {
            ViewCompat.setAccessibilityDelegate(this, QmHintAccessibilityDelegate(hint))
        }
    }

    fun setLeftIcon(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        // Visibility is left alone, so an icon hidden by hideLeftIcon stays hidden.
        Glide.with(context).load(url).into(findViewById<ImageView>(R.id.leftIcon))
    }

    fun setMainTitle(data: String?) {
        // Null or empty input keeps the current text, while setSubTitle hides its view instead.
        if (data != null && data.isNotEmpty()) {
            findViewById<TextView>(R.id.mainTitleTv)?.text = data
        }
    }

    fun setRightIcon(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        // The icon is shown before loading, so one hidden by hideRightIcon reappears.
        findViewById<ImageView>(R.id.rightIcon)?.visibility = VISIBLE

        Glide.with(context).load(url).into(findViewById<ImageView>(R.id.rightIcon))
    }

    fun setSubTitle(data: String?) {
        if (data != null && data.isNotEmpty()) {
            findViewById<TextView>(R.id.subTitleTv)?.text = data
            findViewById<TextView>(R.id.subTitleTv)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.subTitleTv)?.visibility = GONE
        }
    }

}
