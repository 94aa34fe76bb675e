/*
 * Holds integer action codes that tell apart which element was clicked in the address list,
 * product detail and search result screens.
 */
package app.distribution

object ItemClickActionConstants {

    /**
     * The codes here run consecutively from 50002 to 50010; any new code must not reuse one of
     * them.
     */
    const val ITEM_CLICK_ADDRESSLIST_ADD = 50002
    //在ProductDetail中选择：全部评论
    const val ITEM_CLICK_COMMENT_ALL_IN_PRODUCTDETAIL = 50003
    //在ProductDetail中选择：评论
    const val ITEM_CLICK_COMMENT_IN_PRODUCTDETAIL = 50004
    //在ProductDetail中选择：优惠券
    const val ITEM_CLICK_COUNPON = 50005
    //在ProductDetail中点击后弹出的Dialog
    const val ITEM_CLICK_PRODUCTDETAIL_COUNT_SELECT = 50006
    //在ProductDetail中滑动的图片详情页
    const val ITEM_CLICK_PRODUCT_DETAIL_IMG = 50007


    // 在搜索结果页面：点击的为京东商品
    const val ITEM_CLICK_SEARCH_ITEM_JD = 50008
    // 在搜索结果页面：点击的为拼多多商品
    const val ITEM_CLICK_SEARCH_ITEM_PDD = 50009
    // 在搜索结果页面：点击的为淘宝商品
    const val ITEM_CLICK_SEARCH_ITEM_TBK = 50010
}
