/*
 * Two argument-free callbacks report whether an account operation succeeded or failed.
 */
package mobi.selrelin.user.callback

/**
 * Result of an account operation such as UserInfo.logout.
 */
interface LoginCallback {
    fun onSuccess()
    fun onFailure()
}
