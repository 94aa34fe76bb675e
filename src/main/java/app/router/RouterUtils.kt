/*
 * Maps string page ids to in-app router URIs and opens them through UIRouter, either as activities
 * via openUri or as fragment pages via openUriFragment. Id-based jumps enter through jumpInQmQm,
 * which runs the base class handling first and then calls one open method per id, always asking
 * for FLAG_ACTIVITY_NEW_TASK. Several open methods share login state: openMain and openLogin
 * register listeners in AppHolder.loginListeners(), and the sign, coupon-list and score pages go
 * through the login page when UserInfo.isLogin() is false. showShareDialog stands apart: it shares
 * an image through the Umeng share SDK or hands the image URL to another app.
 */
package app.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import mobi.selrelin.umeng.UmConfigHolder
import mobi.selrelin.library.router.BaseRouterUtils
import app.util.AppUtils
import app.util.UriUtils
import app.core.login.AppHolder
import app.login.callback.LoginInListener
import app.util2.UserInfo
import app.core.mini.MiniProgramJumper
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

object RouterUtils : BaseRouterUtils() {


    /**
     * Each page id is a string matched by equality in jumpInQmQm, and each URI is the address
     * handed to UIRouter. Ids are grouped by page here, not in numeric order, so check every
     * existing value before adding one: with a duplicate id only the first matching branch of the
     * when would ever run.
     */
    const val ADDRESS_WAYS_PAGE_ID = "10"
    const val ADDRESS_WAYS_URI = "QmShop://app/AddAddressWaysActivity"

    const val ADDRESS_AI_PAGE_ID = "11"
    const val ADDRESS_AI_URI = "QmShop://app/AddAddressAIActivity"

    /**
     * Id 12 has no branch in jumpInQmQm, so a jump with this id does nothing there; the address
     * select page opens only through a direct call to openAddressSelect.
     */
    const val ADDRESS_SELECT_PAGE_ID = "12"
    const val ADDRESS_SELECT_URI = "QmShop://app/AddressSelectActivity"

    const val EDIT_ADDRESS_PAGE_ID = "13"
    const val EDIT_ADDRESS_URI = "QmShop://app/EditAddressActivity"

    const val RETURN_LIST_PAGE_ID = "14"
    const val RETURN_LIST_URI = "QmShop://app/ReturnListFragment"

    const val RETURN_APPLY_PAGE_ID = "15"
    const val RETURN_APPLY_URI = "QmShop://app/ReturnApplyFragment"

    /**
     * Id 16 opens the fragment at BAG_URI. Id 7 below, which has an activity URI, has an empty
     * branch in jumpInQmQm.
     */
    const val BAG_PAGE_ID = "16"
    const val BAG_URI = "QmShop://app/QmBagFragment"

    const val LOGISTICS_PAGE_ID = "17"
    const val LOGISTICS_URI = "QmShop://logistics/LogisticsActivity"

    const val LOGISTICS_COMMON_PAGE_ID = "18"
    const val LOGISTICS_COMMON_URI = "QmShop://logistics/LogisticsCommonActivity"

    const val NOTICE_PAGE_ID = "19"
    const val NOTICE_URI = "QmShop://app/NoticeFragment"


    const val PDD_PRO_DETAIL_PAGE_ID = "20"
    const val PDD_PRO_DETAIL_URI = "QmShop://distribution/PddProDetailFragment"

    const val TBK_PRO_DETAIL_PAGE_ID = "21"
    const val TBK_PRO_DETAIL_URI = "QmShop://distribution/TbkProDetailFragment"

    const val PDD_RECOMMEND_PAGE_ID = "22"
    const val PDD_RECOMMEND_URI = "QmShop://distribution/PddRecommendFragment"


    const val TB_RECOMMEND_PAGE_ID = "23"
    const val TB_RECOMMEND_URI = "QmShop://distribution/TBRecommendFragment"

    const val JD_RECOMMEND_PAGE_ID = "24"
    const val JD_RECOMMEND_URI = "QmShop://distribution/JDRecommendFragment"

    const val JD_PRO_DETAIL_PAGE_ID = "25"
    const val JD_PRO_DETAIL_URI = "QmShop://distribution/JDProDetailFragment"

    /**
     * Ids 0 through 9 are activity routes opened with openUri, apart from 5 and 7, whose branches
     * in jumpInQmQm are empty.
     */
    const val MAIN_PAGE_ID = "0"
    const val MAIN_URI = "QmShop://app/MainActivity"

