package com.lorvonia.lorvonia.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorvonia.lorvonia.R;

/**
 * Shown when the API answers 426 (Upgrade Required): this version of the app may no longer be
 * used, so the only way forward is to update it from the store.
 */
public class LockoutActivity extends BaseActivity {

    private Button mUpdateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockout);

        mUpdateButton = (Button) findViewById(R.id.btn_update);
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);

                // Same as the drawer's review item: the store app first, the web page otherwise.
                try {
                    storeIntent.setData(Uri.parse(getString(R.string.url_lorvonia_playstore_app)));
                    startActivity(storeIntent);
                } catch (ActivityNotFoundException e) {
                    storeIntent.setData(Uri.parse(getString(R.string.url_lorvonia_playstore)));
                    startActivity(storeIntent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Going back would only reach screens that can no longer talk to the API.
        finishAffinity();
    }
}
