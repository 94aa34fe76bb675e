/*
 * Callback with no arguments, run once logout has finished.
 */
package app.login.callback

interface LoginOutListener {
    /**
     * 退出登录后的回调
     */
    fun onLoginOut()
}
