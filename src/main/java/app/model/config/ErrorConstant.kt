/*
 * Holds a single Chinese error message constant for login errors.
 */
package app.model.config

object ErrorConstant {
    const val LOGIN_ERROR = "登录错误"
}
