package app.login.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * params are sent as URL query parameters. The leading slash resolves the path from the base URL's
 * host root.
 */
interface LoginApi {
    /**
     * 保存微信用户的信息
     */
    @POST("/session/app/saveWXUserInfo")
    fun registerUser(@QueryMap params: Map<String, String>, @Body body: JsonObject?) : Call<String>
}
