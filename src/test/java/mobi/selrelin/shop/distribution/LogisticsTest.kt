/*
 * Checks that each way into the waybill tracking pages ends on a page showing the server's data:
 * an order's extras, a page-id jump, a typed number, and an unknown number. shown() flattens a
 * page into one list: the courier company, then the waybill number, then each trace row's station
 * text. One equality therefore covers the header and the traces, in order.
 */
package mobi.selrelin.shop.distribution

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.router.RouterUtils
import com.luojilab.component.componentlib.router.ui.UIRouter
import mobi.selrelin.logistics.LogisticsCommonActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.testing.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LogisticsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /** Company, waybill and the traces' stations that [page] shows. */
    private fun shown(page: Activity): List<String> {
        // These pages are activities rather than hosted fragments, so rows() is pointed at the
        // decor view and the trace list's id; each row must show exactly one info text.
        val stations = rows(page.window.decorView, R.id.rv_logistics).map { texts(it.findViewById(R.id.tv_info)).single() }
        return texts(page.findViewById(R.id.tv_deliver_company)) + texts(page.findViewById(R.id.tv_waybill_number)) + stations
    }

    @Test
    fun orderWaybillShowsItsTraces() {
        RouterUtils.openLogistics(app, Bundle().apply {
            putString("id", "1"); putString("courier_num", "YT2000000002"); putString("express_id", "2")
        })
        assertEquals(listOf("圆通速递", "YT2000000002", "【杭州】已揽收", "已签收，签收人：本人"), shown(launch(next())))
    }

    @Test
    fun commonWaybillPageOpensByPageId() {
        // The waybill number travels in dynamic_params as nu=.
        RouterUtils.jump(app, jumpEntity("5", RouterUtils.LOGISTICS_COMMON_PAGE_ID, "nu=YT2000000002"), true)
        assertEquals(listOf("圆通速递", "YT2000000002", "【杭州】已揽收", "已签收，签收人：本人"), shown(launch(next())))
    }

    @Test
    fun typedWaybillShowsItsTraces() {
        // The check page is opened by its UI router uri directly, not through RouterUtils.
        UIRouter.getInstance().openUri(app, "QmShop://logistics/LogisticsCheckActivity", null)
        val check = launch<Activity>(next())
        check.findViewById<EditText>(R.id.edit).setText("SF1000000001")
        check.findViewById<View>(R.id.submit).performClick()
        val page = launch<LogisticsCommonActivity>(next())
        assertEquals(listOf("顺丰速运", "SF1000000001", "【深圳】已揽收", "【深圳转运中心】已发出", "【北京朝阳营业点】派件中"), shown(page))
    }

    @Test
    fun unknownWaybillShowsTheErrorPage() {
        RouterUtils.jump(app, jumpEntity("5", RouterUtils.LOGISTICS_COMMON_PAGE_ID, "nu=XX1"), true)
        val common = launch<Activity>(next())
        // A number the server does not know yields no rows, so the test waits for the failure text
        // instead.
        TestServer.waitFor { "加载失败" in texts(common.window.decorView) }
    }
}
