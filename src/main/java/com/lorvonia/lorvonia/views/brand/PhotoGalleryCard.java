package com.lorvonia.lorvonia.views.brand;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.models.api.NewBrand;

public class PhotoGalleryCard extends BaseBrandCardView {
    // Layout Elements
    public LinearLayout mContainer;

    /**
     * No Glide manager is passed here, so mGlideRequestManager stays null for this card.
     */
    public PhotoGalleryCard(BrandActivity activity, NewBrand brand) {
        super(activity, null, brand);
    }

    @Override
    public void refresh(NewBrand brand) {
        setBrand(brand);
        // The card built before is taken away, so the layout inflated again is the only copy.
        removeAllViews();
        createCardView();
    }

    @Override
    public void createCardView() {
        LayoutInflater.from(getContext()).inflate(R.layout.row_brand_details_photo_gallery_card, this);
        mContainer = (LinearLayout) findViewById(R.id.container);
    }
}
