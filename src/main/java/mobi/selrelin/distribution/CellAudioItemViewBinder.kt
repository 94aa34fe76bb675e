/*
 * Shows an audio row as a plain TextView whose tap plays or pauses a clip through one MediaPlayer
 * shared by every row of this binder. The player, its URL and its prepared flag are binder fields.
 * Tapping a different URL releases the old player and prepares a new one asynchronously. Pause on
 * stop and release on destroy run only while the binder is added as an observer to a lifecycle.
 */
package mobi.selrelin.distribution

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import mobi.selrelin.distribution.bean.AudioData
import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

/**
 * Audio introduction row of a product: a tap plays or pauses AudioData.url. Registered as a
 * lifecycle observer, it pauses on stop and releases the player on destroy, like the video row.
 */
class CellAudioItemViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) :
    ItemViewBinder<AudioData, CellAudioItemViewBinder.ViewHolder>(), LifecycleObserver {

    private var mPlayer: MediaPlayer? = null
    private var mUrl: String? = null
    /**
     * False from the creation of a player until its preparation completes; taps on the same URL
     * are refused meanwhile, because MediaPlayer cannot start before it is prepared.
     */
    private var mPrepared = false

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AudioData) {
        val textView = holder.itemView as TextView
        // The label follows the shared player, not this row's URL, so every bound row shows the
        // pause text while any clip plays.
        textView.text = if (mPlayer?.isPlaying == true) "暂停音频介绍" else "播放音频介绍"
        holder.itemView.setOnClickListener {
            toggle(item.url, textView)
        }
    }

    private fun toggle(url: String?, textView: TextView) {
        // A null or empty URL is ignored and current playback continues.
        if (url.isNullOrEmpty()) return
        val player = mPlayer
        if (player != null && url == mUrl) {
            // A second tap during preparation does nothing; the prepared listener starts playback
            // when the source is ready.
            if (!mPrepared) return
            if (player.isPlaying) {
                player.pause()
                textView.text = "播放音频介绍"
            } else {
                player.start()
                textView.text = "暂停音频介绍"
            }
            return
        }
        // At most one player exists: the old one is released before a new URL is prepared.
        player?.release()
        mPrepared = false
        mUrl = url
        val newPlayer = MediaPlayer()
        mPlayer = newPlayer
        try {
            newPlayer.setAudioAttributes(
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            )
            newPlayer.setDataSource(url)
            // Preparation runs asynchronously, off the UI thread, and this listener starts
            // playback and switches the label once it completes.
            newPlayer.setOnPreparedListener {
                mPrepared = true
                it.start()
                textView.text = "暂停音频介绍"
            }
            newPlayer.setOnCompletionListener { textView.text = "播放音频介绍" }
            newPlayer.prepareAsync()
        } catch (e: Exception) {
            // setDataSource can throw for a bad source. The new player is then released and
            // cleared, so the next tap starts fresh.
            e.printStackTrace()
            newPlayer.release()
            mPlayer = null
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        /**
         * Paused rather than released, so a later tap on the same row resumes from the same
         * position.
         */
        if (mPrepared && mPlayer?.isPlaying == true) {
            mPlayer?.pause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cleared fields make the next tap create and prepare a new player.
        mPlayer?.release()
        mPlayer = null
        mPrepared = false
    }
}
