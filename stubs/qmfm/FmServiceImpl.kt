// Stands in for the FM platform's sign-in service behind qmfm.FmService (its token exchange for a
// shop login), which is not reachable here: getXmToken reports a failure to the listener (posted to
// the main thread) and no token is ever issued.
package qmfm

import android.app.Activity
import android.os.Handler
import android.os.Looper
import login.callback.XmTokenListener

class FmServiceImpl : FmService {
    override fun getXmToken(activity: Activity, uid: String, token: String, listener: XmTokenListener) {
        Handler(Looper.getMainLooper()).post { listener.onFaile("FM sign-in service not available") }
    }
}
