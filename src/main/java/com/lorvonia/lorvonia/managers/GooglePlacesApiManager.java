/*
 * Wraps a GoogleApiClient limited to the Places Geo Data API for one FragmentActivity. The client
 * is auto-managed by that activity, so it connects and disconnects with the activity's lifecycle,
 * and it uses the activity's hashCode as the client id. Autocomplete and place lookups go through
 * the client only while it is connected. On a connection failure the activity passes the result to
 * handleConnectionFailed, which either starts the Play services resolution flow or shows its error
 * dialog. The activity must then forward onActivityResult to handleOnActivityResult so the flag
 * clears and the client reconnects.
 */
package com.lorvonia.lorvonia.managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lorvonia.lorvonia.utils.LogUtil;

public class GooglePlacesApiManager {
    private static final String TAG = LogUtil.makeLogTag(GooglePlacesApiManager.class);

    /**
     * Request code used for both the resolution activity and the error dialog;
     * handleOnActivityResult reacts only to this code.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1001;

    private GoogleApiClient mGoogleApiClient;
    private FragmentActivity mFragmentActivity;

    /**
     * Tracks whether an {@code onResolutionRequired} message is being resolved.
     */
    private boolean mResolvingError = false;

    public GooglePlacesApiManager(FragmentActivity fragmentActivity,
                                  GoogleApiClient.ConnectionCallbacks connectionCallbackListener,
                                  GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        mFragmentActivity = fragmentActivity;
        mGoogleApiClient = new GoogleApiClient.Builder(fragmentActivity)
                .enableAutoManage(fragmentActivity, fragmentActivity.hashCode(), connectionFailedListener)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(connectionCallbackListener)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();

        LogUtil.d(TAG,"GooglePlacesApiManager created with clientId: " + fragmentActivity.hashCode());
    }

    public void getAutocompletePredictions(@NonNull String query,
                                           @NonNull LatLngBounds bounds,
                                           @Nullable AutocompleteFilter filter,
                                           @NonNull ResultCallback<AutocompletePredictionBuffer> callback) {
        // When the client is not connected the request is dropped and only logged. The callback is
        // then never invoked, so the caller gets neither a result nor an error.
        if (mGoogleApiClient.isConnected()) {
            PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi
                    .getAutocompletePredictions(mGoogleApiClient, query, bounds, filter);

            results.setResultCallback(callback);
        } else {
            LogUtil.e(TAG, "GoogleApiClient not connected! Cannot get autocomplete predictions.");
        }
    }

    public void getPlaceById(@NonNull String placeId, @NonNull ResultCallback<PlaceBuffer> callback) {
        // Same rule as the autocomplete request: while the client is disconnected, the callback is
        // never invoked.
        if (mGoogleApiClient.isConnected()) {
            PendingResult<PlaceBuffer> results = Places.GeoDataApi.getPlaceById(
                    mGoogleApiClient, placeId);

            results.setResultCallback(callback);
        } else {
            LogUtil.e(TAG, "GoogleApiClient not connected! Cannot get place by id.");
        }
    }

    public void handleConnectionFailed(ConnectionResult result) {
        // While a resolution or error dialog is pending, further failures are ignored, so only one
        // is shown at a time.
        if (!mResolvingError) {
            if (result.hasResolution()) {
                LogUtil.d(TAG, "ConnectionResult has a resolution.");
                try {
                    // The flag is set before the resolution starts, so a failure reported
                    // meanwhile is skipped; handleOnActivityResult clears it.
                    mResolvingError = true;
                    result.startResolutionForResult(mFragmentActivity, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    LogUtil.e(TAG, "There was an error with the resolution intent: " + e);
                    // There was an error with the resolution intent. Try again.
                    mGoogleApiClient.connect();
                }
            } else {
                LogUtil.d(TAG, "ConnectionResult doesn't have a resolution.");
                // Show dialog using GoogleApiAvailability.getErrorDialog()
                showErrorDialog(result.getErrorCode());
                // In this branch the flag is cleared by the dialog's dismiss listener, not by an
                // activity result.
                mResolvingError = true;
            }
        }
    }

    public void handleOnActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            // The flag clears for any result code, so after a cancelled resolution the next
            // failure is handled again.
            mResolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mGoogleApiClient.isConnecting() &&
                    !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    private void showErrorDialog(int errorCode) {
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(mFragmentActivity, errorCode, REQUEST_RESOLVE_ERROR);

        // Dismissing the dialog in any way clears the flag, so a later failure can be handled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mResolvingError = false;
            }
        });

        dialog.show();
    }
}
