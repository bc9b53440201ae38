package com.lorvonia.lorvonia.decorators;

import android.content.Context;

import com.lorvonia.lorvonia.adapters.ApplicationListAdapter;

/**
 * Applications list: a divider between two application rows that follow each other, and spacing
 * below the last item.
 */
public class ApplicationItemDecoration extends JobItemDecoration {

    public ApplicationItemDecoration(final Context context) {
        super(context, ApplicationListAdapter.TYPE_APPLICATION);
    }
}
