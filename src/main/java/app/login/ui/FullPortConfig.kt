/*
 * Sets up the one-tap login authorization page in full-screen portrait. configAuthPage adds a
 * click listener for page events and replaces the custom views with one that switches login
 * method. It then applies colours, texts, drawables and orientation. Both activity and authHelper
 * come from BaseUIConfig.
 */
package app.login.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.util.Log
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.view.UMAuthRegisterViewConfig
import com.umeng.umverify.view.UMAuthUIConfig
import mobi.selrelin.login.R
import mobi.selrelin.login.activity.LoginActivity
import org.json.JSONException
import org.json.JSONObject

class FullPortConfig : BaseUIConfig {
    private val TAG = "全屏竖屏样式"

    constructor(activity: Activity?, authHelper: UMVerifyHelper?) : super(activity, authHelper)

    override fun configAuthPage() {
        // One code quits the page and finishes the activity, and two are ignored. Two only log
        // payload fields, and any other code does nothing.
        authHelper.setUIClickListener { code, context, jsonString ->
            try {
                // Parsing happens before the code is checked, so malformed JSON or a missing key
                // is caught and quietly ends the handler.
                val jsonObj = JSONObject(jsonString)
                when (code) {
                    "700000" -> {
                        Log.e(TAG, "点击了授权页默认返回按钮")
                        authHelper.quitLoginPage()
                        activity.finish()
                    }
                    "700001" -> {}
                    "700002" -> {}
                    "700003" -> {
                        val isChecked = jsonObj.getBoolean("isChecked")
                        Log.e(TAG, "checkbox状态变为" + isChecked)
                    }
                    "700004" -> {
                        val name = jsonObj.getString("name")
                        val url = jsonObj.getString("url")
                        Log.e(TAG, "点击协议，name: $name, url: $url")
                    }
                }
            } catch (e: JSONException) {
            }
        }
        // Clears the XML and view configs registered before, so the page carries only the switch
        // view added below.
        authHelper.removeAuthRegisterXmlConfig()
        authHelper.removeAuthRegisterViewConfig()
        authHelper.addAuthRegistViewConfig(
            "switch_msg",
            UMAuthRegisterViewConfig.Builder()
                .setView(createSwitchView(350))
                .setRootViewId(0)
                .setCustomInterface {
                    Log.e(TAG, "点击了授权页默认切换其他登录方式")
                    (activity as? LoginActivity)?.switchOtherLogin()
                }
                .build()
        )
        // API 26 alone gets SCREEN_ORIENTATION_BEHIND, which follows the activity beneath it.
        // Every other level uses sensor portrait.
        val orientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        authHelper.setAuthUIConfig(
            UMAuthUIConfig.Builder()
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                .setLogBtnText("自动获取本机手机号登录")
                .setLogBtnBackgroundDrawable(
                    activity.resources.getDrawable(R.drawable.bg_shape_rectangle_corners_8_34a853)
                )
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                .setLightColor(true)
                .setWebNavTextSize(20)
                .setCheckboxHidden(true)
                .setNavText("快速登录")
                .setNavColor(Color.parseColor("#34a853"))
                .setCheckedImgDrawable(activity.resources.getDrawable(R.drawable.login_checkbg))
                .setScreenOrientation(orientation)
                .create()
        )
    }

    override fun release() {
        super.release()
    }
}
