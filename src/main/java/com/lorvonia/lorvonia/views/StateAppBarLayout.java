/*
 * Tracks whether an app bar is fully expanded, fully collapsed or in between, and tells a listener
 * each time that state changes. It subscribes to its own offset changes once attached, which is
 * allowed only as a direct child of a CoordinatorLayout, and maps each offset to one of three
 * state constants kept in mState.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

public class StateAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;
    public static final int STATE_IDLE = 2;

    // current state
    private int mState;

    /**
     * mState starts at 0, which equals STATE_COLLAPSED, so the first offset callback reporting
     * expansion or an idle position notifies the listener.
     */
    private OnStateChangeListener onStateChangeListener;

    public StateAppBarLayout(Context context) {
        super(context);
    }

    public StateAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means fully expanded and is checked first; otherwise an offset whose size
        // reaches the scroll range is collapsed. With a range of 200, -200 gives collapsed and -50
        // gives idle.
        if (verticalOffset == 0) {
            if (onStateChangeListener != null && mState != STATE_EXPANDED) {
                onStateChangeListener.onAppBarStateChange(STATE_EXPANDED);
            }
            mState = STATE_EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (onStateChangeListener != null && mState != STATE_COLLAPSED) {
                onStateChangeListener.onAppBarStateChange(STATE_COLLAPSED);
            }
            mState = STATE_COLLAPSED;
        } else {
            if (onStateChangeListener != null && mState != STATE_IDLE) {
                onStateChangeListener.onAppBarStateChange(STATE_IDLE);
            }
            mState = STATE_IDLE;
        }
    }

    /**
     * Add OnOffsetChangedListener
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!(getLayoutParams() instanceof CoordinatorLayout.LayoutParams) || !(getParent() instanceof CoordinatorLayout)) {
            throw new IllegalStateException("StateAppBarLayout must be a direct child of CoordinatorLayout.");
        }

        addOnOffsetChangedListener(this);
    }

    @Override
    public void setExpanded(boolean expanded, boolean animate) {
        super.setExpanded(expanded, animate);
        // The state is set here without notifying the listener, so a later offset callback for
        // that same state sees no change and stays silent.
        if (expanded) {
            mState = STATE_EXPANDED;
        } else {
            mState = STATE_COLLAPSED;
        }
    }

    public int getState() {
        return mState;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }


    /**
     * Interface definition for a callback to be invoked when the app bar state is changed.
     */
    public interface OnStateChangeListener {

        /**
         * Called when the App Bar has a state change.
         *
         * @param state The new state of the app bar.
         */
        void onAppBarStateChange(int state);
    }
}
