/*
 * Adds a share and help options menu to a refreshable list and exposes the inherited adapter, item
 * list and refresh layout to Kotlin subclasses. Share passes the host activity and the subclass's
 * title and path to ShareUtils. Help calls a hook that does nothing by default.
 */
package mobi.selrelin.distribution

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import mobi.selrelin.alrarix.fragment.BaseRecycleViewFragment
import mobi.selrelin.common.utils.ShareUtils
import mobi.selrelin.library.adapter.MultiTypeAdapter

/**
 * Pull-to-refresh list with the share / help options menu (detail_menu), as used by the coupon
 * and recommend lists. Subclasses that call setHasOptionsMenu(true) get the menu; share sends
 * getShareTitle()/getSharePath(), help runs getHelp().
 */
abstract class BaseMenuRecycleViewFragment : BaseRecycleViewFragment() {

    fun getAdapter(): MultiTypeAdapter = mAdapter

    fun getItems(): MutableList<Any> = mDataList

    fun getRefreshLayout(): SmartRefreshLayout? = mSmartRefreshLayout

    /**
     * Returns null while the fragment's view does not exist.
     */
    open fun getCachedView(id: Int): View? = view?.findViewById(id)

    open fun getHelp() {}

    open fun getSharePath(): String = ""

    open fun getShareTitle(): String = ""

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.detail_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                // Without a host activity nothing is shared, yet the item is still reported as
                // handled.
                getHostActivity()?.let {
                    ShareUtils.share(it, getShareTitle(), getSharePath(), "")
                }
                true
            }
            R.id.action_help -> {
                getHelp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
