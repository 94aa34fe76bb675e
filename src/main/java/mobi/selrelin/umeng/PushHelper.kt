/*
 * Sets up Umeng push and the ACCS channel, and links push events to an optional
 * UmengMessageHandlerInterface. preInit configures the ACCS client and runs the Umeng
 * pre-initialisation. init registers the device with PushAgent, stores the returned token in MMKV,
 * installs handlers for message arrival and notification actions, and then registers the Xiaomi,
 * Huawei, Oppo and Vivo vendor channels. Every callback forwards through safe calls, so a null
 * listener only drops the events, and the default PushAgent handling still runs.
 */
package mobi.selrelin.umeng

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.accs.utl.ALog
import com.taobao.accs.utl.UtilityImpl
import com.taobao.agoo.TaobaoRegister
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.xiaomi.mipush.sdk.MiPushClient

import mobi.selrelin.library.bean.AppJumpExtraEntity
import mobi.selrelin.umeng.config.IUmConfig
import mobi.selrelin.umeng.push.UmengMessageHandlerInterface

import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

import app.net.json.GsonUtils
import app.util.UriUtils
import org.apache.commons.lang3.StringEscapeUtils

class PushHelper {
    companion object {

        const val TAG = "PushHelper"

        /**
         * The context is later cast to Application for HuaWeiRegister, so callers must pass an
         * Application context.
         */
        fun init(context: Context, umConfig: IUmConfig,messageHandlerInterface: UmengMessageHandlerInterface?) {
            Log.i(TAG, "init push")
            val mPushAgent = PushAgent.getInstance(context)

            //注册推送服务
            mPushAgent.register(object : IUmengRegisterCallback {
                // Stores the token in the default MMKV under "qm_device_token" and overwrites any
                // earlier value.
                override fun onSuccess(deviceToken: String?) {
                    Log.i(TAG, "success p0=$deviceToken")
                    messageHandlerInterface?.onSuccess(deviceToken)
                    Log.i("dev_login","p0=$deviceToken")
                    MMKV.defaultMMKV().encode("qm_device_token",deviceToken)
                }

                // A registration failure is only logged: the listener is not told and nothing
                // retries.
                override fun onFailure(errCode: String?, errDesc: String?) {
                    Log.i(TAG, "fail p0=$errCode,p1=$errDesc")
                }
            })

            pushAdvancedFunction(
                context,
                messageHandlerInterface,
            )

            // ignoreBrand is false, so the Xiaomi channel registers only when
            // MiPushRegistar.checkDevice() passes.
            xiaomiRegister(context, umConfig.getXiaomiId(), umConfig.getXiaomiKey(), false)
            HuaWeiRegister.register(context as Application?)
            // Oppo takes a key and secret from the config, while Vivo takes only the context.
            OppoRegister.register(context, umConfig.getOppoKey(), umConfig.getOppoSecret())
            VivoRegister.register(context)
        }

        /**
         * 预初始化：配置 ACCS 通道并调用友盟预初始化
         */
        fun preInit(context: Context?, umConfig: IUmConfig) {
            // Wraps the ACCS setup so that its exceptions are printed and UMConfigure.preInit
            // below still runs.
            try {
                val configBuilder = AccsClientConfig.Builder()
                // The ACCS app key is the Umeng app key with "umeng:" in front; the tag "default"
                // is set both here and through TaobaoRegister.
                configBuilder.setAppKey("umeng:" + umConfig.getAppKey())
                configBuilder.setAppSecret(umConfig.getMessageSecret())
                configBuilder.setTag("default")
                ACCSClient.init(context, configBuilder.build())
                TaobaoRegister.setAccsConfigTag(context, "default")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            UMConfigure.preInit(context, umConfig.getAppKey(), umConfig.getChannel())
        }


        private fun pushAdvancedFunction(
            context: Context,
            handlerInterface: UmengMessageHandlerInterface?,
        ) {
            val mPushAgent = PushAgent.getInstance(context)
            mPushAgent.displayNotificationNumber = 0

            //消息到达回调
            mPushAgent.messageHandler = object : UmengMessageHandler() {

                // Custom and notification messages both run the default handling first, then reach
                // the listener through the same onMessageArrived call.
                override fun dealWithCustomMessage(context: Context, msg: UMessage) {
                    super.dealWithCustomMessage(context, msg)
                    handlerInterface?.onMessageArrived(context,msg)
                    Log.i(TAG, "custom receiver:" + msg.raw + ";custom=" + msg.custom)
                }

                override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
                    super.dealWithNotificationMessage(context, msg)
                    handlerInterface?.onMessageArrived(context,msg)
                    Log.i(TAG, "notification receiver:" + msg.raw + ";custom=" + msg.custom)
                }

            }

            //动作点击回调
            mPushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
                //自定义行为的回调处理
                override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
                    // URL-decodes the custom field and parses it as AppJumpExtraEntity. Any
                    // exception in decoding, parsing or the callback is printed and swallowed, so
                    // onCustomAction is skipped when that happens.
                    super.dealWithCustomAction(context, msg)
                    try {
                        val data = UriUtils.decodeUrl(msg?.custom)
                        val extraEntity = GsonUtils.fromJsonType<AppJumpExtraEntity>(
                            data,
                            object : TypeToken<AppJumpExtraEntity>() {}.type
                        )
                        handlerInterface?.onCustomAction(context,msg,extraEntity)
                    }catch (e:Exception) {
                        e.printStackTrace()
                    }
                }

                // Each click callback runs the default handling first, then forwards the event to
                // the listener.
                override fun openActivity(context: Context, msg: UMessage) {
                    super.openActivity(context, msg)
                    handlerInterface?.onOpenActivity(context,msg)
                    Log.i(TAG, "click openActivity: " + msg.raw)
                }

                override fun launchApp(context: Context, msg: UMessage) {
                    super.launchApp(context, msg)
                    handlerInterface?.onLaunchApp(context,msg)
                    Log.i(TAG, "click launchApp: " + msg.raw)
                }

                override fun dismissNotification(context: Context, msg: UMessage) {
                    super.dismissNotification(context, msg)
                    handlerInterface?.onDismissNotification(context,msg)
                    Log.i(TAG, "click dismissNotification: " + msg.raw)
                }
            }
        }

        /**
         * Reads the "json" query parameter from url and turns it into an AppJumpExtraEntity for
         * onCustomAction. It does nothing when the parameter is missing or empty, or when parsing
         * yields null. Exceptions are printed and logged.
         */
        private fun registerBusiness(
            url: String?,
            handlerInterface: UmengMessageHandlerInterface?,
            context: Context,
            msg: UMessage?,
        ) {
            try {
                //解析json数据
                val json = Uri.parse(url)?.getQueryParameter("json")
                Log.i(TAG, "json:$json")
                if (json != null && json.isNotEmpty()) {
                    val extraEntity = GsonUtils.fromJsonType<AppJumpExtraEntity>(
                        StringEscapeUtils.unescapeJava(UriUtils.decodeUrl(json)),
                        object : TypeToken<AppJumpExtraEntity>() {}.type
                    )
                    if (null != extraEntity) {
                        extraEntity.let { handlerInterface?.onCustomAction(context,msg,it) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i(TAG, e.toString())
            }
        }

        /**
         * 在主进程中注册小米推送通道
         */
        private fun xiaomiRegister(context: Context?, xiaomiId: String?, xiaomiKey: String?, ignoreBrand: Boolean) {
            try {
                // Outside the main process, registration stops here.
                if (!UtilityImpl.isMainProcess(context)) {
                    ALog.e("MiPushRegistar", "register not in main process, return")
                    return
                }
                if (MiPushRegistar.checkDevice() || ignoreBrand) { // 小米设备或忽略品牌时才注册
                    ALog.i("MiPushRegistar", "register begin")
                    MiPushClient.registerPush(context, xiaomiId, xiaomiKey)
                }
            } catch (e: Throwable) {
                ALog.e("MiPushRegistar", "register", e)
            }
        }


    }
}
