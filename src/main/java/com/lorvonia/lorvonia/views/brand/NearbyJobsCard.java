/*
 * Shows up to three of a brand's nearby jobs in fixed rows of an inflated layout, plus a button
 * that opens the full list. The layout and rows are built once in createCardView. Callers pass the
 * job list through setJobs and then call refresh, which fills each row from the list, hides unused
 * rows, and hides the whole card when there are no jobs. Brand colors style the button text and,
 * for promoted brands, each job's category label, and colors that are too light are darkened
 * through ColorUtils. Taps on a row or on the button go to the owning BrandActivity.
 */
package com.lorvonia.lorvonia.views.brand;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.helpers.LocalizationHelper;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.job.Job;
import com.lorvonia.lorvonia.utils.ColorUtils;
import com.lorvonia.lorvonia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyJobsCard extends BaseBrandCardView {
    /**
     * Only setJobs assigns this, and refresh reads whatever list is held at that moment. A null
     * value hides the card.
     */
    private List<Job> mJobs;
    /**
     * Holds the three row containers in layout order. Their count, not the job count, bounds the
     * loop in refresh.
     */
    private List<FrameLayout> mJobLayouts;

    private Button mViewAllJobsButton;

    public NearbyJobsCard(BrandActivity activity, RequestManager glideRequestManager, NewBrand brand) {
        super(activity, glideRequestManager, brand);
    }

    @Override
    public void createCardView() {
        // Inflate UI Elements
        LayoutInflater.from(getContext()).inflate(R.layout.row_brand_details_nearby_jobs_card, this);
        mViewAllJobsButton = (Button) findViewById(R.id.btn_view_all_jobs);

        mJobLayouts = new ArrayList<>();
        FrameLayout mJobRow1, mJobRow2, mJobRow3;

        mJobRow1 = (FrameLayout) findViewById(R.id.container_brand_job1);
        mJobRow2 = (FrameLayout) findViewById(R.id.container_brand_job2);
        mJobRow3 = (FrameLayout) findViewById(R.id.container_brand_job3);

        mJobLayouts.add(mJobRow1);
        mJobLayouts.add(mJobRow2);
        mJobLayouts.add(mJobRow3);

        // Set our listener
        mViewAllJobsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBrand() is read at click time, so the brand most recently given to refresh is
                // the one passed on.
                getActivity().onViewMoreJobsClicked(getBrand());
            }
        });
    }

    @Override
    public void refresh(NewBrand brand) {
        setBrand(brand);

        // Set job listings
        // Check if we have jobs to display; if none, hide the jobs card
        if (mJobs != null && !mJobs.isEmpty()) {
            setVisibility(View.VISIBLE);

            // Populate up to 3 job listings in the Nearby Jobs card
            int numJobRowViews = Math.min(mJobs.size(), 3);

            for (int i = 0; i < mJobLayouts.size(); ++i) {
                populateJobRow(mJobLayouts.get(i), i < numJobRowViews ? mJobs.get(i) : null);
            }
        } else {
            setVisibility(View.GONE);
        }

        // Style background color theme
        if (getBrand().getColor_background() != null) {
            // Text color should match the background color theme
            mViewAllJobsButton.setTextColor(Color.parseColor(getBrand().getColor_background()));

            // Text color cannot be too light
            int color = Color.parseColor(getBrand().getColor_background());
            // The color is split into red, green and blue parts. If ColorUtils judges it too
            // light, it is darkened with factor 0.65 so the button text stays readable; otherwise
            // the brand color is used as is.
            if (ColorUtils.isColorTooLight(Color.red(color), Color.green(color), Color.blue(color))) {
                mViewAllJobsButton.setTextColor(ColorUtils.getDarkenedColorFromInt(color, 0.65f));
            } else {
                mViewAllJobsButton.setTextColor(color);
            }
        }
    }

    public void setJobs(List<Job> jobs) {
        mJobs = jobs;
    }

    /**
     * Binds one row to a job, or hides the row when the job is null. Each optional field shows its
     * view only when its data is present and is set GONE otherwise, because the same rows are
     * rebound on every refresh.
     */
    private void populateJobRow(View row, final Job job) {
        LinearLayout mContainer = (LinearLayout) row.findViewById(R.id.container_job);
        TextView mTitleText = (TextView) row.findViewById(R.id.txt_title);
        TextView mEmployerNameText = (TextView) row.findViewById(R.id.txt_employer_name);
        TextView mDistanceText = (TextView) row.findViewById(R.id.txt_distance);
        TextView mCategoryText = (TextView) row.findViewById(R.id.txt_category);
        ImageView mCoverImage = (ImageView) row.findViewById(R.id.img_cover);
        TextView mWageText = (TextView) row.findViewById(R.id.txt_wage);

        if (job != null) {
            row.setVisibility(VISIBLE);

            // Each bind replaces the previous listener with one that captures this call's job.
            mContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onJobClicked(job);
                }
            });

            // Job title
            if (job.getTitle() != null) {
                mTitleText.setText(job.getTitle());
                mTitleText.setVisibility(View.VISIBLE);
            } else {
                mTitleText.setVisibility(View.GONE);
            }

            // Employer name
            if (job.getEmployer() != null && job.getEmployer().getName() != null) {
                mEmployerNameText.setText(job.getEmployer().getName());
                mEmployerNameText.setVisibility(View.VISIBLE);
            } else {
                mEmployerNameText.setVisibility(View.GONE);
            }

            // Distance text
            if (job.getDistance() != null) {
                // The stored distance-unit flag counts as set only when it equals 1, and any other
                // value passes false to the formatter.
                boolean useDistanceUnitFlag = SharedPrefManager.getDistanceUnitFlag(getActivity()) == 1;

                String distance = LocalizationHelper.getFormattedDistanceAway(getActivity(), job.getDistance(), useDistanceUnitFlag);
                mDistanceText.setText(distance);
                mDistanceText.setVisibility(View.VISIBLE);
            } else {
                mDistanceText.setVisibility(View.GONE);
            }

            // Wage text
            if (job.getSalary() != null && job.getSalary().getRate() != null) {
                // The salary selects the string resource, and its formatted rate fills that
                // resource's placeholder.
                String wage = String.format(getActivity().getString(job.getSalary().getSalaryStringResource()), job.getSalary().getFormattedRate());
                mWageText.setText(wage);
                mWageText.setVisibility(View.VISIBLE);
            } else {
                mWageText.setVisibility(View.GONE);
            }

            // Category text
            if (job.getCategory() != null) {
                // Style promoted categories
                if (getBrand().getPromoted() != null && getBrand().getPromoted()) {
                    if (getBrand().getColor_foreground() != null) {
                        // Style text color
                        mCategoryText.setTextColor(Color.parseColor(getBrand().getColor_foreground()));
                    }

                    if (getBrand().getColor_background() != null) {
                        // Style background color
                        int color = Color.parseColor(getBrand().getColor_background());

                        // Background color cannot be too light
                        if (ColorUtils.isColorTooLight(Color.red(color), Color.green(color), Color.blue(color))) {
                            // A background that is too light is darkened with factor 0.87 before
                            // it becomes the rounded label shape.
                            mCategoryText.setBackgroundDrawable(generateShape(ColorUtils.getDarkenedColorFromInt(color, 0.87f)));
                        } else {
                            mCategoryText.setBackgroundDrawable(generateShape(color));
                        }
                    }
                }

                mCategoryText.setText(job.getCategory());
                mCategoryText.setVisibility(View.VISIBLE);
            } else {
                mCategoryText.setVisibility(View.GONE);
            }

            // Cover image
            ImageManager.setImage(mGlideRequestManager, mCoverImage, job.getCoverImage(), R.color.image_placeholder);
        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a rounded solid fill. Both gradient stops are the same color, so no gradient is
     * visible, and the 16 dp corner radius is converted to pixels for the activity's screen.
     */
    public GradientDrawable generateShape(int color) {
        // Create the shape definition and set its color
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});

        // Set border radius
        float borderRadius = ScreenUtils.convertDpToPixels(getActivity(), 16);
        shape.setCornerRadius(borderRadius);

        // Return the final shape
        return shape;
    }
}
