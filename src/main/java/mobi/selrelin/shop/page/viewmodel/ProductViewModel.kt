/*
 * Drives the product detail screen. It fetches the product detail on an io thread, then on the
 * main thread flattens it into one mixed item list that a MultiTypeAdapter renders through binders
 * registered by class. That list holds the header, coupon, media, sales line, SKU list, count row,
 * comments, titles, and description text and images. init must run first: it reads the product id
 * from the intent, wires the click listeners and binders, and starts the fetch whose result feeds
 * refreshView. The selected SKU and quantity are shared state: binder callbacks update them, and
 * the price text, cart request and order bundle read them.
 */
package mobi.selrelin.shop.page.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMQQMini
import com.umeng.socialize.media.UMWeb
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mobi.selrelin.distribution.CellAudioItemViewBinder
import mobi.selrelin.distribution.CellCouponItemViewBinder
import mobi.selrelin.distribution.CellPDetailContentViewBinder
import mobi.selrelin.distribution.CellPDetailCountViewBinder
import mobi.selrelin.distribution.CellPDetailHeaderViewBinder
import mobi.selrelin.distribution.CellPDetailImagViewBinder
import mobi.selrelin.distribution.CellVideoItemViewBinder
import mobi.selrelin.distribution.bean.AudioData
import mobi.selrelin.distribution.bean.Coupon
import mobi.selrelin.distribution.bean.ImgItem
import mobi.selrelin.distribution.bean.Pro
import mobi.selrelin.distribution.bean.ProductDetailCountBean
import mobi.selrelin.distribution.bean.VideoData
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.BaseItemMultiClickListener
import mobi.selrelin.library.util.ListUtils
import app.util.ToastUtils
import mobi.selrelin.library.util.format.NumberUtils
import mobi.selrelin.library.view.QmLinearLayout
import mobi.selrelin.library.view.QmTextView
import mobi.selrelin.login.bean.User
import app.login.callback.LoginInListener
import app.util2.UserInfo
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ShopApi
import mobi.selrelin.shop.base.BaseActivityViewModel
import mobi.selrelin.shop.bean.AttrBean
import mobi.selrelin.shop.bean.CellTitleBean
import mobi.selrelin.shop.bean.CommentBean
import mobi.selrelin.shop.bean.CommentNet
import mobi.selrelin.shop.bean.ProductDetailBean
import mobi.selrelin.shop.bean.ProductDetailDescBean
import mobi.selrelin.shop.bean.QmResponseBean
import mobi.selrelin.shop.bean.SkuBeanList
import l.a.j.storage.AppDatabaseHolder
import mobi.selrelin.shop.entity.Product
import db.entity.ProductUserKey
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.item.CellCommentItemViewBinder
import mobi.selrelin.shop.item.CellPDetailAttriSelectViewBinder
import mobi.selrelin.shop.item.CellPDetailAttriViewBinder
import mobi.selrelin.shop.item.CellPDetailDescViewBinder
import mobi.selrelin.shop.item.CellTitleViewBinder
import mobi.selrelin.shop.page.QmProductActivity
import mobi.selrelin.shop.repository.ProductRepository
import mobi.selrelin.shop.router.ContactUtils
import app.router.RouterUtils
import okhttp3.RequestBody
import org.jsoup.Jsoup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductViewModel(activity: QmProductActivity?) : BaseActivityViewModel<QmProductActivity>(activity),
    LoginInListener {

    /**
     * The single adapter for the screen's list. init registers every binder on it before the fetch
     * starts, and refreshView later hands it the built item list.
     */
    private var adapter = MultiTypeAdapter()
    /**
     * Taken from the "pro_id" intent extra, or empty when that extra is absent. It is sent in the
     * detail and comment requests, and it goes into the share addresses and the comment list
     * arguments.
     */
    private var productId: String? = ""
    /**
     * Set only when the intent carries "product_number". Its id keys the local collection row, and
     * 0 is used when it is null.
     */
    private var productResult: Product? = null
    /**
     * Stays null until the detail request succeeds. refreshView and refreshPriceView dereference
     * it with !!, so they rely on it being set first.
     */
    private var productDetail: ProductDetailBean? = null

    /**
     * 是否已收藏
     */
    private var collected = false
    /**
     * refreshView only appends to this list. The same list object is then assigned as the
     * adapter's items.
     */
    private var items: MutableList<Any> = ArrayList()

    /**
     * 选中的SKU
     */
    private var selectedSku: SkuBeanList? = null

    /**
     * 选中的数量
     */
    private var productCount = 1

    /**
     * Page number sent with the comment request, which asks for 20 comments per page. It starts at
     * 1.
     */
    private var commentPageIndex = 1
    private var commentNet: CommentNet? = null

    companion object {
        /**
         * Request code that onActivityResult checks to decide whether to launch the external
         * launcher activity.
         */
        private const val SHOW_CAAS_REQUEST_CODE = 5
        const val TAG = "qmd_detail"
        /**
         * The title row with exactly this text is both the visible entry label and the value the
         * CellTitleBean click handler compares against to open the comment list. Changing it
         * changes both at once.
         */
        const val COMMENT_ENTER_DESC = "点击查看评论"
        const val COMMENTS_SHOW_COUNT = 2
    }

    /**
     * 刷新价格视图
     */
    private fun refreshPriceView() {
        // Any exception while parsing the price strings is caught and printed, which leaves the
        // button text as it was.
        try {
            val tvBuyNow = activity?.findViewById<TextView>(R.id.qmtv_buy_now)
            if (tvBuyNow != null) {
                var newText: String? = null
                // With no selected SKU, newText stays null and the button text is cleared.
                // Example: price 100, single_coupon 10, min_pay 50 and count 2 give (100−10)×2 =
                // 180 shown after "券后￥". A price of 40 with min_pay 50 skips the coupon and shows
                // "￥" with 40×2 = 80.
                selectedSku?.let { it ->
                    //只有设置优惠券 才有优惠券价
                    if (!TextUtils.isEmpty(productDetail!!.pro.single_coupon) && productDetail!!.pro.single_coupon?.toFloat() != 0f && ((it.price?.toFloat() ?: 0f) >= (productDetail!!.pro.min_pay?.toFloat()
                            ?: 0f))
                    ) {
                        // The coupon is taken off once per unit, so the discount scales with
                        // productCount.
                        newText = "立即购买\n " +
                                "券后￥" + NumberUtils.formatPrice(
                            ((it.price.toFloat() - (productDetail!!.pro.single_coupon?.toFloat()
                                ?: 0f)) * productCount).toString()
                        )
                    } else {
                        newText = "立即购买\n " +
                                "￥" + NumberUtils.formatPrice((it.price.toFloat() * productCount).toString()) + " "
                    }
                }
                // The button always shows the total for the current quantity. It is recomputed
                // whenever the SKU or count binder reports a change.
                tvBuyNow.text = newText
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新列表数据
     */
    private fun refreshView() {
        // The activity title follows the product name, and is null when the detail has no product.
        activity!!.title = productDetail?.pro?.name
        // The Pro header row always comes first. A coupon row follows only when single_coupon
        // parses to a value above zero, and its text carries min_pay as the spend threshold.
        productDetail?.pro?.let { pro ->
            items.add(pro)
            if (!TextUtils.isEmpty(pro.single_coupon)) {
                if ((pro.single_coupon?.toFloat() ?: 0f) > 0) {
                    items.add(
                        Coupon(
                            "商品优惠券",
                            pro.single_coupon.toString(),
                            "当天有效",
                            null,
                            "满￥" + pro.min_pay + "可用"
                        )
                    )
                }
            }
        }
        // Video and audio rows are added only for non-empty addresses. Their binders are lifecycle
        // observers registered in init.
        if (!productDetail?.pro?.video.isNullOrEmpty()) {
            items.add(VideoData(productDetail?.pro?.video ?: ""))
        }
        if (!productDetail?.pro?.audio.isNullOrEmpty()) {
            items.add(AudioData(productDetail?.pro?.audio ?: ""))
        }
        // The sales line is the sold volume directly followed by the company value, concatenated
        // as strings.
        items.add(
            ProductDetailDescBean(
                "已售" + productDetail?.pro?.volume + productDetail?.pro?.company
            )
        )
        //sku
        if (!ListUtils.isEmpty(productDetail?.skuBeanList)) {
            //把pro赋值到sku
            productDetail!!.skuBeanList.forEach { it.pro = productDetail!!.pro }
            // The whole SKU list goes in as one item, and the List delegate renders it. Each SKU
            // first receives the shared Pro reference, so the selector binder can reach product
            // fields.
            items.add(productDetail!!.skuBeanList)
            //默认第一个sku
            selectedSku = productDetail!!.skuBeanList[0]
        }
        // Count row. Its binder callback writes productCount and refreshes the price.
        items.add(ProductDetailCountBean())
        //评论
        if (!productDetail?.customcomment.isNullOrEmpty()) {
            // When the full comments list also has entries, the last custom comment is marked with
            // setShowAll(true). Its binder reports clicks that init maps to the comment list
            // screen.
            if (!productDetail?.comments.isNullOrEmpty()) {
                productDetail!!.customcomment[productDetail!!.customcomment.size - 1].setShowAll(
                    true
                )
            }
            // Custom comments with an empty size get the first SKU's name, but only when attrList
            // has entries.
            productDetail!!.customcomment.forEach {
                if (TextUtils.isEmpty(it.getSize())) {
                    //无sku字段 取第一个填充
                    if (!productDetail?.attrList.isNullOrEmpty()) {
                        it.setSize(productDetail!!.skuBeanList[0].name)
                    }
                }
            }
            items.add(CellTitleBean("评论"))
            items.addAll(productDetail!!.customcomment)

        } else {
            // With no custom comments, only an entry title row is shown, and only if full comments
            // exist. A click on it opens the comment list through the title binder.
            if (!ListUtils.isEmpty(productDetail?.comments)) {
                items.add(CellTitleBean(COMMENT_ENTER_DESC))
            }
        }
        items.add(CellTitleBean("商品详情"))
        //富文本
        val html = productDetail?.pro?.content ?: ""
        // Only <p> elements are read, so content outside paragraphs is not shown.
        val paragraphs = Jsoup.parse(html).select("p")
        val stringBuffer = StringBuffer("")
        // Text paragraphs are trimmed and gathered one per line, and the buffer is flushed as one
        // String row whenever an image paragraph appears. Example: p"A", p"B", p<img>, p"C" become
        // "A\nB\n", ImgItem, "C\n".
        paragraphs.forEach {
            val imgElements = it.select("img")
            if (imgElements != null && imgElements.size > 0) {
                if (stringBuffer.toString().isNotEmpty()) {
                    items.add(stringBuffer.toString())
                    stringBuffer.delete(0, stringBuffer.length)
                }
                // Only the src that Jsoup's attr returns for the paragraph's img selection is
                // kept, which is the first image that has one. Other images in the same paragraph
                // are dropped.
                items.add(ImgItem(it.select("img").attr("src")))
            } else if (it.hasText()) {
                val currentText = it.text()
                if (currentText.isNotEmpty()) {
                    stringBuffer.append("${currentText.trim()}\n")
                }
            }

        }
        // Flushes text left after the last image, so trailing paragraphs are not lost.
        if (stringBuffer.isNotEmpty()) {
            items.add(stringBuffer.toString())
        }
        adapter.items = items
        // A full data-set refresh, because the list is rebuilt in one pass rather than changed
        // item by item.
        adapter.notifyDataSetChanged()
    }

    /**
     * Shares the product's web page to the given platform. The title serves as both title and
     * description, with umImage as the thumbnail.
     */
    fun shareUMWeb(
        title: String,
        umImage: UMImage,
        media: SHARE_MEDIA
    ) {
        val web = UMWeb("https://shop.example/store/detail.html?id=$productId")
        web.setTitle(title)
        web.setThumb(umImage)
        web.setDescription(title)
        ShareAction(this.activity).withMedia(web).setPlatform(media).share()
    }

    /**
     * Intentionally empty. onProductLoaded calls it when a local product is found.
     */
    override fun initView() {
    }

    /**
     * 出现异常 页面无法展示，finish 退出
     */
    private fun showErrorView() {
        activity?.finish()
        ToastUtils.showMessage("网络错误")
    }

    /**
     * A missing local product shows a no-product toast and finishes the activity.
     * initCollectionView runs in either case.
     */
    private fun onProductLoaded(productResult: Product?) {
        if (productResult != null) initView() else {
            Toast.makeText(activity, R.string.no_product_tip, Toast.LENGTH_SHORT).show()
            activity!!.finish()
        }
        /********************* 收藏  */
        initCollectionView()
    }

    /**
     * Empty, so a login started from the add-to-cart button does not continue the add afterwards.
     */
    override fun onLoiginIn(user: User?) {
    }

    /**
     * Sends the cart add as multipart form fields. The size id is empty when no SKU is selected,
     * and pro_type is fixed to "addcart".
     */
    private fun addToShoppingCart() {
        val map = HashMap<String, RequestBody>()
        map["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        map["pid"] = RequestParamsUtil.generateRequestBodyForm(productDetail?.pro?.id ?: "")
        map["num"] = RequestParamsUtil.generateRequestBodyForm(productCount.toString())
        map["sizeid"] = RequestParamsUtil.generateRequestBodyForm(selectedSku?.cid ?: "")
        map["pro_type"] = RequestParamsUtil.generateRequestBodyForm("addcart")
        val appAPI = Net.createStoreApi(ShopApi::class.java)
        // The result arrives asynchronously. Each outcome, network failure included, ends in a
        // toast.
        appAPI?.addCart(map)!!.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.show(activity, "网络异常，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The body is first passed through unicodeToString, then parsed into the generic
                // status and info bean.
                val responseBean = GsonUtils.fromJson(
                    CatalogueFragmentViewModel.unicodeToString(response.body()),
                    QmResponseBean::class.java
                )
                // A status other than 1, including null or no bean (an empty body), counts as
                // failure and shows the server's info text, or a generic message when that is empty.
                if (responseBean?.getStatus()?.compareTo(1) == 0) {
                    ToastUtils.show(activity, "加入购物车成功")
                } else {
                    if (!responseBean?.getInfo().isNullOrEmpty()) {
                        ToastUtils.show(activity, responseBean.getInfo())
                    } else {
                        ToastUtils.show(activity, "网络错误，请重试")
                    }
                }
            }
        })
    }

    /**
     * Toggles the local favourite: a collected product has its ProductUserKey row deleted and gets
     * the empty star, otherwise a row is inserted and it gets the filled star. The key uses the
     * local product id, or 0 when none was loaded.
     */
    private fun changeCollectionStatus() {
        val collectProduct =
            activity!!.findViewById<ImageView>(R.id.collect_product)
        val userProductKey =
            ProductUserKey()
        userProductKey.setProductId(productResult?.getId() ?: 0)
        if (collected) {
            collectProduct.setImageResource(R.drawable.ic_star_border)
            AppDatabaseHolder.getInstance().productUserKeyDao().delete(userProductKey)
            collected = false
        } else {
            collectProduct.setImageResource(R.drawable.ic_star)
            AppDatabaseHolder.getInstance().productUserKeyDao().insert(userProductKey)
            collected = true
        }
    }

    /**
     * 会员限制购买
     */
    private fun checkLimitByAddCart() {
        // Asks the server whether this user may buy the product. addToShoppingCart runs only when
        // the response status is 1, so the add request always waits for this check.
        val map = HashMap<String, RequestBody>()
        map["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        map["pro_id"] = RequestParamsUtil.generateRequestBodyForm(productDetail?.pro?.id ?: "")
        val appAPI = Net.createStoreApi(ShopApi::class.java)
        appAPI?.checkLimit(map)!!.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                ToastUtils.show(activity, "网络错误，请重试")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Any parse exception is printed and shows no message to the user.
                try {
                    val responseModel = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        QmResponseBean::class.java
                    )

                    if (responseModel != null && responseModel.getStatus()?.compareTo(1) == 0) {
                        addToShoppingCart()
                    } else {
                        // A failed check shows the server's info text when present, or a generic
                        // retry message otherwise.
                        if (!responseModel.getInfo().isNullOrEmpty()) {
                            ToastUtils.show(activity, responseModel.getInfo())
                        } else {
                            ToastUtils.show(activity, "网络错误，请重试")
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        })
    }


    /**
     * Both contact helpers hand the activity to ContactUtils and keep no state here.
     */
    fun joinQmdQQGroup() {
        ContactUtils.joinShopQqGroup(activity)

    }

    fun launcherWXGroup() {
        ContactUtils.joinWechatGroups(activity)
    }

    /**
     * 显示分享对话框
     */
    fun share() {
        // Builds a list dialog whose item index selects the share target. The order of shareItems
        // must match the when branches below.
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("选择分享项")
        val shareItems = arrayOf(
            "分享给我的微信好友小程序",
            "分享给我的QQ好友小程序",
            "分享给微信好友网页",
            "分享到我的微信朋友圈",
            "分享给我的QQ好友",
            "分享到我的QQ空间"
        )
        val umTitle = productDetail?.pro?.name
        // The thumbnail address is photo_x followed directly by photo_d.
        val umImage = UMImage(activity, productDetail?.pro?.photo_x + productDetail?.pro?.photo_d)

        builder.setItems(shareItems) { _: DialogInterface?, which: Int ->
            when (which) {
                // Indexes 0 and 1 share a mini-program card. Its path carries both the product id
                // and the current user id.
                0 -> {
                    val weChatMiniWeb = UMMin("https://shop.example/store/detail.html?id=${productId}")
                    weChatMiniWeb.setTitle(umTitle)
                    weChatMiniWeb.setPath("pages/product/detail?productId=${productId}&user_id=${UserInfo.getUserId()}")
                    weChatMiniWeb.setUserName("YOUR_WECHAT_MINI_PROGRAM_ID")
                    weChatMiniWeb.setThumb(umImage)
                    ShareAction(this.activity).withMedia(weChatMiniWeb).setPlatform(SHARE_MEDIA.WEIXIN).share()
                }
                1 -> {
                    val qqMiniWeb = UMQQMini("https://shop.example/store/detail.html?id=${productId}")
                    qqMiniWeb.setTitle(umTitle)
                    qqMiniWeb.setPath("pages/product/detail?productId=${productId}&user_id=${UserInfo.getUserId()}")
                    qqMiniWeb.setMiniAppId("YOUR_QQ_MINI_APP_ID")
                    qqMiniWeb.setThumb(umImage)
                    qqMiniWeb.setDescription(umTitle)
                    ShareAction(this.activity).withMedia(qqMiniWeb).setPlatform(SHARE_MEDIA.QQ).share()
                }
                // Indexes 2 to 5 share the web page to one platform each, and do nothing when the
                // product name is null.
                2 -> {
                    if (umTitle != null) {
                        shareUMWeb(umTitle, umImage, SHARE_MEDIA.WEIXIN)
                    }
                }
                3 -> {
                    if (umTitle != null) {
                        shareUMWeb(umTitle, umImage, SHARE_MEDIA.WEIXIN_CIRCLE)
                    }
                }
                4 -> {
                    if (umTitle != null) {
                        shareUMWeb(umTitle, umImage, SHARE_MEDIA.QQ)
                    }
                }
                5 -> {
                    if (umTitle != null) {
                        shareUMWeb(umTitle, umImage, SHARE_MEDIA.QZONE)
                    }
                }
            }
        }
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1000 with RESULT_OK toggles the favourite state.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            changeCollectionStatus()
        } else if (requestCode == SHOW_CAAS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Looks up launcher activities in the one package named on the intent, then starts the
            // first match by explicit component with request code 1. A toast is shown when nothing
            // is installed.
            val packageManager = activity!!.packageManager
            val intentLauncher = Intent(Intent.ACTION_MAIN)
            intentLauncher.addCategory(Intent.CATEGORY_LAUNCHER)
            intentLauncher.setPackage("com.huawei.meetime")
            val resInfoList = packageManager.queryIntentActivities(intentLauncher, 0)
            if (resInfoList.size > 0) {
                val resolveInfo = resInfoList[0]
                val activityInfo = resolveInfo.activityInfo
                val cn = ComponentName(activityInfo.packageName, activityInfo.name)
                intentLauncher.component = cn
                activity!!.startActivityForResult(intentLauncher, 1)
            } else {
                Toast.makeText(activity, R.string.caas_noapp, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    override fun onClickEvent(viewId: Int) {
        // Most branches record an analytics event id before acting. The share branch only records
        // its event.
        when (viewId) {
            R.id.share -> {
                MobclickAgent.onEvent(
                    activity,
                    "10011"
                )
            }
            R.id.layout_evaluate -> ToastUtils.showTip(activity, "功能尚未开放")
            R.id.layout_favorites -> {
                MobclickAgent.onEvent(
                    activity,
                    "10010"
                )
                ToastUtils.showTip(activity, "功能尚未开放")
            }
            R.id.qmll_contact -> {
                MobclickAgent.onEvent(
                    activity,
                    "10012"
                )
                ContactUtils.openCustomerService(activity)
            }
            // Logged-in users go through the limit check and then the cart add. Otherwise login
            // opens with this ViewModel as listener, whose callback is empty.
            R.id.qmtv_add_bag -> {
                MobclickAgent.onEvent(
                    activity,
                    "10014"
                )
                /* *
                 * 校验登录，已登录时先做会员限购校验，通过后加入购物车
                 * */
                if (UserInfo.isLogin()) {
                    //加入购物车校验
                    checkLimitByAddCart()
                } else {
                    // The elvis return leaves onClickEvent when the activity is gone.
                    RouterUtils.openLogin(
                        activity ?: return,
                        null,
                        this
                    )
                }
            }
            R.id.qmll_group -> joinQmdQQGroup()
            // Opens the bag directly when logged in. Otherwise it opens it from the login
            // callback, captured with the same activity.
            R.id.qmll_bag -> {
                MobclickAgent.onEvent(
                    activity,
                    "10013"
                )
                val act = activity ?: return
                if (UserInfo.isLogin()) {
                    RouterUtils.openQmBag(
                        act
                    )
                } else {
                    RouterUtils.openLogin(
                        act,
                        null,
                        object : LoginInListener {
                            override fun onLoiginIn(user: User?) {
                                RouterUtils.openQmBag(act)
                            }
                        }
                    )

                }
            }
            // Going straight to order submission needs a login and non-empty user info. Failing
            // either one, login opens first.
            R.id.qmtv_buy_now -> {
                MobclickAgent.onEvent(
                    activity,
                    "10015"
                )
                /*
                校验登录
                 */
                //并且校验是否完善填写个人信息
                if (UserInfo.isLogin() && !TextUtils.isEmpty(
                        UserInfo.getUserInfo()
                    )
                ) {
                    val act = activity ?: return
                    val args = Bundle()
                    args.putString("productId", productDetail?.pro?.id)
                    args.putString("productCount", productCount.toString())
                    // The size is the selected SKU's cid when a SKU is selected. Otherwise it is
                    // the first SKU's cid, or empty when there are no SKUs.
                    args.putString(
                        "productSize",
                        if (selectedSku == null) productDetail?.skuBeanList?.getOrNull(0)?.cid ?: "" else selectedSku?.cid ?: ""
                    )
                    args.putString("typee", "1")
                    RouterUtils.openOrderSubmit(
                        act,
                        args
                    )
                } else {
                    // The after-login path builds a smaller bundle: it has no "typee" key and
                    // takes productSize from selectedSku only.
                    val act = activity ?: return
                    RouterUtils.openLogin(
                        act,
                        null,
                        object : LoginInListener {
                            override fun onLoiginIn(user: User?) {
                                val args = Bundle()
                                args.putString("productId", productDetail?.pro?.id)
                                args.putString("productCount", productCount.toString())
                                args.putString("productSize", selectedSku?.cid ?: "")
                                RouterUtils.openOrderSubmit(act, args)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * 获取评论
     */
    private fun getCommentList(): Observable<CommentNet?>? {
        // Wraps the comment request in an Observable that subscribes on an io thread.
        return Observable.create<CommentNet?> { emitter ->
            loadCommentList(this, emitter)
        }
            .subscribeOn(
                Schedulers.io()
            )
    }
    fun help() {
        val act = activity ?: return
        RouterUtils.jump2CommonWebView(act,"示例商城商品详情使用教程","https://shop.example/thread.html?tid=1494")
    }

    /**
     * Every outcome emits exactly one CommentNet and then completes. Network failures, unparseable
     * bodies and exceptions emit CommentNet(-1, null) instead of an error.
     */
    private fun loadCommentList(self: ProductViewModel, emitter: ObservableEmitter<CommentNet?>) {
        val map = HashMap<String, RequestBody>()
        map["pro_id"] = RequestParamsUtil.generateRequestBodyForm(self.productId)
        map["page"] = RequestParamsUtil.generateRequestBodyForm(self.commentPageIndex.toString())
        map["count"] = RequestParamsUtil.generateRequestBodyForm("20")
        val appAPI = Net.createStoreApi(ShopApi::class.java)
        appAPI.getComments(map).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                emitter.onNext(CommentNet(-1, null))
                emitter.onComplete()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val commentListInfo = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        CommentNet::class.java
                    )
                    if (commentListInfo != null) {

                        emitter.onNext(commentListInfo)
                        emitter.onComplete()
                    } else {
                        emitter.onNext(CommentNet(-1, null))
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onNext(CommentNet(-1, null))
                    emitter.onComplete()
                }
            }
        })
    }

    /**
     * 获取产品
     */
    private fun fetchProductDetail(): Observable<ProductDetailBean?>? {
        // Wraps the detail request in an Observable. subscribeOn(io) governs only the enqueue
        // call, and the Retrofit callback then emits.
        return Observable.create<ProductDetailBean?> { emitter ->
             loadProductDetail(this, emitter)
        }
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Emits the parsed bean only when its status is 1. Any other status emits an error carrying
     * the server's err text, and failures or exceptions emit an error with an empty message.
     */
    private fun loadProductDetail(self: ProductViewModel, emitter: ObservableEmitter<ProductDetailBean?>) {
        val map = HashMap<String, RequestBody>()
        map["pro_id"] = RequestParamsUtil.generateRequestBodyForm(self.productId)
        map["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        val appAPI = Net.createStoreApi(ShopApi::class.java)
        appAPI.getProductDetail(map).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                emitter.onError(Throwable(""))
                emitter.onComplete()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val responseModel = GsonUtils.fromJson(
                        CatalogueFragmentViewModel.unicodeToString(response.body()),
                        ProductDetailBean::class.java
                    )
                    if (responseModel != null && responseModel.status == 1) {
                        emitter.onNext(responseModel)
                        emitter.onComplete()
                    } else {
                        emitter.onError(Throwable(responseModel?.err ?: ""))
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onError(Throwable(""))
                    emitter.onComplete()
                }
            }
        })
    }

    /**
     * 加载详情成功回调
     */
    private fun onProductDetailLoaded(self: ProductViewModel, result: ProductDetailBean?) {
        // Runs on the main thread through observeOn in init, so refreshView can touch views.
        self.productDetail = result
        //调用刷新
        self.refreshView()
    }

    /**
     * 加载详情失败回调
     */
    private fun onProductDetailError(self: ProductViewModel, err: Throwable) {
        // The toast message is empty when the error came from a network failure or an exception.
        self.activity?.finish()
        ToastUtils.showMessage(err.message?:"")
    }

    /**
     * The Disposable returned by subscribe is not kept, as the CheckResult suppression allows.
     */
    @SuppressLint("CheckResult")
    fun init() {
        // Nothing is set up when the activity has no intent.
        val intent = activity!!.intent ?: return
        productId = intent.getStringExtra("pro_id") ?: ""
        // The local product lookup runs only when "product_number" is present. Its default is 1.
        if (intent.hasExtra("product_number")) {
            val productNumber = intent.getIntExtra("product_number", 1)
            productResult = ProductRepository().getProduct(productNumber)
            onProductLoaded(productResult)
        }

        /********************* 所有view添加点击事件  */
        activity?.findViewById<View>(R.id.qmtv_add_bag)?.setOnClickListener(activity)
        val qmtvAddBag =
            activity?.findViewById<View>(R.id.qmtv_add_bag) as QmTextView
        qmtvAddBag.setCustomLabel("将该商品加入我的购物车")

        activity?.findViewById<View>(R.id.qmtv_buy_now)?.setOnClickListener(activity)
        val qmtvNow =
            activity?.findViewById<View>(R.id.qmtv_buy_now) as QmTextView
        qmtvNow.setCustomLabel("进入提交订单界面，可在激活最右下角提交订单完成支付")

        activity?.findViewById<View>(R.id.layout_evaluate)?.setOnClickListener(activity)
        activity?.findViewById<View>(R.id.layout_favorites)?.setOnClickListener(activity)
        activity?.findViewById<View>(R.id.qmll_group)?.setOnClickListener(activity)
        val group =
            activity?.findViewById<View>(R.id.qmll_group) as QmLinearLayout
        group.setCustomLabel("进入QQ，进入示例商城无障碍购物群")

        activity?.findViewById<View>(R.id.qmll_contact)?.setOnClickListener(activity)
        val contact =
            activity?.findViewById<View>(R.id.qmll_contact) as QmLinearLayout
        contact.setCustomLabel("进入微信，和示例商城微信官方客服联系")

        activity?.findViewById<View>(R.id.qmll_bag)?.setOnClickListener(activity)
        val bag =
            activity?.findViewById<View>(R.id.qmll_bag) as QmLinearLayout
        bag.setCustomLabel("进入我的购物车界面")
        // The RecyclerView id comes from the login module's R class, and the list is laid out
        // vertically.
        activity?.findViewById<RecyclerView>(mobi.selrelin.login.R.id.mRecyclerView)?.adapter = adapter
        activity?.findViewById<RecyclerView>(mobi.selrelin.login.R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        // Binders are registered by item class, so each class added in refreshView needs a binder
        // here or the adapter has nothing to render it with.
        adapter.register(Pro::class.java, CellPDetailHeaderViewBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
            }
        }))
        val cellVideoItemViewBinder = CellVideoItemViewBinder(
            object : BaseItemMultiClickListener() {
                override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
                }
            }
        )
        // The video and audio binders observe the activity lifecycle, so they must be added as
        // observers as well as registered.
        activity?.lifecycle?.addObserver(cellVideoItemViewBinder)
        adapter.registerDelegate(VideoData::class.java, cellVideoItemViewBinder)
        val cellAudioItemViewBinder = CellAudioItemViewBinder(
            object : BaseItemMultiClickListener() {
                override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
                }
            }
        )
        activity?.lifecycle?.addObserver(cellAudioItemViewBinder)
        adapter.registerDelegate(AudioData::class.java, cellAudioItemViewBinder)
        // The count binder reports the new quantity, with 1 when the item is not a count bean. The
        // price text is then rebuilt.
        adapter.register(ProductDetailCountBean::class.java, CellPDetailCountViewBinder(object :
            BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
                val currentBean = item as? ProductDetailCountBean
                Log.i(TAG, "count = " + currentBean?.getCount())
                productCount = currentBean?.getCount() ?: 1
                refreshPriceView()
            }
        }))
        // Renders the plain String rows that refreshView builds from the description's text
        // paragraphs.
        adapter.register(String::class.java, CellPDetailContentViewBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
            }
        }))
        adapter.register(ImgItem::class.java, CellPDetailImagViewBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
            }
        }))
        adapter.registerDelegate(Coupon::class.java, CellCouponItemViewBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
            }
        }))
        adapter.register(AttrBean::class.java, CellPDetailAttriViewBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
            }
        }))
        adapter.register(ProductDetailDescBean::class.java, CellPDetailDescViewBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
            }
        }))
        // Registered for List, because refreshView adds the SKU list as one item. A click stores
        // the chosen SKU, or null when the item is not a SkuBeanList, and refreshes the price.
        adapter.registerDelegate(List::class.java, CellPDetailAttriSelectViewBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
                val currentBean = item as? SkuBeanList
                Log.i(TAG, currentBean?.name.toString())
                selectedSku = currentBean
                refreshPriceView()
            }
        }))

        adapter.registerDelegate(CommentBean::class.java, CellCommentItemViewBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
                // Only clicks reported with vType 50010 open the comment list for this product.
                if (vType == 50010) {
                    val args = Bundle()
                    args.putString("pro_id", productId)
                    RouterUtils.openCommentList(
                        activity,
                        args
                    )
                }
            }
        }))
        adapter.registerDelegate(CellTitleBean::class.java, CellTitleViewBinder(object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, item: Any?) {
                val currentBean = item as CellTitleBean
                // Only the entry title that matches COMMENT_ENTER_DESC opens the comment list. The
                // "评论" and "商品详情" titles do nothing.
                if (TextUtils.equals(COMMENT_ENTER_DESC, currentBean.getTitle())) {
                    val args = Bundle()
                    args.putString("pro_id", productId)
                    RouterUtils.openCommentList(
                        activity,
                        args
                    )
                }
            }
        }))
        val self = this
        // The fetch starts only after every binder is registered. Results are delivered on the
        // main thread, so refreshView and the error handler can update the UI.
        fetchProductDetail()
            ?.subscribeOn(
                Schedulers.io()
            )
            ?.observeOn(
                AndroidSchedulers.mainThread()
            )
            ?.subscribe(
                { result -> onProductDetailLoaded(self, result) },
                { err -> onProductDetailError(self, err) })
    }

    /**
     * 初始化收藏按钮
     */
    private fun initCollectionView() {
        val collectProduct =
            activity!!.findViewById<ImageView>(R.id.collect_product)
    }
}
