/*
 * Draws a compass dial centred in the view and turns it to the heading passed to
 * setDirectionAngle. onDraw stores the canvas in a field, moves the origin to the centre and calls
 * the private draw helpers in a fixed order. Outer arcs, the top pointer, the numeric label and
 * the sweep arc are drawn unrotated. The canvas is then rotated by minus the heading before the
 * indicator and the tick ring are drawn, so those turn with the heading. Sizes are converted to
 * pixels once, when the view is constructed.
 */
package app.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.DisplayUtils;

import mobi.selrelin.library.R;

public class CompassView extends View {

    /**
     * Assigned at the start of every onDraw and read by every draw helper, so the helpers are only
     * valid while onDraw is running.
     */
    private Canvas canvas;
    private float angle = 0;
    /**
     * Heading that last triggered a redraw; setDirectionAngle compares against it so that repeated
     * values do not redraw.
     */
    private float lastAngle = 0;

    /**
     * Field initializers run after the super constructor has stored the context, so getContext()
     * is usable here. All sizes are pixels fixed at construction.
     */
    private final int cardinalTextSize = DisplayUtils.spToPx(getContext(), 11);
    private final int angleTextSize = DisplayUtils.spToPx(getContext(), 60);
    private final int degreeTextSize = DisplayUtils.spToPx(getContext(), 7);

    private final int dialRadius = DisplayUtils.dpToPxFromDensity(getContext(), 113);
    private final int outerRadius = dialRadius + DisplayUtils.dpToPxFromDensity(getContext(), 34);

    private final int arcStrokeWidth = DisplayUtils.dpToPxFromDensity(getContext(), 2);
    private final int lineWidth = DisplayUtils.dpToPxFromDensity(getContext(), 1);

    private final int tickLength = DisplayUtils.dpToPxFromDensity(getContext(), 11);
    private final int minorTickWidth = DisplayUtils.dpToPxFloat(getContext(), 1.1f);
    private final int majorTickWidth = DisplayUtils.dpToPxFloat(getContext(), 1.3f);

    private final int pointerWidth = DisplayUtils.dpToPxFromDensity(getContext(), 19);
    private final int indicatorWidth = DisplayUtils.dpToPxFromDensity(getContext(), 22);

    private final int tickOffset = DisplayUtils.dpToPxFromDensity(getContext(), 6);

    /**
     * Scratch rectangle reused by each getTextBounds call while labels are drawn; every call
     * overwrites it.
     */
    private final Rect textBounds = new Rect();

