/*
 * Robolectric tests that drive the shop's browsing screens against the local TestServer: the home
 * feed, category pages, the catalogue tab, product detail and comment lists. Each test builds real
 * activities, taps views and then polls through waitFor, which idles the main looper until the
 * network answer has been bound into a RecyclerView. Taps that launch pages are checked by reading
 * the next started intent from the shadow application, and routed pages are read from the
 * "reader_router_fragment_uri" extra. Race tests hold the server's lock so a request stays open
 * while the screen changes or is destroyed.
 */
package mobi.selrelin.shop.browse

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.router.RouterUtils
import app.util2.LoginPrefs
import com.google.gson.JsonObject
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.login.activity.LoginActivity
import mobi.selrelin.distribution.bean.ProductDetailCountBean
import mobi.selrelin.shop.MainActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.CommentBean
import mobi.selrelin.shop.fragment.NoticeFragment
import mobi.selrelin.shop.page.CommentListFragment
import mobi.selrelin.shop.page.HomeActivity
import mobi.selrelin.shop.page.QmProductActivity
import mobi.selrelin.shop.order.OrderTesting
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.ShopServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrowsingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every test starts the shared server first and calls afterTest when it ends, so each test
     * finds the server in a known state.
     */
    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /**
     * Advances the Robolectric main looper's clock by ms, running every message and delayed task
     * that falls due in that window; the default 100 ms is enough for one bind pass.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /** Waits while the clock runs too, so the refresh layout's animations end. */
    private fun waitFor(done: () -> Boolean) = TestServer.waitFor { idle(); done() }
    /** Runs [block] while the shop server holds its answers back (it answers under its own lock). */
    private fun answersHeld(block: () -> Unit) = synchronized(TestServer.server, block)
    /** Waits until no call is in flight and its answer has reached the app. */
    private fun answered() {
        // OkHttp renames a thread while it runs a call to a name beginning "OkHttp http", so once
        // none is left no request is still in flight.
        TestServer.waitFor { idle(); Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } }
        // A final idle delivers the callback the last call posted to the main thread, so
        // assertions that follow see its result.
        idle()
    }
    private fun SmartRefreshLayout.loadMoreStarted() {
        // autoLoadMore only begins the layout's animation; waiting for the Loading state makes
        // sure the load-more request has gone out before the caller continues.
        autoLoadMore()
        waitFor { state == RefreshState.Loading }
    }
    private fun started(): Intent = shadowOf(app).nextStartedActivity
    private fun routed(intent: Intent) = intent.getStringExtra("reader_router_fragment_uri")
    private fun list(root: View, id: Int = R.id.mRecyclerView) = root.findViewById<RecyclerView>(id)
    /**
     * Zero while no adapter is attached yet, so waits can poll a list before its first data
     * arrives.
     */
    private val RecyclerView.count get() = adapter?.itemCount ?: 0
    private fun RecyclerView.row(pos: Int): View {
        // Only bound rows have a view holder, so the list is scrolled to pos and idled so that
        // layout binds it; an off-screen position would otherwise give null.
        scrollToPosition(pos)
        idle()
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }
    /**
     * Finds the first adapter item of the given class and fetches its row, so a test can reach a
     * section such as the SKU list or the quantity counter without knowing its position.
     */
    private fun RecyclerView.row(type: Class<*>) = row((adapter as MultiTypeAdapter).items.indexOfFirst { type.isInstance(it) })
    private fun RecyclerView.name(pos: Int) = row(pos).findViewById<TextView>(R.id.tv_pro_name).text.toString()
    private fun assertOpensProduct(id: String) = started().let {
        assertEquals(QmProductActivity::class.java.name, it.component!!.className)
        assertEquals(id, it.getStringExtra("pro_id"))
    }

    private fun home(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = main.supportFragmentManager.findFragmentByTag("MainFragment")!!.requireView()
        // The home feed loads over the network after setup, so the helper returns only once the
        // list has rows.
        waitFor { list(view).count > 0 }
        return main to view
    }

    /** The catalogue tab of a started main screen: its view, category list and product list. */
    private fun catalogue(): Triple<View, RecyclerView, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The catalogue fragment is created when its tab is clicked, and the idle lets that
        // transaction finish before it is looked up by tag.
        main.findViewById<View>(R.id.tab_catalogue).performClick()
        idle()
        val view = main.supportFragmentManager.findFragmentByTag("CatalogueFragment")!!.requireView()
        return Triple(view, list(view, R.id.recycler_catalogue_type), list(view, R.id.recycler_catalogue_product))
    }

    private fun signIn() {
        // Writing these preference keys is all it takes for the app to treat user 61 as signed in;
        // cartOf61 reads that user's cart back from the server.
        LoginPrefs.putString(LoginPrefs.QMID, "qm61")
        LoginPrefs.putString(LoginPrefs.ACCESS_TOKEN, "token")
        LoginPrefs.putString(LoginPrefs.QMD_USER_ID, "61")
        LoginPrefs.putString(LoginPrefs.USER_INFO, "{\"qmdUserid\":\"61\"}")
    }

    /**
     * Adds up the quantities of every cart line of user 61 with this product name, so one product
     * spread over several lines still counts once in total.
     */
    private fun cartOf61(name: String) = OrderTesting.cart("61").filter { it.pro_name == name }.sumOf { it.num }

    private fun product(id: String): Pair<QmProductActivity, RecyclerView> {
        val page = Robolectric.buildActivity(QmProductActivity::class.java,
            Intent(app, QmProductActivity::class.java).putExtra("pro_id", id)).setup().get()
        // The product page's list id comes from the login module's R class, not the shop's.
        val rows = page.findViewById<RecyclerView>(mobi.selrelin.login.R.id.mRecyclerView)
        waitFor { rows.count > 0 }
        return page to rows
    }

    @Test
    fun homeNoticeShowsAndOpensNoticeFragment() {
        val notices = home().second.findViewById<LinearLayout>(R.id.mNoticeView)
        // The notices arrive after the feed loads; two children means both notices from the server
        // are in place.
        waitFor { notices.childCount == 2 }
        assertTrue(notices.isShown)
        assertEquals("公告：元旦期间正常发货", (notices.getChildAt(0) as TextView).text.toString())
        notices.getChildAt(0).performClick()
        // The notice tap only starts an intent, so the container activity is built from that
        // intent to check which fragment it hosts and with which id.
        val host = Robolectric.buildActivity(ContainRouterActivity::class.java, started()).setup().get()
        idle()
        assertEquals("1", host.supportFragmentManager.fragments.filterIsInstance<NoticeFragment>().single().requireArguments().getString("id"))
    }

    @Test
    fun homeEntranceAndProductOpenTheirPages() {
        val rows = list(home().second)
        // In the entrance row the JD entry is the fourth child, and its second child is the label
        // checked below.
        val jd = (rows.row(0) as ViewGroup).getChildAt(3) as ViewGroup
        assertEquals("京东优惠", (jd.getChildAt(1) as TextView).text.toString())
        jd.performClick()
        assertEquals(RouterUtils.JD_COUPON_URI, routed(started()))
        assertEquals("加厚纯棉毛巾", rows.name(1))
        rows.row(1).performClick()
        assertOpensProduct("1")
    }

    @Test
    fun homeLoadsMoreTwentyAPageAndRefreshesToTheFirstPage() {
        val view = home().second
        val rows = list(view)
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // 21 rows are 1 entrance row plus a first page of 20 products; one load-more adds 11 to
        // reach 32.
        assertEquals(21, rows.count) // the entrance row and 20 products
        refresh.autoLoadMore()
        waitFor { rows.count == 32 }
        assertEquals("学生中性笔 25号", rows.name(31))
        // The next gesture is ignored while the footer is still closing, so the clock is run on
        // past its animation.
        idle(2000) // the footer's closing animation
        refresh.autoRefresh()
        // Dropping back to 21 shows that a refresh replaces the list with page one rather than
        // appending, and the notices are fetched again; loading more afterwards reaching 32 again
        // shows the page counter started over.
        waitFor { rows.count == 21 }
        assertEquals(2, view.findViewById<LinearLayout>(R.id.mNoticeView).childCount)
        idle(2000) // the header's closing animation
        refresh.autoLoadMore()
        waitFor { rows.count == 32 }
    }

    @Test
    fun mainSubFragmentPagesTheProductsOfItsCategory() {
        // openUriFragment returns true when the route is known; it starts the container activity,
        // whose intent is taken from started() next.
        assertTrue(UIRouter.getInstance().openUriFragment(app, "QmShop://app/MainSubFragment", Bundle().apply { putString("cid", "4") }))
        val host = Robolectric.buildActivity(ContainRouterActivity::class.java, started()).setup().get()
        val rows = list(host.window.decorView)
        waitFor { rows.count == 20 }
        host.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        // Category 4 has 25 products, so the second page adds the last 5.
        waitFor { rows.count == 25 }
        assertEquals("学生中性笔 25号", rows.name(24))
    }

    @Test
    fun mainSubFragmentLeftWhileALaterPageLoadsDoesNotCrash() {
        assertTrue(UIRouter.getInstance().openUriFragment(app, "QmShop://app/MainSubFragment", Bundle().apply { putString("cid", "4") }))
        val host = Robolectric.buildActivity(ContainRouterActivity::class.java, started()).setup()
        val rows = list(host.get().window.decorView)
        waitFor { rows.count == 20 }
        // The load-more request is sent but cannot be answered until the block ends, so the
        // activity is destroyed with the request still open.
        answersHeld {
            host.get().findViewById<SmartRefreshLayout>(R.id.refreshLayout).loadMoreStarted()
            host.pause().stop().destroy()
        }
        // The held answer then arrives at a destroyed screen; the test passes if it is delivered
        // without a crash.
        answered()
    }

    @Test
    fun homeActivityListsItsCategoryAndOpensAProduct() {
        assertTrue(UIRouter.getInstance().openUri(app, RouterUtils.HOME_URI, Bundle().apply { putString("cid", "3"); putString("title", "食品饮料") }))
        val page = Robolectric.buildActivity(HomeActivity::class.java, started()).setup().get()
        assertEquals("食品饮料", page.title)
        val rows = list(page.window.decorView)
        waitFor { rows.count == 2 }
        assertEquals("无糖燕麦片", rows.name(1))
        rows.row(1).performClick()
        assertOpensProduct("6")
    }

    @Test
    fun catalogueSwitchesCategoryLoadsMoreOnceAndOpensAProduct() {
        val (view, types, products) = catalogue()
        waitFor { products.count == 2 }
        types.row(3).performClick()
        waitFor { products.count == 20 }
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout_product).autoLoadMore()
        // The exact count is checked only after an extra second, so a second, duplicate append has
        // time to show up as more than 25.
        waitFor { products.count >= 25 }
        idle(1000)
        assertEquals(25, products.count) // each product once
        types.row(0).performClick()
        // Category 0 is served from the cache, so its rows are already there without waiting.
        assertEquals("硅胶防滑浴室垫", products.name(1))
        types.row(3).performClick()
        // Switching back shows the 25 cached rows at once, without a second fetch.
        assertEquals(25, products.count) // and the cache holds each once too
        products.row(24).performClick()
        assertOpensProduct("31")
    }

    @Test
    fun catalogueKeepsTheTappedCategorysProductsWhenAnEarlierRequestAnswersLate() {
        val (view, types, products) = catalogue()
        waitFor { products.count == 2 }
        answersHeld {
            // With answers held, category 3's request stays open while category 0 is chosen from
            // the cache, so its late answer must not replace what is on screen.
            types.row(3).performClick() // its first page is asked for
            types.row(0).performClick() // this one comes from the cache
        }
        answered()
        assertEquals("硅胶防滑浴室垫", products.name(1))
        types.row(3).performClick()
        // Category 3 is tapped again and its first page is waited for before the next race.
        waitFor { products.count == 20 }
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout_product)
        answersHeld {
            refresh.loadMoreStarted()
            // Switching category while a load-more is open; once it answers, category 0 must still
            // show its 2 rows and category 3's cache must hold all 25.
            types.row(0).performClick()
        }
        waitFor { refresh.state != RefreshState.Loading } // the page is fetched on an Rx thread, which answered() can't see
        assertEquals(2, products.count) // the later page went to its own category
        types.row(3).performClick()
        assertEquals(25, products.count)
    }

    @Test
    fun catalogueWithAnEmptyFirstCategoryListsTheCategoriesAndShowsAnothersProducts() {
        @Suppress("UNCHECKED_CAST")
        val categories = ShopServer::class.java.getDeclaredField("categories").apply { isAccessible = true }.get(TestServer.server) as MutableList<JsonObject>
        val soldOut = JsonObject().apply { addProperty("cate_id", "9"); addProperty("cate_name", "清仓") } // no products left
        // The list is changed under the server's lock because the server reads it while answering
        // on its own threads; the finally block takes it out again so later tests see the usual
        // categories.
        synchronized(TestServer.server) { categories.add(0, soldOut) }
        try {
            val (view, types, products) = catalogue()
            // Five rows means the four usual categories plus the empty one in front.
            waitFor { types.count == 5 }
            // The loading dialog must be closed and the empty view shown, even though the first
            // category returned nothing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertTrue(view.findViewById<View>(R.id.lv_no_product).isShown)
            types.row(1).performClick()
            waitFor { products.count == 2 }
            assertTrue(products.isShown)
            assertFalse(view.findViewById<View>(R.id.lv_no_product).isShown)
        } finally {
            synchronized(TestServer.server) { categories.remove(soldOut) }
        }
    }

    @Test
    fun productSkuAndQuantitySetTheBuyNowPrice() {
        val (page, rows) = product("2")
        val price = page.findViewById<TextView>(R.id.qmtv_buy_now)
        // SKU options are a List item in the adapter, and the first option starts out checked.
        val skus = rows.row(List::class.java).findViewById<RadioGroup>(R.id.attriGrop) // the first is chosen
        assertEquals("立即购买\n ￥45 ", price.text.toString())
        (skus.getChildAt(1) as RadioButton).performClick()
        // The second SKU costs 55; adding one more makes 110, that is 55 × 2.
        assertEquals("立即购买\n ￥55 ", price.text.toString())
        val count = rows.row(ProductDetailCountBean::class.java)
        count.findViewById<View>(R.id.btn_add).performClick()
        assertEquals("立即购买\n ￥110 ", price.text.toString())
        count.findViewById<View>(R.id.btn_delete).performClick()
        // The first delete returns the count to 1; the second is refused with a toast, and the
        // price goes back to 55.
        count.findViewById<View>(R.id.btn_delete).performClick() // not below one
        assertEquals("1", count.findViewById<TextView>(R.id.text_count).text.toString())
        assertEquals("亲，最低是购买一件，不能再减少了！", ShadowToast.getTextOfLatestToast())
        assertEquals("立即购买\n ￥55 ", price.text.toString())
    }

    @Test
    fun addToBagAsksForLoginThenFillsTheServersCartUpToTheLimit() {
        // Product 3 allows at most 2 per person.
        val (page, rows) = product("3") // at most 2 a person
        page.findViewById<View>(R.id.qmtv_add_bag).performClick()
        // When not signed in, the bag button opens the login page instead of calling the server.
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        signIn()
        // The server's cart may already hold this product, so the test compares against the count
        // before the add.
        val before = cartOf61("语音提示充电宝")
        page.findViewById<View>(R.id.qmtv_add_bag).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "加入购物车成功" }
        assertEquals(before + 1, cartOf61("语音提示充电宝"))
        rows.row(ProductDetailCountBean::class.java).findViewById<View>(R.id.btn_add).performClick()
        page.findViewById<View>(R.id.qmtv_add_bag).performClick()
        // Raising the count to 2 would take the cart past the limit of 2, so the server refuses
        // and the cart keeps its count.
        waitFor { ShadowToast.getTextOfLatestToast() == "该商品每人限购2台" }
        assertEquals(before + 1, cartOf61("语音提示充电宝"))
    }

    @Test
    fun buyNowAndBagButtonOpenTheirPagesWhenSignedIn() {
        signIn()
        val (page, rows) = product("2")
        (rows.row(List::class.java).findViewById<RadioGroup>(R.id.attriGrop).getChildAt(1) as RadioButton).performClick()
        rows.row(ProductDetailCountBean::class.java).findViewById<View>(R.id.btn_add).performClick()
        page.findViewById<View>(R.id.qmtv_buy_now).performClick()
        val order = started()
        assertEquals("mobi.selrelin.shop.page.QmOrderSubmitActivity", order.component!!.className)
        // The order page gets the product, a count of 2 from the add button, and "22", which the
        // checked second SKU gives as the size.
        assertEquals(listOf("2", "2", "22"), listOf("productId", "productCount", "productSize").map { order.getStringExtra(it) })
        page.findViewById<View>(R.id.qmll_bag).performClick()
        assertEquals(RouterUtils.BAG_URI, routed(started()))
    }

    @Test
    fun commentPreviewOpensTheProductsCommentList() {
        val rows = product("1").second
        // The last comment item in the adapter is used as the row holding the all_comment view.
        rows.row((rows.adapter as MultiTypeAdapter).items.indexOfLast { it is CommentBean }).findViewById<View>(R.id.all_comment).performClick()
        val intent = started()
        assertEquals(RouterUtils.COMMENT_LIST_URI, routed(intent))
        assertEquals("1", intent.getStringExtra("pro_id"))
    }

    @Test
    fun commentListShowsOneProductsComments() {
        RouterUtils.openCommentList(app, Bundle().apply { putString("pro_id", "1") })
        val host = Robolectric.buildActivity(ContainRouterActivity::class.java, started()).setup().get()
        assertEquals(1, host.supportFragmentManager.fragments.filterIsInstance<CommentListFragment>().size)
        val rows = list(host.window.decorView)
        waitFor { rows.count == 2 }
        // The two comments of product 1 are listed in the order the server returns them.
        assertEquals(listOf("阿芳", "小林"), (0..1).map { rows.row(it).findViewById<TextView>(R.id.user_name).text.toString() })
        assertEquals("评论列表", host.title)
    }

    @Test
    fun commentListLeftWhileALaterPageLoadsDoesNotCrash() {
        RouterUtils.openCommentList(app, Bundle().apply { putString("pro_id", "2") }) // no comments yet
        val host = Robolectric.buildActivity(ContainRouterActivity::class.java, started()).setup()
        // The first empty page must answer before the load-more starts, so only the later request
        // is left open when the screen is destroyed.
        answered()
        answersHeld {
            host.get().findViewById<SmartRefreshLayout>(R.id.refreshLayout).loadMoreStarted()
            host.pause().stop().destroy()
        }
        answered()
    }
}
