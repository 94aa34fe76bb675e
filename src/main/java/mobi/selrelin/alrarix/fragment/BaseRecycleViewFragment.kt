/*
 * Base for list screens: it inflates a shared layout that holds a SmartRefreshLayout and a
 * RecyclerView, wires pull-to-refresh and load-more to loadData, and tracks the page in
 * mPageIndex. Subclasses set up mAdapter in registerRecycleView. When their load ends, they call
 * finishLoad or failLoad to stop the indicators and choose between the content and error states.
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
 * RecycleView fragment，带下拉刷新和上拉加载
 */
abstract class BaseRecycleViewFragment : BaseLoadingFragment() {
    var mSmartRefreshLayout: SmartRefreshLayout? = null
    var mAdapter =
        MultiTypeAdapter()
    /**
     * Page counter that starts at 1; refresh resets it and load-more increments it, each before
     * loadData is called.
     */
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
        // Runs after the layout manager is set and before mAdapter is attached, so whatever the
        // subclass sets on mAdapter is in place before the RecyclerView uses it.
        registerRecycleView()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    abstract fun registerRecycleView()

    /** The rows shown, for pages that fill the list with coupons. */
    val coupons: MutableList<Any>
        get() = mDataList

    /** Ends refresh / load-more after a successful load and shows the list. */
    fun finishLoad() {
        // Both indicators are finished because this method cannot tell whether a refresh or a
        // load-more started the load.
        mSmartRefreshLayout?.finishRefresh()
        mSmartRefreshLayout?.finishLoadMore()
        showContent()
    }

    /** Ends refresh / load-more after a failed load; the first page shows the error state. */
    fun failLoad() {
        mSmartRefreshLayout?.finishRefresh(false)
        mSmartRefreshLayout?.finishLoadMore(false)
        // Only page 1 switches to the error state; a failed load-more on, say, page 3 leaves the
        // rows already shown on screen.
        if (mPageIndex == 1) {
            showError()
        }
    }

    /** Shows the empty state when the list has no rows, else the list. */
    fun updateEmptyView() {
        // Checks the adapter's own items rather than mDataList.
        if (mAdapter.items.isEmpty()) showEmptyView() else showContentView()
    }


    private fun onRefresh(it: RefreshLayout) {

        mPageIndex = 1
        loadData()
    }

    private fun onLoadMore(it: RefreshLayout) {
        // For example, after pages 1 and 2 have loaded, mPageIndex goes from 2 to 3 before
        // loadData runs.
        mPageIndex++
        loadData()
    }


}
