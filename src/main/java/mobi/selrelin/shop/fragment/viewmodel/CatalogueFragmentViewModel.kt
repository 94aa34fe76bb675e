/*
 * Drives a catalogue screen with a list of categories and a second list showing the products of
 * the selected category, both loaded from the store API with RxJava. initView binds the views and
 * the load-more footer, then initCatalogueType wires both adapters and calls initData, which
 * fetches the category list and the first category's first page in one chain. Tapping a category
 * goes through initCatalogueProduct, which shows products from the per-category cache in mData or
 * fetches page 1. Load-more appends further pages using the page index kept on each category.
 * mCurrentCategory and mDisposable are shared by these paths: the first says which list is shown,
 * the second holds the latest initial or category request so it can be cancelled.
 */
package mobi.selrelin.shop.fragment.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import mobi.selrelin.library.adapter.BaseItemMultiClickListener
import mobi.selrelin.library.util.ListUtils
import mobi.selrelin.library.adapter.MultiTypeAdapter
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.base.BaseFragmentViewModel
import mobi.selrelin.shop.bean.CategoryAllBean
import mobi.selrelin.shop.bean.CategoryBean
import mobi.selrelin.shop.bean.CategoryQm
import mobi.selrelin.shop.bean.ProductBean
import mobi.selrelin.shop.bean.ProductsListBean
import mobi.selrelin.shop.fragment.CatalogueFragment
import mobi.selrelin.shop.item.CellProductCategoryViewBinder
import mobi.selrelin.shop.item.CellProductViewBinder
import mobi.selrelin.shop.page.QmProductActivity
import l.a.j.storage.StatusDialog as StatusDialogUtil
import okhttp3.RequestBody

/**
 * Implements CurrentCategoryListener so the category row binder can ask which category is
 * selected.
 */
class CatalogueFragmentViewModel(fragment: CatalogueFragment?):BaseFragmentViewModel<CatalogueFragment?>(fragment),CellProductCategoryViewBinder.CurrentCategoryListener {

    /**
     * Set through setFirstPosition and handed to initCatalogueType when initView runs.
     */
    private var firstPosition: Int = 0

    private var typeRecyclerView: RecyclerView? = null
    private var productRecyclerView: RecyclerView? = null
    /**
     * Message panel shown in place of the product list when a category has no products or its
     * request fails; its remindView child carries the text.
     */
    private var noProductView: LinearLayout? = null
    /**
     * Screen-level message used when the initial load fails; showContentView hides it again.
     */
    private var mRootRemindView: TextView? = null

    private var mRefreshLayoutProduct: RefreshLayout? = null
    /**
     * Only used to switch pull-to-refresh off for the category list.
     */
    private var mRefreshLayoutCatalogue: RefreshLayout? = null
    private var mCurrentCategory: CategoryBean? = null
    private val mProductAdapter = MultiTypeAdapter()
    private val mTypeAdapter = MultiTypeAdapter()
    /**
     * categoryList holds all categories from initData; categoryMap caches each category's loaded
     * products keyed by the CategoryBean, so switching back to a category reuses its list instead
     * of fetching it again.
     */
    private var mData = CategoryQm(ArrayList(), HashMap())
    private var mStatusDialog: StatusDialogUtil? = null
    /**
     * Latest subscription from initData or initCatalogueProduct; load-more subscriptions are not
     * stored here, so neither a category switch nor hiding cancels them.
     */
    private var mDisposable: Disposable?=null

    /**
     * Hides both message views, the product-area one and the screen-level one, whichever path led
     * to content.
     */
    private fun showContentView() {
        noProductView?.visibility = View.GONE
        mRootRemindView?.visibility = View.GONE
        productRecyclerView?.visibility = View.VISIBLE
    }

    private fun showEmptyView() {
        mRootRemindView?.visibility = View.VISIBLE
        mRootRemindView?.text = "暂无数据"
    }

    private fun showErrorView() {
        mRootRemindView?.visibility = View.VISIBLE
        mRootRemindView?.text = "网络错误"
    }

