/*
 * Base fragment that gives subclasses the host LorvoniaActivity's session, authentication manager,
 * internet-error snackbar and application-submitted dialog. Each helper checks the host type with
 * instanceof and then forwards the call. The fragment keeps no state of its own, and every result
 * comes from the activity.
 */
package com.lorvonia.lorvonia.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.managers.AuthenticationManager;
import com.lorvonia.lorvonia.managers.session.Session;

public class BaseFragment extends Fragment {
    public BaseFragment() {
    }

    public LorvoniaActivity getLorvoniaActivity() {
        // Unchecked cast: throws ClassCastException if the host is not a LorvoniaActivity, and
        // returns null when detached.
        return (LorvoniaActivity) getActivity();
    }

    /**
     * The helpers below need the host activity to be a LorvoniaActivity and throw
     * IllegalStateException otherwise, including when the fragment is detached.
     */
    public Session getSession() {
        if (getActivity() instanceof LorvoniaActivity) {
            LorvoniaActivity activity = (LorvoniaActivity) getActivity();
            return activity.getSession();
        }
        throw new IllegalStateException("Attempting to grab session from a non-BaseFragment.");
    }

    public AuthenticationManager getAuthenticationManager() {
        if (getActivity() instanceof LorvoniaActivity) {
            LorvoniaActivity activity = (LorvoniaActivity) getActivity();
            return activity.getAuthenticationManager();
        }
        throw new IllegalStateException("Attempting to grab session from a non-BaseFragment.");
    }

    /**
     * The container and retryListener are handed to the activity unchanged; the activity decides
     * how the snackbar looks and when the listener runs.
     */
    public void showInternetErrorSnackbar(View container, View.OnClickListener retryListener) {
        if (getActivity() instanceof LorvoniaActivity) {
            LorvoniaActivity activity = (LorvoniaActivity) getActivity();
            activity.showInternetErrorSnackbar(container, retryListener);
        } else {
            throw new IllegalStateException("Attempting to grab snackbar from a non-BaseFragment.");
        }
    }

    /**
     * maintainState is passed straight through, and the dialog returned is whatever
     * LorvoniaActivity builds.
     */
    public AlertDialog getApplicationSubmittedDialog(boolean maintainState) {
        if (getActivity() instanceof LorvoniaActivity) {
            LorvoniaActivity activity = (LorvoniaActivity) getActivity();
            return activity.getApplicationSubmittedDialog(maintainState);
        } else {
            throw new IllegalStateException("Attempting to show dialog from a non-BaseFragment.");
        }
    }

}
