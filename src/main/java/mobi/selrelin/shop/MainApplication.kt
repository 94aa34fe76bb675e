/*
 * Sets up the app process once. It registers component services with the router, initialises the
 * libraries, storage and UI route hosts, and prepares push. Push starts in two steps: preInit
 * always runs, while the full init waits for privacy consent. startPush does that init either at
 * launch or when onCreate is called again after consent; initialized and pushStarted keep each
 * step to a single run.
 */
package mobi.selrelin.shop

import android.app.Application
import android.content.Context
import app.componentservice.DebugConfigService
import app.componentservice.DebugConfigServiceImpl
import app.distribution.DistributionApplication
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import l.a.j.storage.AppDatabaseHolder
import lib.app.component.service.doc.ComponentService
import lib.app.component.service.doc.ComponentServiceImpl
import l.a.j.storage.AppPreferences
import library.core.LibraryInitializer
import mobi.selrelin.common.PrivacyAgreement
import mobi.selrelin.umeng.PushHelper
import mobi.selrelin.umeng.UmConfigHolder
import qmfm.FmService
import qmfm.FmServiceImpl

class MainApplication : Application() {

    private var initialized = false
    private var pushStarted = false

    override fun onCreate() {
        // AppAgreeFlashActivity calls this again after consent; the set-up runs once, push starts
        // once consent is given.
        if (initialized) {
            startPush()
            return
        }
        // Set before any set-up work, so a repeated call that arrives during set-up goes to the
        // push branch and does not run the set-up again.
        initialized = true
        super.onCreate()
        // Published early so that getAppContext already works inside the initialisers called
        // below.
        instance = this
        // Services first: LibraryInitializer already asks for DebugConfigService.
        Router.getInstance().addService(DebugConfigService::class.java, DebugConfigServiceImpl())
        Router.getInstance().addService(ComponentService::class.java, ComponentServiceImpl())
        Router.getInstance().addService(FmService::class.java, FmServiceImpl())
        LibraryInitializer().init(this)
        DistributionApplication.onCreate(this)
        AppDatabaseHolder.init(this)
        AppPreferences.init(this)
        // Each host is registered with UIRouter so that route urls for that module resolve.
        for (host in HOSTS) {
            UIRouter.getInstance().registerUI(host)
        }
        // The !! makes a missing push config fail at startup, not at some later push call.
        PushHelper.preInit(this, UmConfigHolder.getConfig()!!)
        startPush()
    }

    private fun startPush() {
        // Returns early until consent is given, and again after the first start, so
        // PushHelper.init runs at most once per process.
        if (pushStarted || !PrivacyAgreement.isAgreed()) return
        pushStarted = true
        PushHelper.init(this, UmConfigHolder.getConfig()!!, AppPushHandler())
    }

    companion object {
        private val HOSTS = arrayOf(
            "app", "alrarix", "distribution", "library", "login", "logistics", "mediaplayer", "umeng"
        )

        /**
         * The setter is private so that only onCreate assigns it; it stays null until onCreate
         * runs.
         */
        var instance: MainApplication? = null
            private set

        @JvmStatic
        fun getAppContext(): Context? = instance?.applicationContext
    }
}
