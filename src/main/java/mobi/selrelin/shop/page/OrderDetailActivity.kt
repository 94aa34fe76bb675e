/*
 * Shows one order's detail and runs the actions on it: payment, cancellation, review, logistics
 * and return requests. On creation it reads the order id and a pay-option flag from the intent,
 * registers row binders and loads the order, which is flattened into an optional address row, the
 * product rows and a final order row. Binder clicks come back through onBaseItemMultiClick, which
 * stores the chosen pay channel or starts a request chain; a WeChat payment runs fetchPayInfo then
 * startPay, and an Alipay payment runs checkOrderBeforePay then startPay, with success in either
 * leading to updateOrderStatus. The callbacks share orderDetailBean, payChannel and payResultBean,
 * so the order must be loaded and a channel chosen before a pay click does anything useful.
 */
package mobi.selrelin.shop.page

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.luojilab.router.facade.annotation.RouteNode
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import mobi.selrelin.library.adapter.OnItemMultiClickListener as BaseItemMultiClickListener
import mobi.selrelin.library.util.ListUtils as CollectionUtils
import app.util.ToastUtils
import app.util2.UserInfo
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import app.pay.AlipayHelper
import app.pay.PayResult
import mobi.selrelin.shop.router.ContactUtils
import app.router.RouterUtils
import kotlinx.android.synthetic.main.recycleview_common.*
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.dialog.QmdCommentDialog
import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseActivity
import mobi.selrelin.shop.bean.AddressBean
import mobi.selrelin.shop.bean.CancelResultBean
import mobi.selrelin.shop.bean.CommentGetBean
import mobi.selrelin.shop.bean.CommentGetNet
import mobi.selrelin.shop.bean.CommentSend
import mobi.selrelin.shop.bean.CommentSendBean
import mobi.selrelin.shop.bean.CommentSendResultBean
import mobi.selrelin.shop.bean.OrderDetailBean
import mobi.selrelin.shop.bean.PayResultBean
import mobi.selrelin.shop.bean.ProductInOrderCenter
import mobi.selrelin.shop.bean.QmResponseBean
import mobi.selrelin.shop.bean.UpdateOrderResultBean
import mobi.selrelin.shop.item.CellAdrInOrderSubmitViewBinder
import mobi.selrelin.shop.item.CellOrderDetailExtraInfoViewBinder
import mobi.selrelin.shop.item.CellProductInOrderCenterBinder
import mobi.selrelin.shop.wxapi.WXPayEntryActivity
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 订单详情
 */
@RouteNode(path = "/OrderDetailActivity", desc = "")
class OrderDetailActivity : BaseActivity(), BaseItemMultiClickListener {

    /**
     * Maps each row class registered in initRecyclerView to its binder; dataList only ever holds
     * those three classes.
     */
    private val adapter = MultiTypeAdapter()
    /**
     * Null when the intent has no "order_id" extra; sent unchanged as the order_id form part of
     * loadOrderDetail.
     */
    private var orderId: String? = ""
    /**
     * Null until a load succeeds; the pay, update and summary requests read sNo, z_price,
     * consumer_money and coupon_id from it and send nulls if it is still unset.
     */
    private var orderDetailBean: OrderDetailBean? = null
    /**
     * Row order is fixed: an address row if present, then the products, then the order itself as
     * the last row.
     */
    private val dataList = ArrayList<Any>()
    private var showPayWay = true   // 是否显示支付选项
    /**
     * Set only by action 10004; "wxPay" and "alPay" choose the payment branch, and any other
     * value, including the initial empty string, makes a pay click do nothing.
     */
    private var payChannel: String? = ""
    /**
     * Filled by fetchPayInfo and read only on the WeChat path, for the trade number and the PayReq
     * fields.
     */
    private var payResultBean: PayResultBean? = null

