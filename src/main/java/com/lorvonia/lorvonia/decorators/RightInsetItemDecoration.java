/*
 * Draws a divider drawable over the list, below each row on screen except the adapter's last item.
 * The drawable is loaded once in the constructor and reused for every row, with its bounds reset
 * before each draw.
 */
package com.lorvonia.lorvonia.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvonia.lorvonia.R;

/**
 * Draws the right inset divider below every row except the last one.
 */
public class RightInsetItemDecoration extends RecyclerView.ItemDecoration {

    // region Private Members

    private Drawable mRightInsetDivider;

    // endregion

    // region Constructors

    public RightInsetItemDecoration(final Context context) {
        mRightInsetDivider = ContextCompat.getDrawable(context, R.drawable.divider_right_inset);
    }

    // endregion

    // region Overrides

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        // Each divider runs from the left edge (x = 0) to the inner edge of the right padding,
        // e.g. 1080 - 48 = 1032 on a 1080 px wide list with 48 px right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int lastPosition = parent.getAdapter().getItemCount() - 1;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // Compared by adapter position rather than child index, since only the rows on screen
            // are children.
            if (parent.getChildAdapterPosition(child) != lastPosition) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts under the bottom margin and adds translationY, so the divider moves with
                // its row during item animations.
                final int top = child.getBottom() + params.bottomMargin +
                        Math.round(ViewCompat.getTranslationY(child));
                final int bottom = top + mRightInsetDivider.getIntrinsicHeight();
                mRightInsetDivider.setBounds(0, top, right, bottom);
                mRightInsetDivider.draw(c);
            }
        }
    }

    // endregion
}
