/*
 * Paging starts at pageIndex 1 with hasMore true, so a new instance describes a list whose first
 * page is still to load. These two fields are client state next to the server's id and name.
 */
package mobi.selrelin.shop.bean

import java.io.Serializable

/**
 * One product category; Gson fills cate_id and cate_name. hasMore and pageIndex are the paging
 * state of the category's product list. Kept by identity as a HashMap key (CategoryQm).
 */
class CategoryBean : Serializable {
    var cate_id: String? = null
    var cate_name: String? = null
    var hasMore: Boolean = true
    var pageIndex: Int = 1
}
