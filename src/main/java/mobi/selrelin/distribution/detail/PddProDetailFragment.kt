/*
 * Keeps no field. initView reads price, url and title straight from the arguments and
 * getShareTitle reads title again, so initData has nothing to do. The open button passes url to
 * the companion launcher. The companion also opens a resource's short link and reports the outcome
 * through CallBack, and it opens the recommend list with channel and title.
 */
package mobi.selrelin.distribution.detail

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.router.RouterUtils
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.distribution.BaseProDetailFragment
import mobi.selrelin.distribution.R
import mobi.selrelin.distribution.bean.DistributionBean
import mobi.selrelin.library.callback.CallBack

/**
 * PDD goods detail (arguments "pid", "title", "zs_duo_id", "search_id", "goods_sign", "price",
 * "url"). The PDD app / affiliate SDK is not available, so links are opened in the in-app web page
 * (CommonWebActivity).
 */
@RouteNode(desc = "", path = "/PddProDetailFragment")
class PddProDetailFragment : BaseProDetailFragment() {

    override fun getInflaterId(): Int = R.layout.view_affiliate_detail

    override fun initData() {}

    override fun initView() {
        val price = arguments?.getString("price")
        val url = arguments?.getString("url")
        getCachedView(R.id.affiliate_title)?.let { (it as TextView).text = arguments?.getString("title") }
        // An empty or missing price leaves the line blank. A price of "19.9" shows as ¥19.9, with
        // the string used as given.
        getCachedView(R.id.affiliate_desc)?.let { (it as TextView).text = if (price.isNullOrEmpty()) "" else "¥$price" }
        getCachedView(R.id.affiliate_open)?.apply {
            // Hidden when there is no url. openPddActivity repeats the check, and a null host
            // activity drops the click.
            visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { getHostActivity()?.let { launcher.openPddActivity(it, url) } }
        }
    }

    override fun loadData() {}

    override fun getSharePath(): String = ""

    override fun getShareImage(): String = ""

    override fun getShareTitle(): String = arguments?.getString("title") ?: ""

    override fun goHelpWebView() {}

    companion object launcher {
        fun openPddActivity(activity: Activity, shortUrl: String?) {
            if (shortUrl.isNullOrEmpty()) return
            RouterUtils.jump2CommonWebView(activity, "拼多多", shortUrl)
        }

        /**
         * Opens the resource's short link; without one there is nothing to open and the callback
         * is told so.
         */
        fun openPddResource(activity: Activity, bean: DistributionBean?, callBack: CallBack?) {
            val url = bean?.shortUrl
            // A null bean also lands here, because url is then null.
            if (url.isNullOrEmpty()) {
                callBack?.onFail("暂无活动链接")
                return
            }
            // The page title falls back to 拼多多 when bean has no title. onSuccess follows the jump
            // request with an empty message, and this method never calls onStart.
            RouterUtils.jump2CommonWebView(activity, bean?.title ?: "拼多多", url)
            callBack?.onSuccess("")
        }

        fun openPddRecommendListFragment(activity: Activity, channel: String?, title: String?) {
            val bundle = Bundle()
            bundle.putString("channel", channel)
            bundle.putString("title", title)
            RouterUtils.openPddRecommend(activity, bundle)
        }
    }
}
