/*
 * Receives the push SDK's callbacks through UmengMessageHandlerInterface and acts on three of
 * them; the remaining callbacks do nothing.
 */
package mobi.selrelin.shop

import android.content.Context
import android.util.Log
import app.model.config.ConfigKeys
import app.router.RouterUtils
import com.tencent.mmkv.MMKV
import com.umeng.message.entity.UMessage
import mobi.selrelin.library.bean.AppJumpExtraEntity
import mobi.selrelin.umeng.push.UmengMessageHandlerInterface

/** The app's push callbacks: the device token is kept; a custom-action click opens the page it names. */
class AppPushHandler : UmengMessageHandlerInterface {

    override fun onSuccess(deviceToken: String?) {
        // Stored in the default MMKV instance under ConfigKeys.DEVICE_TOKEN_KEY, so later readers
        // find it by that key; a null token is passed on as it is.
        MMKV.defaultMMKV().encode(ConfigKeys.DEVICE_TOKEN_KEY, deviceToken)
    }

    override fun onMessageArrived(context: Context, msg: UMessage) {
        // Only logs the custom payload; no notification or page is opened here.
        Log.i(TAG, "message: " + msg.custom)
    }

    override fun onCustomAction(context: Context?, msg: UMessage?, extraEntity: AppJumpExtraEntity?) {
        // Context and entity may both be null and are passed on unchanged to RouterUtils.jump.
        RouterUtils.jump(context, extraEntity, true)
    }

    override fun onOpenActivity(context: Context, msg: UMessage) {}

    override fun onLaunchApp(context: Context, msg: UMessage) {}

    override fun onDismissNotification(context: Context, msg: UMessage) {}

    companion object {
        const val TAG = "AppPushHandler"
    }
}
