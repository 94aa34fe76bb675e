/*
 * Drives the discovery tab, the coupon and selection lists, and the generic fragment host
 * activities through their router entry points, with the test server supplying the list data. The
 * top-level helpers are shared with the other tests in this package. A router call records an
 * intent, next() takes it, and launch() builds the activity it names. hosted() then finds the page
 * fragment, and rows() waits for the server-filled list and lays it out so that its rows exist as
 * child views. texts() reads what each row shows, so the assertions compare visible text rather
 * than adapter data.
 */
package mobi.selrelin.shop.distribution

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.router.RouterUtils
import mobi.selrelin.alrarix.activity.ContainActivity
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.alrarix.fragment.QmBaseFragment
import mobi.selrelin.distribution.detail.TbkProDetailFragment
import mobi.selrelin.library.bean.AppJumpExtraEntity
import mobi.selrelin.library.webview.CommonWebActivity
import mobi.selrelin.shop.MainActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.testing.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The activity the app started last, or null. */
internal fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Starts the activity that [intent] names, as Android would. */
@Suppress("UNCHECKED_CAST")
internal fun <T : Activity> launch(intent: Intent?): T {
    // The class is looked up by the name in the intent's component, so the intent must name an
    // explicit activity.
    val activity = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()
    // Idling the main looper runs work posted during setup, such as fragment transactions, before
    // the caller inspects the activity.
    ShadowLooper.idleMainLooper()
    return activity as T
}

