/*
 * Gives the distribution module a start-up hook that takes the Application; the body is empty, so
 * calling it has no effect.
 */
package app.distribution.module

import android.app.Application

/**
 * Start-up of the distribution module's own parts. None of them holds state that needs the
 * application yet (the LoadSir status layouts of its search pages work with the default
 * LoadSir), so there is nothing to set up here.
 */
object ModuleInitializer {
    fun init(application: Application) {
    }
}
