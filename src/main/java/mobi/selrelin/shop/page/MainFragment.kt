/*
 * Shows a scrolling notice strip above a paged list whose first page is an entry block followed by
 * products. On the first page, loadData starts the notice request and getData, which combines the
 * entries request and the first product page into a rebuilt mDataList; later pages go through
 * loadProductListMore and are appended. mDataList, mPageIndex and productsListBean are shared by
 * these paths, and refreshView pushes mDataList into the adapter. Row binders report clicks back
 * to onBaseItemMultiClick, which opens product details or routes an entry by its code.
 */
package mobi.selrelin.shop.page

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.router.facade.annotation.RouteNode
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_main.*
import mobi.selrelin.alrarix.fragment.BaseRecycleViewLazyFragment
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.common.router.LiveRouter
import app.router.RouterUtils
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.item.CellCouponProItemViewBinder
import mobi.selrelin.library.item.CellItemViewBinder
import app.util.DisplayUtils
import app.util.ResourceUtils
import mobi.selrelin.library.view.QmTextView
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.qm.model.bean.CouponProItemBean
import mobi.selrelin.qm.model.bean.Item
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.Plug
import mobi.selrelin.shop.bean.PlugsBean
import mobi.selrelin.shop.bean.ProductBean
import mobi.selrelin.shop.bean.ProductsListBean
import mobi.selrelin.shop.bean.SimpleNotice
import mobi.selrelin.shop.bean.SimpleNoticeBean
import mobi.selrelin.shop.item.CellEnterInRecommendViewBinder
import mobi.selrelin.shop.item.CellProductViewBinder
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registered under the router path /MainFragment so it can be created by path lookup.
 */
@RouteNode(desc = "", path = "/MainFragment")
class MainFragment : BaseRecycleViewLazyFragment(), OnItemMultiClickListener {
    companion object {
        const val PDD_ID_1 = 1101
        const val ENTER_ID_1 = 1
        const val ENTER_ID_2 = 2
        const val ENTER_ID_3 = 3
        const val ENTER_ID_4 = 4
        const val ENTER_ID_5 = 5
        /**
         * Page size sent as "count" with every product request, and the threshold for load-more: a
         * page with fewer than 20 products turns further loading off.
         */
        const val COUNT = 20
        /**
         * Opens the notice screen, passing the notice's url under the key "id" and a title
         * carrying the same prefix as the marquee text.
         */
        private fun handleNoticeClick(bean: SimpleNoticeBean, fragment: MainFragment, view: View) {
            val params = Bundle()
            params.putString("id", bean.url)
            params.putString("title", "公告：" + bean.title)
            RouterUtils.openNotice(fragment.mActivity, params)
        }

        /**
         * Rebuilds the list from scratch: the entries bean becomes one row at the top only if it
         * holds at least one plug, then each product of the page is appended. Storing
         * productsListBean here also marks the fragment as loaded for setUserVisibleHint.
         */
        private fun mergeData(fragment: MainFragment, plugsBean: PlugsBean, productsListBean: ProductsListBean): Boolean {
            fragment.mDataList.clear()
            if (!plugsBean.plug.isNullOrEmpty()) {
                fragment.mDataList.add(plugsBean)
            }
            //商品列表
            fragment.productsListBean = productsListBean
            return fragment.mDataList.addAll(productsListBean.prolist)
        }

        /**
         * Load-more is enabled only when the first page came back full, e.g. 20 products enables
         * it and 12 disables it.
         */
        private fun onPlugsLoaded(fragment: MainFragment, productsAdded: Boolean) {
            fragment.refreshLayout.finishRefresh()
            fragment.refreshLayout.setEnableLoadMore((fragment.productsListBean?.prolist?.size ?: 0) >= COUNT)
            fragment.refreshView()
        }

        /**
         * Reached only when the product request fails, because requestPlugs never emits an error.
         */
        private fun onPlugsFailed(fragment: MainFragment, e: Throwable) {
            fragment.refreshLayout.finishRefresh()
            fragment.showErrorView()
        }
    }

    /**
     * Last product page received; null until one arrives, and setUserVisibleHint reads null as not
     * loaded yet.
     */
    private var productsListBean: ProductsListBean? = null
    /**
     * Cancelled in setUserVisibleHint whenever that method does not start a load.
     */
    var mCall: Call<String>? = null//接口调用对象


