/*
 * Displays one carousel entry, an image loaded through Glide with a caption, built from either a
 * RoleCategory or a NewBrand. Both constructors store the carousel position and pass the image URL
 * and name to init. Only the RoleCategory constructor keeps its source object, so getRoleCategory
 * returns null for brand items. onMeasure sets the height to match the parent after each measure.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.RoleCategory;

public class CarouselItemView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;
    private int mCarouselPosition;
    private RequestManager mGlideRequestManager;
    private RoleCategory mRoleCategory;

    public CarouselItemView(Context context, RoleCategory roleCategory, int carouselPosition) {
        super(context);
        mCarouselPosition = carouselPosition;
        mRoleCategory = roleCategory;
        init(context, roleCategory.getImage(), roleCategory.getNiceName());
    }

    public CarouselItemView(Context context, NewBrand brand, int carouselPosition) {
        super(context);
        mCarouselPosition = carouselPosition;
        init(context, brand.getBrand_image_url(), brand.getName());
    }

    private void init(Context context, String imageUrl, String title) {
        LayoutInflater.from(context).inflate(R.layout.col_carousel_item, this, true);
        // The request manager is bound to the given context, so image loads follow that context's
        // lifecycle.
        mGlideRequestManager = Glide.with(context);

        mImageView = (ImageView) findViewById(R.id.img_icon);
        mTextView = (TextView) findViewById(R.id.txt_title);

        // Add title image
        ImageManager.setImage(mGlideRequestManager, mImageView, imageUrl, R.color.image_placeholder);

        // Set text
        mTextView.setText(title);
    }

    public String getTitle() {
        // Reads the caption from the TextView rather than a stored field.
        return mTextView.getText().toString();
    }

    public RoleCategory getRoleCategory() {
        return mRoleCategory;
    }

    /**
     * Makes the item fill the height of its parent after measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Changes the layout params after this measure has finished, so MATCH_PARENT takes effect
        // on the following measure pass.
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
    }

    public int getCarouselPosition() {
        return mCarouselPosition;
    }
}
