/*
 * Drives the shopping bag screen: it binds the views of QmBagActivity, loads the user's cart from
 * the store API into a MultiTypeAdapter, and keeps a selection list that feeds the total price,
 * the checkout count and the select-all box. initView must run before initData and the click
 * handlers, since they dereference the views it finds with !!. Row check events arrive through
 * onBaseItemMultiClick and the select-all box goes through allSelectClick; both end in
 * refreshResult, which recomputes the totals from the selected items. The edit toggle swaps the
 * bottom bar between paying and deleting. Checkout passes the selected cart ids on to the order
 * screen, while delete removes them on the server before dropping them locally.
 */
package mobi.selrelin.shop.page.viewmodel

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import app.router.RouterUtils
import mobi.selrelin.shop.api.ApiService
import app.shop.ui.ConfirmDialog
import mobi.selrelin.library.util.ListUtils
import app.util.StringUtils2
import app.util.ToastUtils
import app.util2.UserInfo
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseActivityViewModel
import mobi.selrelin.shop.bean.ProductInCartBean
import mobi.selrelin.shop.bean.ProductInCartRootBean
import mobi.selrelin.shop.bean.QmResponseBean
import mobi.selrelin.shop.entity.Bag
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.item.CellCartItemViewBinder
import mobi.selrelin.shop.page.QmBagActivity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QmBagActivityViewModel(bagActivity: QmBagActivity?) :
    BaseActivityViewModel<QmBagActivity?>(bagActivity),
    OnItemMultiClickListener {

    /**
     * Holds the most recently parsed cart response; only its cart list is used below.
     */
    private var productInCartRootBean: ProductInCartRootBean? = null
    private var recyclerBagList: RecyclerView? = null
    private var textCurrency: TextView? = null
    private var textActualPrice: TextView? = null
    private var textShipCost: TextView? = null
    private var textPay: TextView? = null
    private var textDelete: TextView? = null
    private var imageFinish: ImageView? = null
    private var textEdit: TextView? = null
    /**
     * True while the bar shows prices and the pay button, false while it shows the delete button;
     * onClickEvent reads it to decide which way the edit button toggles.
     */
    private var editFinish: Boolean = false
    private var layoutLoginFirst: LinearLayout? = null
    private var layoutBottom: RelativeLayout? = null
    private var bagAdapter: MultiTypeAdapter? = null
    private var bagList: MutableList<Bag>? = ArrayList()
    private var checkAllSelect: CheckBox? = null
    /**
     * Selected cart items, which are the same objects the adapter holds. Removing them from the
     * adapter items and changing a row's quantity therefore both reach this list. Totals are
     * summed from this list only.
     */
    private val mProductSelectedList = ArrayList<ProductInCartBean>()

    override fun initView() {
        mActivity!!.findViewById<TextView>(mobi.selrelin.net.R.id.tv_title)
            .setText(R.string.shopping_bag_title)
        recyclerBagList = mActivity!!.findViewById<RecyclerView>(R.id.list_shopping_cart)
        recyclerBagList?.layoutManager = LinearLayoutManager(mActivity)
        textEdit = mActivity!!.findViewById<TextView>(R.id.textView_edit)
        textEdit?.setOnClickListener(mActivity)
        textEdit?.visibility = View.VISIBLE
        // Starts in the paying layout, so the first edit click switches to delete mode.
        editFinish = true
        imageFinish = mActivity!!.findViewById<ImageView>(R.id.imageView_finish)
        imageFinish?.setOnClickListener(mActivity)
        layoutLoginFirst = mActivity!!.findViewById<LinearLayout>(R.id.layout_login_first)
        layoutLoginFirst?.setOnClickListener(mActivity)
        layoutBottom = mActivity!!.findViewById<RelativeLayout>(R.id.rl_bottom)
        checkAllSelect = mActivity!!.findViewById<CheckBox>(R.id.checkBox_all_select)
        // The box has already toggled when the click arrives, so isChecked is the new state; a
        // null box is read as true.
        checkAllSelect?.setOnClickListener {
            allSelectClick(checkAllSelect?.isChecked ?: true)
        }

        textActualPrice = mActivity!!.findViewById(R.id.textView_actual_price)
        textCurrency = mActivity!!.findViewById(R.id.textView_currency)
        val totalLabel = mActivity!!.getString(R.string.shopping_cart_total)
        val totalSpan = SpannableStringBuilder(totalLabel)
        // last character shown in red
        totalSpan.setSpan(
            ForegroundColorSpan(Color.RED),
            totalLabel.length - 1,
            totalLabel.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textCurrency?.text = totalSpan
        textShipCost = mActivity!!.findViewById(R.id.textView_ship_cost)
        textPay = mActivity!!.findViewById(R.id.textView_pay)
        textPay?.setOnClickListener(mActivity)
        textDelete = mActivity!!.findViewById(R.id.textView_delete)
        textDelete?.setOnClickListener(mActivity)
        bagAdapter = MultiTypeAdapter()
        // Rows are ProductInCartBean items drawn by CellCartItemViewBinder, which receives this
        // view model so that checks and quantity taps come back here.
        bagAdapter!!.register(ProductInCartBean::class.java, CellCartItemViewBinder(this))
        recyclerBagList?.adapter = bagAdapter
    }

    /**
     * Either marks every row and rebuilds the selection from the adapter items, or unmarks every
     * row and empties the selection. Clearing first keeps items from being listed twice. The casts
     * assume every adapter item is a ProductInCartBean.
     */
    private fun allSelectClick(checked: Boolean) {
        if (checked) {
            mProductSelectedList.clear()
            (bagAdapter!!.items!! as MutableList<ProductInCartBean>).forEach {
                it.isChecked = true
            }
            mProductSelectedList.addAll(bagAdapter!!.items!! as MutableList<ProductInCartBean>)
        } else {
            mProductSelectedList.clear()
            (bagAdapter!!.items!! as MutableList<ProductInCartBean>).forEach {
                it.isChecked = false
            }
        }
        // The row redraw is posted 100 ms later, while the totals below update at once.
        recyclerBagList?.postDelayed({
            bagAdapter?.notifyDataSetChanged()
        }, 100)
        refreshResult()
    }

    /**
     * Delete mode hides price, shipping and pay, and shows delete.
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
     * Restores the paying layout that changeToFinishStatus hid.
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

    /**
     * Sums price times quantity over the selected items. For example, one item at price 12.5 with
     * num 2 and one at 3 with num 1 give 28.0 and a count of 3. An empty selection gives 0 and 0.
     */
    private fun refreshResult() {
        var selectedCountNumber = 0
        var totalPrice = 0f
        if (!ListUtils.isEmpty(mProductSelectedList)) {
            mProductSelectedList.forEach {
                totalPrice += (it.price.toFloat() * it.num.toFloat())
                selectedCountNumber += it.num
            }
        }
        mActivity?.findViewById<TextView>(R.id.textView_actual_price)
            ?.text = StringUtils2.getPrice(totalPrice)
        mActivity?.findViewById<TextView>(R.id.textView_pay)
            ?.text = "结算($selectedCountNumber)"
        checkAllSelect?.also {
            // Elvis binds tighter than ==, so the selection size is compared with the item count,
            // or with 0 when there are no items. The box is ticked when every row is selected, and
            // also when both sizes are zero.
            it.isChecked = mProductSelectedList.size == bagAdapter?.items?.size ?: 0
        }
    }

    override fun onClickEvent(viewId: Int) {
        when (viewId) {
            R.id.imageView_finish -> mActivity!!.finish()
            R.id.textView_edit -> {
                if (editFinish) {
                    changeToFinishStatus()
                } else {
                    changeToEditStatus()
                }
            }

            // Joins the selected ids with a trailing comma, so ids 3 and 7 become "3,7,", and
            // passes them under the key cart_id to the order screen. With nothing selected, only a
            // toast is shown.
            R.id.textView_pay -> {
                if (!ListUtils.isEmpty(mProductSelectedList)) {
                    val bundle = Bundle().apply {
                        val cartIds = StringBuilder()
                        mProductSelectedList.forEach {
                            cartIds.append("${it.id},")
                        }
                        putString("cart_id", cartIds.toString())
                    }
                    mActivity?.let {
                        RouterUtils.openOrderSubmit(it, bundle)
                    }
                } else {
                    ToastUtils.show(mActivity, "至少选择一样产品")
                }
            }

            // Deletion waits for the user to confirm in the dialog; cancel just closes it.
            R.id.textView_delete -> {
                val bundle = Bundle().apply {
                    putString("ConfirmButton", mActivity!!.getString(R.string.confirm))

                    putString("Content", mActivity!!.getString(R.string.shopping_cart_confirm_delete))
                    putString("CancelButton", mActivity!!.getString(R.string.cancel))
                }
                val dialog = ConfirmDialog(mActivity!!, bundle, true)
                dialog.setConfirmClickListener {
                    deleteSelected()
                    dialog.dismiss()
                }
                dialog.setCancelClickListener { dialog.dismiss() }
                dialog.show()
            }
        }
    }

    /**
     * Deletes the selected items on the server ("carts" = "3,7,"), then drops them from the list
     * and the totals.
     */
    private fun deleteSelected() {
        val cartIds = StringBuilder()
        mProductSelectedList.forEach { cartIds.append("${it.id},") }
        // The request is made of form bodies keyed by name, as in initData.
        val params = HashMap<String, RequestBody>()
        params["carts"] = RequestParamsUtil.generateRequestBodyForm(cartIds.toString())
        Net.createStoreApi(ApiService::class.java)
            .deleteCart(params)
            .enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    try {
                        // The body goes through the same unicodeToString step as in initData
                        // before Gson reads its status.
                        val result = GsonUtils.fromJson(
                            CatalogueFragmentViewModel.unicodeToString(response.body()),
                            QmResponseBean::class.java
                        )
                        // Only status 1 removes items locally. Any other status, an unparsable
                        // body or an exception falls through to the error toast and leaves the
                        // list and the selection as they were.
                        if (result?.status == 1) {
                            (bagAdapter?.items as? MutableList<Any>)?.removeAll(mProductSelectedList)
                            mProductSelectedList.clear()
                            bagAdapter?.notifyDataSetChanged()
                            refreshResult()
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ToastUtils.show(mActivity, "网络错误，请重试")
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    ToastUtils.show(mActivity, "网络错误，请重试")
                }
            })
    }

    /**
     * Switches the screen to the logged-in layout, then asks the store API for the cart of the
     * current user id. Retrofit on Android delivers enqueue callbacks on the main thread, so the
     * adapter and views can be touched inside them.
     */
    fun initData() {
        textEdit!!.visibility = View.VISIBLE
        layoutLoginFirst!!.visibility = View.GONE
        recyclerBagList!!.visibility = View.VISIBLE
        layoutBottom!!.visibility = View.VISIBLE
        val params = HashMap<String, RequestBody>()
        params["user_id"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        Net.createStoreApi(ApiService::class.java)
            .getCart(params)
            .enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    // The body is decoded with CatalogueFragmentViewModel.unicodeToString before Gson
                    // parses it as ProductInCartRootBean.
                    val decodeResult = CatalogueFragmentViewModel.unicodeToString(response.body())
                    productInCartRootBean =
                        GsonUtils.fromJson(decodeResult, ProductInCartRootBean::class.java)
                    val cartList = productInCartRootBean?.cart
                    // A missing or empty cart leaves the adapter, the selection and the totals
                    // untouched.
                    if (!cartList.isNullOrEmpty()) {
                        bagAdapter?.items = cartList
                        // Every loaded cart item starts out selected and shown ticked, so the
                        // totals and the select-all box begin at the whole cart.
                        cartList.forEach { it.isChecked = true }
                        mProductSelectedList.addAll(cartList)
                        bagAdapter?.notifyDataSetChanged()
                        refreshResult()
                    }
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {}
            })

    }


    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        // 10028: item checked, 10029: item unchecked
        when (actionType) {
            10028 -> mProductSelectedList.add(ext as ProductInCartBean)
            10029 -> mProductSelectedList.remove(ext as ProductInCartBean)
        }
        // Each check change recomputes the totals and the select-all box.
        refreshResult()
    }

    /**
     * Raises the row's quantity by one. The totals are not recomputed here, but a selected item is
     * the same object as the row's item, so the next refreshResult counts the new quantity.
     */
    fun onItemQuantityAdd(position: Int, quantityView: View) {
        // The row's item is the cart item the adapter shows (bagList is never filled here).
        (bagAdapter!!.items!![position] as ProductInCartBean).apply {
            // num is the item quantity, and the view text is updated right away, before
            // modifyData runs.
            num += 1
            (quantityView as TextView).text = num.toString()
        }
        modifyData(bagList)
    }

    fun onItemQuantityReduce(position: Int, quantityView: View) {
        (bagAdapter!!.items!![position] as ProductInCartBean).apply {
            // Because apply is inline, this return leaves the whole function: a quantity of 1 is
            // never lowered and modifyData is not reached.
            if (num == 1) {
                Toast.makeText(mActivity, R.string.shopping_cart_reduce_notice, Toast.LENGTH_SHORT)
                    .show()
                return
            }
            num -= 1
            (quantityView as TextView).text = num.toString()

        }
        modifyData(bagList)
    }

    private fun modifyData(list: List<Bag>?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
    }


    companion object {
        private val TAG = QmBagActivityViewModel::class.java.simpleName
    }
}
