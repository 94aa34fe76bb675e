/*
 * Asks for an Xm token using an Activity, uid and token, and answers through an XmTokenListener.
 */
package qmfm

import android.app.Activity
import login.callback.XmTokenListener

interface FmService {
    fun getXmToken(activity: Activity, uid: String, token: String, listener: XmTokenListener)
}
