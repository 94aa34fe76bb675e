/*
 * Drives the login screens end to end under Robolectric against TestServer: phone-number login,
 * the WeChat callback, the SMS code page, the XM login path and pages that need a login first.
 * Started activities are read one at a time from the application shadow's queue, so each click is
 * followed by exactly one read of the intent it started. Results between activities are passed by
 * hand with receiveResult, and asynchronous server work is awaited with TestServer.waitFor. Each
 * test begins with a cleared AppHolder listener list, and newMobile hands out a fresh phone number
 * for each registration.
 */
package mobi.selrelin.shop.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.core.login.AppHolder
import app.login.callback.LoginInListener
import app.router.RouterUtils
import app.util2.UserInfo
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.umeng.socialize.bean.SHARE_MEDIA
import lib.app.component.service.doc.ComponentServiceImpl
import login.callback.XmTokenListener
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.login.activity.LoginActivity
import mobi.selrelin.login.activity.MessageActivity
import mobi.selrelin.login.activity.UserMessageActivity
import mobi.selrelin.login.activity.XMLoginActivity
import mobi.selrelin.login.bean.User
import mobi.selrelin.shop.MainActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.testing.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import qmfm.FmService
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Read through a getter, so each use gets the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
        // Clears listeners left by earlier tests, so that phoneLoginSignsIn... can check that the
        // list empties after a login.
        AppHolder.loginListeners().clear()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /**
     * Takes the next started activity off the queue and checks its class; the !! fails on an
     * intent with no explicit component.
     */
    private fun started(cls: Class<*>): Intent = shadowOf(app).nextStartedActivity.also {
        assertEquals(cls.name, it.component!!.className)
    }

    /**
     * The router only records the start, so the LoginActivity is built from that recorded intent,
     * and the listener reaches it through the router.
     */
    private fun openLogin(listener: LoginInListener? = null): LoginActivity {
        RouterUtils.openLogin(app, loginInListener = listener)
        return Robolectric.buildActivity(LoginActivity::class.java, started(LoginActivity::class.java)).setup().get()
    }

    /** 手机号登录: the one-key stand-in refuses, so UserMessageActivity asks for the number. */
    private fun phoneLogin(login: LoginActivity, mobile: String) {
        login.findViewById<View>(R.id.phoneNum).performClick()
        ShadowLooper.idleMainLooper()
        val ask = started(UserMessageActivity::class.java)
        val page = Robolectric.buildActivity(UserMessageActivity::class.java, ask).setup().get()
        // Five digits are rejected with a toast, and the page stays open.
        page.findViewById<EditText>(R.id.number_edit).setText("12345")
        page.findViewById<View>(R.id.vertify_btn).performClick()
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        page.findViewById<EditText>(R.id.number_edit).setText(mobile)
        page.findViewById<View>(R.id.vertify_btn).performClick()
        assertTrue(page.isFinishing)
        // Robolectric does not deliver results between separately built activities, so the page's
        // result code and intent are handed to the login screen here.
        shadowOf(login).receiveResult(ask, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        // The login screen finishes only after the server has answered.
        TestServer.waitFor { login.isFinishing }
    }

    @Test
    fun phoneLoginSignsInAndLastsOverTheNextStart() {
        var told: User? = null
        val login = openLogin(object : LoginInListener {
            override fun onLoiginIn(user: User?) {
                told = user
            }
        })
        assertEquals("手机号登录", login.findViewById<TextView>(R.id.phoneNum).text.toString())
        val mobile = newMobile()
        phoneLogin(login, mobile)
        assertTrue(UserInfo.isLogin())
        assertEquals(mobile, UserInfo.getMobile())
        // The listener receives the same user the server created, with the same mobile and
        // qmdUserid that UserInfo now holds.
        assertEquals(mobile, told!!.mobile)
        assertEquals(told!!.qmdUserid, UserInfo.getUserId())
        // The listener is removed once it has been told about the login.
        assertTrue(AppHolder.loginListeners().isEmpty())

        // A fresh MainActivity start must keep the stored login.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(UserInfo.isLogin())
        assertEquals(mobile, UserInfo.getMobile())
    }

    @Test
    fun weChatAnswersAndDocLinks() {
        val login = openLogin()
        login.findViewById<View>(R.id.priveDoc).performClick()
        // Each link click starts one activity whose url extra is the document's address; reading
        // it also removes it from the queue.
        assertEquals(ComponentServiceImpl.PRIVACY_URL, shadowOf(app).nextStartedActivity.getStringExtra("url"))
        login.findViewById<View>(R.id.serviceDoc).performClick()
        assertEquals(ComponentServiceImpl.SERVICE_URL, shadowOf(app).nextStartedActivity.getStringExtra("url"))

        // the WeChat stand-in answers with an error
        login.findViewById<View>(R.id.wx).performClick()
        assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing || UserInfo.isLogin())
        // a WeChat answer for an openid the server knows signs that user in
        login.onComplete(SHARE_MEDIA.WEIXIN, 0, mapOf("openid" to "demo-openid", "unionid" to "demo-unionid", "name" to "体验用户"))
        TestServer.waitFor { login.isFinishing }
        // The server's user for demo-openid has user id "1" and the nickname passed in the answer.
        assertEquals("1", UserInfo.getUserId())
        assertEquals("体验用户", UserInfo.getNickName())
    }

    @Test
    fun messageActivityOnItsRouteAsksTheSmsStandIn() {
        // true means the route is registered and an activity was started for it.
        assertTrue(UIRouter.getInstance().openUri(app, "Qmfm://login/MessageActivity", null))
        val page = Robolectric.buildActivity(MessageActivity::class.java, started(MessageActivity::class.java)).setup().get()
        page.findViewById<EditText>(R.id.number_edit).setText("13800000001")
        val button = page.findViewById<TextView>(R.id.vertify_btn)
        button.performClick()
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        // The button is disabled while the code request is pending.
        assertFalse(button.isClickable)
        // Running the queued main-thread work delivers the failed request, which restores the
        // button and its label.
        ShadowLooper.idleMainLooper()
        assertEquals("获取验证码失败，请重试", ShadowToast.getTextOfLatestToast())
        assertTrue(button.isClickable)
        assertEquals("获取验证码", button.text.toString())
        assertFalse(page.isFinishing)
    }

    @Test
    fun xmLoginReachesTheFmStandInAfterAWeChatAnswer() {
        // Wraps the registered FmService: it records the uid and token it is asked for, then hands
        // the call to the original.
        val fm = Router.getInstance().getService(FmService::class.java)!!
        var asked: String? = null
        Router.getInstance().addService(FmService::class.java, object : FmService {
            override fun getXmToken(activity: Activity, uid: String, token: String, listener: XmTokenListener) {
                asked = "$uid/$token"
                fm.getXmToken(activity, uid, token, listener)
            }
        })
        val xm = Robolectric.buildActivity(XMLoginActivity::class.java).setup().get()
        xm.onComplete(SHARE_MEDIA.WEIXIN, 0, mapOf("openid" to "demo-openid", "unionid" to "demo-unionid", "accessToken" to "wx"))
        TestServer.waitFor { asked != null }
        ShadowLooper.idleMainLooper()
        // The uid is "qm1", the qmid of the user the WeChat answer signed in, and the token is the
        // "wx" accessToken from the answer.
        assertEquals("qm1/wx", asked)
        // the stand-in issues no token: nobody is signed in and the screen stays
        assertFalse(UserInfo.isLogin() || xm.isFinishing)
        // its one-key login (stand-in refuses) goes on to MessageActivity
        xm.findViewById<View>(R.id.phoneNum).performClick()
        ShadowLooper.idleMainLooper()
        started(MessageActivity::class.java)
    }

    @Test
    fun gatedPagesOpenLoginFirstThenThemselvesAndAtOnceWhenSignedIn() {
        // Each gated page paired with the router call that opens it, so all three are checked the
        // same way.
        val pages = mapOf<String, (Context) -> Unit>(
            RouterUtils.SIGN_URI to { RouterUtils.openSign(it) },
            RouterUtils.COUPON_LIST_URI to { RouterUtils.openCouponList(it) },
            RouterUtils.MY_SCORE_URI to { RouterUtils.openMyScore(it) })
        for ((uri, open) in pages) {
            // Signed out at the start of every round, so each open goes through login first.
            UserInfo.clearUserInfo()
            open(app)
            val login = Robolectric.buildActivity(LoginActivity::class.java, started(LoginActivity::class.java)).setup().get()
            phoneLogin(login, newMobile())
            // After login, the page the user asked for opens in ContainRouterActivity, named by
            // its fragment URI.
            assertEquals(uri, started(ContainRouterActivity::class.java).getStringExtra("reader_router_fragment_uri"))
            // Now signed in, the same call opens the page straight away, with no login screen.
            open(app)
            assertEquals(uri, started(ContainRouterActivity::class.java).getStringExtra("reader_router_fragment_uri"))
        }
    }

    companion object {
        /**
         * Shared by every test in the class, so each registration gets a number not used before.
         */
        private val next = AtomicInteger(7000)

        /**
         * The first call gives "1590007" + 7001, that is "15900077001", an 11-digit number.
         */
        fun newMobile() = "1590007" + next.incrementAndGet()
    }
}
