/*
 * Runs a login screen that offers WeChat authorization and a one-key phone-number login, and turns
 * either one into a server registration. A WeChat result arrives in onComplete, which stores the
 * profile fields and asks the server for a bound number. That number then comes from the server's
 * reply, from the one-key token flow through getResultWithToken, or from MessageActivity through
 * onActivityResult. Each route ends in register, whose accepted reply goes through loginWithQmid
 * to onSuccess, which saves LoginPrefs, closes the screen and notifies the login listeners;
 * failures go through onFail. The profile fields, phoneNum and the two register flags are shared
 * state that earlier steps write and later steps read.
 */
package mobi.selrelin.login.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet

import app.util.ToastUtils
import app.core.login.AppHolder
import app.login.api.LoginApi
import app.login.callback.LoginInListener
import app.login.ui.BaseUIConfig
import app.login.ui.FullPortConfig
import app.util2.LoginPrefs
import app.net.Net
import app.net.utils.RequestParamsUtil
import lib.app.component.service.doc.ComponentService
import login.callback.XmTokenListener
import qmfm.FmService
import mobi.selrelin.umeng.UmConfigHolder

import mobi.selrelin.alrarix.activity.ComponentBaseActivity
import mobi.selrelin.login.R
import mobi.selrelin.login.bean.UmResponse
import mobi.selrelin.login.bean.User
import mobi.selrelin.net.bean.QMResponseData
import mobi.selrelin.qm.model.bean.UserXmLoginResultModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/XMLoginActivity", desc = "")
class XMLoginActivity : ComponentBaseActivity(), UMAuthListener {

