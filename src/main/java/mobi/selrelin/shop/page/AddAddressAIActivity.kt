/*
 * Turns free text that the user types or pastes into a structured address, shows the parts and
 * saves the address to the server. A tap on the recognize button goes through address(), where
 * parseAddressContent runs the analyzer on an io thread and stores the result in mAddress.
 * showAddressResult or showNetworkError then runs on the main thread. showAddressResult shows the
 * submit button only when none of the checked fields is an empty string. submitAddress then sends
 * the data from mAddress, and a successful response sets RESULT_OK and finishes the activity.
 */
package mobi.selrelin.shop.page

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent

import com.luojilab.router.facade.annotation.RouteNode

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_address_ai.*

import app.util2.UserInfo
import mobi.selrelin.library.nlp.core.LinguisticSolution
import mobi.selrelin.library.util.ClipboardUtils
import app.util.ToastUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.base.BaseLoadingActivity
import mobi.selrelin.shop.bean.AddressAi
import mobi.selrelin.shop.bean.SaveAddressReslutBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/AddAddressAIActivity", desc = "")
class AddAddressAIActivity : BaseLoadingActivity() {

    /**
     * Written on the io thread in parseAddressContent and read on the main thread in
     * submitAddress. It stays null until a parse has run, and a failed parse sets it back to null.
     */
    private var mAddress: AddressAi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address_ai)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            this@AddAddressAIActivity.setTitle("智能识别地址")
        }
        ai.setOnClickListener(::onRecognizeClick)
        paste.setOnClickListener(::onPasteClick)
        submit.setOnClickListener(::submitAddress)

    }

    private fun submitAddress(v: View?) {
        // Each check fails only for an empty string. A null mAddress or a null field gives false
        // here, so it passes, and a null mAddress is then stopped silently at the next check.
        if(mAddress?.phonenum?.isEmpty() == true){
            ToastUtils.showToast(this,"电话不能为空");
            return
        }else if(mAddress?.person?.isEmpty() == true){
            ToastUtils.showToast(this,"姓名不能为空");
            return
        }else if(mAddress?.province?.isEmpty() == true){
            ToastUtils.showToast(this,"省不能为空");
            return
        }else if(mAddress?.city?.isEmpty() == true){
            ToastUtils.showToast(this,"市不能为空");
            return
        }else if(mAddress?.town?.isEmpty() == true || mAddress?.detail?.isEmpty() == true){
            ToastUtils.showToast(this,"街道为空或者地址不够详细");
            return
        }
        if(mAddress == null){
            return
        }
        showLoading("提交中")
        // Only the user id, name, phone and mAddress.text are sent. The separate province, city,
        // town and detail values are checked above but are not part of the form.
        val dataForm = HashMap<String, RequestBody>()
        dataForm["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        dataForm["user_name"] = RequestParamsUtil.generateRequestBodyForm(mAddress!!.person)
        dataForm["mobile"] = RequestParamsUtil.generateRequestBodyForm(mAddress!!.phonenum)
        dataForm["address"] = RequestParamsUtil.generateRequestBodyForm(mAddress!!.text)
        val mApiService = Net.createStoreApi(ApiService::class.java)
        // The md5Params map goes as the first argument of saveAddress, next to the form parts.
        val params = RequestParamsUtil.md5Params
        mApiService.saveAddress(params, dataForm).enqueue(object : Callback<String?> {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                // The loading dialog opened above is closed in both callbacks, so it never stays
                // open after the request ends.
                dismissLoading()
                ToastUtils.showToast(this@AddAddressAIActivity, "网络异常，请重试")
            }

            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                dismissLoading()
                try {
                    // The body goes through unicodeToString before Gson parses it. Only status 1
                    // counts as success. A null bean, any other status or a thrown exception all
                    // show the same network-error toast.
                    val data: String = CatalogueFragmentViewModel.unicodeToString(response.body())
                    val saveAddressReslutBean: SaveAddressReslutBean? =
                        GsonUtils.fromJson(
                            data, SaveAddressReslutBean::class.java
                        )
                    if (saveAddressReslutBean?.status == 1) {
                        ToastUtils.showToast(this@AddAddressAIActivity, "保存成功")
                        // RESULT_OK tells the calling screen that an address was saved.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ToastUtils.showToast(this@AddAddressAIActivity, "网络异常，请重试")
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ToastUtils.showToast(this@AddAddressAIActivity, "网络异常，请重试")
                }
            }
        })
    }

    /**
     * The Disposable that subscribe returns is not kept, which is why the CheckResult lint warning
     * is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun address(content: String) {
        // create calls parseAddressContent once for each subscription. With subscribeOn(io), the
        // analyzer and JSON parsing run off the main thread, and observeOn delivers the result or
        // the error on the main thread.
        val addressObservable = Observable.create<AddressAi> { parseAddressContent(content, it) }
        addressObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { addressAi: AddressAi ->
                    showAddressResult(addressAi)
                },
                { throwable: Throwable? ->
                    showNetworkError(throwable)
                });
    }

    private fun parseAddressContent(
        content: String,
        observableEmitter: ObservableEmitter<AddressAi>
    ) {
        // The analyzer gets an empty options map.
        val hashMap = HashMap<String, Any>()
        val jsonObject = LinguisticSolution.getInstance()
            .analyze(content, hashMap)
        // The analyzer output goes through the same unicodeToString as server responses before Gson
        // parses it.
        val aiAddressParse: AddressAi? = GsonUtils.fromJson(
            CatalogueFragmentViewModel.unicodeToString(jsonObject.toString()), AddressAi::class.java
        )
        // The result is stored before anything is emitted. A null parse therefore also clears an
        // address from an earlier recognition.
        this.mAddress = aiAddressParse
        if (aiAddressParse != null) {
            observableEmitter.onNext(aiAddressParse);
            observableEmitter.onComplete();
        } else {
            // A null result becomes an error with a plain Throwable, which ends in
            // showNetworkError. RxJava ignores the onComplete after a terminal onError.
            observableEmitter.onError(Throwable());
            observableEmitter.onComplete();
        }
    }

    private fun showAddressResult(aiAddressParse: AddressAi) {
        result.visibility = View.VISIBLE
        province.setText("省:" + aiAddressParse.province)
        city.setText("市:" + aiAddressParse.city)
        county.setText("区（县）:" + aiAddressParse.county)
        town.setText("街道:" + aiAddressParse.town)
        detail.setText("详细地址:" + aiAddressParse.detail)
        person.setText("姓名:" + aiAddressParse.person)
        phonenum.setText("电话:" + aiAddressParse.phonenum)
        // The dialog is closed before the checks, so it closes whether or not the result is
        // accepted.
        dismissLoading()
        // The checks run in order: name, phone, province, city, county, detail. The first empty
        // one shows a toast and returns with submit still hidden. A null field does not stop the
        // flow here.
        if(aiAddressParse.person?.isEmpty() == true){
            ToastUtils.showAppToast("姓名不能为空")
            return
        }else if(aiAddressParse.phonenum?.isEmpty() == true){
            ToastUtils.showAppToast("电话不能为空")
            return
        }else if(aiAddressParse.province?.isEmpty() == true){
            ToastUtils.showAppToast("省不能为空")
            return
        }else if(aiAddressParse.city?.isEmpty() == true){
            ToastUtils.showAppToast("市不能为空")
            return
        }else if(aiAddressParse.county?.isEmpty() == true){
            ToastUtils.showAppToast("区（县）不能为空")
            return
        }else if(aiAddressParse.detail?.isEmpty() == true){
            ToastUtils.showAppToast("详细地址不能为空")
            return
        }
        // After a valid result, the recognize button is relabelled for another try and submit is
        // shown.
        ai.setText("重新智能识别")
        submit.visibility = View.VISIBLE
        // The focus event is posted 200 ms later through the button's own handler.
        ai?.postDelayed({
            sendAccessibilityFocus()
        }, 200);
    }

    // A hover-enter event lets the screen reader move to the recognize button
    private fun sendAccessibilityFocus() {
        ai?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
    }

    /**
     * The throwable is not read, so every failure shows the same toast.
     */
    private fun showNetworkError(throwable: Throwable?) {
        dismissLoading()
        ToastUtils.showToast(this, "网络异常，请重试")
    }

    private fun onRecognizeClick(it: View?) {
        val msg: String = edit.text.toString()
        // An empty input stops here before the loading dialog opens.
        if (msg.isEmpty()) {
            ToastUtils.showAppToast("识别内容不能为空")
            return
        }
        // This loading dialog is closed in showAddressResult or showNetworkError.
        showLoading("识别中")
        val content: String = edit.text.toString()
        if (content.isNotEmpty()) {
            address(content)
        }
    }

    private fun onPasteClick(it: View?) {
        // A null clipboard leaves the input unchanged. Any non-null text, even empty text,
        // replaces it.
        val text: String? = ClipboardUtils.getText()
        if (text != null) {
            edit.setText(text)
        }
    }

}
