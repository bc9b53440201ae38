/*
 * Base for profile edit screens: subclasses supply a form check, patch and delete payload strings,
 * and their root view. The base keeps the host cast to IProfileEditActivity and offers a shared
 * date formatter. Both onAttach overloads do the same cast, so it happens whichever one the
 * platform calls. A host that does not implement the interface has its ClassCastException logged,
 * then a new one is thrown with a clearer message.
 */
package com.lorvonia.lorvonia.fragments.profile;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lorvonia.lorvonia.fragments.BaseFragment;
import com.lorvonia.lorvonia.interfaces.IProfileEditActivity;
import com.lorvonia.lorvonia.managers.CrashManager;

public abstract class BaseProfileEditFragment extends BaseFragment {

    protected AlertDialog mInvalidDialog;

    /*
    * The host activity, which must implement IProfileEditActivity.
    * */
    IProfileEditActivity mListener;

    public abstract boolean verifyForm();

    public abstract String getPatchData();

    public abstract String getDeleteData();

    public abstract View getMainContainer();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (IProfileEditActivity) activity;
        } catch (ClassCastException e) {
            CrashManager.logException(e);
            throw new ClassCastException(activity.toString() + " must implement IProfileEditActivity");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (IProfileEditActivity) context;
        } catch (ClassCastException e) {
            CrashManager.logException(e);
            throw new ClassCastException(context.toString() + " must implement IProfileEditActivity");
        }
    }

    /**
     * Builds year-month-day with the month and day zero-padded to two digits but the year
     * unpadded. monthOfYear is zero-based, as Calendar and DatePicker give it, so year 12,
     * monthOfYear 8 and day 3 give 12-09-03.
     */
    protected String getDateString(int year, int monthOfYear, int dayOfMonth) {
        StringBuilder result = new StringBuilder();
        int month = monthOfYear + 1;

        if (month < 10) {
            result.append("0");
        }
        result.append(month).append("-");

        if (dayOfMonth < 10) {
            result.append("0");
        }
        result.append(dayOfMonth);

        return year + "-" + result.toString();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // The host reference is dropped with the view; subclasses that override this must call
        // super.
        mListener = null;
        super.onDestroyView();
    }

}
