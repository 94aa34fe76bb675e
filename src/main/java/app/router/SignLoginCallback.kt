/*
 * When onLoiginIn is called, opens the sign fragment through UIRouter with the stored context and
 * bundle; the user argument is ignored.
 */
package app.router

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.luojilab.component.componentlib.router.ui.UIRouter

import app.login.callback.LoginInListener

import mobi.selrelin.login.bean.User

class SignLoginCallback(private val context: Context, private val bundle: Bundle?,private val newTask:Boolean) : LoginInListener {
    override fun onLoiginIn(user: User?) {
        UIRouter.getInstance().openUriFragment(
            context,
            "QmShop://app/SignFragment",
            bundle,
            if (newTask) Intent.FLAG_ACTIVITY_NEW_TASK else -1
        )
    }
}
