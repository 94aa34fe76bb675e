/*
 * Shows one shopping platform's distribution levels, fetched over the network, as a refreshable
 * list. onCreate fixes the platform key once. onResume and becoming visible again both call
 * loadData, which requests that platform at level "2". The matching level list is then tagged with
 * the platform, put into the shared item list and redrawn through refreshView. The CallBack
 * methods switch between loading and content only while the host activity is alive and the
 * fragment is attached, and item clicks go to BaseProDetailFragment.openClickedItem.
 */
package mobi.selrelin.distribution

import android.os.Bundle
import android.view.View
import mobi.selrelin.api.DistributionApi
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.distribution.bean.DistributionBean
import mobi.selrelin.distribution.bean.DistributionData
import app.net.Net
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.bean.AreaBean
import mobi.selrelin.library.callback.CallBack
import mobi.selrelin.library.item.CellAreaTitleViewBinder
import mobi.selrelin.library.item.CellItemViewBinder
import app.util.ToastUtils
import mobi.selrelin.net.bean.QMResponseData
import mobi.selrelin.qm.model.bean.Item
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseCouponListFragment : BaseMenuRecycleViewFragment(), OnItemMultiClickListener, CallBack {

    /**
     * Null until onCreate runs; loadData then sends an empty platform string.
     */
    private var mPlatform: String? = null

    // Maps a numeric platform type to its platform key
    private fun getPlatform(type: Int): String {
        when (type.toString()) {
            "1" -> return "jd"
            "2" -> return "tb"
            "3" -> return "pdd"
        }
        return ""
    }

    /**
     * Rebinds the adapter to the shared item list and redraws it. Load-more is switched off
     * because one response carries the whole list.
     */
    private fun refreshView() {
        getAdapter().items = getItems()
        getAdapter().notifyDataSetChanged()
        getRefreshLayout()?.finishRefresh()
        getRefreshLayout()?.setEnableLoadMore(false)
        showContent()
    }

    override fun registerRecycleView() {
        getAdapter().register(Item::class.java, CellItemViewBinder(this))
        getAdapter().register(AreaBean::class.java, CellAreaTitleViewBinder(this))
        getAdapter().register(DistributionBean::class.java, CellDistributionItemViewBinder(this))
    }

    /**
     * Each CallBack method checks the host and attachment first, since a callback can arrive after
     * the activity is finishing or the fragment is detached.
     */
    override fun onFail(msg: String?) {
        val host = getHostActivity()
        if (host != null && !host.isFinishing && isAdded) {
            showContent()
            ToastUtils.show(msg)
        }
    }

    override fun onStart(msg: String?) {
        val host = getHostActivity()
        if (host != null && !host.isFinishing && isAdded) {
            showLoading()
        }
    }

    override fun onSuccess(msg: String?) {
        val host = getHostActivity()
        if (host != null && !host.isFinishing && isAdded) {
            showContent()
        }
    }

    override fun loadData() {
        val map: MutableMap<String, String> = HashMap()
        // The platform comes from "type" or, without it, from the subclass; level is always "2".
        map["platform"] = mPlatform ?: ""
        map["level"] = "2"
        val api = Net.createApi(DistributionApi::class.java)
        // The double-bang throws if Net.createApi returns null.
        api!!.getDistribution(map).enqueue(object : Callback<QMResponseData<DistributionData>?> {
            override fun onFailure(call: Call<QMResponseData<DistributionData>?>, t: Throwable) {
                showError()
            }

            override fun onResponse(call: Call<QMResponseData<DistributionData>?>, response: Response<QMResponseData<DistributionData>?>) {
                try {
                    // Clearing first means each reload on resume replaces the rows instead of
                    // appending duplicates. It also runs when the body is null, which then leads
                    // to the error state.
                    getItems().clear()
                    // Only the list named by mPlatform is used. For example, with "tb" and three
                    // tblevel entries, three rows each get type "tb". Any other key, or an empty
                    // list, leaves no rows and calls showError.
                    when (mPlatform) {
                        "jd" ->
                            if (!response.body()?.content?.jdlevel.isNullOrEmpty()) {
                                response.body()?.content?.jdlevel?.forEach {
                                    it.type = "jd"
                                }
                                getItems().addAll(response.body()?.content?.jdlevel!!)
                            }
                        "tb" ->
                            if (!response.body()?.content?.tblevel.isNullOrEmpty()) {
                                response.body()?.content?.tblevel?.forEach {
                                    it.type = "tb"
                                }
                                getItems().addAll(response.body()?.content?.tblevel!!)
                            }
                        "pdd" ->
                            if (!response.body()?.content?.pddlevel.isNullOrEmpty()) {
                                response.body()?.content?.pddlevel?.forEach {
                                    it.type = "pdd"
                                }
                                getItems().addAll(response.body()?.content?.pddlevel!!)
                            }
                    }
                    if (getItems().isNotEmpty()) {
                        refreshView()
                        showContent()
                    } else {
                        showError()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showError()
                }
            }
        })
    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        val host = getHostActivity()
        // The position is unused. With no host activity the click is dropped.
        if (host != null) BaseProDetailFragment.openClickedItem(host, actionType, ext, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Read once here; it must be "jd", "tb" or "pdd" for any rows to appear. A link by page id
        // carries no "type", so the subclass's own platform is used then.
        mPlatform = arguments?.getString("type") ?: getPlatformType()
    }

    /**
     * Hide and show transactions do not call onResume, so a fragment shown again reloads here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads, so returning from a detail page refreshes the list.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is set only when the host is a ContainRouterActivity, and a fixed default is
        // used when no "title" argument is given.
        super.onViewCreated(view, savedInstanceState)
        (getHostActivity() as? ContainRouterActivity)?.title = arguments?.getString("title", "购物优惠券大全")
    }

    /**
     * Left empty because loading is driven by onResume and onHiddenChanged.
     */
    override fun initData() {}

    /** This list's platform key ("jd", "tb" or "pdd"). */
    abstract fun getPlatformType(): String

    companion object
}
