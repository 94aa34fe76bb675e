// Stands in for the YC video player library's controller
// (org.yczbj.ycvideoplayerlib.controller.VideoPlayerController), not on Maven Central: a plain
// overlay with a title line and a centre image; it has no playback buttons.
package org.yczbj.ycvideoplayerlib.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class VideoPlayerController extends FrameLayout {
    private final TextView title;
    private final ImageView center;

    public VideoPlayerController(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        center = new ImageView(context);
        addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Shows the centre image (a drawable resource) or hides it. */
    public void setCenterPlayer(boolean visible, int resId) {
        center.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (resId != 0) {
            center.setImageResource(resId);
        }
    }

    /** Space above the title, in dp. */
    public void setTopPadding(float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        setPadding(getPaddingLeft(), px, getPaddingRight(), getPaddingBottom());
    }

    public void setFullScreenVisible(boolean visible) {
    }

    public void setBackImgVisible(boolean visible) {
    }

    public void setShareImgVisible(boolean visible) {
    }
}
