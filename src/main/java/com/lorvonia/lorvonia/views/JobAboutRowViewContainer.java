package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorvonia.lorvonia.R;

/**
 * One title/value row of the job details "About" card; the factory fills txt_title and
 * txt_value.
 */
public class JobAboutRowViewContainer extends LinearLayout {

    public JobAboutRowViewContainer(Context context) {
        super(context);
        inflate(getContext(), R.layout.row_job_about_item, this);
    }
}
