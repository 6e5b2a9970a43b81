/*
 * RecyclerView decoration that spaces grid items evenly. It splits spacing across columns using
 * each item's column index (position modulo spanCount). With includeEdge it also adds gutters on
 * the outer sides, above the first row and below every item.
 */
package app.ui.folder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount; //列
    public int spacing; // 间距像素
    public boolean includeEdge; //是否包含边界


    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            //左右边距
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            //顶部边距
            if (position < spanCount) {
                // Only the first row gets a top gutter; the rows below are separated by the bottom
                // offsets.
                outRect.top = spacing;
            }
            //下边距
            outRect.bottom = spacing;
        } else {
            // With no outer edges, using 3 columns and spacing 30 gives left/right pairs of 0/20,
            // 10/10 and 20/0, so inner gaps are still 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                // Rows after the first get space on top, so the first row sits flush.
                outRect.top = spacing;
            }
        }
    }
}
