package mobi.selrelin.distribution

import android.os.Bundle
import android.view.View
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import app.util.ToastUtils

/**
 * 京东 selection list, opened with the arguments "eliteId" and "title" (拼多多: "channel", 淘宝:
 * "materialId", in the subclasses of the other platforms). The app has no request for
 * the goods of a selection, so the list stays empty and the empty view is shown.
 */
@RouteNode(desc = "", path = "/JDRecommendFragment")
open class JDRecommendFragment(private val platform: String = "jd", private val platformName: String = "京东") :
    BaseRecommendFragment() {

    override fun registerRecycleView() {
    }

    override fun initData() {
    }

    override fun loadData() {
        getRefreshLayout()?.finishRefresh()
        getRefreshLayout()?.finishLoadMore()
        getRefreshLayout()?.setEnableLoadMore(false)
        showEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getHostActivity() as? ContainRouterActivity)?.title = arguments?.getString("title", "${platformName}精选") ?: "${platformName}精选"
    }

    override fun getHelp() {
        ToastUtils.showTip(activity, "该界面列表为${platformName}的精选商品")
    }

    override fun getSharePath(): String {
        return "pages/distribution/activities/activities?platform=$platform&title=" + (arguments?.getString("title") ?: "")
    }

    override fun getShareTitle(): String {
        return arguments?.getString("title") ?: "${platformName}精选"
    }
}
