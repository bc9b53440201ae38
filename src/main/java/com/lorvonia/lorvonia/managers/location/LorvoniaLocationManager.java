/*
 * Obtains the device location for an activity, passes it to registered listeners, then reports it
 * to the server. requestLocation picks a path: the fused provider through a Play services client
 * when available, the platform LocationManager otherwise, or a settings dialog when GPS is off.
 * The fused path first tries a cached fix no older than thirty minutes and subscribes to updates
 * only when none is usable. The first delivered update goes to every listener, starts a reverse
 * geocode and user PATCH, and tears the subscriptions down. Failure paths instead give listeners
 * the coordinates and name saved in shared preferences. Listeners must be added before
 * requestLocation, since teardown clears them after an update.
 */
package com.lorvonia.lorvonia.managers.location;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the Play services LocationListener and the platform one, so the same
 * onLocationChanged receives fixes from either path; it also takes the API client's connection
 * callbacks.
 */
public class LorvoniaLocationManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        android.location.LocationListener {
    public static final String TAG = LogUtil.makeLogTag(LorvoniaLocationManager.class);

    /**
     * Age limit for a cached fused fix: 30 * 60 * 1000 = 1,800,000 ms; isOutdatedLocation rejects
     * anything older.
     */
    private static final long MIN_TIME_LOCATION_UPDATE_THRESHOLD_MS = 30 * 60 * 1000; // 30 minutes
    /**
     * Interval shared by the fused LocationRequest and the LocationManager subscription: 60 * 1000
     * = 60,000 ms.
     */
    private static final long MIN_TIME_UPDATE_INTERVAL_MS = 60 * 1000; // 1 minute
    /**
     * Minimum movement between LocationManager updates; the fused request sets only an interval
     * and does not use it.
     */
    private static final float MIN_DISTANCE_UPDATE_INTERVAL_METERS = 1000; // 1KM
    /**
     * Request code for the location settings screen opened from the GPS dialog; the activity's
     * result handling must use the same value.
     */
    public static final int GPS_REQUEST_CODE = 1338;

    public static final String TORONTO_NAME = "Toronto";

    public static final double TORONTO_LATITUDE = 43.653226;
    public static final double TORONTO_LONGITUDE = -79.3831843;

    /**
     * Instance field, unlike GPS_REQUEST_CODE; the permission answer comes back to the activity
     * under this code.
     */
    public final int LOCATION_REQUEST_CODE = 1337;

    private LorvoniaActivity mActivity;
    private LocationManager mLocationManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Listeners notified on every result; teardown clears them, so they must be added again before
     * each new request.
     */
    private List<ILorvoniaLocationManagerListener> mListeners;
    /**
     * Keeps showEnableGpsDialog from opening a second dialog; set once the dialog is shown and
     * reset by its dismiss listener.
     */
    private boolean isGpsDialogShowing = false;

