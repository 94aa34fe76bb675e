/*
 * Declares the key and id getters that UmConfigHolder answers for SDK setup.
 */
package mobi.selrelin.umeng.config;

/**
 * Keys for the Umeng SDKs (push, one-key login verify) and the WeChat app id used with them.
 * A Java interface so Kotlin callers can use both `getAppId()` and `.appId`.
 */
public interface IUmConfig {
    /** WeChat app id (mini-program jump, WeCom customer service, login requests). */
    String getAppId();

    /** Secret of the one-key login (UMVerify) SDK. */
    String getAuthSdkInfo();

    /** Umeng app key sent with the one-key login token. */
    String getUmAppkey();

    /** Umeng app key for push / common init. */
    String getAppKey();

    /**
     * UmConfigHolder answers this from ShopBuildConfig.PUSH_APP_SECRET.
     */
    String getMessageSecret();

    /**
     * UmConfigHolder returns a constant string here rather than a ShopBuildConfig value.
     */
    String getChannel();

    String getXiaomiId();

    String getXiaomiKey();

    String getOppoKey();

    String getOppoSecret();
}
