/*
 * Builds a settings list in a recycler view and handles taps on its rows. initView turns off
 * pull-to-refresh and load-more. loadData shows the loading state, and 200 ms later refreshView
 * fills mDataList with Item rows whose ids are the companion constants and pushes them to the
 * adapter. Rows are drawn by CellItemViewBinder with this fragment as listener, so taps come back
 * to onBaseItemMultiClick. That method switches on the row id to log out, cancel the account after
 * a confirmation dialog, record an analytics event, or open a policy document through the router's
 * ComponentService.
 */
package mobi.selrelin.login.fragment

import com.luojilab.component.componentlib.router.Router
import com.luojilab.router.facade.annotation.RouteNode
import com.umeng.analytics.MobclickAgent
import mobi.selrelin.alrarix.fragment.BaseRecycleViewFragment
import lib.app.component.service.doc.ComponentService
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import mobi.selrelin.library.dialog.RemindDialog
import mobi.selrelin.library.item.CellItemViewBinder
import app.util.ToastUtils
import mobi.selrelin.qm.model.bean.Item
import mobi.selrelin.user.callback.LoginCallback
import app.util2.UserInfo

@RouteNode(path = "/SettingFragment", desc = "")
class SettingFragment : BaseRecycleViewFragment(), OnItemMultiClickListener {

    /**
     * onBaseItemMultiClick matches these strings against Item.id, so a row whose id is not one of
     * them does nothing when tapped.
     */
    companion object {
        const val ID_LOGINOUT = "10002"
        const val ID_MOBILE = "10006"
        const val ID_CANCEL_ACCOUNT = "10007"
        const val ID_PRIVACY = "10008"
        const val ID_SERVICE = "10009"
    }

    override fun initData() {

    }

    override fun registerRecycleView() {
        // Passing this fragment to the binder is what delivers row clicks to onBaseItemMultiClick.
        mAdapter.register(Item::class.java, CellItemViewBinder(this))
    }

    override fun initView() {
        super.initView()
        setTitle("设置")
        // The list is fixed, so neither gesture is needed; the safe calls skip this when the
        // refresh layout is null.
        mSmartRefreshLayout?.setEnableRefresh(false)
        mSmartRefreshLayout?.setEnableLoadMore(false)
    }


    override fun loadData() {
        // Loading stays visible until refreshView finishes; if mSmartRefreshLayout is null the
        // delayed call is never posted and loading is never hidden.
        showLoading()
        mSmartRefreshLayout?.postDelayed({
            refreshView()
        }, 200)
    }

    private fun refreshView() {
        // A logged-in user gets the mobile, log-out and cancel rows above the two policy rows,
        // five in all; otherwise only the two policy rows appear.
        if (UserInfo.isLogin()) {
            val mobile = UserInfo.getMobile()
            // The mobile number goes in as the third constructor argument, with the remaining
            // fields null and false.
            val mobileItem = Item("我的手机号", ID_MOBILE, mobile, null, null, null, null, false)
            // Rows are appended without clearing mDataList first, so each call to refreshView adds
            // a full new set.
            mDataList.add(mobileItem)
            val exitItem = Item("退出登录", ID_LOGINOUT)
            mDataList.add(exitItem)
            val cancelAccountItem = Item("注销", ID_CANCEL_ACCOUNT)
            mDataList.add(cancelAccountItem)
        }
        val privacyItem = Item("隐私政策", ID_PRIVACY)
        mDataList.add(privacyItem)
        val serviceItem = Item("服务政策", ID_SERVICE)
        mDataList.add(serviceItem)
        mAdapter?.setItems(mDataList)
        mAdapter?.notifyDataSetChanged()
        hideLoading()
    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
        // Only action type 60000 is handled; any other action type is ignored.
        when (actionType) {
            // item click
            60000 -> {
                // ext is untyped, so anything that is not an Item becomes null; a null id matches
                // no branch and the tap is ignored.
                val item: Item? = if (ext is Item) {
                    ext
                } else {
                    null
                }
                when (item?.id) {
                    ID_LOGINOUT -> {
                        // Logging out only clears the locally stored user info; nothing is
                        // awaited, and the host activity closes at once.
                        UserInfo.clearUserInfo()
                        mActivity?.finish()
                        MobclickAgent.onEvent(mActivity, "30009")
                    }
                    ID_MOBILE -> {
                        // Tapping the mobile row only records an analytics event.
                        MobclickAgent.onEvent(mActivity, "30020")
                    }
                    ID_CANCEL_ACCOUNT -> {
                        // 注销
                        mActivity?.let {
                            RemindDialog.Builder(it)
                                .setTitle("温馨提示")
                                .setMessage("注销后订单信息等将无法找回，确定注销吗？")
                                .setPositiveButton("确定") { dialog, _ ->
                                    showLoading()
                                    // Loading is shown before the request and hidden on both
                                    // outcomes; only on success is the host activity closed.
                                    UserInfo.logout(object : LoginCallback {
                                        override fun onFailure() {
                                            hideLoading()
                                            ToastUtils.showToast("网络错误")
                                        }

                                        override fun onSuccess() {
                                            hideLoading()
                                            mActivity?.finish()
                                            ToastUtils.showToast("注销成功")
                                        }
                                    })
                                    // The dialog closes right after the request starts, without
                                    // waiting for it, so the loading view is the only sign of
                                    // progress.
                                    dialog.dismiss()
                                }
                                .setNegativeButton("取消") { dialog, _ ->
                                    dialog.dismiss()
                                    ToastUtils.showToast("取消")
                                }
                                .setClearUnderline(true)
                                .setCancelable(false)
                                .setMessageTextSize(14f)
                                .create()
                                .show()
                        }
                    }
                    ID_PRIVACY -> {
                        // 隐私政策
                        val service = Router.getInstance().getService(ComponentService::class.java)
                        service?.showPrivacyDoc(mActivity)
                    }
                    ID_SERVICE -> {
                        val service = Router.getInstance().getService(ComponentService::class.java)
                        service?.showServiceDoc(mActivity)
                    }
                    else -> {

                    }
                }
            }
            else -> {

            }
        }
    }
}
