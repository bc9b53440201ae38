package com.lorvonia.lorvonia.activities;

import android.content.Intent;

import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.managers.AuthenticationManager;
import com.lorvonia.lorvonia.managers.branch.BranchData;
import com.lorvonia.lorvonia.managers.session.Session;

import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

/**
 * Launcher: reads the Branch referring params, checks the stored session, identifies the user for
 * analytics, then opens MainActivity and finishes.
 */
public class LaunchActivity extends LorvoniaActivity {

    @Override protected void onStart() {
        super.onStart();
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                onBranchData(new BranchData(referringParams));
            }
        }, getIntent().getData(), this);
    }

    private void onBranchData(final BranchData branchData) {
        final Session session = getSession();
        session.setBranchData(this, branchData);
        getAuthenticationManager().checkUserSession(this, session, new AuthenticationManager.AuthenticationListener() {
            @Override
            public void onAuthenticationChanged(AuthenticationManager.AuthenticationState state) {
                LorvoniaAnalytics.trackAppLaunched(LaunchActivity.this);
                LorvoniaAnalytics.initializeIdentity(LaunchActivity.this, session);
                if (state == AuthenticationManager.AuthenticationState.ANONYMOUS) {
                    LorvoniaAnalytics.identifyAnonymousUser(LaunchActivity.this, session);
                }
                // A forced upgrade (426) has put the lockout in this screen's place.
                if (isFinishing()) {
                    return;
                }
                Intent intent = branchData.getClickedBranchLink()
                        ? MainActivity.newIntentBranchLink(LaunchActivity.this, session, branchData)
                        : MainActivity.newIntent(LaunchActivity.this, session);
                // A push opens the launcher with its data uri; MainActivity.onStart opens it.
                intent.setData(getIntent().getData());
                startActivity(intent);
                finish();
            }
        });
    }
}
