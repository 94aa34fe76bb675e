/*
 * Shows short or long toasts from anywhere in the app. Every public entry goes through short,
 * except showLong, which uses long. The many names differ only for callers and do not change the
 * toast.
 */
package app.util

import android.content.Context
import library.core.LibraryInitializer
import l.a.d.r.a.util.ToastUtils as LibToastUtils

/**
 * App-wide toasts. Calls without a Context use the application from LibraryInitializer; a null
 * Context falls back to it as well. The display goes through l.a.d.r.a.util.ToastUtils.
 */
object ToastUtils {

    private fun ctx(context: Context?): Context? = context ?: LibraryInitializer.getApplication()

    private fun short(context: Context?, msg: String?) {
        // With neither a Context nor an application available, the toast is skipped silently.
        val c = ctx(context) ?: return
        // Null or empty text shows nothing rather than a blank toast.
        if (msg.isNullOrEmpty()) return
        LibToastUtils.showShortText(c, msg)
    }

    private fun long(context: Context?, msg: String?) {
        val c = ctx(context) ?: return
        if (msg.isNullOrEmpty()) return
        LibToastUtils.showLongText(c, msg)
    }

    @JvmStatic
    fun show(msg: String?) = short(null, msg)

    @JvmStatic
    fun show(context: Context?, msg: String?) = short(context, msg)

    @JvmStatic
    fun showToast(msg: String?) = short(null, msg)

    @JvmStatic
    fun showToast(context: Context?, msg: String?) = short(context, msg)

    @JvmStatic
    fun showShort(context: Context?, msg: String?) = short(context, msg)

    @JvmStatic
    fun showLong(context: Context?, msg: String?) = long(context, msg)

    @JvmStatic
    fun showTip(context: Context?, msg: String?) = short(context, msg)

    @JvmStatic
    fun showNotice(context: Context?, msg: String?) = short(context, msg)

    @JvmStatic
    fun showError(context: Context?, msg: String?) = short(context, msg)

    @JvmStatic
    fun showErrorToast(context: Context?, msg: String?) = short(context, msg)

    @JvmStatic
    fun showAppToast(msg: String?) = short(null, msg)

    @JvmStatic
    fun showMessage(msg: String?) = short(null, msg)

    @JvmStatic
    fun showGlobalToast(msg: String?) = short(null, msg)
}
