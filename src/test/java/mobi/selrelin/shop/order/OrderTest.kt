/*
 * Drives the order detail, order centre and return screens under Robolectric against a local test
 * server, then checks the outcome on the server. Each test signs in a seeded user and opens a page
 * the way the app's router does. It builds the activity from the intent the router started, waits
 * for the server's answer to fill the list, then clicks rows, buttons or dialogs. detail(),
 * orderCentre() with rowsWith(), and returnApply() with routedFragment() are the entry points, and
 * order() or returnType() read the changed order back. Started intents queue on the shadows, so
 * each helper takes the one it expects before anything else is started, and asynchronous work is
 * awaited with TestServer.waitFor.
 */
package mobi.selrelin.shop.order

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.net.utils.RequestParamsUtil
import app.router.RouterUtils
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.shop.account.signInNewUser
import mobi.selrelin.shop.bean.OrderListRootBean
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.library.dialog.QmdCommentDialog
import mobi.selrelin.logistics.LogisticsActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.ReturnDetail
import mobi.selrelin.shop.fragment.ReturnApplyFragment
import mobi.selrelin.shop.fragment.ordercenter.QmOrderListFragment
import mobi.selrelin.shop.fragment.returnpd.ReturnListFragment
import mobi.selrelin.shop.testing.TestServer.bean
import mobi.selrelin.shop.testing.TestServer.form
import mobi.selrelin.shop.order.OrderTesting.newOrder
import mobi.selrelin.shop.order.OrderTesting.order
import mobi.selrelin.shop.order.OrderTesting.rows
import mobi.selrelin.shop.order.OrderTesting.signIn
import mobi.selrelin.shop.order.OrderTesting.store
import mobi.selrelin.shop.order.OrderTesting.waitRows
import mobi.selrelin.shop.page.OrderDetailActivity
import mobi.selrelin.shop.page.OrderDetailMergeActivity
import mobi.selrelin.shop.page.QmOrderCenterActivity
import mobi.selrelin.shop.testing.TestServer
import mobi.selrelin.shop.wxapi.WXPayEntryActivity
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

/**
 * Order detail (user 81's seeded orders 81-87), the merged-order route, the order centre (user
 * 83's orders 88-93) and returns (orders 86, 87, 94).
 */
@RunWith(RobolectricTestRunner::class)
class OrderTest {
    /**
     * Read on every use, so it names the Application of the running test rather than one captured
     * earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
        signIn("81")
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /** The order's detail page as the order centre opens it; gives it and its summary row. */
    private fun detail(orderId: String): Pair<OrderDetailActivity, View> {
        // The router only records the started intent; building the activity from that intent runs
        // it as a launch would, with the order_id extra intact.
        RouterUtils.openOrderDetail(app, Bundle().apply { putString("order_id", orderId) })
        val page = Robolectric.buildActivity(OrderDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Waits until the adapter holds at least one item; the last laid-out row is the summary
        // holding the order number, amount paid and action buttons.
        list.waitRows()
        return page to list.rows().last()
    }

    /**
     * Asserts the button is visible and carries the expected label before returning it, so
     * clicking a hidden or relabelled button fails the test instead of doing nothing.
     */
    private fun View.button(id: Int, text: String) = findViewById<TextView>(id).also {
        assertEquals(View.VISIBLE, it.visibility)
        assertEquals(text, it.text)
    }

    private fun sendComment(text: String) {
        // The comment dialog may not be showing yet when the click returns, so the latest dialog
        // is polled until it is a QmdCommentDialog; callers then await the comment's effect on the
        // server.
        TestServer.waitFor { ShadowDialog.getLatestDialog() is QmdCommentDialog }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_message).setText(text)
        dialog.findViewById<View>(R.id.btn_publish).performClick()
    }

