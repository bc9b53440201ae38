/*
 * Builds a white vertical card holding a container for category items and a see-all button, and
 * routes taps on either to one listener. Callers fill the container returned by
 * getScrollViewContainer and can register this card as each item's click listener, which is what
 * its onClick expects; the see-all button has its own listener so it never goes through that path.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.utils.LogUtil;

public class RoleCategoryCarouselCard extends LinearLayout implements View.OnClickListener {

    private LinearLayout mScrollViewContainer;
    private TextView mSeeAllBtn;
    private IRoleCategoryCarouselListener mListener;

    public RoleCategoryCarouselCard(Context context) {
        super(context);
        init(context);
    }

    public RoleCategoryCarouselCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoleCategoryCarouselCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.carousel_card, this, true);
        mScrollViewContainer = (LinearLayout) findViewById(R.id.scrollview_container);
        mSeeAllBtn = (TextView) findViewById(R.id.txt_see_all);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        setShowDividers(SHOW_DIVIDER_NONE);

        // A separate anonymous listener keeps see-all taps out of onClick, whose cast would fail
        // for a TextView.
        mSeeAllBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSeeAllButtonClicked();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        LogUtil.e("CATEGORY CLICKED!!!!");
        // The cast requires that this card be set as click listener only on CarouselItemView
        // instances; any other view type throws ClassCastException here.
        if (mListener != null)
            mListener.onRoleCategoryClicked((CarouselItemView) v);
    }

    public void setRoleCategoryListener(IRoleCategoryCarouselListener listener) {
        mListener = listener;
    }

    public LinearLayout getScrollViewContainer() {
        return mScrollViewContainer;
    }

    public interface IRoleCategoryCarouselListener {

        void onSeeAllButtonClicked();

        void onRoleCategoryClicked(CarouselItemView view);
    }

}
