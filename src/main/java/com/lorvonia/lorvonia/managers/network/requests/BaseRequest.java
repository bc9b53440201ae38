/*
 * Shared base for the app's Volley requests. It passes the method, URL and error listener straight
 * to Volley's Request and defines the header names that subclasses fill in getHeaders.
 */
package com.lorvonia.lorvonia.managers.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class BaseRequest<T> extends Request<T> {

    protected static final String HEADER_AUTHORIZATION = "Authorization";
    protected static final String HEADER_SECRET = "X-lorvonia-api-secret";
    protected static final String HEADER_LANGUAGE = "Accept-Language";

    protected static final String HEADER_VERSION = "X-Lorvonia-Version";


    public BaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }
}
