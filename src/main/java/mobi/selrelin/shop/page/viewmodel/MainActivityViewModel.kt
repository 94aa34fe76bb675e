/*
 * Runs the main screen's bottom tabs: checking a tab creates its fragment on first use, adds it
 * once under a fixed tag into R.id.frame_main, then hides every other known tab fragment and shows
 * it, so switching tabs keeps each fragment alive. initView must run first, because it installs
 * the radio group listener, looks up bar_home, fills pageIndex and attaches the overlay loading
 * view. initFragment then shows the main tab. Tag strings must match between initFragment and the
 * listener, or restored fragments are not reused.
 */
package mobi.selrelin.shop.page.viewmodel

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.umeng.analytics.MobclickAgent
import app.util.ToastUtils
import mobi.selrelin.distribution.DiscoveryFragment
import mobi.selrelin.shop.MainActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseActivityViewModel
import mobi.selrelin.shop.fragment.CatalogueFragment
import mobi.selrelin.shop.page.MainFragment
import mobi.selrelin.shop.page.MyFragment
import mobi.selrelin.shop.page.QmBagFragment
import app.router.RouterUtils
import l.a.j.storage.StatusDialog as StatusDialogUtil

class MainActivityViewModel(activity: MainActivity?) : BaseActivityViewModel<MainActivity?>(activity) {
    private var mainFragment: MainFragment? = null
    private var catalogueFragment: CatalogueFragment? = null
    private var bagFragment: QmBagFragment? = null
    private var discoveryFragment: DiscoveryFragment? = null
    private var myFragment: MyFragment? = null
    private var tabRadioGroup: RadioGroup? = null
    private var mRadioButton: RadioButton? = null
    private var statusDialog: StatusDialogUtil? = null
    private var integrityFlag = false
    private var bar_home: View? = null
    private var loadView: View? = null
    /**
     * Maps a tab radio-button id to one of the companion index constants; initView fills three
     * entries, so tab_main and tab_disc have no entry.
     */
    private val pageIndex: MutableMap<Int, Int> = HashMap()
    /**
     * Does nothing until initView has created loadView.
     */
    fun showLoadView() {
        if (loadView == null) {
            return
        }
        loadView!!.visibility = View.VISIBLE
    }

    fun hideLoadView() {
        if (loadView == null) {
            return
        }
        loadView!!.visibility = View.GONE
    }


    /**
     * Only MainFragment is created here; the other tabs stay null unless restored, and the
     * listener creates them when their tab is first checked.
     */
    fun initFragment() {
        // Tab fragments the manager restored after the activity was recreated are taken up, so
        // they are hidden and shown like the ones the tabs create.
        mainFragment = restored("MainFragment") ?: MainFragment()
        catalogueFragment = restored("CatalogueFragment")
        discoveryFragment = restored("DiscoveryFragment")
        bagFragment = restored("QmBagFragment")
        // MyFragment lives under the tag "QmHomeFragment", the same tag the my tab adds it with,
        // so both strings must change together.
        myFragment = restored("QmHomeFragment")
        addFragment(mainFragment!!, "MainFragment")
        showFragment(mainFragment!!)
    }

    /**
     * The safe cast yields null both when no fragment holds the tag and when the one found is of
     * another class, and the caller then creates a fresh instance.
     */
    private inline fun <reified F : Fragment> restored(tag: String): F? =
        activity!!.supportFragmentManager.findFragmentByTag(tag) as? F

