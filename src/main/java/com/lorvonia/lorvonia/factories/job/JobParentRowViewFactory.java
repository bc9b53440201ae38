/*
 * Creates the titled card that wraps one job details section: a new JobParentContainerCard whose
 * txt_title view shows the given string resource. All four section types share one branch, so the
 * type does not alter the card.
 */
package com.lorvonia.lorvonia.factories.job;

import android.content.Context;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.factories.BaseRowViewFactory;
import com.lorvonia.lorvonia.views.JobParentContainerCard;

public class JobParentRowViewFactory extends BaseRowViewFactory {
    private final Context mContext;

    public JobParentRowViewFactory(Context context) {
        mContext = context;
    }

    public enum JobSectionTypes {
        ABOUT,
        MANAGERS,
        DESCRIPTION,
        LOCATION
    }

    public JobParentContainerCard getView(JobSectionTypes type, int titleStringResource) {
        JobParentContainerCard parentView = null;
        switch (type) {
            case ABOUT:
            case MANAGERS:
            case DESCRIPTION:
            case LOCATION:
                parentView = new JobParentContainerCard(mContext);
                TextView mTitle = parentView.findViewById(R.id.txt_title);
                // getString throws Resources.NotFoundException if titleStringResource is not a
                // valid string resource id.
                mTitle.setText(mContext.getResources().getString(titleStringResource));
                break;

            default:
                break;
        }
        return parentView;
    }


}
