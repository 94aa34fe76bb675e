// Stand-in for the kotlin-android-extensions synthetic accessors of layout fragment_main_sub
// (res/layout/fragment_main_sub.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.fragment_main_sub

import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import mobi.selrelin.shop.R

/**
 * requireView() makes a read with no fragment view throw IllegalStateException, whereas the plugin
 * answers null then and caches the view, which this accessor does not.
 */
inline val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
