/*
 * Reads title and url from the arguments directly in initView and getShareTitle, so initData
 * stores nothing, and there is no price line. The open button is hidden when there is no url;
 * otherwise it passes url to the companion launcher with a null pid. Sharing offers only the
 * title.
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

/**
 * Taobao goods detail (arguments "title", "url"). The Taobao app / affiliate SDK is not available,
 * so links are opened in the in-app web page (CommonWebActivity).
 */
@RouteNode(desc = "", path = "/TbkProDetailFragment")
class TbkProDetailFragment : BaseProDetailFragment() {

    override fun getInflaterId(): Int = R.layout.view_affiliate_detail

    override fun initData() {}

    override fun initView() {
        val url = arguments?.getString("url")
        getCachedView(R.id.affiliate_title)?.let { (it as TextView).text = arguments?.getString("title") }
        getCachedView(R.id.affiliate_open)?.apply {
            visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { getHostActivity()?.let { launcher.openActivity(it, null, url) } }
        }
    }

    override fun loadData() {}

    override fun getSharePath(): String = ""

    override fun getShareImage(): String = ""

    override fun getShareTitle(): String = arguments?.getString("title") ?: ""

    override fun goHelpWebView() {}

    companion object launcher {
        fun openActivity(activity: Activity, pid: String?, shortUrl: String?) {
            // Only shortUrl decides. A null or empty value returns at once; otherwise the web view
            // is opened with it.
            if (shortUrl.isNullOrEmpty()) return
            RouterUtils.jump2CommonWebView(activity, "淘宝", shortUrl)
        }

        /**
         * materialId and title go into a new Bundle under those keys for the router's Taobao
         * recommend page. Either may be null.
         */
        fun openRecommendListFragment(activity: Activity, materialId: String?, title: String?) {
            val bundle = Bundle()
            bundle.putString("materialId", materialId)
            bundle.putString("title", title)
            RouterUtils.openTbRecommend(activity, bundle)
        }
    }
}