    /**
     * Created on first use by showLoadingDialog and reused after that; hideLoadingDialog only
     * dismisses it and never clears it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Stays null until the first oneKeyLoginClick runs onKeyLoginInit; later clicks reuse the same
     * helper and listener.
     */
    private var phoneNumberAuthHelper // 登录管家
            : UMVerifyHelper? = null
    private var tokenResultListener // 登录监听
            : UMTokenResultListener? = null
    private var uiConfig // 授权页配置
            : BaseUIConfig? = null
    /**
     * Set true only in onSuccess and false in onFail; onActivityResult reads it to decide whether
     * to finish on request codes other than REQUESTCODE_MSG.
     */
    private var registerSuccess = false
    /**
     * Set true by onFail, onSuccess, openMessageActivity and getResultWithToken once a login path
     * is under way; checkRegisterResult treats false as no outcome and falls back to
     * MessageActivity.
     */
    var registerResult = false
    /**
     * The raw WeChat map from onComplete, saved as JSON under "USERINFO" in onSuccess.
     */
    var mData : Map<String,String>? = null
    /**
     * These profile fields are filled from the WeChat map in onComplete, with an empty string when
     * a key is missing, and are later read by register and onSuccess.
     */
    private var name = ""
    private var openId = ""
    private var unionId = ""
    private var iconUrl = ""
    /**
     * Filled by one of three sources before register runs: the bind query, the one-key token
     * lookup, or the "mobile" extra from MessageActivity.
     */
    private var phoneNum = ""
    private var qmId = ""
    private var accessToken = ""
    private var uid = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_common)    //常规布局
        val ab = supportActionBar
        ab?.setHomeButtonEnabled(true)
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.title = "登录"
        // With no action bar there is no up arrow, so the layout's own back view is shown and
        // wired to finish instead.
        if (ab == null) {
            val back = findViewById<TextView>(R.id.back)
            back.visibility = View.VISIBLE
            back.setOnClickListener { v: View? -> onBackClick(v) }
        }
        //初始化四方登录
        initConfig()
        findViewById<View>(R.id.wx).setOnClickListener { v: View? -> onWxLoginClick(v) }
        val tvIconDesc = findViewById<TextView>(R.id.icon_desc)
        tvIconDesc.text = AppHolder.getAppName()
        // Each entry's visibility follows the AppHolder channel flag, so a disabled channel's
        // button stays in the layout but cannot be tapped.
        findViewById<View>(R.id.phoneNum).visibility = if (AppHolder.isLoginChannelEnabled(
                        AppHolder.CHANNEL_PHONE)) View.VISIBLE else View.GONE
        findViewById<View>(R.id.wx).visibility = if (AppHolder.isLoginChannelEnabled(
                        AppHolder.CHANNEL_WECHAT)) View.VISIBLE else View.GONE
        findViewById<View>(R.id.phoneNum).setOnClickListener { v: View? -> onPhoneLoginClick(v) }
        findViewById<View>(R.id.priveDoc).setOnClickListener { v: View? -> onPrivacyDocClick(v) }
        findViewById<View>(R.id.serviceDoc).setOnClickListener { v: View? -> onServiceDocClick(v) }
    }

    /**
     * Trades the qmid from the register reply, or "" when the user is null, plus the stored WeChat
     * accessToken for a token from FmService. If the service is not registered, nothing happens
     * and the screen stays open.
     */
    private fun loginWithQmid(user : User?){
        val fmService = Router.getInstance().getService(FmService::class.java)
        fmService?.let {
            it.getXmToken(this,
                    user?.qmid?:"",accessToken,object: XmTokenListener {
                override fun onFaile(msg: String?) {
                    // A failure only hides the one-key loading; no toast is shown and
                    // registerSuccess is left unchanged.
                    phoneNumberAuthHelper?.hideLoginLoading()
                }

                override fun onSuccess(resultModel: UserXmLoginResultModel?) {
                    // The name is qualified so the call reaches the activity's onSuccess and not
                    // the listener's own method of the same name; the original User is passed on
                    // and resultModel is not.
                    this@XMLoginActivity.onSuccess(null,user)
                }
            } )
        }
    }

    private fun hideLoadingDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    private fun initConfig() {
        val conf = UMShareConfig()
        // Makes the share SDK run authorization when user info is fetched, so onComplete receives
        // the fields it reads.
        conf.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(conf)
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onWxLoginClick(view: View?) {
        wxLogin()
    }

    private fun onPhoneLoginClick(view: View?) {
        oneKeyLoginClick()
    }

    private fun onPrivacyDocClick(view: View?) {
        val service = Router.getInstance().getService(
                ComponentService::class.java)
        service?.let {
            it.showPrivacyDoc(this)
        }
    }

    private fun onServiceDocClick(view: View?) {
        val service = Router.getInstance().getService(
                ComponentService::class.java)
        service?.let {
            it.showServiceDoc(this)
        }
    }

    /**
     * Marks the flow as finished without success, then shows the server's errorMsg, or the
     * network-error text when there is no response or the message is empty. For example, onFail()
     * after a network failure shows the fallback text and does not redirect, because
     * response?.code is null.
     */
    private fun onFail(response: QMResponseData<User>? = null) {
        registerResult = true
        registerSuccess = false
        ToastUtils.showToast(this@XMLoginActivity,
                if (response == null || (response?.errorMsg.isNullOrEmpty())) "网络异常，请重试" else response?.errorMsg)
        phoneNumberAuthHelper?.hideLoginLoading()
        // Only code "-3" also closes the one-key page and sends the user to MessageActivity.
        if (TextUtils.equals(response?.code, "-3")) {
            phoneNumberAuthHelper?.let {
                it.quitLoginPage()
            }
            openMessageActivity()
        }
    }

    /**
     * 一键登录初始化
     */
    private fun onKeyLoginInit() {
        tokenResultListener = object : UMTokenResultListener {
            // Only code "600000" acts, by passing its token to getResultWithToken; "600001" and
            // any other code are ignored, and a parse error is only printed.
            override fun onTokenSuccess(s: String) {
                Log.e(TAG, "onTokenSuccess")
                try {
                    val result = UMTokenRet.fromJson(s)
                    when (result.code) {
                        "600001" -> {

                        }
                        "600000" -> {
                            getResultWithToken(result.token)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // The dialog, UI config and auth page are torn down before the code is parsed, so they
            // close even if parsing throws. Every code except "700000" and "700001" then opens
            // MessageActivity, and a parse error opens nothing.
            override fun onTokenFailed(s: String) {
                Log.e(TAG, "onTokenFailed：$s")
                hideLoadingDialog()
                uiConfig?.release()
                phoneNumberAuthHelper?.hideLoginLoading()
                phoneNumberAuthHelper?.quitLoginPage()
                try {
                    val result = UMTokenRet.fromJson(s)
                    when (result?.code) {
                        "600002" -> openMessageActivity()
                        "700000" -> {
                            if (TextUtils.isEmpty(name)) {
                            }
                        }
                        "700001" -> {
                            if (TextUtils.isEmpty(name)) {
                            }
                        }
                        "600008" -> openMessageActivity()
                        "600010" -> openMessageActivity()
                        else -> openMessageActivity()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The listener must exist before this call, since the helper is built with it;
        // FullPortConfig is then built on that helper so configAuthPage can work on it.
        phoneNumberAuthHelper = UMVerifyHelper.getInstance(this, tokenResultListener)
        uiConfig = FullPortConfig(this, phoneNumberAuthHelper)
        // Falls back to an empty string when UmConfigHolder has no config.
        phoneNumberAuthHelper?.setAuthSDKInfo(UmConfigHolder.getConfig()?.getAuthSdkInfo()?:"")
        phoneNumberAuthHelper?.checkEnvAvailable(2)
    }

    /**
     * The qmid and mobile come from the user, while the other values come from the fields set in
     * onComplete. finish() only schedules the close, so the listener loops after it still run.
     */
    private fun onSuccess(
            map: Map<String, String>? = null,
            user: User?
    ) {
        // A null qmid is stored as "" so the key is always written.
        LoginPrefs.putString("qmid", if (user?.qmid == null) "" else user?.qmid)
        LoginPrefs.putString("mobile", user?.mobile?:"")
        LoginPrefs.putString("openid",openId)
        LoginPrefs.putString("nickname",name)
        LoginPrefs.putString("headimgurl",iconUrl)
        LoginPrefs.putString("USERINFO", Gson().toJson(mData))
        LoginPrefs.putString("accessToken",accessToken)
        registerSuccess = true
        registerResult = true
        uiConfig?.release()
        phoneNumberAuthHelper?.hideLoginLoading()
        phoneNumberAuthHelper?.quitLoginPage()
        setResult(RESULT_OK)
        finish()

        // Both the regular and the pending listeners are told about the login, but only the
        // regular list is cleared afterward.
        val listenerIterator: MutableIterator<LoginInListener> = AppHolder.getLoginListeners().iterator()
        while (listenerIterator.hasNext()) {
            val item = listenerIterator.next()
            item.onLoiginIn(user)
        }

        val pendingIterator: MutableIterator<LoginInListener> = AppHolder.getPendingLoginListeners().iterator()
        while (pendingIterator.hasNext()) {
            val item = pendingIterator.next()
            item.onLoiginIn(user)
        }
        AppHolder.getLoginListeners().clear()
    }

    /**
     * 一键登录点击
     */
    private fun oneKeyLoginClick() {
        // Initialization happens on the first tap only; configAuthPage runs on every tap before
        // the token request, which waits up to TIMEOUT (5000).
        if (phoneNumberAuthHelper == null) {
            onKeyLoginInit()
        }
        uiConfig?.configAuthPage()
        phoneNumberAuthHelper!!.getLoginToken(this, TIMEOUT)
        showLoadingDialog("正在唤起授权页")
    }

    /**
     * Requires phoneNum to be set already. Optional profile fields are sent only when they are
     * non-empty, while mobile, appid and loginChannel are always sent.
     */
    private fun register() {
        val params = RequestParamsUtil.getMd5Params()
        if (!TextUtils.isEmpty(openId))
            params["openid"] = openId
        if (!TextUtils.isEmpty(name))
            params["nickName"] = name
        if (!TextUtils.isEmpty(iconUrl))
            params["iconurl"] = iconUrl
        if (!TextUtils.isEmpty(unionId))
            params["unionid"] = unionId
        params["mobile"] = phoneNum
        params["appid"] = UmConfigHolder.getConfig()?.getAppId()?:""
        params["loginChannel"] = "1"
        val api = Net.createApi(LoginApi::class.java)
        api?.register(params)?.enqueue(object : Callback<QMResponseData<User>> {
            override fun onResponse(call: Call<QMResponseData<User>>, response: Response<QMResponseData<User>>) {
                Log.i(TAG, "register() success result:" + response.body()?.content + ",errormsg:" + response.body()?.errorMsg
                        + ",code=" + response.body()?.code)
                if (response.isSuccessful) {
                    // Both "0" and "1" count as accepted; the phone number is saved under
                    // user_info_uid before the qmid exchange.
                    if (response.body()?.code == "0" || response.body()?.code == "1") {
                        LoginPrefs.putString("user_info_uid", phoneNum?:"")
                        loginWithQmid(response.body()?.content)
                    } else {
                        Log.i(TAG, "register() onFailure")
                        // The body is passed on so onFail can show the server message and handle
                        // code "-3"; HTTP errors and network failures get the generic fallback.
                        onFail(response.body())
                    }
                } else {
                    onFail()
                }
            }

            override fun onFailure(call: Call<QMResponseData<User>>, t: Throwable) {
                Log.i(TAG, "register() onFailure")
                onFail()
            }
        })
    }

    /**
     * Reuses the one dialog and only updates its message, and the user can dismiss it with back.
     */
    private fun showLoadingDialog(text: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }
        progressDialog!!.setMessage(text)
        progressDialog!!.setCancelable(true)
        progressDialog!!.show()
    }

    /**
     * 第三方授权登录
     */
    private fun wxLogin() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this)
    }

    /**
     * Sets registerResult so that checkRegisterResult does not redirect a second time; the answer
     * comes back in onActivityResult under REQUESTCODE_MSG.
     */
    private fun openMessageActivity() {
        registerResult = true
        UIRouter.getInstance().openUri(this, "Qmfm://login/MessageActivity", null, REQUESTCODE_MSG)
    }

    //从友盟获取手机号码
    private fun getResultWithToken(token: String?) {
        // Set before the request, so a later checkRegisterResult does not interrupt this lookup.
        registerResult = true
        Log.i(TAG, "getResultWithToken()")
        val body = JsonObject()
        body.addProperty("token", token)
        body.addProperty("umAppkey", UmConfigHolder.getConfig()?.getUmAppkey()?:"")
        val params = RequestParamsUtil.getMd5Params()
        val api_um = Net.createApi(LoginApi::class.java)
        api_um.getPhoneNum(params, body).enqueue(object : Callback<QMResponseData<UmResponse>> {
            override fun onResponse(call: Call<QMResponseData<UmResponse>>, response: Response<QMResponseData<UmResponse>>) {
                Log.i(TAG, "getPhoneNum result:" + response.body())
                if (response.isSuccessful) {
                    val content = response.body()?.content
                    // A successful HTTP reply with null content only hides the dialog below,
                    // without calling register or onFail.
                    if (content != null) {
                        // A missing data or mobile gives an empty phoneNum, and register is still
                        // called.
                        phoneNum = content.data?.mobile?:""
                        Log.i(TAG, "phoneNum:$phoneNum")
                        register()
                    }
                }
                hideLoadingDialog()
            }

            override fun onFailure(call: Call<QMResponseData<UmResponse>>, t: Throwable) {
                Log.i(TAG, "getPhoneNum faile")
                hideLoadingDialog()
                Log.i(TAG, "getPhoneNum fail")
                onFail()
            }
        })
    }

    /**
     * If no login path has reached a result, shows an error toast, closes the one-key page, opens
     * MessageActivity and finishes this screen.
     */
    fun checkRegisterResult() {
        Log.i(TAG, "registerResult=$registerResult")
        if (!registerResult) {
            ToastUtils.showErrorToast(this, "网络错误，请用验证码登录")
            phoneNumberAuthHelper?.hideLoginLoading()
            phoneNumberAuthHelper?.quitLoginPage()
            openMessageActivity()
            finish()
        }
    }




    /**
     * 回调信息。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hideLoadingDialog()
        // Forwarding to UMShareAPI lets the WeChat authorization reach onComplete and the other
        // listener methods.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult requestCode=$requestCode")
        //获取手机号的页面
        if (requestCode == REQUESTCODE_MSG) {
            //请求成功后
            if (MessageActivity.RESLUT_SUCCESS_CODE == resultCode) {
                phoneNum = data?.getStringExtra("mobile")?:""
                register()
            }
        } else {
            // For other request codes, the screen closes with a toast only when onSuccess has
            // already run.
            if (registerSuccess) { //注册绑定成功。
                finish()
                ToastUtils.showToast(this, "登陆成功")
            }
        }
    }

    override fun onStart(share_media: SHARE_MEDIA?) {
        Log.i(TAG, "onStart")
    }

    /**
     * Authorization callback for WeChat. The fields saved here are read later by register and
     * onSuccess. After that, the bound phone number is looked up. Code "0" gives the number and
     * registers at once. Code "1" falls back to one-key login to get a number. Any other code, an
     * HTTP error or a network failure goes to onFail.
     */
    override fun onComplete(share_media: SHARE_MEDIA?, i: Int, map: Map<String, String>?) {
        mData = map
        name = map?.get("name") ?:""
        openId = map?.get("openid") ?:""
        unionId = map?.get("unionid")?:""
        iconUrl = map?.get("iconurl") ?:""
        accessToken = map?.get("accessToken") ?:""
        uid = map?.get("uid") ?:""
        Log.i(TAG, "mName=" + name + ",mOpenId=" + openId + "，mIconurl=" + iconUrl)

        // Unlike register, unionid and openid are sent even when they are empty.
        val params = RequestParamsUtil.getMd5Params()
        params["unionid"] = unionId
        params["appid"] = UmConfigHolder.getConfig()?.getAppId()?:""
        params["openid"] = openId
        params["loginChannel"] = "1"
        val api_bind = Net.createApi(LoginApi::class.java)
        api_bind?.queryPhoneNum(params)?.enqueue(object : Callback<QMResponseData<User>> {
            override fun onResponse(call: Call<QMResponseData<User>>, response: Response<QMResponseData<User>>) {
                Log.i(TAG, "queryPhoneNum() success result=" + response.body()?.content)
                if (response.isSuccessful) {
                    if (response.body()?.code == "0") {
                        phoneNum = response.body()?.content?.mobile?:""
                        register()
                    } else if (response.body()?.code == "1") {
                        oneKeyLoginClick()
                    } else {
                        onFail()
                    }
                } else {
                    onFail()
                }
            }

            override fun onFailure(call: Call<QMResponseData<User>>, t: Throwable) {
                Log.i(TAG, "queryPhoneNum() onFailure")
                onFail()
            }
        })
    }

    override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
        Log.i(TAG, "onError")
    }

    override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
        Log.i(TAG, "onCancel")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (uiConfig != null) {
            // Releases the auth-page config that onKeyLoginInit created.
            uiConfig!!.release()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 123 starts one-key login again.
        if (requestCode == 123) {
            oneKeyLoginClick()
        }
    }

    override fun onResume() {
        super.onResume()
        if (uiConfig != null) {
            // The auth-page config exists only after onKeyLoginInit, so nothing is forwarded
            // before the first one-key tap.
            uiConfig!!.onResume()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // finish() is called before the base handling, so going up always closes this screen.
        finish()
        return super.onSupportNavigateUp()
    }

    companion object {
        const val TAG = "QMT_LoginActivity"
        const val TIMEOUT = 5000
        const val REQUEST_CODE_LOGIN = 1111
        const val LOGIN_CHANNEL_MOBILE = "0"
        const val LOGIN_CHANNEL_QQ = "1"
        const val LOGIN_CHANNEL_WEIBO = "2"
        const val LOGIN_CHANNEL_WX = "3"
        /**
         * Passed to openMessageActivity and checked in onActivityResult to tell MessageActivity's
         * reply apart from others.
         */
        const val REQUESTCODE_MSG = 1000 //获取手机号

        /**
         * Chooses the staging or the production base with Net.isDebug() and appends the fixed
         * validation path, so the result always ends with a slash.
         */
        fun getXmRedirectUrl() : String{
            val domain = if(Net.isDebug()) "https://staging.example/v2" else "https://api.example/v2"
            return "$domain/fmOauthLogin/validateThirdToken/"
        }
    }
}
