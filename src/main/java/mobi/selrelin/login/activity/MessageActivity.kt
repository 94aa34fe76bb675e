/*
 * Collects a phone number and an SMS code, and hands the number back to the caller only after the
 * SMS service accepts the code. One button drives both stages: its label, set in onCreate, decides
 * whether a click requests a code or submits one. A successful send swaps that label, so the next
 * click goes to submitMobile. The service callbacks post their view work onto vertify_btn so it
 * runs on the UI thread. On confirmation the activity finishes with RESLUT_SUCCESS_CODE and the
 * trimmed number under the "mobile" extra.
 */
package mobi.selrelin.login.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.luojilab.router.facade.annotation.RouteNode
import com.umeng.sms.UMSMS
import com.umeng.sms.listener.UMSMSCodeListener
import kotlinx.android.synthetic.main.activity_message.*
import app.util.ToastUtils
import mobi.selrelin.alrarix.activity.ComponentBaseActivity
import mobi.selrelin.login.R
import org.json.JSONObject

@RouteNode(path = "/MessageActivity", desc = "")
class MessageActivity : ComponentBaseActivity() {

    companion object {
        const val TAG = "MessageActivity"
        const val RESLUT_SUCCESS_CODE = 1001
        const val RESLUT_FAIL_CODE = 1002
        const val PARAM_USER = "parm_user"
    }

    // First click requests an SMS code; once sent, the same button submits the number
    private fun onVertifyClicked(view: View) {
        // The label is the only state that tells the two stages apart; it must match the text
        // onCreate sets, or every click would go straight to submitMobile.
        if (TextUtils.equals(vertify_btn.text, "获取验证码")) {
            // Blocking clicks until a callback arrives stops a second request from going out; the
            // failure path, and a confirmed send, make the button clickable again.
            vertify_btn.isClickable = false
            ToastUtils.showToast(this, "验证码已发送")
            UMSMS.getVerificationCode(number_edit.text.toString().trim(), "SMS_204985615", object : UMSMSCodeListener {
                override fun getCodeFailed(code: Int, message: String?) {
                    Log.i(TAG, "获取验证码失败")
                    vertify_btn.isClickable = true
                    Toast.makeText(this@MessageActivity, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show()
                }

                // A success callback alone is not enough: the JSON body must also carry success
                // true, otherwise the raw result is routed to getCodeFailed.
                override fun getCodeSuccess(result: String?) {
                    vertify_btn.post {
                        val jsonObject = JSONObject(result)
                        if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                            Log.i(TAG, "获取验证码成功")
                            vertify_btn.text = "登录"
                            vertify_btn.isClickable = true
                            messge_edit.requestFocus()
                            Toast.makeText(this@MessageActivity, "验证码发送成功", Toast.LENGTH_SHORT).show()
                        } else getCodeFailed(0, result)
                    }
                }
            })
        } else {
            // Reached only after a confirmed send has replaced the label.
            submitMobile()
        }

    }

    private fun onFail() {
        get_msg_btn.isEnabled = true
        Toast.makeText(this, "验证码错误，请重试", Toast.LENGTH_SHORT).show()
    }

    private fun onSuccess(mobile: String) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("mobile", mobile)
        intent.putExtras(bundle)
        // Callers check for RESLUT_SUCCESS_CODE rather than RESULT_OK, then read the number from
        // the "mobile" extra.
        setResult(RESLUT_SUCCESS_CODE, intent)

        finish()
    }

    // The number counts as the user's only once the SMS service accepts the typed code for it
    private fun submitMobile() {
        val mobile = number_edit.text.toString()
        UMSMS.commitVerificationCode(mobile.trim(), messge_edit.text.toString().trim(), object : UMSMSCodeListener {
            override fun getCodeFailed(code: Int, message: String?) {
                vertify_btn.post { onFail() }
            }

            override fun getCodeSuccess(result: String?) {
                // optBoolean yields false when the key is absent, so a body without success is
                // treated as a wrong code.
                vertify_btn.post { if (JSONObject(result).optBoolean("success")) onSuccess(mobile.trim()) else onFail() }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        val actionBar = supportActionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = "手机号登录"


        vertify_btn.text = "获取验证码"
        vertify_btn.setOnClickListener { view -> onVertifyClicked(view) }

    }


    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }

}
