/*
 * Shows the daily sign-in screen. loadData asks for the user's sign info for the current year and
 * month, and refreshView fills the sign button, score, streak and HTML details from it. A tap on
 * the sign view posts the user id to signIn and updates the same views from the reply. Both
 * requests run through Retrofit callbacks that decode the body with unicodeToString and parse it
 * with Gson. refreshView is the only place that hides the loading state, and it does so only when
 * a non-null SignInfoBean arrives.
 */
package mobi.selrelin.shop.fragment

import android.view.View
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode

import java.util.Calendar

import app.util.TextViewUtils
import app.util.ToastUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import app.util2.UserInfo

import mobi.selrelin.alrarix.fragment.BaseLoadingFragment
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.SignBean
import mobi.selrelin.shop.bean.SignInfoBean

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/SignFragment", desc = "")
class SignFragment : BaseLoadingFragment() {

    /**
     * A null result returns without touching the views, so the loading state stays shown.
     * sign_status 0 marks today as signed and disables the button, and 1 enables it. A null or any
     * other status leaves the button's text and enabled state unchanged, while score, streak and
     * details are still filled.
     */
    private fun refreshView(result: SignInfoBean?) {
        if (result != null) {
            hideLoading()
            if (null != result.sign_status && result.sign_status == 0) {
                requireView().findViewById<TextView>(R.id.sign).setText("今日已签到")
                requireView().findViewById<TextView>(R.id.sign).setEnabled(false)
            } else if (null != result.sign_status && result.sign_status == 1) {
                requireView().findViewById<TextView>(R.id.sign).setText("签到")
                requireView().findViewById<TextView>(R.id.sign).setEnabled(true)
            }
            requireView().findViewById<TextView>(R.id.score).setText(result.score.toString() + "积分")
            requireView().findViewById<TextView>(R.id.score).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.signed).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.signed).setText("已连续签到" + result.num + "天")
            TextViewUtils.loadHtmlText( requireView().findViewById<TextView>(R.id.detail), result.details)
        }
    }

    override fun initData() {
    }

    override fun initView() {
        setTitle("签到")
        requireView().findViewById<TextView>(R.id.sign).setOnClickListener {
            sign()
        }
    }

    override fun loadData() {
        // Calendar.MONTH is zero-based, so it is offset by one: in March the field is 2 and "3" is
        // sent. Year and month come from the device's current time in its default time zone.
        val calendar = Calendar.getInstance()
        val form = HashMap<String, RequestBody>()
        form["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        form["year"] = RequestParamsUtil.generateRequestBodyForm(calendar[Calendar.YEAR].toString())
        form["month"] = RequestParamsUtil.generateRequestBodyForm((calendar[Calendar.MONTH] + 1).toString())
        val request = Net.createStoreApi(ApiService::class.java)?.signInfo(form)
        // The !! throws NullPointerException if createStoreApi returned null, so no request is
        // sent and no error view is shown.
        request!!.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                showErrorView()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val body = CatalogueFragmentViewModel.unicodeToString(response.body())
                    val bean = GsonUtils.fromJson(
                        body,
                        SignInfoBean::class.java
                    )
                    // Parsing and refreshView both run inside the try, so an exception from either
                    // ends in showErrorView, for example requireView on a fragment whose view is
                    // gone.
                    refreshView(bean)

                } catch (e: Exception) {
                    e.printStackTrace()
                    showErrorView()
                }
            }
        })
    }

    override fun getInflaterId(): Int {
       return  R.layout.fragment_sign
    }

    /**
     * Posts only the user id. The sign view stays enabled until a status of 1 comes back, so
     * tapping again while a request is in flight sends another request.
     */
    private fun sign() {

        val form = HashMap<String, RequestBody>()
        form["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        val request = Net.createStoreApi(ApiService::class.java)?.signIn(form)
        request!!.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.showToast("网络错误，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val body = CatalogueFragmentViewModel.unicodeToString(response.body())
                    val bean = GsonUtils.fromJson(
                        body,
                        SignBean::class.java
                    )

                    // Only status 1 shows the success toast, updates the score and disables the
                    // button. Any other reply gives no toast at all.
                    if (bean != null && bean.status != null && bean.status == 1) {
                        ToastUtils.showToast("签到成功")
                        requireView().findViewById<TextView>(R.id.score).setText( bean?.score?.toString() + "积分")
                        requireView().findViewById<TextView>(R.id.score).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.sign).setEnabled(false)
                        requireView().findViewById<TextView>(R.id.sign).setText("今日已签到")
                    }
                    // These lines run whatever the status. When bean is null, bean?.num yields
                    // null, which is concatenated into the streak label as the text "null".
                    requireView().findViewById<TextView>(R.id.signed).setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.signed).setText("已连续签到" + bean?.num + "天")
                } catch (e: Exception) {
                    // A parse error, or requireView failing after the view is destroyed, lands
                    // here and shows the same retry toast as a network failure.
                    e.printStackTrace()
                    ToastUtils.showToast("网络错误，请重试")
                }
            }
        })
    }
}
