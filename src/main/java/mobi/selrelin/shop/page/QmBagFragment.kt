/*
 * Shows the signed-in user's shopping bag as a list and lets the user tick items, change
 * quantities, delete the ticked items or send them to order submission. loadData fetches the cart
 * for the user id, fills the adapter and ticks every item, and the row binder reports ticks and
 * quantity taps back through onBaseItemMultiClick. The adapter's item list and selectedProducts
 * hold the same bean objects. Each change to the selection or to a quantity ends in
 * updateCartSummary, which recomputes the total, the checkout count and the select-all box.
 * editFinish records which bottom bar is shown: true for price and pay, false for delete.
 */
package mobi.selrelin.shop.page

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luojilab.router.facade.annotation.RouteNode
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_bag.tv_title
import mobi.selrelin.alrarix.fragment.BaseLoadingFragment
import app.util2.UserInfo
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.bean.ProductInCartBean
import mobi.selrelin.shop.bean.ProductInCartRootBean
import mobi.selrelin.shop.bean.QmResponseBean
import app.shop.ui.ConfirmDialog
import mobi.selrelin.shop.entity.Bag
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.inteface.OnItemModifyListener
import mobi.selrelin.shop.item.CellCartItemViewBinder
import app.router.RouterUtils
import mobi.selrelin.library.util.ListUtils as CollectionUtils
import app.util.StringUtils2
import app.util.ToastUtils
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registered under this route path so it can be opened through the router by path rather than by
 * class.
 */
