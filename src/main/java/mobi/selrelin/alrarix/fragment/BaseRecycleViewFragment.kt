package mobi.selrelin.alrarix.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import g.o.a.b.c.a
import g.o.a.b.d.a.f_2
import mobi.selrelin.alrarix.R
import mobi.selrelin.library.adapter.MultiTypeAdapter

/**
 * RecycleView fragment，带下拉刷新和上拉加载
 */
abstract class BaseRecycleViewFragment : BaseLoadingFragment() {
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
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(a(getHostContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(g.o.a.b.b.a(getHostContext()))
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { onRefresh(it) }
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener { onLoadMore(it) }
        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = manager
        registerRecycleView()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    abstract fun registerRecycleView()


    private fun onRefresh(it: f_2) {

        mPageIndex = 1
        loadData()
    }

    private fun onLoadMore(it: f_2) {
        mPageIndex++
        loadData()
    }


}
