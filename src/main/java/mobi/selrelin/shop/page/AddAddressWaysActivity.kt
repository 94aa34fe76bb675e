/*
 * Lets the user choose how to add an address: the openAddAddressAi route, the step-by-step
 * AddAddressActivity chain, or a one-tap save. The first two are started with
 * AddAddressActivity.REQUEST_CODE, and a RESULT_OK from either closes this screen with RESULT_OK
 * too. The one-tap path saves the stored user name and mobile with FAKE_ADDRESS as the address,
 * showing a loading view until either callback dismisses it. The screen is also registered on the
 * default EventBus between onCreate and onDestroy, so a MessageEvent posted elsewhere closes it.
 */
package mobi.selrelin.shop.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.util2.UserInfo
import app.util.ToastUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import app.router.RouterUtils
import com.luojilab.router.facade.annotation.RouteNode
import kotlinx.android.synthetic.main.activity_add_address_ways.*
import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseLoadingActivity
import mobi.selrelin.shop.bean.SaveAddressReslutBean
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/AddAddressWaysActivity", desc = "")
class AddAddressWaysActivity : BaseLoadingActivity() {
    /**
     * Passes success from either sub-flow up to this screen's caller. Any other result keeps the
     * chooser open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AddAddressActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /***************************************************************
     * * EventBus message handler
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addAddressSuccess(msg: MessageEvent) {
        // Any posted MessageEvent closes the chooser, and its message text is not read.
        // ThreadMode.MAIN makes this run on the main thread.
        finish()
    }

    /**
     * Event type matched by addAddressSuccess. Only its class matters for delivery.
     */
    class MessageEvent(val message: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * Registered here and unregistered in onDestroy, so events can reach this screen for its
         * whole lifetime.
         */
        EventBus.getDefault().register(this)

        setContentView(R.layout.activity_add_address_ways)
        if (supportActionBar != null) {
            val actionBar = supportActionBar
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        title = "添加地址"

        /**
         * Both routes use AddAddressActivity.REQUEST_CODE, so onActivityResult treats their
         * results the same way. The step-by-step route passes no bundle of its own, so
         * AddAddressActivity begins at its default name step.
         */
        ai.setOnClickListener { RouterUtils.openAddAddressAi(this@AddAddressWaysActivity, requestCode = AddAddressActivity.REQUEST_CODE) }
        step_by_step.setOnClickListener { RouterUtils.openAddAddress(this@AddAddressWaysActivity, requestCode = AddAddressActivity.REQUEST_CODE) }
        ac_help.setOnClickListener {
            // Each callback dismisses the loading view first, so it closes on success, on server
            // error and on failure.
            showLoading("正在加载")

            val map = HashMap<String, RequestBody>()
            // Name and mobile come from the stored user profile rather than from input, and
            // FAKE_ADDRESS fills the address field.
            map["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
            map["user_name"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserName())
            map["mobile"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getMobile())
            map["address"] = RequestParamsUtil.generateRequestBodyForm(FAKE_ADDRESS)

            Net.createStoreApi<ApiService>(ApiService::class.java)
                    .saveAddress(RequestParamsUtil.md5Params, map)
                    .enqueue(object : Callback<String> {
                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            dismissLoading()

                            try {
                                val saveResult = GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(response.body()), SaveAddressReslutBean::class.java)
                                // Status 1 means saved. The toast tells the user that customer
                                // service will call back after payment to complete the address.
                                if (saveResult.status == 1) {
                                    ToastUtils.showToast(this@AddAddressWaysActivity, "付款成功后，客服电话回访辅助补充地址")
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                } else {
                                    ToastUtils.showToast(this@AddAddressWaysActivity, "网络异常，请重试")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ToastUtils.showToast(this@AddAddressWaysActivity, "网络异常，请重试")
                            }

                        }

                        override fun onFailure(call: Call<String>, t: Throwable) {
                            dismissLoading()
                            ToastUtils.showToast(this@AddAddressWaysActivity, "网络异常，请重试")
                        }
                    })
        }

    }

    companion object {

        /**
         * Fixed text sent as the address field by the one-tap save.
         */
        const val FAKE_ADDRESS = "用户地址，购买后客服电话回访辅助补充"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

}
