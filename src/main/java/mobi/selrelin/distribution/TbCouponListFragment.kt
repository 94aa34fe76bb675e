/*
 * Supplies the platform code tb to the inherited coupon list, plus a help tip and a share title
 * and path that point the shared activities page at platform=tb.
 */
package mobi.selrelin.distribution

import com.luojilab.router.facade.annotation.RouteNode

import app.util.ToastUtils

@RouteNode(desc = "", path = "/TbCouponListFragment")
class TbCouponListFragment : BaseCouponListFragment() {

    override fun getPlatformType(): String = "tb"

    override fun getHelp() {
        ToastUtils.showTip(activity, "该界面列表为淘宝的各种优惠活动大全")
    }

    /**
     * Platform and title travel as query parameters, and the title matches getShareTitle.
     */
    override fun getSharePath(): String {
        return "pages/distribution/activities/activities?platform=tb&title=淘宝购物优惠大全"
    }

    override fun getShareTitle(): String {
        return "淘宝购物优惠大全"
    }

}
