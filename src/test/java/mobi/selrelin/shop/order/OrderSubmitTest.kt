/*
 * Checks the order submit page as its callers open it, either with the bag's cart_id list or with
 * buy-now product extras. Each test signs in as user 81, opens the page through
 * RouterUtils.openOrderSubmit and builds the activity from the started intent. It then reads the
 * list rows: the first row is the address and the last is the info block. submit waits for the
 * page to finish and returns the OrderDetailActivity intent, whose order_id is checked against the
 * server through order.
 */
package mobi.selrelin.shop.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.router.RouterUtils
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.AddressListNetBean
import mobi.selrelin.shop.testing.TestServer.bean
import mobi.selrelin.shop.order.OrderTesting.cart
import mobi.selrelin.shop.testing.TestServer.form
import mobi.selrelin.shop.order.OrderTesting.order
import mobi.selrelin.shop.order.OrderTesting.rows
import mobi.selrelin.shop.order.OrderTesting.setCart
import mobi.selrelin.shop.order.OrderTesting.signIn
import mobi.selrelin.shop.order.OrderTesting.store
import mobi.selrelin.shop.order.OrderTesting.waitRows
import mobi.selrelin.shop.page.AddAddressWaysActivity
import mobi.selrelin.shop.page.AddressSelectActivity
import mobi.selrelin.shop.page.OrderDetailActivity
import mobi.selrelin.shop.page.QmOrderSubmitActivity
import mobi.selrelin.shop.testing.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** QmOrderSubmitActivity as the bag's pay and the product's buy-now open it; user 81 has two addresses. */
@RunWith(RobolectricTestRunner::class)
class OrderSubmitTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
        signIn("81")
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /** The submit page through the route its callers open, with their extras. */
    private fun submitPage(vararg extras: Pair<String, String>): ActivityController<QmOrderSubmitActivity> {
        // All extras go into one Bundle as strings. The route then starts the page, and its intent
        // is taken back from the shadow.
        RouterUtils.openOrderSubmit(app, Bundle().apply { extras.forEach { putString(it.first, it.second) } })
        // The controller is returned rather than the activity so a test can pause and resume the
        // page later.
        return Robolectric.buildActivity(QmOrderSubmitActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun QmOrderSubmitActivity.list() = findViewById<RecyclerView>(R.id.mRecyclerView)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Submits, then the new order's detail page, as the app opens it. */
    private fun submit(page: QmOrderSubmitActivity): Intent {
        page.findViewById<View>(R.id.tv_submit).performClick()
        // The page finishes once the order is made; only then is the detail intent in the shadow.
        TestServer.waitFor { page.isFinishing }
        val next = shadowOf(page).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, next.component!!.className)
        return next
    }

    @Test
    fun fromTheBagShowsTheLinesAndSubmitMakesTheOrder() {
        val lines = setCart("81", Triple("1", "11", 2), Triple("5", "51", 1))
        // cart_id uses the comma-terminated form the bag sends, with one "id," per line.
        val page = submitPage("cart_id" to lines.joinToString("") { "${it.id}," }).get()
        // The list holds the address row, one row per product, then the info row.
        val rows = page.list().waitRows(4)   // address, two products, info
        val name = rows[0].text(R.id.tv_name)
        assertEquals(listOf("加厚纯棉毛巾", "五常大米 5千克"), rows.subList(1, 3).map { it.text(R.id.tv_product_name) })
        assertEquals("2", rows[1].text(R.id.tv_count))
        assertEquals("0元", rows[3].text(R.id.wallet_value))
        assertEquals("包邮", rows[3].text(R.id.send_value))
        // 2 × 29.90 + 69.90 = 129.70 appears on the submit button.
        assertEquals("提交订单 ￥129.70", page.findViewById<TextView>(R.id.tv_submit).text)

        val detailIntent = submit(page)
        val made = order(detailIntent.getStringExtra("order_id")!!)
        assertEquals(listOf("1" to "2", "5" to "1"), made.list!!.map { it.p_id to it.num })
        // The order takes its name from the address shown in the first row.
        assertEquals(name, made.name)
        assertEquals("0" to "129.70", made.rstatus to made.z_price)
        // Ordering from the bag empties user 81's cart on the server.
        assertEquals(emptyList<Any>(), cart("81"))   // the ordered lines left the bag

        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, detailIntent).setup().get()
        // The order number is read from the detail list's last row.
        val extra = detail.findViewById<RecyclerView>(R.id.mRecyclerView).waitRows(4).last()
        assertEquals(made.sNo, extra.text(R.id.sno_value))
    }

    @Test
    fun buyNowShowsTheProductAndSubmitMakesTheOrder() {
        // Buy-now passes product, count and size directly instead of cart ids; typee is sent as
        // given.
        val page = submitPage("productId" to "3", "productCount" to "2", "productSize" to "31", "typee" to "1").get()
        val product = page.list().waitRows(3)[1]
        assertEquals("语音提示充电宝" to "黑色", product.text(R.id.tv_product_name) to product.text(R.id.tv_size))
        // Two power banks total 198.00, so each costs 99.00.
        assertEquals("提交订单 ￥198.00", page.findViewById<TextView>(R.id.tv_submit).text)

        val made = order(submit(page).getStringExtra("order_id")!!)
        // The order holds one line with product 3, size 31 and count 2.
        assertEquals(listOf(Triple("3", "31", "2")), made.list!!.map { Triple(it.p_id, it.sid, it.num) })
    }

    @Test
    fun withoutAnAddressTheRowAddsOneAndSubmitIsRefused() {
        // Signs in again as user 82, replacing the 81 from server(); this test needs a user with
        // no address.
        signIn("82")
        val page = submitPage("productId" to "5", "productCount" to "1", "productSize" to "51").get()
        val address = page.list().waitRows(3)[0]
        assertEquals(View.VISIBLE, address.findViewById<View>(R.id.tv_address_tip).visibility)
        address.performClick()
        // Reading nextStartedActivity removes this intent, so the null check below sees only what
        // submit started.
        assertEquals(AddAddressWaysActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        page.findViewById<View>(R.id.tv_submit).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "请先添加收货地址" }
        // Without an address, submit starts no activity.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun changingTheAddressShowsTheOneChosen() {
        val controller = submitPage("productId" to "5", "productCount" to "1", "productSize" to "51")
        val page = controller.get()
        val row = page.list().waitRows(3)[0]
        val shown = row.text(R.id.tv_name)
        row.performClick()
        val select = shadowOf(page).nextStartedActivity
        assertEquals(AddressSelectActivity::class.java.name, select.component!!.className)
        // The selector is opened with fromWhere set to PAGE_FROM_MY.
        assertEquals(AddressSelectActivity.PAGE_FROM_MY, select.getIntExtra("fromWhere", 0))

        // there the user makes the other address the default, and comes back
        val other = store.getAddressList(form("userid" to "81")).bean(AddressListNetBean::class.java).adds!!.first { it.name != shown }
        store.setDefaultAddress(form("userid" to "81", "addr_id" to other.id)).execute()
        // After resume the page is expected to show the server's new default, which the poll below
        // waits for.
        controller.pause().resume()
        TestServer.waitFor { page.list().rows()[0].text(R.id.tv_name) == other.name }
    }
}
