/*
 * Read-only holder for an error reply's status code, status and message; the fields are
 * package-private with no setters, so only code in this package can fill them.
 */
package com.lorvonia.lorvonia.models.api;

import android.support.annotation.Nullable;

public class ErrorResponse {

    String status_code;
    String status;
    String error_message;

    @Nullable
    public String getStatusCode() {
        return status_code;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    @Nullable
    public String getErrorMessage() {
        return error_message;
    }
}
