/*
 * Binds video items to list rows that each hold a player. On every bind, the row's player is set
 * up with the item URL and a fresh controller whose title, full-screen, back and share images are
 * cleared or hidden, and row clicks go to the shared listener. As a LifecycleObserver, the binder
 * only gets callbacks once a host adds it to a Lifecycle. Stop then pauses each kept player that
 * is playing, and destroy releases them all.
 */
package mobi.selrelin.distribution

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.video_item_list.view.*

import mobi.selrelin.library.adapter.ItemViewBinder
import mobi.selrelin.library.adapter.OnItemMultiClickListener

import mobi.selrelin.distribution.bean.VideoData

import org.yczbj.ycvideoplayerlib.player.VideoPlayer

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController

class CellVideoItemViewBinder(private var onItemMultiClickListener: OnItemMultiClickListener) : ItemViewBinder<VideoData, CellVideoItemViewBinder.ViewHolder>(), LifecycleObserver {

    override fun onBindViewHolder(holder: ViewHolder, item: VideoData) {
        // Every bound player is kept, so the lifecycle callbacks reach each of them.
        mVideoPlayers.add(holder.itemView.video_player)
        holder.itemView.video_player.setPlayerType(222)
        holder.itemView.video_player.setUp(item?.url, null)
        // A new controller is made on each bind, so a recycled player never keeps the controller
        // state of the item it showed before.
        val controller = VideoPlayerController(holder.itemView.context)
        controller.setTitle("")
        controller.setCenterPlayer(false, R.drawable.ic_player_center_start)
        controller.setTopPadding(24f)
        controller.setFullScreenVisible(false)
        controller.setBackImgVisible(false)
        controller.setShareImgVisible(false)
        holder.itemView.video_player.setController(controller);
        // 50008 tells the listener the click came from a video item
        holder.itemView.setOnClickListener {
            onItemMultiClickListener.onBaseItemMultiClick(50008,holder.adapterPosition, item!!)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.video_item_list, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Empty until the first bind; a player bound again is kept once.
     */
    private val mVideoPlayers = LinkedHashSet<VideoPlayer>()

    /**
     * 销毁Activity时需要停止播放视频
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        /**
         * Runs when the observed Lifecycle reaches ON_DESTROY and calls release on each player
         * bound so far.
         */
        mVideoPlayers.forEach { it.release() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        mVideoPlayers.forEach {
            // Only players that are playing are paused; idle or already paused players are left
            // untouched.
            if(it.isPlaying()){
                it.pause()
            }
        }
    }

    /**
     * The body is empty, so resuming does not restart players that onStop paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

    }

}
