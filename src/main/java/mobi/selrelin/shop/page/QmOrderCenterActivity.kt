/*
 * Hosts a five-page order list screen: a ViewPager whose pages are QmOrderListFragment instances,
 * paired with five tab labels and five underline views that mirror the current page. onCreate
 * reads intent extras, binds views, wires click listeners and then builds the pager, in that
 * order, since each later step uses fields set by an earlier one. Tab taps and page swipes both go
 * through resetColor and selectTab, which paint every tab black on white, then the chosen one red,
 * and move the pager. A successful payment result makes every page reload through onDataRefresh
 * and then jumps to page 2.
 */
package mobi.selrelin.shop.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseActivity
import mobi.selrelin.shop.fragment.ordercenter.QmOrderListFragment
import app.ui.listener.RetryListener

@RouteNode(desc = "", path = "/QmOrderCenterActivity")
class QmOrderCenterActivity : BaseActivity(), View.OnClickListener {

    /**
     * These view fields are set only in initViews, so every later !! on them assumes initViews has
     * already run.
     */
    private var viewPager: ViewPager? = null
    private var pagerAdapter: FragmentPagerAdapter? = null
    /**
     * Filled in page order by initData; the adapter's getItem and onDataRefresh both read this
     * same list.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private var textAllOrder: TextView? = null
    private var viewAllOrder: View? = null
    private var textPendingPayment: TextView? = null
    private var viewPendingPayment: View? = null
    private var textExpressing: TextView? = null
    private var viewExpressing: View? = null
    private var textCompleteOrder: TextView? = null
    private var viewCompleteOrder: View? = null

    /**
     * Stays -1 unless getNotificationData matched a status; when set, it wins over the page_index
     * extra in initData.
     */
    private var initialTab = -1//初始选中的tab
    /**
     * Maps the "status" extra to a tab, e.g. status 1 gives tab 1, 3 gives tab 2 and 0 gives tab
     * 3; any other value, including the -1 default for a missing extra, leaves initialTab as it
     * was.
     */
    private fun getNotificationData() {
        val intent = intent ?: return

        val status = intent.getIntExtra("status", -1)
        if (1 == status) {
            initialTab = 1
        } else if (3 == status) {
            initialTab = 2
        } else if (0 == status) {
            initialTab = 3
        }
    }

