/*
 * Shows an account page: a header bean fetched from the store API, followed by a fixed menu of
 * items, and routes clicks on both. Each time the fragment is resumed or shown again, loadData
 * sends the user id, decodes and parses the reply into personBean, then refreshView rebuilds the
 * shared data list and hands it to the adapter. personBean, data and mCall are shared across the
 * request callback, the click handler and the lifecycle overrides. initView must run before any
 * refresh, since it registers the binders that let the adapter render both row types.
 */
package mobi.selrelin.shop.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.luojilab.router.facade.annotation.RouteNode
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_order_list.*
import mobi.selrelin.alrarix.fragment.BaseLoadingFragment
import mobi.selrelin.library.adapter.MultiTypeAdapter
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.item.CellItemViewBinder
import mobi.selrelin.library.util.PlugInUtils
import mobi.selrelin.library.util.VersionUtils
import mobi.selrelin.login.bean.User
import app.login.callback.LoginInListener
import app.util2.UserInfo
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.qm.model.bean.Item
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.bean.HomeResultBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.item.CellMyHeaderViewBinder
import mobi.selrelin.shop.router.ContactUtils
import app.router.RouterUtils
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(path = "/MyFragment", desc = "")
class MyFragment : BaseLoadingFragment(), OnItemMultiClickListener {

    /**
     * Holds the last parsed header. It stays null until a response arrives, and while it is null
     * refreshView leaves out the header row.
     */
    private var personBean: HomeResultBean? = null
    private val adapter = MultiTypeAdapter()
    /**
     * This is the single list given to adapter.items. refreshView clears and refills it in place
     * rather than replacing it.
     */
    private val data = mutableListOf<Any>()
    /**
     * Holds the request in flight so onHiddenChanged can cancel it. Each loadData call overwrites
     * it with the new call.
     */
    var mCall: Call<String>? = null
    override fun getInflaterId(): Int {
        return R.layout.fragment_order_list
    }

    override fun initData() {

    }

