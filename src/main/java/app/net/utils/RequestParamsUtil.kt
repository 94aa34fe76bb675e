/*
 * Holds the request parameter key names as string constants, builds OkHttp request bodies from
 * strings as multipart form, JSON or plain text, and supplies a starter ParamMap carrying an
 * appCode entry. Each body builder treats null and empty input alike and sends a zero-length body
 * that still carries its content type.
 */
package app.net.utils

import android.text.TextUtils
import mobi.selrelin.net.bean.ParamMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

object RequestParamsUtil {
    const val PARAM_otype = "otype"
    const val PARAM_order_type = "order_type"
    const val PARAM_order_id = "order_id"
    const val PARAM_sNo = "sNo"
    const val PARAM_carts = "carts"
    const val PARAM_client_id = "client_id"
    const val PARAM_device_id = "device_id"
    const val PARAM_grant_type = "grant_type"
    const val PARAM_nonce = "nonce"
    const val PARAM_timestamp = "timestamp"
    const val PARAM_third_uid = "third_uid"
    const val PARAM_third_token = "third_token"
    const val PARAM_sig = "sig"
    const val PARAM_keyword = "keyword"
    const val PARAM_select = "select"
    const val PARAM_sort = "sort"
    const val PARAM_pro_id = "pro_id"
    const val PARAM_id_arr = "id_arr"
    const val PARAM_addr_id = "addr_id"
    const val PARAM_oid = "oid"
    const val PARAM_re_type = "re_type"
    const val PARAM_back_remark = "back_remark"
    const val PARAM_courier_num = "courier_num"
    const val express_id = "express_id"
    const val sort_type = "sort_type"
    /**
     * Some keys share a value, such as pid with PARAM_pid and sort with PARAM_sort, so either
     * constant writes the same map entry.
     */
    const val pid = "pid"
    const val userid = "userid"
    const val PARAM_id = "id"
    const val q = "q"
    const val PARAM_nickName = "nickName"
    const val pageNo = "pageNo"
    const val PARAM_openid = "openid"
    const val pageSize = "pageSize"
    const val PARAM_iconurl = "iconurl"
    const val sort = "sort"
    const val PARAM_mobile = "mobile"
    const val adzoneId = "adzoneId"
    const val PARAM_appid = "appid"
    const val PARAM_token = "token"
    const val PARAM_umAppkey = "umAppkey"
    const val PARAM_unionid = "unionid"
    const val PARAM_loginChannel = "loginChannel"
    const val PARAM_cid = "cid"
    const val PARAM_page = "page"
    const val PARAM_count = "count"
    const val PARAM_uid = "uid"
    const val PARAM_pid = "pid"
    const val PARAM_num = "num"
    const val PARAM_sizeid = "sizeid"
    const val PARAM_pro_type = "pro_type"
    const val PARAM_user_id = "user_id"
    const val PARAM_cart_id = "cart_id"
    const val PARAM_type = "type"
    const val PARAM_typee = "typee"
    const val PARAM_total = "total"
    const val PARAM_cmoney = "cmoney"
    const val PARAM_productData = "productData"
    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so both produce an empty body.
     * Otherwise value is known to be non-null, and toString hands over its text unchanged. For
     * example, null gives an empty multipart/form-data body, and "abc" gives a three-byte one.
     */
    fun generateRequestBodyForm(value: String?): RequestBody {
        return if (TextUtils.isEmpty(value)) {
            val contentType = "multipart/form-data".toMediaTypeOrNull()
            RequestBody.create(contentType, "")
        } else {
            val contentType = "multipart/form-data".toMediaTypeOrNull()
            RequestBody.create(contentType, value.toString())
        }
    }

    /**
     * The text is not checked to be valid JSON. Only the header declares JSON with a UTF-8
     * charset, so callers must pass an already serialized string.
     */
    fun generateRequestBodyJson(value: String?): RequestBody {
        return if (TextUtils.isEmpty(value)) {
            val contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
            RequestBody.create(contentType, "")
        } else {
            val contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
            RequestBody.create(contentType, value.toString())
        }
    }

    /**
     * Follows the same empty-input rule as the form and JSON builders, with a text/plain content
     * type.
     */
    fun generateRequestBodyText(value: String?): RequestBody {
        return if (TextUtils.isEmpty(value)) {
            val contentType = "text/plain".toMediaTypeOrNull()
            RequestBody.create(contentType, "")
        } else {
            val contentType = "text/plain".toMediaTypeOrNull()
            RequestBody.create(contentType, value.toString())
        }
    }

    /**
     * The getter builds a new ParamMap on every access, so entries a caller adds never reach later
     * callers.
     */
    val md5Params: ParamMap
        /**
         * Renaming the JVM getter to md5Params leaves the name getMd5Params free for the function
         * below. Without the rename, the two would clash on the same JVM signature.
         */
        @JvmName("md5Params") get() {
            val map = ParamMap()
            map.put("appCode", "YOUR_APP_CODE")
            return map
        }

    /** Function form of md5Params, as the Kotlin callers call it. */
    @JvmStatic
    fun getMd5Params(): ParamMap = md5Params
}
