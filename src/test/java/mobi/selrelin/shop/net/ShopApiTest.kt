/*
 * Exercises the app's Net-built Retrofit services against the shared TestServer, covering
 * catalogue, cart, orders, addresses, coupons, sign-in, login, distribution search and logistics.
 * Each call is made synchronously, through execute, blockingFirst, runBlocking or TestServer's
 * bean helper. Its answer is decoded into the same beans the screens use. Most tests first create
 * a fresh server user with register so their writes stay apart; the order test instead works on
 * the seeded user 1.
 */
package mobi.selrelin.shop.net

import app.config.LogisticsApi
import app.login.api.LoginApi
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import app.router.StringUtils
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import mobi.selrelin.api.DistributionApi
import mobi.selrelin.api.PddSearchApi
import mobi.selrelin.distribution.PddSearchFragment
import mobi.selrelin.distribution.bean.CouponListNetBean
import mobi.selrelin.distribution.bean.GoodsSearchResponseJD
import mobi.selrelin.distribution.bean.pdd.GoodssearchresponsePdd
import mobi.selrelin.express.LogisticsResponse
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.api.ShopApi
import mobi.selrelin.shop.bean.AddressListNetBean
import mobi.selrelin.shop.bean.CancelResultBean
import mobi.selrelin.shop.bean.CategoryAllBean
import mobi.selrelin.shop.bean.CommentNet
import mobi.selrelin.shop.bean.OrderCenterList
import mobi.selrelin.shop.bean.OrderDetailBean
import mobi.selrelin.shop.bean.ProductDetailBean
import mobi.selrelin.shop.bean.ProductInCartRootBean
import mobi.selrelin.shop.bean.ProductsListBean
import mobi.selrelin.shop.bean.QmResponseBean
import mobi.selrelin.shop.bean.SaveAddressReslutBean
import mobi.selrelin.shop.bean.ScoreNetBean
import mobi.selrelin.shop.bean.SignBean
import mobi.selrelin.shop.bean.SignInfoBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.testing.TestServer
import mobi.selrelin.shop.testing.TestServer.bean
import mobi.selrelin.shop.testing.TestServer.form
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import java.util.Calendar
import java.util.concurrent.atomic.AtomicLong

/** The screens' calls through the app's own Net clients, decoded into the app's beans as the screens do. */
@RunWith(RobolectricTestRunner::class)
class ShopApiTest {
    /**
     * These are getters, not stored values, so every use builds a fresh service from
     * Net.createStoreApi.
     */
    private val store get() = Net.createStoreApi(ApiService::class.java)
    private val shop get() = Net.createStoreApi(ShopApi::class.java)

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /** LoginActivity's mobile sign-up; gives a fresh server user id. */
    private fun register(mobile: String = nextMobile()) = Net.createApi(LoginApi::class.java).registerByMobile(
        RequestParamsUtil.getMd5Params().apply {
            // appid and deviceToken are sent empty. nickName is derived from the mobile, so each
            // registered user also gets a distinct name.
            put("mobile", mobile); put("appid", ""); put("deviceToken", "")
            put("nickName", "t$mobile"); put("loginChannel", "0")
        }).execute().body()!!

    /**
     * A new mobile per call means a new server user, so nothing written under this id is shared
     * with other tests.
     */
    private fun newUser(): String = register().content.qmdUserid

    @Test
    fun categoriesProductsDetailAndComments() {
        // The answer text is unescaped by unicodeToString before Gson reads it, as the catalogue
        // screen does. blockingFirst waits for the first value.
        val categories = GsonUtils.fromJson(
            CatalogueFragmentViewModel.unicodeToString(store.getAllCategories().blockingFirst()), CategoryAllBean::class.java)
        assertEquals("居家日用", categories.list[0].cate_name)
        // The products call reuses the first category's id, so it depends on the category order
        // asserted just above.
        val products = GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(store.getCategoryProducts(
            form("page" to "1", "count" to "20", "cid" to categories.list[0].cate_id)).blockingFirst()), ProductsListBean::class.java)
        assertEquals(listOf("1", "2"), products.prolist.map { it.id })

