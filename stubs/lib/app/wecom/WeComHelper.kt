// Stands in for the app's WeCom (WeChat Work) customer-service helper: the customer-service URL is
// opened with ACTION_VIEW when something on the device handles it, else nothing happens.
package lib.app.wecom

import android.app.Activity
import android.content.Intent
import android.net.Uri

object WeComHelper {
    fun open(activity: Activity, appId: String?, corpId: String, kfUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(kfUrl))
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