    const val LOGIN_PAGE_ID = "1"
    const val LOGIN_URI ="QmShop://login/LoginActivity"

    const val ORDER_SUBMIT_PAGE_ID = "2"
    const val ORDER_SUBMIT_URI = "QmShop://app/QmOrderSubmitActivity"

    const val ADDRESS_ADD_PAGE_ID = "3"
    const val ADDRESS_ADD_URI = "QmShop://app/AddAddressActivity"

    const val ORDER_DETAIL_PAGE_ID = "4"
    const val ORDER_DETAIL_URI = "QmShop://app/OrderDetailActivity"

    const val HOME_PAGE_ID = "5"
    const val HOME_URI  = "QmShop://app/HomeActivity"

    const val ORDER_CENTER_PAGE_ID = "6"
    const val ORDER_CENTER_URI = "QmShop://app/QmOrderCenterActivity"

    // 购物袋页面，路由跳转时不处理
    const val QM_BAG_PAGE_ID = "7"
    const val QM_BAG_ACTIVITY_URI = "QmShop://app/QmBagActivity"

    const val SEARCH_PAGE_ID = "8"
    const val SEARCH_URI = "QmShop://app/QmSearchActivity"

    const val PRODUCT_PAGE_ID = "9"
    const val PRODUCT_URI = "QmShop://app/QmProductActivity"

    const val SIGN_PAGE_ID = "26"
    const val SIGN_URI = "QmShop://app/SignFragment"

    const val COUPON_LIST_PAGE_ID = "27"
    const val COUPON_LIST_URI = "QmShop://app/CouponListFragment"

    const val MY_SCORE_PAGE_ID = "28"
    const val MY_SCORE_URI = "QmShop://app/MyScoreFragment"

    /**
     * Id 29 has no URI of its own; jumpInQmQm sends it to openMyScore, the same as id 28.
     */
    const val MY_SCORE_ALT_PAGE_ID = "29"

    /**
     * The settings page has no page id, so only a direct call to openSetting opens it.
     */
    const val SETTING_URI = "QmShop://login/SettingFragment"

    const val JD_COUPON_PAGE_ID = "30"
    const val JD_COUPON_URI = "QmShop://distribution/JDCouponListFragment"

    const val TB_COUPON_PAGE_ID = "31"
    const val TB_COUPON_URI = "QmShop://distribution/TbCouponListFragment"

    const val PDD_COUPON_PAGE_ID = "32"
    const val PDD_COUPON_URI = "QmShop://distribution/PddCouponListFragment"

    const val ORDER_DETAIL_MERGE_PAGE_ID = "33"
    const val ORDER_DETAIL_MERGE_URI = "QmShop://app/OrderDetailMergeActivity"

    /**
     * Id 34 has no router URI; jumpInQmQm hands it to MiniProgramJumper with values read from the
     * bundle.
     */
    const val THIRD_PARTY_PAGE_ID = "34"

    const val COMMENT_LIST_PAGE_ID = "35"
    const val COMMENT_LIST_URI = "QmShop://app/CommentListFragment"


