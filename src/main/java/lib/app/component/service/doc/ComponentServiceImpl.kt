/*
 * Implements ComponentService by routing to the shared web view screen, with a fixed page title
 * and the page address held in the companion constants. The constants are public, so other code
 * can open the same pages without this service.
 */
package lib.app.component.service.doc

import android.app.Activity
import app.router.RouterUtils

/**
 * Shows the privacy policy and the user agreement (the pages AppAgreeFlashActivity names) in the
 * app's web view. A null activity (a screen already gone) shows nothing.
 */
class ComponentServiceImpl : ComponentService {

    override fun showPrivacyDoc(activity: Activity?) {
        activity ?: return
        RouterUtils.jump2CommonWebView(activity, "隐私政策", PRIVACY_URL)
    }

    override fun showServiceDoc(activity: Activity?) {
        activity ?: return
        RouterUtils.jump2CommonWebView(activity, "用户协议", SERVICE_URL)
    }

    companion object {
        const val SERVICE_URL = "https://shop.example/about/app/protocol.html"
        const val PRIVACY_URL = "https://shop.example/about/app/privacy.html"
    }
}
