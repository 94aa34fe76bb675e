package mobi.selrelin.shop.base

import android.view.MenuItem
import l.a.j.storage.StatusDialog
import mobi.selrelin.alrarix.activity.ComponentBaseActivity

open class BaseLoadingActivity:ComponentBaseActivity() {
    private var loadingDialog: StatusDialog? = null

    fun dismissLoading(){
        // Nothing is dismissed once the activity is finishing or the dialog is not showing.
        if (!isFinishing && loadingDialog != null && loadingDialog!!.isShowing){
            loadingDialog?.dismiss()
        }
    }
    fun showLoading(msg:String){
        // One dialog is created on first use and reused by later calls.
        loadingDialog ?: let {
            loadingDialog = StatusDialog(this)
        }
        if (!isFinishing) {
            loadingDialog?.run {
                // A dialog already showing keeps its current message; the new msg is ignored.
                if (!isShowing) {
                    showMessage(msg)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
