/*
 * Searches the shop's goods by the host activity's keyword and pages the results into a
 * RecyclerView. The host, reached as SearchViewListener, supplies the keyword. setUserVisibleHint
 * and the refresh and load-more listeners all go through doSearch, which records lastKeyword and
 * passes non-empty keywords to doSearchNet. doSearchNet posts keyword, cid, page and count as form
 * parts, and its callback merges the returned goods into listData. pageIndex is shared state:
 * callers set it before the request, and the callback reads it to choose between replacing and
 * appending rows.
 */
package mobi.selrelin.shop.search

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import app.router.StringUtils
import mobi.selrelin.distribution.BaseSearchFragment
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.bean.Goods
import mobi.selrelin.shop.item.CellSearchProductViewBinder
import mobi.selrelin.shop.page.QmProductActivity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Search of the shop's own goods: the product list call with the keyword part, COUNT a page,
 * rows of CellSearchProductViewBinder; a tap (10033) opens QmProductActivity.
 */
class ShopSearchFragment : BaseSearchFragment(), OnItemMultiClickListener {

    private val adapter = MultiTypeAdapter()
    private var pageIndex = 1
    private val listData = ArrayList<Any>()
    /**
     * Set by every doSearch call, even for an empty keyword; setUserVisibleHint compares against
     * it so becoming visible again does not repeat the same search.
     */
    private var lastKeyword: String? = ""
    private var refreshLayout: SmartRefreshLayout? = null

    companion object {
        private const val COUNT = 20
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search_of_shop, container, false)
        // Registers content_root with LoadSir so the base class's loading and empty states can
        // cover it; the reload callback given here does nothing.
        loadService = LoadSir.getDefault().register(view.findViewById<View>(R.id.content_root)) { }
        return view
    }

    override fun getInflaterId(): Int = R.layout.fragment_search_of_shop

    override fun initData() {
    }

    override fun loadData() {
    }

    override fun initView() {
        // A lambda rather than a value, so each refresh or load-more reads the host's current
        // keyword; a host that is not a SearchViewListener gives an empty keyword, which doSearch
        // ignores.
        val keyword = { (mActivity as? SearchViewListener)?.getKeyWord() ?: "" }
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout_goods)?.apply {
            setRefreshHeader(ClassicsHeader(mActivity))
            setRefreshFooter(ClassicsFooter(mActivity))
            setOnRefreshListener {
                // doSearch resets pageIndex only when it shows the loading view, so the refresh
                // path resets it here before searching.
                pageIndex = 1
                doSearch(keyword(), false)
            }
            setOnLoadMoreListener {
                // Advanced before the request so doSearchNet asks for the next page: after page 1
                // this sends page=2, and the callback appends instead of replacing.
                pageIndex++
                doSearch(keyword(), false)
            }
        }
        adapter.register(Goods::class.java, CellSearchProductViewBinder(this))
        val recycleView = findViewById<RecyclerView>(R.id.mRecycleView)
        recycleView.layoutManager = LinearLayoutManager(mActivity)
        recycleView.adapter = adapter
    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        if (actionType == 10033) {
            val activity = mActivity ?: return
            val intent = Intent(activity, QmProductActivity::class.java)
            intent.putExtra("pro_id", (ext as? Goods)?.id)
            activity.startActivity(intent)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Searches again only when the host's keyword differs from the last one searched.
        if (isVisibleToUser && !TextUtils.equals(lastKeyword, (mActivity as? SearchViewListener)?.getKeyWord())) {
            doSearch((mActivity as? SearchViewListener)?.getKeyWord() ?: "")
        }
    }

    override fun doSearch(keyword: String, showLoadingView: Boolean) {
        lastKeyword = keyword
        // lastKeyword is already recorded, so an empty keyword counts as the last one searched but
        // sends no request.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        // Only the loading-view path restarts from page 1; refresh and load-more pass false and
        // manage pageIndex themselves.
        if (showLoadingView) {
            pageIndex = 1
            showLoading()
        }
        doSearchNet(keyword)
    }

    override fun doSearchNet(keyword: String) {
        (mActivity as? SearchViewListener)?.hideKeyBoard()
        val map = HashMap<String, RequestBody>()
        map[RequestParamsUtil.PARAM_keyword] = RequestParamsUtil.generateRequestBodyForm(keyword)
        map["cid"] = RequestParamsUtil.generateRequestBodyForm("0")
        map["page"] = RequestParamsUtil.generateRequestBodyForm(pageIndex.toString())
        map["count"] = RequestParamsUtil.generateRequestBodyForm(COUNT.toString())
        Net.createStoreApi(ApiService::class.java).getProductList(map).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The reply can arrive after the fragment is detached; returning here keeps the
                // callback from touching views or the host then.
                if (!isAdded) {
                    return
                }
                // A null body, a missing pro array or unparsable JSON all end as null goods, which
                // are handled like an empty page.
                val goods = try {
                    val pro = JsonParser.parseString(StringUtils.unicodeToString(response.body())).asJsonObject.getAsJsonArray("pro")
                    GsonUtils.getDefaultGson().fromJson(pro, Array<Goods>::class.java)?.toList()
                } catch (e: Exception) {
                    null
                }
                // A full page keeps load-more on; page 1 replaces the rows, later pages append.
                refreshLayout?.setEnableLoadMore((goods?.size ?: 0) >= COUNT)
                // Worked example for the line above: 20 goods with COUNT 20 leave load-more on, 7
                // turn it off, and a failed parse counts as 0.
                if (pageIndex == 1) {
                    refreshLayout?.finishRefresh()
                    listData.clear()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                listData.addAll(goods ?: emptyList())
                adapter.items = listData
                adapter.notifyDataSetChanged()
                if (listData.isEmpty()) showEmptyView() else onDataLoaded()
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                if (!isAdded) {
                    return
                }
                // Both finish calls run because the failed request may have come from a refresh or
                // a load-more; pageIndex is left as the listener set it.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                hideLoadingView()
                // Rows already shown stay on screen after a failure; only an empty list switches
                // to the empty view.
                if (listData.isEmpty()) showEmptyView()
            }
        })
    }
}
