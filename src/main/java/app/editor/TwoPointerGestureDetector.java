/*
 * Routes two-pointer touch events to onTouchStart or onTouchUpdate and computes the pointer
 * vectors the subclasses work with. A subclass keeps prevEvent and may set stopped; while stopped
 * is true, events go back to onTouchStart even though prevEvent is still held. reset recycles
 * prevEvent and clears stopped.
 */
package app.editor;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of RotateDetector and ScaleDetector. Each event's masked action goes to onTouchStart until
 * a two-pointer gesture is under way (prevEvent kept and not stopped), then to onTouchUpdate.
 * (prevX, prevY) and (curX, curY) are the vectors from the first pointer to the second in
 * prevEvent and in the current event, and prevLength and curLength their lengths.
 */
public abstract class TwoPointerGestureDetector {
    public MotionEvent prevEvent;
    public boolean stopped;
    public float prevX, prevY, curX, curY;
    public float prevLength, curLength;

    public TwoPointerGestureDetector(Context context) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        // Needs both conditions: a stopped detector that still holds prevEvent is treated as not
        // started.
        if (prevEvent != null && !stopped) {
            onTouchUpdate(actionCode, event);
        } else {
            onTouchStart(actionCode, event);
        }
        return true;
    }

    public abstract void onTouchStart(int actionCode, MotionEvent event);

    public abstract void onTouchUpdate(int actionCode, MotionEvent event);

    /**
     * Needs prevEvent set and two pointers in both events.
     */
    public void updateCurrent(MotionEvent event) {
        // Only pointer indices 0 and 1 are read, so any further pointers are ignored. Example:
        // prevEvent (100,100),(200,100) gives (100, 0), length 100; current (100,100),(100,200)
        // gives (0, 100), length 100.
        prevX = prevEvent.getX(1) - prevEvent.getX(0);
        prevY = prevEvent.getY(1) - prevEvent.getY(0);
        curX = event.getX(1) - event.getX(0);
        curY = event.getY(1) - event.getY(0);
        prevLength = (float) Math.hypot(prevX, prevY);
        curLength = (float) Math.hypot(curX, curY);
    }

    /**
     * True when the event carries exactly two pointers.
     */
    public boolean checkValid(MotionEvent event) {
        // Three or more pointers fail as well as one.
        return event.getPointerCount() == 2;
    }

    public void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        stopped = false;
    }
}
