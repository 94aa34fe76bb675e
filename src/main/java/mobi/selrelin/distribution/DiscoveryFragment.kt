/*
 * Fetches a level-1 distribution listing over Retrofit and shows it as a list in sections. For
 * each of the jdlevel, tblevel and pddlevel groups that is non-empty, a header AreaBean titled
 * with that group's first categoryName is added, then the group's entries, each tagged with the
 * matching type string. Loading starts on every onResume and when the fragment is shown with an
 * empty list; the pending call is kept in mCall so onHiddenChanged can cancel it. The CallBack
 * methods switch between loading, content and a toast only while the host activity is alive and
 * the fragment is added.
 */
package mobi.selrelin.distribution

import com.luojilab.router.facade.annotation.RouteNode

import mobi.selrelin.api.DistributionApi
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.callback.CallBack
import app.util.ToastUtils
import app.net.Net

import mobi.selrelin.alrarix.fragment.BaseRecycleViewFragment
import mobi.selrelin.distribution.bean.DistributionBean
import mobi.selrelin.distribution.bean.DistributionData
import mobi.selrelin.library.bean.AreaBean
import mobi.selrelin.library.item.CellAreaTitleViewBinder
import mobi.selrelin.library.item.CellItemViewBinder
import mobi.selrelin.net.bean.QMResponseData
import mobi.selrelin.qm.model.bean.Item

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(desc = "", path = "/DiscoveryFragment")
class DiscoveryFragment : BaseRecycleViewFragment(), OnItemMultiClickListener, CallBack {

    /**
     * Everything arrives in one request, so besides redrawing, this ends any pull-to-refresh and
     * turns load-more off.
     */
    private fun refreshView() {
        mAdapter.items = mDataList
        mAdapter.notifyDataSetChanged()
        mSmartRefreshLayout?.finishRefresh()
        mSmartRefreshLayout?.setEnableLoadMore(false)
        showContent()
    }

    override fun registerRecycleView() {
        // Each row class needs its own binder here, or the adapter cannot show rows of that class;
        // headers built in onResponse are AreaBean rows.
        mAdapter.register(Item::class.java, CellItemViewBinder(this, 10))
        mAdapter.register(AreaBean::class.java, CellAreaTitleViewBinder(this))
        mAdapter.register(DistributionBean::class.java, CellDistributionItemViewBinder(this))
    }

    override fun onFail(msg: String?) {
        val activity = mActivity
        // The guard keeps view and toast calls from running once the activity is finishing or the
        // fragment is detached.
        if (activity != null && !activity.isFinishing && isAdded) {
            showContent()
            ToastUtils.showToast(msg ?: "")
        }
    }

    override fun onStart(msg: String?) {
        val activity = mActivity
        if (activity != null && !activity.isFinishing && isAdded) {
            showLoading()
        }
    }

    /**
     * Each loadData overwrites this, so only the most recent request can be cancelled.
     */
    var mCall: Call<QMResponseData<DistributionData>>? = null
    override fun loadData() {
        val args: HashMap<String, String> = hashMapOf(
                "level" to "1"
        )

        // If createApi yields null, nothing is enqueued and the screen keeps its current state.
        mCall = Net.createApi(DistributionApi::class.java)
                ?.getDistribution(args)

        mCall?.enqueue(object : Callback<QMResponseData<DistributionData>> {
            override fun onFailure(call: Call<QMResponseData<DistributionData>>, t: Throwable) {
                // A cancelled call (onHiddenChanged) leaves the list as it is; a detached fragment
                // has no view to change.
                if (!call.isCanceled && isAdded) {
                    showError()
                }
            }

            override fun onResponse(call: Call<QMResponseData<DistributionData>>, response: Response<QMResponseData<DistributionData>>) {
                // Clearing first makes each reload, including the one on every onResume, replace
                // the list instead of appending to it.
                mDataList.clear()

                try {
                    // Example: jdlevel with 3 entries and an empty tblevel gives 4 rows: one
                    // header with the first entry's categoryName, then the 3 entries tagged "jd";
                    // tblevel adds no header.
                    response.body()?.content?.jdlevel?.also {
                        if (it.isNotEmpty()) {
                            val categoryName = it[0].categoryName
                            val areaBean = AreaBean(1, categoryName, "jd")
                            response.body()?.content?.jdlevel?.forEach {
                                it.type = "jd"
                            }

                            mDataList.add(areaBean)
                            mDataList.addAll(it)
                        }
                    }

                    response.body()?.content?.tblevel?.also {
                        if (it.isNotEmpty()) {
                            val categoryName = it[0].categoryName
                            val areaBean = AreaBean(1, categoryName, "tb")
                            response.body()?.content?.tblevel?.forEach {
                                it.type = "tb"
                            }
                            mDataList.add(areaBean)
                            mDataList.addAll(it)
                        }
                    }

                    response.body()?.content?.pddlevel?.also {
                         if (it.isNotEmpty()) {
                             val categoryName = it[0].categoryName
                             val areaBean = AreaBean(1, categoryName, "pdd")
                             response.body()?.content?.pddlevel?.forEach {
                                 it.type = "pdd"
                             }
                             mDataList.add(areaBean)
                             mDataList.addAll(it)
                         }
                     }


                    // If all three groups are null or empty, an error is shown instead of an empty
                    // list.
                    if (mDataList.isNotEmpty()) {
                        refreshView()
                        showContent()
                    } else {
                        showError()
                    }


                } catch (e: Exception) {
                    // Rows added before the exception remain in mDataList, but the adapter is not
                    // refreshed with them.
                    e.printStackTrace()
                    showError()
                }

            }
        })
    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        mActivity?.let {
            BaseProDetailFragment.openClickedItem(it, actionType, ext, this)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A shown fragment that already has data is not reloaded; every other case, hiding
        // included, cancels any pending call.
        if (!hidden && mDataList.isEmpty()) {
            loadData()
        }else{
            mCall?.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // This reloads even when the list already holds data.
        loadData()
    }
    /**
     * Left empty because loading is driven by onResume and onHiddenChanged.
     */
    override fun initData() {}

    override fun onSuccess(msg: String?) {
        val activity = mActivity
        if (activity != null && !activity.isFinishing && isAdded) {
            showContent()
        }
    }

    companion object
}
