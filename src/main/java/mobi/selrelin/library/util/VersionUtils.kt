/*
 * Delegates to DeviceInfoUtil with the application held by LibraryInitializer; nothing is cached.
 */
package mobi.selrelin.library.util

import app.util.DeviceInfoUtil
import library.core.LibraryInitializer

object VersionUtils {

    /** The installed app's version name. */
    @JvmStatic
    fun getVersionName(): String = DeviceInfoUtil.getVersionName(LibraryInitializer.getApplication())
}
