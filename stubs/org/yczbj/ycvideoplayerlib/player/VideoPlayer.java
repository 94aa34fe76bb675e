// Stands in for the YC video player library's player view (org.yczbj.ycvideoplayerlib.player.VideoPlayer),
// not on Maven Central: a plain FrameLayout that keeps the URL and shows its controller; it does
// not play video.
package org.yczbj.ycvideoplayerlib.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;

import java.util.Map;

public class VideoPlayer extends FrameLayout {
    private String url;
    private VideoPlayerController controller;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
    }

    public void setController(VideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Always false, because setUp here only stores the URL and nothing ever starts playback; the
     * library's player reports its real playback state.
     */
    public boolean isPlaying() {
        return false;
    }

    public void pause() {
    }

    public void release() {
    }
}
