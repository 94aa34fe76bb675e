/*
 * Exercises the shared library from the caller's side: the HTTP request builder against the test
 * server's feedback endpoint, JSON parsing, the dispatch queue, parcelling, dialogs and views, the
 * activity tracker, the host manager, payment signing, broadcasts and the router. post() builds a
 * request, records each callback in order and waits for complete. An HTTP test therefore reads as
 * start, then success or failure, then complete. base is the server root from setup, and tests
 * that need a failing address derive one from it.
 */
package mobi.selrelin.shop.lib

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcel
import android.util.Base64
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.exception.BusinessException
import app.http.BusinessHost
import app.http.BusinessHostManager
import app.http.Callback
import app.http.HttpRequest
import app.pay.AlipayHelper
import app.router.RouterUtils
import app.util.BroadcastRegistry
import com.luojilab.component.componentlib.service.JsonServiceImpl
import l.a.d.r.a.util.LoadingDialog
import l.a.d.util.DispatchQueue
import library.core.ActivityTracker
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.library.R
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.bean.AppJumpExtraEntity
import mobi.selrelin.library.dialog.QmdCommentDialog
import mobi.selrelin.library.dialog.RemindDialog
import mobi.selrelin.library.dialog.TipsAlertDialog
import mobi.selrelin.library.item.CellCouponProItemViewBinder
import mobi.selrelin.library.okhttplibrary.network.downLoadFile.ProgressModel
import mobi.selrelin.library.view.CircleProgressView
import mobi.selrelin.library.webview.CommonWebActivity
import mobi.selrelin.qm.model.bean.CouponInCouponProItemBean
import mobi.selrelin.qm.model.bean.CouponProItemBean
import mobi.selrelin.shop.page.QmOrderCenterActivity
import mobi.selrelin.shop.page.QmProductActivity
import mobi.selrelin.shop.testing.TestServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.concurrent.atomic.AtomicInteger

