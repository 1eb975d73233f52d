/*
 * Robolectric tests of two grid-editing helpers: the tolerance CropView uses to close a traced
 * outline, and the spacing GridSpacingDecoration gives grid cells. The decoration is driven
 * through a stubbed RecyclerView that reports a fixed adapter position.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropViewAndGridTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void closingPointIsWithinTwoPixelsOfTheStartOnceTenPointsAreTraced() {
        CropView view = new CropView(context, Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888),
                new ImageView(context), new RelativeLayout(context));
        Point start = new Point(20, 20);
        // CropView.points is static, so the test fills it directly after building the view; nine
        // points are one short of the count the check needs.
        for (int i = 0; i < 9; i++) CropView.points.add(new Point(i, i));
        // One pixel from the start on each axis, yet not closing, because only nine points have
        // been traced.
        assertFalse(view.isClosingPoint(start, new Point(21, 21)));
        CropView.points.add(new Point(9, 9));
        // At ten points, (22, 18) counts: each axis is at most 2 away, although the straight
        // distance is about 2.83.
        assertTrue(view.isClosingPoint(start, new Point(22, 18)));
        // Three pixels on x fails; (20, 17) below fails the same way on y.
        assertFalse(view.isClosingPoint(start, new Point(23, 20)));
        assertFalse(view.isClosingPoint(start, new Point(20, 17)));
    }

    private Rect offsets(GridSpacingDecoration decoration, int position) {
        // Overriding getChildAdapterPosition lets the decoration see any position without an
        // adapter or a layout pass.
        RecyclerView parent = new RecyclerView(context) {
            @Override
            public int getChildAdapterPosition(View child) {
                return position;
            }
        };
        Rect out = new Rect();
        decoration.getItemOffsets(out, new View(context), parent, new RecyclerView.State());
        return out;
    }

    @Test
    public void gridSpacingSplitsTheGapsBetweenColumns() {
        // Three columns, spacing 30, outer edges included: each cell's left plus right is 40, and
        // neighbours add up to 30 (10 + 20), so all gaps match the edges.
        GridSpacingDecoration edges = new GridSpacingDecoration(3, 30, true);
        assertEquals(new Rect(30, 30, 10, 30), offsets(edges, 0));
        assertEquals(new Rect(20, 30, 20, 30), offsets(edges, 1));
        // Position 5 is row 1, column 2: no top offset past the first row, and the right edge
        // keeps the full 30.
        assertEquals(new Rect(10, 0, 30, 30), offsets(edges, 5));

        GridSpacingDecoration inner = new GridSpacingDecoration(3, 30, false);
        // Without outer edges each cell's left plus right is 20, the first column's left is 0, and
        // neighbours still add up to 30 (20 + 10).
        assertEquals(new Rect(0, 0, 20, 0), offsets(inner, 0));
        // Position 4 sits in the middle column of row 1, so it gets the 30 on top and nothing
        // below.
        assertEquals(new Rect(10, 30, 10, 0), offsets(inner, 4));
    }
}
