/*
 * Checks whether a package is installed, either by asking the package manager for that one name or
 * by scanning every installed package for an equal name.
 */
package app.util

import android.content.pm.PackageManager
import library.core.LibraryInitializer

object AppUtils {


    fun checkAppInstalled(pkgName: String): Boolean {

        if (pkgName.isEmpty()) {
            return false
        }
        // If the package manager does not know the name, it throws, and the method returns false.
        try {
            LibraryInitializer.getApplication().packageManager.getPackageInfo(pkgName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    fun isApplicationAvilible(appPackageName: String): Boolean {
        val pm = LibraryInitializer.getApplication().packageManager
        val apps = pm.getInstalledPackages(0)
        for (info in apps) {
            if (appPackageName == info.packageName) {
                return true
            }
        }
        return false
    }


}
