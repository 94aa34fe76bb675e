package mobi.selrelin.mediaplayer.demo

import android.app.Activity
import android.content.Intent

/**
 * Starts the demo activity from the caller's task with no extras.
 */
fun launchPlayerExampleActivity(activity: Activity) {
    val intent = Intent(activity, PlayerExampleActivity::class.java)
    activity.startActivity(intent)
}
