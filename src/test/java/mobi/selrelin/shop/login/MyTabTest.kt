/*
 * Checks the "me" tab and the settings screen against TestServer: what a signed-out user sees, the
 * name and order counters after a login, where each row leads, signing out, and account
 * cancellation removing the user from the server. signIn writes the user straight into LoginPrefs
 * instead of going through the login screens. meTab and settings open the screen, wait for its
 * RecyclerView and lay it out at a fixed tall size so every row is bound. The titles, row and
 * texts helpers then read the rows as text for the assertions.
 */
package mobi.selrelin.shop.login

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.login.AppHolder
import app.login.api.LoginApi
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import app.router.RouterUtils
import app.util2.LoginPrefs
import app.util2.UserInfo
import lib.app.component.service.doc.ComponentServiceImpl
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.login.activity.LoginActivity
import mobi.selrelin.login.bean.User
import mobi.selrelin.shop.MainActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.bean.HomeResultBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.page.AddressSelectActivity
import mobi.selrelin.shop.page.QmOrderCenterActivity
import mobi.selrelin.shop.testing.TestServer
import mobi.selrelin.shop.testing.TestServer.form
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Badge views in the order of the server counters listed in
     * signedInMeTabShowsNameAndServerCountersAndOpensEachPage, so zip pairs each badge with its
     * count.
     */
    private val badges = listOf(R.id.un_pay_num, R.id.un_send_num, R.id.un_arrive_num, R.id.un_comment_num, R.id.un_returngoods_num)

    @Before
    fun server() {
        TestServer.start()
        AppHolder.loginListeners().clear()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /**
     * Signs in by writing the user's ids, mobile and nickname straight into LoginPrefs.
     */
    private fun signIn(user: User, nickname: String = "") {
        LoginPrefs.putString(LoginPrefs.QMID, user.qmid)
        LoginPrefs.putString(LoginPrefs.QMD_USER_ID, user.qmdUserid)
        LoginPrefs.putString(LoginPrefs.MOBILE, user.mobile)
        LoginPrefs.putString(LoginPrefs.NICKNAME, nickname)
    }

    /**
     * The server's demo user: user id "1", qmid "qm1".
     */
    private fun seeded() = User().apply { qmid = "qm1"; qmdUserid = "1"; mobile = "13800000001" }

    /**
     * Asks the home endpoint directly for a user id and returns its body with unicode escapes
     * turned back into text, so counts can be read and messages found by plain string search.
     */
    private fun home(userId: String): String = CatalogueFragmentViewModel.unicodeToString(Net.createStoreApi(ApiService::class.java)
        .getHomeData(form("userid" to userId)).execute().body())

    /** Lays the whole list out, so every row is bound. */
    private fun RecyclerView.laidOut(): RecyclerView = apply {
        // RecyclerView only binds rows that fit, so the 20000-pixel height makes room for the
        // whole list.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
    }

    /**
     * Only rows with a mainTitleTv count, so the header row is skipped.
     */
    private fun RecyclerView.titles(): List<String> = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.mainTitleTv)?.text?.toString() }

    /**
     * first throws if no row has that title, which fails the test.
     */
    private fun RecyclerView.row(title: String): View = (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.mainTitleTv)?.text?.toString() == title }

    /**
     * Collects the text of every TextView below v, depth first.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun meTab(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_my).performClick()
        ShadowLooper.idleMainLooper()
        // The tab fragment is found by its tag; the !! fails the test if it was never added.
        val me = main.supportFragmentManager.findFragmentByTag("QmHomeFragment")!!
        val list = me.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // The rows arrive asynchronously, so the test waits until the adapter has items.
        TestServer.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        return main to list.laidOut()
    }

    private fun settings(): Pair<ContainRouterActivity, RecyclerView> {
        RouterUtils.openSetting(app)
        // The router only records the start, so the host is built from that intent.
        val host = Robolectric.buildActivity(ContainRouterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Runs main-looper work posted up to 300 ms ahead before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return host to host.findViewById<RecyclerView>(R.id.mRecyclerView).laidOut()
    }

    @Test
    fun signedOutMeTabOffersLoginAndShowsNoNull() {
        val (main, list) = meTab()
        val header = list.getChildAt(0)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.login).visibility)
        assertEquals(View.GONE, header.findViewById<View>(R.id.tv_user_name).visibility)
        for (badge in badges) assertEquals(View.GONE, header.findViewById<View>(badge).visibility)
        // No row may show the literal word "null" for a missing value.
        assertFalse(texts(list).any { it.contains("null") })
        assertEquals(listOf("设置", "联系客服", "星河商城省购QQ群", "远帆公司官方群", "星河商城微信各大群", "版本 1.0.2-release"), list.titles())

        header.findViewById<View>(R.id.login).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // once signed in, the login screen tells the tab, which adds the signed-in rows
        signIn(seeded())
        // Iterates over a copy, since a listener may remove itself from the list while it is being
        // called.
        AppHolder.loginListeners().toList().forEach { it.onLoiginIn(seeded()) }
        // The list is laid out again, because the added rows were not bound yet.
        assertEquals(listOf("地址管理", "我的积分", "设置"), list.laidOut().titles().take(3))
    }

    @Test
    fun signedInMeTabShowsNameAndServerCountersAndOpensEachPage() {
        signIn(seeded(), "体验用户")
        // The counters are fetched from the same server before the tab opens, so the expected
        // values match what the tab loads.
        val counts = GsonUtils.fromJson(home("1"), HomeResultBean::class.java)
        val (main, list) = meTab()
        val header = list.getChildAt(0)
        assertEquals(View.GONE, header.findViewById<View>(R.id.login).visibility)
        assertEquals("体验用户", header.findViewById<TextView>(R.id.tv_user_name).text.toString())
        val expected = listOf(counts.dfk_num, counts.dfh_num, counts.dsh_num, counts.dpj_num, counts.th)
        for ((badge, n) in badges.zip(expected)) {
            val view = header.findViewById<TextView>(badge)
            // A zero count hides its badge; any other count is shown as its number.
            if (n == 0) assertEquals(View.GONE, view.visibility) else assertEquals("$n", view.text.toString())
        }

        // Each call takes the next activity started from the tab.
        val next = { shadowOf(main).nextStartedActivity }
        // withIndex gives all orders 0, unpaid 1, unsent 2, unarrived 3 and uncommented 4, which
        // must match param_index.
        for ((i, root) in listOf(R.id.all_order, R.id.un_pay_root, R.id.un_send_root, R.id.un_arrive_root, R.id.un_comment_root).withIndex()) {
            header.findViewById<View>(root).performClick()
            val order = next()
            assertEquals(QmOrderCenterActivity::class.java.name, order.component!!.className)
            assertEquals(i, order.getIntExtra("param_index", -1))
        }
        header.findViewById<View>(R.id.un_returngoods_root).performClick()
        assertEquals(RouterUtils.RETURN_LIST_URI, next().getStringExtra("reader_router_fragment_uri"))
        list.row("地址管理").performClick()
        val book = next()
        assertEquals(AddressSelectActivity::class.java.name, book.component!!.className)
        assertEquals(2, book.getIntExtra("fromWhere", 0))
        list.row("我的积分").performClick()
        assertEquals(RouterUtils.MY_SCORE_URI, next().getStringExtra("reader_router_fragment_uri"))
        list.row("设置").performClick()
        assertEquals(RouterUtils.SETTING_URI, next().getStringExtra("reader_router_fragment_uri"))
    }

    @Test
    fun settingsRowsSignedOutAndInAndSignOut() {
        // Declared var so both can be replaced after the sign-in below.
        var (host, list) = settings()
        assertEquals(listOf("隐私政策", "服务政策"), list.titles())
        list.row("隐私政策").performClick()
        assertEquals(ComponentServiceImpl.PRIVACY_URL, shadowOf(app).nextStartedActivity.getStringExtra("url"))
        list.row("服务政策").performClick()
        assertEquals(ComponentServiceImpl.SERVICE_URL, shadowOf(app).nextStartedActivity.getStringExtra("url"))

        signIn(seeded())
        settings().let { host = it.first; list = it.second }
        // Signed in, the phone number, sign-out and cancel rows come before the two policy rows.
        assertEquals(listOf("我的手机号", "退出登录", "注销", "隐私政策", "服务政策"), list.titles())
        assertTrue(texts(list.row("我的手机号")).contains("13800000001"))
        list.row("退出登录").performClick()
        assertFalse(UserInfo.isLogin())
        // Signing out also closes the settings host.
        assertTrue(host.isFinishing)
    }

    @Test
    fun accountCancelRemovesTheUserFromTheServer() {
        // Registers a new user with a fresh mobile, so cancelling it leaves the demo user
        // untouched.
        val user = Net.createApi(LoginApi::class.java).registerByMobile(RequestParamsUtil.getMd5Params().apply {
            put("mobile", LoginTest.newMobile()); put("nickName", "cancel"); put("loginChannel", "0")
        }).execute().body()!!.content
        // a cancel the server refuses (a stale login) keeps the user signed in
        signIn(User().apply { qmid = "stale"; qmdUserid = user.qmdUserid; mobile = user.mobile })
        var (host, list) = settings()
        list.row("注销").performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_positive_btn).performClick()
        // The server's refusal appears as the "网络错误" toast.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "网络错误" }
        assertTrue(UserInfo.isLogin())
        assertFalse(host.isFinishing)

        signIn(user)
        settings().let { host = it.first; list = it.second }
        list.row("注销").performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_positive_btn).performClick()
        // The cancel succeeds only after the server answers, and then the host closes.
        TestServer.waitFor { host.isFinishing }
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
        assertFalse(UserInfo.isLogin())
        // The server no longer knows the user id, so the home endpoint answers that the user does
        // not exist.
        assertTrue(home(user.qmdUserid).contains("用户不存在"))
    }

    @Test
    fun recreatedMainActivityShowsOneTabAtATime() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.tab_my).performClick()
        ShadowLooper.idleMainLooper()
        main.recreate() // the tab fragments come back from the saved state
        ShadowLooper.idleMainLooper()
        main.get().findViewById<View>(R.id.tab_main).performClick()
        ShadowLooper.idleMainLooper()
        // After the tab fragments are restored from saved state and the home tab is chosen, only
        // MainFragment may be visible.
        assertEquals(listOf("MainFragment"), main.get().supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag })
    }
}
