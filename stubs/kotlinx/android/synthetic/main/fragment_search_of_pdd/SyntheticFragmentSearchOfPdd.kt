// Stand-in for the kotlin-android-extensions synthetic accessors of layout fragment_search_of_pdd
// (res/layout/fragment_search_of_pdd.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.fragment_search_of_pdd

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import mobi.selrelin.distribution.R

/**
 * requireView() makes these accessors throw IllegalStateException when the fragment has no view,
 * whereas the plugin's return null; they also repeat findViewById on every read, where the plugin
 * caches.
 */
inline val Fragment.refreshLayout_goods: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout_goods)
inline val Fragment.sort_4: RadioButton get() = requireView().findViewById(R.id.sort_4)
inline val Fragment.sortView: RadioGroup get() = requireView().findViewById(R.id.sortView)
inline val Fragment.mRecycleView: RecyclerView get() = requireView().findViewById(R.id.mRecycleView)
