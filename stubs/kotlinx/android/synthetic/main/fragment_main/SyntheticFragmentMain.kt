// Stand-in for the kotlin-android-extensions synthetic accessors of layout fragment_main
// (res/layout/fragment_main.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.fragment_main

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import mobi.selrelin.shop.R

/**
 * Reading these with no fragment view throws IllegalStateException from requireView(), while the
 * plugin's accessors give null then and cache each view once found.
 */
inline val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
inline val Fragment.mNoticeView: LinearLayout get() = requireView().findViewById(R.id.mNoticeView)
