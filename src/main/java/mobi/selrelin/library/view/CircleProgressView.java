/*
 * Draws a circular progress ring with up to two centred lines of hint text, using the smaller of
 * the view's width and height as a square. onDraw first paints a light grey full circle, then an
 * orange arc whose sweep is progress out of maxProgress, and then the hints. setProgress redraws
 * from the UI thread and setProgressNotInUiThread from any thread. The max and hint setters take
 * effect at the next draw.
 */
package mobi.selrelin.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private static final String TAG = "CircleProgressBar";
    private final Context context;
    private final RectF arcBounds;
    private final Paint paint;
    private long maxProgress = 100;
    private long progress = 0;
    private final int strokeWidth = 8;
    private final int padding = 2;

    private String hintText1;

    private String hintText2;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.arcBounds = new RectF();
        this.paint = new Paint();
    }

    public long getMaxProgress() {
        return this.maxProgress;
    }

    public String getmTxtHint1() {
        return this.hintText1;
    }

    public String getmTxtHint2() {
        return this.hintText2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Drawing uses a square whose side is the smaller dimension, anchored at the top-left
        // corner, so a wide view leaves empty space on the right.
        if(width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(Color.TRANSPARENT);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        // The bounds are inset by half of the 8 px stroke so the stroke is not clipped at the
        // edges. For a 200×200 view the rectangle runs from 4 to 196.
        this.arcBounds.left = this.strokeWidth / 2;
        this.arcBounds.top = this.strokeWidth / 2;
        this.arcBounds.right = width - this.strokeWidth / 2;
        this.arcBounds.bottom = height - this.strokeWidth / 2;
        canvas.drawArc(this.arcBounds, -90.0F, 360.0F, false, this.paint);
        this.paint.setColor(Color.rgb(248, 96, 48));
        // The sweep starts at -90 degrees (12 o'clock) and runs clockwise. For example, progress
        // 25 of maxProgress 100 gives 0.25 × 360 = 90 degrees, a quarter ring.
        canvas.drawArc(this.arcBounds, -90.0F, (float)this.progress / (float)this.maxProgress * 360.0F, false, this.paint);
        this.paint.setStrokeWidth(2.0F);
        this.paint.setTextSize(height / 4);
        this.paint.setStyle(Paint.Style.FILL);

        if(!TextUtils.isEmpty(this.hintText1)) {
            this.paint.setStrokeWidth(2.0F);
            // The text size is an eighth of the side. At 200 px that is 25 px, so the first hint's
            // baseline sits at 100 and the second's at 125.
            this.paint.setTextSize(height / 8);
            this.paint.setColor(Color.rgb(153, 153, 153));
            this.paint.setStyle(Paint.Style.FILL);
            // centred, its baseline on the middle line
            canvas.drawText(this.hintText1, (width - this.paint.measureText(this.hintText1)) / 2, height / 2, this.paint);
        }

        // No colour is set for the second hint, so it keeps the last paint colour: grey when the
        // first hint was drawn, otherwise the orange of the progress arc.
        if(!TextUtils.isEmpty(this.hintText2)) {
            this.paint.setStrokeWidth(2.0F);
            this.paint.setTextSize(height / 8);
            this.paint.setStyle(Paint.Style.FILL);
            // centred, one line below the first hint
            canvas.drawText(this.hintText2, (width - this.paint.measureText(this.hintText2)) / 2, height / 2 + height / 8, this.paint);
        }

    }

    /**
     * Only stores the value. The ring changes at the next draw, for example after setProgress.
     */
    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * invalidate must be called on the UI thread. Background callers use setProgressNotInUiThread,
     * which posts the redraw instead.
     */
    public void setProgress(long progress) {
        this.progress = progress;
        this.invalidate();
    }

    public void setProgressNotInUiThread(long progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    /**
     * The hint setters do not trigger a redraw on their own.
     */
    public void setmTxtHint1(String mTxtHint1) {
        this.hintText1 = mTxtHint1;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.hintText2 = mTxtHint2;
    }
}
