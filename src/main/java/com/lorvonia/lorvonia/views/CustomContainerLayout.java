/*
 * Sizes a frame so its height follows its measured width at a fixed ratio, whatever height the
 * parent offered.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Media container (video thumbnail, brand header video) whose height follows its width at 16:9,
 * e.g. 1080 px wide gives 607 px high.
 */
public class CustomContainerLayout extends FrameLayout {
    private static final int RATIO_WIDTH = 16;
    private static final int RATIO_HEIGHT = 9;

    public CustomContainerLayout(Context context) {
        super(context);
    }

    public CustomContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates, so 1000 px wide gives 9000 / 16 = 562, not 562.5.
        int height = width * RATIO_HEIGHT / RATIO_WIDTH;
        // EXACTLY pins this height, so the frame and its children measure against it instead of
        // the original height spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
