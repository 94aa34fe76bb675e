/*
 * URL-encodes and decodes strings in UTF-8 with java.net's form encoding, applying it once, twice
 * or three times; every method returns an empty string for empty input. Decoding three times
 * undoes the layers that encodeThrice adds.
 */
package app.util

import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

object UriUtils {
    fun encode(value: String): String {
        return if (TextUtils.isEmpty(value)) {
            ""
        } else URLEncoder.encode(value, "UTF-8")
    }

    /**
     * 连续解码三次；decode 为 false 时原样返回
     */
    @Throws(UnsupportedEncodingException::class)
    fun decodeUrl(str: String?, decode: Boolean = true): String? {
        // Null or empty input gives "" whatever decode is.
        return if (TextUtils.isEmpty(str)) {
            ""
        } else if (!decode) {
            // When decode is false, no decoding happens at all.
            str
        } else URLDecoder.decode(URLDecoder.decode(URLDecoder.decode(str, "utf-8"), "utf-8"), "utf-8")
    }

    @Throws(UnsupportedEncodingException::class)
    fun encodeTwice(value: String): String {
        return if (TextUtils.isEmpty(value)) {
            ""
        } else {
            // Each pass re-encodes the percent signs of the previous one, so a space becomes +
            // then %2B, and é becomes %C3%A9 then %25C3%25A9.
            URLEncoder.encode(URLEncoder.encode(value, "UTF-8"), "UTF-8")
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun encodeThrice(value: String): String {
        return if (TextUtils.isEmpty(value)) {
            ""
        } else {
            URLEncoder.encode(URLEncoder.encode(URLEncoder.encode(value, "UTF-8"), "UTF-8"), "UTF-8")
        }
    }
}
