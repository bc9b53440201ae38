/*
 * Shows a titled card whose scroll container callers fill with carousel items. The card implements
 * the click listener that can be attached to each item. onClick forwards the clicked view, cast to
 * CarouselItemView, to the IBrandsCarouselListener when one is set.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;

public class BrandsCarouselCard extends LinearLayout implements View.OnClickListener {
    LinearLayout mScrollViewContainer;
    TextView mTitleText;
    TextView mSeeAllBtn;

    IBrandsCarouselListener mListener;

    public BrandsCarouselCard(Context context) {
        super(context);
        init(context);
    }

    public BrandsCarouselCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrandsCarouselCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.carousel_card, this, true);

        mScrollViewContainer = (LinearLayout) findViewById(R.id.scrollview_container);
        mTitleText = (TextView) findViewById(R.id.txt_title);
        mSeeAllBtn = (TextView) findViewById(R.id.txt_see_all);

        // The see-all link is hidden here, and nothing in this class shows it again.
        mSeeAllBtn.setVisibility(GONE);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        this.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    public void setBrandsCarouselListener(IBrandsCarouselListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if(mListener != null) {
            // The cast expects every view routed here to be a CarouselItemView; any other view
            // type throws ClassCastException.
            mListener.onCarouselItemClicked((CarouselItemView) view);
        }
    }

    public void setTitle(@StringRes int titleId) {
        mTitleText.setText(titleId);
    }

    /**
     * Callers add items to this container directly; the card keeps no list of them.
     */
    public LinearLayout getScrollViewContainer() {
        return mScrollViewContainer;
    }

    public interface IBrandsCarouselListener {
        void onCarouselItemClicked(CarouselItemView view);
    }
}
