/*
 * Searches goods for a keyword and shows them in a paged, sortable list with pull-to-refresh and
 * load-more. Each search runs in two steps. First, doSearch sends the keyword to AipNlpManager on
 * an io thread to get a corrected query. Then doSearchNet, back on the main thread, posts a form
 * with the keyword, page, sort type and PID through PddSearchApi. The UI listeners and the network
 * callbacks share mPageIndex, mSortType and mKeyWord, and the page and sort are read only when the
 * form is built. Page 1 replaces mListData and later pages append to it.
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

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.kingja.loadsir.core.LoadSir

import kotlinx.android.synthetic.main.fragment_search_of_pdd.*

import mobi.selrelin.api.PddSearchApi
import app.router.RouterUtils
import app.router.StringUtils
import app.util.MoneyUtils
import mobi.selrelin.distribution.bean.pdd.GoodsInPdd
import mobi.selrelin.distribution.bean.pdd.GoodssearchresponsePdd
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.nlp.AipNlpManager
import mobi.selrelin.library.util.ListUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnItemMultiClickListener so the row binder registered in initView can report taps
 * back through onBaseItemMultiClick.
 */
class PddSearchFragment : BaseSearchFragment(), OnItemMultiClickListener {
    companion object {
        /**
         * Sent as the pid field of every search and put into the detail Bundle.
         */
        const val PID = "YOUR_PDD_PID"
        /**
         * The sort constants are stored in mSortType and sent unchanged as the sort_type form
         * field.
         */
        const val sort_type_default = 0
        const val sort_type_sales = 6
        const val sort_type_coupon = 8
        const val sort_type_price_asc = 3
        const val sort_type_price_desc = 4

        /**
         * A page with fewer goods than this turns load-more off: a reply of 7 goods disables it,
         * and 10 or more keeps it on.
         */
        private var pageCount = 10
    }

    private var mSortType = sort_type_default
    private val mAdapter = MultiTypeAdapter()
    private var mPageIndex = 1
    private var mListData: MutableList<Any> = ArrayList()
    /**
     * The last keyword given to doSearch, before correction; setUserVisibleHint compares against
     * it to skip repeat searches.
     */
    private var mKeyWord: String? = ""

    override fun getInflaterId(): Int {
        return R.layout.fragment_search_of_pdd
    }

