/*
 * Two-finger rotation detector built on TwoPointerGestureDetector's shared fields. onTouchStart
 * decides whether a gesture begins or stops, and onTouchUpdate passes each qualifying move to the
 * listener. Because prevEvent is replaced only when the listener returns true, getAngle keeps
 * measuring from the last accepted event.
 */
package app.editor;

import android.content.Context;
import android.view.MotionEvent;

public class RotateDetector extends TwoPointerGestureDetector {

    public interface RotateListener {
        boolean shouldRotate(RotateDetector detector);
    }

    public static abstract class RotateListenerAdapter implements RotateListener {
    }

    public final RotateListener listener;
    public boolean rotating;

    public RotateDetector(Context context, RotateListener listener) {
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
                // A first event that fails checkValid falls through and sets stopped.
                rotating = checkValid(event);
                if (!rotating)
                    break;
                return;
            case MotionEvent.ACTION_MOVE:
                if (!rotating)
                    return;
                rotating = checkValid(event);
                if (rotating)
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

                // This is the ratio of the current length to the previous one. A pinch below 0.67,
                // e.g. 60 / 100 = 0.6, skips the listener.
                float rotateVal = curLength / prevLength;
                if (rotateVal > 0.67f && listener.shouldRotate(this)) {
                    // The old snapshot is recycled before it is replaced.
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                return;
            default:
                return;
        }
        // Pointer up or cancel ends the gesture and clears rotating.
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        rotating = false;
    }

    public float getAngle() {
        // Returns the difference of the two atan2 headings in degrees, e.g. previous (1, 0) and
        // current (0, 1) give 90.
        return (float) ((Math.atan2(curY, curX) - Math.atan2(prevY, prevX)) * 180 / Math.PI);
    }
}
