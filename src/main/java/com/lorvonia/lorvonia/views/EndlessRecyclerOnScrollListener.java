package com.lorvonia.lorvonia.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Infinite scrolling: calls onLoadMore with the next page number when the list is scrolled to
 * within a few items of its end. The first page (1) is loaded by the owner, so the first call asks
 * for page 2. No call is made until the list's pages have grown past what they held when the last
 * page was asked for (the owner resets this listener as it asks for page 1), nor on a layout pass.
 * A list that also shows cards counts its pages alone through getPagedItemCount.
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
        int pagedItemCount = getPagedItemCount();

        // The requested page has arrived once the pages hold more items than before.
        if (mLoading && pagedItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = pagedItemCount;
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
        mPreviousTotal = getPagedItemCount();
        mLoading = true;
        mCurrentPage = 1;
    }

    /** The items the loaded pages put in the list; by default all of its items. */
    protected int getPagedItemCount() {
        return mLinearLayoutManager.getItemCount();
    }

    public abstract void onLoadMore(int current_page);
}
