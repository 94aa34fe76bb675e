/*
 * Reads and clears the stored login, and cancels the account on the server. All data lives in
 * LoginPrefs and is read fresh on every call, so values change as soon as the login screens write
 * them or this object removes them. logout is the only network path: it asks the server first and
 * clears local data only after the server accepts.
 */
package app.util2

import app.login.api.LoginApi
import app.net.Net
import app.net.utils.RequestParamsUtil
import mobi.selrelin.net.bean.QMResponseData
import mobi.selrelin.user.callback.LoginCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The logged-in user as stored by the login screens in LoginPrefs ("qm_login_sp_data").
 * A user counts as logged in while a qmid is stored. Values not stored read as "".
 *
 * Kotlin callers use both styles (`isLogin()` / `isLogin`, `getUserId()` / `userId`,
 * `getMobile()` / `mobile`), so each of those has a function and a property; the property getters
 * get other JVM names so the two do not clash.
 */
object UserInfo {

    /**
     * clearUserInfo removes exactly these keys; any key the login stores must be listed here to be
     * removed on sign-out.
     */
    private val LOGIN_KEYS = arrayOf(
        LoginPrefs.QMID, LoginPrefs.MOBILE, LoginPrefs.OPEN_ID, LoginPrefs.NICKNAME,
        LoginPrefs.HEAD_IMG_URL, LoginPrefs.USER_INFO, LoginPrefs.ACCESS_TOKEN,
        LoginPrefs.QMD_USER_ID, LoginPrefs.QMQ_USER_ID, LoginPrefs.QMQ_USER_NAME,
        LoginPrefs.WX_USER_GENDER, LoginPrefs.USER_INFO_UID
    )

    /**
     * A key never stored, or stored as null, reads as an empty string, so the getters never return
     * null.
     */
    private fun get(key: String): String = LoginPrefs.getString(key) ?: ""

    @JvmStatic
    fun isLogin(): Boolean = get(LoginPrefs.QMID).isNotEmpty()

    @get:JvmName("isLoginValue")
    val isLogin: Boolean
        get() = isLogin()

    /** The shop user id (the login's qmdUserid). */
    @JvmStatic
    fun getUserId(): String = get(LoginPrefs.QMD_USER_ID)

    @get:JvmName("userIdValue")
    val userId: String
        get() = getUserId()

    @JvmStatic
    fun getMobile(): String = get(LoginPrefs.MOBILE)

    @get:JvmName("mobileValue")
    val mobile: String
        get() = getMobile()

    @JvmStatic
    fun getNickName(): String = get(LoginPrefs.NICKNAME)

    @JvmStatic
    fun getNickname(): String = getNickName()

    @JvmStatic
    fun getOpenId(): String = get(LoginPrefs.OPEN_ID)

    @JvmStatic
    fun getToken(): String = get(LoginPrefs.ACCESS_TOKEN)

    /** The name stored with the login (QmqUserName, the nickname at login time). */
    @JvmStatic
    fun getUserName(): String = get(LoginPrefs.QMQ_USER_NAME)

    /** The stored user profile JSON ("USERINFO"). */
    @JvmStatic
    fun getUserInfo(): String = get(LoginPrefs.USER_INFO)

    /** Drops the access token; the login stays. */
    @JvmStatic
    fun clearToken() {
        LoginPrefs.remove(LoginPrefs.ACCESS_TOKEN)
    }

    /** Signs out: removes everything the login screens stored. */
    @JvmStatic
    fun clearUserInfo() {
        for (key in LOGIN_KEYS) {
            LoginPrefs.remove(key)
        }
    }

    /**
     * Account cancellation: the server removes the account, then the local login is removed and
     * callback.onSuccess() is called; callback.onFailure() when the server refuses or is not reached.
     */
    @JvmStatic
    fun logout(callback: LoginCallback?) {
        val params = RequestParamsUtil.getMd5Params()
        params["userid"] = getUserId()
        params["qmid"] = get(LoginPrefs.QMID)
        Net.createApi(LoginApi::class.java).cancelAccount(params).enqueue(object : Callback<QMResponseData<Any>> {
            override fun onResponse(call: Call<QMResponseData<Any>>, response: Response<QMResponseData<Any>>) {
                // Success needs both an HTTP 2xx status and a body code of "0". A missing body
                // counts as failure and keeps the local login.
                if (response.isSuccessful && response.body()?.code == "0") {
                    // Local data is cleared before onSuccess, so the callback already sees
                    // isLogin() as false.
                    clearUserInfo()
                    callback?.onSuccess()
                } else {
                    callback?.onFailure()
                }
            }

            // A network error or an unparsable reply also leaves the local login in place.
            override fun onFailure(call: Call<QMResponseData<Any>>, t: Throwable) {
                callback?.onFailure()
            }
        })
    }
}