    public LorvoniaLocationManager(LorvoniaActivity activity) {
        mActivity = activity;
        mListeners = new ArrayList<>();
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // The client is only built here; connect() in requestCurrentLocationUsingGoogleApis later
        // leads to onConnected or onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Duplicates are kept: a listener added twice gets every result twice, and one remove call
     * drops only one copy.
     */
    public void addLocationListener(ILorvoniaLocationManagerListener listener) {
        mListeners.add(listener);
    }

    public void removeLocationListener(ILorvoniaLocationManagerListener listener) {
        mListeners.remove(listener);
    }

    // If it exists, get last known location, otherwise request for new location
    // [Using fast method with Google APIs, less accurate, maybe, based on last known cached location]
    // OR
    // [Using slow method with best provider Location Manager, more accurate]
    public void requestLocation() {
        LogUtil.v(TAG, "REQUESTING LOCATION");

        // Only the GPS provider gates the request; when it is off, no request starts and the user
        // is sent to the settings dialog.
        if (isGpsEnabled()) {
            // Play services must report SUCCESS; any other status takes the LocationManager path.
            if (checkPlayServices()) {
                requestCurrentLocationUsingGoogleApis();
            } else {
                requestCurrentLocationUsingGps();
            }
        } else {
            showEnableGpsDialog();
        }
    }

    /**
     * Request location via Google APIs
     */
    private void requestCurrentLocationUsingGoogleApis() {
        LogUtil.v(TAG, "Requesting current location using Google APIs");
        // Returns at once, and nothing reaches listeners from this call; the outcome arrives
        // through onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    // Called when the Google API client connects and we can immediately request a location
    @Override
    @RequiresPermission(anyOf = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    })
    public void onConnected(Bundle bundle) {
        // Without a location permission the fused provider cannot be queried; the LocationManager
        // path asks for permissions instead.
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mGoogleApiClient.disconnect();
            requestCurrentLocationUsingGps();
            return;
        }

        // Stays null if the client dropped before the read, which sends control to the update
        // branch below.
        Location lastLocation = null;

        // Only query the client while it is still connected
        if (mGoogleApiClient.isConnected()) {
            // Attempt to get the last cached location. May return null
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } else {
            LogUtil.e(TAG, "Google API Client was not connected when attempting to get last location");
            CrashManager.logException(new IllegalStateException("Google API Client was not connected when attempting to get last location"));
        }

        // A cached fix is used only if it exists and is at most thirty minutes old; for example, a
        // fix stamped 29 minutes ago passes, while one from 31 minutes ago goes to the update
        // branch.
        if (lastLocation != null && !isOutdatedLocation(lastLocation)) {
            // No need for more updates - This is a "one-shot" request that will return the
            // cached GPS location (the most recent returned location of any application or
            // service that is using GPS)

            // Notify all listeners
            LogUtil.v(TAG, "Location received from GPS was valid! Notify listeners now");
            for (ILorvoniaLocationManagerListener listener : mListeners) {
                // Reported as a provider fix (true) with no default name; unlike
                // onLocationChanged, this branch neither patches the user nor clears the listener
                // list.
                listener.onLocationResult(lastLocation, true, null);
            }

            // Disconnecting ends the one-shot request, since no updates were registered on this
            // branch.
            mGoogleApiClient.disconnect();
        } else {
            LogUtil.e(TAG, "Location received from GPS either null or outdated, call for new location!");
            // No usable cached location, so register this component to receive updates
            // from the fused location provider
            LocationRequest locationRequest = LocationRequest.create();
            // High accuracy at a one-minute interval; onLocationChanged tears everything down
            // after the first update, so only one fix is acted on.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(MIN_TIME_UPDATE_INTERVAL_MS);

            if (mGoogleApiClient.isConnected()) {
                // The fix from this subscription arrives in onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            } else {
                LogUtil.e(TAG, "Google API Client was not connected when attempting to request location updates");
                CrashManager.logException(new IllegalStateException("Google API Client was not connected when attempting to request location updates"));

                // Google APIs failed, fall back to the Location Manager providers
                mGoogleApiClient.disconnect();
                // The LocationManager fallback may itself request permissions and stop, if neither
                // location permission is granted.
                requestCurrentLocationUsingGps();
            }

        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logged: no listener is notified and no fallback is sent from here.
        LogUtil.e(TAG, "GoogleApiClient onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtil.e(TAG, "GoogleApiClient onConnectionFailed: " + connectionResult.toString());
        // A failed connection does not try LocationManager; listeners receive the stored fallback
        // location instead.
        onReturnDefaultLocationBasedOnLastSearchResultOrToronto();
    }

    /**
     * Request location via GPS
     */
    private void requestCurrentLocationUsingGps() {
        LogUtil.v(TAG, "Requesting current location using GPS");
        // Proceeds when either fine or coarse permission is held; only when both are missing does
        // it ask for them.
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.e(TAG, "User disabled Location permissions");
            CrashManager.logException(new Exception("User disabled Location permissions"));
            // requestPermissions exists from API 23 on; below it nothing is requested and no
            // listener is notified.
            if (Build.VERSION.SDK_INT >= 23) {

                // Nothing in this class receives the answer; it reaches the activity under
                // LOCATION_REQUEST_CODE.
                mActivity.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_REQUEST_CODE);

            }
            // The subscriptions and listeners stay as they are.

        } else {
            // Provider order is network, then GPS, then the first name in getAllProviders; each
            // subscription uses the one-minute and one-kilometre thresholds.
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_UPDATE_INTERVAL_MS, MIN_DISTANCE_UPDATE_INTERVAL_METERS, this);
            } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE_INTERVAL_MS, MIN_DISTANCE_UPDATE_INTERVAL_METERS, this);
            } else if (mLocationManager.getAllProviders().size() > 0) {
                // Reached only when network and GPS are both disabled.
                mLocationManager.requestLocationUpdates(mLocationManager.getAllProviders().get(0), MIN_TIME_UPDATE_INTERVAL_MS, MIN_DISTANCE_UPDATE_INTERVAL_METERS, this);
            } else {
                // Nothing is subscribed and no listener is called; only the exception is logged.
                CrashManager.logException(new IllegalStateException("No location providers are available!"));
            }
        }
    }

    /**
     * Stops both update sources and drops all listeners, but only while a location permission is
     * held; without one, it asks for permissions again and leaves the state unchanged.
     */
    private void teardown() {
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.e(TAG, "User disabled Location permissions");
            if (Build.VERSION.SDK_INT >= 23) {

                mActivity.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_REQUEST_CODE);

            }
        } else {
            // Cleaning up Location Manager listeners if necessary
            if (mLocationManager != null) {
                // Also runs when only the fused path was used, where there is nothing registered
                // here to remove.
                mLocationManager.removeUpdates(this);
            }

            // Cleaning up Google API listeners
            if (mGoogleApiClient != null) {
                // Disconnects on the LocationManager-only path too, where the client may never
                // have connected.
                mGoogleApiClient.disconnect();
            }

            // From here on, results reach no one until listeners are added again.
            mListeners.clear();
        }

    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mActivity);
        return result == ConnectionResult.SUCCESS;
    }

    public boolean isGpsEnabled() {
        // Checks the GPS provider only; requestLocation uses it as its gate.
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Blocks on Geocoder.getFromLocation for up to 10 addresses; an IOException is logged and
     * gives null.
     */
    public String getCityName(Context context, Location location) {
        try {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);

            if (addresses != null && addresses.size() > 0) {
                // Returns from the first address that has a locality or a sub-admin area; if
                // address 1 has only a sub-admin area and address 2 has a locality, address 1's
                // sub-admin area is returned.
                for (Address address : addresses) {
                    LogUtil.v(TAG, "address got: " + address);
                    if (address.getLocality() != null) {
                        return address.getLocality();
                    } else if (address.getSubAdminArea() != null) {
                        return address.getSubAdminArea();
                    }
                }
            }
        } catch (IOException e) {
            CrashManager.logException(e);
        }

        // Null when the geocoder fails, finds nothing, or no address has either field.
        return null;
    }

    /**
     * Same lookup as getCityName, but returns the first non-null admin area among up to 10
     * addresses, or null.
     */
    public String getProvinceName(Context context, Location location) {
        try {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);

            if (addresses != null && addresses.size() > 0) {
                for (Address address : addresses) {
                    LogUtil.v(TAG, "address got: " + address);
                    if (address.getAdminArea() != null) {
                        return address.getAdminArea();
                    }
                }
            }
        } catch (IOException e) {
            CrashManager.logException(e);
        }

        return null;
    }

    /**
     * Location Manager Location Listener
     */

    @Override
    public void onLocationChanged(Location location) {
        // Shared by both providers: notifies listeners, starts the server patch, then tears down,
        // so only the first update after a request is acted on.
        for (ILorvoniaLocationManagerListener listener : mListeners) {
            listener.onLocationResult(location, true, null);
        }

        // Runs before teardown; the patch keeps the Location itself, so clearing listeners does
        // not affect it.
        requestPatchUserLocation(location);

        teardown();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogUtil.v(TAG, "[LorvoniaLocationManager] onStatusChanged: " + provider + ", status: " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LogUtil.v(TAG, "[LorvoniaLocationManager] onProviderEnabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LogUtil.v(TAG, "[LorvoniaLocationManager] onProviderDisabled: " + provider);

        // Disabling the subscribed provider prompts for location settings; the flag keeps repeated
        // events to one dialog.
        showEnableGpsDialog();
    }

    // User did not allow permission or turned on GPS, reset the location and return with defaults
    private void userDidNotAllowPermissionOrTurnedOnGps() {
        LogUtil.e(TAG, "User did not allow permission or turned on GPS!");
        onReturnDefaultLocationBasedOnLastSearchResultOrToronto();
    }

    /**
     * Builds a Location named DEFAULT from the coordinates and name last saved in shared
     * preferences and sends it with gotLocationFromProvider false; it neither clears listeners nor
     * contacts the server.
     */
    public void onReturnDefaultLocationBasedOnLastSearchResultOrToronto() {
        Location defaultLocation = new Location("DEFAULT");

        defaultLocation.setLatitude(SharedPrefManager.getLocationLatitude(mActivity));
        defaultLocation.setLongitude(SharedPrefManager.getLocationLongitude(mActivity));

        String defaultLocationName = SharedPrefManager.getLocationName(mActivity);

        for (ILorvoniaLocationManagerListener listener : mListeners) {
            listener.onLocationResult(defaultLocation, false, defaultLocationName);
        }
    }

    /**
     * Compares wall-clock now with the fix's time stamp; a fix stamped in the future has a
     * negative age and counts as fresh.
     */
    private boolean isOutdatedLocation(Location location) {
        // A location older than thirty minutes is considered outdated
        long currTime = System.currentTimeMillis();
        long lastUpdatedTime = location.getTime();
        // The comparison is strict, so a fix exactly 1,800,000 ms old is still accepted.
        return currTime - lastUpdatedTime > MIN_TIME_LOCATION_UPDATE_THRESHOLD_MS;
    }

    private void showEnableGpsDialog() {
        // While a dialog is open, further calls do nothing.
        if (!isGpsDialogShowing) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);

            alertDialog.setTitle(R.string.location_dialog_enable_gps_title);
            alertDialog.setMessage(R.string.location_dialog_enable_gps_message);

            alertDialog.setPositiveButton(R.string.location_dialog_enable_gps_enable, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The result comes back to the activity under GPS_REQUEST_CODE; this class
                    // does not restart the request itself.
                    mActivity.startActivityForResult(intent, GPS_REQUEST_CODE);

                    dialog.dismiss();
                }
            });

            alertDialog.setNegativeButton(R.string.location_dialog_enable_gps_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Reset the location and return with defaults
                    userDidNotAllowPermissionOrTurnedOnGps();

                    dialog.dismiss();
                }
            });

            // Back press and other cancellations count as refusal too and also send the fallback.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Return with default
                    userDidNotAllowPermissionOrTurnedOnGps();
                }
            });

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs for every way the dialog closes, button or cancel, so the guard is
                    // always reset.
                    isGpsDialogShowing = false;
                }
            });

            AlertDialog alert = alertDialog.create();
            alert.show();

            isGpsDialogShowing = true;
        }
    }

    /**
     * Reverse-geocodes the fix to a city name on a background thread, then passes both to
     * onPostRequestPatchUserLocation; skipped when there is no session user or the session is not
     * authorized.
     */
    private void requestPatchUserLocation(@NonNull final Location newLocation) {
        final Session session = mActivity.getSession();
        if (session != null && session.getUser() != null) {
            if (!mActivity.getAuthenticationManager().isAuthorized(session)) {
                LogUtil.e(TAG, "Cannot patch user location! User is not authenticated.");
                CrashManager.logException(new IllegalStateException("Cannot patch user location! User is not authenticated."));
                return;
            }

            // In order to patch user location we need to reverse geocode the provided location first
            AsyncTask<Location, Void, String> reverse = new AsyncTask<Location, Void, String>() {
                @Override
                protected String doInBackground(Location... params) {
                    // Guards against execute() with no arguments, though the call below always
                    // passes one Location.
                    if (params.length > 0) {
                        Location location = params[0];
                        Geocoder gcd = new Geocoder(mActivity, Locale.getDefault());

                        List<Address> addresses;
                        try {
                            // Asks for one address only, unlike getCityName, and takes its
                            // locality without the sub-admin fallback.
                            addresses = gcd.getFromLocation(location.getLatitude(),
                                    location.getLongitude(), 1);
                        } catch (IOException e) {
                            LogUtil.e(TAG, "Geocoder - Error when getting address from location: " + e);
                            // A geocoder failure still leads to a patch, just without a city.
                            return null;
                        }

                        if (addresses != null && addresses.size() > 0) {
                            LogUtil.v(TAG, "Geocoder - Got name: " + addresses.get(0).getLocality());
                            return addresses.get(0).getLocality();
                        }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String locationCityName) {
                    // A null name is passed on as null, so the city field is left unset.
                    if(locationCityName != null){
                        LogUtil.v(TAG, "Reverse geocoding successful, patching user location");
                        onPostRequestPatchUserLocation(newLocation, locationCityName);
                    } else {
                        LogUtil.e(TAG, "Reverse geocoding failed, patching user location without city name");
                        onPostRequestPatchUserLocation(newLocation, null);
                    }
                }
            };

            // doInBackground runs off the main thread; onPostExecute comes back on the main
            // thread.
            reverse.execute(newLocation);
        } else {
            LogUtil.e(TAG, "Cannot patch user location! Session/user is null.");
        }

    }


    /**
     * Checks the session and authorization again, since the session can change while geocoding
     * runs, then sends the user's JSON with a new location object as a PATCH.
     */
    private void onPostRequestPatchUserLocation(final Location newLocation, final String locationCityName) {
        final Session session = mActivity.getSession();
        if (session != null && session.getUser() != null) {
            if (!mActivity.getAuthenticationManager().isAuthorized(session)) {
                LogUtil.e(TAG, "Cannot patch user location! User is not authenticated.");
                CrashManager.logException(new IllegalStateException("Cannot patch user location! User is not authenticated."));
                return;
            }

            // Construct the API Location object to send
            final com.lorvonia.lorvonia.models.api.Location location = new com.lorvonia.lorvonia.models.api.Location();
            location.setLatitude(newLocation.getLatitude());
            location.setLongitude(newLocation.getLongitude());
            // Empty city names are dropped along with null ones, leaving only coordinates in the
            // location object.
            if (locationCityName != null && !locationCityName.isEmpty()) {
                location.setCity(locationCityName);
            }

            LogUtil.v(TAG, "Attempting to patch user location...");
            try {
                // Construct the JSON object we need to send, which has the user location in it
                JSONObject jsonObjectUser = session.getUser().toJsonObject();
                JSONObject jsonObjectLocation = location.toJsonObject();

                LogUtil.d(TAG, "New location to patch: " + jsonObjectLocation.toString());
                jsonObjectUser.put("location", jsonObjectLocation);

                Request patchUser = RequestGenerator.patchUser(mActivity, session, jsonObjectUser.toString(),
                        new Response.Listener<User>() {
                            @Override
                            public void onResponse(User user) {
                                LogUtil.d(TAG, "Successfully patched user location");
                                // The user returned by the server replaces the session user, so
                                // the new location is stored locally only after success.
                                session.setUser(mActivity, user);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Failure is only logged; there is no retry and no change to the
                                // session.
                                LogUtil.e(TAG, "ERROR: onPostRequestPatchUserLocation(), patchUser failed");
                            }
                        });

                // Queued on the shared request queue; the callbacks above run when the response
                // arrives.
                RequestManager.getInstance().addRequest(patchUser);
            } catch (JSONException e) {
                LogUtil.e(TAG, "Error parsing session user: " + e);
                CrashManager.logException(e);
            }
        } else {
            LogUtil.e(TAG, "Cannot patch user location! Session/user is null.");
            CrashManager.logException(new IllegalStateException("Cannot patch user location! Session/user is null."));
        }
    }
}
