/*
 * Loads a paged product list for one category id and shows it in the base class's recycler list,
 * routing taps on its rows to a live page, a URL or a product screen. initData reads the category
 * id, loadData starts loadProductListMore, and its callback parses the reply, then replaces (page
 * 1) or extends (later pages) mDataList before refreshView hands it to the adapter. mCall holds
 * the request in flight so that setUserVisibleHint and onDestroyView can cancel it.
 * mProductsListBean stays null until a reply parses, and while it is null a newly visible page
 * loads again.
 */
package mobi.selrelin.shop.page

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import com.luojilab.router.facade.annotation.RouteNode
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_main_sub.*
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.common.router.LiveRouter as LiveRouterUtils
import app.router.RouterUtils
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.alrarix.fragment.BaseRecycleViewLazyFragment
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.item.CellCouponProItemViewBinder
import mobi.selrelin.library.item.CellItemViewBinder
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.qm.model.bean.CouponProItemBean
import mobi.selrelin.qm.model.bean.Item
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.Plug
import mobi.selrelin.shop.bean.PlugsBean
import mobi.selrelin.shop.bean.ProductBean
import mobi.selrelin.shop.bean.ProductsListSubBean
import mobi.selrelin.shop.item.CellEnterInRecommendViewBinder
import mobi.selrelin.shop.item.CellProductViewBinder
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * Registers this fragment with the router annotation under the path "/MainSubFragment".
 */
