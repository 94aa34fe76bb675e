/*
 * Pages through one platform's selection goods and shows them in the inherited list; the
 * constructor supplies the platform code and display name used in titles, tips and share links.
 * loadData records the page index and calls requestPage, which subclasses override per platform to
 * build the query. The enqueued callback hands showPage the goods, an empty list, or null on
 * failure. showPage replaces or appends items and switches load-more. A tap turns the JD goods
 * bean into a CouponProItemBean and routes to the JD detail page.
 */
package mobi.selrelin.distribution

import android.os.Bundle
import android.view.View
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import app.net.Net
import app.router.RouterUtils
import app.util.NumberFormatUtils
import app.util.TimeUtils
import app.util.ToastUtils
import mobi.selrelin.api.DistributionApi
import mobi.selrelin.distribution.bean.GoodsSearchResponseJD
import mobi.selrelin.distribution.bean.JDRecommendBean
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.qm.model.bean.CouponInCouponProItemBean
import mobi.selrelin.qm.model.bean.CouponProItemBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 京东 selection list, opened with the arguments "eliteId" and "title" (拼多多: "channel", 淘宝:
 * "materialId", in the subclasses of the other platforms). It loads the selection's goods page by
 * page; a tap opens the goods' detail page.
 */
@RouteNode(desc = "", path = "/JDRecommendFragment")
open class JDRecommendFragment(private val platform: String = "jd", private val platformName: String = "京东") :
    BaseRecommendFragment(), OnItemMultiClickListener {

    override fun registerRecycleView() {
        getAdapter().register(JDRecommendBean::class.java, CellSearchProductJDViewBinder(this))
    }

    override fun initData() {
    }

    override fun loadData() {
        // Copied before the async call, so the answer is shown as the page that was requested even
        // if mPageIndex changes before it arrives.
        val page = mPageIndex
        requestPage(Net.createApi(DistributionApi::class.java), page) { showPage(page, it) }
    }

    /** Requests one page (from 1) of this selection's goods; done gets them, or null on failure. */
    open fun requestPage(api: DistributionApi, page: Int, done: (List<Any>?) -> Unit) {
        // A missing eliteId argument is sent as an empty string rather than left out.
        val params = hashMapOf("eliteId" to (arguments?.getString("eliteId") ?: ""),
            "pageIndex" to page.toString(), "pageSize" to PAGE_SIZE.toString())
        // The lambda picks the goods list out of the JD answer, and its parameter type fixes T for
        // answer().
        api.getJDSelection(params).enqueue(answer(done) { it: GoodsSearchResponseJD -> it.content })
    }

    /** A callback handing the goods that [goods] reads from the answer to done (null on failure). */
    fun <T> answer(done: (List<Any>?) -> Unit, goods: (T) -> List<Any>?): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // There are three outcomes: a failed status or an empty body gives null, a body
            // without goods gives an empty list, and otherwise the goods are passed. For example,
            // a 200 answer whose content is null yields emptyList(), so the page shows empty
            // instead of failing.
            done(if (response.isSuccessful && body != null) goods(body) ?: emptyList() else null)
        }

        // Network errors and responses that cannot be converted both arrive here and are reported
        // as null.
        override fun onFailure(call: Call<T>, t: Throwable) = done(null)
    }

    /** Page 1 replaces the list, later pages append; load-more stays on while pages come back full. */
    private fun showPage(page: Int, goods: List<Any>?) {
        // The answer can arrive after the fragment is detached, when updating its views would
        // fail, so it is dropped.
        if (!isAdded) return
        if (goods == null) {
            failLoad()
            return
        }
        // Clearing only for page 1 makes a refresh replace the list, while later pages append to
        // it.
        if (page == 1) getItems().clear()
        getItems().addAll(goods)
        getAdapter().items = getItems()
        getAdapter().notifyDataSetChanged()
        // A full page suggests more may follow: 10 goods keep load-more on, while 7 turn it off. A
        // total that is an exact multiple of 10 costs one more request, which returns empty.
        getRefreshLayout()?.setEnableLoadMore(goods.size >= PAGE_SIZE)
        finishLoad()
        // Checked after finishing the load: an empty first page shows the empty state, while an
        // empty later page keeps the existing items.
        if (getItems().isEmpty()) showEmpty()
    }

    /** 50003: a JD goods row, opened as the JD search results open it. */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        val bean = ext as? JDRecommendBean ?: return
        // Only the first coupon is used; with none, the item carries no coupon.
        val coupon = bean.couponInfo?.couponList?.firstOrNull()
        val item = CouponProItemBean(bean.skuName, bean.imageInfo?.imageList?.firstOrNull()?.url,
            NumberFormatUtils.formatCompactCount(bean.inOrderCount30Days) ?: "0",
            bean.priceInfo?.price, bean.priceInfo?.lowestCouponPrice, sourceId = bean.skuId,
            couponInCouponProItemBean = coupon?.let {
                // A missing start or end time is formatted from 0L.
                CouponInCouponProItemBean("", it.discount.toString(), TimeUtils.formatDateMinute(it.getStartTime ?: 0L),
                    TimeUtils.formatDateMinute(it.getEndTime ?: 0L), it.link.toString(), condition = it.quota.toString())
            })
        val bundle = Bundle()
        bundle.putParcelable("CouponProItemBean", item)
        RouterUtils.openJdProDetail(mActivity, bundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After the base setup, only a ContainRouterActivity host gets the title, which falls back
        // to the platform name followed by 精选 when no title argument is given.
        super.onViewCreated(view, savedInstanceState)
        (getHostActivity() as? ContainRouterActivity)?.title = arguments?.getString("title", "${platformName}精选") ?: "${platformName}精选"
    }

    override fun getHelp() {
        ToastUtils.showTip(activity, "该界面列表为${platformName}的精选商品")
    }

    override fun getSharePath(): String {
        // The constructor's platform code selects the platform in the shared activities page path.
        return "pages/distribution/activities/activities?platform=$platform&title=" + (arguments?.getString("title") ?: "")
    }

    override fun getShareTitle(): String {
        return arguments?.getString("title") ?: "${platformName}精选"
    }

    companion object {
        /** Goods per page; a shorter page is the last. */
        const val PAGE_SIZE = 10
    }
}
