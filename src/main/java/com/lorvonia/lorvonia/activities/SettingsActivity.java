/*
 * Shows a settings screen with two notification switches and a distance unit switch. onCreate
 * inflates the layout, finds the toolbar and switches, sets up the toolbar, reads each switch's
 * starting state from PushNotificationManager or SharedPrefManager, and then attaches listeners.
 * Each listener passes every new state to the matching setter straight away, so the screen has no
 * save step. The up arrow closes the activity.
 */
package com.lorvonia.lorvonia.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.PushNotificationManager;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;

/**
 * Settings opened from the drawer: the two push notification categories and the distance unit.
 * Each switch writes straight to preferences through its manager.
 */
public class SettingsActivity extends LorvoniaActivity {

    private Toolbar mToolbar;
    private Switch mApplicationsSwitch;
    private Switch mBroadcastSwitch;
    private Switch mDistanceUnitSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The casts assume activity_settings holds these ids with these view types. A missing id
        // gives null and a NullPointerException below, and another view type throws
        // ClassCastException.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mApplicationsSwitch = (Switch) findViewById(R.id.switch_notifications_applications);
        mBroadcastSwitch = (Switch) findViewById(R.id.switch_notifications_broadcast);
        mDistanceUnitSwitch = (Switch) findViewById(R.id.switch_distance_unit);

        // Must run after mToolbar is found, because setSupportActionBar is given that view.
        createToolbar();

        // The checked states are set before the listeners, so loading them writes nothing back.
        mApplicationsSwitch.setChecked(PushNotificationManager.getIsApplicationsNotificationsEnabled(this));
        mBroadcastSwitch.setChecked(PushNotificationManager.getIsBroadcastNotificiationsEnabled(this));
        // Flag 1 is imperial (miles), 0 metric.
        mDistanceUnitSwitch.setChecked(SharedPrefManager.getDistanceUnitFlag(this) == 1);

        // Each listener fires on user toggles and on any later setChecked call that changes the
        // state, passing the activity as the context.
        mApplicationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PushNotificationManager.setIsApplicationsNotificationsEnabled(SettingsActivity.this, isChecked);
            }
        });
        mBroadcastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PushNotificationManager.setIsBroadcastNotificiationsEnabled(SettingsActivity.this, isChecked);
            }
        });
        mDistanceUnitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to 1 and unchecked to 0, matching the == 1 test used on load. A
                // stored value other than 0 or 1 shows as unchecked, and the next toggle replaces
                // it with 0 or 1.
                SharedPrefManager.setDistanceUnitFlag(SettingsActivity.this, isChecked ? 1 : 0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in createToolbar. Returning true marks the event
        // handled, and any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createToolbar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar can return null. In that case the toolbar keeps no up arrow or
        // title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_title);
        }
    }
}
