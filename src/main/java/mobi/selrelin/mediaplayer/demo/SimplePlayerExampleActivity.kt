/*
 * Shows how to drive ReadMediaNewPlayer straight from an activity. The activity builds a plain
 * view tree in code, wires the three buttons to the player and routes the player's callbacks into
 * a status line. buildPlayerDemoLayout only receives lambdas and never holds the player, and
 * DemoPlayerListener only knows the activity and the TextView. The player is created in onCreate
 * and stopped in onDestroy.
 */
package mobi.selrelin.mediaplayer.demo

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import mobi.selrelin.mediaplayer.PlayerDefaultListener
import mobi.selrelin.mediaplayer.PlayerError
import mobi.selrelin.mediaplayer.ReadMediaNewPlayer
import mobi.selrelin.mediaplayer.ReadPlayerConfig
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData

/**
 * Demo of an in-process ReadMediaNewPlayer (no service): type a url, play it, toggle pause, stop.
 */
class SimplePlayerExampleActivity : AppCompatActivity() {

    /**
     * Kept only so that onDestroy can reach the player; it is nullable because it is first
     * assigned in onCreate.
     */
    private var player: ReadMediaNewPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The proxy cache needs the config's context (init), but this player starts no service.
        ReadPlayerConfig.get().init(this, false)
        val status = TextView(this)
        val newPlayer = ReadMediaNewPlayer(this)
        player = newPlayer
        // The lambdas capture newPlayer directly, so the buttons keep working with that instance
        // even though the field is nullable; the url is passed as both ReadMediaPlayData
        // arguments.
        setContentView(buildPlayerDemoLayout(this, status,
            onPlay = { url -> newPlayer.doPlay(ReadMediaPlayData(url, url)) },
            onToggle = { newPlayer.playStatusSwitch() },
            onStop = { newPlayer.stopPlayback(false) }))
        // The listener is attached after the layout is set, so the status TextView is already on
        // screen when the first event arrives.
        newPlayer.setPlayerDefaultListener(DemoPlayerListener(this, status))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes true when the screen goes away, whereas the stop button passes false, after which
        // play can still be pressed on the same player.
        player?.stopPlayback(true)
    }
}

/**
 * Url field, play / pause-resume / stop buttons and a status line.
 */
internal fun buildPlayerDemoLayout(
    activity: Activity,
    status: TextView,
    onPlay: (String) -> Unit,
    onToggle: () -> Unit,
    onStop: () -> Unit
): LinearLayout {
    val root = LinearLayout(activity)
    root.orientation = LinearLayout.VERTICAL
    val urlEdit = EditText(activity)
    urlEdit.hint = "http(s)://…"
    urlEdit.inputType = InputType.TYPE_TEXT_VARIATION_URI
    root.addView(urlEdit)
    val play = Button(activity)
    play.text = "播放"
    play.setOnClickListener {
        // The text is trimmed, so an input of only spaces is ignored and onPlay is never called
        // with an empty url.
        val url = urlEdit.text.toString().trim()
        if (url.isNotEmpty()) onPlay(url)
    }
    root.addView(play)
    val toggle = Button(activity)
    toggle.text = "暂停/继续"
    toggle.setOnClickListener { onToggle() }
    root.addView(toggle)
    val stop = Button(activity)
    stop.text = "停止"
    stop.setOnClickListener { onStop() }
    root.addView(stop)
    // The status view is created by the caller and added last, so the listener and the layout
    // share the same TextView.
    root.addView(status)
    return root
}

/**
 * Shows the player events in the status line (progress arrives on a timer thread).
 */
internal class DemoPlayerListener(private val activity: Activity, private val status: TextView) :
    PlayerDefaultListener {
    /**
     * Views may only be changed on the main thread, so every message is posted through
     * runOnUiThread whichever thread the callback came from.
     */
    private fun show(text: String) = activity.runOnUiThread { status.text = text }
    override fun onMovieStart() = show("准备完成")
    override fun onPlaying() = show("播放中")
    override fun onPaused() = show("已暂停")
    override fun onStopped() = show("已停止")
    override fun onCompletion() = show("播放完成")
    override fun onSeekBegin() {}
    override fun onSeekComplete() {}
    override fun onError(playerError: PlayerError) = show("错误 ${playerError.errorCode}${playerError.desc}")
    /**
     * When buffering ends, the line shows the same text as onPlaying, so it never stays on the
     * buffering text.
     */
    override fun onBufferingUpdate(isBuffering: Boolean) = show(if (isBuffering) "缓冲中" else "播放中")
    /**
     * Whole seconds only: with position 65400 the integer division gives 65.
     */
    override fun onProgressChanged(position: Long) = show("播放中 ${position / 1000}s")
    override fun onConvertProgress(progress: Float) {}
}
