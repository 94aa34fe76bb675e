/*
 * Shows a return application for one order. It reads the order id and sNo from the fragment
 * arguments, fetches the return detail to preselect the return type, then posts the chosen type
 * and remark as a multipart form. initData fills mOrderId and mSno, and loadData and the submit
 * handler both send them as id and oid. The loaded ReturnDetail's tapIndex holds one of the two
 * re_type codes, and loadData, reFreshView and the radio group listener all read or write it. When
 * the submit call returns a status of 1, the hosting activity is finished.
 */
package mobi.selrelin.shop.fragment

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.luojilab.router.facade.annotation.RouteNode

import app.util.ToastUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel

import mobi.selrelin.alrarix.fragment.QmBaseFragment
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.QmResponseBean
import mobi.selrelin.shop.bean.ReturnDetail

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/ReturnApplyFragment", desc = "")
class ReturnApplyFragment : QmBaseFragment() {

    /**
     * Stays empty when the argument is missing, because orEmpty maps a null result to an empty
     * string, and that empty string is then posted as id.
     */
    var mOrderId = ""
    var mSno = ""
    /**
     * Null until loadData's response parses. While it is null, a radio choice is kept only in the
     * radio buttons themselves.
     */
    var mReturnDetailBean: ReturnDetail? = null

    override fun initData() {
        mOrderId = arguments?.getString("order_id", "").orEmpty()
        mSno = arguments?.getString("sNo", "").orEmpty()
    }

    override fun initView() {
        (mActivity as? AppCompatActivity)?.supportActionBar?.hide()
        requireView().findViewById<TextView>(R.id.tv_title).setText("退货申请")
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            mActivity?.finish()
        }

        // The choice is written onto the loaded detail once loadData has filled mReturnDetailBean;
        // submit sends the type checked in the group as re_type, loaded or not.
        requireView().findViewById<RadioGroup>(R.id.type_root).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.type_money -> {
                    mReturnDetailBean?.tapIndex = TYPE_MONEY
                }
                R.id.type_money_product -> {
                    mReturnDetailBean?.tapIndex = TYPE_MONEY_PRODUCT
                }
                else -> {
                }
            }
        }

        requireView().findViewById<Button>(R.id.submit).setOnClickListener {
            // Any state other than type_money_product being checked yields TYPE_MONEY, including
            // when neither button is checked, so re_type is always one of the two codes.
            val type = if (requireView().findViewById<RadioButton>(R.id.type_money_product).isChecked) TYPE_MONEY_PRODUCT else TYPE_MONEY

            // Checked against TYPE_MONEY_PRODUCT, so the tracking-number field is required only for the
            // money-and-goods type. A refund-only return may submit it empty.
            if(TextUtils.equals(TYPE_MONEY_PRODUCT,type) &&  TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.edit).text.toString())){
                ToastUtils.showToast("请填写物流单号")
                return@setOnClickListener
            }

            // The same edit field is sent as back_remark, so for the money-and-goods type it
            // carries the tracking number that the check above required. otype is always "1".
            val form = HashMap<String, RequestBody>()
            form["id"] = RequestParamsUtil.generateRequestBodyForm(mOrderId)
            form["oid"] = RequestParamsUtil.generateRequestBodyForm(mSno)
            form["otype"] = RequestParamsUtil.generateRequestBodyForm("1")
            form["re_type"] = RequestParamsUtil.generateRequestBodyForm(type)
            form["back_remark"] = RequestParamsUtil.generateRequestBodyForm(requireView().findViewById<EditText>(R.id.edit).text.toString())

            val request = Net.createStoreApi(ApiService::class.java)?.returnApply(form)
            // The !! throws NullPointerException if createStoreApi returned null, before any
            // request is sent.
            request!!.enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    showErrorView()
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        // The body is passed through unicodeToString before Gson parsing. An
                        // exception from either step lands in the catch, which only prints the
                        // stack trace and shows no toast.
                        val body = CatalogueFragmentViewModel.unicodeToString(response.body())
                        val bean = GsonUtils.fromJson(
                            body,
                            QmResponseBean::class.java
                        )
                        // Only a status of exactly 1 counts as success and closes the activity. A
                        // null bean, a null status or any other value shows the retry toast and
                        // leaves the form open for another submit.
                        if (bean != null && bean.status != null && bean.status == 1) {
                            ToastUtils.showToast("申请成功")
                            mActivity?.finish()
                        } else {
                            ToastUtils.showToast("网络错误，请重试")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    showErrorView()
                }
            })
        }
    }

    private fun showErrorView() {
    }

    override fun loadData() {
        // Relies on mOrderId and mSno having been set by initData. This form sends only id and
        // oid, unlike the submit form.
        val form = HashMap<String, RequestBody>()
        form["id"] = RequestParamsUtil.generateRequestBodyForm(mOrderId)
        form["oid"] = RequestParamsUtil.generateRequestBodyForm(mSno)
        val request = Net.createStoreApi(ApiService::class.java)?.returnDetailInfo(form)
        request!!.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                showErrorView()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val body = CatalogueFragmentViewModel.unicodeToString(response.body())
                    // If parsing throws, the previous mReturnDetailBean stays in place and
                    // reFreshView is skipped. If fromJson returns null, the field becomes null and
                    // reFreshView changes nothing.
                    mReturnDetailBean = GsonUtils.fromJson(
                        body,
                        ReturnDetail::class.java
                    )
                    reFreshView()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                showErrorView()
            }
        })
    }

    /**
     * Checks the radio button that matches tapIndex. For example, tapIndex "1" checks
     * type_money_product, so a later submit sends re_type "1" and requires the tracking number.
     * Any other value, null included, leaves both buttons as they were. Setting isChecked on a
     * button inside the RadioGroup fires the group's listener, which writes the same code back
     * onto tapIndex.
     */
    private fun reFreshView() {
        if (mReturnDetailBean != null) {
            val index = mReturnDetailBean!!.tapIndex
            if (index == TYPE_MONEY) {
                requireView().findViewById<RadioButton>(R.id.type_money).isChecked = true
                requireView().findViewById<RadioButton>(R.id.type_money_product).isChecked = false
            } else if (index == TYPE_MONEY_PRODUCT) {
                requireView().findViewById<RadioButton>(R.id.type_money).isChecked = false
                requireView().findViewById<RadioButton>(R.id.type_money_product).isChecked = true
            }
        }
    }

    override fun getInflaterId(): Int {
        return R.layout.fragment_return_detail
    }

    /**
     * These are the re_type codes: refund only is "2" and money and goods is "1".
     */
    companion object {
        const val TYPE_MONEY = "2"
        const val TYPE_MONEY_PRODUCT = "1"
    }
}
