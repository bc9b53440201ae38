/*
 * Draws dividers under search-list rows and adjusts the spacing around some rows, choosing both
 * from each row's SearchAdapter view type. onDrawOver walks the children currently attached and
 * draws either a plain or an inset divider along each child's bottom edge. For some types that
 * choice depends on whether the row is last, or on the type of the row that follows it.
 * getItemOffsets pulls certain rows up by a medium spacing and adds that spacing below the final
 * row. The two drawables are loaded once and reused for every row, with their bounds reset before
 * each draw.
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
import com.lorvonia.lorvonia.adapters.SearchAdapter;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {

    // region Private Members

    private Drawable mDivider;
    /**
     * Drawn between rows of one group; its bounds are set to the same full-width rectangle as
     * mDivider, so any inset must come from the drawable itself.
     */
    private Drawable mRightInsetDivider;
    /**
     * Kept so the spacing dimension can be resolved on each getItemOffsets call.
     */
    private Context mContext;

    // endregion

    // region Constructors

    public SearchItemDecoration(final Context context) {
        mContext = context;
        mDivider = ContextCompat.getDrawable(mContext, R.drawable.divider_basic);
        mRightInsetDivider = ContextCompat.getDrawable(mContext, R.drawable.divider_right_inset);
    }

    // endregion

    // region Overrides

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {

        // Dividers run from x = 0, ignoring the left padding, to the inner right edge.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Only children that are currently laid out are visited, so rows off screen get no divider
        // and a neighbour looked up later may be absent.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);

            if (holder != null) {

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bottom margin places the divider below the row's margin, and adding the
                // translation keeps it attached to the row while the row animates.
                final int top = child.getBottom() + params.bottomMargin +
                        Math.round(ViewCompat.getTranslationY(child));
                // Both drawables use mDivider's intrinsic height, so the inset divider is drawn at
                // that height as well.
                final int bottom = top + mDivider.getIntrinsicHeight();

                switch (holder.getItemViewType()) {
                    case SearchAdapter.TYPE_HEADER:
                        mDivider.setBounds(0, top, right, bottom);
                        mDivider.draw(c);
                        break;
                    case SearchAdapter.TYPE_SEARCH_SUGGESTION:
                        // The last item gets no divider; with 6 items, position 5 is skipped while
                        // positions 0 to 4 each get one.
                        if (holder.getAdapterPosition() != parent.getAdapter().getItemCount() - 1) {
                            mRightInsetDivider.setBounds(0, top, right, bottom);
                            mRightInsetDivider.draw(c);
                        }
                        break;
                    case SearchAdapter.TYPE_RESULTS_JOB:
                        // Job results follow the same last-item rule as suggestions.
                        if (holder.getAdapterPosition() != parent.getAdapter().getItemCount() - 1) {
                            mRightInsetDivider.setBounds(0, top, right, bottom);
                            mRightInsetDivider.draw(c);
                        }
                        break;
                    case SearchAdapter.TYPE_RESULTS_BRAND:
                        // Inset divider before another brand, full divider before the view all brands item
                        final RecyclerView.ViewHolder nextViewHolder = parent.findViewHolderForAdapterPosition(parent.getChildAdapterPosition(child) + 1);
                        // The next row is found by adapter position; when it is not attached or is
                        // of any other type, nothing is drawn under this brand.
                        if (nextViewHolder != null && nextViewHolder.getItemViewType() == SearchAdapter.TYPE_RESULTS_BRAND) {
                            mRightInsetDivider.setBounds(0, top, right, bottom);
                            mRightInsetDivider.draw(c);
                        } else if (nextViewHolder != null && nextViewHolder.getItemViewType() == SearchAdapter.TYPE_RESULTS_VIEW_ALL_BRANDS) {
                            mDivider.setBounds(0, top, right, bottom);
                            mDivider.draw(c);
                        }
                        break;
                    case SearchAdapter.TYPE_CURRENT_LOCATION:
                        // Draws a divider_basic bar below the cell
                        // Skip it when the list holds a single item
                        if (parent.getAdapter().getItemCount() > 1) {
                            mDivider.setBounds(0, top, right, bottom);
                            mDivider.draw(c);
                        }
                        break;
                    default:
                        // Do nothing
                        break;
                }
            }
        }
    }

    /**
     * The top case is checked first, so a qualifying row that is also the last item gets no bottom
     * spacing.
     */
    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {

        if (isListHeader(parent.getChildViewHolder(view)) ||
                isSearchQueryView(parent.getChildViewHolder(view)) ||
                isEmptyCard(parent.getChildViewHolder(view))) {

            // A negative top offset moves the row up by spacing_medium, overlapping the space
            // above it instead of adding space.
            outRect.top = -mContext.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        } else if (parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
            // if its the last item, set the bottom.
            outRect.bottom = mContext.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        }
    }

    // endregion

    // region Private Methods

    /**
     * Check if a header is at top of list
     */
    private boolean isListHeader(final RecyclerView.ViewHolder holder) {
        // Only a header at layout position 0 counts; later headers keep normal
        // spacing.
        return holder != null && holder.getItemViewType() == SearchAdapter.TYPE_HEADER && (holder.getLayoutPosition() == 0);
    }

    /**
     * Check if the holder is the search query view
     */
    private boolean isSearchQueryView(final RecyclerView.ViewHolder holder) {
        // Matched at any position, unlike the header check.
        return holder != null && holder.getItemViewType() == SearchAdapter.TYPE_SEARCH_FOR_QUERY;
    }

    /**
     * Check if the holder is an empty card
     */
    private boolean isEmptyCard(final RecyclerView.ViewHolder holder) {
        // Also matched at any position in the list.
        return holder != null && holder.getItemViewType() == SearchAdapter.TYPE_RESULTS_EMPTY;
    }

    // end region
}
