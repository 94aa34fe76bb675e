/*
 * Holds the activity and verify helper that each concrete auth-page configuration works with.
 * Subclasses build the page in configAuthPage, and release removes what was registered on the
 * helper. The constructor takes nullable arguments but unwraps them at once, so a null activity or
 * helper throws NullPointerException when the object is created rather than later.
 */
package app.login.ui

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.umeng.umverify.UMVerifyHelper

/**
 * Base of the one-key login auth page configurations (see FullPortConfig): holds the activity
 * and the UMVerifyHelper the page is configured on.
 */
abstract class BaseUIConfig(activity: Activity?, authHelper: UMVerifyHelper?) {
    protected val activity: Activity = activity!!
    protected val authHelper: UMVerifyHelper = authHelper!!

    /**
     * Sets up the auth page on authHelper; call before getLoginToken.
     */
    abstract fun configAuthPage()

    /**
     * Removes the views and configs registered by configAuthPage.
     */
    open fun release() {
        authHelper.removeAuthRegisterXmlConfig()
        authHelper.removeAuthRegisterViewConfig()
    }

    open fun onResume() {
    }

    /**
     * The "other login methods" text, centred horizontally, marginTop dp below the page top.
     */
    protected fun createSwitchView(marginTop: Int): View {
        val switchTV = TextView(activity)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Converts the dp margin to pixels using the screen density; for example, 20 dp at density
        // 3 gives 60 px, and toInt drops any fraction.
        params.topMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, marginTop.toFloat(), activity.resources.displayMetrics
        ).toInt()
        switchTV.text = "切换到其他方式"
        switchTV.setTextColor(Color.parseColor("#666666"))
        // The size is given in sp, so it follows the user's font-scale setting.
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        switchTV.gravity = Gravity.CENTER_HORIZONTAL
        switchTV.layoutParams = params
        return switchTV
    }
}
