/*
 * Runs the login screen, which offers three routes to one server login: a WeChat profile fetched
 * through UMShareAPI, one-key phone login through UMVerifyHelper, and a code login handled by a
 * separate activity. WeChat data lands in onComplete, which asks the server whether a user exists.
 * The one-key token goes to getResultWithToken, which turns it into a phone number and then calls
 * register. The code-login result arrives in onActivityResult and also calls register. Profile
 * fields and mobileNumber are activity fields that these steps fill and that register and
 * onLoginSuccess later read. onLoginSuccess saves the user to LoginPrefs, notifies AppHolder
 * listeners and finishes the screen.
 */
package mobi.selrelin.login.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.tencent.mmkv.MMKV
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.umcrash.UMCrash
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import app.util.ToastUtils
import lib.app.component.service.doc.ComponentService
import app.core.login.AppHolder
import app.login.api.LoginApi
import app.login.ui.BaseUIConfig
import app.login.ui.FullPortConfig
import app.util2.RandomStrings
import app.util2.LoginPrefs
import app.util2.UserInfo
import app.net.Net
import app.net.utils.RequestParamsUtil
import mobi.selrelin.umeng.UmConfigHolder
import mobi.selrelin.shop.router.ContactUtils
import mobi.selrelin.alrarix.activity.ComponentBaseActivity
import mobi.selrelin.login.R
import mobi.selrelin.login.bean.UmResponse
import mobi.selrelin.login.bean.User
import mobi.selrelin.net.bean.QMResponseData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 登录页面：微信登录、本机号码一键登录及验证码登录入口
 */
@RouteNode(path = "/LoginActivity", desc = "")
class LoginActivity : ComponentBaseActivity(), UMAuthListener {

    /**
     * Created on the first showLoadingDialog call and reused after that; hideLoadingDialog only
     * dismisses it and never clears the reference.
     */
    private var progressDialog: ProgressDialog? = null

