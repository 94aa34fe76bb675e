/*
 * Defines the push callbacks the app implements; onSuccess and onCustomAction take nullable
 * arguments, so implementations must cope with a missing token, context, message or parsed jump
 * entity, while the other callbacks always get a Context and a UMessage.
 */
package mobi.selrelin.umeng.push

import android.content.Context
import com.umeng.message.entity.UMessage
import mobi.selrelin.library.bean.AppJumpExtraEntity

/**
 * App-side callbacks of PushHelper: device token, arrived messages and notification clicks.
 */
interface UmengMessageHandlerInterface {
    /** Push registration succeeded with this device token. */
    fun onSuccess(deviceToken: String?)

    /** A notification or custom message arrived. */
    fun onMessageArrived(context: Context, msg: UMessage)

    /** A custom-action click whose payload parsed to a jump entity. */
    fun onCustomAction(context: Context?, msg: UMessage?, extraEntity: AppJumpExtraEntity?)

    fun onOpenActivity(context: Context, msg: UMessage)

    fun onLaunchApp(context: Context, msg: UMessage)

    fun onDismissNotification(context: Context, msg: UMessage)
}
