package com.lorvonia.lorvonia.helpers;

import android.content.Context;
import android.content.Intent;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.models.api.brand.Brand;

/**
 * Builds the plain-text ACTION_SEND share intents; the system lets the user pick the app.
 */
public class IntentGenerator {

    public static Intent getBrandShareIntent(Context context, Brand brand) {
        return getShareIntent(context.getString(R.string.share_brand_text, brand.getName()));
    }

    /**
     * @param url link to the job, e.g. a Branch short url
     */
    public static Intent getJobShareIntent(Context context, String url) {
        return getShareIntent(url);
    }

    private static Intent getShareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
