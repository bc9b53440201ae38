/*
 * Builds one card of the featured-jobs carousel from a single job handed in through the fragment's
 * arguments. newInstance packs the job into a bundle, onCreate unpacks it into mJob and creates a
 * Glide request manager, and onCreateView inflates the card and fills the text views and cover
 * image from that job. Tapping the card opens the job details screen with a list holding only this
 * job.
 */
package com.lorvonia.lorvonia.fragments.joblist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.fragments.BaseFragment;
import com.lorvonia.lorvonia.helpers.LocalizationHelper;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.job.Job;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.Collections;

public class JobListFeaturedJobsFragment extends BaseFragment {

    private static final String TAG = LogUtil.makeLogTag(JobListFeaturedJobsFragment.class);
    /**
     * Key under which newInstance stores the job and onCreate reads it back; both sides must use
     * this same constant.
     */
    private static final String EXTRA_JOB = "com.lorvonia.lorvonia.featured_jobs.bundle.job";

    private FrameLayout mContainer;
    private ImageView mCoverImage;
    private TextView mPositionTextView;
    private TextView mEmployerNameTextView;
    private TextView mSalaryTextView;
    private TextView mDistanceTextView;
    /**
     * Set once in onCreate and read by onCreateView and openJobDetails; it stays null when no job
     * argument was supplied.
     */
    private Role mJob;
    private RequestManager mGlideRequestManager;

    public JobListFeaturedJobsFragment() {
        // required empty public constructor
    }

    /**
     * The job travels in the arguments bundle rather than a field, so Android can restore it when
     * it recreates the fragment with the empty constructor.
     */
    public static JobListFeaturedJobsFragment newInstance(Role job) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_JOB, job);
        JobListFeaturedJobsFragment jobListFeaturedJobsFragment = new JobListFeaturedJobsFragment();
        jobListFeaturedJobsFragment.setArguments(bundle);
        return jobListFeaturedJobsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(this) ties the image loads to this fragment's lifecycle, so they stop when
        // the fragment is destroyed.
        mGlideRequestManager = Glide.with(this);
        // Missing arguments leave mJob null, and the card then shows no job.
        if (getArguments() != null && getArguments().containsKey(EXTRA_JOB)) {
            mJob = getArguments().getParcelable(EXTRA_JOB);
        } else {
            LogUtil.e(TAG, "No job was supplied to this fragment!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.featured_jobs_carousel_item, container, false);

        mContainer = (FrameLayout) view.findViewById(R.id.job_container);
        mCoverImage = (ImageView) view.findViewById(R.id.img_background);
        mPositionTextView = (TextView) view.findViewById(R.id.txt_position);
        mEmployerNameTextView = (TextView) view.findViewById(R.id.txt_employer_name);
        mSalaryTextView = (TextView) view.findViewById(R.id.txt_salary);
        mDistanceTextView = (TextView) view.findViewById(R.id.txt_distance);

        // Show this card's job
        if (mJob != null) {
            mPositionTextView.setText(mJob.getNiceName());
            // Brand, salary and distance are each optional: a view is set only when its source
            // data is present, otherwise it keeps whatever the layout gives it.
            if (mJob.getBrand() != null) {
                mEmployerNameTextView.setText(mJob.getBrand().getName());
            }
            if (mJob.getSalary() != null && mJob.getSalary().getRate() != null) {
                // The salary's own string resource is used as a format pattern and the formatted
                // rate fills its placeholder; for instance, a pattern "%s/hr" with rate "12.50"
                // would give "12.50/hr".
                mSalaryTextView.setText(String.format(getString(mJob.getSalary().getSalaryStringResource()), mJob.getSalary().getFormattedRate()));
            }
            if (mJob.getDistance() != null) {
                // A stored distance-unit flag of exactly 1 passes true to the formatter; any other
                // value passes false.
                mDistanceTextView.setText(LocalizationHelper.getFormattedDistanceAway(getContext(), mJob.getDistance(),
                        SharedPrefManager.getDistanceUnitFlag(getContext()) == 1));
            }
            // The colour resource is passed to ImageManager as the placeholder argument alongside
            // the job's image.
            ImageManager.setImage(mGlideRequestManager, mCoverImage, mJob.getImage(), R.color.image_placeholder);
        }

        // The whole container is the tap target, not just the image or the text.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openJobDetails();
            }
        });

        return view;
    }

    private void openJobDetails() {
        // The job is wrapped in an immutable one-element list and index 0 is passed, so the
        // details screen receives this job alone and starts on it.
        getActivity().startActivity(JobDetailsActivity.newIntent(getActivity(), Collections.singletonList(mJob), 0));
    }
}
