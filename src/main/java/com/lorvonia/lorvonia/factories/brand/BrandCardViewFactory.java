/*
 * Builds brand card views for a brand screen. The activity, Glide request manager and brand are
 * fixed at construction and shared by every card this factory makes. getCard maps each
 * BrandCardType constant to a matching card view, constructing a new one on every call, with no
 * caching.
 */
package com.lorvonia.lorvonia.factories.brand;

import android.view.View;

import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.views.brand.BaseBrandCardView;
import com.lorvonia.lorvonia.views.brand.BrandAboutCard;
import com.lorvonia.lorvonia.views.brand.NearbyJobsCard;
import com.lorvonia.lorvonia.views.brand.PhotoGalleryCard;

public class BrandCardViewFactory {

    /** ============================================================================================
     * Private Member Vars
     * ============================================================================================  */

    private BrandActivity mActivity;
    /**
     * Only the about and nearby-jobs cards receive this request manager; the photo gallery card is
     * built without it.
     */
    private RequestManager mGlideRequestManager;
    private NewBrand mBrand;

    /** ============================================================================================
     * Public Enums
     * ============================================================================================  */

    public enum BrandCardType {
        ABOUT,
        NEARBY_JOBS,
        PHOTO_GALLERY,
    }

    /** ============================================================================================
     *  Public methods
     * ============================================================================================  */
    public BrandCardViewFactory(BrandActivity activity, RequestManager glideRequestManager, NewBrand brand) {
        this.mActivity = activity;
        this.mGlideRequestManager = glideRequestManager;
        this.mBrand = brand;
    }

    /**
     * A new constant added to BrandCardType without a case here reaches the default branch, is
     * logged through CrashManager and yields null, so callers get no view. A null brandCardType
     * throws NullPointerException at the switch rather than reaching default.
     */
    public View getCard(BrandCardType brandCardType) {
        BaseBrandCardView cardView = null;

        switch (brandCardType) {
            case ABOUT:
                cardView = new BrandAboutCard(mActivity, mGlideRequestManager, mBrand);
                break;
            case NEARBY_JOBS:
                cardView = new NearbyJobsCard(mActivity, mGlideRequestManager, mBrand);
                break;
            case PHOTO_GALLERY:
                cardView = new PhotoGalleryCard(mActivity, mBrand);
                break;
            default:
                CrashManager.logException(new IllegalArgumentException("Attempting to grab a non-existing brand card type: " + brandCardType));
                break;

        }

        return cardView;
    }

}
