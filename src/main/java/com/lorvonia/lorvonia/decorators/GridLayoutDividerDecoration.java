package com.lorvonia.lorvonia.decorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing around and between the cells of a grid with numColumns columns, edges included.
 * For example a spacing of 8px gives 8px gaps between cells and along the grid's edges.
 */
public class GridLayoutDividerDecoration extends RecyclerView.ItemDecoration {

    // region Private Members

    private int mSpacing;
    private int mNumColumns;

    // endregion

    // region Constructors

    public GridLayoutDividerDecoration(final int spacing, final int numColumns) {
        mSpacing = spacing;
        mNumColumns = numColumns;
    }

    // endregion

    // region Overrides

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        final int column = position % mNumColumns;

        // The left and right shares of each cell add up so every gap, edges included, equals the
        // spacing.
        outRect.left = mSpacing - column * mSpacing / mNumColumns;
        outRect.right = (column + 1) * mSpacing / mNumColumns;

        // Only the first row gets top spacing; every row gets bottom spacing.
        if (position < mNumColumns) {
            outRect.top = mSpacing;
        }
        outRect.bottom = mSpacing;
    }

    // endregion
}
