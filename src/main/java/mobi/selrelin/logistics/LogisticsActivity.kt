/*
 * Shows tracking details for one shipment. onCreate reads id, courier_num, express_id and imgurl
 * from the launching intent, sets up the recycler view, then sends the three ids as form parts
 * through LogisticsApi.queryLogistics. The string response goes through unicodeToString and is
 * parsed into LogisticsResponse. Its company, waybill number and trace list fill the header text
 * views and a LogisticsInfoAdapter, and the intent's image URL is loaded with Glide. The loading
 * state set in onCreate is cleared only after a fully handled response; a network failure, or any
 * exception while handling the response, switches to the error state.
 */
package mobi.selrelin.logistics

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luojilab.router.facade.annotation.RouteNode
import com.bumptech.glide.Glide
import mobi.selrelin.alrarix.activity.BaseLoadingActivity
import app.config.LogisticsApi
import mobi.selrelin.express.LogisticsResponse
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.logistics.bean.LogisticsInfoBean
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(desc = "", path = "/LogisticsActivity")
class LogisticsActivity : BaseLoadingActivity() {

    /**
     * initData fills these from intent extras; getStringExtra returns null for a missing extra, so
     * the empty initial values are always replaced and may become null.
     */
    private var mId: String? = ""
    private var mCourier_num: String? = ""
    private var mExpress_id: String? = ""
    private var mImgurl: String? = ""

    // 示例物流数据
    private val data: MutableList<LogisticsInfoBean>
        get() {
            // Each read builds a new list of nine fixed entries, newest first; the response
            // handler declares a local named data that shadows this property.
            val sampleData: MutableList<LogisticsInfoBean> = ArrayList()
            sampleData.add(
                LogisticsInfoBean("2018-05-20 13:37:57", "客户 签收人: 他人代收 已签收 感谢使用圆通速递，期待再次为您服务")
            )
            sampleData.add(
                LogisticsInfoBean("2018-05-20 09:03:42", "【广东省深圳市宝安区新安公司】 派件人: 张三 派件中 派件员电话13000000000")
            )
            sampleData.add(
                LogisticsInfoBean("2018-05-20 08:27:10", "【广东省深圳市宝安区新安公司】 已收入")
            )
            sampleData.add(
                LogisticsInfoBean("2018-05-20 04:38:32", "【深圳转运中心】 已收入")
            )
            sampleData.add(
                LogisticsInfoBean("2018-05-19 01:27:49", "【北京转运中心】 已发出 下一站 【深圳转运中心】")
            )
            sampleData.add(
                LogisticsInfoBean("2018-05-19 01:17:19", "【北京转运中心】 已收入")
            )
            sampleData.add(
                LogisticsInfoBean("2018-05-18 18:34:28", "【河北省保定市容城县公司】 已发出 下一站 【北京转运中心】")
            )
            sampleData.add(
                LogisticsInfoBean("2018-05-18 18:33:23", "【河北省保定市容城县公司】 已打包")
            )
            sampleData.add(
                LogisticsInfoBean("2018-05-18 18:27:21", "【河北省保定市容城县公司】 已收件")
            )
            return sampleData
        }


    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: initData must fill the ids before loadData reads them, and initView sets
        // up the list before the response attaches an adapter.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics)
        showLoading()
        initData()
        initView()
        loadData()
    }

    private fun initData() {
        mId = intent.getStringExtra("id")
        mCourier_num = intent.getStringExtra("courier_num")
        mExpress_id = intent.getStringExtra("express_id")
        mImgurl = intent.getStringExtra("imgurl")
    }

    private fun initView() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // The layout manager is set here, but the adapter is attached only when the response
        // arrives, so the list stays empty until then.
        findViewById<RecyclerView>(R.id.rv_logistics).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_logistics).isFocusable = false
        findViewById<RecyclerView>(R.id.rv_logistics).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_logistics).setHasFixedSize(true)
    }

    private fun loadData() {
        // Each id is wrapped as a form RequestBody keyed by the field name the endpoint receives.
        val params: MutableMap<String, RequestBody> = HashMap()
        params["id"] = RequestParamsUtil.generateRequestBodyForm(mId)
        params["courier_num"] = RequestParamsUtil.generateRequestBodyForm(mCourier_num)
        params["express_id"] = RequestParamsUtil.generateRequestBodyForm(mExpress_id)
        Net.createStoreApi(LogisticsApi::class.java).queryLogistics(params)
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Only failures with no HTTP response land here; a non-2xx response still goes
                    // to onResponse.
                    showError()
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        // body() is null for an unsuccessful HTTP response; if conversion or
                        // parsing then throws, the catch below shows the error state.
                        val cleanJson = CatalogueFragmentViewModel.unicodeToString(response.body())
                        // This local data hides the sample-data property for the rest of the
                        // block.
                        val data =
                            GsonUtils.fromJson(cleanJson, LogisticsResponse::class.java)
                        findViewById<TextView>(R.id.tv_deliver_company).text =
                            data.deliverCompany
                        findViewById<TextView>(R.id.tv_waybill_number).text =
                            data.waybillNumber
                        val items: MutableList<LogisticsInfoBean> =
                            ArrayList()

                        // If data or traces is missing, the list stays empty and the header fields
                        // are still shown, with no error.
                        if (data.data != null && data.data?.traces != null) {
                            for (trace in data.data?.traces!!) {
                                val bean =
                                    LogisticsInfoBean()
                                bean.acceptStation = trace.acceptStation
                                bean.acceptTime = trace.acceptTime.toString()
                                items.add(bean)
                            }
                        }
                        // A new adapter is built on every response and replaces any earlier one.
                        val adapter: RecyclerView.Adapter<BaseViewHolder> =
                            LogisticsInfoAdapter(
                                this@LogisticsActivity,
                                R.layout.item_logistics,
                                items
                            )
                        findViewById<RecyclerView>(R.id.rv_logistics).adapter = adapter
                        adapter.notifyDataSetChanged()
                        // The image comes from the intent's imgurl, not from the response.
                        Glide.with(this@LogisticsActivity)
                            .load(mImgurl)
                            .into(findViewById<ImageView>(R.id.img))
                        // Reached only if every step above succeeded, so any exception leaves
                        // loading to be replaced by showError.
                        hideLoading()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError()
                    }
                }
            })
    }
}
