/*
 * Asks for a phone number and accepts it with no SMS code step once it matches the mobile pattern.
 * On acceptance it returns the trimmed number to the caller under the "mobile" extra with
 * RESLUT_SUCCESS_CODE and closes. It also posts a LoginActivity.MessageEvent carrying the number
 * on the default EventBus.
 */
package mobi.selrelin.login.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.luojilab.router.facade.annotation.RouteNode
import kotlinx.android.synthetic.main.activity_fake_message.*
import common.app.base.util.RegexUtils
import app.util.ToastUtils
import mobi.selrelin.alrarix.activity.ComponentBaseActivity
import mobi.selrelin.login.R
import org.greenrobot.eventbus.EventBus

@RouteNode(path = "/FakeMessageActivity", desc = "")
class UserMessageActivity : ComponentBaseActivity() {

    companion object {
        const val TAG = "FakeMessageActivity"
        const val RESLUT_SUCCESS_CODE = 1001
        const val RESLUT_FAIL_CODE = 1002
        const val PARAM_USER = "parm_user"
    }

    private fun onNextClicked(view: View) {

        val mobile = number_edit.text.toString()
        // Only the trimmed text is validated, so an empty or malformed number keeps the user on
        // this screen with a toast.
        if (RegexUtils.isMobile(mobile.trim())) {
            submitMobile()
        } else {
            ToastUtils.showGlobalToast("请填写正确的手机号")
        }
    }

    private fun onFail() {
        get_msg_btn.isEnabled = true
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
    }

    private fun onSuccess(mobile: String) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("mobile", mobile)
        intent.putExtras(bundle)
        setResult(RESLUT_SUCCESS_CODE, intent)
        finish()

        // send msg
        EventBus.getDefault().post(LoginActivity.MessageEvent(mobile))
    }

    private fun submitMobile() {
        val mobile = number_edit.text.toString()
        onSuccess(mobile.trim())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fake_message)

        val actionBar = supportActionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = "手机号验证"


        vertify_btn.setOnClickListener { view -> onNextClicked(view) }
    }


    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }

}
