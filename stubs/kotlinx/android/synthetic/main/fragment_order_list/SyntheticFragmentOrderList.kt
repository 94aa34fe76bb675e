// Stand-in for the kotlin-android-extensions synthetic accessors of layout fragment_order_list
// (res/layout/fragment_order_list.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.fragment_order_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.shop.R

/**
 * With no fragment view, requireView() throws IllegalStateException, while the plugin's accessor
 * gives null; the plugin also caches the lookup, and this accessor does not.
 */
inline val Fragment.mRecyclerView: RecyclerView get() = requireView().findViewById(R.id.mRecyclerView)
