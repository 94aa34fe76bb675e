/*
 * Shows the tracking history of one parcel. onCreate shows the loading page, reads the waybill
 * number, phone and image url from the launching intent and sets up the list, then loadData
 * queries the logistics API in a coroutine on the main scope. A "0" code fills in the company
 * name, waybill number, list of steps and logo, then switches to the content page. Any other code,
 * or an exception, switches to the error page.
 */
package mobi.selrelin.logistics

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.luojilab.router.facade.annotation.RouteNode

import kotlinx.android.synthetic.main.activity_logistics.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import app.config.LogisticsApi
import app.net.Net
import app.net.utils.RequestParamsUtil

import mobi.selrelin.alrarix.activity.BaseLoadingActivity
import mobi.selrelin.logistics.bean.ExpressInfo
import mobi.selrelin.logistics.bean.LogisticsInfoBean

@RouteNode(path = "/LogisticsCommonActivity", desc = "")
class LogisticsCommonActivity : BaseLoadingActivity() {
    private var waybillNumber: String? = ""
    private var phone: String? = ""
    private var imgUrl: String? = ""

    val scope = MainScope()

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "快递信息"

        // The loading page stays up until the request finishes and is replaced by the content page
        // or, for any non-"0" code or a failed request, the error page.
        showLoadingPage()

        // initData must run before loadData, because the request reads waybillNumber and phone
        // from the fields set here.
        initData()
        initView()
        loadData()
    }

    private fun initData() {
        // A missing extra is sent as an empty value (a query map takes no null).
        waybillNumber = intent.getStringExtra("nu") ?: ""
        phone = intent.getStringExtra("phone") ?: ""
        // imgUrl may stay null; loadData then falls back to the logo from the response.
        imgUrl = intent.getStringExtra("imgurl")
    }

    private fun initView() {
        rv_logistics.layoutManager = LinearLayoutManager(this)
        // The list does not take focus or scroll by itself, and setHasFixedSize tells it that
        // adapter changes do not change its own size.
        rv_logistics.isFocusable = false
        rv_logistics.isNestedScrollingEnabled = false
        rv_logistics.setHasFixedSize(true)
    }

    private fun loadData() {
        // The handler receives any exception thrown in the block, such as a failed request, and
        // shows the error page instead of crashing.
        scope.launch(CoroutineExceptionHandler { _, _ -> showErrorPage() }) {
            // The query map starts from RequestParamsUtil.getMd5Params(), and the keys "com", "nu"
            // and "phone" are added to it.
            val params = RequestParamsUtil.getMd5Params()
            params["com"] = "auto"
            params["nu"] = waybillNumber
            params["phone"] = phone
            val result = Net.createApi(LogisticsApi::class.java)?.queryCommonLogistics(params)
            // A null or any other code does not equal "0", so it takes the error branch.
            if (TextUtils.equals("0", result!!.code)) {
                var dataList = ArrayList<LogisticsInfoBean>()
                val logisticsBean = result.content

                // Each data entry becomes one row, with its context as the station text and its
                // time as a string; a null content or data list leaves the list empty.
                logisticsBean?.data?.forEach {
                    val expressInfo: ExpressInfo = it as ExpressInfo
                    val bean = LogisticsInfoBean()
                    bean.acceptStation = expressInfo.context
                    bean.acceptTime = expressInfo.time.toString()
                    dataList.add(bean)
                }
                tv_deliver_company.text = logisticsBean?.expTextName
                tv_waybill_number.text = logisticsBean?.mailNo

                // Each response gets a new adapter holding the freshly built rows.
                val logisticsInfoAdapter = LogisticsInfoAdapter(this@LogisticsCommonActivity, R.layout.item_logistics, dataList)
                rv_logistics.adapter = logisticsInfoAdapter
                logisticsInfoAdapter.notifyDataSetChanged()

                // If imgUrl is null or "", the logo from the response is loaded, or "" if that is
                // null too; a non-empty extra is used as is.
                Glide.with(this@LogisticsCommonActivity)
                    .load(if (TextUtils.isEmpty(imgUrl))
                        (logisticsBean?.logo ?: "") else imgUrl)
                    .into(img)
                showContentPage()
            } else {
                showErrorPage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The request and its view updates end with the screen.
        scope.cancel()
    }
}
