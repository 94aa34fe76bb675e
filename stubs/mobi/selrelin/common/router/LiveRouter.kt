// Stands in for the app's live-streaming entry (the live room SDK is not available here): the live
// URL is opened with ACTION_VIEW when something on the device handles it, else nothing happens.
package mobi.selrelin.common.router

import android.app.Activity
import android.content.Intent
import android.net.Uri

object LiveRouter {
    fun openLive(activity: Activity, url: String?) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
