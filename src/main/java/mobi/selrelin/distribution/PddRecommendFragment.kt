/*
 * Keeps the selection list's paging and display and changes only the row binder, the request and
 * the tap. Requests carry the channel argument, the page number and the shared PID. A tap forwards
 * the goods' identifiers, link and price after the coupon to the detail route.
 */
package mobi.selrelin.distribution

import android.os.Bundle
import app.router.RouterUtils
import app.util.MoneyUtils
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.api.DistributionApi
import mobi.selrelin.distribution.bean.pdd.GoodsInPdd
import mobi.selrelin.distribution.bean.pdd.GoodssearchresponsePdd

/** 拼多多 selection list ("channel"): the 京东 one with this platform's goods and names. */
@RouteNode(desc = "", path = "/PddRecommendFragment")
class PddRecommendFragment : JDRecommendFragment("pdd", "拼多多") {

    override fun registerRecycleView() {
        getAdapter().register(GoodsInPdd::class.java, CellSearchProductPddViewBinder(this))
    }

    override fun requestPage(api: DistributionApi, page: Int, done: (List<Any>?) -> Unit) {
        // No page size is sent, but showPage still compares each page with PAGE_SIZE (10) to
        // decide whether load-more stays on.
        val params = hashMapOf("channel" to (arguments?.getString("channel") ?: ""), "page" to page.toString(),
            "pid" to PddSearchFragment.PID)
        // A null goods_search_response becomes an empty list through answer() rather than a
        // failure.
        api.getPddSelection(params).enqueue(answer(done) { it: GoodssearchresponsePdd -> it.goods_search_response?.goods_list })
    }

    /** 50004: a PDD goods row opens the PDD detail page with the search results' arguments. */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        val item = ext as? GoodsInPdd ?: return
        val bundle = Bundle()
        bundle.putString("pid", PddSearchFragment.PID)
        bundle.putString("title", item.goods_name)
        bundle.putString("zs_duo_id", item.zs_duo_id)
        bundle.putString("search_id", item.search_id)
        bundle.putString("goods_sign", item.goods_sign)
        // The coupon discount is subtracted before formatting; for example, 1990 and 500 pass 1490
        // to changeF2Y.
        bundle.putString("price", MoneyUtils.changeF2Y(item.min_group_price - item.coupon_discount))
        bundle.putString("url", item.mobile_url)
        mActivity?.let { RouterUtils.openPddProDetail(it, bundle) }
    }
}
