/*
 * Edits a delivery address passed in as a Parcelable AddressBean extra. The name, phone and
 * address fields are pre-filled from it, and the submit button is wired up. On tap the three
 * fields are checked for emptiness, a loading overlay is shown, and they are posted with the user
 * id and the bean's id to saveAddress. A response with status 1 returns RESULT_OK and closes the
 * screen. Any other status, a parse exception or a network failure leaves the screen open with a
 * toast.
 */
package mobi.selrelin.shop.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode

import app.util.ToastUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import app.util2.UserInfo

import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseLoadingActivity
import mobi.selrelin.shop.bean.AddressBean
import mobi.selrelin.shop.bean.SaveAddressReslutBean

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/EditAddressActivity", desc = "")
class EditAddressActivity: BaseLoadingActivity() {

    companion object {
        const val PARAM_ADDRESS_BEAN = "param_address_bean"
    }

    private var mAddress: AddressBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_address)
        // The non-null assertion throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "编辑收货地址"

        // With no extra, mAddress stays null. The fields then start empty, and the bean's id is
        // read as null when saving.
        mAddress = intent?.extras?.getParcelable(PARAM_ADDRESS_BEAN)
        // Elvis binds tighter than ">", so this reads (length ?: 0) > 0. Only non-empty values are
        // written, and the character range covers the whole string.
        if (mAddress?.name != null && mAddress?.name?.length ?: 0 > 0) {
            findViewById<EditText>(R.id.edit_person).setText(mAddress!!.name.toCharArray(), 0, mAddress!!.name.length)
        }
        if (mAddress?.tel != null && mAddress?.tel?.length ?: 0 > 0) {
            findViewById<EditText>(R.id.edit_phone_num).setText(mAddress!!.tel.toCharArray(), 0, mAddress!!.tel.length)
        }
        if (mAddress?.address != null && mAddress?.address?.length ?: 0 > 0) {
            findViewById<EditText>(R.id.edit_address).setText(mAddress!!.address.toCharArray(), 0, mAddress!!.address.length)
        }
        // Only attaches the click listener; nothing is sent until the button is tapped.
        submit()
    }

    private fun submit() {
        findViewById<TextView>(R.id.submit).setOnClickListener {
            saveAddress(it)
        }
    }

    private fun saveAddress(view: View?) {
        // Fields are checked in order name, phone, address. The first empty one shows its toast
        // and stops, so at most one message appears per tap. Only emptiness is tested, so a value
        // of spaces passes.
        val person = findViewById<EditText>(R.id.edit_person).text.toString()
        if (person.isEmpty()) {
            ToastUtils.show(this, "姓名不能为空")
            return
        }
        val phone = findViewById<EditText>(R.id.edit_phone_num).text.toString()
        if (phone.isEmpty()) {
            ToastUtils.show(this, "电话不能为空")
            return
        }
        val address = findViewById<EditText>(R.id.edit_address).text.toString()
        if (address.isEmpty()) {
            ToastUtils.show(this, "地址不能为空")
            return
        }
        // Every path through both callbacks dismisses this overlay before showing its toast.
        showLoading("正在保存，请稍后")
        val queryMap = HashMap<String, RequestBody>()
        queryMap["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        // The fields are read again here. Nothing runs between validation and this point, so these
        // are the values that were just checked.
        queryMap["user_name"] = RequestParamsUtil.generateRequestBodyForm(findViewById<EditText>(R.id.edit_person).text.toString())
        queryMap["mobile"] = RequestParamsUtil.generateRequestBodyForm(findViewById<EditText>(R.id.edit_phone_num).text.toString())
        queryMap["address"] = RequestParamsUtil.generateRequestBodyForm(findViewById<EditText>(R.id.edit_address).text.toString())
        queryMap["id_arr"] = RequestParamsUtil.generateRequestBodyForm(mAddress?.id)
        Net.createStoreApi(ApiService::class.java)
            .saveAddress(queryMap)
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    this@EditAddressActivity.dismissLoading()
                    ToastUtils.show(this@EditAddressActivity, "网络异常，请重试")
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Dismissing first clears the overlay whatever the outcome below, including a
                    // parse exception.
                    this@EditAddressActivity.dismissLoading()
                    var net: SaveAddressReslutBean? = null
                    try {
                        net = GsonUtils.fromJson<SaveAddressReslutBean>(CatalogueFragmentViewModel.unicodeToString(response.body()), SaveAddressReslutBean::class.java)
                        // Only status 1 counts as success. A null parse result or any other status
                        // falls to the same toast as a network failure.
                        if (net?.status == 1) {
                            ToastUtils.show(this@EditAddressActivity, "保存成功")
                            // A caller that started this screen for a result gets RESULT_OK only
                            // on this path. Every other outcome leaves the activity open.
                            this@EditAddressActivity.setResult(Activity.RESULT_OK)
                            this@EditAddressActivity.finish()
                        } else {
                            ToastUtils.show(this@EditAddressActivity, "网络异常，请重试")
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        ToastUtils.show(this@EditAddressActivity, "网络异常，请重试")
                    }
                }
            })
    }

}
