package mobi.selrelin.shop.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import app.router.RouterUtils
import app.util2.UserInfo
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.base.BaseActivity
import mobi.selrelin.shop.bean.AddressBean
import mobi.selrelin.shop.bean.AddressListNetBean
import mobi.selrelin.shop.bean.ProductInOrderSubmtRootBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.item.CellAdrInOrderSubmitViewBinder
import mobi.selrelin.shop.item.CellInfoInOrderSubmitViewBinder
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Order submit screen, opened with either "cart_id" (from the bag) or "productId", "productCount",
 * "productSize", "typee" (buy now). It shows the shipping address row (default address of the
 * user; 10005 adds one, 10006 changes it) and keeps the chosen pay channel (10004).
 */
@RouteNode(path = "/QmOrderSubmitActivity", desc = "")
class QmOrderSubmitActivity : BaseActivity(), OnItemMultiClickListener {

    /** Result of WeChat pay, posted on the EventBus by WXPayEntryActivity ("0" = paid). */
    class WxPayResult(val resultCode: String)

    private val mAdapter = MultiTypeAdapter()
    private val mItems = mutableListOf<Any>()
    private var mAddress: AddressBean = AddressBean()
    private var payChannel: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycleview_common)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "提交订单"
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.register(AddressBean::class.java, CellAdrInOrderSubmitViewBinder(this))
        mAdapter.register(ProductInOrderSubmtRootBean::class.java, CellInfoInOrderSubmitViewBinder(this))
        recyclerView.adapter = mAdapter
        refreshView()
    }

    /** Reloads the address on each return, so one added or made default elsewhere shows up. */
    override fun onResume() {
        super.onResume()
        loadAddress()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun refreshView() {
        mItems.clear()
        mItems.add(mAddress)
        mAdapter.items = mItems
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the user's default address, or the first one when none is marked default. Without
     * any address the row asks the user to add one.
     */
    private fun loadAddress() {
        val requestParams = HashMap<String, RequestBody>()
        requestParams["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        Net.createStoreApi(ApiService::class.java).getAddressList(requestParams).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val bean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        AddressListNetBean::class.java
                    )
                    val adds = bean?.adds
                    if (!adds.isNullOrEmpty()) {
                        mAddress = adds.firstOrNull { it.is_default == "1" } ?: adds[0]
                        refreshView()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        when (actionType) {
            // no address yet
            10005 -> RouterUtils.openAddAddressWays(this, integer = REQUEST_ADDRESS)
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
        const val REQUEST_ADDRESS = 1001
    }
}
