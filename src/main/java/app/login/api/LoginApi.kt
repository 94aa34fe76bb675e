/*
 * Retrofit interface for the login backend. Each method POSTs to a fixed path, adds the caller's
 * map to the query string and returns an unexecuted Call, so the caller decides between execute
 * and enqueue. Two methods also send a JSON body. registerUser reads its reply as a plain String,
 * and the rest unwrap through QMResponseData.
 */
package app.login.api

import com.google.gson.JsonObject
import mobi.selrelin.login.bean.UmResponse
import mobi.selrelin.login.bean.User
import mobi.selrelin.net.bean.QMResponseData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface LoginApi {
    /**
     * 保存微信用户的信息
     */
    @POST("/session/app/saveWXUserInfo")
    fun registerUser(@QueryMap params: Map<String, String>, @Body body: JsonObject?) : Call<String>

    /**
     * 注册/登录（微信 openid + 手机号）
     */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=login&m=register")
    fun register(@QueryMap params: Map<String, String>): Call<QMResponseData<User>>

    /**
     * 手机号注册/登录
     */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=login&m=register_mobile")
    fun registerByMobile(@QueryMap params: Map<String, String>): Call<QMResponseData<User>>

    /**
     * 按 unionid/openid 查询已绑定的用户
     */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=login&m=query_phone")
    fun queryPhoneNum(@QueryMap params: Map<String, String>): Call<QMResponseData<User>>

    /**
     * 一键登录 token 换手机号，body = {token, umAppkey}
     */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=login&m=phone_num")
    fun getPhoneNum(@QueryMap params: Map<String, String>, @Body body: JsonObject): Call<QMResponseData<UmResponse>>

    /**
     * 注销账号（userid + qmid）
     */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=login&m=cancel")
    fun cancelAccount(@QueryMap params: Map<String, String>): Call<QMResponseData<Any>>
}
