/*
 * Drives the app's HTTP clients against throwaway local servers that answer badly, and checks what
 * the callers then see. Each test builds a server through failing, which counts requests in hits
 * and stores itself in http so tearDown can stop it. TestServer is also started and cleaned up
 * around every test. Outcomes are checked at four points: the Retrofit level, HttpRequest
 * callbacks, DownloadApkService, and the same decode step the screens use.
 */
package mobi.selrelin.shop.net

import android.content.Intent
import app.http.HttpRequest
import app.login.api.LoginApi
import app.net.json.GsonUtils
import app.net.retrofit.ApiClient
import app.net.utils.RequestParamsUtil
import app.util.DownloadDirUtils
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.sun.net.httpserver.HttpServer
import mobi.selrelin.library.service.DownloadApkService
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/** Error answers reaching the app's own Retrofit client (ApiClient + RetryInterceptor + converters). */
@RunWith(RobolectricTestRunner::class)
class NetErrorTest {
    /**
     * Counts requests across every server that one test creates. JUnit makes a new instance for
     * each test, so each test starts from zero.
     */
    private val hits = AtomicInteger()
    /**
     * Holds the latest server from failing. Only this one is stopped in tearDown, so a test that
     * makes several servers must stop the previous one itself.
     */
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

    /** A tiny server answering every request with [code] and the text [answer] gives for its URL ([chunked]: without a length). */
    private fun failing(code: Int, chunked: Boolean = false, answer: (String) -> String): ApiClient {
        // Port 0 lets the system pick a free port, which is read back from s.address when the base
        // URL is built.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex ->
            hits.incrementAndGet()
            val body = answer(ex.requestURI.toString()).toByteArray()
            // In the JDK server a length of -1 means no body and 0 means chunked transfer. So an
            // empty answer sends only headers, and with chunked=true a body such as "APK chunked"
            // goes out without a Content-Length.
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else if (chunked) 0 else body.size.toLong())
            if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
            ex.close()
        }
        s.start()
        http = s
        // The base URL ends in a slash, as Retrofit needs for relative service paths to resolve
        // under this server.
        return ApiClient(ApiClient.getOkHttpClient(), "http://127.0.0.1:${s.address.port}/", false)
    }

    /** The screens' decode step inside their try/catch (e.g. MainFragment.requestPlugs). */
    private fun <T> screenDecode(body: String?, type: Class<T>): T? = try {
        // Any exception, such as Gson's on non-JSON text, becomes null here, so junk, empty and
        // null bodies all decode to null.
        GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(body), type)
    } catch (e: Exception) {
        null
    }

    @Test
    fun http500IsTriedFourTimesThenAnswersUnsuccessfully() {
        val api = failing(500) { "boom" }.createService(ApiService::class.java)
        val start = System.currentTimeMillis()
        // execute blocks this thread through every attempt, so the elapsed time below covers all
        // of them.
        val response = api.plugs().execute()
        val took = System.currentTimeMillis() - start

        // Four hits are one try plus three retries; the 9000 ms floor matches the three 3 s waits
        // named in the message.
        assertEquals(4, hits.get())
        assertTrue("three 3 s sleeps, took $took ms", took >= 9000)
        assertFalse(response.isSuccessful)
        assertEquals(500, response.code())
        assertNull(response.body())
        // For a non-2xx answer body() is null, while the server's text stays readable through
        // errorBody.
        assertEquals("boom", response.errorBody()!!.string())
        assertNull(screenDecode(response.body(), PlugsBean::class.java))
    }

    @Test
    fun httpJsonPostGivesAPlainTextContentToAStringTarget() {
        failing(200) { """{"code":0,"errorMsg":"","content":"感谢 您的 反馈"}""" }
        val heard = mutableListOf<Any?>()
        // With String as the requested target, the JSON envelope's content text is expected to
        // reach onSuccess unchanged.
        HttpRequest.HttpRequestBuilder().setBaseUrl("http://127.0.0.1:${http!!.address.port}/").setPath("app/feedback")
            .addParam("content", "好").setCallback(object : app.http.Callback<Any> {
                override fun onStart() {}
                override fun onFailure(code: Int, errorMsg: String?) { heard += "failure $code" }
                override fun onSuccess(data: Any?) { heard += data }
                override fun onComplete() { heard += "complete" }
            }).build().postJson(String::class.java)
        // The callbacks may arrive after build().postJson returns, so the test polls until
        // onComplete has been heard.
        TestServer.waitFor(5000) { "complete" in heard }
        // Exactly two entries proves there was no onFailure call and that onSuccess came before
        // onComplete.
        assertEquals(listOf("感谢 您的 反馈", "complete"), heard)
    }

    @Test
    fun apkWithoutOrWithASmallLengthIsDownloadedWholeBeforeTheInstallerOpens() {
        val app = RuntimeEnvironment.getApplication()
        for (chunked in listOf(true, false)) {
            // Stops the previous pass's server, which failing is about to replace in http.
            http?.stop(0)
            val apk = "APK " + (if (chunked) "chunked" else "small")
            failing(200, chunked) { apk }
            val url = "http://127.0.0.1:${http!!.address.port}/app.apk"
            // startCommand(0, 1) hands the intent carrying downloadUrl to the service as a start
            // with id 1.
            Robolectric.buildService(DownloadApkService::class.java, Intent().putExtra("downloadUrl", url)).create().startCommand(0, 1)
            // Starting the installer marks the end of the download. peek leaves that intent queued
            // for the next line.
            TestServer.waitFor(5000) { shadowOf(app).peekNextStartedActivity() != null }
            // nextStartedActivity also removes the intent, so the second pass waits for a fresh
            // start rather than seeing the first one.
            assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
            // The file must hold the whole body both when it is chunked and when it has a small
            // Content-Length.
            assertEquals(apk, File(DownloadDirUtils.getDownloadDir(app), "xy_new_app.apk").readText())
        }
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
        // Either callback ends the wait, so a wrong outcome fails on the asserts below rather than
        // by timing out.
        TestServer.waitFor { failure != null || answered }
        assertFalse(answered)
        // A 200 answer whose body is not JSON fails in the converter and reaches onFailure as
        // Gson's MalformedJsonException.
        assertTrue(failure.toString(), failure is MalformedJsonException)
        // A single hit shows that a converter failure is not retried, unlike the 500 case.
        assertEquals(1, hits.get())
    }

    @Test
    fun junkStringBodyThrowsInGsonUtilsAndEmptyBodyGivesNull() {
        // The server tells the two calls apart by URL: the notice call gets an empty body, and
        // every other call gets the HTML text.
        val api = failing(200) { if (it.contains("action=notice")) "" else "<html>busy</html>" }.createService(ApiService::class.java)
        val junk = api.plugs().execute()
        // The call itself succeeds because the body comes back as a string; the failure only
        // appears when it is decoded.
        assertTrue(junk.isSuccessful)
        assertThrows(JsonSyntaxException::class.java) {
            GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(junk.body()), PlugsBean::class.java)
        }
        assertNull(screenDecode(junk.body(), PlugsBean::class.java))

        val empty = api.notice().execute()
        assertEquals("", empty.body())
        // An empty string decodes to null rather than throwing, so callers of GsonUtils must
        // handle a null bean.
        assertNull(GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(empty.body()), SimpleNotice::class.java))
    }
}
