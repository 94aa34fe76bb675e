/*
 * Shows the privacy-agreement screen from BasePrivacyActivity, configured with names and agreement
 * page addresses before the base onCreate runs. When jump2Flash is invoked it runs the
 * application's onCreate again if an instance exists, then opens SplashActivity with the launching
 * intent's data and extras copied over. findCachedView memoises findViewById lookups in viewCache.
 */
package mobi.selrelin.shop

import android.content.Intent
import android.os.Bundle
import android.view.View
import mobi.selrelin.alrarix.activity.BasePrivacyActivity
import mobi.selrelin.shop.page.SplashActivity

class AppAgreeFlashActivity: BasePrivacyActivity() {
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        privacyConfig(
            "示例店",
            "示例科技",
            null,
            null,
            "https://shop.example/about/app/protocol.html",
            "https://shop.example/about/app/privacy.html"
        )

        super.onCreate(savedInstanceState)
    }

    override fun jump2Flash() {
        MainApplication.instance?.onCreate()
        val intent = Intent()
        val oldIntent = getIntent()
        // Only the data URI and extras are carried over; the action and flags of the launching
        // intent are not.
        if (oldIntent != null) {
            if (oldIntent.data != null) {
                intent.data = oldIntent.data
            }
            if (oldIntent.extras != null) {
                intent.putExtras(oldIntent.extras!!)
            }
        }
        intent.setClass(this, SplashActivity::class.java)
        startActivity(intent)
    }

    fun findCachedView(viewId: Int): View? {
        var cached: View? = viewCache[viewId]
        // Only found views are cached, so an id that resolves to null is looked up again on every
        // call.
        if (cached == null) {
            cached = findViewById<View>(viewId)
            if (cached != null) {
                viewCache[viewId] = cached
            }
        }
        return cached
    }
}
