// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_logistics
// (res/layout/activity_logistics.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.activity_logistics

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.logistics.R

/**
 * No view cache here: each read repeats findViewById, while the plugin caches the found view per
 * activity.
 */
inline val Activity.rv_logistics: RecyclerView get() = findViewById(R.id.rv_logistics)
inline val Activity.tv_deliver_company: TextView get() = findViewById(R.id.tv_deliver_company)
inline val Activity.tv_waybill_number: TextView get() = findViewById(R.id.tv_waybill_number)
inline val Activity.img: ImageView get() = findViewById(R.id.img)
