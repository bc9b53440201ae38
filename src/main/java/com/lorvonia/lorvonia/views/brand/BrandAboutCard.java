/*
 * Builds the brand's About card from an inflated layout: the title is the brand name placed in a
 * string template, the description comes straight from the brand, and a YouTube thumbnail is shown
 * when the brand's YouTube URL yields a video id. A missing name or description is reported to the
 * crash manager with the brand's JSON, and that view is left unset. A missing URL or id removes
 * the media container from the base layout instead. Tapping the thumbnail area hands the brand to
 * the activity, and refresh rebuilds the whole card for a newly set brand.
 */
package com.lorvonia.lorvonia.views.brand;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.views.CustomContainerLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrandAboutCard extends BaseBrandCardView {
    // UI Elements
    LinearLayout mBaseLayout;
    CustomContainerLayout mMediaContainer;
    RelativeLayout mThumbnailContainer;
    TextView mTitle;
    TextView mDescription;

    public BrandAboutCard(BrandActivity activity, RequestManager glideRequestManager, NewBrand brand) {
        super(activity, glideRequestManager, brand);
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
        // A null brand leaves the card empty: nothing is inflated, and only an error is logged and
        // reported.
        if (getBrand() == null) {
            LogUtil.e(TAG, "Brand model object is null");
            CrashManager.logException(new IllegalArgumentException("Brand model object is null"));
        } else {
            // Inflate UI elements
            LayoutInflater.from(getContext()).inflate(R.layout.row_brand_details_about_card, this);
            mBaseLayout = (LinearLayout) findViewById(R.id.layout_base);
            mMediaContainer = (CustomContainerLayout) findViewById(R.id.container_header_media);
            mThumbnailContainer = (RelativeLayout) findViewById(R.id.container_thumbnail);
            mTitle = (TextView) findViewById(R.id.txt_title);
            mDescription = (TextView) findViewById(R.id.txt_description);

            // Set card title by brand name
            if (getBrand().getName() != null) {
                String titleTemplate = getContext().getString(R.string.brands_about_card_title);
                String brandName = getBrand().getName();
                // String.format puts brandName in place of the template's first %s, and it ignores
                // the extra argument if the template has no placeholder.
                mTitle.setText(String.format(titleTemplate, brandName));
            } else {
                // Log for developers
                LogUtil.e(TAG, "Brand name is null or has null locale");
                CrashManager.log(getBrand().toJsonString());
                CrashManager.logException(new IllegalStateException("Brand name is null or has null locale"));
            }

            // Set description text
            if (getBrand().getDescription() != null) {
                mDescription.setText(getBrand().getDescription());
            } else {
                // Log for developers
                LogUtil.e(TAG, "Brand description is null or has null locale");
                CrashManager.log(getBrand().toJsonString());
                CrashManager.logException(new IllegalStateException("Brand description is null or has null locale"));
            }

            // Get our YouTube Id and set our thumbnail
            if (getBrand().getSocial() != null &&
                    getBrand().getSocial().getYoutube() != null &&
                    getBrand().getSocial().getYoutube().getUrl() != null) {

                // Extracts the video id from "watch?v=", "/videos/" and "embed/" YouTube URLs
                final Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                // The lookbehind keeps the prefix out of the match, and the character class stops
                // at '#', '&' or '?', so for a URL ending in "watch?v=abc123&t=5" the matched
                // group is "abc123", and for one ending in "embed/xyz?rel=0" it is "xyz".
                final Matcher matcher = compiledPattern.matcher(getBrand().getSocial().getYoutube().getUrl());

                if (matcher.find()) {
                    // Create our thumbnail and add it to our layout
                    final YouTubeThumbnailView thumbnailView = new YouTubeThumbnailView(getContext());
                    thumbnailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Index 0 puts the thumbnail first among the container's children, so it is
                    // drawn beneath any siblings already inflated there.
                    mThumbnailContainer.addView(thumbnailView, 0);

                    LogUtil.e(TAG, "matcher.group(): " + matcher.group());

                    // Dynamically load the thumbnail image using the Google YouTube API
                    thumbnailView.initialize(getContext().getString(R.string.api_youtube), new YouTubeThumbnailView.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                            youTubeThumbnailLoader.setVideo(matcher.group());
                        }

                        @Override
                        public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                            LogUtil.e(TAG, "Failed to load YouTube video thumbnail");
                            CrashManager.logException(new Exception("Failed to load YouTube video thumbnail"));

                            // If initialization fails, the thumbnail falls back to the brand's
                            // background color, which is parsed as a color string by
                            // Color.parseColor.
                            if (getBrand() != null && getBrand().getColor_background() != null) {
                                thumbnailView.setBackgroundColor(Color.parseColor(getBrand().getColor_background()));
                            }
                        }
                    });

                    // The whole thumbnail container is the click target, and getBrand() is read at
                    // click time, so after a refresh the current brand is passed on.
                    mThumbnailContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().onYouTubeThumbnailClicked(getBrand());
                        }
                    });
                } else {
                    // Remove the media container from the card view
                    mBaseLayout.removeView(mMediaContainer);
                }
            } else {
                mBaseLayout.removeView(mMediaContainer);
            }
        }
    }
}
