// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_message
// (res/layout/activity_message.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.activity_message

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import mobi.selrelin.login.R

/**
 * Each access runs findViewById again, unlike the plugin's accessor, which caches the view per
 * activity.
 */
inline val Activity.vertify_btn: Button get() = findViewById(R.id.vertify_btn)
inline val Activity.number_edit: EditText get() = findViewById(R.id.number_edit)
inline val Activity.messge_edit: EditText get() = findViewById(R.id.messge_edit)
inline val Activity.get_msg_btn: Button get() = findViewById(R.id.get_msg_btn)
