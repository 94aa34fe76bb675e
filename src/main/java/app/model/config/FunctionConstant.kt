/*
 * Gives each app feature a unique numeric string ID, grouped by leading digit into ranges 1xxxx to
 * 6xxxx and numbered consecutively within each range; the Chinese comments name the features.
 */
package app.model.config

object FunctionConstant {
    // 手机设置
    const val PHONE_SETTING_ID = "10001"
    // 快递查询
    const val LOGISTICS_ID = "10002"
    // 情感热榜
    const val LOVETALK_ID = "10003"
    /**
     * Takes 10000, the base of the 1xxxx range, even though it is declared after 10001 to 10003.
     */
    const val ACCESSIBLE_SERVICE_ID = "10000"

    /**
     * The 2xxxx range runs from 20000 through 20007 with no gaps.
     */
    const val ALIPAY_FAKCE_VOICE_ID = "20000"
    const val CATEGORY_QUERY_ID = "20001"
    // 无障碍政策
    const val CATEGORY_NEWS_ID = "20002"
    // 辅助设置
    const val CATEGORY_SETTING_ID = "20003"
    // 指南针
    const val COMPASS_ID = "20004"
    // 每日新闻
    const val DAYNEWS_ID = "20005"
    // 坡度仪
    const val GRADIENTER_ID = "20006"
    // 天天历史
    const val HISTORY_ID = "20007"

    // iptv
    const val IPTV_ID = "30001"
    // 笑话段子
    const val JOKE_ID = "30002"
    // 看新闻
    const val ARTICLE_ID = "30000"

    // 热门直播
    const val LIVECHINA_ID = "40001"
    // 舔狗日记
    const val LICKDOGDIARY_ID = "40002"
    // 常用功能
    const val CATEGORY_FUN_ID = "40000"

    // 图片变像素画
    const val PIC2PIXEL_ID = "50001"
    // 图片黑白化（变古风
    const val PICBW_ID = "50002"
    // 图片玻璃化
    const val PICGLASS_ID = "50003"
    // 低多边形画
    const val PICTURELOWPOLY_ID = "50004"
    /**
     * The 6xxxx range starts at 60001; neither 50000 nor 60000 is assigned.
     */
    const val PICTURETEXT_ID = "60001"
    // 压缩图片
    const val PICZIP_ID = "60002"
    //量角器
    const val PROTRACTOR_ID = "60003"
    //直尺
    const val ROULER_ID = "60004"
    //talkback设置
    const val TALKBACK_ID = "60005"
    //天气
    const val WEATHER_ID = "60006"
}
