/*
 * Callback run after login, which receives the user and allows it to be null.
 */
package app.login.callback

import mobi.selrelin.login.bean.User

interface LoginInListener {
    /**
     * 登录后的回调
     */
    fun onLoiginIn(user: User?)
}
