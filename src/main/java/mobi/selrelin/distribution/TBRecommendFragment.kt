/*
 * Keeps the selection list's paging and display and shows Taobao rows. Requests send the
 * materialId argument with pageNo and pageSize. The answer's content is passed on, so a null
 * content shows as an empty page. A tap opens the Taobao detail route with the goods' title and
 * click link.
 */
package mobi.selrelin.distribution

import android.os.Bundle
import app.router.RouterUtils
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.api.DistributionApi
import mobi.selrelin.distribution.bean.GoodsInTBK
import mobi.selrelin.distribution.tb.CellSearchProductTBKViewBinder
import mobi.selrelin.net.bean.QMResponseData

/** 淘宝 selection list ("materialId"): the 京东 one with this platform's goods and names. */
@RouteNode(desc = "", path = "/TBRecommendFragment")
class TBRecommendFragment : JDRecommendFragment("tb", "淘宝") {

    override fun registerRecycleView() {
        getAdapter().register(GoodsInTBK::class.java, CellSearchProductTBKViewBinder(this))
    }

    override fun requestPage(api: DistributionApi, page: Int, done: (List<Any>?) -> Unit) {
        val params = hashMapOf("materialId" to (arguments?.getString("materialId") ?: ""),
            "pageNo" to page.toString(), "pageSize" to PAGE_SIZE.toString())
        api.getTBSelection(params).enqueue(answer(done) { it: QMResponseData<List<GoodsInTBK>> -> it.content })
    }

    /** 50002: a Taobao goods row opens the Taobao detail page with its title and link. */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        val item = ext as? GoodsInTBK ?: return
        val bundle = Bundle()
        bundle.putString("title", item.title)
        bundle.putString("url", item.clickUrl)
        // Nothing opens while no host activity is attached.
        mActivity?.let { RouterUtils.openTbkProDetail(it, bundle) }
    }
}
