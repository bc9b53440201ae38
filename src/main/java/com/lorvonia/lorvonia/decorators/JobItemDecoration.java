/*
 * Draws a divider between adjacent RecyclerView rows of one view type and adds bottom spacing
 * after the adapter's last item. The public constructor uses JobListAdapter.TYPE_JOB, and
 * subclasses pass their own type through the protected one. onDrawOver paints after the rows, so
 * dividers lie on top. getItemOffsets reserves no space for them, so each divider overlaps the top
 * of the row below.
 */
package com.lorvonia.lorvonia.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.JobListAdapter;

/**
 * Job list: a divider between two job rows that follow each other, and spacing below the last
 * item. Other lists use it for their own row type.
 */
public class JobItemDecoration extends RecyclerView.ItemDecoration {

    // region Private Members

    private Drawable mDivider;
    /**
     * Kept for the resource lookup in getItemOffsets, which runs for every item.
     */
    private Context mContext;
    /**
     * Compared against both the current row and the row after it.
     */
    private int mRowType;

    // endregion

    // region Constructors

    public JobItemDecoration(final Context context) {
        this(context, JobListAdapter.TYPE_JOB);
    }

    protected JobItemDecoration(final Context context, final int rowType) {
        mContext = context;
        mRowType = rowType;
        // Loaded once and reused. Its bounds are reset before every draw.
        mDivider = ContextCompat.getDrawable(mContext, R.drawable.divider_basic);
    }

    // endregion

    // region Overrides

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        // Dividers span from x 0, ignoring left padding, to the parent's inner right edge.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);

            if (holder != null && holder.getItemViewType() == mRowType) {
                // Returns null when the next position is not laid out, for example off screen or
                // past the end. In that case no divider is drawn, so the last item never gets one.
                final RecyclerView.ViewHolder nextViewHolder = parent.findViewHolderForAdapterPosition(holder.getAdapterPosition() + 1);
                if (nextViewHolder != null && nextViewHolder.getItemViewType() == mRowType) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Follows the child's translation so the divider moves with animated and
                    // swiped rows.
                    final int top = child.getBottom() + params.bottomMargin +
                            Math.round(ViewCompat.getTranslationY(child));
                    // For example, child bottom 200, margin 0, translation 0 and divider height 2
                    // give bounds from 200 to 202.
                    final int bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(0, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // With 10 items, only position 9 gets the spacing_medium bottom offset. An empty adapter
        // has no children, so this never matches.
        if (parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
            outRect.bottom = mContext.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        }
    }

    // endregion
}
