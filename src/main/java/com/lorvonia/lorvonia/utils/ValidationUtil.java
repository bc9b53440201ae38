/*
 * Checks sign-in and sign-up form fields and reports the first rule a value breaks: emptiness
 * first, then, for the email only, its format. The password is checked only for presence, and the
 * name also rejects whitespace.
 */
package com.lorvonia.lorvonia.utils;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Patterns;

import com.lorvonia.lorvonia.R;

/**
 * Form field checks. Each returns null when the value is valid, otherwise the string resource of
 * the message to show.
 */
public class ValidationUtil {
    @Nullable
    @StringRes
    public static Integer getEmailIdError(CharSequence email) {
        if (TextUtils.isEmpty(email)) {
            return R.string.validation_email_required;
        }
        // matches() needs the whole value to fit the pattern, so "not-an-email" gets the
        // invalid-email message.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return R.string.validation_email_invalid;
        }
        return null;
    }

    @Nullable
    @StringRes
    public static Integer getPasswordError(CharSequence password) {
        if (TextUtils.isEmpty(password)) {
            return R.string.validation_password_required;
        }
        return null;
    }

    @Nullable
    @StringRes
    public static Integer getNameError(CharSequence name) {
        // Whitespace alone, such as "  ", has length 2 but a trimmed length of 0, so it also
        // counts as missing.
        if (TextUtils.isEmpty(name) || TextUtils.getTrimmedLength(name) == 0) {
            return R.string.validation_name_required;
        }
        return null;
    }
}
