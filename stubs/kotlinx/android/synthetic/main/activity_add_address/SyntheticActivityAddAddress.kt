// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_add_address
// (res/layout/activity_add_address.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.activity_add_address

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import mobi.selrelin.shop.R

/**
 * Each read runs findViewById again, whereas the plugin's accessor caches the view per activity
 * after the first lookup.
 */
inline val Activity.edit: EditText get() = findViewById(R.id.edit)
inline val Activity.submit: Button get() = findViewById(R.id.submit)
