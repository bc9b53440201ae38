/*
 * Presents featured roles in a paging carousel with a dot indicator and advances it automatically
 * on a timer. init inflates the layout, binds the adapter to the pager and indicator, and builds
 * the timer, which a Handler runs by posting a Runnable that moves to the next page and reposts
 * itself five seconds later. setJobsAndRefresh loads data and starts the cycle,
 * resetJobsAndRefresh clears data and halts it, and touching the pager pauses rotation until the
 * finger lifts.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.viewpagerindicator.CirclePageIndicator;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.FeaturedJobsAdapter;
import com.lorvonia.lorvonia.models.api.Role;

import java.util.List;

public class FeaturedJobsCarouselCard extends LinearLayout {

    protected Handler mTimerHandler;
    protected Runnable mTimerRunnable;
    private ViewPager mFeaturedJobViewPager;
    protected FeaturedJobsAdapter mFeaturedJobsAdapter;

    /**
     * The other constructors leave mFeaturedJobsAdapter null, and init binds whatever value the
     * field holds at that moment.
     */
    public FeaturedJobsCarouselCard(Context context, FeaturedJobsAdapter adapter) {
        super(context);
        mFeaturedJobsAdapter = adapter;
        init(context);
    }

    public FeaturedJobsCarouselCard(Context context) {
        super(context);
        init(context);
    }

    public FeaturedJobsCarouselCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeaturedJobsCarouselCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.row_featured_job_pager, this, true);

        // Setup and attach ViewPager and its indicator
        mFeaturedJobViewPager = (ViewPager) findViewById(R.id.vp_featured_jobs);
        mFeaturedJobViewPager.setAdapter(mFeaturedJobsAdapter);
        CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator_circle);
        circleIndicator.setViewPager(mFeaturedJobViewPager);

        setupTimer();
    }

    private void setupTimer() {
        mTimerHandler = new Handler();
        // The runnable schedules its own next run, so once posted it keeps paging every 5000 ms
        // until stopTimer removes it.
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                scrollToNextItem();
                mTimerHandler.postDelayed(this, 5000L);
            }
        };

        mFeaturedJobViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event cancels the pending page change, and only ACTION_UP schedules a
                // fresh one, so the carousel stays put while the user drags.
                stopTimer();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startTimer(5000L);
                }
                // Returning false leaves the event unconsumed so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
    }

    private void scrollToNextItem() {
        // Wraps to the first page after the last: with 3 items and page 2 showing, 2 + 1 = 3 is
        // not below 3, so page 0 is selected.
        if (mFeaturedJobViewPager.getCurrentItem() + 1 < mFeaturedJobsAdapter.getCount()) {
            mFeaturedJobViewPager.setCurrentItem(mFeaturedJobViewPager.getCurrentItem() + 1);
        } else {
            mFeaturedJobViewPager.setCurrentItem(0);
        }
    }

    public void setJobsAndRefresh(List<Role> featuredJobs) {
        mFeaturedJobsAdapter.setJobs(featuredJobs);
        mFeaturedJobsAdapter.notifyDataSetChanged();
        // Each call removes the pending runnable before posting a new one, so repeated refreshes
        // keep a single timer running.
        stopTimer();
        startTimer(5000L);
    }

    public void resetJobsAndRefresh() {
        mFeaturedJobsAdapter.resetJobs();
        mFeaturedJobsAdapter.notifyDataSetChanged();
        stopTimer();
    }

    public void startTimer(long milliseconds) {
        mTimerHandler.postDelayed(mTimerRunnable, milliseconds);
    }

    public void stopTimer() {
        // Removes every pending post of the runnable, which also ends the self-rescheduling chain.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mTimerRunnable);
        }
    }

}
