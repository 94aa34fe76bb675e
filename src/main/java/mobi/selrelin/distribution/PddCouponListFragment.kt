/*
 * Supplies the platform code pdd to the inherited coupon list, plus a help tip and a share title
 * and path that point the shared activities page at platform=pdd.
 */
package mobi.selrelin.distribution

import com.luojilab.router.facade.annotation.RouteNode

import app.util.ToastUtils

@RouteNode(desc = "", path = "/PddCouponListFragment")
class PddCouponListFragment : BaseCouponListFragment() {

    override fun getPlatformType(): String = "pdd"

    override fun getHelp() {
        ToastUtils.showTip(activity, "该界面列表为拼多多的各种优惠活动大全")
    }

    /**
     * Platform and title travel as query parameters, and the title matches getShareTitle.
     */
    override fun getSharePath(): String {
        return "pages/distribution/activities/activities?platform=pdd&title=拼多多购物优惠大全"
    }

    override fun getShareTitle(): String {
        return "拼多多购物优惠大全"
    }

}
