/*
 * Sets up the shared coupon list for the "jd" platform: it gives the platform type, a help tip,
 * and a share path and title, and the path's platform parameter matches getPlatformType.
 */
package mobi.selrelin.distribution

import com.luojilab.router.facade.annotation.RouteNode

import app.util.ToastUtils

@RouteNode(desc = "", path = "/JDCouponListFragment")
class JDCouponListFragment : BaseCouponListFragment() {

    override fun getPlatformType(): String = "jd"

    override fun getHelp() {
        ToastUtils.showTip(activity, "该界面列表为京东的各种优惠活动大全")
    }

    override fun getSharePath(): String {
        return "pages/distribution/activities/activities?platform=jd&title=京东购物优惠大全"
    }

    override fun getShareTitle(): String {
        return "京东购物优惠大全"
    }

}
