package com.lorvonia.lorvonia.managers.network.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.session.Session;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

public class StringRequest extends BaseRequest<String> {
    /** Default timeout for network calls. */
    private static final int INITIAL_TIMEOUT_MS = 10000; // 10 seconds

    /** Timeout retries. */
    private static final int TIMOUT_RETRIES = 3;

    /** Timeout backoff multiplier. */
    private static final float BACKOFF_MULTIPLIER = 0.75f;

    /** Callback for successful network calls. */
    private final Response.Listener<String> mListener;

    /** Holds session data used to add headers. */
    private Session mSession;

    /** Holds JSON payload used to build request. */
    private String mPayload;

    /**
     * Every request gets a 10 second first timeout, up to 3 retries and a 0.75 backoff multiplier,
     * so each retry waits longer than the last.
     */
    public StringRequest(Session session, String url, int method, String payload, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        mSession = session;

        mListener = listener;

        mPayload = payload;

        /* Uses default timeout retries and backoff value. */
        setRetryPolicy(new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, TIMOUT_RETRIES, BACKOFF_MULTIPLIER));
    }

    /**
     * Shortcut for a GET with no payload, which getBody turns into an empty body.
     */
    public StringRequest(Session session, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(session, url, Method.GET, null, listener, errorListener);
    }

    /**
     * Used to set the default headers required for our API calls.
     *
     * @return
     * @throws AuthFailureError
     */
    @Override
    public HashMap<String, String> getHeaders() throws AuthFailureError {
        // The value from the parent is dropped; only the map built below is sent.
        super.getHeaders();

        HashMap<String, String> params = new HashMap<String, String>();

        // Authorization is added only when a session and a token both exist, so a signed-out
        // request goes without it.
        if (mSession != null && mSession.getToken() != null) {
            params.put(HEADER_AUTHORIZATION, mSession.getToken().getAccessToken());
        }

        if (mSession != null) {
            // getEnvironment is marked non-null, but an environment set to null from JSON would
            // throw here.
            params.put(HEADER_SECRET, mSession.getEnvironment().getApiSecret());
        }

        // Sends only the language code of the device locale, without the country.
        params.put(HEADER_LANGUAGE, Locale.getDefault().getLanguage());

        params.put(HEADER_VERSION, getVersionName());
        return params;
    }

    /**
     * Add the POST data to this request.
     *
     * @return
     * @throws AuthFailureError
     */
    @Override
    public byte[] getBody() throws AuthFailureError{
        // getBytes uses the platform default charset while the content type claims UTF-8, so the
        // two match only where the default is UTF-8.
        return (mPayload != null) ? mPayload.getBytes() :
                "".getBytes();
    }

    /**
     * Specify the correct content type for our POST requests.
     *
     * @return
     */
    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded with the charset from the response headers, falling back to Volley's
        // default when none is given.
        Response<String> resp;
        try {
            String parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A null cache entry means Volley never caches these responses.
            resp = Response.success(parsed, null);
        } catch (UnsupportedEncodingException e) {
            CrashManager.logException(e);
            resp = Response.error(new ParseError(e));
        }
        return resp;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Errors are passed through as is so listeners see the original status and data.
        return volleyError;
    }

    /**
     * The version header is a fixed string and has to be changed by hand with each release.
     */
    public String getVersionName() {
        return "4.0.4";
    }
}
