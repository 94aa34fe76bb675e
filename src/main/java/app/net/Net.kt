/*
 * Builds one ApiClient per backend base URL the first time it is needed, caches it, and hands out
 * Retrofit service proxies from it. Each create method checks its own nullable field, builds the
 * client on first use and reuses it on every later call. netType picks between the release and dev
 * servers, but only for createApi and only at its first call, because that client is cached
 * afterward.
 */
package app.net

import app.net.retrofit.ApiClient

object Net {
    private const val RELEASE = 0
    private const val DEBUG = 1
    /**
     * Assign getDebug() before the first createApi call to target the dev server; changing it
     * later does not rebuild the cached client, it only changes what isDebug reports.
     */
    var netType = RELEASE


    /**
     * Base URL is fixed by netType at the moment this client is first built.
     */
    private var apiRetrofit: ApiClient? = null
    /**
     * Kept apart from apiRetrofit, so a debug createApi and createDevApi end up holding two
     * clients for the same dev URL.
     */
    private var apiDevRetrofit: ApiClient? = null
    private var apiBemyeyesRetrofit: ApiClient? = null
    private var apiStoreRetrofit: ApiClient? = null
    private var apiXmRetrofit: ApiClient? = null
    private var apiThinkRetrofit: ApiClient? = null
    private var api360Retrofit: ApiClient? = null
    private var apiQmqRetrofit: ApiClient? = null
    private var apiDevIpRetrofit: ApiClient? = null


    /**
     * Exposes the private DEBUG value so callers can assign it to netType.
     */
    fun getDebug(): Int {
        return DEBUG
    }

    fun isDebug(): Boolean {
        return netType == DEBUG
    }


    fun getRelease(): Int {
        return RELEASE
    }


    /**
     * Example: with netType = getDebug() at the first call, the client is built on API_URL_DEV,
     * and later calls reuse it even after netType goes back to RELEASE.
     */
    fun <T> createApi(apiClass: Class<T>?): T {
        if (apiRetrofit == null) {
            apiRetrofit =
                ApiClient.create(if (isDebug()) UrlConstants.API_URL_DEV else UrlConstants.API_URL_RELEASE)
        }
        return apiRetrofit!!.createService(apiClass)
    }

    /**
     * The remaining factories ignore netType and always use their one fixed URL.
     */
    fun <T> createBeMyEyesApi(apiClass: Class<T>?): T {
        if (apiBemyeyesRetrofit == null) {
            apiBemyeyesRetrofit = ApiClient.create(UrlConstants.API_URL_BEMYEYES)
        }
        return apiBemyeyesRetrofit!!.createService(apiClass)
    }

    fun <T> createDevApi(apiClass: Class<T>?): T {
        if (apiDevRetrofit == null) {
            apiDevRetrofit = ApiClient.create(UrlConstants.API_URL_DEV)
        }
        return apiDevRetrofit!!.createService(apiClass)
    }

    fun <T> createDevIPApi(apiClass: Class<T>?): T {
        if (apiDevIpRetrofit == null) {
            apiDevIpRetrofit = ApiClient.create(UrlConstants.API_URL_DEV_IP)
        }
        return apiDevIpRetrofit!!.createService(apiClass)
    }

    fun <T> createQmqApi(apiClass: Class<T>?): T {
        if (apiQmqRetrofit == null) {
            apiQmqRetrofit = ApiClient.create(UrlConstants.API_URL_QMQ)
        }
        return apiQmqRetrofit!!.createService(apiClass)
    }

    fun <T> createStoreApi(apiClass: Class<T>?): T {
        if (apiStoreRetrofit == null) {
            apiStoreRetrofit = ApiClient.create(UrlConstants.API_URL_STORE)
        }
        return apiStoreRetrofit!!.createService(apiClass)
    }

    fun <T> createThinkApi(apiClass: Class<T>?): T {
        if (apiThinkRetrofit == null) {
            apiThinkRetrofit = ApiClient.create(UrlConstants.API_URL_THINK)
        }
        return apiThinkRetrofit!!.createService(apiClass)
    }

    fun <T> createXmApi(apiClass: Class<T>?): T {
        if (apiXmRetrofit == null) {
            apiXmRetrofit = ApiClient.create(UrlConstants.API_URL_XM)
        }
        return apiXmRetrofit!!.createService(apiClass)
    }

    fun <T> create360Api(apiClass: Class<T>?): T {
        if (api360Retrofit == null) {
            api360Retrofit = ApiClient.create(UrlConstants.API_URL_360)
        }
        return api360Retrofit!!.createService(apiClass)
    }
}