    private fun initData(pageIndex: Int) {
        // Page position i holds QmOrderListFragment(i + 1), so tabs 0..4 map to arguments 1..5.
        // After a recreate the pager shows the restored pages (FragmentPagerAdapter's tags), so
        // those are kept in place of new ones.
        val fm = supportFragmentManager
        // The suffix is the page position, because the adapter keeps the default item id, which
        // equals the position.
        val tag = "android:switcher:${R.id.viewpager_order_center}:"
        fragments.add(fm.findFragmentByTag(tag + 0) ?: QmOrderListFragment(1))
        fragments.add(fm.findFragmentByTag(tag + 1) ?: QmOrderListFragment(2))
        fragments.add(fm.findFragmentByTag(tag + 2) ?: QmOrderListFragment(3))
        fragments.add(fm.findFragmentByTag(tag + 3) ?: QmOrderListFragment(4))
        fragments.add(fm.findFragmentByTag(tag + 4) ?: QmOrderListFragment(5))
        // getItem returns the instances above, so onDataRefresh reaches the same fragments the
        // pager shows.
        pagerAdapter = object : FragmentPagerAdapter(fm) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }
        // The adapter goes in before selectTab runs, since selectTab's currentItem assignment
        // needs a pager that already has pages.
        viewPager!!.adapter = pagerAdapter
        // This runs before the page listener is added and without resetColor, so it only paints
        // the chosen tab; e.g. status 1 with page_index 4 opens on tab 1.
        if (initialTab == -1) {
            selectTab(pageIndex)
        } else {
            selectTab(initialTab)
        }
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The pager is already on this position; the real work is the repaint, clearing
                // every tab and then highlighting this one.
                viewPager!!.currentItem = position
                resetColor()
                selectTab(position)
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The listener is already attached here, so if this index differs from the current page,
        // onPageSelected repaints the tabs for it. With no extra the tab chosen above stays.
        val index = intent.getIntExtra(PARAM_INDEX, viewPager!!.currentItem)
        viewPager!!.setCurrentItem(index, false)
    }

    private fun initEvents() {
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        textAllOrder!!.setOnClickListener(this)
        textPendingPayment!!.setOnClickListener(this)
        textExpressing!!.setOnClickListener(this)
        textCompleteOrder!!.setOnClickListener(this)
        findCachedViewById<TextView>(R.id.tab_comment_order)!!.setOnClickListener(this)
    }

    private fun initViews() {
        viewPager = findViewById<View>(R.id.viewpager_order_center) as ViewPager
        val iconView = findViewById<ImageView>(R.id.iv_icon)
        iconView.visibility = View.GONE
        iconView.setOnClickListener(this)
        // The title id comes from mobi.selrelin.net's R class, not from this module's R.
        val title = findViewById<TextView>(mobi.selrelin.net.R.id.tv_title)
        title.setText(R.string.order_center_title)
        textAllOrder = findViewById(R.id.tab_all_order)
        viewAllOrder = findViewById(R.id.view_all_order)
        textPendingPayment = findViewById(R.id.tab_pending_payment)
        viewPendingPayment = findViewById(R.id.view_pending_payment)
        // Tab 2 pairs tab_address_img with view_to_be_received, and onClick maps the same
        // tab_address_img id to index 2.
        textExpressing = findViewById(R.id.tab_address_img)
        viewExpressing = findViewById(R.id.view_to_be_received)
        textCompleteOrder = findViewById(R.id.tab_complete_order)
        viewCompleteOrder = findViewById(R.id.view_complete_order)
    }

    /**
     * onPageSelected and onClick call this before selectTab, so the previous highlight is cleared
     * before the new one is painted.
     */
    private fun resetColor() {
        textAllOrder!!.setTextColor(resources.getColor(R.color.black))
        viewAllOrder!!.setBackgroundColor(resources.getColor(R.color.white))
        textPendingPayment!!.setTextColor(resources.getColor(R.color.black))
        viewPendingPayment!!.setBackgroundColor(resources.getColor(R.color.white))
        textExpressing!!.setTextColor(resources.getColor(R.color.black))
        viewExpressing!!.setBackgroundColor(resources.getColor(R.color.white))
        textCompleteOrder!!.setTextColor(resources.getColor(R.color.black))
        viewCompleteOrder!!.setBackgroundColor(resources.getColor(R.color.white))
        // The fifth tab's views are not kept in fields; each call fetches them through
        // findCachedViewById.
        findCachedViewById<TextView>(R.id.tab_comment_order)!!.setTextColor(resources.getColor(R.color.black))
        findCachedViewById<View>(R.id.view_comment_order)!!.setBackgroundColor(resources.getColor(R.color.white))
    }

    /**
     * Only paints the tab at index and leaves the others alone, so any earlier highlight has to be
     * cleared first; an index outside 0..4 paints nothing but still goes to the pager.
     */
    private fun selectTab(index: Int) {
        when (index) {
            0 -> {
                textAllOrder!!.setTextColor(resources.getColor(R.color.red))
                viewAllOrder!!.setBackgroundColor(resources.getColor(R.color.red))
            }
            1 -> {
                textPendingPayment!!.setTextColor(resources.getColor(R.color.red))
                viewPendingPayment!!.setBackgroundColor(resources.getColor(R.color.red))
            }
            2 -> {
                textExpressing!!.setTextColor(resources.getColor(R.color.red))
                viewExpressing!!.setBackgroundColor(resources.getColor(R.color.red))
            }
            3 -> {
                textCompleteOrder!!.setTextColor(resources.getColor(R.color.red))
                viewCompleteOrder!!.setBackgroundColor(resources.getColor(R.color.red))
            }
            4 -> {
                findCachedViewById<TextView>(R.id.tab_comment_order)!!.setTextColor(resources.getColor(R.color.red))
                findCachedViewById<View>(R.id.view_comment_order)!!.setBackgroundColor(resources.getColor(R.color.red))
            }
        }
        // When this changes the page, the listener added in initData fires onPageSelected, which
        // runs resetColor and selectTab again for the same index.
        viewPager!!.currentItem = index
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_PAYMENT_SELECT -> {
                // Only a RESULT_OK for this request code acts: every list reloads first, then tab
                // 2 is selected.
                if (resultCode == RESULT_OK) {
                    onDataRefresh()
                    selectTab(2)
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Runs for every click, including the back button, before the id is checked.
        resetColor()
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tab_all_order -> {
                selectTab(0)
            }
            R.id.tab_pending_payment -> {
                selectTab(1)
            }
            R.id.tab_address_img -> {
                selectTab(2)
            }
            R.id.tab_complete_order -> {
                selectTab(3)
            }
            R.id.tab_comment_order -> {
                selectTab(4)
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the layout is set; it is used only when getNotificationData leaves
        // initialTab at -1, and a PARAM_INDEX extra overrides it later.
        val pageIndex = intent.getIntExtra("page_index", 0)
        setContentView(R.layout.qm_activity_order_center)
        // The !! requires the theme to supply an action bar; without one this line throws.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        title = "订单中心"
        // getNotificationData must run before initData, which reads initialTab, and initViews
        // before initEvents and initData, which use the bound views.
        getNotificationData()
        initViews()
        initEvents()
        initData( pageIndex)
    }

    /**
     * 刷新所有订单数据
     */
    fun onDataRefresh() {
        // Each entry is cast to RetryListener, so a page that does not implement it throws
        // ClassCastException; the list holds the pager's own fragments, so the visible lists are
        // the ones reloaded.
        for (fragment in fragments) {
            (fragment as RetryListener).onRetry()
        }
    }

    companion object {
        /**
         * onActivityResult matches on this code to trigger the reload and the switch to tab 2.
         */
        const val REQUEST_PAYMENT_SELECT = 6666
        /**
         * Read at the end of initData; when present it decides the opening page over both status
         * and page_index.
         */
        const val PARAM_INDEX = "param_index"
    }

    /**
     * Holds views returned by findCachedViewById, keyed by id, for as long as the activity lives.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks up a view by id, remembering views that were found.
    fun<T: View> findCachedViewById(id: Int): T? {
        // Only non-null results are stored, so an id missing from the layout is looked up again on
        // every call.
        var targetView = viewCache[id]
        if (targetView == null) {
            targetView = findViewById(id)
            targetView?.apply {
                viewCache[id] = this
            }
        }

        // The cast is unchecked, so a wrong T does not fail here but where the caller first uses
        // the result.
        return targetView as T?
    }
}
