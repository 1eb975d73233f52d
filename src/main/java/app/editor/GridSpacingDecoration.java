/*
 * Adds spacing around RecyclerView grid items, splitting each gap between neighbouring columns so
 * every column gets the same total inset.
 */
package app.editor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.spanCount;
        if (this.includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right 30/10,
            // 20/20 and 10/30, so each item loses 40 and each inner gap is 30.
            outRect.left = this.spacing - column * this.spacing / this.spanCount;
            outRect.right = (column + 1) * this.spacing / this.spanCount;
            if (position < this.spanCount) {
                outRect.top = this.spacing;
            }

            outRect.bottom = this.spacing;
        } else {
            // Without edges the same grid gives 0/20, 10/10 and 20/0: inner gaps stay 30 and the
            // outer edges are flush.
            outRect.left = column * this.spacing / this.spanCount;
            outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }

    }
}
