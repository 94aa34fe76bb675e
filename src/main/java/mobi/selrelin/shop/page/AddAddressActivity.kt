/*
 * Collects a delivery address over three screens, each a separate instance of this activity: name,
 * then mobile, then address. Each step starts the next one through RouterUtils with REQUEST_CODE
 * and passes the values entered so far in a bundle, so the last instance holds all three. The last
 * step posts them to the store API's saveAddress call. On a status of 1 it returns RESULT_OK, and
 * onActivityResult in every earlier instance passes RESULT_OK on and finishes, closing the whole
 * chain back to the caller.
 */
package mobi.selrelin.shop.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util2.UserInfo
import common.app.base.util.RegexUtils
import app.util.ToastUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import app.router.RouterUtils
import com.luojilab.router.facade.annotation.RouteNode
import kotlinx.android.synthetic.main.activity_add_address.*
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.SaveAddressReslutBean
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/AddAddressActivity", desc = "")
class AddAddressActivity : AppCompatActivity() {
    /**
     * Chains the result back: when the next step reports RESULT_OK, this step also finishes with
     * RESULT_OK. A cancelled result, such as a back press, leaves this step open so the user can
     * edit it again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Values carried in from earlier steps. mName and mMobile are read from the intent in
     * onCreate, and mAddress is filled only at the last step, just before the save request.
     */
    private var mName: String? = ""
    private var mMobile: String? = ""
    private var mAddress: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        // Without a type extra the activity starts at the name step, which is how the first screen
        // of the chain is opened.
        val type = intent.getIntExtra(PARAMTER_TYPE, TYPE_NAME)
        mName = intent.getStringExtra(PARAMTER_NAME)
        mMobile = intent.getStringExtra(PARAMTER_MOBILE)
        when (type) {
            TYPE_NAME -> {
                edit.hint = "请输入收货人姓名"
                title = "收货人姓名"

                submit.setOnClickListener {
                    // An empty name keeps the user on this step and shows no message.
                    if (edit.text.toString().isNotEmpty()) {
                        val bundle = Bundle()
                        // The next step gets only the name. The mobile step must forward it again,
                        // because each instance sees only its own intent.
                        bundle.putInt(PARAMTER_TYPE, TYPE_MOBILE)
                        bundle.putString(PARAMTER_NAME, edit.text.toString())
                        RouterUtils.openAddAddress(this@AddAddressActivity, bundle, REQUEST_CODE)
                    }
                }
            }
            TYPE_MOBILE -> {
                edit.hint = "请输入收货人电话"
                title = "收货人电话"

                submit.setOnClickListener {
                    // Validation runs RegexUtils.isMobile on the trimmed text. Invalid input shows
                    // a toast and goes no further.
                    if (RegexUtils.isMobile(edit.text.toString().trim())) {
                        val bundle = Bundle()
                        bundle.putInt(PARAMTER_TYPE, TYPE_ADDRESS)
                        bundle.putString(PARAMTER_MOBILE, edit.text.toString())
                        bundle.putString(PARAMTER_NAME, mName)
                        RouterUtils.openAddAddress(this@AddAddressActivity, bundle, REQUEST_CODE)
                    } else {
                        ToastUtils.showToast("请输入正确的手机号码")
                    }
                }
            }
            TYPE_ADDRESS -> {
                edit.hint = "请输入收货人地址"
                title = "收货人地址"

                submit.text = "提交"
                submit.setOnClickListener {
                    if (edit.text.toString().isNotEmpty()) {
                        mAddress = edit.text.toString()

                        // Every field is sent as a form RequestBody keyed by the server's
                        // parameter names. The user id comes from the stored login, and the other
                        // fields come from this chain's intents and input.
                        val map = HashMap<String, RequestBody>()
                        map["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
                        map["user_name"] = RequestParamsUtil.generateRequestBodyForm(mName)
                        map["mobile"] = RequestParamsUtil.generateRequestBodyForm(mMobile)
                        map["address"] = RequestParamsUtil.generateRequestBodyForm(mAddress)

                        // The call is asynchronous, and Retrofit on Android delivers its callbacks
                        // on the main thread, so toasts and finish() are called directly from
                        // them.
                        Net.createStoreApi<ApiService>(ApiService::class.java)
                                .saveAddress(RequestParamsUtil.md5Params, map)
                                .enqueue(object : Callback<String> {
                                    override fun onResponse(call: Call<String>, response: Response<String>) {

                                        try {
                                            // The body goes through unicodeToString before Gson
                                            // parsing. Any exception while converting or parsing
                                            // falls to the catch and shows the same retry message.
                                            val saveResult = GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(response.body()), SaveAddressReslutBean::class.java)
                                            // Only status 1 counts as saved. The RESULT_OK set
                                            // here starts the cascade through each earlier step's
                                            // onActivityResult.
                                            if (saveResult.status == 1) {
                                                ToastUtils.showToast(this@AddAddressActivity, "保存成功")
                                                setResult(Activity.RESULT_OK)
                                                finish()
                                            } else {
                                                ToastUtils.showToast(this@AddAddressActivity, "网络异常，请重试")
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            ToastUtils.showToast(this@AddAddressActivity, "网络异常，请重试")
                                        }

                                    }

                                    // Transport failures leave the screen open, so the user can
                                    // press submit again.
                                    override fun onFailure(call: Call<String>, t: Throwable) {
                                        ToastUtils.showToast(this@AddAddressActivity, "网络异常，请重试")
                                    }
                                })
                    }
                }
            }
        }

    }

    /**
     * REQUEST_CODE is shared by every step and by AddAddressWaysActivity, whose onActivityResult
     * matches the same code.
     */
    companion object {
        const val REQUEST_CODE = 2000

        const val PARAMTER_TYPE = "type"
        const val PARAMTER_NAME = "name"
        const val PARAMTER_MOBILE = "mobile"
        const val PARAMTER_ADDRESS = "address"
        /**
         * Step identifiers stored under PARAMTER_TYPE. onCreate picks the hint, title and submit
         * behaviour from them.
         */
        const val TYPE_NAME = 1
        const val TYPE_MOBILE = 2
        const val TYPE_ADDRESS = 3
    }
}
