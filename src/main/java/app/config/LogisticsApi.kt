/*
 * Retrofit endpoints for logistics lookup: a multipart POST that returns the raw body text through
 * a Call, and a suspending GET whose result is decoded into a wrapped LogisticsBean.
 */
package app.config

import mobi.selrelin.logistics.bean.LogisticsBean
import mobi.selrelin.net.bean.QMResponseData
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.QueryMap

interface LogisticsApi {
    /**
     * Routing values are fixed in the query string, while each caller field travels as a multipart
     * part keyed by its map name.
     */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=order&m=logistics")
    @Multipart
    fun queryLogistics(@PartMap requestBodyMap: MutableMap<String, @JvmSuppressWildcards RequestBody>): Call<String>

    /**
     * 快递查询接口
     */
    @GET("/v2/think/express/query")
    suspend fun queryCommonLogistics(@QueryMap params: Map<String, String>): QMResponseData<LogisticsBean>
}
