/*
 * Shows the signed-in user's addresses as a list that ends with an "add" row, and handles the
 * actions each row reports: set as default, delete after confirmation, edit, add, and return a
 * chosen address to the caller. Every list or change request goes to the store API as form fields,
 * and the reply string is unicode-unescaped and parsed with Gson. mData holds the address beans
 * followed by the String marker "add", and the adapter picks a row binder by each element's class.
 * mPageFrom is read from the launching intent before the views are built; it is passed to each
 * address row and decides what happens after a default is set. The list reloads in onResume, which
 * also runs right after onCreate, so opening the page sends two list requests.
 */
package mobi.selrelin.shop.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.util.ToastUtils
import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseLoadingActivity
import mobi.selrelin.shop.bean.AddressBean
import mobi.selrelin.shop.bean.AddressListNetBean
import mobi.selrelin.shop.bean.QmResponseBean
import mobi.selrelin.shop.item.CellAddAddressItemViewBinder
import mobi.selrelin.shop.item.CellAddressItemViewBinder
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import app.shop.ui.ConfirmDialog
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import app.router.RouterUtils
import app.util2.UserInfo
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * 说明:地址管理，选择地址页面
 */
@RouteNode(path = "/AddressSelectActivity", desc = "")
class AddressSelectActivity : BaseLoadingActivity(), OnItemMultiClickListener {

    /**
     * Routes AddressBean elements to address rows and String elements to the add row, following
     * the registrations in initView.
     */
    private val mAdapter = MultiTypeAdapter()
    /**
     * Address beans in server order, then the "add" marker; loadData and showEmptyView both
     * rewrite it in place and hand it back to the adapter.
     */
    private val mData = mutableListOf<Any>()
    /**
     * Stays -1 when the intent carries no "fromWhere" extra; then a successful set-default neither
     * finishes nor reloads.
     */
    private var mPageFrom = -1

    companion object {
        const val PAGE_FROM_MY = 1
        const val PAGE_FROM_ORDERDETAIL = 2
    }