    /**
     * Affects only the product area, so the category list stays usable; both views must already be
     * bound by initView, or the !! throws.
     */
    private fun showProductListEmptyView() {
        noProductView!!.visibility = View.VISIBLE
        productRecyclerView!!.visibility = View.GONE
        noProductView?.findViewById<TextView>(R.id.remindView)?.text = "暂无数据"
    }

    private fun showProductListErrorView() {
        noProductView!!.visibility = View.VISIBLE
        productRecyclerView!!.visibility = View.GONE
        noProductView?.findViewById<TextView>(R.id.remindView)?.text = "网络错误"
    }

    /**
     * Builds a form request for one page of a category; every caller here numbers pages from 1 and
     * passes COUNT as the page size.
     */
    private fun getProductsObservable(pageIndex: String, pageCount: String, cid: String): Observable<String> {
        val maps = HashMap<String, RequestBody>()
        maps["page"] = RequestParamsUtil.generateRequestBodyForm(pageIndex)
        maps["count"] = RequestParamsUtil.generateRequestBodyForm(pageCount)
        maps["cid"] = RequestParamsUtil.generateRequestBodyForm(cid)
        return Net.createStoreApi(ApiService::class.java)
                .getCategoryProducts(maps)
    }

    companion object {
        /**
         * Page size for every product request; a page returning at least this many items is taken
         * to mean more may follow, which enables load-more.
         */
        const val COUNT = 20

        // Replaces every \uXXXX escape sequence in the text with its character
        @JvmStatic
        fun unicodeToString(str: String?): String {
            val pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))")
            val matcher = pattern.matcher(str)
            var ch: Char
            var result = str
            while (matcher.find()) {
                ch = matcher.group(2)!!.toInt(16).toChar()
                val group = matcher.group(1)
                // Each match replaces every copy of that escape in the whole result, so a repeated
                // escape is already gone by its later matches; the matcher keeps scanning the
                // original input, so find() is not disturbed.
                result = result!!.replace(group.toString(), ch.toString(), false)
            }
            return result ?: ""
        }
    }

    @SuppressLint("CheckResult")
    private fun initCatalogueProduct(category: CategoryBean?) {
        // A tap on a row whose entity is not a CategoryBean arrives here as null and shows the
        // product-area error.
        if (category == null) {
            showProductListErrorView()
            return
        }
        mCurrentCategory = category
        // A request still running for the category selected before would overwrite this one's list.
        mDisposable?.dispose()
        // A missing and an empty cache entry both lead to a fetch of page 1; an empty result is
        // never cached, so tapping that category again requests it again.
        if (mData.categoryMap!![category].isNullOrEmpty()) {
            getProductsObservable("1", COUNT.toString(), category.cate_id ?: "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        override fun onSubscribe(disposable: Disposable) {
                            mDisposable = disposable
                        }

                        override fun onNext(s: String) {
                            val productsListBean = GsonUtils.fromJson(unicodeToString(s), ProductsListBean::class.java)
                            if (productsListBean != null && !productsListBean.prolist.isNullOrEmpty()) {
                                mData.categoryMap!![category] = productsListBean.prolist
                                mProductAdapter.items = productsListBean.prolist
                                mProductAdapter.notifyDataSetChanged()
                                // Example: 20 returned items enable load-more, 13 disable it.
                                mRefreshLayoutProduct?.setEnableLoadMore(mProductAdapter.items.size >= COUNT)
                                showContentView()
                            } else {
                                showProductListEmptyView()
                            }
                        }

                        override fun onComplete() {}
                        override fun onError(t: Throwable) {
                            showProductListErrorView()
                        }
                    })
        } else {
            // The cached list is shown without any request, and whether more pages can load is
            // read from the category's hasMore rather than from the list size.
            mRefreshLayoutProduct?.setEnableLoadMore(category.hasMore)
            mProductAdapter.items = mData.categoryMap!![category]!!
            mProductAdapter.notifyDataSetChanged()
            showContentView()
        }
    }

    /**
     * The getter calls the API factory on every read, so each access yields a new request
     * observable.
     */
    private val allCatalog: Observable<String>
        get() {
            return Net.createStoreApi(ApiService::class.java).getAllCategories()
        }

    private fun initCatalogueType(position: Int) {
        // The binder receives this view model as its CurrentCategoryListener, through which it can
        // read currentCategory().
        mTypeAdapter.register(CategoryBean::class.java, CellProductCategoryViewBinder(this, object : BaseItemMultiClickListener() {
            override fun onBaseItemMultiClick(vType: Int, position: Int, entity: Any?) {
                val category = if (entity is CategoryBean) entity else null
                initCatalogueProduct(category)
                // Rebinds every category row after mCurrentCategory changed, so the rows can
                // reflect the new selection.
                mTypeAdapter.notifyDataSetChanged()
                // Point accessibility services at the first product of the new category
                productRecyclerView?.postDelayed({
                    // Child 0 is the topmost laid-out row when the delayed action runs; nothing is
                    // sent if the list has no children.
                    val view = productRecyclerView?.getChildAt(0)
                    view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                }, 200)
            }
        }))
        typeRecyclerView!!.layoutManager = LinearLayoutManager(fragment!!.context)
        typeRecyclerView!!.adapter = mTypeAdapter
        mProductAdapter.register(ProductBean::class.java, CellProductViewBinder(object : BaseItemMultiClickListener() {

            override fun onBaseItemMultiClick(vType: Int, position: Int, entity: Any?) {
                // The product id goes out as the "pro_id" extra; a non-ProductBean entity sends a
                // null id.
                val intent = Intent(fragment?.activity, QmProductActivity::class.java)
                val productBean = if (entity is ProductBean) entity else null
                intent.putExtra("pro_id", productBean?.id)
                fragment?.activity?.startActivity(intent)
            }
        }))
        // Both adapters are attached before initData runs, so its results can be shown as soon as
        // they arrive.
        productRecyclerView?.layoutManager = LinearLayoutManager(fragment!!.context)
        productRecyclerView?.adapter = mProductAdapter
        mStatusDialog = StatusDialogUtil(fragment?.context)
        // The dialog stays up until initData's onNext or onError dismisses it.
        mStatusDialog!!.showMessage("网络请求中")
        initData()
    }

    @SuppressLint("CheckResult")
    fun initData() {
        // Two requests in sequence, the category list and then page 1 of the first category's
        // products, chained with flatMap on an IO thread so only the product response reaches the
        // main thread.
        allCatalog
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { s: String ->
                    val bean = GsonUtils.fromJson(unicodeToString(s), CategoryAllBean::class.java)
                    // categoryList is set here, on the IO thread, before the product request
                    // starts; onNext reads it afterwards on the main thread.
                    mData.categoryList = bean.list
                    getProductsObservable("1", COUNT.toString(), bean?.list?.get(0)?.cate_id ?: "")
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(disposable: Disposable) {
                        mDisposable = disposable
                    }

                    override fun onNext(s: String) {
                        val productsListBean = GsonUtils.fromJson(unicodeToString(s), ProductsListBean::class.java)
                        // The dialog is dismissed only while the fragment is attached.
                        if (fragment?.isAdded == true) mStatusDialog?.dismiss()
                        // categoryList was already assigned in the step above. The categories are
                        // shown even when the first one has no products, so another can be picked.
                        if (!mData.categoryList.isNullOrEmpty()) {
                            mCurrentCategory = mData.categoryList!![0]
                            mTypeAdapter.items = mData.categoryList!!
                            mTypeAdapter.notifyDataSetChanged()
                        }
                        if (mData.categoryList.isNullOrEmpty() || productsListBean == null || productsListBean.prolist.isNullOrEmpty()) {
                            showProductListEmptyView()
                            return
                        }
                        // Caches the first page under the first category, the same one made
                        // current above.
                        mData.categoryMap!![mData.categoryList!![0]] = productsListBean.prolist
                        mProductAdapter.items = productsListBean.prolist
                        mProductAdapter.notifyDataSetChanged()
                        mRefreshLayoutProduct?.setEnableLoadMore(mProductAdapter.items.size >= COUNT)
                        showContentView()
                    }

                    override fun onComplete() {}
                    override fun onError(t: Throwable) {
                        if (fragment?.isAdded == true) mStatusDialog?.dismiss()
                        // A failure of either request shows the screen-level error rather than the
                        // product-area one, since onNext never filled the category list.
                        showErrorView()
                    }
                })
    }

    @SuppressLint("CheckResult")
    override fun initView(contentView: View) {
        typeRecyclerView = contentView.findViewById(R.id.recycler_catalogue_type)
        productRecyclerView = contentView.findViewById(R.id.recycler_catalogue_product)
        noProductView = contentView.findViewById(R.id.lv_no_product)
        mRootRemindView = contentView.findViewById(R.id.rootRemindView)

        mRefreshLayoutCatalogue = contentView.findViewById<View>(R.id.refreshLayout_type) as RefreshLayout?
        mRefreshLayoutCatalogue?.setEnableRefresh(false)

        mRefreshLayoutProduct = contentView.findViewById<View>(R.id.refreshLayout_product) as RefreshLayout?
        mRefreshLayoutProduct?.setEnableRefresh(false)
        // The product list only loads more at its bottom: pull-to-refresh is off and the classic
        // footer shows loading progress.
        mRefreshLayoutProduct?.setRefreshFooter(ClassicsFooter(fragment!!.context))
        mRefreshLayoutProduct?.setOnLoadMoreListener {
            // Captured so the response updates the category that asked, even if another is tapped
            // before it returns.
            val category = mCurrentCategory
            if (category != null) {
                // The page number lives on each category, so every category pages on its own. It
                // is advanced before the request is built, and set back when the request fails.
                category.pageIndex = category.pageIndex + 1
                // Example: a category on page 1 asks for page 2; 20 returned items keep load-more
                // on, 7 switch it off, and a failure sets its pageIndex back to 1.
                getProductsObservable(mCurrentCategory!!.pageIndex.toString(), COUNT.toString(), mCurrentCategory!!.cate_id
                        ?: "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ s: String ->
                            mRefreshLayoutProduct?.finishLoadMore()
                            val productsListBean = GsonUtils.fromJson(unicodeToString(s), ProductsListBean::class.java)
                            mRefreshLayoutProduct?.setEnableLoadMore(productsListBean?.prolist?.size!! >= COUNT)
                            if (productsListBean != null && !productsListBean.prolist.isNullOrEmpty()) {
                                // The adapter shows another category's list once that one was tapped meanwhile.
                                if (category === mCurrentCategory) (mProductAdapter.items as? MutableList)?.addAll(productsListBean.prolist)
                                // The adapter usually shows the cached list itself; append to the cache only when it is another list.
                                if (mData.categoryMap!![category] !== mProductAdapter.items) (mData.categoryMap!![category] as? MutableList)?.addAll(productsListBean.prolist)
                            }
                            // Runs whether or not items were appended; finishLoadMore has already
                            // stopped the footer.
                            mProductAdapter.notifyDataSetChanged()
                        }) { throwable: Throwable? ->
                            category.pageIndex = category.pageIndex - 1
                            mRefreshLayoutProduct?.finishLoadMore()
                        }
            }
        }
        // Runs last, so the views and the load-more listener are ready before any data request
        // starts.
        initCatalogueType(firstPosition)
    }

    /**
     * Hiding cancels only the request held in mDisposable; showing the fragment again starts
     * nothing here.
     */
    fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            if (mDisposable != null) {
                mDisposable!!.dispose()
            }
        }

    }

    /**
     * No-op overrides: results, permissions and click events are not handled by this view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

    }

    override fun onClickEvent(viewId: Int) {

    }

    /**
     * Looks at the product adapter only, so it says nothing about whether categories were loaded.
     */
    fun isEmpty() = ListUtils.isEmpty(mProductAdapter.items)

    /**
     * Takes effect only if called before initView, which reads firstPosition.
     */
    fun setFirstPosition(firstPosition: Int) {
        this.firstPosition = firstPosition
    }

    /**
     * Name of the selected category for the category binder; null before any category is current.
     */
    override fun currentCategory()= mCurrentCategory?.cate_name


}
