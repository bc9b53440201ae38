package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view for an overlay image that is moved only in code (setScrollX), in step
 * with a pager; touches pass through it.
 */
public class OverlayHorizontalScrollView extends HorizontalScrollView {

    public OverlayHorizontalScrollView(Context context) {
        super(context);
    }

    public OverlayHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The full scroll range: content width minus the visible width, e.g. 3000 - 1080 = 1920 px.
     */
    @Override
    public int getMaxScrollAmount() {
        if (getChildCount() == 0) {
            return 0;
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, getChildAt(0).getWidth() - visibleWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}
