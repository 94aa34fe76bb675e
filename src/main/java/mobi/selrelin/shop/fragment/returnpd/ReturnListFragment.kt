/*
 * Fetches the current user's return list from the store API and shows each entry as a row in a
 * vertical list. initView attaches the shared adapter field to the RecyclerView and registers the
 * row binder for ReturnListItemBean. loadData sends the request asynchronously, and its callback
 * replaces that same adapter's items. initData does nothing.
 */
package mobi.selrelin.shop.fragment.returnpd

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.alrarix.fragment.QmBaseFragment
import app.util2.UserInfo
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.util.ListUtils
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.bean.ReturnListBean
import mobi.selrelin.shop.bean.ReturnListItemBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.item.CellRetrunListItemViewBinder
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/ReturnListFragment", desc = "")
class ReturnListFragment : QmBaseFragment() {

    /**
     * Held for the fragment's life so the network callback can replace its items on the adapter
     * that initView attached.
     */
    private val adapter = MultiTypeAdapter()

    override fun getInflaterId(): Int = R.layout.fragment_order_list

    override fun initView() {
        val layoutManager = LinearLayoutManager(context)
        // requireView throws IllegalStateException if the fragment has no view yet, so this must
        // run after the layout is inflated.
        val recyclerView: RecyclerView = requireView().findViewById(R.id.mRecyclerView)
        recyclerView.layoutManager = layoutManager
        // Only ReturnListItemBean is registered, so items of any other type would have no binder.
        adapter.register(ReturnListItemBean::class.java, CellRetrunListItemViewBinder())
        recyclerView.adapter = adapter
    }

    override fun initData() {
    }

    override fun loadData() {
        // RequestParamsUtil wraps each value as a RequestBody, keyed by the field name the request
        // sends.
        val params = HashMap<String, RequestBody>()
        params["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        // order_type is always the fixed value "whole"; only the user id varies between calls.
        params["order_type"] = RequestParamsUtil.generateRequestBodyForm("whole")

        // createStoreApi may return null, and then the safe calls skip the request entirely, so
        // neither callback runs.
        val api = Net.createStoreApi(ApiService::class.java)
        api?.getReturnList(params)
            ?.enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    showErrorView()
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        // The body goes through unicodeToString before Gson parses it. Any
                        // exception from decoding or parsing is only printed, and the adapter is
                        // left untouched.
                        val listRequestInfo = GsonUtils.fromJson<ReturnListBean>(
                            CatalogueFragmentViewModel.unicodeToString(response.body()), ReturnListBean::class.java)
                        val orderAllList = listRequestInfo.list
                        // A null list and an empty list are both treated as having no returns, and
                        // the adapter keeps whatever it held before.
                        if (orderAllList == null || ListUtils.isEmpty(orderAllList)) {
                            showEmptyView()
                            return
                        }

                        // The received list replaces the adapter's items wholesale, and
                        // notifyDataSetChanged redraws every row because no diff is computed.
                        adapter.items = orderAllList
                        adapter.notifyDataSetChanged()

                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun showErrorView() {

    }

    private fun showEmptyView() {

    }
}
