/*
 * Callback that reports either a Volley error or a validity result from validating a submitted
 * application.
 */
package com.lorvonia.lorvonia.interfaces;

import com.android.volley.VolleyError;

public interface IApplicationSubmittedValidation {
    void onValidationError(VolleyError error);
    void onValidationComplete(boolean isValid);
}
