/*
 * Forwards the route to LoginActivity with the same extras and closes itself, so LoginActivity
 * answers whoever started this route.
 */
package mobi.selrelin.login.activity

import android.content.Intent
import android.os.Bundle
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.alrarix.activity.ComponentBaseActivity

/**
 * Route "/OneKeyLoginActivity" (本机号码一键登录): the sign-in itself is done by LoginActivity, so this hands the request on
 * to it (extras and any requested result included) and closes.
 */
@RouteNode(path = "/OneKeyLoginActivity", desc = "")
class OneKeyLoginActivity : ComponentBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val login = Intent(this, LoginActivity::class.java)
        intent.extras?.let { login.putExtras(it) }
        // FORWARD_RESULT hands the caller's result request on to LoginActivity; it works only with
        // startActivity, not startActivityForResult.
        login.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(login)
        // Finished at once so it never stays in the back stack.
        finish()
    }
}
