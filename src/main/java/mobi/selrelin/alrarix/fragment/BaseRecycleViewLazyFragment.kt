/*
 * Lazy-loading counterpart of the refreshable list base, built on BaseLoadingLazyFragment. It uses
 * the same shared layout, header, footer and listener wiring, and the same page counter, which
 * refresh resets to 1 and load-more increments before calling loadData. It defines no helpers for
 * finishing the indicators or for choosing the content, error or empty state.
 */
package mobi.selrelin.alrarix.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import mobi.selrelin.alrarix.R
import mobi.selrelin.library.adapter.MultiTypeAdapter

/**
 * 懒加载RecycleView fragment
 */
abstract class BaseRecycleViewLazyFragment : BaseLoadingLazyFragment() {
    var mSmartRefreshLayout: SmartRefreshLayout? = null
    var mAdapter =
        MultiTypeAdapter()
    var mPageIndex = 1
    var mDataList: MutableList<Any> = mutableListOf()

    override fun getInflaterId(): Int {
        return R.layout.common_recycleview
    }

    override fun initView() {
        mSmartRefreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(getHostContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(getHostContext()))
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { onRefresh(it) }
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener { onLoadMore(it) }
        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = manager
        // Called between setting the layout manager and attaching mAdapter, so whatever the
        // subclass sets on mAdapter is in place before the RecyclerView uses it.
        registerRecycleView()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    abstract fun registerRecycleView()


    private fun onRefresh(it: RefreshLayout) {

        // Refresh always restarts from page 1, whatever page load-more had reached.
        mPageIndex = 1
        loadData()
    }

    private fun onLoadMore(it: RefreshLayout) {
        mPageIndex++
        loadData()
    }


}
