/*
 * Builds its whole layout in code: a vertical LinearLayout holding the search box, a row of
 * equal-width text tabs and a ViewPager that fills the rest. Tabs and pager stay in step both
 * ways: a tab tap sets the pager's page, and a page change marks the matching tab selected. A
 * search, from the search button or the keyboard's search key, goes only to the fragment on the
 * current page, and only once it is attached.
 */
package mobi.selrelin.shop.search

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.distribution.BaseSearchFragment
import mobi.selrelin.distribution.JDSearchFragment
import mobi.selrelin.distribution.PddSearchFragment
import mobi.selrelin.shop.base.BaseActivity
import mobi.selrelin.shop.wight.SearchView

/**
 * Search page: a SearchView box on top and one page of results per source (the shop, JD, PDD). The
 * result pages read the keyword from this activity through SearchViewListener.
 */
@RouteNode(path = "/QmSearchActivity", desc = "")
class QmSearchActivity : BaseActivity(), BaseSearchFragment.SearchViewListener {

    private var searchView: SearchView? = null
    private var viewPager: ViewPager? = null
    /**
     * Created with the activity and handed out by the adapter; the order must match titles, since
     * tabs and pages share one index.
     */
    private val fragments: List<BaseSearchFragment> = listOf(ShopSearchFragment(), JDSearchFragment(), PddSearchFragment())
    private val titles = listOf("本店", "京东", "拼多多")
    /**
     * Filled while the tab row is built; the tab at index i belongs to page i.
     */
    private val tabs = mutableListOf<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        // Kept in searchView for getKeyWord and hideKeyBoard, which the result pages call through
        // SearchViewListener.
        val search = SearchView(this, null)
        searchView = search
        root.addView(search, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val tabRow = LinearLayout(this)
        tabRow.orientation = LinearLayout.HORIZONTAL
        titles.forEachIndexed { index, title ->
            val tab = TextView(this)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setPadding(0, 24, 0, 24)
            // The index is captured per tab, so each tap jumps straight to that tab's page.
            tab.setOnClickListener { viewPager?.currentItem = index }
            tabs.add(tab)
            // Width 0 with weight 1 splits the row evenly among the three tabs.
            tabRow.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(tabRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val pager = ViewPager(this)
        // FragmentPagerAdapter tags its fragments with the pager's id, so the pager needs one; a
        // generated id keeps it unique.
        pager.id = View.generateViewId()
        viewPager = pager
        // Every page is created at once, so a page reached by its tab is attached when it searches.
        pager.offscreenPageLimit = fragments.size - 1
        // Height 0 with weight 1 lets the pager take all the space under the tabs.
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps setUserVisibleHint calls on page changes instead of
        // capping the lifecycle of hidden pages; the constant is deprecated, hence the
        // suppression.
        @Suppress("DEPRECATION")
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount(): Int = fragments.size
            // Returns the held instance; it is only asked for when the manager has no fragment
            // under that tag yet, which is why doSearch checks isAdded before calling one.
            override fun getItem(position: Int): Fragment = fragments[position]
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // Page 0 shows first, so its tab is marked before any page change fires.
        selectTab(0)

        // The back arrow of the box closes the page.
        search.setIvBackListener { finish() }
        search.setDoSearchListener { doSearch() }
        // Returning true for the search action consumes it, so the keyboard's search key runs
        // doSearch once; any other action goes on to the default handling.
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
                true
            } else false
        }
    }

    private fun selectTab(position: Int) {
        // Exactly one tab ends up selected: position 1 marks the second tab and clears the other
        // two.
        tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
    }

    /** Runs the search of the page shown; the other page searches when it becomes visible. */
    private fun doSearch() {
        val keyword = getKeyWord()
        // A blank box, including one of only spaces since getKeyWord trims, starts no search.
        if (keyword.isNullOrEmpty()) return
        val pager = viewPager ?: return
        // currentItem indexes fragments directly, matching the order the adapter serves them in.
        val fragment = fragments[pager.currentItem]
        // A fragment not yet added has no views to show results in, so it is skipped rather than
        // called.
        if (fragment.isAdded) {
            fragment.doSearch(keyword)
        }
    }

    override fun getKeyWord(): String? {
        val view = searchView ?: return null
        // The trimmed input text, e.g. "  shoes " gives "shoes"; null before onCreate has set
        // searchView.
        return SearchView.getSearchInput(view).text?.toString()?.trim()
    }

    override fun showSearchResultView() {
        // Called by the result pages through SearchViewListener; it only makes the pager visible.
        viewPager?.visibility = View.VISIBLE
    }

    override fun hideKeyBoard() {
        val view = searchView ?: return
        // as? gives null instead of throwing if the service is of another type, and then nothing
        // is hidden; the input field's window token names the window whose keyboard is closed.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(SearchView.getSearchInput(view).windowToken, 0)
    }
}
