/*
 * Shows the user's coupons in a recycler list and handles taps on them. loadData sends the user
 * id, decodes unicode escapes in the text body, parses it into CouponListNetBean and maps each
 * entry to a Coupon for the adapter. It ends with finishLoad or failLoad. A coupon tap goes to
 * getCoupon, which sends the user id and coupon id to getCouponDetail, shows the reply's info when
 * status is 1, and then reloads the list.
 */
package mobi.selrelin.shop.fragment

import com.luojilab.router.facade.annotation.RouteNode
import app.distribution.ItemClickActionConstants
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import app.util.ToastUtils
import app.util2.UserInfo
import mobi.selrelin.library.adapter.OnItemMultiClickListener as BaseItemMultiClickListener
import mobi.selrelin.alrarix.fragment.BaseRecycleViewFragment
import mobi.selrelin.distribution.CellCouponItemViewBinder
import mobi.selrelin.distribution.bean.Coupon
import mobi.selrelin.distribution.bean.CouponListBean
import mobi.selrelin.distribution.bean.CouponListNetBean
import mobi.selrelin.shop.bean.QmResponseBean
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/CouponListFragment", desc = "优惠券列表")
class CouponListFragment: BaseRecycleViewFragment()  , BaseItemMultiClickListener{
    override fun registerRecycleView() {
        // The binder gets this fragment as its click listener, so taps on a coupon come back
        // through onBaseItemMultiClick.
        mAdapter.register(Coupon::class.java, CellCouponItemViewBinder(this))
    }

    override fun initData() {
        setTitle("优惠券")
    }

    override fun loadData() {
        val params = HashMap<String, RequestBody>()
        // Only the user id is sent, so the whole list comes back in one request.
        params["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        Net.createStoreApi(ApiService::class.java).getCoupon(params).enqueue(object : Callback<String?> {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                failLoad()
            }

            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {
                    // The body may be null here; any failure while decoding or parsing is caught
                    // below and ends in failLoad.
                    val netBean = GsonUtils.fromJson<CouponListNetBean>(CatalogueFragmentViewModel.unicodeToString(response.body()),CouponListNetBean::class.java)

                    // A reply without a list (null bean, error answer) ends in failLoad; an empty list
                    // ends the load and empties the page.
                    if (netBean?.list != null) {
                        finishLoad()
                        // Old coupons are cleared only after a list arrives.
                        coupons.clear()
                        netBean.list?.forEach {
                            coupons.add(it.toCoupon())
                        }
                        mAdapter.items = coupons
                        mAdapter.notifyDataSetChanged()
                    } else {
                        failLoad()
                    }
                }  catch (e: Exception) {
                    e.printStackTrace()
                    failLoad()
                }
            }

        })
    }

    /**
     * Called with a null id when the tapped item is not a Coupon.
     */
    private fun getCoupon(id: String? = "") {
        val params = HashMap<String, RequestBody>()
        params["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        params["id"] = RequestParamsUtil.generateRequestBodyForm(id)
        Net.createStoreApi(ApiService::class.java).getCouponDetail(params).enqueue(object : Callback<String?> {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                ToastUtils.showToast("网络错误,请重试")
            }

            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {
                    val bean = GsonUtils.fromJson(CatalogueFragmentViewModel.unicodeToString(response.body()), QmResponseBean::class.java)
                    // A status other than 1 shows no message, but the list is still reloaded.
                    if (bean.status == 1) {
                        ToastUtils.showToast(bean.info ?: "")
                    }
                    // Reloads after any reply that parses, so the list shows the new state.
                    loadData()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showToast("网络错误,请重试")
                }
            }
        })
    }

    companion object{
        const val PAGE_COUNT :Int = 20
    }

    private fun CouponListBean.toCoupon(): Coupon {
        // The title joins name and limit with a space; for example, name "Store" and limit "over
        // 50" give "Store over 50".
        return Coupon("$name $limit", money, time = end_time, id = id, point = point)
    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        // Any other action type is ignored.
        when (actionType) {
            ItemClickActionConstants.ITEM_CLICK_COUNPON -> {
                // The as? cast gives null for any other ext, and that null id is still sent to
                // getCoupon.
                val coupon = ext as? Coupon
                getCoupon(coupon?.id)
            }
        }
    }

}
