/*
 * Holds a flat set of named string values, three boolean flags and a free-form string map in one
 * `Serializable` object, with string key names kept as constants in the companion object. Every
 * property starts as an empty string, `false` or an empty map, so reading a field that was never
 * set gives `""` rather than null. Most companion constants equal the name of a property, so a key
 * and its property can be matched by name.
 */
package mobi.selrelin.library.bean

import java.io.Serializable
import java.util.HashMap

/**
 * Java serialization writes every property here, since `String`, `Boolean` and
 * `HashMap<String,String>` are all serializable.
 */
class RegisterParam : Serializable {
    /**
     * All three flags start as false; `isRun` has no key constant in the companion object.
     */
    var isPush = false
    var isJoinChatRoot = false
    var isRun = false
    var allParams = ""//总参数
    var arg = ""
    var albumId = ""//专辑id
    var title = ""//标题
    var coverUrl = ""//专辑封面大图
    var tid = ""
    var url = ""//网址
    var tracksId = ""
    var dataId = ""
    var channelId = ""
    var helpInfoId = ""
    var offerHelpInfoId = ""
    var appId = ""
    var ghId = ""
    var path = ""
    var toWhere = ""
    var fromWhere = ""
    var cart_id = ""
    var re_type = ""
    var otype = ""
    var back_remark = ""
    var courier_num = ""
    var express_id = ""
    var imgurl = ""
    /**
     * The key for this property is the lowercase `"order_id"`, not the property's own name.
     */
    var ORDER_ID = ""
    var address = ""
    /**
     * `FROMWHERE` and `fromWhere` are separate properties, as are `CART_ID` and `cart_id`. The
     * companion constants `FROMWHERE` and `CART_ID` hold the lowercase names `"fromWhere"` and
     * `"cart_id"`.
     */
    var FROMWHERE = ""
    var CART_ID = ""
    var id = ""
    var showPayWay = ""
    var oid = ""
    var sNo = ""
    var pro_id = ""
    var GoodsInPdd = ""
    var goods_sign = ""
    var search_id = ""
    var zs_duo_id = ""
    var pid = ""
    var num = ""
    var groupbuy = ""
    var nu = ""
    var ticketurl = ""
    var clickurl = ""
    var coupon_id = ""
    var item_id = ""
    var activity_id = ""
    var limit = ""
    var offset = ""
    var channel_type = ""
    var favor_id = ""
    var pageSize = ""
    var pageIndex = ""
    var eliteId = ""
    var skuIds = ""
    var CouponProItemBean = ""
    var page = ""
    var q = ""
    var pageNo = ""
    var sort = ""
    var adzoneId = ""
    var numIids = ""
    var itemId = ""
    var activityId = ""
    var materialId = ""
    var favoritesId = ""
    var userid = ""
    var year = ""
    var month = ""
    var openid = ""
    var user_id = ""
    var appKey = ""
    var appSecret = ""
    var subId = ""
    var img_type = ""
    var img_source_type = ""
    var img_source_path = ""
    var threadId = ""
    var originalID = ""
    /**
     * Each instance gets its own empty map for values that have no named property.
     */
    var paramsMap = HashMap<String,String>() //额外参数
    /**
     * The constants are compile-time strings inlined at each use. Several pairs hold the same
     * string, so either name gives the same key: `TITLE` and `title`, `PATH` and `path`, `URL` and
     * `url`, and `APPID` and `appId`. Because the class properties and these constants have the
     * same names in different scopes, code inside the class needs the companion qualifier to reach
     * a constant.
     */
    companion object {
        const val TITLE = "title" // 标题
        const val ALLPARAMS = "allParams"
        const val ARG = "arg"
        const val PATH = "path"
        const val COVERURL = "coverUrl" // 专辑封面大图
        const val ALBUM_ID = "albumId" // 专辑id
        const val TID = "tid"
        const val TRACKSID = "tracksId"
        const val DATAID = "dataId"
        const val URL = "url" // 网址
        const val CHANNELID = "channelId"
        const val HELPINFOID = "helpInfoId"
        const val OFFERHELPINFOID = "offerHelpInfoId"
        const val ISPUSH = "isPush"
        const val ISJOINCHATROOT = "isJoinChatRoot"
        const val APPID = "appId" // 应用编号
        const val GHID = "ghId"
        const val TOWHERE = "toWhere"

        const val FROMWHERE = "fromWhere"
        const val CART_ID = "cart_id"
        const val re_type = "re_type"
        const val otype = "otype"
        const val back_remark = "back_remark"
        const val courier_num = "courier_num"
        const val express_id = "express_id"
        const val imgurl = "imgurl"
        // The value is lowercase even though the constant's name is uppercase.
        const val ORDER_ID = "order_id"
        const val address = "address"
        const val id = "id"

        const val showPayWay = "showPayWay"

        const val oid = "oid"
        const val sNo = "sNo"
        const val pro_id = "pro_id"
        const val GoodsInPdd = "GoodsInPdd"
        const val goods_sign = "goods_sign"
        const val search_id = "search_id"
        const val zs_duo_id = "zs_duo_id"
        const val pid = "pid"
        const val num = "num"
        // No property is named `num1`; only the key exists.
        const val num1 = "num1"
        const val groupbuy = "groupbuy"
        const val nu = "nu"
        const val ticketurl = "ticketurl"
        const val clickurl = "clickurl"
        const val coupon_id = "coupon_id"
        const val item_id = "item_id"
        const val activity_id = "activity_id"
        const val limit = "limit"
        const val offset = "offset"
        const val channel_type = "channel_type"
        const val favor_id = "favor_id"

        const val pageSize = "pageSize"
        const val pageIndex = "pageIndex"
        const val eliteId = "eliteId"
        const val skuIds = "skuIds"
        const val CouponProItemBean = "CouponProItemBean"
        const val page = "page"
        const val q = "q"
        const val pageNo = "pageNo"
        const val sort = "sort"
        // No `sortName` property exists; only the key does.
        const val sortName = "sortName"
        const val adzoneId = "adzoneId"
        const val numIids = "numIids"
        const val itemId = "itemId"
        const val activityId = "activityId"
        const val materialId = "materialId"
        const val favoritesId = "favoritesId"
        const val userid = "userid"
        const val year = "year"
        const val month = "month"
        const val openid = "openid"
        const val user_id = "user_id"
        const val appId = "appId"
        const val appKey = "appKey"
        const val appSecret = "appSecret"
        // These lowercase keys are distinct from `appId`, `appKey` and `appSecret`, because string
        // comparison is case-sensitive.
        const val appid = "appid"
        const val appkey = "appkey"
        const val appsecret = "appsecret"
        const val subId = "subId"
        const val img_type = "img_type"
        const val img_source_type = "img_source_type"
        const val img_source_path = "img_source_path"
        const val threadId = "threadId"
        const val originalID = "originalID"
        // From here to `type`, most keys have no matching property; `path`, `title` and `url`
        // repeat keys defined above.
        const val left = "left"
        const val right = "right"
        const val top = "top"
        const val bottom = "bottom"
        const val isMerge = "isMerge"
        const val album_bean = "album_bean"
        const val function_item_id = "function_item_id"
        const val mobile = "mobile"
        const val phone = "phone"
        const val path = "path"
        const val title = "title"
        const val url = "url"

        const val type = "type"
    }

}
