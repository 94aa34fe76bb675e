/*
 * Shows one order-status tab as a paged list and handles the actions its rows send back.
 * Pull-to-refresh, load-more, onResume and a confirmed receipt each set mPageIndex and call
 * loadData. loadData enqueues a Retrofit call, parses the body on an io thread, and then either
 * replaces the adapter's items for page 1 or appends them. mPageIndex, isLoading, mCall and
 * mDisposable are shared by those paths, and cancelRequest resets them. Posting a review takes two
 * requests: getComment fetches comment data and opens the dialog, then sendComment submits the
 * text and triggers a refresh.
 */
package mobi.selrelin.shop.fragment.ordercenter

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.footer.ClassicsFooter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import mobi.selrelin.alrarix.fragment.LazyViewPagerFragment
import app.util2.UserInfo
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.dialog.QmdCommentDialog
import mobi.selrelin.library.util.ListUtils as CollectionUtils
import app.util.ToastUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.bean.CommentGetBean
import mobi.selrelin.shop.bean.CommentGetNet
import mobi.selrelin.shop.bean.CommentSend
import mobi.selrelin.shop.bean.CommentSendBean
import mobi.selrelin.shop.bean.CommentSendResultBean
import mobi.selrelin.shop.bean.OrderCenterList
import mobi.selrelin.shop.bean.OrderListRootBean
import mobi.selrelin.shop.bean.QmResponseBean
import mobi.selrelin.shop.inteface.OnOrderListRefresh
import mobi.selrelin.shop.item.CellOrderCenterItemViewBinder
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import app.router.RouterUtils
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.HashMap

class QmOrderListFragment @JvmOverloads constructor(private var mPage: Int = -1) : LazyViewPagerFragment(), OnOrderListRefresh, OnItemMultiClickListener {

    private val mAdapter = MultiTypeAdapter()
    /**
     * One-based page number; the list handler reads it to decide between replacing the list (1)
     * and appending (greater than 1).
     */
    private var mPageIndex = 1
    /**
     * Only loadData sets this, so cancelRequest stops the list request but not the confirm or
     * comment requests.
     */
    private var mCall: Call<String>? = null
    private var mDisposable: Disposable? = null

    companion object {
        private val TAG = QmOrderListFragment::class.java.simpleName
        /**
         * Values for mPage; getOrderType has no branch for PAGE_RETURN, so it sends an empty type
         * like PAGE_ALL.
         */
        const val PAGE_ALL = 1 //全部
        const val PAGE_UNPAY = 2 //待付款
        const val PAGE_UNSEND = 3 //待发货
        const val PAGE_UNARRIVE = 4 //待收货
        const val PAGE_UNCOMMENT = 5 //待评价
        const val PAGE_RETURN = 6 //退款/售后

        /**
         * Only decides whether load-more stays enabled; loadData sends the page size as the
         * literal "20", so change both together.
         */
        const val COUNT = 20 //每页请求个数
    }

