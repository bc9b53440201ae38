package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvonia.lorvonia.R;

/**
 * Titled card of the job details screen; the factory sets txt_title and the fragment adds the
 * section rows with addJobChild.
 */
public class JobParentContainerCard extends LinearLayout {

    private LinearLayout mChildContainer;

    public JobParentContainerCard(Context context) {
        super(context);
        inflate(getContext(), R.layout.row_job_parent_card, this);
        mChildContainer = (LinearLayout) findViewById(R.id.container_job_children);
    }

    /**
     * Adds a row below the title and the rows added before it.
     */
    public void addJobChild(View child) {
        mChildContainer.addView(child);
    }
}