    /**
     * Sends userid and id_arr to the server; a null bean does nothing. On status 1 it returns
     * before dismissLoading, because refresh starts a new load whose callback dismisses the
     * dialog.
     */
    private fun deleteAddress(bean: AddressBean?){
        if (bean == null){
            return
        }
        showLoading("删除中，请稍后")
        val requestParams = HashMap<String, RequestBody>()
        requestParams["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.userId)
        requestParams["id_arr"] = RequestParamsUtil.generateRequestBodyForm(bean.id)

        val api = Net.createStoreApi(ApiService::class.java)
        api?.deleteAddress(requestParams)!!.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoading()
                ToastUtils.showToast(this@AddressSelectActivity, "网络异常，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val responseBean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(
                            response.body()
                        ), QmResponseBean::class.java
                    )
                    // Status 1 is the only reply treated as success; a null body or a parse
                    // failure also ends up on the error path below.
                    if (responseBean != null && responseBean.status == 1){
                        ToastUtils.showToast(this@AddressSelectActivity, "删除成功")
                        refresh()
                        return
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                }
                // Reached for any status other than 1 and for any exception thrown while parsing.
                dismissLoading()
                ToastUtils.showToast(this@AddressSelectActivity, "网络异常，请重试")
            }
        })
    }

    private fun editAddress(bean: AddressBean?){
        if (bean == null){
            return
        }
        val bundle = Bundle()
        bundle.putParcelable("param_address_bean", bean)
        RouterUtils.openEditAddress(this, bundle)
    }

    private fun initData() {
        // Must run before initView, since the address row binder receives mPageFrom when it is
        // registered.
        mPageFrom = intent.getIntExtra("fromWhere", -1)
    }

    private fun initView() {

        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)

        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mRecyclerView?.adapter = mAdapter
        mAdapter.register(AddressBean::class.java, CellAddressItemViewBinder(this, mPageFrom))
        mAdapter.register(String::class.java, CellAddAddressItemViewBinder(this))
    }

    /**
     * withLoading is false only for the quiet reload after setting a default from the order detail
     * page.
     */
    private fun loadData(withLoading : Boolean = true) {
        if (withLoading){
            showLoading("数据加载中")
        }
        val requestParams = HashMap<String, RequestBody>()
        requestParams["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.userId)

        val api = Net.createStoreApi(ApiService::class.java)
        api?.getAddressList(requestParams)!!.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoading()
                showErrorView()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The dialog is dismissed before parsing, so every response ends it, whatever the
                // body holds.
                dismissLoading()
                try {
                    val responseBean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(
                            response.body()
                        ), AddressListNetBean::class.java
                    )
                    // For example, three addresses give mData four items: three AddressBean rows
                    // and then the "add" string.
                    if (responseBean?.adds.isNullOrEmpty().not()) {
                        mData.clear()
                        mData.addAll(responseBean!!.adds!!)
                        mData.add("add")
                        mAdapter.items = mData
                        mAdapter.notifyDataSetChanged()
                    } else {
                        mData.clear()
                        mAdapter.notifyDataSetChanged()
                        showEmptyView()
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                    showErrorView()
                }

            }
        })
    }

    /**
     * Sends userid and addr_id to the server; a null bean does nothing and shows no loading
     * dialog.
     */
    private fun setDefault(bean: AddressBean?) {
        if (bean == null){
            return
        }

        showLoading("设置中，请稍后")
        val requestParams = HashMap<String, RequestBody>()
        requestParams["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.userId)
        requestParams["addr_id"] = RequestParamsUtil.generateRequestBodyForm(bean.id)

        val api = Net.createStoreApi(ApiService::class.java)
        api?.setDefaultAddress(requestParams)!!.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoading()
                ToastUtils.showToast(this@AddressSelectActivity, "网络异常，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    dismissLoading()
                    val responseBean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(
                            response.body()
                        ), QmResponseBean::class.java
                    )
                    if (responseBean != null && responseBean.status == 1){
                        ToastUtils.showToast(this@AddressSelectActivity, "设置成功")
                        // When opened from My, the page finishes with RESULT_OK and no data. When
                        // opened from order detail, it reloads so the new default shows. Any other
                        // value stays on the page without reloading.
                        if (mPageFrom == PAGE_FROM_MY){
                            setResult(Activity.RESULT_OK)
                            finish()
                        }else if (mPageFrom == PAGE_FROM_ORDERDETAIL){
                            loadData(false)
                        }
                        return
                    }
                    // A status other than 1 gets this toast; an exception only prints its stack
                    // trace and shows no message.
                    ToastUtils.showToast(this@AddressSelectActivity, "网络异常，请重试")
                }catch (e : Exception){
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Even with no addresses, the list keeps the add row so the user can still create one.
     */
    private fun showEmptyView() {
        mData.clear()
        mData.add("add")
        mAdapter.items = mData
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Errors reuse the empty layout, so a failed load also shows only the add row.
     */
    private fun showErrorView() {
        showEmptyView()
    }

    private fun refresh() {
        loadData()
    }

    /**
     * The action codes come from the row binders, and ext is the clicked item. The `as?` casts
     * turn any other type into null, which the set-default, delete and edit helpers ignore.
     */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {

        when (actionType) {
            // set as default address
            10037 -> {
                setDefault(ext as? AddressBean)
            }
            // delete address after confirmation
            10039 -> {
                // The dialog reads its button labels and message from these keys.
                val dialogConfigBundle = Bundle()
                dialogConfigBundle.putString("ConfirmButton", getString(R.string.confirm))
                dialogConfigBundle.putString("Content", getString(R.string.shopping_cart_confirm_delete))
                dialogConfigBundle.putString("CancelButton", getString(R.string.cancel))
                val confirmDialog = ConfirmDialog(this, dialogConfigBundle, true)
                // Deletion starts only from the confirm button; cancel just closes the dialog.
                confirmDialog.setConfirmClickListener {
                    deleteAddress(ext as? AddressBean)
                    confirmDialog.dismiss()
                }
                confirmDialog.setCancelClickListener { confirmDialog.dismiss() }
                confirmDialog.show()
            }
            // edit address
            10038 -> {
                editAddress(ext as? AddressBean)
            }
            // add a new address
            50008 ->{
                RouterUtils.openAddAddressWays(this)
            }

            // return the selected address
            10040 ->{
                // The caller reads the chosen address under the key "address"; if ext was not an
                // AddressBean, null is stored there.
                val intent = Intent()
                val bundle = Bundle().apply {
                    putParcelable("address", ext as? AddressBean)
                }
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView looks up mRecyclerView.
        setContentView(R.layout.recycleview_common)
        initData()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "地址管理"
        initView()
        loadData()
    }

    /**
     * Fetches the list again with a loading dialog each time the page comes back to the
     * foreground, for example after the edit or add pages opened from here close.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }
}
