/*
 * Supplies one fixed IUmConfig: the app id, push key, push message secret and two vendor push ids
 * come from ShopBuildConfig, and the other getters return constant strings.
 */
package mobi.selrelin.umeng

import app.shop.ShopBuildConfig
import mobi.selrelin.umeng.config.IUmConfig

/**
 * The app's Umeng configuration. Values come from ShopBuildConfig where it has them; the rest are
 * placeholders to fill in for a real build.
 */
object UmConfigHolder {

    private val config: IUmConfig = object : IUmConfig {
        override fun getAppId(): String = ShopBuildConfig.WECHAT_APP_ID
        override fun getAuthSdkInfo(): String = "YOUR_UMVERIFY_AUTH_SDK_INFO"
        // getUmAppkey and getAppKey both answer with ShopBuildConfig.PUSH_APP_ID, so one-key login
        // and push init use the same key.
        override fun getUmAppkey(): String = ShopBuildConfig.PUSH_APP_ID
        override fun getAppKey(): String = ShopBuildConfig.PUSH_APP_ID
        override fun getMessageSecret(): String = ShopBuildConfig.PUSH_APP_SECRET
        override fun getChannel(): String = "YOUR_CHANNEL"
        override fun getXiaomiId(): String = ShopBuildConfig.XIAOMI_APP_ID
        override fun getXiaomiKey(): String = ShopBuildConfig.XIAOMI_APP_KEY
        override fun getOppoKey(): String = "YOUR_OPPO_KEY"
        override fun getOppoSecret(): String = "YOUR_OPPO_SECRET"
    }

    @JvmStatic
    fun getConfig(): IUmConfig? = config
}
