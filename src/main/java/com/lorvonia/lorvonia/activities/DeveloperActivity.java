/*
 * Developer options screen that lets the user switch the backend environment, sign in or reset
 * authorization, open the YouTube screen, request a location fix, and save, load or print the
 * session. onCreate binds every view first, then the setup methods attach listeners, so each view
 * field must be bound before its setup method runs. Environment choices are written to the shared
 * session and the endpoint and bucket texts are re-read from it after each change. The activity
 * registers itself as a listener on its own location manager and shows the longitude and latitude
 * of each result.
 */
package com.lorvonia.lorvonia.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.location.ILorvoniaLocationManagerListener;
import com.lorvonia.lorvonia.managers.location.LorvoniaLocationManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.utils.LogUtil;

public class DeveloperActivity extends LorvoniaActivity implements ILorvoniaLocationManagerListener {

    public static final String TAG = LogUtil.makeLogTag(DeveloperActivity.class);


    private Button mSignInButton;

    private RadioGroup mEnvironmentRadioGroup;
    private RadioButton mEnvironmentDevelopment;
    private RadioButton mEnvironmentStaging;
    private RadioButton mEnvironmentProduction;

    Toolbar mToolbar;

    private TextView mEnvironmentCurrentApiText;
    private TextView mEnvironmentCurrentS3ImageBucketText;
    private TextView mEnvironmentCurrentS3VideoBucketText;

    private TextView mLocationLongitude;
    private TextView mLocationLatitude;
    private TextView mLocationTime;

    /**
     * Created in setupLocationSettings during onCreate, so onPause and onResume can rely on it
     * being non-null.
     */
    LorvoniaLocationManager mLorvoniaLocationManager;

    private Button mLocationLocateButton;

    private Button mSaveSession;
    private Button mLoadSession;
    private Button mGetSession;

    private Button mResetAuthBtn;

    private Button mLaunchYouTubeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mSignInButton = (Button) findViewById(R.id.btn_developer_sign_in);
        mResetAuthBtn = (Button) findViewById(R.id.btn_reset_auth);
        mLaunchYouTubeActivity = (Button) findViewById(R.id.btn_launch_youtube_activity);

        // BEGIN: Environment Variables
        mEnvironmentRadioGroup = (RadioGroup) findViewById(R.id.radio_group_environment);
        mEnvironmentDevelopment = (RadioButton) findViewById(R.id.radio_development);
        mEnvironmentStaging = (RadioButton) findViewById(R.id.radio_staging);
        mEnvironmentProduction = (RadioButton) findViewById(R.id.radio_production);
        mEnvironmentCurrentApiText = (TextView) findViewById(R.id.txt_dev_api_endpoint);
        mEnvironmentCurrentS3ImageBucketText = (TextView) findViewById(R.id.txt_dev_s3_image_bucket);
        mEnvironmentCurrentS3VideoBucketText = (TextView) findViewById(R.id.txt_dev_s3_video_bucket);
        // END: Environment Variables

        // BEGIN: Location Variables
        mLocationLongitude = (TextView) findViewById(R.id.txt_dev_longitude);
        mLocationLatitude = (TextView) findViewById(R.id.txt_dev_latitude);
        mLocationTime = (TextView) findViewById(R.id.txt_dev_location_time_took);
        mLocationLocateButton = (Button) findViewById(R.id.btn_dev_location_locate);
        // END: Location Variables

