// Stand-in for the kotlin-android-extensions synthetic accessors of layout recycleview_common
// (res/layout/recycleview_common.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.recycleview_common

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.shop.R

inline val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)
