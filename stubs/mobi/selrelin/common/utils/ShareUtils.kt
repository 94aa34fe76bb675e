// Stands in for the app's WeChat mini-program share helper: sharing needs the WeChat app and a
// registered mini program, neither available here, so nothing is shared.
package mobi.selrelin.common.utils

import android.app.Activity
import android.util.Log

object ShareUtils {
    fun share(activity: Activity, title: String?, path: String?, imageUrl: String?) {
        Log.i("ShareUtils", "mini-program share not available: $title $path")
    }
}