        // BEGIN: Session Variables
        mSaveSession = (Button) findViewById(R.id.btn_dev_save_session);
        mLoadSession = (Button) findViewById(R.id.btn_dev_load_session);
        mGetSession = (Button) findViewById(R.id.btn_dev_get_session);
        // END: Session Variables

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthorizationDialog();
            }
        });

        mResetAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout the user.
                getSession().resetAuthorization(DeveloperActivity.this);
            }
        });

        mLaunchYouTubeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent youtubeIntent = YouTubeActivity.newIntent(DeveloperActivity.this, null);
                startActivity(youtubeIntent);
            }
        });

        setupToolbar();
        setupEnvironmentSettings();
        setupLocationSettings();
        setupSessionSettings();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.action_edit: {
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    /**
     * The listener is added in onCreate, removed on every pause and added again on every resume.
     */
    @Override
    protected void onPause() {
        mLorvoniaLocationManager.removeLocationListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, which already added this listener; removing it
        // first keeps a single registration whatever the manager does with repeated adds.
        mLorvoniaLocationManager.removeLocationListener(this);
        mLorvoniaLocationManager.addLocationListener(this);
    }

    protected void setupToolbar() {
        setSupportActionBar(mToolbar);
        // The action bar may be absent, so the Up arrow is only enabled when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.navigation_list_item_developer_options);
    }

    private void setupEnvironmentSettings() {
        getSession().getEnvironment();

        // Environment types: 0 = production, 1 = staging, 2 = development.
        switch (getSession().getEnvironment().getType()) {
            case 0:
                mEnvironmentProduction.setChecked(true);
                break;
            case 1:
                mEnvironmentStaging.setChecked(true);
                break;
            // Any type other than 0 or 1 selects the development button.
            default:
                mEnvironmentDevelopment.setChecked(true);
                break;
        }

        mEnvironmentDevelopment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one button in the radio group unchecks the previous one, which also
                // fires its listener with isChecked false; this guard lets only the newly checked
                // button write the environment.
                if (isChecked) {
                    getSession().setEnvironment(DeveloperActivity.this, 2);
                    updateEnvironment();
                }
            }
        });

        mEnvironmentStaging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getSession().setEnvironment(DeveloperActivity.this, 1);
                    updateEnvironment();
                }
            }
        });

        mEnvironmentProduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getSession().setEnvironment(DeveloperActivity.this, 0);
                    updateEnvironment();
                }
            }
        });

        // The listeners did not fire for the initial selection, so the texts are filled once here
        // from the current environment.
        updateEnvironment();
    }

    private void setupLocationSettings() {
        // The manager is given this activity and then receives it as a listener; results arrive
        // through onLocationResult.
        mLorvoniaLocationManager = new LorvoniaLocationManager(this);
        mLorvoniaLocationManager.addLocationListener(this);

        mLocationLocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts a request; the coordinates appear when onLocationResult is called
                // back.
                mLorvoniaLocationManager.requestLocation();
            }
        });
    }

    private void setupSessionSettings() {
        mSaveSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the in-memory session to shared preferences, then logs its JSON so the
                // stored content can be checked.
                SharedPrefManager.setSession(DeveloperActivity.this, getSession());
                LogUtil.e(TAG, "Saving session: " + getSession().toJsonString());
            }
        });

        mLoadSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored session into a separate object and only logs it; the session
                // returned by getSession is not replaced.
                Session copy = SharedPrefManager.getSession(DeveloperActivity.this);
                LogUtil.e(TAG, "Session from disk: " + copy.toJsonString());
            }
        });

        mGetSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "[SESSION] get:\n" + getSession().toString());
            }
        });
    }

    private void updateEnvironment() {
        mEnvironmentCurrentApiText.setText(getSession().getEnvironment().getApiEndpoint());
        mEnvironmentCurrentS3ImageBucketText.setText(getSession().getEnvironment().getS3ImageBucket());
        mEnvironmentCurrentS3VideoBucketText.setText(getSession().getEnvironment().getS3VideoBucket());
    }

    @Override
    public void onLocationResult(Location location, boolean isFromHardwareGps, String locationName) {
        // Concatenating with an empty string turns the double into its decimal text, for example
        // -122.08 becomes "-122.08".
        mLocationLongitude.setText(location.getLongitude() + "");
        mLocationLatitude.setText(location.getLatitude() + "");
    }
}