    override fun initView() {
        mRecyclerView?.layoutManager = LinearLayoutManager(mActivity)
        // Both binders receive this fragment as their listener, so header and item clicks arrive
        // in onBaseItemMultiClick with their own action types.
        adapter.register(HomeResultBean::class.java, CellMyHeaderViewBinder(this))
        adapter.register(Item::class.java, CellItemViewBinder(this))
        mRecyclerView.adapter = adapter

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun loadData() {
        val param: HashMap<String, RequestBody> = HashMap()
        // The user id is sent as a form body under the key "userid".
        param["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        mCall = Net.createStoreApi(ApiService::class.java).getHomeData(param)
        mCall?.enqueue(object : Callback<String> {
            // Retrofit also reports a cancelled call here, so hiding the page mid-request leads to
            // the error state.
            override fun onFailure(call: Call<String>, t: Throwable) {
                showError()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                // onResponse runs for any received HTTP response; one without a body (a failure
                // status) shows the error. The body is decoded first, then Gson parses the result
                // into the header bean.
                val decodeData = CatalogueFragmentViewModel.unicodeToString(response.body() ?: return showError())
                personBean = GsonUtils.fromJson(decodeData, HomeResultBean::class.java)

                refreshView()
            }
        })
    }


    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        // Returns early when the fragment is detached. Some branches still pass mActivity directly
        // rather than this local.
        val activity = mActivity ?: return
        when (actionType) {
            // login from the header, the list is rebuilt once the user is logged in
            10021 -> {
                MobclickAgent.onEvent(mActivity, "30010")
                // The callback only rebuilds the list from the cached personBean, without a new
                // request. The login-only rows appear because UserInfo.isLogin now holds.
                RouterUtils.openLogin(mActivity!!, loginInListener = object : LoginInListener {
                    override fun onLoiginIn(user: User?) {
                        refreshView()
                    }
                })
            }
            // This action and the four after it open the order center at tabs 0 through 4, in the
            // order 10020, 10022, 10023, 10024, 10025.
            10020 -> {
                MobclickAgent.onEvent(mActivity, "30002")
                RouterUtils.openOrderCenter(activity, 0)
            }
            10022 -> {
                MobclickAgent.onEvent(mActivity, "30003")
                RouterUtils.openOrderCenter(activity, 1)
            }
            10023 -> {
                MobclickAgent.onEvent(mActivity, "30004")
                RouterUtils.openOrderCenter(activity, 2)
            }
            10024 -> {
                MobclickAgent.onEvent(mActivity, "30005")
                RouterUtils.openOrderCenter(activity, 3)
            }
            10025 -> {
                MobclickAgent.onEvent(mActivity, "30006")
                RouterUtils.openOrderCenter(activity, 4)
            }
            10026 -> {
                MobclickAgent.onEvent(mActivity, "30007")
                RouterUtils.openReturnList(activity, null)
            }
            // click on one of the list items built in refreshView
            60000 -> {
                // Clicks whose ext is not an Item, or whose id is null, are ignored. ID_VERSION
                // has no branch and is built with canClick = false.
                when ((ext as? Item)?.id ?: return) {
                    ID_ADDRESS_MANAGER -> {
                        RouterUtils.openAddressSelect(activity, Bundle().also { it.putInt("fromWhere", 2) })
                        MobclickAgent.onEvent(mActivity, "30024")
                    }
                    ID_HELP -> {
                        ContactUtils.openCustomerService(mActivity)
                        MobclickAgent.onEvent(mActivity, "30023")
                    }
                    ID_SCORE -> {
                        RouterUtils.openMyScore(mActivity, null)
                        MobclickAgent.onEvent(mActivity, "30022")
                    }
                    ID_SETTING -> {
                        RouterUtils.openSetting(mActivity, null)
                        MobclickAgent.onEvent(mActivity, "30021")
                    }
                    ID_QMD_QQ_GROUP -> {
                        ContactUtils.joinShopQqGroup(mActivity)
                    }
                    ID_COMPANY_QQ_GROUP -> {
                        ContactUtils.joinAccessibleQqGroup(mActivity)
                    }
                    ID_WECHAT_GROUPS -> {
                        ContactUtils.joinWechatGroups(mActivity)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the list as header, then login-only rows, then fixed rows, then the version row
     * last. For example, logged out with a header this gives 1 + 5 + 1 = 7 entries, and logged in
     * it gives 9.
     */
    private fun refreshView() {
        data.clear()
        if (personBean != null) {
            data.add(personBean!!)
        }
        // Runs even when personBean is null, in which case null is passed on.
        PlugInUtils.setPlugIns(personBean?.plug_ins)
        if (UserInfo.isLogin()) {
            val addressItem = Item("地址管理", ID_ADDRESS_MANAGER, description = "进入地址管理界面，来添加管理我的购物地址")
            data.add(addressItem)
            val scoreItem = Item("我的积分", ID_SCORE, description = "进入我的界面界面，查看我的积分")
            data.add(scoreItem)
        }

        val settingItem = Item("设置", ID_SETTING, description = "进入星河商城相关设置")
        data.add(settingItem)
        val helpItem = Item("联系客服", ID_HELP, description = "进入微信联系星河商城客服")
        data.add(helpItem)
        val shopQqGroupItem = Item("星河商城省购QQ群", ID_QMD_QQ_GROUP, description = "进入QQ的星河商城QQ群")
        data.add(shopQqGroupItem)
        val companyQqGroupItem = Item("远帆公司官方群", ID_COMPANY_QQ_GROUP, description = "进入QQ的远帆公司官方群")
        data.add(companyQqGroupItem)
        val wechatGroupsItem = Item("星河商城微信各大群", ID_WECHAT_GROUPS, description = "进入微信星河商城小程序绑定的各大微信群")
        data.add(wechatGroupsItem)
        val versionItem = Item(title = "版本 ${VersionUtils.getVersionName()}-release",
                id = ID_VERSION,
                canClick = false)
        data.add(versionItem)
        // A full notifyDataSetChanged is used because the whole list is rebuilt, not diffed.
        adapter.items = data
        adapter.notifyDataSetChanged()
        showContent()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the page reloads it, and hiding it cancels any request still pending.
        if (!hidden) {
            loadData()
        } else {
            mCall?.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume as well, so a resume and an unhide can each start their own
        // request.
        loadData()
    }

    /**
     * The ids are strings compared against Item.id in onBaseItemMultiClick, and each menu row in
     * refreshView is built with one of them.
     */
    companion object {
        const val ID_ADDRESS_MANAGER = "10001"
        const val ID_VERSION = "10003"
        const val ID_HELP = "10004"

        const val ID_SCORE = "10005"
        const val ID_SETTING = "10007"
        const val ID_QMD_QQ_GROUP = "10008"
        const val ID_COMPANY_QQ_GROUP = "10009"
        const val ID_WECHAT_GROUPS = "10010"
    }
}