    /**
     * 入口与第一页商品一起加载
     */
    @SuppressLint("CheckResult")
    private fun getData() {
        // zip emits once, after both requests have produced a value. If the product stream errors,
        // the whole zip errors and the error view shows even when the entries arrived.
        Observable.zip(getEnters(), loadProductList()) { plugs, products ->
            mergeData(this, plugs, products)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onPlugsLoaded(this, it)
                }, {
                    onPlugsFailed(this, it)
                })


    }


    /**
     * 入口查询
     */
    private fun getEnters(): Observable<PlugsBean> {
        // Wraps the callback-style request in an Observable so it can be zipped with the product
        // request.
        return Observable.create<PlugsBean> { requestPlugs(it) }.subscribeOn(Schedulers.io())
    }

    /**
     * Never signals an error: a network failure, a parse exception or an empty plug list all emit
     * an empty PlugsBean, so missing entries do not block the products, and mergeData then leaves
     * out the entry row.
     */
    private fun requestPlugs(emitter: ObservableEmitter<PlugsBean>) {
        val request = Net.createStoreApi(ApiService::class.java).plugs()
        request.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                emitter.onNext(PlugsBean())
                emitter.onComplete()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // The body goes through unicodeToString before Gson parses it into the bean.
                    val bean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        PlugsBean::class.java
                    )
                    if (bean != null && !bean.plug.isNullOrEmpty()) {
                        emitter.onNext(bean)
                        emitter.onComplete()
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                emitter.onNext(PlugsBean())
                emitter.onComplete()
            }
        })
    }
    /**
     * Hides the notice container on failure, on an empty list or on a parse exception; otherwise
     * it fills the container with one full-width marquee line per notice. Retrofit's enqueue
     * callbacks on Android run on the main thread, so views can be touched directly here.
     */
    private fun loadNotice() {
        val request = Net.createStoreApi(ApiService::class.java).notice()
        request.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {

                mNoticeView?.visibility=View.GONE
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val bean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        SimpleNotice::class.java
                    )
                    if (bean != null && !bean.notice.isNullOrEmpty()) {
                        // Clearing first keeps repeated first-page loads from stacking duplicate
                        // notice lines.
                        mNoticeView.removeAllViews()
                        bean.notice?.forEach { item ->
                            val layParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            mNoticeView?.addView(generateNoticeView(item), layParams)
                        }
                        mNoticeView?.visibility=View.VISIBLE
                    } else {
                        mNoticeView?.visibility=View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mNoticeView?.visibility=View.GONE
                }
            }
        })
    }

    /**
     * 商品列表查询
     */
    private fun loadProductList(): Observable<ProductsListBean> {
        return Observable.create<ProductsListBean> { requestProducts(it) }.subscribeOn(Schedulers.io())
    }

    /**
     * Requests category "0", the current mPageIndex and COUNT items. Unlike the entries request, a
     * network failure, a parse exception or an empty list all emit an error, which fails the zip
     * in getData.
     */
    private fun requestProducts(emitter: ObservableEmitter<ProductsListBean>) {
        val map = HashMap<String, RequestBody>()
        map["cid"] = RequestParamsUtil.generateRequestBodyForm("0")
        map["page"] = RequestParamsUtil.generateRequestBodyForm(mPageIndex.toString())
        map["count"] = RequestParamsUtil.generateRequestBodyForm(COUNT.toString())
        val request = Net.createStoreApi(ApiService::class.java).products(map)
        request.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                emitter.onError(t)
                // After onError the emitter is already terminated, so this onComplete has no
                // effect.
                emitter.onComplete()


            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val bean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        ProductsListBean::class.java
                    )
                    if (bean != null && !bean.prolist.isNullOrEmpty()) {
                        emitter.onNext(bean)
                        emitter.onComplete()
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                emitter.onError(Throwable())
                emitter.onComplete()

            }
        })
    }

    /**
     * Used for pages after the first. On page 1 a non-empty result replaces the list; on later
     * pages it is appended and load-more is re-evaluated from that page's size. Failures show the
     * error view on page 1 and only end the load-more spinner otherwise.
     */
    private fun loadProductListMore() {
        val map = HashMap<String, RequestBody>()
        map["cid"] = RequestParamsUtil.generateRequestBodyForm("0")
        map["page"] = RequestParamsUtil.generateRequestBodyForm(mPageIndex.toString())
        map["count"] = RequestParamsUtil.generateRequestBodyForm(COUNT.toString())
        val request = Net.createStoreApi(ApiService::class.java).products(map)
        request.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                if (mPageIndex == 1) {
                    showErrorView()
                } else {
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // productsListBean is replaced even when the parse yields null or an empty
                    // list.
                    productsListBean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        ProductsListBean::class.java
                    )
                    if (mPageIndex == 1) {
                        refreshLayout.finishRefresh()

                        if (!productsListBean?.prolist.isNullOrEmpty()) {
                            mDataList.clear()
                            mDataList.addAll(productsListBean?.prolist!!)
                            refreshView()
                        }
                    } else {
                        refreshLayout.finishLoadMore()

                        // e.g. a final page of 7 products disables load-more, and an empty or
                        // unparsable page also counts as 0.
                        refreshLayout.setEnableLoadMore((productsListBean?.prolist?.size ?: 0) >= COUNT)
                        if (!productsListBean?.prolist.isNullOrEmpty()) {
                            mDataList.addAll(productsListBean?.prolist!!)
                            refreshView()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (mPageIndex == 1) {
                        showErrorView()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }

            }
        })
    }

    /**
     * The adapter is given mDataList itself, then fully redrawn, and the content view replaces any
     * loading or error view.
     */
    private fun refreshView() {
        mAdapter.items = mDataList
        mAdapter.notifyDataSetChanged()
        showContentView()
    }

    /**
     * Each row class gets its own binder, and every binder receives this fragment as its click
     * listener, so row clicks arrive in onBaseItemMultiClick.
     */
    override fun registerRecycleView() {
        mAdapter.register(Item::class.java, CellItemViewBinder(this))
        mAdapter.register(PlugsBean::class.java, CellEnterInRecommendViewBinder(this))
        mAdapter.register(CouponProItemBean::class.java, CellCouponProItemViewBinder(this))
        mAdapter.register(ProductBean::class.java, CellProductViewBinder(this))
    }

    /**
     * Builds one notice line. The marquee scrolls only with single-line text, MARQUEE ellipsizing
     * and isSelected set to true; marqueeRepeatLimit at Int.MAX_VALUE keeps it scrolling.
     * mActivity must be non-null when this runs.
     */
    fun generateNoticeView(notice:SimpleNoticeBean): TextView {
        val textView = QmTextView(mActivity!!)
        textView.setCustomLabel("查看公告详情")
        textView.marqueeRepeatLimit = Int.MAX_VALUE
        textView.isFocusable = true
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        textView.setSingleLine()
        textView.isFocusableInTouchMode = true
        textView.setHorizontallyScrolling(true)
        textView.setSingleLine(true)
        textView.maxLines = 1
        textView.text = "公告：" + notice.title
        textView.isSelected = true
        textView.setTextColor(ResourceUtils.getColor(R.color.color_333333))
        val padding = DisplayUtils.dpToPxDefault(10)
        textView.setPadding(padding, padding, padding, padding)
        // Tapping the line opens that notice through handleNoticeClick.
        textView.setOnClickListener { view -> handleNoticeClick(notice, this, view) }
        return textView
    }

    override fun getUserVisibleHint(): Boolean {
        return super.getUserVisibleHint()
    }

    /**
     * Loads only when the fragment becomes visible and no product page has arrived yet. Every
     * other case, including becoming visible again after a load, cancels mCall if it is set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && productsListBean == null) {
            loadData()//自动加载数据
        } else {
            if (mCall != null) {
                mCall?.cancel()
            }
        }
    }

    /**
     * Page 1 reloads the notices and the combined entries and products; any other page only
     * fetches more products.
     */
    override fun loadData() {
        if (mPageIndex == 1) {
            loadNotice()
            getData()
        } else {
            loadProductListMore()
        }
    }

    /**
     * Action 10001 opens QmProductActivity with the product id as "pro_id" and logs an analytics
     * event. Action 10041 sends a plug whose code is "LIVE" to the live router and any other plug
     * to the URL router. Other action types are ignored, and so are all clicks while mActivity is
     * null.
     */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        if (mActivity == null) return
        if (actionType == 10001) {
            //商品详情
            val intent = Intent(mActivity, QmProductActivity::class.java)
            val item = ext as? ProductBean
            intent.putExtra("pro_id", item?.id)
            mActivity?.startActivity(intent)
            MobclickAgent.onEvent(mActivity, "50001")
        } else if (actionType == 10041) {
            //点击入口
            mActivity?.let { activity ->
                val plug = ext as? Plug
                if (TextUtils.equals(plug?.code, "LIVE")) {
                    LiveRouter.openLive(activity, plug?.url)
                } else {
                    RouterUtils.jumpByUrl(activity, plug?.url, false)
                }
            }
        }
    }

    override fun initData() {

    }

    /**
     * Layout that supplies mNoticeView and refreshLayout through synthetic view access.
     */
    override fun getInflaterId(): Int {
        return R.layout.fragment_main
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
