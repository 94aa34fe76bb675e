/*
 * Base URLs that Net passes to ApiClient.create: release and dev serve createApi depending on
 * Net.netType, and most of the others back one Net factory method each.
 */
package app.net

object UrlConstants {
    const val API_URL_RELEASE = "https://release.example"

    //后台接口空间地址
    const val API_URL_DEV = "https://dev.example"

    //beMyEyes地址
    const val API_URL_BEMYEYES = "https://www.bemyeyes.com.cn"
    const val API_URL_STORE = "https://store.example/"
    const val API_URL_CLUB = "https://club.example"
    const val API_URL_XM = "https://api.ximalaya.com/"
    const val API_URL_THINK = "https://api.topthink.com/"
    const val API_URL_360 = "https://hao.360.com/"
    const val API_URL_QMQ = "https://club.example/"
    const val API_URL_DEV_IP = "http:203.0.113.10:8080/"
}
