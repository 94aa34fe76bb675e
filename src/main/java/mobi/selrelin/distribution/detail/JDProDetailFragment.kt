/*
 * initData stores the CouponProItemBean argument in bean. initView reads bean, so it needs
 * initData to have run first, and then fills the title, price and open button of the shared
 * affiliate layout. The button passes the coupon link to the companion launcher. Sharing offers
 * only the item's picture and title with an empty path, and loadData and goHelpWebView do nothing.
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
import mobi.selrelin.qm.model.bean.CouponProItemBean

/**
 * JD goods detail (argument: Parcelable "CouponProItemBean"). The JD app / affiliate SDK is not
 * available, so links are opened in the in-app web page (CommonWebActivity).
 */
@RouteNode(desc = "", path = "/JDProDetailFragment")
class JDProDetailFragment : BaseProDetailFragment() {

    private var bean: CouponProItemBean? = null

    override fun getInflaterId(): Int = R.layout.view_affiliate_detail

    override fun initData() {
        bean = arguments?.getParcelable("CouponProItemBean")
    }

    override fun initView() {
        val item = bean
        getCachedView(R.id.affiliate_title)?.let { (it as TextView).text = item?.title }
        // An empty or missing price_now gives a blank line rather than a bare ¥. A price_now of 59
        // shows as ¥59.
        getCachedView(R.id.affiliate_desc)?.let { (it as TextView).text = if (item?.price_now.isNullOrEmpty()) "" else "¥" + item?.price_now }
        val link = item?.coupon?.link
        getCachedView(R.id.affiliate_open)?.apply {
            visibility = if (link.isNullOrEmpty()) View.GONE else View.VISIBLE
            // openJdActivity checks the link again. A null host activity drops the click.
            setOnClickListener { getHostActivity()?.let { launcher.openJdActivity(it, link) } }
        }
    }

    override fun loadData() {}

    override fun getSharePath(): String = ""

    override fun getShareImage(): String = bean?.pic ?: ""

    override fun getShareTitle(): String = bean?.title ?: ""

    override fun goHelpWebView() {}

    companion object launcher {
        fun openJdActivity(activity: Activity, shortUrl: String?) {
            if (shortUrl.isNullOrEmpty()) return
            RouterUtils.jump2CommonWebView(activity, "京东", shortUrl)
        }

        /**
         * eliteId and title go into a new Bundle under those keys for the router's JD recommend
         * page. Either may be null.
         */
        fun openJdRecommendListFragment(activity: Activity, bean: DistributionBean?, eliteId: String?, title: String?) {
            val bundle = Bundle()
            bundle.putString("eliteId", eliteId)
            bundle.putString("title", title)
            RouterUtils.openJdRecommend(activity, bundle)
        }
    }
}
