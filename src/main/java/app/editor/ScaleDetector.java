/*
 * Two-finger scale detector with the same start and stop flow as the rotation detector, plus the
 * vertical midpoint of both pointers in the previous and current events. onTouchUpdate asks the
 * listener only when the length ratio exceeds 0.67 and the midpoint has moved more than half a
 * pixel. updateCurrent reads prevEvent, so that snapshot must be set before it runs.
 */
package app.editor;

import android.content.Context;
import android.view.MotionEvent;

public class ScaleDetector extends TwoPointerGestureDetector {

    public interface ScaleListener {
        boolean shouldScale(ScaleDetector detector);
    }

    public static abstract class ScaleListenerAdapter implements ScaleListener {
    }

    public final ScaleListener listener;
    public float prevCenterY;
    public float curCenterY;
    public boolean scaling;

    public ScaleDetector(Context context, ScaleListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onTouchStart(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_DOWN:
                reset();
                prevEvent = MotionEvent.obtain(event);
                updateCurrent(event);
                // The gesture opens only if checkValid passes on the first two-pointer event;
                // otherwise stopped is set.
                scaling = checkValid(event);
                if (!scaling)
                    break;
                return;
            case MotionEvent.ACTION_MOVE:
                if (!scaling)
                    return;
                scaling = checkValid(event);
                if (scaling)
                    return;
                break;
            default:
                return;
        }
        stopped = true;
    }

    @Override
    public void onTouchUpdate(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_UP:
                updateCurrent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                updateCurrent(event);
                float scaleVal = curLength / prevLength; // Scale
                // This is the vertical travel of the midpoint, e.g. 200 to 200.3 is 0.3, which is
                // too small to report.
                float moveVal = Math.abs(curCenterY - prevCenterY); // Move

                // The snapshot moves only when the listener accepts, so small steps add up until
                // both limits pass.
                if (scaleVal > 0.67f && moveVal > 0.5f && listener.shouldScale(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                return;
            default:
                return;
        }
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        scaling = false;
        prevCenterY = 0;
        curCenterY = 0;
    }

    @Override
    public void updateCurrent(MotionEvent event) {
        super.updateCurrent(event);
        MotionEvent prev = prevEvent;
        // getY(1) needs at least two pointers in both events.
        this.prevCenterY = (prev.getY(0) + prev.getY(1)) / 2;
        this.curCenterY = (event.getY(0) + event.getY(1)) / 2;
    }

    @Override
    public boolean checkValid(MotionEvent event) {
        if (super.checkValid(event))
            return true;
        // After a failed base check, the heading of (prevX, prevY) decides: 0.2 rad or 3.0 rad
        // returns false, and 1.5 rad returns true.
        double angle = Math.abs(Math.atan2(prevY, prevX));
        return !((0 < angle && angle < 0.35f) || (2.79f < angle && angle < Math.PI));
    }
}