        val detail = shop.getProductDetail(form("pro_id" to "1", "userid" to newUser())).bean(ProductDetailBean::class.java)
        assertEquals(1, detail.status)
        assertEquals("加厚纯棉毛巾", detail.pro.name)
        // Product 1's sizes arrive in skuBeanList as the two ids 11 and 12.
        assertEquals(listOf("11", "12"), detail.skuBeanList.map { it.cid })

        val comments = shop.getComments(form("pro_id" to "1", "page" to "1", "count" to "20")).bean(CommentNet::class.java)
        assertEquals(listOf("阿芳", "小林"), comments.comments.map { it.user_name })
    }

    @Test
    fun cartAddUpdateDelete() {
        val user = newUser()
        // Adding goes through the store client, while reading, updating and deleting go through
        // Net.createApi. The added line only shows if both clients reach the same server.
        val bag = Net.createApi(ApiService::class.java)
        val added = shop.addCart(form("userid" to user, "pid" to "2", "num" to "1", "sizeid" to "21", "pro_type" to "addcart"))
            .bean(QmResponseBean::class.java)
        assertEquals(1, added.status)
        // single() fails if the add produced anything other than exactly one cart line.
        val line = bag.getCart(form("user_id" to user)).bean(ProductInCartRootBean::class.java).cart.single()
        assertEquals("硅胶防滑浴室垫", line.pro_name)
        assertEquals(1, line.num)

        // The update sets the count to 3 rather than adding to it, as the next read shows.
        val updated = bag.updateCartNum(form("user_id" to user, "cart_id" to line.id, "num" to "3")).bean(QmResponseBean::class.java)
        assertEquals(1, updated.status)
        assertEquals(3, bag.getCart(form("user_id" to user)).bean(ProductInCartRootBean::class.java).cart.single().num)

        // carts takes a comma-terminated id list, the same form the bag uses for cart_id when it
        // opens order submit.
        assertEquals(1, bag.deleteCart(form("carts" to "${line.id},")).bean(QmResponseBean::class.java).status)
        assertTrue(bag.getCart(form("user_id" to user)).bean(ProductInCartRootBean::class.java).cart.isEmpty())
    }

    @Test
    fun orderListDetailAndCancel() {
        // orders exist only for the seeded user 1; its unpaid order 1 is the one cancelled here
        fun unpaid() = Net.createApi(ApiService::class.java).getOrderList(form("userid" to "1", "otype" to "pay",
            "order_type" to "payment", "page" to "1", "count" to "20")).bean(OrderCenterList::class.java).order
        // Each call re-reads the list. Every order returned for otype pay must carry status "0".
        assertTrue(unpaid().all { it.status == "0" })
        assertTrue(unpaid().any { it.id == "1" })
        // type1 is sent as the literal text undefined.
        fun detail() = store.getOrderDetail(form("order_id" to "1", "type1" to "undefined")).bean(OrderDetailBean::class.java)
        val before = detail()
        assertEquals("GM202612010001", before.sNo)
        assertEquals("语音提示充电宝", before.list.single().p_name)

        assertEquals(1, store.cancelOrder(form("userid" to "1", "id" to before.id)).bean(CancelResultBean::class.java).status)
        // After the cancel, rstatus reads "6" and the order drops out of the unpaid list.
        assertEquals("6", detail().rstatus)
        assertTrue(unpaid().none { it.id == "1" })
    }

    @Test
    fun addressSaveDefaultDelete() {
        val user = newUser()
        // Each save sends the Md5 params as one argument and the address fields as a separate
        // form.
        fun save(name: String) = store.saveAddress(RequestParamsUtil.getMd5Params(),
            form("userid" to user, "user_name" to name, "mobile" to "13900000000", "address" to "$name 路1号"))
            .bean(SaveAddressReslutBean::class.java).status
        fun list() = store.getAddressList(form("userid" to user)).bean(AddressListNetBean::class.java).adds
        assertEquals(1, save("甲"))
        assertEquals(1, save("乙"))
        // Destructuring needs exactly the two saved addresses, in save order. The first one saved
        // is expected to be the default.
        val (first, second) = list()
        assertEquals("甲" to "1", first.name to first.is_default)

        assertEquals(1, store.setDefaultAddress(form("userid" to user, "addr_id" to second.id)).bean(QmResponseBean::class.java).status)
        // Making the second address the default clears the flag on the first, so exactly one
        // address stays default.
        assertEquals(listOf("0", "1"), list().map { it.is_default })
        assertEquals(1, store.deleteAddress(form("userid" to user, "id_arr" to second.id)).bean(QmResponseBean::class.java).status)
        // Deleting the default leaves only the first address; whether it becomes default again is
        // not checked.
        assertEquals(listOf(first.id), list().map { it.id })
    }

    @Test
    fun couponListAndReceive() {
        val user = newUser()
        fun coupons() = store.getCoupon(form("userid" to user)).bean(CouponListNetBean::class.java).list
        val coupon = coupons().first()
        assertEquals("点击领取", coupon.point)
        val got = store.getCouponDetail(form("userid" to user, "id" to coupon.id)).bean(QmResponseBean::class.java)
        assertEquals(1, got.status)
        // Receiving answers status 1 with an info text naming the coupon, and the list's label for
        // that coupon changes afterwards.
        assertTrue(got.info.contains(coupon.name))
        assertEquals("已领取", coupons().first().point)
    }

    @Test
    fun signInRaisesScoreAndAddsARecord() {
        val user = newUser()
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence the +1; for example, in March this sends month 3.
        fun info() = store.signInfo(form("userid" to user, "year" to now[Calendar.YEAR].toString(),
            "month" to (now[Calendar.MONTH] + 1).toString())).bean(SignInfoBean::class.java)
        fun records() = store.getScore(form("userid" to user)).bean(ScoreNetBean::class.java).sign.size
        // For a new user sign_status is 1 before signing and 0 after, as asserted below.
        assertEquals(1, info().sign_status)
        val recordsBefore = records()

        val sign = store.signIn(form("userid" to user)).bean(SignBean::class.java)
        assertEquals(1, sign.status)
        // A brand-new user's first sign-in is expected to report num "1".
        assertEquals("1", sign.num)
        val after = info()
        assertEquals(0, after.sign_status)
        // The score in the sign-in answer must match what signInfo reports afterwards.
        assertEquals(sign.score, after.score)
        assertEquals(recordsBefore + 1, records())
    }

    @Test
    fun loginCallsReadIntoQmResponseData() {
        val mobile = nextMobile()
        val byMobile = register(mobile)
        assertEquals("0", byMobile.code)
        assertEquals(mobile, byMobile.content.mobile)

        val login = Net.createApi(LoginApi::class.java)
        // openid and unionid are built from the first mobile so the query below can find this user
        // again. The wx user gets a second mobile of its own.
        val wx = RequestParamsUtil.getMd5Params().apply {
            put("openid", "o$mobile"); put("nickName", "wx"); put("iconurl", ""); put("unionid", "u$mobile")
            put("sex", "1"); put("mobile", nextMobile()); put("appid", ""); put("deviceToken", ""); put("loginChannel", "1")
        }
        val registered = login.register(wx).execute().body()!!
        assertEquals("0", registered.code)
        val query = RequestParamsUtil.getMd5Params().apply {
            put("unionid", "u$mobile"); put("appid", ""); put("openid", "o$mobile"); put("loginChannel", "1")
        }
        val found = login.queryPhoneNum(query).execute().body()!!
        // The lookup by openid and unionid must return the user id that the wx register created.
        assertEquals("0" to registered.content.qmdUserid, found.code to found.content.qmdUserid)
        // The same map is edited in place so only the two ids differ; an unknown pair answers code
        // "-2".
        query["unionid"] = "none$mobile"; query["openid"] = "none$mobile"
        assertEquals("-2", login.queryPhoneNum(query).execute().body()!!.code)

        val body = JsonObject().apply { addProperty("token", "demo-token"); addProperty("umAppkey", "") }
        // getPhoneNum takes the Md5 params plus a JSON body carrying the token, and the number
        // comes back under content.data.
        val phone = login.getPhoneNum(RequestParamsUtil.getMd5Params(), body).execute().body()!!
        assertEquals("13800000001", phone.content.data.mobile)
    }

    @Test
    fun distributionAndGoodsSearch() {
        // A plain HashMap is used here instead of form because the call takes only the level.
        val levels = Net.createApi(DistributionApi::class.java).getDistribution(hashMapOf("level" to "1")).execute().body()!!
        assertEquals("0", levels.code)
        assertEquals("京东好券商品", levels.content.jdlevel.single().title)
        assertEquals(1, levels.content.pddlevel.size)

        val jdText = Net.createApi(DistributionApi::class.java).searchJDGoods(form("keyword" to "电动牙刷", "pageIndex" to "1",
            "pageSize" to "20", "sortName" to "inOrderCount30Days", "sort" to "desc")).execute().body()
        // This answer is unescaped with StringUtils.unicodeToString, not the view model's version,
        // before Gson reads it.
        val jd = GsonUtils.fromJson(StringUtils.unicodeToString(jdText), GoodsSearchResponseJD::class.java).content
        assertEquals(listOf("100001", "100004"), jd.map { it.skuId })
        assertEquals("30", jd[0].couponInfo.couponList.single().discount)

        // The PDD search goes through the store client and passes the fragment's PID, which comes
        // back as zs_duo_id.
        val pddText = Net.createStoreApi(PddSearchApi::class.java).searchGoods(form("keyword" to "保温杯", "page" to "1",
            "sort_type" to "0", "pid" to PddSearchFragment.PID)).execute().body()
        val pdd = GsonUtils.fromJson(StringUtils.unicodeToString(pddText), GoodssearchresponsePdd::class.java)
            .goods_search_response.goods_list.single()
        assertEquals(2590, pdd.min_group_price)
        assertEquals(PddSearchFragment.PID, pdd.zs_duo_id)
    }

    @Test
    fun logisticsOfStoreAndCommonQuery() {
        // This local store shadows the class's store property for the rest of the test.
        val store = Net.createStoreApi(LogisticsApi::class.java).queryLogistics(
            form("id" to "3", "courier_num" to "SF1000000001", "express_id" to "1")).bean(LogisticsResponse::class.java)
        assertEquals("顺丰速运", store.deliverCompany)
        assertEquals(3, store.data.traces.size)

        val params = RequestParamsUtil.getMd5Params().apply { put("com", "auto"); put("nu", "YT2000000002"); put("phone", "") }
        // queryCommonLogistics is a suspend function, so runBlocking waits for its result here.
        val common = runBlocking { Net.createApi(LogisticsApi::class.java).queryCommonLogistics(params) }
        assertEquals("0", common.code)
        assertEquals("圆通速递", common.content.expTextName)
        assertEquals("已签收，签收人：本人", common.content.data.last().context)
    }

    companion object {
        /**
         * The counter starts from the nanosecond clock modulo 900,000,000, so numbers differ
         * between JVM runs as well as between calls.
         */
        private val mobiles = AtomicLong(System.nanoTime() % 900_000_000L)

        /** A mobile number no other call in this JVM used (each one makes a new server user). */
        fun nextMobile(): String = "15" + (mobiles.incrementAndGet() % 1_000_000_000L).toString().padStart(9, '0')
    }
}
