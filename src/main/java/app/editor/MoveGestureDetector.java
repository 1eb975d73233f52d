/*
 * Tracks movement of the centroid of all touching fingers: each update measures how far the
 * centroid moved since the stored previousEvent, adds that to totalDelta, and on MOVE asks the
 * OnMoveListener to consume it. previousEvent is replaced only when the listener returns true, so
 * later deltas are measured from the last accepted event.
 */
package app.editor;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends TwoFingerGestureDetector {
    /**
     * Shared zero delta; focusDelta may point at this instance, so callers must not modify
     * focusDelta.
     */
    public static final PointF zeroPoint = new PointF();
    public PointF totalDelta = new PointF();
    public PointF focusDelta = new PointF();
    public final OnMoveListener listener;
    public PointF currFocus;
    public PointF prevFocus;

    public MoveGestureDetector(Context context, OnMoveListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void handleProgressEvent(int action, MotionEvent event) {
        switch (action) {
            // UP and CANCEL end the gesture. MOVE updates it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                updateState(event);
                // only accept the event when the pressure ratio is high enough
                if (currentPressure / previousPressure > 0.67F && listener.onMove(this)) {
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    @Override
    public void handleStartEvent(int action, MotionEvent event) {
        switch (action) {
            // DOWN starts a fresh gesture. obtain() copies the event, so the baseline outlives the
            // dispatched one.
            case MotionEvent.ACTION_DOWN:
                resetState();
                previousEvent = MotionEvent.obtain(event);
                updateState(event);
                break;
            case MotionEvent.ACTION_MOVE:
                gestureInProgress = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void updateState(MotionEvent event) {
        super.updateState(event);
        MotionEvent prev = previousEvent;
        currFocus = centroid(event);
        prevFocus = centroid(prev);
        // When a finger is added or lifted the centroid jumps, so that step counts as zero
        // movement instead of a delta.
        boolean mSkipNextMoveEvent = prev.getPointerCount() != event.getPointerCount();
        focusDelta = mSkipNextMoveEvent ? zeroPoint : new PointF(currFocus.x - prevFocus.x, currFocus.y - prevFocus.y);
        totalDelta.x += focusDelta.x;
        totalDelta.y += focusDelta.y;
    }

    /**
     * Averages all pointer positions; fingers at (100, 200) and (300, 400) give (200, 300).
     */
    public final PointF centroid(MotionEvent event) {
        int count = event.getPointerCount();
        float xSum = 0.0F;
        float ySum = 0.0F;

        for (int i = 0; i < count; ++i) {
            xSum += event.getX(i);
            ySum += event.getY(i);
        }

        return new PointF(xSum / count, ySum / count);
    }

    /**
     * Always returns false, so the detector never replaces its previousEvent baseline.
     */
    public static class NoOpMoveListener implements OnMoveListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    public interface OnMoveListener {
        boolean onMove(MoveGestureDetector detector);
    }
}
