/*
 * Routes touch events to a subclass's start or progress handler according to gestureInProgress,
 * and keeps pressure readings for the current and previous event. The subclass sets previousEvent
 * and gestureInProgress; resetState recycles the stored event and sends routing back to the start
 * handler.
 */
package app.editor;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of MoveGestureDetector. Until a gesture is in progress, each event's masked action goes to
 * handleStartEvent; after that to handleProgressEvent. previousEvent is the copy the current event
 * is compared with.
 */
public abstract class TwoFingerGestureDetector {
    public MotionEvent previousEvent;
    public float currentPressure;
    public float previousPressure;
    public boolean gestureInProgress;

    public TwoFingerGestureDetector(Context context) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so a second finger's ACTION_POINTER_DOWN arrives
        // as the plain constant.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (gestureInProgress) {
            handleProgressEvent(action, event);
        } else {
            handleStartEvent(action, event);
        }
        // Always true, so the caller keeps receiving the whole gesture.
        return true;
    }

    public abstract void handleStartEvent(int action, MotionEvent event);

    public abstract void handleProgressEvent(int action, MotionEvent event);

    /**
     * Reads the pressure of the current event and of previousEvent, which must be set.
     */
    public void updateState(MotionEvent event) {
        currentPressure = event.getPressure(event.getActionIndex());
        previousPressure = previousEvent.getPressure(previousEvent.getActionIndex());
    }

    public void resetState() {
        if (previousEvent != null) {
            // The detector owns this copy; it is recycled and nulled together, so no later read
            // touches a recycled event.
            previousEvent.recycle();
            previousEvent = null;
        }
        gestureInProgress = false;
    }
}