    /**
     * The steps are ordered: the bus is registered before any payment can start, readIntentExtras
     * runs before initRecyclerView because showPayWay is handed to a binder's constructor, and the
     * load comes last so the adapter is attached when rows arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.recycleview_common)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle("订单详情")
        readIntentExtras()
        initRecyclerView()
        loadOrderDetail()
    }

    /**
     * Pairs with the register call in onCreate; without it the default bus keeps a reference to
     * the finished activity and keeps delivering pay results to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun readIntentExtras() {
        orderId = intent.getStringExtra("order_id")
        // Defaults to true when the extra is missing.
        showPayWay = intent.getBooleanExtra("showPayWay", true)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = layoutManager

        // Every binder gets this activity as its click listener, so all row actions arrive in
        // onBaseItemMultiClick.
        adapter.register(
            AddressBean::class.java,
            CellAdrInOrderSubmitViewBinder(
                this
            )
        )
        adapter.register(
            ProductInOrderCenter::class.java,
            CellProductInOrderCenterBinder(
                this, 1
            )
        )
        adapter.register(
            OrderDetailBean::class.java,
            CellOrderDetailExtraInfoViewBinder(
                this, showPayWay
            )
        )

        mRecyclerView.adapter = adapter
    }

    /**
     * Posts order_id and a fixed type1 value as form parts; the reply text goes through
     * unicodeToString before Gson maps it to OrderDetailBean.
     */
    private fun loadOrderDetail() {
        val map = HashMap<String, RequestBody>()
        map["order_id"] = RequestParamsUtil.generateRequestBodyForm(orderId)
        map["type1"] = RequestParamsUtil.generateRequestBodyForm("undefined")

        val api = Net.createStoreApi(ApiService::class.java)
        api.getOrderDetail(map).enqueue(object : Callback<String> {

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    orderDetailBean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        OrderDetailBean::class.java
                    )

                    // Clearing first lets a reload, such as the one after a comment is sent,
                    // rebuild the rows without duplicates.
                    dataList.clear()
                    // The address row needs both address and name; for example, an address with an
                    // empty name gives no address row, and the list starts with the products.
                    if (!TextUtils.isEmpty(orderDetailBean?.address) && !TextUtils.isEmpty(
                            orderDetailBean?.name
                        )
                    ) {
                        val addrBean = AddressBean()
                        addrBean.address_xq = orderDetailBean?.address
                        addrBean.name = orderDetailBean?.name
                        addrBean.tel = orderDetailBean?.mobile
                        dataList.add(addrBean)
                    }
                    if (!CollectionUtils.isEmpty(orderDetailBean?.list)) {
                        dataList.addAll(orderDetailBean?.list!!)
                    }
                    // A null parse result throws here, and the catch below skips the adapter
                    // update.
                    dataList.add(orderDetailBean!!)

                    // The same list instance is handed over each time, and notifyDataSetChanged
                    // redraws every row.
                    adapter.items = dataList
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs after both a parsed and a failed reply, since exceptions are caught above.
                onRequestFinished()
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onRequestFinished()
            }
        })
    }

    /**
     * Runs on the Alipay path; it sends the order number sNo, not orderId, with the total z_price,
     * the product summary and a fixed type.
     */
    private fun checkOrderBeforePay() {
        val map = HashMap<String, RequestBody>()
        map["openid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getOpenId())
        map["nickName"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getNickName())
        map["order_id"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.sNo)
        map["cmoney"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.z_price)
        map["productData"] = RequestParamsUtil.generateRequestBodyForm(buildProductSummary())
        map["type"] = RequestParamsUtil.generateRequestBodyForm("GM")

        val api = Net.createStoreApi(ApiService::class.java)
        api.checkOrder(map).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val res = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        QmResponseBean::class.java
                    )
                    // Only status 1 goes on to startPay; any other status, a null result or a
                    // parse error ends the chain with no message shown.
                    if (res != null && res.status == 1) {
                        startPay()
                    } else {
                        onRequestFinished()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onRequestFinished()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onRequestFinished()
            }
        })
    }


    /**
     * Runs on the WeChat path and must finish before startPay, because the WeChat branch reads
     * out_trade_no, packageKeyValue, nonceStr and timeStamp from payResultBean.
     */
    private fun fetchPayInfo() {
        val map = HashMap<String, RequestBody>()
        map["order_id"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.sNo)
        map["cmoney"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.z_price)
        map["openid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getOpenId())
        map["productData"] = RequestParamsUtil.generateRequestBodyForm(buildProductSummary())
        map["type"] = RequestParamsUtil.generateRequestBodyForm("1")

        val api = Net.createStoreApi(ApiService::class.java)
        api.getPayInfo(map).enqueue(object : Callback<String> {

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // There is no status check: any reply that parses is stored and payment
                    // starts; a parse error stops before startPay.
                    payResultBean = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        PayResultBean::class.java
                    )

                    // 调起微信支付
                    startPay()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showLong(this@OrderDetailActivity, "网络错误，请重试")
            }
        })
    }

    /**
     * MAIN thread mode puts the toasts and the follow-up request on the UI thread; success leads
     * to updateOrderStatus, cancel shows a short notice, and every other code shows the network
     * error toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPayResultCallBack(result: QmOrderSubmitActivity.WxPayResult) {
        if (result.resultCode == WXPayEntryActivity.CODE_SUCCESS) {
            updateOrderStatus()
        } else if (result.resultCode == WXPayEntryActivity.CODE_CANCEL) {
            ToastUtils.showShort(this, "已取消")
        } else {
            ToastUtils.showShort(this, "网络异常，请重试")
        }
    }

    /**
     * Builds the payOrder form; trade_no comes from payResultBean.out_trade_no for WeChat (empty
     * if missing) and from sNo otherwise, so for "alPay" with sNo "A1" it is "A1".
     */
    private fun startPay() {
        val map = HashMap<String, RequestBody>()
        map["user_id"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        map["pay"] = RequestParamsUtil.generateRequestBodyForm(payChannel)
        map["trade_no"] = RequestParamsUtil.generateRequestBodyForm(
            if (payChannel == "wxPay") payResultBean?.out_trade_no ?: "" else orderDetailBean?.sNo
        )
        map["allow"] = RequestParamsUtil.generateRequestBodyForm("0")
        map["d_yuan"] = RequestParamsUtil.generateRequestBodyForm("0")
        map["order_id"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.sNo)
        map["coupon_money"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.consumer_money)
        // Calling toString on a null coupon_id gives the text "null", so that is what is sent.
        map["coupon_id"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.coupon_id.toString())

        val api = Net.createStoreApi(ApiService::class.java)
        val sign = RequestParamsUtil.md5Params
        api.payOrder(sign, map).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // The payOrder reply body is not parsed; only payChannel decides which SDK is
                    // called.
                    if (payChannel == "wxPay") {

                        // 调起微信支付
                        val wxapi = WXAPIFactory.createWXAPI(
                            this@OrderDetailActivity,
                            "YOUR_WX_APP_ID",
                            false
                        )

                        val payReq = PayReq()
                        payReq.appId = "YOUR_WX_APP_ID"
                        payReq.partnerId = "YOUR_WX_PARTNER_ID"
                        // Strips the prefix from the package value, so "prepay_id=abc" becomes
                        // "abc".
                        payReq.prepayId =
                            payResultBean?.packageKeyValue?.replace("prepay_id=", "")
                        payReq.packageValue = "Sign=WXPay"
                        payReq.nonceStr = payResultBean?.nonceStr
                        payReq.timeStamp = payResultBean?.timeStamp
                        payReq.sign = "MD5"
                        wxapi.sendReq(payReq)
                    } else if (payChannel == "alPay") {
                        // 调起支付宝支付

                        val params = AlipayHelper.buildPayParams(
                            orderDetailBean?.z_price.toString(),
                            orderDetailBean?.sNo,
                            buildProductSummary()
                        )
                        val orderParam = AlipayHelper.buildQueryString(params)

                        val sign = AlipayHelper.buildSign(params, "YOUR_RSA_PRIVATE_KEY", true)
                        val orderInfo = "$orderParam&$sign"

                        //  异步调起支付宝
                        val parentContext = this@OrderDetailActivity
                        // payV2 returns its result directly, so it runs on a new thread, and the
                        // result map goes back to the main thread through handler with what set to
                        // 1.
                        Thread(Runnable {
                            val alipay = PayTask(parentContext)
                            val result = alipay.payV2(orderInfo, true)
                            val message = Message.obtain()
                            message.what = 1
                            message.obj = result
                            parentContext.handler.sendMessage(message)
                        }).start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onRequestFinished()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onRequestFinished()
            }
        })
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so handleMessage runs there; only what 1 is handled and other messages are ignored.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // msg.obj is the map returned by payV2 on the thread in startPay, wrapped here
                    // for field access.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    // Any status other than the one checked below is dropped with no message, and
                    // the order is not updated.
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        updateOrderStatus()
                    }
                }

            }
        }
    }

    /**
     * Sends the same fields as startPay to updateOrder with the md5 sign; status 1 shows a success
     * toast and closes the screen, and any other reply shows nothing.
     */
    private fun updateOrderStatus() {
        val map = HashMap<String, RequestBody>()
        map["user_id"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        map["pay"] = RequestParamsUtil.generateRequestBodyForm(payChannel)// 支付方式
        map["trade_no"] = RequestParamsUtil.generateRequestBodyForm(
            if (payChannel == "wxPay") payResultBean?.out_trade_no ?: "" else orderDetailBean?.sNo
        )
        map["allow"] = RequestParamsUtil.generateRequestBodyForm("0")
        map["d_yuan"] = RequestParamsUtil.generateRequestBodyForm("0")
        map["order_id"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.sNo)
        map["coupon_money"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.consumer_money)
        map["coupon_id"] = RequestParamsUtil.generateRequestBodyForm(orderDetailBean?.coupon_id.toString())

        val sign = RequestParamsUtil.md5Params

        val api = Net.createStoreApi(ApiService::class.java)
        api.updateOrder(sign, map).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {

                    val result = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        UpdateOrderResultBean::class.java
                    )

                    if (result != null && result.status == 1) {
                        ToastUtils.showLong(this@OrderDetailActivity, "支付成功")
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onRequestFinished()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onRequestFinished()
            }
        })
    }

    /**
     * Expects the order row as item and sends its id field, not sNo, with the user id.
     */
    private fun cancelOrder(item: Any?) {
        val map = HashMap<String, RequestBody>()
        map["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        map["id"] = RequestParamsUtil.generateRequestBodyForm((item as OrderDetailBean).id)

        val api = Net.createStoreApi(ApiService::class.java)
        api.cancelOrder(map).enqueue(object : Callback<String> {

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val result = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        CancelResultBean::class.java
                    )
                    // Success closes the screen so the caller sees the order gone; any other
                    // status shows a retry toast.
                    if (result != null && result.status == 1) {
                        ToastUtils.showLong(this@OrderDetailActivity, "订单取消成功")
                        finish()
                    } else {
                        ToastUtils.showLong(this@OrderDetailActivity, "网络错误，请重试")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showLong(this@OrderDetailActivity, "网络错误，请重试")
            }
        })
    }

    /**
     * Precondition: bean.list is non-null and non-empty, since the product id and attribute id are
     * read from its first entry before the request is built.
     */
    private fun getComment(bean: OrderDetailBean) {
        val map = HashMap<String, RequestBody>()
        map["order_id"] = RequestParamsUtil.generateRequestBodyForm(bean.sNo)
        map["user_id"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        map["pid"] = RequestParamsUtil.generateRequestBodyForm(bean.list!![0].p_id)
        map["attribute_id"] = RequestParamsUtil.generateRequestBodyForm(bean.list!![0].sid)

        val api = Net.createStoreApi(ApiService::class.java)
        api.getComment(map).enqueue(object : Callback<String> {

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val result = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        CommentGetNet::class.java
                    )

                    // The dialog opens only for status 1 with a non-empty comment list and
                    // products, and the first comment entry is the one later sent.
                    if (result != null && result.status == 1 && result.commentList?.isNotEmpty() == true && bean.list?.isNotEmpty() == true) {
                        // 打开评论弹窗
                        if (!isFinishing) {
                            val dialog = QmdCommentDialog(this@OrderDetailActivity, R.style.dialog)
                            dialog.setmOnTextSendListener(object :
                                QmdCommentDialog.OnTextSendListener {
                                override fun onTextSend(msg: String?, score: String) {
                                    // 点击发送, 回调此方法, msg为输入的值
                                    if (TextUtils.isEmpty(msg)) {
                                        ToastUtils.showLong(this@OrderDetailActivity, "评论内容不为空")
                                    } else {
                                        // Empty input is refused locally; otherwise the text, the
                                        // score and the first comment entry go to sendComment.
                                        sendComment(msg!!, bean, result.commentList!![0], dialog, score)
                                    }
                                }
                                override fun dismiss() {}
                            })
                            dialog.show()
                        }
                        // Returning here skips the error toast; every other path, including a
                        // caught exception, falls through to it.
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ToastUtils.showShort(this@OrderDetailActivity, "网络错误，请重试")
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showShort(this@OrderDetailActivity, "网络错误，请重试")
            }
        })
    }

    /**
     * 发起评论
     */
    private fun sendComment(msg: String, bean: OrderDetailBean, commentGetBean: CommentGetBean, dialog: Dialog, score: String) {

        // One CommentSend is built from the comment entry's commodityId and sid, the first
        // product's size, the order sNo and the user id; orEmpty turns null fields into empty
        // strings.
        val commentSend = CommentSend(
            commentGetBean.commodityId.orEmpty(),
            "",
            msg,
            score,
            bean.list!![0].size.orEmpty(),
            commentGetBean.sid.orEmpty(),
            bean.sNo.orEmpty(),
            UserInfo.getUserId(),
            "0"
        )

        val commentSendList = ArrayList<CommentSend>()
        commentSendList.add(commentSend)

        // The single entry is wrapped in a list, serialized with Gson and sent as a JSON body,
        // unlike the form-part bodies of the other requests.
        val commentSendBean = CommentSendBean(commentSendList)

        val api = Net.createStoreApi(ApiService::class.java)
        api.sendComment(RequestParamsUtil.generateRequestBodyJson(Gson().toJson(commentSendBean))).enqueue(object : Callback<String> {

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val result = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        CommentSendResultBean::class.java)

                    if (result != null && result.status == 1) {
                        ToastUtils.showShort(this@OrderDetailActivity, "发表评论成功")
                        // Reloads the order so the rows reflect the new comment; loadOrderDetail
                        // clears dataList first.
                        loadOrderDetail()
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ToastUtils.showShort(this@OrderDetailActivity, "网络错误，请重试")
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showShort(this@OrderDetailActivity, "网络错误，请重试")
            }
        })
    }

    private fun onRequestFinished() {
    }

    /**
     * Dispatches on the action code sent by the binders; codes not listed are ignored.
     */
    override fun onBaseItemMultiClick(actionType: Int, pos: Int, item: Any?) {
        when (actionType) {
            // 点击选择支付方式
            10004 -> payChannel = item as? String
            // 点击查看物流
            10018 -> {
                // Uses the tapped product, or the first product of a tapped order row, and passes
                // null values if neither applies.
                val options = Bundle()
                // The order row sends the whole order; its first product carries the shipment.
                val product = item as? ProductInOrderCenter ?: (item as? OrderDetailBean)?.list?.firstOrNull()
                options.putString("id", product?.r_sNo)
                options.putString("courier_num", product?.courier_num)
                options.putString("express_id", product?.express_id)
                options.putString("imgurl", product?.imgurl)
                // "nu" carries the courier number trimmed of surrounding spaces, while
                // "courier_num" keeps it as received.
                options.putString("nu", product?.courier_num?.trim())
                // Only the last four characters of the mobile number are passed, for example
                // "5550123" gives "0123".
                orderDetailBean?.mobile?.let {
                    options.putString(
                        "phone",
                        it.substring(it.length - 4, it.length)
                    )
                }
                RouterUtils.openLogistics(this, options)
            }
            // 点击立即付款
            10014 -> {
                // Each channel starts its own chain, and both reach startPay.
                if (payChannel == "wxPay") {
                    fetchPayInfo()
                } else if (payChannel == "alPay") {
                    checkOrderBeforePay()
                }
            }
            // Opens customer service and needs no row data.
            10015 -> {
                ContactUtils.openCustomerService(this)
            }
            // 点击取消订单
            10013 -> {
                // Cancellation needs the order row as item, since cancelOrder casts it to
                // OrderDetailBean.
                cancelOrder(item)
            }
            // 点击评价
            10019 -> {
                // The review action must come from the order row, because the cast requires an
                // OrderDetailBean.
                getComment(item as OrderDetailBean)
            }
            // 点击列表项进入订单详情
            10017 -> {
                // The return request gets the product's r_sNo as "sNo" and the product's own id as
                // "order_id".
                val options = Bundle()
                val product = item as? ProductInOrderCenter ?: (item as? OrderDetailBean)?.list?.firstOrNull()
                options.putString("sNo", product?.r_sNo)
                options.putString("order_id", product?.id)
                RouterUtils.openReturnApply(this, options)
            }
        }

    }

    /**
     * Example: nickname "Amy" with products id 7 size "M" and id 9 size "L" gives "Amy购买了商品[0]:7
     * M,商品[1]:9 L,", with a trailing comma; with no order or no products only the nickname and
     * "购买了" remain.
     */
    private fun buildProductSummary(): String {
        val productSummary = StringBuffer()
        productSummary.append(UserInfo.getNickName() + "购买了")
        orderDetailBean?.list?.forEachIndexed { index, productInOrderCenter ->
            productSummary.append("商品[" + index + "]:" + productInOrderCenter.id + " " + productInOrderCenter.size + ",")
        }
        return productSummary.toString()
    }

    /**
     * Lets code outside this class supply or replace the WeChat pay info that startPay reads.
     */
    fun setPayResultBean(payResultBean: PayResultBean?) {
        this.payResultBean = payResultBean
    }

    fun getPayResultBean() : PayResultBean? {
        return this.payResultBean
    }

}
