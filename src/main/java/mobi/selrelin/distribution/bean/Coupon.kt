package mobi.selrelin.distribution.bean

/**
 * A coupon row: title, amount and end time; point is a status label, limit the use condition.
 */
data class Coupon(
    var name: String?,
    var price: String?,
    var time: String?,
    var id: String? = null,
    var limit: String? = null,
    var point: String? = null
)
