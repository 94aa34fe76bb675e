/*
 * Robolectric tests of the account pages (coupon list, daily sign-in, score records and notices)
 * against TestServer. Pages are opened through their RouterUtils routes into
 * ContainRouterActivity, and their network results are awaited with TestServer.waitFor. Server
 * state is checked on screen or by calling the store API directly. Most tests sign in a freshly
 * registered user so the seeded user's data stays unchanged; the score test reads seeded user 1.
 */
package mobi.selrelin.shop.account

import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.net.Net
import app.router.RouterUtils
import app.util.DisplayUtils
import app.util2.UserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.bean.ScoreNetBean
import mobi.selrelin.shop.fragment.CouponListFragment
import mobi.selrelin.shop.fragment.MyScoreFragment
import mobi.selrelin.shop.fragment.NoticeFragment
import mobi.selrelin.shop.fragment.SignFragment
import mobi.selrelin.shop.testing.TestServer
import mobi.selrelin.shop.testing.TestServer.bean
import mobi.selrelin.shop.testing.TestServer.form
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.ShopServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /**
     * Opens the route's host with open, waits until a fragment of type F is attached and returns
     * it; single() fails if there are several.
     */
    private inline fun <reified F : Fragment> fragment(route: (android.content.Context) -> Unit): F {
        val host = open<ContainRouterActivity>(route)
        TestServer.waitFor { host.supportFragmentManager.fragments.any { it is F } }
        return host.supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun Fragment.rows(): RecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).also {
        // Measuring and laying out at a fixed 1080x4000 makes the RecyclerView create the view
        // holders that findViewHolderForAdapterPosition needs; it runs on every call, so rows
        // added later are laid out too.
        it.measure(0, 0); it.layout(0, 0, 1080, 4000)
    }

    private fun RecyclerView.row(pos: Int): View = findViewHolderForAdapterPosition(pos)!!.itemView

    /**
     * True when this view, or a descendant reached through shown ViewGroups, is a shown TextView
     * with exactly this text.
     */
    private fun View.shows(text: String): Boolean = isShown &&
        (this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })

    /**
     * Asks the server directly, bypassing the page, for the user's score and sign-in records.
     */
    private fun scoreOf(user: String) = Net.createStoreApi(ApiService::class.java)
        .getScore(form("userid" to user)).bean(ScoreNetBean::class.java)

    @Test
    fun couponListShowsCouponsAndAClaimedOneShowsClaimed() {
        signInNewUser()
        val page = fragment<CouponListFragment> { RouterUtils.openCouponList(it) }
        // A new user gets two coupons; the first is claimed below, and the second is checked to
        // stay unclaimed.
        TestServer.waitFor { (page.rows().adapter?.itemCount ?: 0) == 2 }
        val first = page.rows().row(0)
        assertEquals("新人券 满50元可用", first.findViewById<TextView>(R.id.coupon_title).text.toString())
        assertEquals("点击领取", first.findViewById<TextView>(R.id.status).text.toString())

        first.performClick()
        // row(0) is looked up again on each check, so the wait sees the row as rebound after the
        // claim.
        TestServer.waitFor { page.rows().row(0).findViewById<TextView>(R.id.status).text.toString() == "已领取" }
        assertEquals("领取成功：新人券 10元", ShadowToast.getTextOfLatestToast())
        assertEquals("点击领取", page.rows().row(1).findViewById<TextView>(R.id.status).text.toString())
    }

    @Test
    fun signInRaisesScoreAndStreakOnceADay() {
        val user = signInNewUser()
        val page = fragment<SignFragment> { RouterUtils.openSign(it) }
        TestServer.waitFor { page.text(R.id.score) == "0积分" }
        assertEquals("签到", page.text(R.id.sign))
        assertEquals("已连续签到0天", page.text(R.id.signed))

        page.requireView().findViewById<View>(R.id.sign).performClick()
        TestServer.waitFor { page.text(R.id.sign) == "今日已签到" }
        assertEquals(listOf("5积分", "已连续签到1天"), listOf(page.text(R.id.score), page.text(R.id.signed)))
        assertFalse(page.requireView().findViewById<View>(R.id.sign).isEnabled)
        // The server confirms the same 5 points the page shows.
        assertEquals(5, scoreOf(user).score)

        // a second sign-in the same day is refused by the server, and the page opens as signed
        ShadowToast.reset()
        // Cleared so the wait below passes only when the second reply writes the streak again.
        page.requireView().findViewById<TextView>(R.id.signed).text = ""
        page.requireView().findViewById<View>(R.id.sign).performClick()
        TestServer.waitFor { page.text(R.id.signed) == "已连续签到1天" }  // the reply refreshes the streak only
        val again = fragment<SignFragment> { RouterUtils.openSign(it) }
        TestServer.waitFor { again.text(R.id.sign) == "今日已签到" }
        assertFalse(again.requireView().findViewById<View>(R.id.sign).isEnabled)
        // Still 5 points and one sign-in record: the refused second sign-in added nothing.
        assertEquals(5 to 1, scoreOf(user).let { it.score to it.sign.size })
        // The refused sign-in shows no toast.
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun myScoreShowsTheScoreAndRecordsWithTheirTypeNames() {
        // Seeded user 1's two records, 5 and 15 points, add up to the total of 20 in the header
        // row, giving three items with the two record rows.
        signIn("1", "13800000001")
        val page = fragment<MyScoreFragment> { RouterUtils.openMyScore(it) }
        TestServer.waitFor { (page.rows().adapter?.itemCount ?: 0) == 3 }
        assertEquals(listOf("我的积分：20  积分记录（2条）", "签到 5积分  2026-12-10 08:00:00", "首次关注得积分 15积分  2026-11-01 12:00:00"),
            (0..2).map { (page.rows().row(it) as TextView).text.toString() })
    }

    @Test
    fun noticeShowsTitleTimeAndBodyWithItsImage() {
        val page = fragment<NoticeFragment> { RouterUtils.openNotice(it, Bundle().apply { putString("id", "1") }) }
        TestServer.waitFor { page.text(R.id.content).isNotEmpty() }
        assertEquals("元旦期间正常发货" to "2026-12-10", page.text(R.id.title) to page.text(R.id.time))
        val body = page.requireView().findViewById<TextView>(R.id.content).text as Spanned
        assertTrue(body.toString().startsWith("元旦期间仓库正常发货"))
        val image = body.getSpans(0, body.length, ImageSpan::class.java).single()
        // The image source is a server path ending in the notice's picture name.
        assertTrue(image.source!!.endsWith("img/notice-1.png"))
        // the fetched 64x64 picture, drawn 13 times as large and fitted to the screen width
        assertEquals(DisplayUtils.getScreenWidth().let { Rect(0, 0, it, it) }, image.drawable.bounds)
    }

    @Test
    fun couponListRefreshAnsweredWithoutAListEndsAndShowsTheError() {
        signInNewUser()
        val page = fragment<CouponListFragment> { RouterUtils.openCouponList(it) }
        TestServer.waitFor { (page.rows().adapter?.itemCount ?: 0) == 2 }
        UserInfo.clearUserInfo() // signed out meanwhile: the server answers the list with an error
        val refresh = page.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Starts a refresh as a pull would.
        refresh.autoRefresh()
        TestServer.waitFor {
            // Advances the main looper by 100 ms on each check so the refresh layout's timed state
            // changes and the reply's UI updates can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            refresh.state == RefreshState.None && page.requireView().shows("加载失败，点击重试")
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does, like the start command
    fun noticeWhosePictureIsNoImageStillShowsItsText() {
        @Suppress("UNCHECKED_CAST") // the server's pictures by name; this one's content becomes plain text
        val images = ShopServer::class.java.getDeclaredField("images").apply { isAccessible = true }.get(TestServer.server) as MutableMap<String, ByteArray>
        // Bytes that are not an image, so decoding the notice picture fails.
        images["notice-1"] = "no picture".toByteArray()
        try {
            val page = fragment<NoticeFragment> { RouterUtils.openNotice(it, Bundle().apply { putString("id", "1") }) }
            TestServer.waitFor { page.text(R.id.content).isNotEmpty() }
            assertTrue(page.text(R.id.content).startsWith("元旦期间仓库正常发货"))
        } finally {
            images.remove("notice-1")
        }
    }
}
