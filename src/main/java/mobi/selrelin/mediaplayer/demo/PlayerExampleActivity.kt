/*
 * A demo screen for the media player. onCreate initialises ReadPlayerConfig with this context
 * before getting ReadMediaPlayer. It builds a layout whose play, toggle and stop callbacks go to
 * the player, and it registers a listener that writes to the status view. onDestroy removes that
 * listener from ReadPlayerConfig.
 */
package mobi.selrelin.mediaplayer.demo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import mobi.selrelin.mediaplayer.ReadMediaPlayer
import mobi.selrelin.mediaplayer.ReadPlayerConfig
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData

/**
 * Starts the demo from any activity with an explicit intent and no extras.
 */
fun launchPlayerExampleActivity(activity: Activity) {
    val intent = Intent(activity, PlayerExampleActivity::class.java)
    activity.startActivity(intent)
}

/**
 * Demo of the service-backed ReadMediaPlayer: type a url, play it, toggle pause, stop.
 */
class PlayerExampleActivity : AppCompatActivity() {

    private var listener: DemoPlayerListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReadPlayerConfig.get().init(this)
        val player = ReadMediaPlayer.get()
        val status = TextView(this)
        // The typed url is passed as both arguments of ReadMediaPlayData.
        setContentView(buildPlayerDemoLayout(this, status,
            onPlay = { url -> player.doPlay(ReadMediaPlayData(url, url)) },
            onToggle = { player.playStatusSwitch() },
            onStop = { player.stopPlayback(false) }))
        listener = DemoPlayerListener(this, status)
        player.setPlayerDefaultListener(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        ReadPlayerConfig.get().removeOnPlayEventListener(listener)
    }
}