    /** A fragment route's host, started as the router starts it. */
    private fun routedFragment(): ContainRouterActivity {
        // The router starts ContainRouterActivity with the fragment URI as an extra; idling the
        // main looper runs work posted during setup, so the routed fragment is attached before
        // callers look for it.
        val host = Robolectric.buildActivity(ContainRouterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        return host
    }

    @Test
    fun detailShowsTheShippedOrderWithItsButtons() {
        // Order 85 is shipped: the first rows show receiver and product, and the summary row shows
        // its number, amount paid and the two buttons a shipped order offers.
        val (page, extra) = detail("85")
        val rows = page.findViewById<RecyclerView>(R.id.mRecyclerView).rows()
        assertEquals("李四", rows[0].findViewById<TextView>(R.id.tv_name).text)
        assertEquals("大按键老人手机", rows[1].findViewById<TextView>(R.id.tv_product_name).text)
        assertEquals("GM202611020085", extra.findViewById<TextView>(R.id.sno_value).text)
        assertEquals("￥ 175.00", extra.findViewById<TextView>(R.id.real_pay_value).text)
        extra.button(R.id.btn_1_normal, "申请售后")
        extra.button(R.id.btn_2_normal, "查看物流")
    }

    @Test
    fun logisticsOpensTheShipmentsTracking() {
        val (page, extra) = detail("85")
        // The page, not the application, starts LogisticsActivity, so its intent is read from the
        // page's shadow; the extras carry the courier number and a phone value.
        extra.button(R.id.btn_2_normal, "查看物流").performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(LogisticsActivity::class.java.name, next.component!!.className)
        assertEquals("SF1000000001", next.getStringExtra("courier_num"))
        assertEquals("0081", next.getStringExtra("phone"))
    }

    @Test
    fun afterSaleOpensTheReturnApplication() {
        val (page, extra) = detail("85")
        extra.button(R.id.btn_1_normal, "申请售后").performClick()
        val next = shadowOf(page).nextStartedActivity
        // After-sale goes through the fragment route; order_id is the id of the order's first
        // line, not the order id 85.
        assertEquals("QmShop://app/ReturnApplyFragment", next.getStringExtra("reader_router_fragment_uri"))
        assertEquals("GM202611020085", next.getStringExtra("sNo"))
        assertEquals(order("85").list!![0].id, next.getStringExtra("order_id"))
    }

    @Test
    fun weChatPayAndItsResultPayTheOrder() {
        // WeChat is installed; its pay entry is named in its meta-data, where the SDK looks for it
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry") }
            }
        })
        val (page, extra) = detail("81")
        extra.button(R.id.btn_2_read, "立即支付").performClick()
        // Paying asks the server first, so the started activity is polled for; it belongs to
        // WeChat, and its prepay id begins with the server's prefix and order 81's number.
        TestServer.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val toWeChat = shadowOf(app).nextStartedActivity   // the SDK hands the PayReq to WeChat
        assertEquals("com.tencent.mm", toWeChat.component!!.packageName)
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid")!!.startsWith("localWXGM202612020081"))

        // WeChat answers "paid" to the app's WXPayEntryActivity
        val answer = Bundle().apply {
            // errCode 0 is the SDK's success code; the token key travels in the same bundle that
            // MMessageActV2 delivers.
            PayResp().apply { errCode = 0 }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        // send() starts WXPayEntryActivity through the application, so the next started activity
        // is the answer, which is built and run next.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp"
            bundle = answer
        })
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The entry activity finishes after passing the result on; the detail page then closes
        // with a toast, and the order reads rstatus 1.
        assertTrue(entry.isFinishing)
        TestServer.waitFor { page.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals("1", order("81").rstatus)
    }

    @Test
    fun alipayAnswersUnpaidAndTheOrderStaysUnpaid() {
        val (page, extra) = detail("82")
        // Alipay is selected first, so the same pay button takes the Alipay path.
        extra.findViewById<View>(R.id.alipay).performClick()
        extra.button(R.id.btn_2_read, "立即支付").performClick()
        // The wait's only condition is the deadline: two seconds of wall time for any answer to
        // arrive before checking that the page stayed open and rstatus is still 0.
        val end = System.currentTimeMillis() + 2000
        TestServer.waitFor { System.currentTimeMillis() > end }
        assertFalse(page.isFinishing)
        assertEquals("0", order("82").rstatus)
    }

    @Test
    fun cancelClosesTheOrder() {
        val (page, extra) = detail("83")
        extra.button(R.id.btn_1_normal, "取消订单").performClick()
        // Cancelling finishes the page with a toast, and the server then reports rstatus 6.
        TestServer.waitFor { page.isFinishing }
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast())
        assertEquals("6", order("83").rstatus)
    }

    @Test
    fun commentIsSentAndTheOrderIsDone() {
        val (_, extra) = detail("84")
        extra.button(R.id.btn_2_read, "评论").performClick()
        sendComment("燕麦片很好吃")
        // Order 84 reaching rstatus 5 marks the comment as sent; its text must then appear among
        // product 6's comments.
        TestServer.waitFor { order("84").rstatus == "5" }
        assertTrue(store.getComments(form("pro_id" to "6")).execute().body()!!.contains("燕麦片很好吃"))
    }

    @Test
    fun mergedOrderRouteShowsTheOrderDetail() {
        RouterUtils.openOrderDetailMerge(app, Bundle().apply { putString("order_id", "85") })
        // OrderDetailMergeActivity finishes at once and forwards the same order_id to
        // OrderDetailActivity.
        val merge = Robolectric.buildActivity(OrderDetailMergeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(merge.isFinishing)
        val next = shadowOf(merge).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, next.component!!.className)
        assertEquals("85", next.getStringExtra("order_id"))
    }

    // ---- order centre, user 83

    private fun orderCentre(): QmOrderCenterActivity {
        // Replaces user 81 from setUp with user 83, whose orders 88-93 fill the centre's tabs.
        signIn("83")
        RouterUtils.openOrderCenter(app, 0)
        return Robolectric.buildActivity(QmOrderCenterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Only the pager's current page has userVisibleHint set, so single() picks it; it throws when
     * no fragment or several are marked.
     */
    private fun QmOrderCenterActivity.shown() =
        supportFragmentManager.fragments.filterIsInstance<QmOrderListFragment>().single { it.userVisibleHint }.requireView()

    /** The rows of the tab shown, once the one of order [sNo] is among them. */
    private fun QmOrderCenterActivity.rowsWith(sNo: String): Pair<View, List<View>> {
        var found: Pair<View, List<View>>? = null
        // Each poll lays out the shown tab's list again and looks for the row with the matching
        // number; the safe call covers a tab whose list is not found yet.
        TestServer.waitFor {
            val rows = shown().findViewById<RecyclerView>(R.id.mRecyclerView)?.rows().orEmpty()
            found = rows.firstOrNull { it.findViewById<TextView>(R.id.text_order_number).text == "订单编号：$sNo" }?.let { it to rows }
            found != null
        }
        return found!!
    }

    private fun View.status() = findViewById<TextView>(R.id.text_status).text.toString()

    @Test
    fun orderCentreTabsShowTheirOrders() {
        val centre = orderCentre()
        // Four orders with four different statuses all appear on the tab opened with 0, so that
        // tab lists every order.
        for (sNo in listOf("GM202612030088", "GM202612030089", "GM202612010092", "GM202612010093")) centre.rowsWith(sNo)
        for ((tab, sNo, status) in listOf(
            Triple(R.id.tab_pending_payment, "GM202612030088", "等待买家付款"),
            Triple(R.id.tab_address_img, "GM202612030089", "等待卖家发货"),
            Triple(R.id.tab_complete_order, "GM202612010092", "等待买家收货"),
            Triple(R.id.tab_comment_order, "GM202612010093", "等待买家评论"))) {
            // Each click moves the pager; rowsWith then waits for the new tab's list before every
            // row's status is compared.
            centre.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(centre.rowsWith(sNo).second.all { it.status() == status })
        }
    }

    @Test
    fun orderRowAndPayNowOpenTheOrderDetail() {
        val centre = orderCentre()
        val row = centre.rowsWith("GM202612030088").first
        row.performClick()
        val detail = shadowOf(centre).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        // With true as the default, the check passes only if showPayWay is actually sent as false.
        assertEquals("88" to false, detail.getStringExtra("order_id") to detail.getBooleanExtra("showPayWay", true))
        row.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("88", shadowOf(centre).nextStartedActivity.getStringExtra("order_id"))
    }

    @Test
    fun remindShippingTellsTheSeller() {
        val row = orderCentre().rowsWith("GM202612030089").first
        // The label check makes sure the click lands on order 89's remind button.
        row.findViewById<TextView>(R.id.btn_submit).also { assertEquals("提醒发货", it.text) }.performClick()
        assertEquals("已通知卖家", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun confirmReceiptMovesTheOrderOn() {
        val row = orderCentre().rowsWith("GM202612030090").first
        row.findViewById<TextView>(R.id.btn_submit).also { assertEquals("确认收货", it.text) }.performClick()
        // Once the success toast shows, order 90 reads rstatus 3.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "操作成功" }
        assertEquals("3", order("90").rstatus)
    }

    @Test
    fun commentFromTheOrderCentre() {
        val row = orderCentre().rowsWith("GM202612030091").first
        row.findViewById<TextView>(R.id.btn_submit).also { assertEquals("评论", it.text) }.performClick()
        sendComment("味道不错")
        TestServer.waitFor { order("91").rstatus == "5" }
    }

    @Test
    fun orderCentreFromANotificationShowsTheTabOfItsStatus() {
        signIn("83")
        // Opens the centre by URI with an Int status of 1, as a notification would; the pager
        // starts on page 1.
        UIRouter.getInstance().openUri(app, RouterUtils.ORDER_CENTER_URI, Bundle().apply { putInt("status", 1) })
        val centre = Robolectric.buildActivity(QmOrderCenterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(1, centre.findViewById<ViewPager>(R.id.viewpager_order_center).currentItem)
    }

    /** A new user with an address; gives both ids. */
    private fun newBuyer(): Pair<String, String> {
        val user = signInNewUser()
        // The reply is searched for the first "id":"digits" pair; a reply without one fails on !!.
        val saved = store.saveAddress(RequestParamsUtil.md5Params, form("userid" to user, "user_name" to "赵六",
            "mobile" to "13900000000", "address" to "上海市浦东新区示例路1号")).execute().body()!!
        return user to Regex("\"id\":\"(\\d+)\"").find(saved)!!.groupValues[1]
    }

    @Test
    fun comingBackAfterTheSecondPageShowsEachOrderOnce() {
        val (user, address) = newBuyer()
        // 21 unpaid orders: the first page shows 20, and load-more brings the 21st. Each poll
        // idles the looper for 100 ms so the refresh layout's posted work runs.
        repeat(21) { newOrder(user, address, false) }
        RouterUtils.openOrderCenter(app, 0)
        val controller = Robolectric.buildActivity(QmOrderCenterActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val list = controller.get().shown().findViewById<RecyclerView>(R.id.mRecyclerView)
        list.waitRows(20)
        controller.get().shown().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        TestServer.waitFor { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); list.adapter!!.itemCount == 21 }
        // Resuming reloads the list. The wait ends once the count is no longer 21, and the order
        // numbers then shown must contain no repeat.
        controller.pause().resume()
        TestServer.waitFor { list.adapter!!.itemCount != 21 }
        val shown = (list.adapter as MultiTypeAdapter).items!!.map { (it as OrderListRootBean).sNo }
        assertEquals(shown.distinct(), shown)
    }

    @Test
    fun recreatedOrderCentreKeepsItsTabsAndRefreshesThemAfterPay() {
        val (user, address) = newBuyer()
        // The tab opened with 2 lists only the paid order of the two, both before and after
        // recreation.
        val paid = newOrder(user, address, true).sNo!!
        val unpaid = newOrder(user, address, false).sNo!!
        RouterUtils.openOrderCenter(app, 2)   // awaiting shipping
        val controller = Robolectric.buildActivity(QmOrderCenterActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertEquals(1, controller.get().rowsWith(paid).second.size)
        controller.recreate()
        assertEquals(1, controller.get().rowsWith(paid).second.size)

        // The order is paid on the server, then the payment result is delivered; the reloaded tab
        // must hold both orders.
        store.updateOrder(RequestParamsUtil.md5Params, form("order_id" to unpaid)).execute()
        shadowOf(controller.get()).callOnActivityResult(QmOrderCenterActivity.REQUEST_PAYMENT_SELECT, Activity.RESULT_OK, null)
        assertEquals(2, controller.get().rowsWith(unpaid).second.size)
    }

    // ---- returns, user 81

    private fun returnApply(orderId: String): Pair<ContainRouterActivity, ReturnApplyFragment> {
        // Uses the order's first line and waits for the return detail, so clicks act on a form the
        // server has filled.
        val line = order(orderId).list!![0]
        RouterUtils.openReturnApply(app, Bundle().apply { putString("order_id", line.id); putString("sNo", line.r_sNo) })
        val host = routedFragment()
        val fragment = host.supportFragmentManager.fragments.filterIsInstance<ReturnApplyFragment>().single()
        TestServer.waitFor { fragment.mReturnDetailBean != null }
        return host to fragment
    }

    private fun returnType(orderId: String) =
        store.returnDetailInfo(form("id" to order(orderId).list!![0].id)).bean(ReturnDetail::class.java).tapIndex

    @Test
    fun refundOnlyIsApplied() {
        val (host, fragment) = returnApply("86")
        // Submitting with the preselected type applies for a refund only: the host closes, and
        // order 86 gets rstatus 4 with return type 2.
        fragment.requireView().findViewById<View>(R.id.submit).performClick()
        TestServer.waitFor { host.isFinishing }
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast())
        assertEquals("4" to "2", order("86").rstatus to returnType("86"))
    }

    @Test
    fun moneyAndGoodsNeedsTheTrackingNumber() {
        val (host, fragment) = returnApply("87")
        val view = fragment.requireView()
        view.findViewById<View>(R.id.type_money_product).performClick()
        // The money-and-goods type without a tracking number is refused with a toast; order 87
        // keeps rstatus 2.
        view.findViewById<View>(R.id.submit).performClick()
        assertEquals("请填写物流单号", ShadowToast.getTextOfLatestToast())
        assertEquals("2", order("87").rstatus)

        // With a tracking number the same submit goes through: rstatus 4 and return type 1.
        view.findViewById<EditText>(R.id.edit).setText("SF2000000087")
        view.findViewById<View>(R.id.submit).performClick()
        TestServer.waitFor { host.isFinishing }
        assertEquals("4" to "1", order("87").rstatus to returnType("87"))
    }

    @Test
    fun returnTypeChosenBeforeTheDetailArrivesIsSent() {
        val made = newOrder("81", "81", true)
        val line = made.list!![0]
        // Holding the server's lock leaves the return detail unanswered while type, tracking
        // number and submit are applied; once released, the return must still carry type 1.
        val host = synchronized(TestServer.server) {   // the detail stays on its way
            RouterUtils.openReturnApply(app, Bundle().apply { putString("order_id", line.id); putString("sNo", line.r_sNo) })
            routedFragment().also {
                it.findViewById<View>(R.id.type_money_product).performClick()
                it.findViewById<EditText>(R.id.edit).setText("SF3000000001")
                it.findViewById<View>(R.id.submit).performClick()
            }
        }
        TestServer.waitFor { host.isFinishing }
        assertEquals("4" to "1", order(made.id!!).rstatus to returnType(made.id!!))
    }

    @Test
    fun returnListShowsTheReturns() {
        val line = order("94").list!![0]
        // A return for order 94 is filed on the server directly. Each list row is one TextView
        // whose text starts with the product line and then the order number.
        store.returnApply(form("id" to line.id, "oid" to line.r_sNo, "otype" to "1", "re_type" to "2", "back_remark" to "")).execute()
        RouterUtils.openReturnList(app)
        val host = routedFragment()
        assertTrue(host.supportFragmentManager.fragments.any { it is ReturnListFragment })
        val rows = host.findViewById<RecyclerView>(R.id.mRecyclerView).waitRows()
        assertTrue(rows.any { (it as TextView).text.startsWith("加厚纯棉毛巾 浅灰色 ×1\n订单编号：GM202611020094") })
    }
}
