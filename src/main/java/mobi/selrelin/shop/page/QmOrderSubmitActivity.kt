/*
 * Keeps one list of rows that refreshView rebuilds from three pieces of state: the address, the
 * products and the info row. onCreate registers one binder per row type and starts the product
 * load, while onResume loads the address; each answer replaces its piece and rebuilds the list.
 * showInfo runs only after the products answer and puts the total on the submit button.
 * submitOrder sends the address id, the pay channel and either the cart ids or the single product,
 * then hands the new order id to the detail screen.
 */
package mobi.selrelin.shop.page

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import app.router.RouterUtils
import app.util.ToastUtils
import app.util2.UserInfo
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.api.ShopApi
import mobi.selrelin.shop.base.BaseActivity
import mobi.selrelin.shop.bean.AddressBean
import mobi.selrelin.shop.bean.AddressListNetBean
import mobi.selrelin.shop.bean.OrderDetailBean
import mobi.selrelin.shop.bean.ProductDetailBean
import mobi.selrelin.shop.bean.ProductInCartRootBean
import mobi.selrelin.shop.bean.ProductInOrderCenter
import mobi.selrelin.shop.bean.ProductInOrderSubmitBean
import mobi.selrelin.shop.bean.ProductInOrderSubmtRootBean
import mobi.selrelin.shop.bean.QmResponseBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.item.CellAdrInOrderSubmitViewBinder
import mobi.selrelin.shop.item.CellInfoInOrderSubmitViewBinder
import mobi.selrelin.shop.item.CellProductInOrderCenterBinder
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * Order submit screen, opened with either "cart_id" (from the bag) or "productId", "productCount",
 * "productSize", "typee" (buy now). It shows the shipping address row (default address of the
 * user; 10005 adds one, 10006 changes it), the products, the info row with the pay channel
 * (10004), and a submit that makes the order on the server and opens it to be paid.
 */
@RouteNode(path = "/QmOrderSubmitActivity", desc = "")
class QmOrderSubmitActivity : BaseActivity(), OnItemMultiClickListener {

    /** Result of WeChat pay, posted on the EventBus by WXPayEntryActivity ("0" = paid). */
    class WxPayResult(val resultCode: String)