    /**
     * Entry point for id-based jumps. The base implementation runs first, then the when picks the
     * page. An id that matches no branch falls through with no action, as do 5 and 7 through their
     * empty branches. Every branch passes jumpSelf as true, so each launch carries
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context starting an activity is not
     * an Activity.
     */
    override fun jumpInQmQm(context: Context, pageId: String, bundle: Bundle?) {
        super.jumpInQmQm(context, pageId, bundle)
        when(pageId) {
            MAIN_PAGE_ID -> openMain(context, bundle, jumpSelf = true)
            LOGIN_PAGE_ID -> openLogin(context, bundle, jumpSelf = true)
            // A bare true works only where jumpSelf is the third parameter. Where the third
            // parameter is requestCode, a Boolean would not compile there, so those branches name
            // jumpSelf.
            ORDER_SUBMIT_PAGE_ID -> openOrderSubmit(context, bundle, true)
            ADDRESS_ADD_PAGE_ID -> openAddAddress(context, bundle, jumpSelf = true)
            ORDER_DETAIL_PAGE_ID -> openOrderDetail(context,bundle, jumpSelf = true)
            // No bundle is forwarded here. openOrderCenter builds its own bundle, and because no
            // index is passed, param_index is 0.
            ORDER_CENTER_PAGE_ID -> openOrderCenter(context, jumpSelf = true)
            QM_BAG_PAGE_ID -> {}
            PRODUCT_PAGE_ID -> openProductDetail(context, bundle, jumpSelf = true)
            HOME_PAGE_ID ->  {}
            SEARCH_PAGE_ID -> openSearch(context, bundle, jumpSelf = true)
            ADDRESS_WAYS_PAGE_ID -> openAddAddressWays(context, bundle, jumpSelf = true)
            ADDRESS_AI_PAGE_ID -> openAddAddressAi(context, bundle, jumpSelf = true)
            EDIT_ADDRESS_PAGE_ID -> openEditAddress(context, bundle, jumpSelf = true)
            RETURN_LIST_PAGE_ID -> openReturnList(context, bundle, true)
            RETURN_APPLY_PAGE_ID -> openReturnApply(context, bundle, true)
            BAG_PAGE_ID -> openQmBag(context, bundle, true)
            LOGISTICS_PAGE_ID -> openLogistics(context, bundle, jumpSelf = true)
            LOGISTICS_COMMON_PAGE_ID -> openLogisticsCommon(context, bundle, jumpSelf = true)
            NOTICE_PAGE_ID -> openNotice(context, bundle, jumpSelf = true)
            PDD_PRO_DETAIL_PAGE_ID -> openPddProDetail(context, bundle, true)
            TBK_PRO_DETAIL_PAGE_ID -> openTbkProDetail(context, bundle, true)
            PDD_RECOMMEND_PAGE_ID -> openPddRecommend(context, bundle, jumpSelf = true)
            TB_RECOMMEND_PAGE_ID -> openTbRecommend(context, bundle, jumpSelf = true)
            JD_RECOMMEND_PAGE_ID -> openJdRecommend(context, bundle, jumpSelf = true)
            JD_PRO_DETAIL_PAGE_ID -> openJdProDetail(context, bundle, true)
            SIGN_PAGE_ID -> openSign(context, bundle, jumpSelf = true)
            COUPON_LIST_PAGE_ID -> openCouponList(context, bundle, jumpSelf = true)
            MY_SCORE_PAGE_ID -> openMyScore(context, bundle, jumpSelf = true)
            MY_SCORE_ALT_PAGE_ID -> openMyScore(context, bundle, jumpSelf = true)
            JD_COUPON_PAGE_ID -> openJdCoupon(context, bundle, jumpSelf = true)
            TB_COUPON_PAGE_ID -> openTbCoupon(context, bundle, jumpSelf = true)
            PDD_COUPON_PAGE_ID -> openPddCoupon(context, bundle, jumpSelf = true)
            ORDER_DETAIL_MERGE_PAGE_ID -> openOrderDetailMerge(context, bundle, jumpSelf = true)
            // The mini program jump gets the app id from UmConfigHolder's config, or null when
            // getConfig() returns null. It also gets the "originalID" and "path" strings from the
            // bundle; a null bundle makes both null.
            THIRD_PARTY_PAGE_ID -> MiniProgramJumper.jump(
                UmConfigHolder.getConfig()?.getAppId(),
                context,
                bundle?.getString("originalID"),
                bundle?.getString("path")
            )
            COMMENT_LIST_PAGE_ID -> openCommentList(context, bundle, jumpSelf = true)
        }
    }


    @JvmOverloads
    fun openMain(context: Context, bundle: Bundle? = null, loginInListener: LoginInListener? = null,
                jumpSelf: Boolean = false) {
        // jumpSelf selects FLAG_ACTIVITY_NEW_TASK; otherwise -1 is passed as the flag argument.
        // This same expression recurs in every open method below.
        UIRouter.getInstance().openUri(context,
            if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            MAIN_URI, bundle).also{
            if(loginInListener != null) {
                AppHolder.loginListeners().add(loginInListener)
            }
        }
    }




