/*
 * Searches goods by keyword and shows the results as a paged list with pull-to-refresh and
 * load-more. doSearch first runs the keyword through AipNlpManager's correction on an IO thread,
 * then doSearchNet posts a form request built from the corrected keyword, pageIndex, pageSize and
 * the current sort. The response either replaces listData (page 1) or appends to it, and the
 * adapter renders it. pageIndex, listData, sortKey, sortOrder and lastKeyword are shared by the
 * refresh, sort, visibility and network callbacks. Tapping a row converts it to a
 * CouponProItemBean and opens the detail page.
 */
package mobi.selrelin.distribution

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import io.reactivex.Observable
import com.kingja.loadsir.core.LoadSir
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_search_of_jd.*
import mobi.selrelin.api.DistributionApi
import app.router.RouterUtils
import app.router.StringUtils
import mobi.selrelin.distribution.bean.GoodsSearchResponseJD
import mobi.selrelin.distribution.bean.JDRecommendBean
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.nlp.AipNlpManager
import mobi.selrelin.library.util.ListUtils
import app.util.NumberFormatUtils
import app.util.TimeUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.qm.model.bean.CouponInCouponProItemBean
import mobi.selrelin.qm.model.bean.CouponProItemBean
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 京东好物搜索Fragment
 */
class JDSearchFragment : BaseSearchFragment(), OnItemMultiClickListener {

    /**
     * Only JDRecommendBean rows are registered, so listData must hold only those items.
     */
    private val adapter = MultiTypeAdapter()
    /**
     * One-based page number that doSearchNet sends. It is reset to 1 for new searches and refresh,
     * raised by load-more, and stepped back when a later page fails or comes back empty.
     */
    private var pageIndex = 1
    /**
     * Holds every page loaded so far. The same list is handed to adapter.items, so appending here
     * plus notifyDataSetChanged updates the rows.
     */
    private val listData = ArrayList<Any>()
    /**
     * Holds sort_type_order, sort_type_price_asc or sort_type_price_desc. doSearchNet reduces it
     * to the name the API expects, and sortOrder carries the direction.
     */
    private var sortKey = sort_type_order
    private var sortOrder = sort_desc
    /**
     * Last keyword searched. setUserVisibleHint compares against it so that showing the tab again
     * does not repeat the same search.
     */
    private var lastKeyword: String? = ""