    /**
     * One adapter for three row types; the class of each item in mItems picks its binder.
     */
    private val mAdapter = MultiTypeAdapter()
    /**
     * Backing list of the adapter, cleared and refilled in a fixed order: address, products, info.
     */
    private val mItems = mutableListOf<Any>()
    /**
     * Starts as an empty AddressBean so the address row is drawn before any answer; its id is what
     * submit sends.
     */
    private var mAddress: AddressBean = AddressBean()
    /**
     * Set only by action 10004 through a cast to String; an extra of any other type sets it to
     * null.
     */
    private var payChannel: String? = null
    /**
     * Filled by the loadProducts answer and read by showInfo for the total and by refreshView for
     * the rows.
     */
    private val mProducts = mutableListOf<ProductInOrderCenter>()
    /**
     * Null until showInfo runs, so the info row is left out of the list until then.
     */
    private var mInfo: ProductInOrderSubmtRootBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_submit)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "提交订单"
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Registration is by class, so every item refreshView adds must be an AddressBean, a
        // ProductInOrderCenter or a ProductInOrderSubmtRootBean.
        mAdapter.register(AddressBean::class.java, CellAdrInOrderSubmitViewBinder(this))
        mAdapter.register(ProductInOrderCenter::class.java,
            CellProductInOrderCenterBinder(this, CellProductInOrderCenterBinder.PAGE_ORDERDETAIL))
        mAdapter.register(ProductInOrderSubmtRootBean::class.java, CellInfoInOrderSubmitViewBinder(this))
        recyclerView.adapter = mAdapter
        // Submit reads mAddress and payChannel at tap time, so it uses whatever the latest answers
        // and choices have set.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { submitOrder() }
        // The first draw shows only the address row, before any answer arrives.
        refreshView()
        // Products load once per creation; the address is loaded in onResume, which always follows
        // onCreate.
        loadProducts()
    }

    /** Reloads the address on each return, so one added or made default elsewhere shows up. */
    override fun onResume() {
        super.onResume()
        // This also runs on the first resume, so onCreate needs no address load of its own.
        loadAddress()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun refreshView() {
        // Rebuilt from scratch each time, so no row is left over from an earlier state.
        mItems.clear()
        mItems.add(mAddress)
        mItems.addAll(mProducts)
        mInfo?.let { mItems.add(it) }
        mAdapter.items = mItems
        // A full notify, since every position after the address shifts when products or the info
        // row appear.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the user's default address, or the first one when none is marked default. Without
     * any address the row asks the user to add one.
     */
    private fun loadAddress() {
        val requestParams = HashMap<String, RequestBody>()
        requestParams["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        // On Android, Retrofit delivers these callbacks on the main thread, so refreshView may
        // touch the views.
        Net.createStoreApi(ApiService::class.java).getAddressList(requestParams).enqueue(object : Callback<String> {
            // A network failure is silent here; the address row keeps what it showed.
            override fun onFailure(call: Call<String>, t: Throwable) {
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // The body goes through unicodeToString before Gson parsing, as every answer
                    // on this screen does.
                    val bean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        AddressListNetBean::class.java
                    )
                    val adds = bean?.adds
                    // An empty or missing list leaves mAddress as it is, so an address already
                    // shown survives an empty reload.
                    if (!adds.isNullOrEmpty()) {
                        // is_default is compared with the string "1"; with A marked "0" and B
                        // marked "1", B is chosen, and with none marked the first in the list
                        // wins.
                        mAddress = adds.firstOrNull { it.is_default == "1" } ?: adds[0]
                        refreshView()
                    }
                } catch (e: Exception) {
                    // Parse errors are only logged, and the current address stays.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The products to order: the cart lines "cart_id" (e.g. "5,9,") of the bag, or else the product
     * "productId" in the size "productSize" (a sku cid), "productCount" times.
     */
    private fun loadProducts() {
        // Whether this is non-empty picks the mode here and again in submitOrder.
        val cartIds = intent.getStringExtra("cart_id")
        val requestParams = HashMap<String, RequestBody>()
        // Cart mode fetches the user's whole cart and filters it below; buy-now mode fetches the
        // detail of the one product.
        val call = if (!cartIds.isNullOrEmpty()) {
            requestParams["user_id"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
            Net.createStoreApi(ApiService::class.java).getCart(requestParams)
        } else {
            requestParams["pro_id"] = RequestParamsUtil.generateRequestBodyForm(intent.getStringExtra("productId"))
            requestParams["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
            Net.createStoreApi(ShopApi::class.java).getProductDetail(requestParams)
        }
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                // After a failure the product list stays empty, so no info row or total appears.
                ToastUtils.show(this@QmOrderSubmitActivity, "网络错误，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val body = CatalogueFragmentViewModel.unicodeToString(response.body())
                    if (!cartIds.isNullOrEmpty()) {
                        // "5,9," splits into "5", "9" and an empty piece; a cart line is kept only
                        // if its id equals one of the pieces exactly.
                        val ids = cartIds.split(",")
                        // A null cart adds nothing; each kept line's int num becomes text for the
                        // order row.
                        GsonUtils.fromJson(body, ProductInCartRootBean::class.java)?.cart.orEmpty()
                            .filter { it.id in ids }
                            .forEach { mProducts.add(product(it.pro_name, it.size, it.price, it.num.toString(), it.imgurl)) }
                    } else {
                        val detail = GsonUtils.fromJson(body, ProductDetailBean::class.java)
                        val pro = detail?.pro
                        val size = intent.getStringExtra("productSize")
                        // The sku whose cid equals the productSize extra wins; when none matches
                        // the first sku is used, and with no skus the size is null and the
                        // product's own price is used.
                        val sku = detail?.skuBeanList?.firstOrNull { it.cid == size } ?: detail?.skuBeanList?.firstOrNull()
                        // Without a product object nothing is added, yet showInfo still runs and
                        // shows a total of 0.00.
                        if (pro != null) {
                            // The count is the productCount extra, or "1" when it is missing; the
                            // image is photo_x joined to photo_d.
                            mProducts.add(product(pro.name, sku?.name, sku?.price ?: pro.price,
                                intent.getStringExtra("productCount") ?: "1", pro.photo_x + pro.photo_d))
                        }
                    }
                    // Runs in both modes, so the total covers whatever was added above.
                    showInfo()
                } catch (e: Exception) {
                    // A parse error skips showInfo, so neither the info row nor a price on the
                    // button appears.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Maps both sources to the single row type the product binder draws; only num must be given,
     * the rest may be null.
     */
    private fun product(name: String?, size: String?, price: String?, num: String, imgurl: String?) =
        ProductInOrderCenter().also {
            it.p_name = name
            it.size = size
            it.p_price = price
            it.num = num
            it.imgurl = imgurl
        }

    /**
     * The info row of the products: delivery is free and no wallet money or coupon is taken off,
     * so the order costs the products' price, e.g. 29.90 × 2 + 69.90 gives 129.70.
     */
    private fun showInfo() {
        // An unparsable price counts as 0 and an unparsable count as 1; e.g. price "abc" with num
        // "3" adds 0, while price "10" with a null num adds 10.
        val total = mProducts.sumOf { (it.p_price?.toDoubleOrNull() ?: 0.0) * (it.num?.toIntOrNull() ?: 1) }
        mInfo = ProductInOrderSubmtRootBean().also { info ->
            info.reduce_money = "0"
            info.yunfei = 0
            info.money = "0"
            // Locale.ROOT keeps a dot as the decimal sign in every device language; e.g. 129.7
            // becomes "129.70".
            info.price = String.format(Locale.ROOT, "%.2f", total)
            // Only each line's unit price is copied into the info's pro list.
            info.pro = mProducts.map { p -> ProductInOrderSubmitBean().also { it.price = p.p_price } }
        }
        // mInfo was set just above, so the !! cannot fail here.
        findViewById<TextView>(R.id.tv_submit).text = "提交订单 ￥${mInfo!!.price}"
        refreshView()
    }

    /**
     * Makes the order of these products to the shown address on the server (the cart lines leave
     * the bag there), then opens it in OrderDetailActivity to be paid, as the order centre's pay
     * now does.
     */
    private fun submitOrder() {
        val requestParams = HashMap<String, RequestBody>()
        requestParams["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        // The id of the address from the latest address answer, or of the empty bean if none has
        // arrived.
        requestParams["address_id"] = RequestParamsUtil.generateRequestBodyForm(mAddress.id)
        // Null until a 10004 tap, and sent as it stands.
        requestParams["pay"] = RequestParamsUtil.generateRequestBodyForm(payChannel)
        val cartIds = intent.getStringExtra("cart_id")
        // The same test as loadProducts, so the order covers the products that were shown.
        if (!cartIds.isNullOrEmpty()) {
            requestParams["cart_id"] = RequestParamsUtil.generateRequestBodyForm(cartIds)
        } else {
            requestParams["pid"] = RequestParamsUtil.generateRequestBodyForm(intent.getStringExtra("productId"))
            // Defaults to "1", the same count the shown line used.
            requestParams["num"] = RequestParamsUtil.generateRequestBodyForm(intent.getStringExtra("productCount") ?: "1")
            // The sku cid that picked the shown size goes out as sizeid.
            requestParams["sizeid"] = RequestParamsUtil.generateRequestBodyForm(intent.getStringExtra("productSize"))
        }
        Net.createStoreApi(ApiService::class.java).createOrder(requestParams).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.show(this@QmOrderSubmitActivity, "网络错误，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val body = CatalogueFragmentViewModel.unicodeToString(response.body())
                    val result = GsonUtils.fromJson(body, QmResponseBean::class.java)
                    // Only status 1 counts as made; the same body is then parsed a second time as
                    // OrderDetailBean just to read the new order id.
                    if (result?.status == 1) {
                        val bundle = Bundle()
                        // If the answer has no id, order_id is put as null.
                        bundle.putString("order_id", GsonUtils.fromJson(body, OrderDetailBean::class.java)?.id)
                        RouterUtils.openOrderDetail(this@QmOrderSubmitActivity, bundle)
                        // Finishing removes this screen from the back stack, and the return skips
                        // the failure toast below.
                        finish()
                        return
                    }
                    // Any other status shows the server's info text, or the network message when
                    // info is null.
                    ToastUtils.show(this@QmOrderSubmitActivity, result?.info ?: "网络错误，请重试")
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A parse error gets the same toast as a network failure.
                    ToastUtils.show(this@QmOrderSubmitActivity, "网络错误，请重试")
                }
            }
        })
    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        // Only 10004, 10005 and 10006 are acted on; any other code from the binders is ignored.
        when (actionType) {
            // no address yet
            10005 -> RouterUtils.openAddAddressWays(this, requestCode = REQUEST_ADDRESS)
            // change the address: the one made default there is shown on return
            10006 -> RouterUtils.openAddressSelect(
                this,
                Bundle().also { it.putInt("fromWhere", AddressSelectActivity.PAGE_FROM_MY) },
                REQUEST_ADDRESS
            )
            // pay channel chosen, "alPay" or "wxPay"
            10004 -> payChannel = ext as? String
        }
    }



    companion object {
        /**
         * Request code for both address screens; the result itself is not read here, since
         * onResume reloads the address on return.
         */
        const val REQUEST_ADDRESS = 1001
    }
}
