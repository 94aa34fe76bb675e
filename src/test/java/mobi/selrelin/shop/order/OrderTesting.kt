/*
 * Shared helpers for the order tests: signIn writes the login preferences the app reads, and the
 * server helpers read and change carts and orders with synchronous Retrofit calls. The
 * RecyclerView extensions force a layout so rows can be read. Callers wait with waitRows for an
 * adapter to fill before reading rows(), and offline() holds the test server while it cuts off the
 * calls its action starts.
 */
package mobi.selrelin.shop.order

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.net.Net
import app.net.retrofit.ApiClient
import com.google.gson.JsonParser
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import app.util2.LoginPrefs
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.api.ShopApi
import mobi.selrelin.shop.bean.OrderDetailBean
import mobi.selrelin.shop.bean.ProductInCartBean
import mobi.selrelin.shop.bean.ProductInCartRootBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.testing.TestServer
import mobi.selrelin.shop.testing.TestServer.bean
import mobi.selrelin.shop.testing.TestServer.form
import okhttp3.RequestBody
import retrofit2.Call

/**
 * Sign-in and server reads of the order tests. Seeded users (seed.json): 81 orders (two addresses,
 * orders 81-87, 94), 82 bag (no address), 83 order centre (orders 88-93).
 */
object OrderTesting {
    /** Stores the seeded user's login as the login screens do. */
    fun signIn(userId: String) {
        LoginPrefs.putString(LoginPrefs.QMID, "qm$userId")
        LoginPrefs.putString(LoginPrefs.ACCESS_TOKEN, "token")
        LoginPrefs.putString(LoginPrefs.QMD_USER_ID, userId)
    }

    /**
     * A new ApiService is created on each access; every call here uses execute(), so it completes
     * before the helper returns.
     */
    val store: ApiService get() = Net.createStoreApi(ApiService::class.java)

    fun cart(userId: String): List<ProductInCartBean> =
        store.getCart(form("user_id" to userId)).bean(ProductInCartRootBean::class.java).cart.orEmpty()

    /** Makes the user's cart hold these lines (product id, sku cid, count), in this order. */
    fun setCart(userId: String, vararg lines: Triple<String, String, Int>): List<ProductInCartBean> {
        val old = cart(userId)
        // Existing lines are deleted in one call with their ids joined by commas, for example
        // "12,13"; an empty cart sends no delete.
        if (old.isNotEmpty()) store.deleteCart(form("carts" to old.joinToString(",") { it.id })).execute()
        for ((pid, size, num) in lines) {
            Net.createStoreApi(ShopApi::class.java).addCart(form("userid" to userId, "pid" to pid, "sizeid" to size,
                "num" to "$num", "pro_type" to "addcart")).execute()
        }
        return cart(userId)
    }

    fun order(id: String): OrderDetailBean = store.getOrderDetail(form("order_id" to id)).bean(OrderDetailBean::class.java)

    /** A new order of a bag of rice for the user, to the address; paid when [paid]. */
    fun newOrder(userId: String, addressId: String, paid: Boolean): OrderDetailBean {
        // The created order's sNo is read from the JSON reply and then passed as order_id to read
        // the order back.
        val made = JsonParser.parseString(store.createOrder(form("userid" to userId, "address_id" to addressId, "pid" to "5",
            "sizeid" to "51", "num" to "1")).execute().body()).asJsonObject["sNo"].asString
        if (paid) store.updateOrder(RequestParamsUtil.md5Params, form("order_id" to made)).execute()
        return order(made)
    }

    /** Holds the server while [action] runs, then ends the calls it started, as a lost connection does. */
    fun <T> offline(action: () -> T): T = synchronized(TestServer.server) {
        // While the lock is held the server answers nothing. The helper waits until a call started
        // by the action is running, cancels every call, then waits until none remain.
        val calls = ApiClient.getOkHttpClient().dispatcher
        action().also {
            TestServer.waitFor { calls.runningCallsCount() > 0 }
            calls.cancelAll()
            TestServer.waitFor { calls.runningCallsCount() == 0 }
        }
    }

    /** The list's rows, laid out tall enough to hold them all. */
    fun RecyclerView.rows(): List<View> {
        // Only laid-out children are returned, in child order, so rows beyond 20000 pixels of
        // height would be missing.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** Waits for the list to show [count] rows (at least one when null) and gives them. */
    fun RecyclerView.waitRows(count: Int? = null): List<View> {
        // With a count the wait needs exactly that many items, so waitRows(20) keeps waiting while
        // 21 are held.
        TestServer.waitFor { (adapter?.itemCount ?: 0).let { if (count == null) it > 0 else it == count } }
        return rows()
    }
}