@RouteNode(path = "/QmBagFragment")
class QmBagFragment : BaseLoadingFragment(), View.OnClickListener, OnItemModifyListener,
    OnItemMultiClickListener {
    private var imageFinish: ImageView? = null
    /**
     * True while the bottom bar shows price, shipping and pay; false while it shows only the
     * delete button. onClick reads this flag to decide which way the edit button toggles.
     */
    private var editFinish = false
    private var textCurrency: TextView? = null
    private var textActualPrice: TextView? = null
    private var textShipCost: TextView? = null
    private var textPay: TextView? = null
    private var textDelete: TextView? = null
    private var checkAllSelect: CheckBox? = null
    private var recyclerBagList: RecyclerView? = null
    private var bagAdapter: MultiTypeAdapter? = null
    private var textEdit: TextView? = null
    private var layoutLoginFirst: LinearLayout? = null
    private var layoutBottom: RelativeLayout? = null
    /**
     * Last parsed cart response; loadData replaces it on each load, and its cart list becomes the
     * adapter's items.
     */
    private var cartRoot: ProductInCartRootBean? = null
    /**
     * Kept so onHiddenChanged can cancel the cart request when the fragment is hidden.
     */
    var mCall: Call<String>? = null
    /**
     * Read by the quantity add and reduce callbacks by position; nothing in this class adds to it.
     */
    private var bagList: MutableList<Bag>? = ArrayList()
    /**
     * Holds the same bean instances as the adapter's items, so deleteProduct's removeAll and the
     * size comparison in updateCartSummary match the rows the user ticked.
     */
    private val selectedProducts: MutableList<ProductInCartBean> = ArrayList()
    /**
     * Whether the back image is shown; submit also reads it to finish the host activity after
     * opening order submission.
     */
    var mShowBack: Boolean = true

    override fun getInflaterId(): Int {
        return R.layout.fragment_bag
    }

    override fun initData() {
    }

    override fun initView() {
        val arguments = this.arguments
        // Missing arguments or a missing key both fall back to true, so the back button is shown
        // by default.
        mShowBack = arguments?.getBoolean(PARAM_SHOWBACK, true) ?: true
        val activity = mActivity as? AppCompatActivity
        activity?.supportActionBar?.hide()
        tv_title.setText(R.string.shopping_bag_title)
        recyclerBagList =
            findViewById(R.id.list_shopping_cart) as RecyclerView?
        recyclerBagList?.layoutManager = LinearLayoutManager(mActivity)
        textEdit =
            findViewById(R.id.textView_edit) as TextView?
        textEdit?.setOnClickListener(this)
        textEdit?.visibility = View.VISIBLE
        // Starts in pay mode, matching the bottom bar's visible views, so the first tap on the
        // edit button switches to delete mode.
        editFinish = true

        if (mShowBack) {
            imageFinish =
                findViewById(R.id.imageView_finish) as ImageView?
            imageFinish?.setOnClickListener(this)
        } else {
            // Without a back button nothing is stored in imageFinish, so its click branch in
            // onClick cannot be reached.
            findViewById<View>(R.id.imageView_finish)?.visibility = View.GONE
        }

        layoutLoginFirst =
            findViewById(R.id.layout_login_first) as LinearLayout?
        layoutLoginFirst?.setOnClickListener(this)
        layoutBottom =
            findViewById(R.id.rl_bottom) as RelativeLayout?
        checkAllSelect =
            findViewById(R.id.checkBox_all_select) as CheckBox?
        checkAllSelect?.setOnClickListener({
            // Sends an analytics event before the selection changes.
            MobclickAgent.onEvent(mActivity, "20002")
            // The box has already toggled when the click arrives, so isChecked is the new state
            // the user wants applied to every item.
            selectAll(checkAllSelect?.isChecked ?: true)
        })
        textActualPrice =
            findViewById(R.id.textView_actual_price) as TextView?
        textCurrency =
            findViewById(R.id.textView_currency) as TextView?
        val all = getString(R.string.shopping_cart_total)
        val sp = SpannableStringBuilder(all)
        val redSpan = ForegroundColorSpan(Color.RED)
        // Colours only the last character of the total label red; for a label of 5 characters the
        // span covers index 4 to 5.
        sp.setSpan(redSpan, all.length - 1, all.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textCurrency?.setText(sp)
        textShipCost =
            findViewById(R.id.textView_ship_cost) as TextView?
        textPay =
            findViewById(R.id.textView_pay) as TextView?
        textPay?.setOnClickListener(this)
        textDelete =
            findViewById(R.id.textView_delete) as TextView?
        textDelete?.setOnClickListener(this)
        // Cart rows are bound as ProductInCartBean, and the binder gets this fragment as its
        // listener so row events come back to onBaseItemMultiClick.
        bagAdapter = MultiTypeAdapter()
        bagAdapter!!.register(
            ProductInCartBean::class.java,
            CellCartItemViewBinder(this)
        )
        recyclerBagList?.setAdapter(bagAdapter)
    }

    /**
     * Shows the list and bottom bar and hides the login prompt before the request, then fetches
     * the cart for the current user id asynchronously.
     */
    override fun loadData() {
        textEdit!!.visibility = View.VISIBLE
        layoutLoginFirst!!.visibility = View.GONE
        recyclerBagList!!.visibility = View.VISIBLE
        layoutBottom!!.visibility = View.VISIBLE
        val params: MutableMap<String, RequestBody> = HashMap()
        params["user_id"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        val qmApi = Net.createApi(ApiService::class.java)
        mCall = qmApi.getCart(params)
        mCall?.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                // A failed request shows the empty view, which also hides the edit button.
                this@QmBagFragment.showEmptyView()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The body is passed through unicodeToString before Gson parses it into the cart
                // root bean.
                var strBody = CatalogueFragmentViewModel.unicodeToString(response.body())
                cartRoot = GsonUtils.fromJson<ProductInCartRootBean>(
                    strBody,
                    ProductInCartRootBean::class.java
                )
                // After a load, every cart item starts out selected and shown ticked, so the totals
                // cover the whole cart.
                if (cartRoot?.cart?.isNotEmpty() == true) {
                    bagAdapter?.items = cartRoot?.cart!!
                    selectedProducts.clear()
                    cartRoot?.cart!!.forEach { it.isChecked = true }
                    selectedProducts.addAll(cartRoot?.cart!!)
                    bagAdapter?.notifyDataSetChanged()

                    updateCartSummary()
                    showEditButton()
                } else {
                    // A missing root, a null cart or an empty cart all end up here.
                    showEmptyView()
                }
            }
        })
    }

    /**
     * Sets every adapter item's isChecked and rebuilds selectedProducts to match. Clearing first
     * keeps each item in the list only once when select-all is tapped repeatedly.
     */
    private fun selectAll(checked: Boolean) {
        if (checked) {
            selectedProducts.clear()
            // The cast assumes every adapter item is a ProductInCartBean, the only type registered
            // in initView.
            for (product in bagAdapter!!.items!! as MutableList<ProductInCartBean>) {
                product.isChecked = true
            }
            selectedProducts.addAll(
                bagAdapter!!.items!! as MutableList<ProductInCartBean>
            )
        } else {
            selectedProducts.clear()
            for (product in bagAdapter!!.items!! as MutableList<ProductInCartBean>) {
                product.isChecked = false
            }
        }
        // The list redraw is posted 100 ms later, while the totals below are recomputed at once.
        recyclerBagList?.postDelayed({ bagAdapter?.notifyDataSetChanged() }, 100)
        updateCartSummary()
    }

    /**
     * Switches to delete mode: hides the price, shipping and pay views, shows delete and relabels
     * the edit button.
     */
    private fun changeToFinishStatus() {
        textEdit!!.setText(R.string.shopping_cart_finish)
        textCurrency!!.visibility = View.GONE
        textActualPrice!!.visibility = View.GONE
        textShipCost!!.visibility = View.GONE
        textPay!!.visibility = View.GONE
        textDelete!!.visibility = View.VISIBLE
        editFinish = false
    }

    /**
     * Returns to pay mode, the reverse of changeToFinishStatus, and sets editFinish back to true.
     */
    private fun changeToEditStatus() {
        textEdit!!.setText(R.string.shopping_cart_edit)
        textDelete!!.visibility = View.GONE
        textPay!!.visibility = View.VISIBLE
        textCurrency!!.visibility = View.VISIBLE
        textActualPrice!!.visibility = View.VISIBLE
        textShipCost!!.visibility = View.VISIBLE
        editFinish = true
    }

    override fun onItemChoose(position: Int, isChecked: Boolean) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
    }

    /**
     * Lowers a quantity by one but refuses to go below 1, showing a notice instead. The new value
     * is written straight into the row's text view without a server call.
     */
    override fun onItemQuantityReduce(position: Int, quantityView: View) {
        val bag = bagList!![position]
        var qty = bag.quantity
        if (qty == 1) {
            Toast.makeText(mActivity, R.string.shopping_cart_reduce_notice, Toast.LENGTH_SHORT)
                .show()
        } else {
            bag.quantity = --qty
            (quantityView as TextView).text = qty.toString()
        }
    }

    /**
     * Raises the local quantity by one and writes it into the row's text view; no request is sent.
     */
    override fun onItemQuantityAdd(position: Int, quantityView: View) {
        val bag = bagList!![position]
        val qty = bag.quantity + 1
        bag.quantity = qty
        (quantityView as TextView).text = qty.toString()
    }

    /**
     * Dispatches row events from the binder; ext carries the row's bean. The first two codes add
     * the bean to or remove it from the selection, and the third only recomputes totals. The last
     * two go to the server: one checks the limit before increasing, the other decreases directly.
     */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        when (actionType) {
            10028 -> {
                selectedProducts.add(ext as ProductInCartBean)
                updateCartSummary()
                return
            }

            10029 -> {
                selectedProducts.remove(ext as ProductInCartBean)
                updateCartSummary()
                return
            }

            10030 -> {
                updateCartSummary()
                return
            }

            // An increase is checked against the server limit first; changeQuantity(true) runs
            // only if that check passes.
            10031 -> this.checkLimitByUpdateCart(ext as ProductInCartBean)
            10032 -> this.changeQuantity(
                false,
                ext as ProductInCartBean
            )
        }
    }

    /**
     * Asks the server whether this cart line may grow. A status of 1 lets the increase go ahead;
     * any other answer shows the server's info text, or a generic network-error message when info
     * is empty.
     */
    private fun checkLimitByUpdateCart(bean: ProductInCartBean) {
        val params: MutableMap<String, RequestBody> = mutableMapOf()
        params["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        // Note the user id goes under the key userid here, while the other requests use user_id.
        params["cart_id"] = RequestParamsUtil.generateRequestBodyForm(bean.id)
        val qmApi = Net.createApi(ApiService::class.java)
        val request = qmApi.checkLimit(params)!!
        val callback = object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showToast(this@QmBagFragment.mActivity, "网络错误，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    var result = false
                    var strBody = CatalogueFragmentViewModel.unicodeToString(response.body())
                    var responseBean =
                        GsonUtils.fromJson(strBody, QmResponseBean::class.java) as QmResponseBean
                    if (responseBean != null && responseBean.status == 1) {
                        result = true
                    }
                    if (result) {
                        this@QmBagFragment.changeQuantity(true, bean)
                    } else {
                        if (responseBean != null && responseBean.info != null && responseBean.info.isNotEmpty()) {
                            ToastUtils.showToast(
                                this@QmBagFragment.mActivity,
                                responseBean.info
                            )
                        } else {
                            ToastUtils.showToast(
                                this@QmBagFragment.mActivity,
                                "网络错误，请重试"
                            )
                        }
                    }
                } catch (e: Exception) {
                    // A parse or cast failure is only printed, so the user sees no message in that
                    // case.
                    e.printStackTrace()
                }
            }
        }
        request.enqueue(callback)
    }

    /**
     * Deletes every selected cart line in one request, sending the ids as a comma-joined string
     * under carts. For ids 5 and 9 the value is 5,9, with a trailing comma. Nothing is sent when
     * the adapter has no items.
     */
    private fun deleteProduct() {
        if (!CollectionUtils.isEmpty(bagAdapter?.items)) {
            val buffer = StringBuffer()
            for (product in selectedProducts) {
                buffer.append(product.id.toString() + ",")
            }
            val params: MutableMap<String, RequestBody> = HashMap()
            params["carts"] = RequestParamsUtil.generateRequestBodyForm(buffer.toString())
            val qmApi = Net.createApi(ApiService::class.java)
            val request = qmApi.deleteCart(params)!!
            val callback = object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    ToastUtils.showErrorToast(this@QmBagFragment.mActivity, "网络错误，请重试")
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        var result = false
                        var strBody = CatalogueFragmentViewModel.unicodeToString(response.body())
                        var responseBean =
                            GsonUtils.fromJson(strBody, QmResponseBean::class.java) as QmResponseBean
                        if (responseBean != null && responseBean.status == 1) {
                            result = true
                        }

                        if (result) {
                            (bagAdapter?.items as MutableList<Any>).removeAll(selectedProducts)
                            selectedProducts.clear()
                            bagAdapter?.notifyDataSetChanged()
                            updateCartSummary()
                        } else {
                            ToastUtils.showErrorToast(
                                this@QmBagFragment.mActivity,
                                "网络错误，请重试"
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showErrorToast(
                            this@QmBagFragment.mActivity,
                            "网络错误，请重试"
                        )
                    }
                }
            }
            request.enqueue(callback)
        }
    }

    /**
     * Sends the new count, current num plus or minus one, to the server. The local bean changes
     * only after status 1 comes back, so on failure the row keeps its old value. For num 3 and an
     * increase, 4 is sent and num becomes 4 on success.
     */
    private fun changeQuantity(isAddActive: Boolean, bean: ProductInCartBean) {
        val params: MutableMap<String, RequestBody> = HashMap()
        params["user_id"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        params["cart_id"] = RequestParamsUtil.generateRequestBodyForm(bean.id)
        var newNum = if (isAddActive) bean.num + 1 else bean.num - 1
        params["num"] = RequestParamsUtil.generateRequestBodyForm(newNum.toString())
        val qmApi = Net.createApi(ApiService::class.java)
        val request = qmApi.updateCartNum(params)!!
        val callback = object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showToast(this@QmBagFragment.mActivity, "网络错误，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    var result = false
                    var strBody = CatalogueFragmentViewModel.unicodeToString(response.body())
                    var responseBean =
                        GsonUtils.fromJson(strBody, QmResponseBean::class.java) as QmResponseBean
                    if (responseBean != null && responseBean.status == 1) {
                        result = true
                    }
                    if (result) {
                        // The bean from the row event is itself an adapter item, so this increment
                        // is what the list shows once updateCartItem refreshes it.
                        if (isAddActive) bean.num++ else bean.num--
                        updateCartItem(bean)
                    } else {
                        if (responseBean != null && responseBean.info != null && responseBean.info.isNotEmpty()) {
                            ToastUtils.showToast(
                                this@QmBagFragment.mActivity,
                                responseBean.info
                            )
                        } else {
                            ToastUtils.showToast(
                                this@QmBagFragment.mActivity,
                                "网络错误，请重试"
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        request.enqueue(callback)
    }

    /**
     * Finds the adapter row with the same id, copies num into it and refreshes that row. If no id
     * matches, position stays 0, so row 0 is refreshed instead.
     */
    private fun updateCartItem(bean: ProductInCartBean) {
        var position = 0
        if (bagAdapter != null) {
            for ((index, item) in bagAdapter!!.items.orEmpty().withIndex()) {
                val product = item as? ProductInCartBean
                if (bean.id == product?.id) {
                    if (product != null) {
                        product.num = bean.num
                    }
                    position = index
                }
            }
        }
        bagAdapter?.notifyItemChanged(position)
        updateCartSummary()
    }

    /**
     * Sums price times num over the selected products. For prices "12.5" x2 and "3" x1 the total
     * is 28.0 and the count is 3, shown as the price text and in the pay label.
     */
    private fun updateCartSummary() {
        var totalCost = 0f
        var totalCount = 0
        // An empty list leaves delete mode and shows the empty view. A null item list does not
        // count as empty here and goes on to compute zero totals.
        if (bagAdapter?.items?.size == 0) {
            if (!editFinish) {
                changeToEditStatus()
            }
            this.showEmptyView()
            return
        }
        if (!CollectionUtils.isEmpty(selectedProducts)) {
            for (product in selectedProducts) {
                totalCost += product.price.toFloat() * product.num
                totalCount += product.num
            }
        }
        val textView = findViewById(R.id.textView_actual_price) as TextView?
        if (textView != null) {
            textView.text = StringUtils2.getPrice(totalCost)
        }
        val textViewPay = findViewById(R.id.textView_pay) as TextView?
        if (textViewPay != null) {
            textViewPay.text = "结算($totalCount)"
        }
        // Looks up the same pay view again to set its accessibility description, which includes
        // both the count and the total.
        val textViewPayDescription = findViewById(R.id.textView_pay) as TextView?
        if (textViewPayDescription != null) {
            textViewPayDescription.contentDescription = "结算${totalCount}件,到手价才${totalCost}元,赶快去支付"
        }

        // Select-all stays ticked only when the selection count equals the item count. With 3
        // items and 3 selected it is ticked; after one is unticked it is not.
        val allSelected = selectedProducts.size == (bagAdapter?.items?.size ?: 0)
        if (checkAllSelect != null) {
            checkAllSelect!!.isChecked = allSelected
        }
    }

    /**
     * Shows the edit button and switches from loading to the content view once the cart has data.
     */
    private fun showEditButton() {
        textEdit?.visibility = View.VISIBLE
        showContent()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageView_finish -> if (activity != null) {
                activity!!.finish()
            }

            R.id.textView_delete -> {
                val bundle = Bundle()
                bundle.putString("ConfirmButton", this.getString(R.string.confirm))
                bundle.putString("Content", this.getString(R.string.shopping_cart_confirm_delete))
                bundle.putString("CancelButton", this.getString(R.string.cancel))

                // The confirm button starts the delete request and then closes the dialog; cancel
                // only closes it.
                val confirmDeleteDialog = ConfirmDialog(
                    mActivity!!, bundle, true
                )
                confirmDeleteDialog.setConfirmClickListener {
                    deleteProduct()
                    confirmDeleteDialog.dismiss()
                }

                confirmDeleteDialog.setCancelClickListener {
                    confirmDeleteDialog.dismiss()
                }
                confirmDeleteDialog.show()
            }

            R.id.textView_edit -> {
                MobclickAgent.onEvent(mActivity, "20001")
                // Toggles between the two bottom-bar modes based on editFinish.
                if (editFinish) {
                    changeToFinishStatus()
                } else {
                    changeToEditStatus()
                }
            }

            R.id.textView_pay -> submit()
            else -> {}
        }
    }

    /**
     * Sends the selected cart ids to order submission as a comma-joined string under cart_id, with
     * a trailing comma as in deleteProduct. When the back button is shown, the host activity is
     * closed afterwards. An empty selection only shows a toast asking for at least one product.
     */
    private fun submit() {
        MobclickAgent.onEvent(mActivity, "20003")
        if (!CollectionUtils.isEmpty(selectedProducts)) {
            val bundle = Bundle()
            val buffer = StringBuilder()
            for (product in selectedProducts) {
                buffer.append(product.id.toString() + ",")
            }
            bundle.putString(
                "cart_id",
                buffer.toString()
            )
            val activity = mActivity
            if (activity != null) {
                RouterUtils.openOrderSubmit(activity, bundle)
            }
            if (mShowBack) {
                mActivity?.finish()
            }
        } else {
            ToastUtils.showToast(this@QmBagFragment.mActivity, "至少选择一样产品")
        }
    }

    /**
     * Reloads the cart each time the fragment becomes visible, so changes made elsewhere show up.
     * When it is hidden, the pending cart request is cancelled.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            this.loadData()
        } else if (mCall != null) {
            mCall!!.cancel()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Besides the base empty view, hides the edit button since there is nothing to edit.
     */
    override fun showEmptyView() {
        super.showEmptyView()
        textEdit?.visibility = View.GONE
    }

    companion object {
        /**
         * Argument key read in initView for whether to show the back button; it defaults to true
         * when absent.
         */
        const val PARAM_SHOWBACK = "param_showBack"
    }
}
