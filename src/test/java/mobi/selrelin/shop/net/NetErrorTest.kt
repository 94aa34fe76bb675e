package mobi.selrelin.shop.net

import app.login.api.LoginApi
import app.net.json.GsonUtils
import app.net.retrofit.ApiClient
import app.net.utils.RequestParamsUtil
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.sun.net.httpserver.HttpServer
import mobi.selrelin.login.bean.User
import mobi.selrelin.net.bean.QMResponseData
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.bean.PlugsBean
import mobi.selrelin.shop.bean.SimpleNotice
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.testing.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/** Error answers reaching the app's own Retrofit client (ApiClient + RetryInterceptor + converters). */
@RunWith(RobolectricTestRunner::class)
class NetErrorTest {
    private val hits = AtomicInteger()
    private var http: HttpServer? = null

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() {
        http?.stop(0)
        TestServer.afterTest()
    }

    /** A tiny server answering every request with [code] and the text [answer] gives for its URL. */
    private fun failing(code: Int, answer: (String) -> String): ApiClient {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex ->
            hits.incrementAndGet()
            val body = answer(ex.requestURI.toString()).toByteArray()
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
            ex.close()
        }
        s.start()
        http = s
        return ApiClient(ApiClient.getOkHttpClient(), "http://127.0.0.1:${s.address.port}/", false)
    }

    /** The screens' decode step inside their try/catch (e.g. MainFragment.requestPlugs). */
    private fun <T> screenDecode(body: String?, type: Class<T>): T? = try {
        GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(body), type)
    } catch (e: Exception) {
        null
    }

    @Test
    fun http500IsTriedFourTimesThenAnswersUnsuccessfully() {
        val api = failing(500) { "boom" }.createService(ApiService::class.java)
        val start = System.currentTimeMillis()
        val response = api.plugs().execute()
        val took = System.currentTimeMillis() - start

        assertEquals(4, hits.get())
        assertTrue("three 3 s sleeps, took $took ms", took >= 9000)
        assertFalse(response.isSuccessful)
        assertEquals(500, response.code())
        assertNull(response.body())
        assertEquals("boom", response.errorBody()!!.string())
        assertNull(screenDecode(response.body(), PlugsBean::class.java))
    }

    @Test
    fun malformedJsonForAConvertedCallGoesToOnFailure() {
        val login = failing(200) { "<html>busy</html>" }.createService(LoginApi::class.java)
        var failure: Throwable? = null
        var answered = false
        login.queryPhoneNum(RequestParamsUtil.getMd5Params()).enqueue(object : Callback<QMResponseData<User>> {
            override fun onResponse(call: Call<QMResponseData<User>>, response: Response<QMResponseData<User>>) {
                answered = true
            }

            override fun onFailure(call: Call<QMResponseData<User>>, t: Throwable) {
                failure = t
            }
        })
        TestServer.waitFor { failure != null || answered }
        assertFalse(answered)
        assertTrue(failure.toString(), failure is MalformedJsonException)
        assertEquals(1, hits.get())
    }

    @Test
    fun junkStringBodyThrowsInGsonUtilsAndEmptyBodyGivesNull() {
        val api = failing(200) { if (it.contains("action=notice")) "" else "<html>busy</html>" }.createService(ApiService::class.java)
        val junk = api.plugs().execute()
        assertTrue(junk.isSuccessful)
        assertThrows(JsonSyntaxException::class.java) {
            GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(junk.body()), PlugsBean::class.java)
        }
        assertNull(screenDecode(junk.body(), PlugsBean::class.java))

        val empty = api.notice().execute()
        assertEquals("", empty.body())
        assertNull(GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(empty.body()), SimpleNotice::class.java))
    }
}
