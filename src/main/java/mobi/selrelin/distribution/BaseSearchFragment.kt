/*
 * Base for search result screens: subclasses supply the search calls, and a successful load tells
 * a host activity that implements SearchViewListener to show its result view. Child views are
 * cached by id until onDestroyView.
 */
package mobi.selrelin.distribution

import android.view.View
import mobi.selrelin.alrarix.fragment.BaseLoadingFragment

abstract class BaseSearchFragment : BaseLoadingFragment() {

    val viewCache = mutableMapOf<Int, View?>()

    override fun showSuccess() {
        // Hosts that do not implement the listener are skipped without error.
        super.showSuccess()
        (getHostActivity() as? SearchViewListener)?.showSearchResultView()
    }

    abstract fun doSearchNet(keyword: String)

    abstract fun doSearch(keyword: String = "", showLoadingView: Boolean = true)

    override fun clearCachedViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    open fun getCachedView(id: Int): View? {
        return viewCache[id] ?: run {
            val cachedView: View? = view?.findViewById<View>(id)
            cachedView?.apply {
                viewCache[id] = this
            }
        }
    }

    /**
     * Implemented by the hosting activity, and only showSearchResultView is called from this
     * class.
     */
    interface SearchViewListener {
        fun getKeyWord(): String?
        fun showSearchResultView()
        fun hideKeyBoard()
    }

}
