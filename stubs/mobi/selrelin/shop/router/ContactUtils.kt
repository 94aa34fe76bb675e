// Stands in for the app's contact launchers (customer service, QQ groups, WeChat groups): each
// tries an ACTION_VIEW intent and does nothing when no app on the device handles it. Keys and ids
// are placeholders to fill in for a real build.
package mobi.selrelin.shop.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import lib.app.wecom.WeComHelper
import mobi.selrelin.umeng.UmConfigHolder

object ContactUtils {
    fun openCustomerService(activity: Activity?) {
        activity ?: return
        WeComHelper.open(activity, UmConfigHolder.getConfig()?.appId, "YOUR_CORP_ID", "https://work.weixin.qq.com/kfid/YOUR_KF_ID")
    }

    fun joinShopQqGroup(activity: Activity?) {
        view(activity, "https://qm.qq.com/cgi-bin/qm/qr?k=YOUR_SHOP_QQ_GROUP_KEY")
    }

    fun joinAccessibleQqGroup(activity: Activity?) {
        view(activity, "https://qm.qq.com/cgi-bin/qm/qr?k=YOUR_ACCESSIBLE_QQ_GROUP_KEY")
    }

    fun joinWechatGroups(activity: Activity?) {
        view(activity, "weixin://")
    }

    private fun view(activity: Activity?, uri: String) {
        activity ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