/** The library's public calls from their callers' side: app.http, the Alipay signature, dialogs, broadcasts, RouterUtils. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Known only once setup has started the server, hence lateinit.
     */
    private lateinit var base: String

    @Before
    fun server() {
        base = TestServer.start().baseUrl()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /**
     * Records each callback as text so a test can compare the whole sequence: success carries the
     * parsed data's toString, failure carries the code and message.
     */
    private fun callback(heard: MutableList<String>) = object : Callback<Any> {
        override fun onStart() { heard += "start" }
        override fun onFailure(code: Int, errorMsg: String?) { heard += "failure $code $errorMsg" }
        override fun onSuccess(data: Any?) { heard += "success $data" }
        override fun onComplete() { heard += "complete" }
    }

    /** app.http's JSON POST; returns what the callback heard, in order. */
    private fun post(baseUrl: String, vararg params: Pair<String, Any>): List<String> {
        val heard = mutableListOf<String>()
        HttpRequest.HttpRequestBuilder().setBaseUrl(baseUrl).setPath("app/feedback").setCallback(callback(heard)).apply {
            params.forEach { addParam(it.first, it.second) }
            // With no parameters, a literal empty JSON object is sent as the body; the tests
            // expect that post to end in failure -1.
            if (params.isEmpty()) setBody("{}".toRequestBody("application/json".toMediaType()))
        }.build().postJson(Map::class.java)
        // complete is always the last callback recorded, so waiting for it means the sequence is
        // finished.
        TestServer.waitFor { heard.last() == "complete" }
        return heard
    }

    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun httpJsonPostAnswersContentOnCode0AndFailureOnAnErrorCodeOrHttp500() {
        val ok = post(base, "content" to "好用")
        assertEquals("start", ok[0])
        // The success data, parsed as a Map, carries the posted content and an osType of android.
        assertTrue(ok[1], ok[1].startsWith("success {") && ok[1].contains("content=好用") && ok[1].contains("osType=android"))
        assertEquals("complete", ok[2])
        assertEquals("好用", TestServer.server.feedback().last().get("content").asString)

        // Empty content gets code 1 from the server, and its message is passed through to
        // onFailure.
        assertEquals(listOf("start", "failure 1 请填写反馈内容", "complete"), post(base, "content" to ""))
        // The empty-body post ends in failure -1 with a fixed network-error message.
        assertEquals(listOf("start", "failure -1 网络错误，请稍后重试", "complete"), post(base))

        // a copy derived with newBuilder leaves the request's own parameters
        val heard = mutableListOf<String>()
        val request = HttpRequest.HttpRequestBuilder().setBaseUrl(base).setPath("app/feedback").setCallback(callback(heard))
            .addParam("content", "原样").build()
        // The builder from newBuilder is changed but never built, so only the original request's
        // parameter may reach the server.
        request.newBuilder().addParam("content", "改过")
        request.postJson(Map::class.java)
        TestServer.waitFor { heard.lastOrNull() == "complete" }
        assertEquals("原样", TestServer.server.feedback().last().get("content").asString)
    }

    @Test
    fun jsonServiceParsesAnArrayIntoItsClass() {
        // The snake_case key price_now appears in the JSON alongside title, and the parsed item
        // must carry the title.
        val items = JsonServiceImpl().parseArray("""[{"title":"毛巾","price_now":"9.9"}]""", CouponProItemBean::class.java)
        assertEquals("毛巾", items[0].title)
    }

    @Test
    fun dispatchQueueRunsWhatSeveralThreadsPostBeforeItsLooperIsReady() {
        // Delaying run by 300 ms before the queue's own run means the posts arrive before the
        // queue's looper exists, which is the case under test.
        val queue = object : DispatchQueue("lib-test") {
            override fun run() {
                Thread.sleep(300)
                super.run()
            }
        }
        val ran = AtomicInteger()
        // Daemon threads, so a post that never returns cannot keep the JVM alive.
        List(3) { Thread { queue.postRunnable { ran.incrementAndGet() } }.apply { isDaemon = true; start() } }
        TestServer.waitFor(5000) { ran.get() == 3 }
        // Quitting the queue's looper ends its thread once the check is done.
        queue.handler.looper.quit()
    }

    @Test
    fun progressModelCrossesABundle() {
        val parcel = Parcel.obtain()
        // The model is put in a Bundle that is written to a Parcel and read back, as happens when
        // it crosses a process boundary.
        Bundle().apply { putParcelable("progress", ProgressModel(40, 100, false)) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The unparcelled bundle needs a class loader that knows ProgressModel before
        // getParcelable can rebuild the object.
        val back = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = ProgressModel::class.java.classLoader }
            .getParcelable<ProgressModel>("progress")!!
        // 40 and 100 come back as longs and the done flag as false.
        assertEquals(listOf(40L, 100L, false), listOf(back.current, back.total, back.isDone))
    }

    @Test
    fun loadingDialogCircleDrawsItsHints() {
        LoadingDialog.show(activity())
        val circle = ShadowDialog.getLatestDialog().findViewById<CircleProgressView>(R.id.circleProgressbar)
        circle.setmTxtHint1("已下载")
        circle.setmTxtHint2("40%")
        val drawn = mutableListOf<String>()
        // A Canvas subclass records drawText calls, so the assertion sees exactly which hint texts
        // the view draws and in what order.
        circle.draw(object : Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn += text }
        })
        LoadingDialog.dismiss()
        assertEquals(listOf("已下载", "40%"), drawn)
    }

    @Test
    fun currentActivityIsTheScreenReturnedToAndNoneOnceDestroyed() {
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        first.pause()
        val second = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        first.stop()
        second.pause()
        // The second activity was created after the first, but the first is the one resumed last,
        // so the tracker must report it even after the second is destroyed.
        first.restart().resume()
        second.stop().destroy()
        assertSame(first.get(), ActivityTracker.getCurrentActivity())
        first.pause().stop().destroy()
        // Once the last tracked activity is destroyed, no current activity is left.
        assertNull(ActivityTracker.getCurrentActivity())
    }

    @Test
    fun couponRowRecycledForAnItemWithoutCouponHidesTheStruckPrice() {
        val adapter = MultiTypeAdapter().apply {
            register(CouponProItemBean::class.java, CellCouponProItemViewBinder(object : OnItemMultiClickListener {
                override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {}
            }))
            items = listOf(CouponProItemBean("毛巾", null, "5", "19.9", "9.9", null, CouponInCouponProItemBean("c1", "10", null, null, null)),
                CouponProItemBean("大米", null, "3", null, "29.9", null, CouponInCouponProItemBean("c2", "0", null, null, null)))
        }
        // One holder is created and then bound twice, as a recycled row is, so the second bind
        // must undo what the first one showed.
        val holder = adapter.createViewHolder(RecyclerView(activity()).apply { layoutManager = LinearLayoutManager(context) }, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.ori_price).visibility)
        adapter.bindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.ori_price).visibility)
    }

    @Test
    fun businessHostManagerSwitchesEveryHostsEnvironment() {
        val manager = BusinessHostManager.getInstance()
        manager.registerHost(BusinessHostManager.BUSINESS_ID_FIRST, object : BusinessHost() {
            // This host maps QA to the server root and any other environment to base plus pl/, a
            // path the feedback call fails on.
            override fun setEnvironment(env: String) = hostType.setEnvironment(if (env == BusinessHostManager.ENV_QA) base else "${base}pl/")
        })
        val host = manager.getHost(BusinessHostManager.BUSINESS_ID_FIRST)
        manager.switchEnvironment(BusinessHostManager.ENV_QA)
        assertEquals(base, host.hostType.environment)
        assertTrue(post(host.hostType.environment, "content" to "qa")[1].startsWith("success"))
        manager.switchEnvironment(BusinessHostManager.ENV_PL)
        // The failure shows the switch reached the registered host; the server's last feedback is
        // still the one sent under QA.
        assertEquals("failure -1 网络错误，请稍后重试", post(host.hostType.environment, "content" to "pl")[1])
        assertEquals("qa", TestServer.server.feedback().last().get("content").asString)
        // A business id that was never registered throws BusinessException.
        assertThrows(BusinessException::class.java) { manager.getHost(99) }
    }

    @Test
    fun alipaySignIsAVerifiableSha1OrSha256RsaSignatureAndABadKeyGivesAnEmptySign() {
        // A fresh 1024-bit RSA pair; the private key is passed to the helper as Base64 of its
        // encoded form.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val privateKey = Base64.encodeToString(keys.private.encoded, Base64.DEFAULT)
        val params = AlipayHelper.buildPayParams("9.90", "T100", "商品")
        // Rebuilds the signed content as keys sorted and joined as key=value with &, so
        // verification passes only if buildSign signed exactly that string.
        val content = params.keys.sorted().joinToString("&") { "$it=${params[it]}" }
        // true selects SHA256WithRSA and false selects SHA1WithRSA.
        for ((sha256, algorithm) in listOf(true to "SHA256WithRSA", false to "SHA1WithRSA")) {
            // buildSign returns sign= followed by the URL-encoded Base64 signature, so the prefix
            // is dropped and the value decoded before verifying.
            val sign = URLDecoder.decode(AlipayHelper.buildSign(params, privateKey, sha256).removePrefix("sign="), "UTF-8")
            val verifier = Signature.getInstance(algorithm).apply { initVerify(keys.public); update(content.toByteArray()) }
            assertTrue(algorithm, verifier.verify(Base64.decode(sign, Base64.NO_WRAP)))
        }
        // A string that is not a usable private key yields just the bare prefix sign=.
        assertEquals("sign=", AlipayHelper.buildSign(params, "bm90IGEga2V5", true))
    }

    @Test
    fun commentDialogRefusesEmptyOrTooLongTextCountsAndSendsTextWithRating() {
        val dialog = QmdCommentDialog(activity(), R.style.dialog)
        val sent = mutableListOf<String>()
        dialog.setmOnTextSendListener(object : QmdCommentDialog.OnTextSendListener {
            override fun onTextSend(msg: String?, score: String) { sent += "$msg $score" }
            override fun dismiss() { sent += "dismissed" }
        })
        dialog.show()
        val input = dialog.findViewById<EditText>(R.id.et_input_message)!!
        val publish = dialog.findViewById<Button>(R.id.btn_publish)!!
        // Publishing with empty input shows a toast and sends nothing.
        publish.performClick()
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast())
        dialog.setMaxNumber(4)
        input.setText(" 好评好评! ")
        // The counter counts the text as typed, spaces included: the space, five characters and
        // the space make 7, against a maximum of 4.
        assertEquals("7/4", dialog.findViewById<TextView>(R.id.tv_test)!!.text.toString())
        publish.performClick()
        assertEquals("超过最大字数限制4", ShadowToast.getTextOfLatestToast())
        assertTrue(sent.isEmpty() && dialog.isShowing)

        // The text sent is trimmed and the chosen rating is sent as BAD; sending then calls the
        // listener's dismiss and closes the dialog.
        input.setText("  不错  ")
        dialog.findViewById<RadioButton>(R.id.score_bad)!!.performClick()
        publish.performClick()
        assertEquals(listOf("不错 BAD", "dismissed"), sent)
        assertFalse(dialog.isShowing)

        // the keyboard's done action sends too
        dialog.show()
        input.setText(" 挺好 ")
        // The done action on the input sends just as the button does, and keeps the rating chosen
        // earlier.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf("不错 BAD", "dismissed", "挺好 BAD", "dismissed"), sent)
    }

    @Test
    fun remindAndTipsDialogButtonsCallTheirListeners() {
        val activity = activity()
        val heard = mutableListOf<String>()
        val remind = RemindDialog.Builder(activity).setMessage("确定注销账号吗？")
            .setPositiveButton("确定", DialogInterface.OnClickListener { d, which -> heard += "positive $which"; d.dismiss() })
            .setNegativeButton("取消", null)
            .setOnDismissListener { heard += "dismissed cancel=${(it as RemindDialog).isCanecl}" }.create()
        remind.show()
        assertEquals("确定注销账号吗？", remind.findViewById<TextView>(R.id.dialog_message).text.toString())
        remind.findViewById<View>(R.id.dialog_negative_btn).performClick()
        // Idling lets the dialog's dismiss callback run before the dialog is shown again.
        ShadowLooper.idleMainLooper()
        remind.show()
        remind.findViewById<View>(R.id.dialog_positive_btn).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("dismissed cancel=true", "positive ${DialogInterface.BUTTON_POSITIVE}", "dismissed cancel=false"), heard)

        heard.clear()
        val tips = TipsAlertDialog.Builder(activity).setTitle("提示").setMessage("同意后继续")
            .setPositiveButton("同意") { _, which -> heard += "positive $which" }
            .setNegativeButton("不同意") { _, which -> heard += "negative $which" }.build()
        tips.show()
        assertEquals("同意后继续", tips.findViewById<TextView>(R.id.dl_message)!!.text.toString())
        // Each button closes the dialog, and its listener receives which: -2 for the negative
        // button and -1 for the positive one, the DialogInterface button constants.
        tips.findViewById<View>(R.id.dl_button_negative)!!.performClick()
        assertFalse(tips.isShowing)
        tips.show()
        tips.findViewById<View>(R.id.dl_button_positive)!!.performClick()
        assertEquals(listOf("negative -2", "positive -1"), heard)
        val oneButton = TipsAlertDialog.Builder(activity).setMessage("m").setPositiveButton("好", null).build().apply { show() }
        // A negative button that was never set is hidden.
        assertEquals(View.GONE, oneButton.findViewById<View>(R.id.dl_button_negative)!!.visibility)
    }

    @Test
    fun broadcastRegistryRegistersATagOnceAndUnregistersIt() {
        var received = 0
        // Registering the same tag twice still leaves one receiver, so one broadcast counts once.
        repeat(2) { BroadcastRegistry.register(app, "lib-test", { _, _ -> received++ }, BroadcastRegistry.ACTION_CLEAR_CACHE) }
        app.sendBroadcast(Intent(BroadcastRegistry.ACTION_CLEAR_CACHE))
        ShadowLooper.idleMainLooper()
        assertEquals(1, received)
        // After unregistering, the second broadcast no longer reaches the receiver, and the count
        // stays at 1.
        BroadcastRegistry.unregister(app, "lib-test")
        app.sendBroadcast(Intent(BroadcastRegistry.ACTION_CLEAR_CACHE))
        ShadowLooper.idleMainLooper()
        assertEquals(1, received)
    }

    @Test
    fun routerJumpOpensTheQmQmPagesByIdFromAPushALinkOrJson() {
        // The title's own = and + survive the parsing of dynamic_params, so the value arrives as
        // 1+1=2.
        val push = AppJumpExtraEntity().apply { appId = "5"; pageId = RouterUtils.PRODUCT_PAGE_ID; dynamic_params = "pro_id=7&title=1+1=2" }
        RouterUtils.jump(app, push, true)
        val product = shadowOf(app).nextStartedActivity
        assertEquals(QmProductActivity::class.java.name, product.component!!.className)
        assertEquals("7", product.getStringExtra("pro_id"))
        assertEquals("1+1=2", product.getStringExtra("title"))
        // This call passes true, and the intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue(product.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // Unknown app or page ids, an empty page id, and the bag and home page ids start no
        // activity through jump.
        for ((appId, pageId) in listOf("4" to "9", "9" to "9", "5" to "", "5" to RouterUtils.QM_BAG_PAGE_ID, "5" to RouterUtils.HOME_PAGE_ID)) {
            RouterUtils.jump(app, AppJumpExtraEntity().apply { this.appId = appId; this.pageId = pageId }, false)
            assertNull("$appId/$pageId", shadowOf(app).nextStartedActivity)
        }

        // The same routing also accepts the payload as a raw JSON string.
        RouterUtils.jump(app, """{"appId":"5","pageId":"6"}""", false)
        assertEquals(QmOrderCenterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val json = URLEncoder.encode("""{"appId":"5","pageId":"19","dynamic_params":"id=1"}""", "UTF-8")
        // A link carries the payload as URL-encoded JSON in its json query parameter; page 19
        // opens the router host with NOTICE_URI.
        RouterUtils.jumpByUrl(app, "QmShop://app/link?json=$json", false)
        val notice = shadowOf(app).nextStartedActivity
        assertEquals(ContainRouterActivity::class.java.name, notice.component!!.className)
        assertEquals(RouterUtils.NOTICE_URI, notice.getStringExtra("reader_router_fragment_uri"))

        // The web view is started with title and url extras exactly as passed in.
        RouterUtils.jump2CommonWebView(app, "隐私政策", "${base}page/privacy")
        val web = shadowOf(app).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, web.component!!.className)
        assertEquals("隐私政策", web.getStringExtra("title"))
        assertEquals("${base}page/privacy", web.getStringExtra("url"))
    }
}