@RouteNode(path = "/MainSubFragment", desc = "")
class MainSubFragment :
    BaseRecycleViewLazyFragment(),
    OnItemMultiClickListener {

    /**
     * PARAM_CID is the argument key for the category id. COUNT is both the page size sent as
     * "count" and the size at or above which load-more stays enabled. CID_2 is the default
     * category.
     */
    companion object {
        const val PARAM_CID = "cid"
        const val COUNT = 20

        const val CID_1 = "1"

        const val CID_2 = "2"

        const val CID_3 = "3"

        const val CID_4 = "4"
    }

    /**
     * 最近一次加载的商品列表数据
     */
    private var mProductsListBean: ProductsListSubBean? = null

    /**
     * HTTP call 实例
     */
    var mCall: Call<String>? = null

    /**
     * 商品分类 id
     */
    private var mCid: String = CID_2

    /**
     * Every load, first page or not, goes through loadProductListMore, which treats page 1 as a
     * refresh.
     */
    override fun loadData() {
        loadProductListMore()
    }

    override fun getInflaterId(): Int {
        return R.layout.fragment_main_sub
    }

    override fun initData() {
        // getString's default covers a missing key, and the elvis covers a fragment with no
        // arguments bundle, so mCid is never null.
        mCid = arguments?.getString(PARAM_CID, CID_2) ?: CID_2
    }

    override fun registerRecycleView() {
        // Each binder gets this fragment as its OnItemMultiClickListener, so clicks on all four
        // row types end up in onBaseItemMultiClick.
        mAdapter.apply {
            register(Item::class.java, CellItemViewBinder(this@MainSubFragment))
            register(PlugsBean::class.java, CellEnterInRecommendViewBinder(this@MainSubFragment))
            register(CouponProItemBean::class.java, CellCouponProItemViewBinder(this@MainSubFragment))
            register(ProductBean::class.java, CellProductViewBinder(this@MainSubFragment))
        }
    }

    @SuppressLint("CheckResult")
    private fun getData() {
        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the view can be touched.
        loadProductList()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe( { bean ->
                refreshLayout.finishRefresh()
                // Rows are only appended, never cleared, and refreshView runs even when nothing
                // was added.
                if (bean.pro?.isNotEmpty() == true) {
                    mProductsListBean = bean
                    mDataList.addAll(bean.pro!!)
                }
                refreshView()
            }, {
                refreshLayout.finishRefresh()
                showErrorView()
            })
    }

    private fun loadProductList(): Observable<ProductsListSubBean>? {
        // Wraps the Retrofit callback in an Observable. Only a parsed reply with a non-empty pro
        // list is emitted; network failures, parse exceptions and empty lists all end in onError.
        return Observable.create<ProductsListSubBean> {
                val map = HashMap<String, RequestBody>()
                map["cid"] = RequestParamsUtil.generateRequestBodyForm(mCid)
                map["page"] = RequestParamsUtil.generateRequestBodyForm(mPageIndex.toString())
                // Unlike loadProductListMore, no "count" field is sent here.
                map["select"] = RequestParamsUtil.generateRequestBodyForm("1")
                map["sort"] = RequestParamsUtil.generateRequestBodyForm("0")

                Net.createStoreApi(ApiService::class.java).getProductList(map).enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        it.onComplete()
                        it.onError(t)
                    }

                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        try {
                            val productsListBean =
                                GsonUtils.fromJson(
                                    CatalogueFragmentViewModel.unicodeToString(response.body()),
                                    ProductsListSubBean::class.java
                                )
                            if (productsListBean?.pro?.isNotEmpty() == true) {
                                it.onNext(productsListBean!!)
                                it.onComplete()
                                return
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // An empty or null list reaches this point and is reported as a plain
                        // Throwable.
                        it.onError(Throwable())
                        it.onComplete()
                    }
                })
            }.subscribeOn(
                Schedulers.io()
            )
    }

    private fun loadProductListMore() {
        val map = HashMap<String, RequestBody>()
        map["cid"] = RequestParamsUtil.generateRequestBodyForm(mCid)
        // The page sent is whatever mPageIndex holds at call time; it is not changed in this
        // method.
        map["page"] = RequestParamsUtil.generateRequestBodyForm(mPageIndex.toString())
        map["select"] = RequestParamsUtil.generateRequestBodyForm("1")
        map["sort"] = RequestParamsUtil.generateRequestBodyForm("0")
        map["count"] = RequestParamsUtil.generateRequestBodyForm(COUNT.toString())

        // The call is kept in mCall so it can be cancelled when the page is hidden or its view is
        // destroyed.
        mCall = Net.createStoreApi(ApiService::class.java).getProductList(map)
        mCall?.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                // A call cancelled with the view (onDestroyView) has no page left to show it on.
                if (view == null) return
                // On page 1 a failure shows the error view. On later pages only refreshLayout.finishLoadMore()
                // runs, so items already loaded stay on screen.
                if (mPageIndex == 1)
                    showErrorView()
                else
                    refreshLayout.finishLoadMore()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // Assigned before the list is checked, so even a reply with an empty pro list
                    // marks the page as loaded for setUserVisibleHint.
                    mProductsListBean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        ProductsListSubBean::class.java
                    )
                    if (mPageIndex == 1) {
                        refreshLayout.finishRefresh()
                        if (mProductsListBean?.pro?.isNotEmpty() == true) {
                            // Load-more stays on only for a full page: 20 items enables it and 13
                            // disables it. An empty page 1 only ends the refresh and leaves the
                            // rows and load-more state as they were.
                            refreshLayout.setEnableLoadMore((mProductsListBean?.pro?.size ?: 0) >= COUNT)
                            mDataList.clear()
                            mDataList.addAll(mProductsListBean?.pro!!)
                            refreshView()
                        }
                    } else {
                        refreshLayout.finishLoadMore()
                        // Set before the emptiness check, so an empty later page (0 < 20) turns
                        // load-more off.
                        refreshLayout.setEnableLoadMore((mProductsListBean?.pro?.size ?: 0) >= COUNT)
                        if (mProductsListBean?.pro?.isNotEmpty() == true) {
                            mDataList.addAll(mProductsListBean?.pro!!)
                            refreshView()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A parse exception is handled like a network failure: error view on page 1,
                    // just ending load-more later.
                    if (mPageIndex == 1)
                        showErrorView()
                    else
                        refreshLayout.finishLoadMore()
                }
            }
        })
    }

    /**
     * The adapter gets mDataList itself, all rows are redrawn, and the content view replaces any
     * loading or error view.
     */
    private fun refreshView() {
        mAdapter.items = mDataList
        mAdapter.notifyDataSetChanged()
        showContentView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A load starts only when the page becomes visible and no reply has parsed yet. In every
        // other case, including becoming visible after a load, mCall is cancelled, and cancelling
        // a finished call does nothing.
        if (isVisibleToUser && mProductsListBean == null) {
            loadData()
        } else {
            mCall?.cancel()
        }
    }

    override fun getUserVisibleHint(): Boolean {
        return super.getUserVisibleHint()
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away; the cancelled call then reports to onFailure, which
        // returns early once view is null.
        mCall?.cancel()
        super.onDestroyView()
    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        // Without a host activity there is nothing to start, so the click is dropped.
        if (getHostActivity() == null) return

        when (actionType) {
            // 插件入口点击
            10041 -> {

                getHostActivity()?.also { activity ->
                    if (TextUtils.equals((ext as? Plug)?.code, "LIVE")) {
                        LiveRouterUtils.openLive(activity, (ext as? Plug)?.url)
                    } else
                        RouterUtils.jumpByUrl(
                            activity,
                            (ext as? Plug)?.url,
                            false
                        )
                }
            }
            // 商品点击
            10001 -> {
                // If ext is not a ProductBean, the "pro_id" extra is put as null.
                val intent = Intent(getHostActivity(), QmProductActivity::class.java)
                intent.putExtra("pro_id", (ext as? ProductBean)?.id)
                getHostActivity()?.startActivity(intent)
                // Sends the analytics event "50001" after the product screen is started.
                MobclickAgent.onEvent(getHostActivity(), "50001")
            }
            else -> {
            }
        }
    }
}
