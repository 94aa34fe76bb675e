/*
 * Starts one ShopServer lazily per JVM, first making the JVM look like a device to the app's
 * networking code. Tests reach the server through start. waitFor pumps the main looper while
 * OkHttp threads deliver answers, and form and bean build and decode calls the way the app does.
 * afterTest drains leftover calls and resets process-wide caches so they don't reach the next
 * test.
 */
package mobi.selrelin.shop.testing

import android.os.Looper
import java.net.ContentHandler
import java.net.URLConnection
import com.bumptech.glide.Glide
import androidx.core.content.FileProvider
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import okhttp3.RequestBody
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import server.ShopServer

/**
 * One local shop server for the whole test JVM; the app's base URLs point at it (shop.server).
 * The host's part, as on a device: java.vm.name is "Dalvik" (Retrofit then answers on the main
 * thread) and URL.getContent() hands back the response stream.
 */
object TestServer {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first accesses still start just one
     * server.
     */
    val server: ShopServer by lazy {
        // Retrofit reads java.vm.name when its Platform class loads, so this only takes effect if
        // Retrofit has not been used earlier in this JVM.
        System.setProperty("java.vm.name", "Dalvik")
        try {
            // The factory can be set once per JVM, and a second call throws Error, which the empty
            // catch swallows while the earlier factory stays in place; this factory gives every
            // MIME type the same handler.
            URLConnection.setContentHandlerFactory {
                object : ContentHandler() {
                    override fun getContent(connection: URLConnection): Any = connection.getInputStream()
                }
            }
        } catch (alreadySet: Error) {
        }
        ShopServer.start(0).also { System.setProperty("shop.server", it.baseUrl()) }
    }

    fun start(): ShopServer = server

    /** Ends what outlives a test in this JVM: calls in flight; Glide's singleton keeps the last test's Application; FileProvider's roots. */
    fun afterTest() {
        // Calls still in flight (OkHttp names its thread after the URL meanwhile) answer into this test.
        val end = System.currentTimeMillis() + 5000
        // Polls every 20 ms, for up to 5 s, while any OkHttp thread is named after a URL, idling
        // the looper so answers are delivered now; past the deadline it stops waiting without
        // failing.
        while (Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        Glide.tearDown()
        // FileProvider keeps the roots it read first, but each test has a storage folder of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The form parts of a multipart call, as the app's RequestParamsUtil makes them. */
    fun form(vararg kv: Pair<String, String?>): HashMap<String, RequestBody> =
        hashMapOf(*kv.map { it.first to RequestParamsUtil.generateRequestBodyForm(it.second) }.toTypedArray())

    /** Runs the call and reads its answer into [type] as the app does. */
    fun <T> Call<String>.bean(type: Class<T>): T =
        GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(execute().body()), type)

    /** Runs the main looper until [done] holds (network answers arrive on OkHttp threads). */
    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // check throws IllegalStateException("timed out") after timeoutMs (15 s by default);
            // done is tested first, so a condition that already holds returns without idling.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
