/*
 * Callbacks for the nearby jobs card: a single job is tapped, or more jobs are requested for a
 * brand.
 */
package com.lorvonia.lorvonia.views.brand;

import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.job.Job;

public interface INearbyJobsCardOnClickListener {
    void onJobClicked(Job job);
    void onViewMoreJobsClicked(NewBrand brand);
}