    //请求评论信息
    private fun getComment(bean: OrderListRootBean) {
        // Precondition: bean.list must be non-null and non-empty, or the !! or [0] below throws
        // before any request is sent; only the first product of the order is used.
        val params = HashMap<String, RequestBody>()
        params["order_id"] = RequestParamsUtil.generateRequestBodyForm(bean.sNo)
        params["user_id"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        params["pid"] = RequestParamsUtil.generateRequestBodyForm(bean.list!![0].p_id)
        params["attribute_id"] = RequestParamsUtil.generateRequestBodyForm(bean.list!![0].sid)
        val api = Net.createApi(ApiService::class.java)
        api?.getCommentGet(params)?.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showToast(getHostActivity(), "网络错误，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // A status other than 1, a null parse or any exception thrown here all end in
                    // the same "network error" toast.
                    val result = GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(response.body()), CommentGetNet::class.java)
                    if (result == null || result.status != 1 || result.commentList.isNullOrEmpty() || bean.list.isNullOrEmpty()) {
                        ToastUtils.showToast(getHostActivity(), "网络错误，请重试")
                        return
                    }
                    val activity = getHostActivity()
                    // The reply can arrive after the host has gone, and a dialog shown on a
                    // finishing activity can fail, so the dialog is skipped without a toast.
                    if (activity == null || activity.isFinishing) {
                        return
                    }
                    val dialog = QmdCommentDialog(activity, R.style.dialog)
                    dialog.setmOnTextSendListener(object : QmdCommentDialog.OnTextSendListener {
                        // An empty message leaves the dialog open with a tip; otherwise only the
                        // first comment entry is sent, and the dialog is passed along.
                        override fun onTextSend(msg: String?, score: String) {
                            if (TextUtils.isEmpty(msg)) {
                                ToastUtils.showTip(getHostActivity(), "评论内容不为空")
                            } else {
                                sendComment(msg!!, bean, result.commentList!![0], dialog, score)
                            }
                        }

                        override fun dismiss() {

                        }
                    })
                    dialog.show()
                    // Returning here skips the error toast placed after the try.
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                ToastUtils.showToast(getHostActivity(), "网络错误，请重试")
            }
        })
    }

    /**
     * Maps the tab to the server's order_type; for example PAGE_UNSEND gives "send", and PAGE_ALL,
     * PAGE_RETURN and -1 all give "".
     */
    private fun getOrderType() = when (mPage) {
        PAGE_ALL -> ""
        PAGE_UNPAY -> "payment"
        PAGE_UNSEND -> "send"
        PAGE_UNARRIVE -> "receipt"
        PAGE_UNCOMMENT -> "evaluate"
        else -> ""
    }

    //确认收货
    private fun makeSureOrder(id: String?){
        val params = HashMap<String, RequestBody>()
        // This endpoint takes the order number under "sNo", while getComment sends it as
        // "order_id".
        params["sNo"] = RequestParamsUtil.generateRequestBodyForm(id)
        val api = Net.createApi(ApiService::class.java)
        api?.confirmOrder(params)?.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showToast("网络异常，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // A status other than 1 shows the same message as a network failure, while a
                    // parse exception is only printed and shows no toast.
                    val result = GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(response.body()), QmResponseBean::class.java)
                    if (result?.status == 1) {
                        ToastUtils.showToast("操作成功")
                        // After confirming, the list is reloaded from page 1 so the order shows its
                        // new state and no page is appended twice.
                        mPageIndex = 1
                        loadData()
                    } else {
                        ToastUtils.showToast("网络异常，请重试")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    //发送评论 go
    private fun sendComment(msg: String, order: OrderListRootBean, bean: CommentGetBean, dialog: Dialog, score: String) {
        // Nullable fields are replaced with empty strings before they reach the constructor; the
        // second argument is always empty, the last is always "0", and the size comes from the
        // order's first product.
        val sendBean = CommentSend(bean.commodityId ?: "", "", msg, score, order.list!![0].size
                ?: "", bean.sid ?: "", order.sNo ?: "", UserInfo.getUserId(), "0")
        val sendList = ArrayList<CommentSend>()
        sendList.add(sendBean)
        // The single entry is wrapped in a list and sent as a JSON body, not as the form parts the
        // other requests use.
        val sendBody = CommentSendBean(sendList)
        val json = Gson().toJson(sendBody)
        val api = Net.createApi(ApiService::class.java)
        api?.submitComment(RequestParamsUtil.generateRequestBodyJson(json))?.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showToast(getHostActivity(), "网络错误，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val result = GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(response.body()), CommentSendResultBean::class.java)
                    if (result?.status != 1) {
                        ToastUtils.showToast(getHostActivity(), "网络错误，请重试")
                    } else {
                        ToastUtils.showToast(getHostActivity(), "发表评论成功")
                        // autoRefresh fires the refresh listener set in initView, which reloads
                        // from page 1. If the view is gone by then, requireView throws, and the
                        // catch turns that into the error toast.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showToast(getHostActivity(), "网络错误，请重试")
                }
            }
        })
    }

    override fun initView() {

        // Needs the inflated view; every later lookup of refreshLayout and mRecyclerView goes
        // through the fragment's view.
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        smartRefreshLayout.setRefreshHeader(ClassicsHeader(getHostActivity()))
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(getHostActivity()))
        smartRefreshLayout.setOnRefreshListener {
            mPageIndex = 1
            loadData()
        }
        // The next page number is set before the request, and the response handler reads it to
        // choose appending.
        smartRefreshLayout.setOnLoadMoreListener {
            mPageIndex += 1
            loadData()
        }

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        // The binder gets this fragment as its listener, so row actions arrive in
        // onBaseItemMultiClick.
        mAdapter.register(OrderListRootBean::class.java,
            CellOrderCenterItemViewBinder(mPage, this@QmOrderListFragment))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    override fun getInflaterId() = R.layout.fragment_order_list

    /**
     * True from the start of loadData until a response or failure arrives; onResume checks it so
     * it does not start a second load over a running one.
     */
    private var isLoading = false

    override fun loadData() {
        isLoading = true
        Log.i("llc_lazy", "loadData " + getOrderType())
        val params = HashMap<String, RequestBody>()
        params["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        // The list request always sends otype "pay"; only order_type changes with the tab.
        params["otype"] = RequestParamsUtil.generateRequestBodyForm("pay")
        params["order_type"] = RequestParamsUtil.generateRequestBodyForm(getOrderType())
        params["page"] = RequestParamsUtil.generateRequestBodyForm(mPageIndex.toString())
        params["count"] = RequestParamsUtil.generateRequestBodyForm("20")
        val api = Net.createApi(ApiService::class.java)
        // Each call replaces the previous reference without cancelling it.
        mCall = api?.getOrderList(params)
        mCall?.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                isLoading = false
                showError()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                isLoading = false
                try{
                    // Decoding and parsing run on the io scheduler and results come back on the
                    // main thread. Errors inside this stream (a body that is null or fails to
                    // decode) show the error state; the catch below only covers building the stream.
                    mDisposable = Observable.create<OrderCenterList> {
                        it.onNext(GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(response.body()),
                            OrderCenterList::class.java))
                        it.onComplete()
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { list ->
                                val smartRefreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                if (smartRefreshLayout != null) {
                                    // Load-more stays on only after a full page; for example 20
                                    // orders enables it and 7 disables it, and a missing list
                                    // counts as 0.
                                    smartRefreshLayout.setEnableLoadMore((list?.order?.size ?: 0) >= COUNT)
                                }
                                // An empty first page shows the empty state, while an empty later
                                // page only stops the footer animation.
                                if (list.order == null || CollectionUtils.isEmpty(list?.order)) {
                                    if (mPageIndex == 1) {
                                        showEmpty()
                                    } else {
                                        smartRefreshLayout?.finishLoadMore()
                                    }
                                } else {
                                    if (mPageIndex == 1) {
                                        smartRefreshLayout?.finishRefresh()
                                        // Page 1 replaces the adapter's items outright, so a
                                        // refresh drops every earlier page.
                                        mAdapter.items = list.order!!
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        smartRefreshLayout?.finishLoadMore()
                                        // Later pages are added to whatever list the adapter holds
                                        // at this point; if that is not a MutableList, nothing is
                                        // added.
                                        val items = mAdapter.items as? MutableList<Any>
                                        items?.addAll(list.order!!)
                                        mAdapter.notifyDataSetChanged()
                                    }
                                    showContent()
                                }

                            }, { showError() }
                        )
                }catch (e: Exception){
                    e.printStackTrace()
                    showError()
                }
            }

        })
    }

    /**
     * extra is the order id for the detail and confirm actions and the whole OrderListRootBean for
     * the review action. The cast of getHostActivity() to Activity throws if there is no host.
     */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, extra: Any?) {

        when (actionType) {
            // Both branches open the detail with showPayWay false, whatever the tab.
            10007, 10008 -> {
                val bundle = Bundle()
                bundle.putString("order_id", extra as? String)
                bundle.putBoolean("showPayWay", false)
                if(mPage == PAGE_UNPAY){
                    RouterUtils.openOrderDetail(getHostActivity() as Activity, bundle)
                } else {
                    RouterUtils.openOrderDetail(getHostActivity() as Activity, bundle)
                }
            }
            // Opens the same detail without putting showPayWay in the bundle.
            10009 -> {
                val bundle = Bundle()
                bundle.putString("order_id", extra as? String)
                RouterUtils.openOrderDetail(getHostActivity() as Activity, bundle)
            }
            // Only shows a local tip; no request is sent.
            10010 -> {
                ToastUtils.showTip(getHostActivity(), "已通知卖家")
            }

            // A null extra still sends the request, with a null order number.
            10011 -> {
                makeSureOrder(extra as? String)
            }

            // A hard cast, so an extra of any other type throws ClassCastException here.
            10012 -> {
                getComment(extra as OrderListRootBean)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads while the fragment is visible and idle, from page 1, as a refresh
        // does.
        if (isFragmentVisible() && !isLoading) {
            mPageIndex = 1
            loadData()
        }
    }

    /**
     * Retrofit reports a cancelled call through onFailure, which clears isLoading and shows the
     * error state. Disposing stops a parse that is still running. The page turned back to loads
     * again from page 1.
     */
    override fun cancelRequest() {
        mCall?.cancel()
        mDisposable?.dispose()
        mPageIndex = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page restored after a recreate is built without its argument, so it takes the saved one.
        mPage = savedInstanceState?.getInt("page", mPage) ?: mPage
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same "page" key that onCreate reads back.
        outState.putInt("page", mPage)
    }

    /**
     * Left empty: loading starts from loadData, not here.
     */
    override fun initData() {
    }

    /**
     * Left empty, so a refresh signalled through OnOrderListRefresh changes nothing in this
     * fragment.
     */
    override fun onDataRefresh() {
    }
}
