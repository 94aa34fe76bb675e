/*
 * Keeps process-wide login state in one singleton: two listener lists, the login channel and
 * verification style in use, the one-key login switch and the set of enabled channels. The several
 * listener accessors hand out the same two list objects. A listener added through any one-shot
 * accessor is therefore seen by all the others, and the same holds for the kept ones. The context
 * and app name are read from LibraryInitializer's application on every call, so LibraryInitializer
 * must be set up before either is used.
 */
package app.core.login

import android.content.Context
import app.login.callback.LoginInListener
import library.core.LibraryInitializer

/**
 * Application context and login-screen settings shared by the login activities and RouterUtils.
 *
 * Listener lists, as the login screens use them after a successful login (both lists are told,
 * only the first one is then cleared):
 * - one-shot listeners: `loginListeners()`, `getLoginListeners()`, `loginInListeners`. RouterUtils
 *   adds the caller's listener here when it opens the login screen.
 * - kept listeners: `getPendingLoginListeners()`, the `keptLoginListeners` property.
 */
object AppHolder {

    private val oneShotListeners: MutableList<LoginInListener> = ArrayList()
    private val keptListeners: MutableList<LoginInListener> = ArrayList()
    /**
     * Both channels start enabled and this object never changes the set, so isLoginChannelEnabled
     * is true only for 2 and 4.
     */
    private val enabledChannels: MutableSet<Int> = mutableSetOf(CHANNEL_WECHAT, CHANNEL_PHONE)

    /** Login channel ids as the login screens ask for them. */
    const val CHANNEL_WECHAT = 2
    const val CHANNEL_PHONE = 4

    @JvmStatic
    fun getContext(): Context = LibraryInitializer.getApplication()

    @JvmStatic
    fun loginListeners(): MutableList<LoginInListener> = oneShotListeners

    @JvmStatic
    fun getLoginListeners(): MutableList<LoginInListener> = oneShotListeners

    @JvmStatic
    val loginInListeners: MutableList<LoginInListener>
        get() = oneShotListeners

    @get:JvmName("keptLoginListeners")
    val keptLoginListeners: MutableList<LoginInListener>
        get() = keptListeners

    @JvmStatic
    fun getPendingLoginListeners(): MutableList<LoginInListener> = keptListeners

    /** The login channel in use; 4 (phone) requires a shop user id in the login result. */
    @JvmStatic
    var loginType: Int = 0

    /** 1: verification by a real SMS code (MessageActivity); otherwise UserMessageActivity. */
    @JvmStatic
    var messageStyle: Int = 0

    @JvmStatic
    var isOneKeyLoginEnabled: Boolean = true

    @JvmStatic
    fun isLoginChannelEnabled(channel: Int): Boolean = enabledChannels.contains(channel)

    @JvmStatic
    fun getAppName(): CharSequence {
        val app = LibraryInitializer.getApplication()
        // loadLabel gives the manifest label and falls back to the package name when no label is
        // set.
        return app.applicationInfo.loadLabel(app.packageManager)
    }

    @get:JvmName("appNameValue")
    val appName: CharSequence
        get() = getAppName()
}
