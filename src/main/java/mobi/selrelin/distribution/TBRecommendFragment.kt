package mobi.selrelin.distribution

import android.os.Bundle
import android.view.View
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import app.util.ToastUtils

/**
 * 淘宝 selection list, opened with the arguments "materialId" and "title". The app has no request for
 * the goods of a selection, so the list stays empty and the empty view is shown.
 */
@RouteNode(desc = "", path = "/TBRecommendFragment")
class TBRecommendFragment : BaseRecommendFragment() {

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
        (getHostActivity() as? ContainRouterActivity)?.title = arguments?.getString("title", "淘宝精选") ?: "淘宝精选"
    }

    override fun getHelp() {
        ToastUtils.showTip(activity, "该界面列表为淘宝的精选商品")
    }

    override fun getSharePath(): String {
        return "pages/distribution/activities/activities?platform=tb&title=" + (arguments?.getString("title") ?: "")
    }

    override fun getShareTitle(): String {
        return arguments?.getString("title") ?: "淘宝精选"
    }
}
