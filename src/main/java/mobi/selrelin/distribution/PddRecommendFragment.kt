package mobi.selrelin.distribution

import android.os.Bundle
import android.view.View
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import app.util.ToastUtils

/**
 * 拼多多 selection list, opened with the arguments "channel" and "title". The app has no request for
 * the goods of a selection, so the list stays empty and the empty view is shown.
 */
@RouteNode(desc = "", path = "/PddRecommendFragment")
class PddRecommendFragment : BaseRecommendFragment() {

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
        (getHostActivity() as? ContainRouterActivity)?.title = arguments?.getString("title", "拼多多精选") ?: "拼多多精选"
    }

    override fun getHelp() {
        ToastUtils.showTip(activity, "该界面列表为拼多多的精选商品")
    }

    override fun getSharePath(): String {
        return "pages/distribution/activities/activities?platform=pdd&title=" + (arguments?.getString("title") ?: "")
    }

    override fun getShareTitle(): String {
        return arguments?.getString("title") ?: "拼多多精选"
    }
}
