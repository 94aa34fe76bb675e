/*
 * Starts the distribution feature from the host Application: it begins the Baichuan trade SDK
 * setup, initialises modules, then registers the "distribution" UI.
 */
package app.distribution

import android.app.Application

import com.luojilab.component.componentlib.router.ui.UIRouter

import app.distribution.tb.TbDistributionApplication
import app.distribution.module.ModuleInitializer

object DistributionApplication {

    fun onCreate(application: Application) {
        // Returns at once, because the SDK setup runs on its own thread.
        TbDistributionApplication.onCreate(application)

        ModuleInitializer.init(application)
        // 注册module
        UIRouter.getInstance().registerUI("distribution")

    }

}
