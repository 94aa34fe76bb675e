/*
 * Shows the comments for one product as a paged recycler list. initData reads the product id from
 * the arguments, and loadData posts it with mPageIndex and COUNT to getComments. The Retrofit
 * callback parses the body into CommentNet and either replaces or extends the inherited mDataList
 * before refreshView pushes it into mAdapter. The callback reads mPageIndex when the response
 * arrives, not the value that was sent, to choose between replacing and appending. A second path,
 * getData → loadCommentList → requestCommentList, wraps the same request in an RxJava Observable
 * and hands the result to onCommentsLoaded or onCommentsLoadError on the main thread.
 */
package mobi.selrelin.shop.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.luojilab.router.facade.annotation.RouteNode
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import mobi.selrelin.library.adapter.OnItemMultiClickListener as BaseItemMultiClickListener

import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel

import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.alrarix.fragment.BaseRecycleViewFragment
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.CommentBean
import mobi.selrelin.shop.bean.CommentNet
import mobi.selrelin.shop.item.CellCommentItemViewBinder

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/CommentListFragment", desc = "")
class CommentListFragment : BaseRecycleViewFragment(), BaseItemMultiClickListener {

    companion object {
        /**
         * Page size sent as "count". A page that returns at least this many comments means more
         * may follow: 20 items passes true to setEnableLoadMore, 19 passes false.
         */
        const val COUNT = 20
    }

    var mCall: Call<String>? = null

    private var mProId: String = ""

    override fun getInflaterId(): Int {
        return R.layout.fragment_main_sub
    }

    override fun getUserVisibleHint(): Boolean {
        return super<BaseRecycleViewFragment>.getUserVisibleHint()
    }

    override fun registerRecycleView() {
        // Each CommentBean row is bound by CellCommentItemViewBinder, which is given this fragment
        // as its click listener.
        mAdapter.register(CommentBean::class.java, CellCommentItemViewBinder(this))
    }

    /**
     * Actions reported here by the item binder have no effect.
     */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
    }

    override fun initData() {
        // A missing or null "pro_id" argument becomes "", and that empty value is still sent as
        // pro_id.
        mProId = arguments?.getString("pro_id", "") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (baseActivity as ContainRouterActivity).setTitle("评论列表")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun loadData() {
        loadProductListMore()
    }

    private fun loadProductListMore() {
        // Every parameter goes as a form part built by generateRequestBodyForm, keyed by the
        // server's field name; page 3 sends "3" and count sends "20".
        val map = HashMap<String, RequestBody>()
        map["pro_id"] = RequestParamsUtil.generateRequestBodyForm(mProId)
        map["page"] = RequestParamsUtil.generateRequestBodyForm(mPageIndex.toString())
        map["count"] = RequestParamsUtil.generateRequestBodyForm(COUNT.toString())
        Net.createStoreApi(ApiService::class.java).getComments(map)
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    // A failure on the first page shows the error view. On later pages the list
                    // already shown is kept, and only finishLoadMore() is called on the refresh layout, while
                    // the page still has its view.
                    if (mPageIndex == 1) {
                        showErrorView()
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val net: CommentNet?
                    try {
                        // Parsing, the view lookup and every list update sit inside the try, so
                        // any exception they raise is handled in the catch below exactly like a
                        // network failure.
                        net = GsonUtils.fromJson<CommentNet>(CatalogueFragmentViewModel.unicodeToString(response.body()), CommentNet::class.java)
                        // requireView throws once the fragment's view is gone. The catch then
                        // finds view null, so a late response changes nothing.
                        val layout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        // The count is 0 when the body parsed to null or has no comments list.
                        val commentsSize = net?.comments?.size ?: 0
                        // Page 1 replaces the list. If page 1 comes back empty, the old items stay
                        // and setEnableLoadMore is not called.
                        if (mPageIndex == 1) {
                            layout.finishRefresh()
                            val commentList = net?.comments
                            if (!commentList.isNullOrEmpty()) {
                                layout.setEnableLoadMore(commentsSize >= COUNT)
                                // Clearing before adding keeps a pull-to-refresh from showing page
                                // 1 twice.
                                mDataList.clear()
                                mDataList.addAll(commentList)
                                refreshView()
                            }
                        } else {
                            layout.finishLoadMore()
                            // On later pages setEnableLoadMore is called even when no comments came back, and
                            // then it gets false.
                            layout.setEnableLoadMore(commentsSize >= COUNT)
                            val commentList = net?.comments
                            if (!commentList.isNullOrEmpty()) {
                                mDataList.addAll(commentList)
                                refreshView()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (mPageIndex == 1) {
                            showErrorView()
                        } else {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        }
                    }
                }
            })
    }

    private fun refreshView() {
        // Called after every change to mDataList. notifyDataSetChanged redraws all rows, and
        // updateEmptyView then runs against the new contents.
        mAdapter.items = mDataList
        mAdapter.notifyDataSetChanged()
        updateEmptyView()
    }

    @SuppressLint("CheckResult")
    private fun getData() {
        // The returned Disposable is not kept, which is what the CheckResult suppression covers.
        loadCommentList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ commentNet ->
                onCommentsLoaded(commentNet)
            }, { err ->
                onCommentsLoadError(err)
            })
    }

    private fun loadCommentList(): Observable<CommentNet> {
        // enqueue is itself asynchronous, so the emitter is driven later from the Retrofit
        // callback thread rather than from the io thread that runs this block.
        return Observable.create<CommentNet> { emitter ->
            requestCommentList(emitter)
        }.subscribeOn(Schedulers.io())
    }

    // An empty or unreadable page ends the stream with an error.
    private fun requestCommentList(emitter: ObservableEmitter<CommentNet>) {
        val queryMap = HashMap<String, RequestBody>()
        queryMap["pro_id"] = RequestParamsUtil.generateRequestBodyForm(mProId)
        queryMap["page"] = RequestParamsUtil.generateRequestBodyForm(mPageIndex.toString())
        queryMap["count"] = RequestParamsUtil.generateRequestBodyForm(COUNT.toString())
        Net.createStoreApi(ApiService::class.java)
            .getComments(queryMap)
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    emitter.onComplete()
                    emitter.onError(t)
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    var net: CommentNet? = null
                    try {
                        net = GsonUtils.fromJson<CommentNet>(CatalogueFragmentViewModel.unicodeToString(response.body()), CommentNet::class.java)
                        // Because this is an error, getData sends an empty page to
                        // onCommentsLoadError, which shows the error view instead of an empty
                        // list.
                        if (net == null || net.comments.isNullOrEmpty()) {
                            emitter.onError(Throwable())
                            emitter.onComplete()
                            return
                        }
                        // Exactly one CommentNet is emitted per successful request, followed by
                        // completion.
                        emitter.onNext(net)
                        emitter.onComplete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emitter.onError(Throwable())
                        emitter.onComplete()
                    }
                }
            })
    }

    /**
     * Unlike the callback path, this appends without clearing and without checking the page
     * number. It calls only finishRefresh, never finishLoadMore, and refreshes the view even when
     * nothing was added.
     */
    private fun onCommentsLoaded(net: CommentNet?) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.finishRefresh()
        val comment = net?.comments
        if (!comment.isNullOrEmpty()) {
            mDataList.addAll(comment)
        }
        refreshView()
    }

    private fun onCommentsLoadError(err: Throwable?) {
        // Any failure, an empty page included, stops the refresh animation and replaces the list
        // with the error view.
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.finishRefresh()
        showErrorView()
    }

}
