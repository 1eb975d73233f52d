/*
 * Robolectric tests that feed hand-built MotionEvents to the move, rotate and scale detectors and
 * check what each reports and when it resets. A listener lambda records the reported values in a
 * list; each test then checks the count and values after each event. The tests also read detector
 * fields such as gestureInProgress, prevEvent and stopped to confirm state changes.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {

    /** An event with one pointer per (x, y) pair. */
    public static MotionEvent event(int action, float... xy) {
        // Pointer ids run 0..count-1 with pressure 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Times, meta and button state, device, edge flags, source and flags are 0, and the x and
        // y precision are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Puts pointer index 1 into the action; the detectors mask it off and see ACTION_POINTER_DOWN.
     */
    public static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void moveDetectorReportsCentroidDeltasFromTheDownEventUntilUp() {
        List<PointF> deltas = new ArrayList<>();
        MoveGestureDetector detector = new MoveGestureDetector(RuntimeEnvironment.getApplication(),
                d -> deltas.add(new PointF(d.focusDelta.x, d.focusDelta.y)));
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // The first move starts the gesture but reports nothing.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 12, 10));
        assertTrue(detector.gestureInProgress);
        assertTrue(deltas.isEmpty());
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 15));
        assertEquals(1, deltas.size());
        // The delta is measured from the down event at (10, 10), not from the starting move at
        // (12, 10): (20, 15) gives (10, 5).
        assertEquals(10, deltas.get(0).x, 0.001);
        assertEquals(5, deltas.get(0).y, 0.001);

        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 15, 100, 15));
        // A second pointer appearing at (100, 15) must not produce an x jump.
        assertEquals(0, deltas.get(1).x, 0.001);

        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 20, 15));
        assertFalse(detector.gestureInProgress);
        // Lifting the last pointer ends the gesture and clears the stored event.
        assertNull(detector.previousEvent);
    }

    @Test
    public void rotateDetectorTurnsByTheAngleBetweenThePointerVectors() {
        List<Float> angles = new ArrayList<>();
        RotateDetector detector = new RotateDetector(RuntimeEnvironment.getApplication(), d -> angles.add(d.getAngle()));
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 110, 100));
        // Single-pointer events never store a previous event.
        assertNull(detector.prevEvent);

        detector.onTouchEvent(event(SECOND_DOWN, 100, 100, 200, 100));
        assertTrue(detector.rotating);
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        assertEquals(1, angles.size());
        // The second pointer's vector turns from (100, 0) to (0, 100), a 90 degree turn, at length
        // 100 both times.
        assertEquals(90, angles.get(0), 0.001);
        assertEquals(100, detector.prevLength, 0.001);
        assertEquals(100, detector.curLength, 0.001);

        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 101, 120));
        // The new vector (1, 20) is about 20 long, a fifth of the previous 100, so this step is
        // dropped.
        assertEquals("a span shrunk below 0.67 is not reported", 1, angles.size());

        detector.onTouchEvent(event(SECOND_UP, 100, 100, 100, 200));
        assertNull(detector.prevEvent);
        // Lifting the second pointer ends rotation and clears the stored event.
        assertFalse(detector.rotating);
    }

    @Test
    public void scaleDetectorFollowsTheMidpointAndStopsOnAnUnusableStart() {
        List<Float> moves = new ArrayList<>();
        ScaleDetector detector = new ScaleDetector(RuntimeEnvironment.getApplication(),
                d -> moves.add(d.curCenterY - d.prevCenterY));
        detector.onTouchEvent(event(SECOND_DOWN, 100, 100, 200, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 140, 200, 120));
        // Midpoint y goes from (100 + 100) / 2 = 100 to (140 + 120) / 2 = 130, a move of 30.
        assertEquals(30, moves.get(0), 0.001);
        detector.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 100, 140, 200, 120));
        // CANCEL clears the stored event like an ordinary end.
        assertNull(detector.prevEvent);

        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 101, 300, 100));
        // Three pointers fail the two-pointer check, so the detector stops but keeps its previous
        // event.
        assertTrue(detector.stopped);
        assertNotNull(detector.prevEvent);
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200, 200, 201, 300, 200));
        // While stopped, the move goes back to onTouchStart and nothing new is reported.
        assertEquals(1, moves.size());
    }
}
