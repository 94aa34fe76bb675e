package mobi.selrelin.shop.bean

/**
 * One comment to send; Gson writes the property names as JSON keys.
 */
class CommentSend(
    var commodityId: String?,
    var images: String?,
    var content: String?,
    var score: String?,
    var size: String?,
    var sid: String?,
    var sNo: String?,
    var userId: String?,
    var anonymous: String?
)
