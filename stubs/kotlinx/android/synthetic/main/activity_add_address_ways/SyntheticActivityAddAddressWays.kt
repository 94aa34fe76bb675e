// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_add_address_ways
// (res/layout/activity_add_address_ways.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.activity_add_address_ways

import android.app.Activity
import android.widget.Button
import mobi.selrelin.shop.R

/**
 * Every access repeats findViewById, while the plugin stores the view in a per-activity cache
 * after the first lookup.
 */
inline val Activity.ai: Button get() = findViewById(R.id.ai)
inline val Activity.step_by_step: Button get() = findViewById(R.id.step_by_step)
inline val Activity.ac_help: Button get() = findViewById(R.id.ac_help)