    public CompassView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fixed triangle pointing outward at the top of the outer circle. Its base lies lineWidth
     * inside that circle, and its apex height is sqrt(w² − (w/2)²), the height of a triangle whose
     * sides are all w.
     */
    private void drawTopPointer() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 50, 50, 50));

        Path path = new Path();
        path.moveTo(-pointerWidth / 2, -outerRadius + lineWidth);
        path.lineTo(pointerWidth / 2, -outerRadius + lineWidth);
        // pointerWidth / 2 is integer division. If pointerWidth were 19, half is 9 and sqrt(361 −
        // 81) ≈ 16.73; the + 0.5 and the cast round that to 17.
        path.lineTo(0, -outerRadius - (int) (Math.sqrt(pointerWidth * pointerWidth - pointerWidth / 2 * pointerWidth / 2) + 0.5) + lineWidth);
        path.close();

        canvas.drawPath(path, paint);
    }

    private void drawSweepArc() {
        // Turning −90° puts drawArc's 0° at the top. The matching +90° at the end leaves the
        // canvas as onDraw had it before the heading rotation.
        canvas.rotate(-90, 0, 0);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 253, 57, 0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcStrokeWidth);

        Paint paintTail = new Paint();
        paintTail.setAntiAlias(true);
        paintTail.setColor(Color.argb(255, 155, 155, 155));
        paintTail.setStyle(Paint.Style.STROKE);
        paintTail.setStrokeWidth(arcStrokeWidth);

        RectF arcRectF = new RectF(-dialRadius, -dialRadius, dialRadius, dialRadius);
        // angleReverse is the heading measured counter-clockwise from the top. For a heading of
        // 270 it is 90, so the orange arc sweeps 90° from 1° and the grey arc sweeps 269° from
        // 90°. For a heading of 90 it is 270, which takes the else branch.
        float angleReverse = 360 - angle;
        if (angleReverse < 180) {
            canvas.drawArc(arcRectF, 1, angleReverse, false, paint);
            canvas.drawArc(arcRectF, angleReverse, 359 - angleReverse, false, paintTail);
        } else {
            canvas.drawArc(arcRectF, angleReverse, 359 - angleReverse, false, paint);
            canvas.drawArc(arcRectF, 1, angleReverse, false, paintTail);
        }

        canvas.rotate(90, 0, 0);
    }

    private void drawAngleLabel() {
        // The cast truncates, so 359.9 is shown as 359.
        String angleStr = String.valueOf((int) (angle));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.editTextColor));
        paint.setTextSize(angleTextSize);

        paint.getTextBounds(angleStr, 0, angleStr.length(), textBounds);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Baseline offset that centers the line of text vertically on the origin
        float offsetY = -fontMetricsInt.descent + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2;
        // Only the digits are measured, so the number is centred on the origin and the degree sign
        // extends to its right.
        float offsetX = paint.measureText(angleStr);
        canvas.drawText(angleStr + "°", -offsetX / 2, offsetY, paint);
    }

    /**
     * Draws every mark straight up at the top of the dial, then turns the canvas 1°, so mark i
     * ends up i degrees clockwise of the dial's zero. The 360 turns add up to a full revolution.
     */
    private void drawTicks() {
        Paint paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setStrokeWidth(minorTickWidth);
        paintLine.setColor(Color.argb(255, 107, 107, 107));

        Paint paintLineMajor = new Paint();
        paintLineMajor.setAntiAlias(true);
        paintLineMajor.setStyle(Paint.Style.FILL);
        paintLineMajor.setStrokeWidth(majorTickWidth);
        paintLineMajor.setColor(Color.argb(255, 155, 155, 155));

        Paint orientationTextPainter = new Paint();
        orientationTextPainter.setAntiAlias(true);
        orientationTextPainter.setTextSize(cardinalTextSize);

        Paint degreeTextPainter = new Paint();
        degreeTextPainter.setAntiAlias(true);
        degreeTextPainter.setColor(Color.argb(255, 107, 107, 107));
        degreeTextPainter.setTextSize(degreeTextSize);

        // Multiples of 90 get a major tick and a cardinal character, with red for 0. Other
        // multiples of 30 get a major tick and their number. Remaining even degrees get a minor
        // tick, and odd degrees get nothing.
        for (int i = 0; i < 360; i++) {
            if (i % 90 == 0) {
                canvas.drawLine(0, -dialRadius + tickOffset, 0, -dialRadius + tickLength + tickOffset, paintLineMajor);

                orientationTextPainter.setColor(Color.argb(255, 107, 107, 107));
                orientationTextPainter.getTextBounds("北", 0, 1, textBounds);
                int w = textBounds.width();
                int h = textBounds.height();

                if (i == 0) {
                    orientationTextPainter.setColor(Color.argb(255, 253, 57, 0));
                    // The baseline is the text height plus tickLength plus about 1.6 × tickOffset
                    // below the dial edge, so the label sits just inside the inner end of the
                    // tick.
                    canvas.drawText("北", -w / 2, h - dialRadius + tickLength + (int) (tickOffset * 1.6 + 0.5), orientationTextPainter);
                } else {
                    orientationTextPainter.setColor(Color.argb(255, 107, 107, 107));
                    if (i == 90) {
                        canvas.drawText("东", -w / 2, h - dialRadius + tickLength + (int) (tickOffset * 1.6 + 0.5), orientationTextPainter);
                    } else if (i == 180) {
                        canvas.drawText("南", -w / 2, h - dialRadius + tickLength + (int) (tickOffset * 1.6 + 0.5), orientationTextPainter);
                    } else if (i == 270) {
                        canvas.drawText("西", -w / 2, h - dialRadius + tickLength + (int) (tickOffset * 1.6 + 0.5), orientationTextPainter);
                    }
                }
            } else if (i % 30 == 0) {
                canvas.drawLine(0, -dialRadius + tickOffset, 0, -dialRadius + tickLength + tickOffset, paintLineMajor);

                String text = String.valueOf(i);
                degreeTextPainter.getTextBounds(text, 0, text.length(), textBounds);
                int w = textBounds.width();
                int h = textBounds.height();
                canvas.drawText(text, -w / 2, h - dialRadius + tickLength + (int) (tickOffset * 1.6 + 0.5), degreeTextPainter);
            } else if (i % 2 == 0) {
                canvas.drawLine(0, -dialRadius + tickOffset, 0, -dialRadius + tickLength + tickOffset, paintLine);
            }

            canvas.rotate(1, 0, 0);
        }
    }

    /**
     * Two 140° strokes on the outer circle, with gaps left at the top (where the pointer sits) and
     * at the bottom.
     */
    private void drawOuterArcs() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(255, 50, 50, 50));
        paint.setStrokeWidth(lineWidth);

        RectF arcRectF = new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius);
        // 0 degree on the right, clockwise as positive
        canvas.drawArc(arcRectF, 270 - 353, 140, false, paint);
        canvas.drawArc(arcRectF, 270 - 147, 140, false, paint);
    }

    /**
     * Called after the heading rotation, so the triangles sit at the dial's zero mark. Both point
     * outward from the dial edge, with their base arcStrokeWidth inside it.
     */
    private void drawIndicator() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 255, 255, 255));

        Path path = new Path();
        path.moveTo(-indicatorWidth / 2, -dialRadius + arcStrokeWidth);
        path.lineTo(indicatorWidth / 2, -dialRadius + arcStrokeWidth);
        path.lineTo(0, -dialRadius - (int) (Math.sqrt(indicatorWidth * indicatorWidth - indicatorWidth / 2 * indicatorWidth / 2) + 0.5) + arcStrokeWidth);
        path.close();

        canvas.drawPath(path, paint);

        Paint paintReverse = new Paint();
        paintReverse.setAntiAlias(true);
        paintReverse.setColor(Color.argb(255, 253, 57, 0));

        // A narrower orange triangle drawn on the same base over the white one, leaving a white
        // rim around it.
        Path reversePath = new Path();
        reversePath.moveTo(-pointerWidth / 2, -dialRadius + arcStrokeWidth);
        reversePath.lineTo(pointerWidth / 2, -dialRadius + arcStrokeWidth);
        reversePath.lineTo(0, -dialRadius - (int) (Math.sqrt(pointerWidth * pointerWidth - pointerWidth / 2 * pointerWidth / 2) + 0.5) + arcStrokeWidth);
        reversePath.close();

        canvas.drawPath(reversePath, paintReverse);
    }

    /**
     * The order matters: layers drawn later paint over earlier ones, and only the calls after the
     * rotate turn with the heading.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        this.canvas.drawColor(getResources().getColor(R.color.backgroundColor));

        // Adjust the coordinate system to the dead center of the screen
        this.canvas.translate(this.canvas.getWidth() / 2, this.canvas.getHeight() / 2);

        drawOuterArcs();

        drawTopPointer();

        drawAngleLabel();

        drawSweepArc();

        // A positive canvas rotation is clockwise, so −angle brings dial mark "angle" to the top.
        // With a heading of 90, mark 90 is drawn at 0° and lines up with the top pointer.
        this.canvas.rotate(-angle, 0, 0);

        drawIndicator();

        drawTicks();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the heading shown by the dial and redraws it when the angle changes.
     *
     * @param angle heading in degrees
     */
    public void setDirectionAngle(float angle) {
        // angle is always stored; the redraw below runs only when the value differs from the last
        // one that triggered a redraw.
        this.angle = angle;
        if (lastAngle == angle) {
            return;
        }
        // postInvalidate variants may be called from any thread. They queue a redraw that later
        // reaches onDraw.
        postInvalidateDelayed(0);
        lastAngle = angle;
    }
}
