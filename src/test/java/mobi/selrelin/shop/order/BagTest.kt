/*
 * Checks the shopping bag through its three entry points: the bag tab of MainActivity, the bag
 * route hosted by ContainRouterActivity, and QmBagActivity opened by URI. Before each test
 * TestServer starts and the app signs in as user 82. Each test writes that user's cart with
 * setCart and drives the screen by clicks. It then compares the shown rows, ticks and pay label
 * with the server's cart, read back through cart. Small view helpers find the list, the pay text
 * and each row's tick box and count.
 */
package mobi.selrelin.shop.order

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.router.RouterUtils
import com.luojilab.component.componentlib.router.ui.UIRouter
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.shop.MainActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.order.OrderTesting.cart
import mobi.selrelin.shop.order.OrderTesting.rows
import mobi.selrelin.shop.order.OrderTesting.setCart
import mobi.selrelin.shop.order.OrderTesting.signIn
import mobi.selrelin.shop.order.OrderTesting.waitRows
import mobi.selrelin.shop.page.QmBagActivity
import mobi.selrelin.shop.page.QmBagFragment
import mobi.selrelin.shop.page.QmOrderSubmitActivity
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The bag tab, its route and QmBagActivity, signed in as the seeded bag user 82. */
@RunWith(RobolectricTestRunner::class)
class BagTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Product id, size id and count, in the form setCart takes.
     */
    private val towel = Triple("1", "11", 2)   // 29.90 each, limit 5
    private val rice = Triple("5", "51", 1)    // 69.90, no limit

    @Before
    fun server() {
        TestServer.start()
        signIn("82")
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /** The bag tab of the main screen, as the user opens it. */
    private fun bagTab(): MainActivity {
        // setup takes the activity through create, start and resume before the tab is clicked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_bag).performClick()
        // Runs the work the tab click posted, so the bag is on screen before the test reads it.
        ShadowLooper.idleMainLooper()
        return main
    }

    private fun bagActivity(): QmBagActivity {
        // The route only starts an activity. Its intent is taken back from the shadow so
        // QmBagActivity is built with the route's extras.
        UIRouter.getInstance().openUri(app, RouterUtils.QM_BAG_ACTIVITY_URI, null)
        return Robolectric.buildActivity(QmBagActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.list_shopping_cart)
    private fun Activity.pay() = findViewById<TextView>(R.id.textView_pay).text.toString()
    private fun View.box() = findViewById<CheckBox>(R.id.ck_chose)
    private fun View.count() = findViewById<TextView>(R.id.tv_show_quantity).text.toString()

    /** Edit, delete, confirm: what is left shows and is left on the server. */
    private fun deleteSelected(screen: Activity, rows: Int) {
        // Edit mode reveals the delete button. Delete then asks in a dialog, and only the confirm
        // removes the ticked lines.
        screen.findViewById<View>(R.id.textView_edit).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.textView_delete).visibility)
        screen.findViewById<View>(R.id.textView_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_view).performClick()
        // Waits until the list has shrunk to the given number of rows.
        screen.list().waitRows(rows)
    }

    @Test
    fun bagTabShowsTheCartTickedWithItsTotals() {
        setCart("82", towel, rice)
        val main = bagTab()
        val rows = main.list().waitRows(2)
        assertEquals("加厚纯棉毛巾", rows[0].findViewById<TextView>(R.id.tv_product_name).text)
        assertTrue(rows.all { it.box().isChecked })
        // The pay label counts units, not lines: 2 towels + 1 rice = 3.
        assertEquals("结算(3)", main.pay())
        // 2 × 29.90 + 69.90 = 129.70, which is shown as 129.7.
        assertEquals("129.7", main.findViewById<TextView>(R.id.textView_actual_price).text)
        val all = main.findViewById<CheckBox>(R.id.checkBox_all_select)
        assertTrue(all.isChecked)

        // Clicking a row toggles its tick. Without the towels only the rice's 1 unit counts, and
        // select-all clears.
        rows[0].performClick()   // untick the towels
        assertFalse(rows[0].box().isChecked)
        assertEquals("结算(1)", main.pay())
        assertFalse(all.isChecked)
        rows[0].performClick()
        assertEquals("结算(3)", main.pay())

        all.performClick()       // select all off, then on
        // Select-all's change is read only after the main looper clock moves 200 ms, so anything
        // posted with up to that delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("结算(0)", main.pay())
        assertFalse(main.list().rows().any { it.box().isChecked })
        all.performClick()
        assertEquals("结算(3)", main.pay())
    }

    @Test
    fun plusIsCheckedAgainstTheLimitAndMinusStopsAtOne() {
        // The power bank starts at its limit of 2 and the rice at 1, so both first clicks must be
        // refused.
        setCart("82", Triple("3", "31", 2), rice)   // the power bank's limit is 2
        val main = bagTab()
        val rows = main.list().waitRows(2)

        rows[0].findViewById<View>(R.id.tv_add).performClick()
        // The limit toast is polled for, while the minimum toast below is read right away.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "该商品每人限购2台" }
        rows[1].findViewById<View>(R.id.tv_sub).performClick()
        // Only the first 9 characters of the minimum toast are compared.
        assertEquals("亲，最低是购买一件", ShadowToast.getTextOfLatestToast().toString().substring(0, 9))
        // Both refusals leave the server's counts unchanged.
        assertEquals(listOf(2, 1), cart("82").map { it.num })

        rows[1].findViewById<View>(R.id.tv_add).performClick()
        // Rows are fetched again on each poll until the shown count changes.
        TestServer.waitFor { main.list().rows()[1].count() == "2" }
        main.list().rows()[0].findViewById<View>(R.id.tv_sub).performClick()
        TestServer.waitFor { main.list().rows()[0].count() == "1" }
        assertEquals(listOf(1, 2), cart("82").map { it.num })
        // 1 + 2 = 3 units after the two accepted changes.
        assertEquals("结算(3)", main.pay())
    }

    @Test
    fun editDeletesTheTickedItemsAfterConfirm() {
        val lines = setCart("82", towel, rice)
        val main = bagTab()
        // Unticking the rice leaves only the towels ticked, so they are what delete removes.
        main.list().waitRows(2)[1].performClick()   // keep the rice
        deleteSelected(main, 1)
        assertEquals(listOf(lines[1].id), cart("82").map { it.id })
        // The remaining rice line is unticked, so nothing counts toward pay.
        assertEquals("结算(0)", main.pay())
    }

    @Test
    fun payOpensOrderSubmitWithTheTickedCartIds() {
        val lines = setCart("82", towel, rice)
        val main = bagTab()
        main.list().waitRows(2)
        main.findViewById<View>(R.id.textView_pay).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(QmOrderSubmitActivity::class.java.name, next.component!!.className)
        // The ticked cart ids appear in row order, each followed by a comma.
        assertEquals("${lines[0].id},${lines[1].id},", next.getStringExtra("cart_id"))
        // The bag stays open underneath the submit page.
        assertFalse(main.isFinishing)
    }

    @Test
    fun bagRouteShowsTheBagWithABackButton() {
        setCart("82", rice)
        RouterUtils.openQmBag(app)
        // The host is built from the route's started intent, as with QmBagActivity.
        val host = Robolectric.buildActivity(ContainRouterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(host.supportFragmentManager.fragments.any { it is QmBagFragment })
        assertEquals("五常大米 5千克", host.list().waitRows(1)[0].findViewById<TextView>(R.id.tv_product_name).text)
        // The back button finishes the host activity.
        host.findViewById<View>(R.id.imageView_finish).performClick()
        assertTrue(host.isFinishing)
    }

    @Test
    fun bagActivityShowsTheCartTicked() {
        setCart("82", towel, rice)
        val bag = bagActivity()
        val rows = bag.list().waitRows(2)
        assertTrue(rows.all { it.box().isChecked })
        assertEquals("结算(3)", bag.pay())
        // Unticking the rice drops pay from 3 to 2 and clears select-all.
        rows[1].performClick()
        assertEquals("结算(2)", bag.pay())
        assertFalse(bag.findViewById<CheckBox>(R.id.checkBox_all_select).isChecked)
    }

    @Test
    fun bagActivityEditDeletesTheTickedItems() {
        val lines = setCart("82", towel, rice)
        val bag = bagActivity()
        bag.list().waitRows(2)[0].performClick()   // keep the towels
        deleteSelected(bag, 1)
        assertEquals(listOf(lines[0].id), cart("82").map { it.id })
        assertEquals("结算(0)", bag.pay())
    }

    @Test
    fun bagActivityPayOpensOrderSubmit() {
        val lines = setCart("82", towel, rice)
        val bag = bagActivity()
        // Unticking the towels leaves only the rice's id in cart_id.
        bag.list().waitRows(2)[0].performClick()
        bag.findViewById<View>(R.id.textView_pay).performClick()
        val next = shadowOf(bag).nextStartedActivity
        assertEquals(QmOrderSubmitActivity::class.java.name, next.component!!.className)
        assertEquals("${lines[1].id},", next.getStringExtra("cart_id"))
    }
}