    /**
     * Works like openMain but opens the login page. The sign, coupon-list and score methods call
     * it with their own callback when the user is not logged in, and they always pass jumpSelf as
     * true.
     */
    @JvmOverloads
    fun openLogin(context: Context, bundle: Bundle? = null, loginInListener: LoginInListener? = null,
        jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            LOGIN_URI, bundle).also {
                if(loginInListener != null) {
                    AppHolder.loginListeners().add(loginInListener)
                }
        }
    }


    @JvmOverloads
    fun openOrderSubmit(context: Context, bundle: Bundle? = null, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            ORDER_SUBMIT_URI, bundle)
    }

    /**
     * requestCode defaults to -1 and is the last argument to openUri. openUri takes the flag
     * second and the URI third.
     */
    @JvmOverloads
    fun openAddAddress(context: Context, bundle: Bundle? = null, requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            ADDRESS_ADD_URI, bundle, requestCode)
    }


    @JvmOverloads
    fun openOrderDetail(context: Context, bundle: Bundle? = null, requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            ORDER_DETAIL_URI, bundle, requestCode)
    }


    /**
     * Takes a tab index instead of a bundle and stores it in a fresh Bundle under "param_index". A
     * null index becomes 0, so openOrderCenter(ctx, 2) stores 2 and openOrderCenter(ctx) stores 0.
     */
    @JvmOverloads
    fun openOrderCenter(context: Context, index: Int? = null,
                        requestCode: Int? = -1, jumpSelf: Boolean = false) {
        val bundle = Bundle()
        bundle.putInt("param_index", index ?: 0)
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            ORDER_CENTER_URI, bundle, requestCode)
    }

    @JvmOverloads
    fun openProductDetail(context: Context, bundle: Bundle? = null,
                          requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            PRODUCT_URI, bundle, requestCode)
    }

    @JvmOverloads
    fun openSearch(context: Context, bundle: Bundle? = null,
                          requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            SEARCH_URI, bundle, requestCode)
    }


    @JvmOverloads
    fun openAddAddressWays(context: Context, bundle: Bundle? = null,
                       requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            ADDRESS_WAYS_URI, bundle, requestCode)
    }

    @JvmOverloads
    fun openAddAddressAi(context: Context, bundle: Bundle? = null,
                           requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            ADDRESS_AI_URI, bundle, requestCode)
    }

    @JvmOverloads
    fun openAddressSelect(context: Context, bundle: Bundle? = null,
                         requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            ADDRESS_SELECT_URI, bundle, requestCode)
    }

    @JvmOverloads
    fun openEditAddress(context: Context, bundle: Bundle? = null,
                          requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            EDIT_ADDRESS_URI, bundle, requestCode)
    }

    /**
     * Fragment routes go through openUriFragment, which takes context, URI, bundle, then flag.
     * This order differs from openUri's, so keep it when copying a method from one kind to the
     * other.
     */
    @JvmOverloads
    fun openReturnList(context: Context, bundle: Bundle? = null, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUriFragment(context,RETURN_LIST_URI,bundle,
            if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1)
    }

    @JvmOverloads
    fun openReturnApply(context: Context, bundle: Bundle? = null, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUriFragment(context,RETURN_APPLY_URI,bundle,
            if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1)
    }

    @JvmOverloads
    fun openQmBag(context: Context, bundle: Bundle? = null, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUriFragment(context,BAG_URI,bundle,
            if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1)
    }

    @JvmOverloads
    fun openLogistics(context: Context, bundle: Bundle? = null,
                          requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            LOGISTICS_URI, bundle, requestCode)
    }

    @JvmOverloads
    fun openLogisticsCommon(context: Context, bundle: Bundle? = null,
                      requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            LOGISTICS_COMMON_URI, bundle, requestCode)
    }

    /**
     * Nullable-context form: when context is null the let block is skipped, and nothing opens and
     * nothing throws. Every method here that takes a Context? uses this same guard.
     */
    @JvmOverloads
    fun openNotice(context: Context?, bundle: Bundle? = null,
                          requestCode: Int? = -1, jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(it, NOTICE_URI, bundle,
                if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1) }
    }



    /**
     * The PDD and Tbk detail methods take a non-null context, so unlike openJdProDetail they have
     * no null guard.
     */
    @JvmOverloads
    fun openPddProDetail(context: Context, bundle: Bundle? = null,
                           jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUriFragment(
            context, PDD_PRO_DETAIL_URI, bundle,
            if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
        )
    }

    @JvmOverloads
    fun openTbkProDetail(context: Context, bundle: Bundle? = null,
                         jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUriFragment(
            context, TBK_PRO_DETAIL_URI, bundle,
            if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
        )
    }

    @JvmOverloads
    fun openPddRecommend(context: Context?, bundle: Bundle? = null,
                         requestCode: Int? = -1, jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(
                it, PDD_RECOMMEND_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
            ) }
    }


    @JvmOverloads
    fun openTbRecommend(context: Context?, bundle: Bundle? = null,
                         requestCode: Int? = -1, jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(
                it, TB_RECOMMEND_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
            ) }
    }

    @JvmOverloads
    fun openJdRecommend(context: Context?, bundle: Bundle? = null,
                        requestCode: Int? = -1, jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(
                it, JD_RECOMMEND_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
            ) }
    }


    @JvmOverloads
    fun openJdProDetail(context: Context?, bundle: Bundle? = null,
                         jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(
                it, JD_PRO_DETAIL_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
            ) }
    }



    /**
     * Login-gated page. When UserInfo.isLogin() is true, the sign fragment opens directly.
     * Otherwise openLogin is called with the same bundle and jumpSelf forced to true, plus a
     * SignLoginCallback built from the context, the bundle and the caller's own jumpSelf;
     * openLogin adds that callback to AppHolder.loginListeners(). If the context is null, neither
     * path runs.
     */
    @JvmOverloads
    fun openSign(context: Context?, bundle: Bundle? = null,
                        requestCode: Int? = -1, jumpSelf: Boolean = false) {
        if(UserInfo.isLogin()) {
            context?.let {
                UIRouter.getInstance().openUriFragment(
                    it, SIGN_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
                ) }
        } else {
            context?.let { openLogin(it, bundle,
                SignLoginCallback(it, bundle, jumpSelf), true) }
        }
    }

    /**
     * Uses the same login gate as openSign, with a CouponListLoginCallback as the listener handed
     * to openLogin.
     */
    @JvmOverloads
    fun openCouponList(context: Context?, bundle: Bundle? = null,
                   requestCode: Int? = -1, jumpSelf: Boolean = false) {
        if(UserInfo.isLogin()) {
            context?.let {
                UIRouter.getInstance().openUriFragment(
                    it, COUPON_LIST_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
                ) }
        } else {
            context?.let { openLogin(it, bundle,
                CouponListLoginCallback(it, bundle, jumpSelf), true) }
        }
    }


    /**
     * Uses the same login gate again, with a ScoreLoginCallback. Page ids 28 and 29 both end up
     * here.
     */
    @JvmOverloads
    fun openMyScore(context: Context?, bundle: Bundle? = null,
                       requestCode: Int? = -1, jumpSelf: Boolean = false) {
        if(UserInfo.isLogin()) {
            context?.let {
                UIRouter.getInstance().openUriFragment(
                    it, MY_SCORE_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
                ) }
        } else {
            context?.let { openLogin(it, bundle,
                ScoreLoginCallback(it, bundle, jumpSelf), true) }
        }
    }

    /**
     * Settings opens as a fragment route with no login check, unlike the gated pages above.
     */
    @JvmOverloads
    fun openSetting(context: Context?, bundle: Bundle? = null,
                       requestCode: Int? = -1, jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(
                it, SETTING_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
            ) }
    }

    @JvmOverloads
    fun openJdCoupon(context: Context?, bundle: Bundle? = null,
                        requestCode: Int? = -1, jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(
                it, JD_COUPON_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
            ) }
    }

    @JvmOverloads
    fun openTbCoupon(context: Context?, bundle: Bundle? = null,
                         requestCode: Int? = -1, jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(
                it, TB_COUPON_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
            ) }
    }

    @JvmOverloads
    fun openPddCoupon(context: Context?, bundle: Bundle? = null,
                         requestCode: Int? = -1, jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(
                it, PDD_COUPON_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
            ) }
    }

    /**
     * The merged order detail is an activity route and forwards requestCode, like openOrderDetail.
     */
    @JvmOverloads
    fun openOrderDetailMerge(context: Context, bundle: Bundle? = null,
                      requestCode: Int? = -1, jumpSelf: Boolean = false) {
        UIRouter.getInstance().openUri(context,if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1,
            ORDER_DETAIL_MERGE_URI, bundle, requestCode)
    }


    /**
     * The comment list opens as a fragment route behind the null-context guard.
     */
    @JvmOverloads
    fun openCommentList(context: Context?, bundle: Bundle? = null,
                                      requestCode: Int? = -1, jumpSelf: Boolean = false) {
        context?.let {
            UIRouter.getInstance().openUriFragment(
                it, COMMENT_LIST_URI, bundle, if(jumpSelf) Intent.FLAG_ACTIVITY_NEW_TASK else -1
            ) }
    }



    /**
     * Shows a four-item list dialog, and the index of the tapped item selects the action, so the
     * order of the items array must match the when branches. Items 0 and 1 share the image to
     * WeChat or QQ through ShareAction. Items 2 and 3 send the image URL to another app by deep
     * link, or open a web page when that app is not found. Each branch logs its own MobclickAgent
     * event after its action.
     */
    fun showShareDialog(
        ac: Activity,
        imageUrl: String? = "",
        defaultImg: Int
    ) {
        // url is a var captured by the click lambda, so an https rewrite made in one branch
        // remains for as long as this dialog's listener lives.
        var url = imageUrl
        val builder = AlertDialog.Builder(ac)
        builder.setTitle("请选择识别方式")
        val items =
            arrayOf("分享给微信好友", "分享给qq好友", "使用识图助手APP图片描述", "使用识图助手APP文字识别")
        builder.setItems(
            items
        ) { dialog, which ->

            when (which) {

                0 -> {
                    if (url?.contains("https") == false) {
                        url = url?.replace("http", "https")
                    }
                    // Builds the share image from the URL, with the defaultImg resource as its
                    // thumbnail.
                    val umImage = UMImage(ac, url)
                    umImage.setThumb(UMImage(ac, defaultImg))
                    umImage.setDescription("pic")
                    umImage.compressStyle = UMImage.CompressStyle.SCALE
                    umImage.compressStyle = UMImage.CompressStyle.QUALITY
                    ShareAction(ac).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umImage).share()
                    // The analytics event is logged right after share() is called.
                    MobclickAgent.onEvent(ac, "11001")
                }
                1 -> {
                    if (url?.contains("https") == false) {
                        url = url?.replace("http", "https")
                    }
                    val umImage = UMImage(ac, url)
                    umImage.setThumb(UMImage(ac, defaultImg))
                    // The QQ share attaches a text along with the image. It does not set the
                    // description or compress style used in the WeChat branch.
                    ShareAction(ac).setPlatform(SHARE_MEDIA.QQ).withText("hello")
                        .withMedia(umImage).share()
                    MobclickAgent.onEvent(ac, "11002")
                }
                // The description and text-recognition branches differ only in img_type and the
                // event id.
                2 -> {
                    try {
                        // The deep link is used only when AppUtils.isApplicationAvilible reports
                        // the package as present; otherwise a web page is opened.
                        if (AppUtils.isApplicationAvilible("cn.com.bemyeyes")) {
                            // content is a query-style string containing & and =, so it passes
                            // through UriUtils.encodeTwice before going into the json value.
                            // Unencoded, those characters would break the outer URI's query into
                            // separate parameters.
                            val content =
                                "img_source_path=" + url + "&img_type=图片描述&img_source_type=img_source_net"
                            val uri = Uri.parse(
                                "qm-qmt://qmt.example/register_business/qmt?json={\"appId\":\"2\"" +
                                        ",\"pageId\":\"4\",\"dynamic_params\":\"" + UriUtils.encodeTwice(
                                    content
                                ) + "\"}"
                            )
                            // ACTION_VIEW sends the URI to whatever activity handles its scheme.
                            // If none does, startActivity throws ActivityNotFoundException, which
                            // the catch below handles.
                            ac.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } else {
                            val uri = Uri.parse("https://www.site.example/about/qmt/index.html")
                            ac.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }
                    } catch (e: Exception) {
                        // Any exception from building the URI or starting the activity is printed
                        // and swallowed, so the analytics event below is still logged.
                        e.printStackTrace()
                    }
                    MobclickAgent.onEvent(ac, "11003")
                }
                3 -> {
                    try {
                        if (AppUtils.isApplicationAvilible("cn.com.bemyeyes")) {
                            val content =
                                "img_source_path=" + url + "&img_type=文字识别&img_source_type=img_source_net"
                            val uri = Uri.parse(
                                "qm-qmt://qmt.example/register_business/qmt?json={" +
                                        "\"appId\":\"2\"," +
                                        "\"pageId\":\"4\"," +
                                        "\"dynamic_params\":\"" + UriUtils.encodeTwice(content) + "\"}"
                            )
                            ac.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } else {
                            val uri = Uri.parse("https://www.site.example/about/qmt/index.html")
                            ac.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    MobclickAgent.onEvent(ac, "11004")
                }
            }
        }
        // show() builds and displays the dialog. ac must be a live Activity, because
        // AlertDialog.Builder uses it as the window context.
        builder.show()
    }



}
