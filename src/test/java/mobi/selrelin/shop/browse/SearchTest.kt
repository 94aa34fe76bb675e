/*
 * Robolectric tests for the search page, which runs one keyword against the shop's own goods and
 * against the JD and PDD tabs. searchPage opens the page through the router and builds it from the
 * started intent; search types into the SearchView and clicks the search button; tab switches tabs
 * by clicking the visible tab label. Each tab's results are read from the fragment of that type,
 * row by row, after waitFor has idled the main looper until the server's answer has been bound.
 * Product taps are checked through the next started intent.
 */
package mobi.selrelin.shop.browse

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.router.RouterUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import mobi.selrelin.distribution.JDSearchFragment
import mobi.selrelin.distribution.PddSearchFragment
import mobi.selrelin.shop.R
import mobi.selrelin.shop.page.QmProductActivity
import mobi.selrelin.shop.search.QmSearchActivity
import mobi.selrelin.shop.search.ShopSearchFragment
import mobi.selrelin.shop.testing.TestServer
import mobi.selrelin.shop.wight.SearchView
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Same polling as in BrowsingTest: each check first runs the main looper for 100 ms so network
     * callbacks are delivered.
     */
    private fun waitFor(done: () -> Boolean) = TestServer.waitFor { idle(); done() }

    /** The search page as the home bar's search opens it. */
    private fun searchPage(): QmSearchActivity {
        RouterUtils.openSearch(app)
        val page = Robolectric.buildActivity(QmSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        return page
    }

    private fun QmSearchActivity.search(keyword: String) {
        // The SearchView is the first child of the first view in the content frame; the keyword
        // goes into its input before the search button is clicked.
        SearchView.getSearchInput(findViewById<ViewGroup>(android.R.id.content).getChildAt(0).let { (it as ViewGroup).getChildAt(0) as SearchView }).setText(keyword)
        findViewById<View>(R.id.doSearch).performClick()
        idle()
    }

    private fun QmSearchActivity.tab(title: String) {
        // Only shown TextViews match, and single() requires exactly one, so a tab title that is
        // hidden or appears twice fails the test.
        window.decorView.findTextViews(title).single().performClick()
        idle()
    }

    /**
     * Fails unless exactly one fragment of type T is attached, and gives its view.
     */
    private inline fun <reified T : Fragment> QmSearchActivity.page(): View = supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun View.findTextViews(text: String): List<TextView> = when (this) {
        is TextView -> if (this.text.toString() == text && isShown) listOf(this) else emptyList()
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findTextViews(text) }
        else -> emptyList()
    }

    /** The names the result page shows, and whether it shows the empty view instead. */
    private fun View.names(): List<String> {
        val rows = findViewById<RecyclerView>(R.id.mRecycleView)
        return (0 until (rows.adapter?.itemCount ?: 0)).map {
            // Each position is scrolled to and idled so its view holder is bound before its name
            // is read.
            rows.scrollToPosition(it)
            idle()
            rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_pro_name).text.toString()
        }
    }

    /** Taps the first result and gives the intent of the detail page it opens. */
    private fun tapFirst(results: View): Intent {
        // Position 0 is bound after names() has run, so its holder exists without scrolling.
        results.findViewById<RecyclerView>(R.id.mRecycleView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * The empty state is found by the placeholder text it shows, wherever it is in the view tree.
     */
    private fun View.showsEmpty() = findTextViews("暂无数据").isNotEmpty()

    @Test
    fun shopGoodsMatchingTheKeywordShowAndATapOpensOne() {
        val page = searchPage()
        page.search("毛巾")
        val results = page.page<ShopSearchFragment>()
        waitFor { results.names().isNotEmpty() }
        assertEquals(listOf("加厚纯棉毛巾"), results.names())
        results.findViewById<RecyclerView>(R.id.mRecycleView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next: Intent = shadowOf(app).nextStartedActivity
        assertEquals(QmProductActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("pro_id"))
    }

    @Test
    fun shopSearchPagesAnEmptyQuerySendsNothingAndNoMatchShowsTheEmptyView() {
        val page = searchPage()
        page.search("中性笔")
        val results = page.page<ShopSearchFragment>()
        val rows = results.findViewById<RecyclerView>(R.id.mRecycleView)
        // The query matches 25 pens: 20 on the first page, then 5 after load-more.
        waitFor { rows.adapter!!.itemCount == 20 }
        results.findViewById<SmartRefreshLayout>(R.id.refreshLayout_goods).autoLoadMore()
        waitFor { rows.adapter!!.itemCount == 25 }
        page.search("")
        // An empty keyword sends nothing, so after a second the 25 earlier results are still
        // listed.
        idle(1000)
        assertEquals(25, rows.adapter!!.itemCount)
        page.search("没有这件商品")
        waitFor { results.showsEmpty() }
        assertEquals(0, rows.adapter!!.itemCount)
    }

    @Test
    fun jdPageSearchesOnItsTabSortsByPriceOpensADetailAndEmptiesOnNoMatch() {
        val page = searchPage()
        page.search("电动牙刷")
        page.tab("京东")
        val results = page.page<JDSearchFragment>()
        waitFor { results.names().size == 2 }
        // With no sort chosen the results come in sales order; sort_2 switches to price, lowest
        // first.
        assertEquals(listOf("电动牙刷 声波 两支刷头", "电动牙刷替换刷头 4支"), results.names()) // by sales
        results.findViewById<View>(R.id.sort_2).performClick()
        waitFor { results.names().first() == "电动牙刷替换刷头 4支" } // by price, low first
        assertEquals(RouterUtils.JD_PRO_DETAIL_URI, tapFirst(results).getStringExtra("reader_router_fragment_uri"))
        page.search("没有这件商品")
        waitFor { results.showsEmpty() }
        assertEquals(emptyList<String>(), results.names())
    }

    @Test
    fun pddPageSearchesOnItsTabSortsByPriceOpensADetailAndEmptiesOnNoMatch() {
        val page = searchPage()
        page.search("老花镜")
        page.tab("拼多多")
        val results = page.page<PddSearchFragment>()
        waitFor { results.names().size == 2 }
        assertEquals(listOf("老花镜 防蓝光", "老花镜 折叠便携"), results.names())
        results.findViewById<View>(R.id.sort_4).performClick()
        waitFor { results.names().first() == "老花镜 折叠便携" } // by price, low first
        val detail = tapFirst(results)
        assertEquals(RouterUtils.PDD_PRO_DETAIL_URI, detail.getStringExtra("reader_router_fragment_uri"))
        // The PDD detail route also gets the price and a product url through the intent.
        assertTrue(detail.getStringExtra("price")!!.isNotEmpty() && detail.getStringExtra("url")!!.startsWith("http"))
        page.search("没有这件商品")
        waitFor { results.showsEmpty() }
        assertFalse(results.names().isNotEmpty())
    }
}