    companion object {
        const val TAG = "QMT_LoginActivity"
        const val REQUEST_CODE_LOGIN = 1111
        const val LOGIN_SUCCESS = 0
        const val LOGIN_SUCCESS_0 = 1
        const val LOGIN_NO_USER = -2
        const val LOGIN_CREATE_QMD_USER_ERROR = -3
        const val LOGIN_CHANGE_MOBILE = -4
        const val LOGIN_CREATE_QMQ_USER_ERROR = -5

        /**
         * Values for the "loginChannel" request parameter, also stored in MMKV under
         * "qm_login_channel"; register only ever sends the mobile and WX values.
         */
        const val LOGIN_CHANNEL_MOBILE = "0"// 手机号登录
        const val LOGIN_CHANNEL_WX = "1" // 微信登录渠道
        const val LOGIN_CHANNEL_QQ = "2" // QQ
        const val LOGIN_CHANNEL_WEIBO = "3" // 微博

        /**
         * Request code for both code-login activities that bindMobileSelf can open;
         * onActivityResult matches it before reading the returned mobile number.
         */
        const val REQUESTCODE_MSG = 1000//短信验证码

        /**
         * Passed to getLoginToken as the one-key token timeout.
         */
        const val TIMEOUT = 5000

    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onWxClick(view: View) {
        wxLogin()
    }

    private fun onPhoneClick(view: View) {
        startOneKeyLogin()
    }

    /**
     * If the router has no ComponentService registered, the lookup returns null and the click does
     * nothing.
     */
    private fun onPrivacyDocClick(view: View) {
        val componentService =
            Router.getInstance().getService(ComponentService::class.java)
        componentService?.showPrivacyDoc(this)
    }

    private fun onServiceDocClick(view: View) {
        val componentService =
            Router.getInstance().getService(ComponentService::class.java)
        componentService?.showServiceDoc(this)
    }

    private fun onHelpClick(view: View) {
        ContactUtils.openCustomerService(this)
    }

    /**
     * Uses the server errorMsg when it is non-empty, otherwise the generic network text, for both
     * the crash log and the toast. With no argument, data is null and the generic text is shown. A
     * server code of "-3" also closes the one-key page and opens the code-login page.
     */
    private fun onLoginError(data: QMResponseData<User>? = null) {
        UMCrash.generateCustomLog("登录错误", if (!data?.errorMsg.isNullOrEmpty()) data?.errorMsg else "网络异常，请重试")
        ToastUtils.showError(this, if (!data?.errorMsg.isNullOrEmpty()) data?.errorMsg else "网络异常，请重试")
        hideLoadingDialog()
        verifyHelper?.hideLoginLoading()

        if (TextUtils.equals(data?.code, "-3")) {
            verifyHelper?.hideLoginLoading()
            verifyHelper?.quitLoginPage()
            bindMobileSelf()
        }
    }

    /**
     * Stays null until initVerifyHelper runs; most callers use ?. so they do nothing before
     * one-key login has started.
     */
    private var verifyHelper: UMVerifyHelper? = null  //一键登录
    private var tokenResultListener: UMTokenResultListener? = null
    private var authConfig: BaseUIConfig? = null

    /**
     * Raw WeChat profile map, saved as JSON under "USERINFO" on success; it stays null when no
     * WeChat login happened in this instance.
     */
    private var userData: Map<String, String>? = null//第三方平台返回的用户数据

    /**
     * Builds a new listener, helper and FullPortConfig on every call, so each startOneKeyLogin
     * replaces the previous authConfig. The listener is created first because getInstance receives
     * it, and FullPortConfig needs the helper that getInstance returns.
     */
    private fun initVerifyHelper() {
        tokenResultListener = object : UMTokenResultListener {
            // Clears the dialog, auth UI and one-key page before deciding what to do, so the
            // code-login page opens over a closed auth page. Every code except the two 7000xx
            // branches ends in bindMobileSelf. If parsing throws, the exception is only printed
            // and no page is opened.
            override fun onTokenFailed(s: String) {
                Log.e(TAG, "onTokenFailed：$s")
                hideLoadingDialog()
                authConfig?.release()
                verifyHelper?.hideLoginLoading()
                verifyHelper?.quitLoginPage()
                try {
                    val ret = UMTokenRet.fromJson(s)
                    when (ret?.code) {
                        "600002" -> {
                            bindMobileSelf()
                        }
                        "700000" -> {
                            TextUtils.isEmpty(nickName)
                        }
                        "700001" -> {
                            TextUtils.isEmpty(nickName)
                        }
                        "600008" -> {
                            bindMobileSelf()
                        }
                        "600010" -> {
                            bindMobileSelf()
                        }
                        else -> {
                            bindMobileSelf()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Only code "600000" goes on to the phone-number lookup with its token; any other
            // code, including "600001", is ignored here.
            override fun onTokenSuccess(s: String) {
                Log.e(TAG, "onTokenSuccess")
                try {
                    val ret = UMTokenRet.fromJson(s)
                    when (ret.code) {
                        "600001" -> {
                        }
                        "600000" -> {
                            getResultWithToken(ret.token)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        verifyHelper = UMVerifyHelper.getInstance(this, tokenResultListener)
        authConfig = FullPortConfig(this, verifyHelper)
        // Falls back to an empty string when UmConfigHolder has no config.
        verifyHelper?.setAuthSDKInfo(UmConfigHolder.getConfig()?.authSdkInfo ?: "")
        verifyHelper?.checkEnvAvailable(2)
    }

    /**
     * Filled by onComplete from the WeChat profile; they stay empty for a pure phone login and
     * keep their values across later attempts in the same activity.
     */
    private var nickName = "" //微信名称
    private var openId = ""//微信ID
    private var unionId = ""//微信unionid

    private var iconUrl = ""//微信头像
    /**
     * Set by getResultWithToken, by onActivityResult from the code-login result, or by onComplete
     * from UserInfo.mobile; register always sends it.
     */
    private var mobileNumber = ""//手机号
    private var gender = "" //性别

    /**登录成功**/
    private fun onLoginSuccess(user: User?) {
        // A phone-channel login counts as failed unless the server returned a qmdUserid, and
        // onLoginError then shows the generic message.
        if (AppHolder.loginType == AppHolder.CHANNEL_PHONE && TextUtils.isEmpty(user?.qmdUserid)) {
            onLoginError()
            return
        }
        // Server ids are saved next to the WeChat fields. For a phone-only login those fields are
        // empty strings, and "USERINFO" is whatever Gson writes for a null map.
        hideLoadingDialog()
        //保存登录信息
        LoginPrefs.putString("qmid", user?.qmid ?: "")
        LoginPrefs.putString("mobile", user?.mobile ?: "")

        LoginPrefs.putString("openid", openId)
        LoginPrefs.putString("nickname", nickName)
        LoginPrefs.putString("headimgurl", iconUrl)
        LoginPrefs.putString("USERINFO", Gson().toJson(userData))
        LoginPrefs.putString("QmdUserId", user?.qmdUserid)
        LoginPrefs.putString("QmqUserId", user?.qmqUserId)
        LoginPrefs.putString("QmqUserName", nickName)
        LoginPrefs.putString("wx_user_gender", gender)

        // Closes the one-key page before finishing so that it does not remain on screen above the
        // next activity.
        authConfig?.release()
        verifyHelper?.hideLoginLoading()
        verifyHelper?.quitLoginPage()
        // The result is set before finish so that the caller receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
        // finish only schedules destruction, so the listeners still run here. loginInListeners is
        // cleared after each success, so its listeners fire once; keptLoginListeners is left
        // intact and fires on every login.
        for (listener in AppHolder.loginInListeners) {
            listener.onLoiginIn(user)
        }
        for (listener in AppHolder.keptLoginListeners) {
            listener.onLoiginIn(user)
        }
        AppHolder.loginInListeners.clear()
    }

    /**
     * Event type this activity subscribes to; the message text is not read.
     */
    class MessageEvent(val message: String)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindMobileSuccess(msg: MessageEvent) {
        verifyHelper?.hideLoginLoading()
        verifyHelper?.quitLoginPage()
    }

    /**
     * Needs initVerifyHelper first because configAuthPage and the !! call depend on the helper it
     * creates. The token result arrives later in tokenResultListener.
     */
    private fun startOneKeyLogin() {
        initVerifyHelper()
        authConfig?.configAuthPage()
        verifyHelper!!.getLoginToken(this, TIMEOUT)
        showLoadingDialog("正在唤起授权页")
    }

    /**
     * openId decides the endpoint. After a WeChat onComplete set openId, the call goes to register
     * with loginChannel "1", which links the phone to that WeChat account. With no openId it goes
     * to registerByMobile with loginChannel "0".
     */
    private fun register() {
        showLoadingDialog("正在登录")
        // Optional fields that are blank are left out of the request, but mobile, appid and
        // deviceToken are always sent, even when empty.
        val params = RequestParamsUtil.getMd5Params()
        if (!TextUtils.isEmpty(openId)) params["openid"] = openId
        if (!TextUtils.isEmpty(nickName)) params["nickName"] = nickName
        if (!TextUtils.isEmpty(iconUrl)) params["iconurl"] = iconUrl
        if (!TextUtils.isEmpty(unionId)) params["unionid"] = unionId
        if (!TextUtils.isEmpty(gender)) params["sex"] = gender
        params["mobile"] = mobileNumber
        params["appid"] = UmConfigHolder.getConfig()?.appId ?: ""
        // Empty when no device token was ever stored under "qm_device_token" in the default MMKV
        // instance.
        params["deviceToken"] = MMKV.defaultMMKV().decodeString("qm_device_token") ?: ""

        if (TextUtils.isEmpty(openId)) {
            if (TextUtils.isEmpty(nickName)) {
                // Written back to the nickName field so that onLoginSuccess saves the same
                // generated name under "nickname" and "QmqUserName".
                nickName = RandomStrings.randomAlphaNum(10)
                params["nickName"] = nickName
            }
            params["loginChannel"] = LOGIN_CHANNEL_MOBILE
            MMKV.defaultMMKV().encode("qm_login_channel", LOGIN_CHANNEL_MOBILE)

            Net.createApi(LoginApi::class.java)
                    ?.registerByMobile(params)!!.enqueue(object : Callback<QMResponseData<User>> {
                        override fun onResponse(call: Call<QMResponseData<User>>, response: Response<QMResponseData<User>>) {
                            Log.i(TAG, "registerByMobile() success result:" + response.body()?.content + ",errormsg:" + response.body()?.errorMsg)
                            if (response.isSuccessful) {
                                // The mobile path accepts only code "0". Other codes show the
                                // server errorMsg without going through onLoginError, so the "-3"
                                // redirect does not apply here.
                                if (response.body()?.code == "0") {//返回成功
                                    onLoginSuccess(response.body()?.content)
                                } else {
                                    Log.i(TAG, "register() onFailure")
                                    ToastUtils.showError(this@LoginActivity, response.body()?.errorMsg)
                                    verifyHelper?.hideLoginLoading()
                                }
                            } else {
                                onLoginError()
                            }
                        }

                        override fun onFailure(call: Call<QMResponseData<User>>, t: Throwable) {
                            Log.i(TAG, "register() onFailure")
                            onLoginError()
                        }
                    })
        } else {
            params["loginChannel"] = LOGIN_CHANNEL_WX
            MMKV.defaultMMKV().encode("qm_login_channel", LOGIN_CHANNEL_WX)

            Net.createApi(LoginApi::class.java)
                    ?.register(params)!!.enqueue(object : Callback<QMResponseData<User>> {
                        override fun onResponse(call: Call<QMResponseData<User>>, response: Response<QMResponseData<User>>) {
                            Log.i(TAG, "register() success result:" + response.body()?.content + ",errormsg:" + response.body()?.errorMsg + ",code=" + response.body()?.code)
                            if (response.isSuccessful) {
                                // The WeChat path accepts both "0" and "1", as queryPhoneNum does.
                                // Other codes go to onLoginError with the body, so the server
                                // message and the "-3" handling apply.
                                if (response.body()?.code != "0" && response.body()?.code != "1") {
                                    onLoginError(response.body())
                                    return
                                }
                                //返回成功
                                LoginPrefs.putString("user_info_uid", mobileNumber)
                                onLoginSuccess(response.body()?.content)
                            } else {
                                onLoginError()
                            }
                        }

                        override fun onFailure(call: Call<QMResponseData<User>>, t: Throwable) {
                            Log.i(TAG, "register() onFailure")
                            onLoginError()
                        }
                    })
        }
    }

    /**
     * If the dialog is already showing, the call returns before setMessage, so the text of the
     * first call stays on screen.
     */
    private fun showLoadingDialog(text: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }
        if (progressDialog!!.isShowing) return
        progressDialog!!.setMessage(text)
        progressDialog!!.setCancelable(true)
        progressDialog!!.show()
    }

    /**
     * The profile result comes back through this activity's UMAuthListener methods: onComplete,
     * onError or onCancel.
     */
    private fun wxLogin() {
        showLoadingDialog("正在登录")
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this)
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        onLoginError()
        Log.i(TAG, "onCancel")
    }

    /**
     * Public entry point to the code-login page.
     */
    fun switchOtherLogin() = bindMobileSelf()

    private fun bindMobileSelf() {
        // messageStyle 1 selects MessageActivity and anything else selects FakeMessageActivity.
        // Both use REQUESTCODE_MSG, so onActivityResult handles either one.
        if (AppHolder.messageStyle == 1) {
            UIRouter.getInstance().openUri(this, "Qmfm://login/MessageActivity", null, REQUESTCODE_MSG)
        } else {
            UIRouter.getInstance().openUri(this, "Qmfm://login/FakeMessageActivity", null, REQUESTCODE_MSG)
        }
    }

    /**
     * Sends the one-key token and umAppkey as a JSON body, with the md5 params as a separate
     * argument.
     */
    private fun getResultWithToken(token: String?) {
        Log.i(TAG, "getResultWithToken()")
        val body = JsonObject()
        body.addProperty("token", token)
        body.addProperty("umAppkey", UmConfigHolder.getConfig()?.umAppkey ?: "")

        val requestParams  = RequestParamsUtil.getMd5Params()
        Net.createApi(LoginApi::class.java)
            .getPhoneNum(requestParams, body)
            .enqueue(object : Callback<QMResponseData<UmResponse>> {
                override fun onResponse(call: Call<QMResponseData<UmResponse>>, response: Response<QMResponseData<UmResponse>>) {
                    Log.i(TAG, "getPhoneNum result:" + response.body())
                    if (response.isSuccessful) {
                        // register runs only when the body has content. If the content has no
                        // mobile, mobileNumber becomes "" and register still runs.
                        response.body()?.content?.let {
                            mobileNumber = it.data?.mobile ?: ""
                            Log.i(TAG, "phoneNum:$mobileNumber")
                            register()
                        }
                    }
                    hideLoadingDialog()
                }

                override fun onFailure(call: Call<QMResponseData<UmResponse>>?, t: Throwable?) {
                    Log.i(TAG, "getPhoneNum faile")
                    hideLoadingDialog()
                    Log.i(TAG, "getPhoneNum fail")
                }
            })
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    private fun hideLoadingDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
    }

    private fun initConfig() {
        // Runs from onCreate, so this share config is in place before any wxLogin call.
        val shareConfig = UMShareConfig()
        shareConfig.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(shareConfig)
    }


    /**
     * Every result is forwarded to UMShareAPI first so that the share SDK can finish its own auth
     * flows. A code-login result counts only when resultCode equals
     * MessageActivity.RESLUT_SUCCESS_CODE; any other result for that request code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult requestCode=$requestCode")
        if (requestCode == REQUESTCODE_MSG) {
            if (MessageActivity.RESLUT_SUCCESS_CODE == resultCode) {
                verifyHelper?.quitLoginPage()
                // A missing extra becomes "", and register is still called.
                mobileNumber = data?.getStringExtra("mobile") ?: ""
                register()
            }
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Any profile key that is missing becomes "". The values stay in fields so that a later
     * register or onLoginSuccess can reuse them.
     */
    override fun onComplete(platform: SHARE_MEDIA?, action: Int, userData: Map<String, String>?) {
        this.userData = userData
        nickName = userData?.get("name") ?: ""
        openId = userData?.get("openid") ?: ""
        unionId = userData?.get("unionid") ?: ""
        iconUrl = userData?.get("iconurl") ?: ""
        gender = userData?.get("gender") ?: ""
        Log.i(TAG, "mName=$nickName,mOpenId=$openId，mIconurl=$iconUrl")

        val params = RequestParamsUtil.getMd5Params()
        params["unionid"] = unionId
        params["appid"] = UmConfigHolder.getConfig()?.appId ?: ""
        params["openid"] = openId
        params["loginChannel"] = LOGIN_CHANNEL_WX

        params["nickName"] = nickName
        params["iconurl"] = iconUrl
        params["deviceToken"] = MMKV.defaultMMKV().decodeString("qm_device_token") ?: ""

        Net.createApi(LoginApi::class.java)
                .queryPhoneNum(params).enqueue(object : Callback<QMResponseData<User>> {
                    override fun onResponse(call: Call<QMResponseData<User>>, response: Response<QMResponseData<User>>) {
                        Log.i(TAG, "queryPhoneNum() success result=" + response.body()?.content)
                        if (response.isSuccessful) {
                            // "0" and "1" mean the user exists and logs in directly. For "-2", a
                            // mobile already known in UserInfo goes straight to register.
                            // Otherwise one-key login is used when enabled, or else code login,
                            // and that mobile number later reaches register together with this
                            // openId.
                            when (response.body()?.code) {
                                "0", "1" -> {
                                    onLoginSuccess(response.body()?.content)
                                }
                                "-2" -> {//未找到用户
                                    if (!TextUtils.isEmpty(UserInfo.mobile)) {
                                        mobileNumber = UserInfo.mobile
                                        register()
                                        return
                                    }
                                    if (AppHolder.isOneKeyLoginEnabled) startOneKeyLogin() else bindMobileSelf()
                                }
                                else -> {
                                    onLoginError(response.body())
                                }
                            }
                        } else {
                            onLoginError()
                        }
                    }

                    override fun onFailure(call: Call<QMResponseData<User>>, t: Throwable) {
                        Log.i(TAG, "queryPhoneNum() onFailure")
                        onLoginError()
                    }
                })
    }

    /**
     * Like onCancel, it goes through onLoginError with no data, so the generic message is shown.
     */
    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        onLoginError()
        Log.i(TAG, "onError p1=$action,p2=$t")
    }

    /**
     * Called when authorization starts; it only writes a log line.
     */
    override fun onStart(platform: SHARE_MEDIA?) {
        Log.i(TAG, "onStart")
    }

    /**
     * finish runs first, and the return value of super is passed through.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }

    /**
     * Hides the one-key loading indicator but leaves the one-key page open while the code-login
     * page opens.
     */
    fun onKeyTimeOut() {
        verifyHelper?.hideLoginLoading()
        bindMobileSelf()
    }

    /**
     * Unlike onKeyTimeOut, it also closes the one-key page before opening code login.
     */
    fun onNetError() {
        ToastUtils.showNotice(this, "网络错误，请用验证码登录")
        verifyHelper?.hideLoginLoading()
        verifyHelper?.quitLoginPage()
        bindMobileSelf()
    }

    /**
     * The EventBus registration here is matched by unregister in onDestroy; without it,
     * bindMobileSuccess never receives events.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_login_common)

        val actionBar = supportActionBar

        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = "登录"

        // The layout's own back view is shown only when there is no action bar to provide up
        // navigation.
        if (actionBar == null) {
            findViewById<TextView>(R.id.back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.back).setOnClickListener { onBackClick(it) }
        }
        initConfig()
        findViewById<TextView>(R.id.wx).setOnClickListener { onWxClick(it) }
        findViewById<TextView>(R.id.icon_desc).setText(AppHolder.appName)
        // Each login entry is shown only when AppHolder reports that its channel is enabled.
        findViewById<TextView>(R.id.phoneNum).visibility = if (AppHolder.isLoginChannelEnabled(AppHolder.CHANNEL_PHONE)) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.wx).visibility = if (AppHolder.isLoginChannelEnabled(AppHolder.CHANNEL_WECHAT)) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.phoneNum).setOnClickListener { onPhoneClick(it) }
        findViewById<TextView>(R.id.priveDoc).setOnClickListener { onPrivacyDocClick(it) }
        findViewById<TextView>(R.id.serviceDoc).setOnClickListener { onServiceDocClick(it) }
        findViewById<Button>(R.id.help).setOnClickListener { onHelpClick(it) }
    }

    /**
     * Releases the one-key auth UI, if one was created, when the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        authConfig?.release()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Starts one-key login whenever request 123 returns, without reading grantResults.
            123 -> {
                startOneKeyLogin()
            }
        }
    }

    /**
     * Forwards resume to the auth UI only after one-key login has created it.
     */
    override fun onResume() {
        super.onResume()
        authConfig?.onResume()
    }
}
