/*
 * Adds to the recycler-list base an options menu and a cache of child views keyed by id, emptied
 * in onDestroyView so no view outlives its hierarchy.
 */
package mobi.selrelin.distribution

import android.os.Bundle
import android.view.View

abstract class BaseRecommendFragment : BaseMenuRecycleViewFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    val viewCache = mutableMapOf<Int, View?>()

    override fun getCachedView(id: Int): View? {
        // Misses are not stored, so an id that is not yet present is looked up again on the next
        // call.
        return viewCache[id] ?: run {
            val cachedView = view?.findViewById<View>(id)
            cachedView?.apply {
                viewCache[id] = this
            }
        }
    }

    override fun clearCachedViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

}
