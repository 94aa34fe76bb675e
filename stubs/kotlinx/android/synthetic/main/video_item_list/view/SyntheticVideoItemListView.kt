// Stand-in for the kotlin-android-extensions synthetic accessors of layout video_item_list (view.* form)
// (res/layout/video_item_list.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.video_item_list.view

import android.view.View
import mobi.selrelin.distribution.R
import org.yczbj.ycvideoplayerlib.player.VideoPlayer

inline val View.video_player: VideoPlayer get() = findViewById(R.id.video_player)
