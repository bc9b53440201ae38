package com.lorvonia.lorvonia.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Infinite scrolling: calls onLoadMore with the next page number when the list is scrolled to
 * within a few items of its end. The first page (1) is loaded by the owner, so the first call asks
 * for page 2. No call is made until the list has grown past what it held when the last page was
 * asked for (the owner resets this listener as it asks for page 1), nor on a layout pass.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // Number of items left below the last visible one when the next page is requested.
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLinearLayoutManager;

    // Item count when the last page was requested
    private int mPreviousTotal = 0;
    private boolean mLoading = true;
    private int mCurrentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A layout pass reports (0, 0): only a scroll asks for more.
        if (dx == 0 && dy == 0) {
            return;
        }

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // The requested page has arrived once the list holds more items than before.
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }

        if (!mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            mCurrentPage++;
            onLoadMore(mCurrentPage);
            mLoading = true;
        }
    }

    /**
     * Starts the page count over, for a list that was emptied and reloads from page 1. What the
     * list holds now (its cards) is not a page.
     */
    public void reset() {
        mPreviousTotal = mLinearLayoutManager.getItemCount();
        mLoading = true;
        mCurrentPage = 1;
    }

    public abstract void onLoadMore(int current_page);
}
