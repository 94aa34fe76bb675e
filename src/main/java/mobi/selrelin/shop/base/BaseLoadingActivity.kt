/*
 * Gives an activity two ways to show loading. One is a StatusDialog that is created on first use
 * and shown or dismissed around work. The other is a full-screen status layer placed over the
 * content view, which shows either a spinner or an error text. The layer is built on the first
 * call to showLoadingPage or showErrorPage, kept in statusLayer and hidden again by
 * showContentPage. The no-argument showLoading, showError and hideLoading only forward to those
 * page methods. The toolbar home item closes the activity.
 */
package mobi.selrelin.shop.base

import android.graphics.Color
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import l.a.j.storage.StatusDialog
import mobi.selrelin.alrarix.activity.ComponentBaseActivity

open class BaseLoadingActivity:ComponentBaseActivity() {
    /**
     * Null until the first showLoading(msg), then the same dialog is reused.
     */
    private var loadingDialog: StatusDialog? = null

    fun dismissLoading(){
        // Does nothing if no dialog was ever made, the activity is finishing, or the dialog is
        // already hidden.
        if (!isFinishing && loadingDialog != null && loadingDialog!!.isShowing){
            loadingDialog?.dismiss()
        }
    }
    fun showLoading(msg:String){
        // The dialog is created only once; later calls skip this.
        loadingDialog ?: let {
            loadingDialog = StatusDialog(this)
        }
        if (!isFinishing) {
            loadingDialog?.run {
                // If the dialog is already up, it keeps its old text and msg is ignored.
                if (!isShowing) {
                    showMessage(msg)
                }
            }
        }
    }

    /**
     * Null until the first status page is shown; the build block below runs only once because of
     * it.
     */
    private var statusLayer: LinearLayout? = null

    /** Covers the content with a loading (true) or error (false) page, built on first use. */
    private fun showStatusPage(loading: Boolean) {
        val layer = statusLayer ?: LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            // Being clickable, the layer takes the touches that would otherwise reach the views
            // under it.
            isClickable = true
            addView(ProgressBar(this@BaseLoadingActivity))
            addView(TextView(this@BaseLoadingActivity).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.GRAY)
                text = "加载失败"
            })
            // The layer joins the content FrameLayout at full size, so it covers the whole layout.
            this@BaseLoadingActivity.findViewById<FrameLayout>(android.R.id.content).addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            statusLayer = this
        }
        // Child 0 is the ProgressBar and child 1 is the TextView, in the order they were added
        // above; changing that order breaks this toggle.
        layer.getChildAt(0).visibility = if (loading) View.VISIBLE else View.GONE
        layer.getChildAt(1).visibility = if (loading) View.GONE else View.VISIBLE
        layer.visibility = View.VISIBLE
        // Keeps the layer above any views added to the content frame after it.
        layer.bringToFront()
    }

    fun showLoadingPage() {
        showStatusPage(true)
    }

    fun showErrorPage() {
        showStatusPage(false)
    }

    fun showContentPage() {
        // Does nothing if no status page has been shown yet.
        statusLayer?.visibility = View.GONE
    }

    /**
     * This overload uses the full-screen page, not the dialog that showLoading(msg) uses.
     */
    fun showLoading() {
        showLoadingPage()
    }

    fun showError() {
        showErrorPage()
    }

    fun hideLoading() {
        showContentPage()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) arrow closes the activity instead of passing the event on.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