    override fun initView() {
        refreshLayout_goods.setRefreshHeader(ClassicsHeader(mActivity))
        refreshLayout_goods.setRefreshFooter(ClassicsFooter(mActivity))
        // Refresh passes false, so no loading view is shown and the page reset here has to be done
        // by hand; that reset makes the reply replace the list.
        refreshLayout_goods.setOnRefreshListener {
            mPageIndex = 1
            doSearch((mActivity as? BaseSearchFragment.SearchViewListener)?.getKeyWord() ?: "", false)
        }
        refreshLayout_goods.setOnLoadMoreListener {
            // The page is advanced before the request, and doSearchNet reads mPageIndex when it
            // builds the form, so this call fetches the next page. No loading view is shown, so
            // the index is not reset; a page that fails or comes back empty steps it back.
            mPageIndex++
            doSearch((mActivity as? BaseSearchFragment.SearchViewListener)?.getKeyWord() ?: "", false)
        }

        sort_4.setOnClickListener {
            priceClick()
        }

        sortView.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.sort_1 -> {
                    // Resetting the page after doSearch still reaches this request, because the
                    // two-argument doSearch builds no form itself and doSearchNet runs only after
                    // the io-thread correction step posts back to the main thread.
                    mSortType = sort_type_default
                    doSearch((mActivity as? BaseSearchFragment.SearchViewListener)?.getKeyWord() ?: "")
                    mPageIndex = 1
                }

                R.id.sort_2 -> {
                    mSortType = sort_type_sales
                    doSearch((mActivity as? BaseSearchFragment.SearchViewListener)?.getKeyWord() ?: "")
                    mPageIndex = 1
                }

                R.id.sort_3 -> {
                    mSortType = sort_type_coupon
                    doSearch((mActivity as? BaseSearchFragment.SearchViewListener)?.getKeyWord() ?: "")
                    mPageIndex = 1
                }
            }
        }

        // Rows of type GoodsInPdd are bound with this fragment as their click listener, which
        // routes taps to onBaseItemMultiClick.
        mAdapter.register(GoodsInPdd::class.java, CellSearchProductPddViewBinder(this))

        mRecycleView.layoutManager = LinearLayoutManager(mActivity)

        mRecycleView.adapter = mAdapter
    }

    // Toggles between the two price sort orders; any other sort switches to sort_type_price_asc.
    private fun priceClick() {
        if (mSortType == sort_type_price_asc || mSortType == sort_type_price_desc) {
            mSortType = if (mSortType == sort_type_price_asc) {
                sort_type_price_desc
            } else {
                sort_type_price_asc
            }
            doSearch((mActivity as? BaseSearchFragment.SearchViewListener)?.getKeyWord() ?: "")
            mPageIndex = 1
        } else {
            mSortType = sort_type_price_asc
            doSearch((mActivity as? BaseSearchFragment.SearchViewListener)?.getKeyWord() ?: "")
            mPageIndex = 1
        }
    }

    override fun initData() {
    }

    override fun loadData() {

    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        // Only this action type is handled; all others are ignored.
        if (actionType == 50004) {
            val bundle = Bundle()
            bundle.putString("pid", PID)
            // When ext is not a GoodsInPdd, every item field below is stored as null, but the
            // route still opens.
            val item = ext as? GoodsInPdd
            bundle.putString("title", item?.goods_name)
            bundle.putString("zs_duo_id", item?.zs_duo_id?.toString())
            bundle.putString("search_id", item?.search_id)
            bundle.putString("goods_sign", item?.goods_sign)
            // The price after the coupon is computed before conversion, so a min_group_price of
            // 2990 with a coupon_discount of 500 passes 2490 to changeF2Y.
            bundle.putString("price", item?.let { MoneyUtils.changeF2Y(it.min_group_price - it.coupon_discount) })
            bundle.putString("url", item?.mobile_url)
            mActivity?.let {
                RouterUtils.openPddProDetail(it, bundle)
            }
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search_of_pdd, container, false)
        // LoadSir wraps content_root with an empty retry callback, and attachStatusLayout hands
        // the wrapper to the base class.
        val statusLayout = LoadSir.getDefault().register(view.findViewById<View>(R.id.content_root)) { }
        attachStatusLayout(statusLayout)
        return view
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // A search runs only when the page becomes visible with a keyword different from the
            // stored one. If the activity is not a SearchViewListener, the keyword is null, it
            // gets stored, and doSearch("") returns at once.
            if (!TextUtils.equals(mKeyWord, (mActivity as? BaseSearchFragment.SearchViewListener)?.getKeyWord())) {
                mKeyWord = (mActivity as? BaseSearchFragment.SearchViewListener)?.getKeyWord()
                doSearch(mKeyWord ?: "")
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun doSearch(keyword: String, showLoadingView: Boolean) {
        // The keyword is stored even when it is empty, before the early return.
        mKeyWord = keyword
        if (TextUtils.isEmpty(mKeyWord)) {
            return
        }
        // Only a search that shows the loading view resets the page here; refresh and load-more
        // manage mPageIndex themselves.
        if (showLoadingView) {
            mPageIndex = 1
            showLoading()
        }
        // Ask the NLP service for a corrected query; fall back to the original keyword on error.
        Observable.create<String> { emitter ->
            val options = HashMap<String, Any>()
            // This is a blocking call made on the io thread. Any exception thrown inside create
            // reaches the error handler, which searches with the original keyword.
            val response = AipNlpManager.getInstance().ecnet(keyword, options)
            val jsonObject = response.opt("item")
            val replaceQuery = if (jsonObject is JSONObject) {
                jsonObject.opt("correct_query")
            } else {
                null
            }
            val replaceKeyword: String? = if (replaceQuery is String) {
                replaceQuery
            } else {
                null
            }
            // Without an item object, or without a string correct_query inside it, the original
            // keyword is emitted unchanged.
            emitter.onNext(replaceKeyword ?: keyword)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            doSearchNet(it)
                        },
                        {
                            doSearchNet(keyword)
                        },
                )
    }

    override fun doSearchNet(keyword: String) {
        (mActivity as? BaseSearchFragment.SearchViewListener)?.hideKeyBoard()
        // Each field is sent as a form RequestBody part. The page is read from mPageIndex at this
        // moment, so earlier increments or resets decide which page is fetched.
        val map = hashMapOf<String, RequestBody>()
        map["keyword"] = RequestParamsUtil.generateRequestBodyForm(keyword)
        map["page"] = RequestParamsUtil.generateRequestBodyForm(mPageIndex.toString())
        map["sort_type"] = RequestParamsUtil.generateRequestBodyForm(mSortType.toString())
        map["pid"] = RequestParamsUtil.generateRequestBodyForm(PID)
        Net.createStoreApi(PddSearchApi::class.java)
                .searchGoods(map)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        // The reply can arrive after the fragment is detached. The synthetic view
                        // references below need it to be added.
                        if (!isAdded) {
                            return
                        }
                        if (response.isSuccessful) {
                            // Unicode escapes in the raw string are converted before Gson parses
                            // it, and a null result falls through to the empty handling.
                            val body = GsonUtils.fromJson(StringUtils.unicodeToString(response.body()), GoodssearchresponsePdd::class.java)
                            if (!ListUtils.isEmpty(body?.goods_search_response?.goods_list)) {
                                refreshLayout_goods.setEnableLoadMore(body?.goods_search_response?.goods_list!!.size >= pageCount)
                                if (mPageIndex == 1) {
                                    mListData.clear()
                                    mListData.addAll(body?.goods_search_response?.goods_list!!)
                                    // The adapter is given the same mListData instance each time,
                                    // so clearing or appending to it changes what is shown.
                                    mAdapter.items = mListData
                                    mAdapter.notifyDataSetChanged()
                                    refreshLayout_goods.finishRefresh()
                                    // Announce the first result to accessibility services.
                                    mRecycleView.postDelayed({
                                        // The check is repeated because the fragment can be
                                        // detached during the 200 ms delay.
                                        if (isAdded) {
                                            mRecycleView.getChildAt(0)?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                                        }
                                    }, 200)
                                    // Only a successful first page reports onDataLoaded; appended
                                    // pages do not.
                                    onDataLoaded()
                                } else {
                                    refreshLayout_goods.finishLoadMore()
                                    mListData.addAll(body?.goods_search_response?.goods_list!!)
                                    mAdapter.items = mListData
                                    mAdapter.notifyDataSetChanged()
                                }
                                return
                            }
                        }
                        // An empty or failed first page replaces the old rows with the empty
                        // view. An empty or failed later page leaves the list already shown in place,
                        // and the next load-more asks for that page again.
                        if (mPageIndex == 1) {
                            // Clearing before notifying removes the rows of the previous search,
                            // so the empty view below is shown over an empty list.
                            mListData.clear()
                            mAdapter.notifyDataSetChanged()
                            refreshLayout_goods.finishRefresh()
                        } else {
                            mPageIndex--
                            refreshLayout_goods.finishLoadMore()
                        }
                        // After a failed later page the list usually still holds rows, so the
                        // empty view shows only when nothing was ever loaded.
                        if (ListUtils.isEmpty(mListData)) {
                            showEmptyView()
                        }
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        if (!isAdded) {
                            return
                        }
                        // The callback does not track whether a refresh or a load-more was
                        // running, so it finishes both.
                        onLoadFailed()
                        refreshLayout_goods.finishRefresh()
                        refreshLayout_goods.finishLoadMore()
                        // The page never drops below 1. A failed later page is fetched again on
                        // the next load-more.
                        if (mPageIndex > 1) {
                            mPageIndex--
                        }
                        if (ListUtils.isEmpty(mListData)) {
                            showEmptyView()
                        }
                    }
                })
    }
}
