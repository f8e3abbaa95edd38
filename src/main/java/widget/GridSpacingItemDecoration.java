/*
 * Adds even gaps between the cells of a RecyclerView grid by giving each item offsets worked out
 * from its adapter position and column. The static applySpacing reads the span count from the
 * view's GridLayoutManager and attaches an instance, after which RecyclerView calls getItemOffsets
 * for each child.
 */
package widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class GridSpacingItemDecoration
        extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    private GridSpacingItemDecoration(int spanCount,
                                      int spacing,
                                      boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    // Spacing is given in dp and converted to pixels.
    public static void applySpacing(RecyclerView view,
                                    int spacing, boolean includeEdge) {
        // Nothing is added for a null view or a non-grid layout manager, and the span count is
        // copied once, so later span changes are not seen.
        if (view != null && view.getLayoutManager() instanceof GridLayoutManager) {
            view.addItemDecoration(new GridSpacingItemDecoration(((GridLayoutManager) view.getLayoutManager()).getSpanCount(), Math.round(TypedValue.applyDimension(1, spacing, view.getResources().getDisplayMetrics())), includeEdge));
        }
    }

    // Splits the spacing between neighbouring columns so every cell keeps the same width.
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int maximumRate = parent.getChildAdapterPosition(view);
        int spanCount = this.spanCount;
        // Treats each item as one span wide.
        int column = maximumRate % spanCount;
        if (this.includeEdge) {
            int spacing = this.spacing;
            // With spacing 12 and 3 spans, columns get left/right 12/4, 8/8 and 4/12, so the outer
            // edges get the full gap.
            rect.left = spacing - (column * spacing) / spanCount;
            column++;
            rect.right = (column * spacing) / spanCount;
            // Only the first row gets a top gap, since every row already has a bottom one.
            if (maximumRate < spanCount) {
                rect.top = spacing;
            }
            rect.bottom = spacing;
        } else {
            int spacing = this.spacing;
            // With spacing 12 and 3 spans, columns get left/right 0/8, 4/4 and 8/0, leaving the
            // outer edges flush.
            rect.left = (column * spacing) / spanCount;
            column++;
            rect.right = spacing - (column * spacing) / spanCount;
            // Rows after the first get a top gap, which keeps the first row flush with the top.
            if (maximumRate >= spanCount) {
                rect.top = spacing;
            }
        }
    }
}