    /**
     * Skips the add when this instance is already added or another fragment already holds the tag,
     * so reselecting a tab or reusing a restored fragment never adds a second copy.
     * commitAllowingStateLoss lets the commit go through even after the activity saved its state.
     */
    private fun addFragment(fragment: Fragment, tag: String) {
        if (!fragment.isAdded) {
            if (activity!!.supportFragmentManager.findFragmentByTag(tag) == null) {
                activity!!.supportFragmentManager.beginTransaction().add(R.id.frame_main, fragment, tag)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Each of the five tab fields other than the target is hidden in its own transaction, null
     * fields are skipped, and the target is shown last; a fragment held in none of these fields is
     * never hidden here.
     */
    private fun showFragment(fragment: Fragment) {
        if (mainFragment != fragment) {
            mainFragment?.let {
                activity?.supportFragmentManager?.beginTransaction()?.hide(it)?.commitAllowingStateLoss()
            }
        }
        if (discoveryFragment !== fragment) {
            discoveryFragment?.let {
                activity?.supportFragmentManager?.beginTransaction()?.hide(it)?.commitAllowingStateLoss()
            }
        }
        if (bagFragment !== fragment) {
            bagFragment?.let {
                activity?.supportFragmentManager?.beginTransaction()?.hide(it)?.commitAllowingStateLoss()
            }
        }
        if (myFragment !== fragment) {
            myFragment?.let {
                activity?.supportFragmentManager?.beginTransaction()?.hide(it)?.commitAllowingStateLoss()
            }
        }
        if (catalogueFragment !== fragment) {
            catalogueFragment?.let {
                activity?.supportFragmentManager?.beginTransaction()?.hide(it)?.commitAllowingStateLoss()
            }
        }
        activity?.supportFragmentManager?.beginTransaction()?.show(fragment)?.commitAllowingStateLoss()
    }


    /**
     * 页面跳转
     * @param index
     */
    fun setCurrentPage(index: Int) {
        // The index is a child position in the radio group, not a pageIndex value. With five
        // children, 4 clicks the last button and 5 does nothing. Clicking a button that is not yet
        // checked checks it, which runs mOnCheckedChangeListener.
        if ((tabRadioGroup?.childCount ?: 0) > index) {
            val view = tabRadioGroup?.getChildAt(index)
            view?.performClick()
        }
    }

    override fun initView() {
        activity!!.findViewById<View>(R.id.iv_take_photo).setOnClickListener(activity)
        activity!!.findViewById<View>(R.id.image_search).setOnClickListener(activity)
        activity!!.findViewById<View>(R.id.bar_search).setOnClickListener(activity)
        activity!!.findViewById<View>(R.id.iv_interest_kits).setOnClickListener(activity)

        // bar_home is the view whose visibility each tab sets, and the listener dereferences it
        // with !!, so it must be found before any tab is checked.
        bar_home = activity!!.findViewById(R.id.lv_loading)
        tabRadioGroup = activity!!.findViewById(R.id.tabs_rg)
        tabRadioGroup?.setOnCheckedChangeListener(mOnCheckedChangeListener)

        pageIndex[R.id.tab_catalogue] = CATALOGUE_INDEX
        pageIndex[R.id.tab_my] = MY_INDEX
        pageIndex[R.id.tab_bag] = BAG_INDEX

        val viewGroup = activity!!.findViewById<FrameLayout>(android.R.id.content)
        // The view is inflated without a parent and appended to android.R.id.content, so when
        // visible it lies over the whole layout. Its click listener makes it take the taps meant
        // for the views beneath.
        loadView = LayoutInflater.from(activity!!).inflate(R.layout.view_pb, null)
        loadView?.setOnClickListener(View.OnClickListener { v -> onLoadViewClick(v) })
        loadView?.setVisibility(View.GONE)
        viewGroup.addView(loadView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onClickEvent(viewId: Int) {
        // Only these two ids are acted on; the other views wired to the activity in initView get
        // no action here.
        when (viewId) {
            R.id.bar_search -> {
                MobclickAgent.onEvent(activity, "10001")
                RouterUtils.openSearch(activity!!)
            }
            R.id.iv_take_photo -> {
                ToastUtils.show(activity, "该功能尚未开放")
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 2 && grantResults.size >= 2
            && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED
        ) {
        }
    }

    /**
     * Every branch follows the same steps: set bar_home visible for the main and catalogue tabs
     * and gone for the rest, create the fragment if its field is null, add it under its tag, show
     * it and send an analytics event.
     */
    private val mOnCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        Log.d("Shopping_Demo_Log_Msg", "onCheckedChanged")
        when (checkedId) {
            R.id.tab_main -> {
                bar_home!!.visibility = View.VISIBLE
                if (mainFragment == null) {
                    mainFragment = MainFragment()
                }
                addFragment(mainFragment!!, "MainFragment")
                showFragment(mainFragment!!)
                MobclickAgent.onEvent(activity, "50000")
            }

            R.id.tab_catalogue -> {
                bar_home!!.visibility = View.VISIBLE
                if (catalogueFragment == null) {
                    catalogueFragment = CatalogueFragment(0)
                }
                addFragment(catalogueFragment!!, "CatalogueFragment")
                showFragment(catalogueFragment!!)
                MobclickAgent.onEvent(activity, "10000")
            }

            R.id.tab_disc -> {
                bar_home!!.visibility = View.GONE
                if (discoveryFragment == null) {
                    discoveryFragment = DiscoveryFragment()
                }
                addFragment(discoveryFragment!!, "DiscoveryFragment")
                showFragment(discoveryFragment!!)
                MobclickAgent.onEvent(activity, "40000")
            }

            R.id.tab_bag -> {
                bar_home!!.visibility = View.GONE
                // The bundle is attached only when the fragment is created here; a fragment taken
                // up in initFragment keeps the arguments it was restored with.
                if (bagFragment == null) {
                    bagFragment = QmBagFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("param_showBack", false)
                    bagFragment!!.arguments = bundle
                }
                addFragment(bagFragment!!, "QmBagFragment")
                showFragment(bagFragment!!)
                MobclickAgent.onEvent(activity, "20000")
            }
            R.id.tab_my -> {
                bar_home!!.visibility = View.GONE
                if (myFragment == null) {
                    myFragment = MyFragment()
                }
                addFragment(myFragment!!, "QmHomeFragment")
                showFragment(myFragment!!)
                MobclickAgent.onEvent(activity, "30000")
            }
        }
    }

    /**
     * One dialog is created on first use and reused. Status 0 shows a plain message, 1 a success
     * result in light green and 2 a failure result in light red. Any other status shows nothing
     * but still sets cancel on touch outside.
     */
    private fun showStatusDialog(status: Int, msg: String) {
        if (statusDialog == null) {
            statusDialog = StatusDialogUtil(activity)
        }
        when (status) {
            0 -> statusDialog?.showMessage(msg)

            1 -> statusDialog?.showResult(msg, true, 1000L, R.color.light_green_1)

            2 -> statusDialog?.showResult(msg, false, 1000L, R.color.light_red_1)
        }
        statusDialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Returns the live map itself, so later puts into pageIndex are visible to callers holding it.
     */
    fun getPageIndex(): Map<Int, Int> {
        return pageIndex
    }

    fun getStatusDialog(): StatusDialogUtil? {
        return statusDialog
    }

    fun getTabRadioGroup(): RadioGroup? {
        return tabRadioGroup
    }

    private fun onLoadViewClick(view: View) {
    }

    /**
     * These are the values stored in pageIndex for the catalogue, bag and my tabs.
     */
    companion object {
        //我的页面入口索引
        const val MY_INDEX = 2

        //分类页面入口所有
        const val CATALOGUE_INDEX = 0

        //购物车页面
        const val BAG_INDEX = 1
        private const val ONECE_TIME: Long = 3600000
        private const val TOTAL_TIME: Long = 1000
    }
}
