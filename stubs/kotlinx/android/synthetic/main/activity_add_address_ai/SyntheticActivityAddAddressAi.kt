// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_add_address_ai
// (res/layout/activity_add_address_ai.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.activity_add_address_ai

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import mobi.selrelin.shop.R

/**
 * These accessors look the view up on every read and keep no cache, unlike the plugin, which
 * caches each view per activity.
 */
inline val Activity.ai: Button get() = findViewById(R.id.ai)
inline val Activity.paste: Button get() = findViewById(R.id.paste)
inline val Activity.submit: Button get() = findViewById(R.id.submit)
inline val Activity.result: LinearLayout get() = findViewById(R.id.result)
inline val Activity.edit: EditText get() = findViewById(R.id.edit)
inline val Activity.province: TextView get() = findViewById(R.id.province)
inline val Activity.city: TextView get() = findViewById(R.id.city)
inline val Activity.county: TextView get() = findViewById(R.id.county)
inline val Activity.town: TextView get() = findViewById(R.id.town)
inline val Activity.detail: TextView get() = findViewById(R.id.detail)
inline val Activity.person: TextView get() = findViewById(R.id.person)
inline val Activity.phonenum: TextView get() = findViewById(R.id.phonenum)
