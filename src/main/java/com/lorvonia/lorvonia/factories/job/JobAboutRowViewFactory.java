/*
 * Builds one title/value row for a job's about section. Each call creates a new
 * JobAboutRowViewContainer and fills its txt_title and txt_value text views from the arguments.
 * The int overload first turns a string resource into the title with the Context given at
 * construction, then delegates to the String overload.
 */
package com.lorvonia.lorvonia.factories.job;

import android.content.Context;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.factories.BaseRowViewFactory;
import com.lorvonia.lorvonia.views.JobAboutRowViewContainer;

public class JobAboutRowViewFactory extends BaseRowViewFactory {
    private final Context mContext;

    public JobAboutRowViewFactory(Context context) {
        mContext = context;
    }

    public enum JobSectionTypes {
        POSTED_ON,
        WAGE,
        EMPLOYMENT_TYPE,
        PERKS,
        RESPONSE_TIME,
        RESPONSE_RATE
    }

    public JobAboutRowViewContainer getView(JobSectionTypes type, int titleStringResource, String value) {
        String title = mContext.getResources().getString(titleStringResource);
        return getView(type, title, value);
    }

    public JobAboutRowViewContainer getView(JobSectionTypes type, String title, String value) {
        JobAboutRowViewContainer parentView = null;
        // Every one of the six section types takes the same branch and builds the same row, so the
        // type does not change the result.
        switch (type) {
            case POSTED_ON:
            case WAGE:
            case EMPLOYMENT_TYPE:
            case PERKS:
            case RESPONSE_TIME:
            case RESPONSE_RATE:
                parentView = new JobAboutRowViewContainer(mContext);
                TextView mTitle = parentView.findViewById(R.id.txt_title);
                TextView mValue = parentView.findViewById(R.id.txt_value);
                mTitle.setText(title);
                mValue.setText(value);
                break;
            default:
                break;
        }
        return parentView;
    }


}
