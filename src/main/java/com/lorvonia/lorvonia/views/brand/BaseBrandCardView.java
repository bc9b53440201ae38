/*
 * Abstract base for brand page cards: it stores the owning BrandActivity, an optional Glide
 * request manager and the brand model, then builds the card's views when constructed, while
 * subclasses supply createCardView and refresh.
 */
package com.lorvonia.lorvonia.views.brand;

import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.utils.LogUtil;

public abstract class BaseBrandCardView extends LinearLayout {
    // Debug TAG
    protected static final String TAG = LogUtil.makeLogTag(BrandActivity.class);

    private BrandActivity mActivity;
    protected RequestManager mGlideRequestManager;
    private NewBrand mBrand;

    public BaseBrandCardView(BrandActivity activity, @Nullable RequestManager glideRequestManager, NewBrand brand) {
        super(activity);

        mActivity = activity;
        mGlideRequestManager = glideRequestManager;
        mBrand = brand;

        // This runs from the superclass constructor, so a subclass's createCardView executes
        // before that subclass's own field initializers and constructor body.
        createCardView();
    }

    public abstract void createCardView();
    public abstract void refresh(NewBrand brand);

    public BrandActivity getActivity() {
        return mActivity;
    }

    public NewBrand getBrand() {
        return mBrand;
    }

    public void setBrand(NewBrand brand) {
        mBrand = brand;
    }
}
