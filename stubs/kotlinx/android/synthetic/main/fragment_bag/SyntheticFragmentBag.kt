// Stand-in for the kotlin-android-extensions synthetic accessors of layout fragment_bag
// (res/layout/fragment_bag.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.fragment_bag

import android.widget.TextView
import androidx.fragment.app.Fragment
import mobi.selrelin.shop.R

/**
 * requireView() throws IllegalStateException when read before onCreateView or after onDestroyView,
 * where the plugin's accessor gives null; the plugin also caches the view, and this accessor does
 * not.
 */
inline val Fragment.tv_title: TextView get() = requireView().findViewById(R.id.tv_title)
