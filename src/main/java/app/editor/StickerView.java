/*
 * Keeps the sticker's placement in one Matrix that maps bitmap coordinates to view coordinates.
 * Drawing, the corner controls and hit tests all come from it, either by mapping the bitmap's
 * corners forward or by mapping a touch backward. Touch handling is a small state machine:
 * ACTION_DOWN picks a mode by testing the delete control, then the scale/rotate control, then the
 * body. Each MOVE edits the matrix from the last touch point, and UP or CANCEL returns to NONE.
 * The listener is optional and every call to it is null-checked.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo. The view fills its parent and draws its bitmap through a matrix.
 * In edit mode it shows a frame with a delete control at the top-left corner and a scale/rotate
 * control at the bottom-right one. Dragging the sticker moves it, dragging the scale/rotate
 * control scales and turns it about its centre, and the delete control calls the listener's
 * onDelete. Touches that miss the sticker and its controls are left to the views below.
 */
public class StickerView extends View {

    public interface StickerListener {
        void onEdit(StickerView sticker);

        void onDelete();

        void onToFront(StickerView sticker);
    }

    /**
     * Touch modes; mode holds one of them between ACTION_DOWN and ACTION_UP.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;
    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public boolean inEdit;
    public StickerListener listener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hit radius and drawn radius of both controls, in pixels scaled by screen density.
     */
    private final float controlRadius;
    private int mode = NONE;
    /**
     * The previous event's position, updated after every event so each MOVE applies only the step
     * since the last one.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Places the bitmap unscaled in the middle of a parentWidth x parentHeight area.
     */
    public void setBitmap(Bitmap bitmap, int parentWidth, int parentHeight) {
        this.bitmap = bitmap;
        matrix.reset();
        // Halving as floats keeps half pixels, e.g. a 40x20 bitmap in 200x100 lands at (80, 40); a
        // bitmap larger than the area gets a negative offset.
        matrix.postTranslate((parentWidth - bitmap.getWidth()) / 2f, (parentHeight - bitmap.getHeight()) / 2f);
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The sticker's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Bitmap-space corners as x,y pairs, mapped in place through the current matrix so they
        // follow any move, scale or turn.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) return;
        float[] c = corners();
        // Steps i = 0, 2, 4, 6 over the corner pairs; % 8 wraps the last corner back to the first
        // to close the frame.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        }
        // Red marks the top-left delete control and blue the bottom-right scale/rotate control, at
        // the same points the touch code tests.
        controlPaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], controlRadius, controlPaint);
        controlPaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], controlRadius, controlPaint);
    }

    private boolean onSticker(float x, float y) {
        // Maps the touch back into bitmap space, so the plain rectangle test also holds for a
        // turned or scaled sticker; the edges count as inside.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete test runs first, so a touch inside both the delete radius and the
                // sticker deletes and does not select; mode and lastX/lastY are not updated on
                // this path.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= controlRadius) {
                    if (listener != null) listener.onDelete();
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) <= controlRadius) {
                    mode = SCALE_ROTATE;
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                    if (listener != null) {
                        listener.onEdit(this);
                        listener.onToFront(this);
                    }
                } else {
                    // Returning false on ACTION_DOWN means this view gets none of the gesture's
                    // later events, so they go to the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // The bitmap centre mapped to the screen is the fixed point for both scale and
                    // rotation.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    double after = Math.hypot(x - centre[0], y - centre[1]);
                    // Skips the step when either point sits exactly on the centre, which would
                    // divide by zero or leave the angle undefined.
                    if (before > 0 && after > 0) {
                        // Example: centre (100, 50), finger moving from (120, 60) to (140, 70)
                        // doubles the distance along the same direction, so scale is 2 and degrees
                        // is 0.
                        float scale = (float) (after / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                                - Math.atan2(lastY - centre[1], lastX - centre[0]));
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                        matrix.postRotate(degrees, centre[0], centre[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        // After ACTION_UP this is false; during a drag or scale it keeps the event stream coming
        // to this view.
        return mode != NONE;
    }
}