    companion object {
        /**
         * Substring of both price keys; doSearchNet's contains check maps either of them to this
         * value.
         */
        const val sort_type_price = "price"
        const val sort_type_price_asc = "price_asc"
        const val sort_type_price_desc = "price_desc"
        const val sort_type_order = "inOrderCount30Days"
        const val sort_asc = "asc"
        const val sort_desc = "desc"
        /**
         * A page with at least this many items keeps load-more enabled; a shorter page disables
         * it.
         */
        private const val pageSize = 20
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search_of_jd, container, false)
        // Wraps content_root so showLoading and showEmptyView have a container. The reload
        // callback is empty.
        loadService = LoadSir.getDefault().register(view.findViewById<View>(R.id.content_root)) { }
        return view
    }

    override fun getInflaterId(): Int {
        return R.layout.fragment_search_of_jd
    }

    override fun initData() {
    }

    override fun loadData() {
    }

    override fun initView() {
        refreshLayout_goods.apply {
            setRefreshHeader(ClassicsHeader(mActivity))
            setRefreshFooter(ClassicsFooter(mActivity))
            // Refresh goes back to page 1 and load-more moves to the next page (stepped back when
            // that page fails or comes back empty). Both pass false, so no loading view is shown
            // over the list.
            setOnRefreshListener {
                pageIndex = 1
                doSearch((mActivity as? SearchViewListener)?.getKeyWord() ?: "", false)
            }
            setOnLoadMoreListener {
                pageIndex++
                doSearch((mActivity as? SearchViewListener)?.getKeyWord() ?: "", false)
            }
        }
        // Toggles the price sort. Starting from the order sort, taps give price_asc, then
        // price_desc, then price_asc again.
        sort_2.setOnClickListener {
            when (sortKey) {
                sort_type_price_asc -> {
                    // 价格升序 -> 价格降序
                    sortKey = sort_type_price_desc
                    sortOrder = sort_desc
                    doSearch((mActivity as? SearchViewListener)?.getKeyWord() ?: "")
                    // The request reads pageIndex in doSearchNet, which runs only after the
                    // asynchronous correction step, so resetting it after the call still takes
                    // effect for this search.
                    pageIndex = 1
                }
                sort_type_price_desc -> {
                    // 价格降序 -> 价格升序
                    sortKey = sort_type_price_asc
                    sortOrder = sort_asc
                    doSearch((mActivity as? SearchViewListener)?.getKeyWord() ?: "")
                    pageIndex = 1
                }
                else -> {
                    // 其他排序 -> 价格升序
                    sortKey = sort_type_price_asc
                    sortOrder = sort_asc
                    doSearch((mActivity as? SearchViewListener)?.getKeyWord() ?: "")
                    pageIndex = 1
                }
            }
        }
        // Only sort_1 is handled: it returns to descending 30-day order count. Other checked ids
        // are ignored here.
        sortView.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.sort_1 -> {
                    sortKey = sort_type_order
                    sortOrder = sort_desc
                    doSearch((mActivity as? SearchViewListener)?.getKeyWord() ?: "")
                    pageIndex = 1
                }
            }
        }
        // The binder gets this fragment so row taps come back through onBaseItemMultiClick.
        adapter.register(JDRecommendBean::class.java, CellSearchProductJDViewBinder(this))
        mRecycleView.layoutManager = LinearLayoutManager(mActivity)
        mRecycleView.adapter = adapter
    }

    /**
     * Action 50003 opens the product detail with the tapped bean converted. Other action types do
     * nothing.
     */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        when (actionType) {
            // 打开商品详情
            50003 -> {
                val bean = ext as JDRecommendBean
                val bundle = Bundle()
                bundle.putParcelable("CouponProItemBean", convert(bean))
                RouterUtils.openJdProDetail(mActivity, bundle)
            }
        }
    }

    /**
     * Only the first coupon in couponList is used. With no coupons, the dates, link and condition
     * are empty and count is "0", and a count of "0" makes the coupon field null. The image URL is
     * the first in imageList, or empty.
     */
    private fun convert(bean: JDRecommendBean): CouponProItemBean {
        val couponInfoItem = bean.couponInfo?.couponList
        val gmtStart = if (!couponInfoItem.isNullOrEmpty()) TimeUtils.formatDateMinute(couponInfoItem!![0].getStartTime ?: 0L) else ""
        val gmtEnd = if (!couponInfoItem.isNullOrEmpty()) TimeUtils.formatDateMinute(couponInfoItem!![0].getEndTime ?: 0L) else ""
        val count = if(!couponInfoItem.isNullOrEmpty()) couponInfoItem!![0].discount.toString() else "0"
        val condition = if(!couponInfoItem.isNullOrEmpty()) couponInfoItem!![0].quota.toString() else ""
        val link = if(!couponInfoItem.isNullOrEmpty()) couponInfoItem!![0].link.toString() else ""
        val coupon = CouponInCouponProItemBean("", count, gmtStart, gmtEnd, link, condition = condition)
        val url = if (!bean.imageInfo?.imageList.isNullOrEmpty()) bean.imageInfo?.imageList?.get(0)?.url else ""
        return CouponProItemBean(
                bean.skuName,
                url,
                NumberFormatUtils.formatCompactCount(bean.inOrderCount30Days) ?: "0",
                bean.priceInfo?.price,
                bean.priceInfo?.lowestCouponPrice,
                sourceId = bean.skuId,
                couponInCouponProItemBean = if (coupon.count == "0") null else coupon)
    }

    /**
     * Builds multipart form fields from the keyword, the current pageIndex, pageSize and the sort.
     * The result goes to onResponse on success or to onFailure on a transport error.
     */
    override fun doSearchNet(keyword: String) {
        (mActivity as? SearchViewListener)?.hideKeyBoard()
        val map = HashMap<String, RequestBody>()
        map["keyword"] = RequestParamsUtil.generateRequestBodyForm(keyword)
        map["pageIndex"] = RequestParamsUtil.generateRequestBodyForm(pageIndex.toString())
        map["pageSize"] = RequestParamsUtil.generateRequestBodyForm(pageSize.toString())
        // 将排序键转换为京东API需要的格式：price / inOrderCount30Days
        val apiSortName = when {
            sortKey.contains(sort_type_price) -> sort_type_price
            else -> sort_type_order
        }
        map["sortName"] = RequestParamsUtil.generateRequestBodyForm(apiSortName)
        map["sort"] = RequestParamsUtil.generateRequestBodyForm(sortOrder)
        val call = Net.createApi(DistributionApi::class.java).searchJDGoods(map)
        call.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                // The callback can arrive after the fragment is detached. Returning here avoids
                // touching its views.
                if (!isAdded) {
                    return
                }
                if (response.isSuccessful) {
                    // The body has its unicode escapes converted before Gson parses it.
                    val result =
                        GsonUtils.fromJson(
                            StringUtils.unicodeToString(response.body()),
                            GoodsSearchResponseJD::class.java
                        )
                    if (!ListUtils.isEmpty(result?.content)) {
                        // Example: 20 items with pageSize 20 keep load-more on, while 13 items
                        // turn it off because no further page is expected.
                        refreshLayout_goods.setEnableLoadMore(result?.content!!.size >= pageSize)
                        // Page 1 replaces whatever an earlier search or sort had loaded.
                        if (pageIndex == 1) {
                            listData.clear()
                            listData.addAll(result?.content!!)
                            adapter.items = listData
                            adapter.notifyDataSetChanged()
                            refreshLayout_goods.finishRefresh()
                            // The 200 ms delay gives the RecyclerView time to lay out.
                            // getChildAt(0) is null if no row is attached yet, and then nothing is
                            // sent.
                            mRecycleView.postDelayed({
                                // 首次搜索成功后，自动选中第一个搜索项
                                val child = mRecycleView.getChildAt(0)
                                child?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                            }, 200)
                            onDataLoaded()
                        } else {
                            refreshLayout_goods.finishLoadMore()
                            listData.addAll(result?.content!!)
                            adapter.items = listData
                            adapter.notifyDataSetChanged()
                        }
                        // Returning here skips the empty-result handling below, which is only for
                        // an empty or unsuccessful response.
                        return
                    }
                }
                // An empty or failed first page replaces the old rows with the empty view. A later
                // page that comes back empty leaves the existing items in place, and the next
                // load-more asks for it again.
                if (pageIndex == 1) {
                    listData.clear()
                    adapter.notifyDataSetChanged()
                    refreshLayout_goods.finishRefresh()
                } else {
                    pageIndex--
                    refreshLayout_goods.finishLoadMore()
                }
                // The empty view is shown only when no rows remain.
                if (ListUtils.isEmpty(listData)) {
                    showEmptyView()
                }
            }

            // It is not known whether the request came from refresh or load-more, so both
            // indicators are finished. The page is stepped back only above 1, so pageIndex never
            // drops below 1.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                if (!isAdded) {
                    return
                }
                hideLoadingView()
                refreshLayout_goods.finishRefresh()
                refreshLayout_goods.finishLoadMore()
                if (pageIndex > 1) {
                    pageIndex--
                }
                if (ListUtils.isEmpty(listData)) {
                    showEmptyView()
                }
            }
        })
    }

    /**
     * When the tab becomes visible it searches again only if the activity's keyword differs from
     * lastKeyword. TextUtils.equals treats two nulls as equal. Example: lastKeyword "" and keyword
     * "phone" trigger a search.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!TextUtils.equals(lastKeyword, (mActivity as? SearchViewListener)?.getKeyWord())) {
                lastKeyword = (mActivity as? SearchViewListener)?.getKeyWord()
                doSearch(lastKeyword ?: "")
            }
        }
    }

    /**
     * lastKeyword is stored even for an empty keyword, which then returns without a request.
     * Callers passing showLoadingView true get page 1 and the loading view; refresh and load-more
     * pass false and keep their own pageIndex.
     */
    @SuppressLint("CheckResult")
    override fun doSearch(keyword: String, showLoadingView: Boolean) {
        lastKeyword = keyword
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        if (showLoadingView) {
            pageIndex = 1
            showLoading()
        }
        // Correction runs on the IO thread. If the result has item.correct_query as a string, that
        // text is searched instead of the typed keyword; otherwise the keyword is used unchanged.
        // The result is observed on the main thread because doSearchNet touches views.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            val options = HashMap<String, Any>()
            val correction = AipNlpManager.getInstance().ecnet(keyword, options)
            val item = correction.opt("item") as? JSONObject
            val correctQuery = item?.opt("correct_query")
            if (correctQuery is String) {
                emitter.onNext(correctQuery)
            } else {
                emitter.onNext(keyword)
            }
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                doSearchNet(it)
            }, {
                // If correction throws, the original keyword is searched, so a correction error
                // never blocks the search.
                doSearchNet(keyword)
            })
    }

}