/** The page fragment hosted by [activity]. */
internal fun hosted(activity: Activity): Fragment =
    (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<QmBaseFragment>().single()

/** Texts shown under [v]. */
internal fun texts(v: View): List<String> =
    if (v.visibility != View.VISIBLE) emptyList() else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

/** The rows of the list in [root] once the server has filled it. */
internal fun rows(root: View, id: Int = R.id.mRecyclerView): List<View> {
    val rv = root.findViewById<RecyclerView>(id)
    // Rows exist only after the adapter holds at least one item, and the list fills only once the
    // server has answered.
    TestServer.waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
    // A RecyclerView creates child views only during measure and layout. A fixed area 1080 pixels
    // wide and 5000 high turns every row that fits within it into a child.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 5000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

/**
 * Builds the payload RouterUtils.jump takes: app id, page id and optional dynamic_params.
 */
internal fun jumpEntity(appId: String, pageId: String, params: String? = null) =
    AppJumpExtraEntity().apply { this.appId = appId; this.pageId = pageId; dynamic_params = params }

@RunWith(RobolectricTestRunner::class)
class DiscoveryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /** The list page that a router call opened, with its rows' texts. */
    private fun openedList(): Pair<Activity, List<View>> {
        // Takes the intent the router has just recorded, so it has to be called right after the
        // router call.
        val host = launch<Activity>(next())
        return host to rows(hosted(host).requireView())
    }

    @Test
    fun discoveryTabShowsSectionsAndOpensCouponListAndSelection() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_disc).performClick()
        ShadowLooper.idleMainLooper()
        // The tab's fragment is found by its tag, and each section row's first text is its
        // heading.
        val list = rows(main.supportFragmentManager.findFragmentByTag("DiscoveryFragment")!!.requireView())
        assertEquals(listOf("京东精选", "京东好券商品", "淘宝精选", "淘宝好货", "拼多多精选", "拼多多百亿补贴"),
            list.map { texts(it).first() })

        // A row click goes through the router, and the intent carries the fragment uri and the
        // platform-specific extra; the third row gives type tb, the second gives eliteId 1.
        list[2].performClick()
        val coupons = next()!!
        assertEquals(RouterUtils.TB_COUPON_URI, coupons.getStringExtra("reader_router_fragment_uri"))
        assertEquals("tb", coupons.getStringExtra("type"))
        list[1].performClick()
        val selection = next()!!
        assertEquals(RouterUtils.JD_RECOMMEND_URI, selection.getStringExtra("reader_router_fragment_uri"))
        assertEquals("1", selection.getStringExtra("eliteId"))
    }

    @Test
    fun couponListsOpenByTypeAndByPageIdAndRowsOpenTheirPage() {
        // Opening by type sets the host's title from the bundle's title extra.
        RouterUtils.openJdCoupon(app, Bundle().apply { putString("type", "jd"); putString("title", "京东优惠") })
        val (host, byType) = openedList()
        assertEquals("京东优惠", host.title)
        assertEquals(listOf("京东超市", "京东活动页"), byType.map { texts(it).first() })
        // The second row opens the web activity on a page served by the test server: its url is
        // the server base plus a path.
        byType[1].performClick()
        val web = next()!!
        assertEquals(CommonWebActivity::class.java.name, web.component!!.className)
        assertEquals(TestServer.server.baseUrl() + "page/jd-activity", web.getStringExtra("url"))

        // a link by page id carries no "type": each list still shows its own platform's rows
        for ((pageId, row) in listOf("30" to "京东超市", "31" to "淘宝活动页", "32" to "拼多多活动页")) {
            // Page ids 30, 31 and 32 each open a list whose first row belongs to that page id's
            // platform, with the title taken from dynamic_params.
            RouterUtils.jump(app, jumpEntity("5", pageId, "title=优惠"), true)
            assertEquals(row, texts(openedList().second[0]).first())
        }
    }

    @Test
    fun selectionListsLoadTheirGoodsAndOpenTheDetailPage() {
        val base = TestServer.server.baseUrl()
        // platform's opener, the goods it shows, the first goods' detail price and offer link
        val cases = listOf(
            Triple({ b: Bundle -> RouterUtils.openJdRecommend(app, b.apply { putString("eliteId", "1") }) },
                listOf("电动牙刷 声波 两支刷头", "蓝牙耳机 降噪"), "¥99.00" to base + "page/jd-coupon-100001"),
            Triple({ b: Bundle -> RouterUtils.openTbRecommend(app, b.apply { putString("materialId", "3756") }) },
                listOf("无线鼠标 静音", "桌面收纳盒 三层"), "" to base + "page/tb-tb1"),
            Triple({ b: Bundle -> RouterUtils.openPddRecommend(app, b.apply { putString("channel", "1") }) },
                listOf("抽纸 24包整箱", "老花镜 防蓝光"), "¥34.9" to base + "page/pdd-pdd-a1"))
        // Each case opens one platform's selection with its own extra key, expects its two goods
        // in the server's order, and then opens the first goods' detail page.
        for ((open, goods, detail) in cases) {
            open(Bundle().apply { putString("title", "精选") })
            val (host, list) = openedList()
            assertEquals("精选", host.title)
            assertEquals(goods, list.map { texts(it).first() })
            list[0].performClick()
            val page = launch<ContainRouterActivity>(next()).findViewById<View>(R.id.containView)
            // The detail page's first two texts are the goods title and its price; the empty
            // string in the second case is a visible price view whose text is empty.
            assertEquals(listOf(goods[0], detail.first), texts(page).take(2))
            // The offer button starts an activity whose url extra is that goods' page on the test
            // server.
            page.findViewById<View>(R.id.affiliate_open).performClick()
            assertEquals(detail.second, next()!!.getStringExtra("url"))
        }
    }

    @Test
    fun selectionWithoutGoodsShowsEmpty() {
        RouterUtils.openJdRecommend(app, Bundle().apply { putString("eliteId", "9") })
        // Waiting for rows would never end here, so the test waits for the empty-state text
        // instead.
        val page = hosted(launch(next())).requireView()
        TestServer.waitFor { "暂无数据" in texts(page) }
    }

    @Test
    fun containActivityHostsTheFragmentItNames() {
        // ContainActivity receives the fragment class and its arguments; the title argument ends
        // up as the first text in the container.
        ContainActivity.startActivity(app, TbkProDetailFragment::class.java, Bundle().apply { putString("title", "好货") })
        val host = launch<ContainActivity>(next())
        assertTrue(hosted(host) is TbkProDetailFragment)
        assertEquals("好货", texts(host.findViewById(R.id.containView)).first())
        // a class that is not a fragment opens nothing
        ContainActivity.startActivity(app, String::class.java, null)
        // Null here means no activity intent was recorded at all.
        assertNull(next())
    }

    /** A page whose typed text lives in its saved state. */
    class TypingPage : Fragment() {
        /**
         * The EditText has a fixed id, which is what lets Android save its text and restore it
         * when the activity is recreated.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = EditText(inflater.context).apply { id = R.id.edit }
    }

    @Test
    fun containActivityRecreatedKeepsItsFragmentsState() {
        ContainActivity.startActivity(app, TypingPage::class.java, null)
        // Building from the recorded intent gives a controller that can recreate the activity in
        // place.
        val controller = Robolectric.buildActivity(ContainActivity::class.java, next()).setup()
        controller.get().findViewById<EditText>(R.id.edit).setText("已输入")
        // recreate tears the activity down and rebuilds it from its saved state; reading the same
        // text afterwards shows that the hosted fragment's view state came back.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        assertEquals("已输入", controller.get().findViewById<EditText>(R.id.edit).text.toString())
    }
}
