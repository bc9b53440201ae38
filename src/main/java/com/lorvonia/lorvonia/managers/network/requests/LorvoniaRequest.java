/*
 * Volley request that sends a text payload as a JSON body and parses the JSON reply into an
 * instance of a given class with LoganSquare. Volley calls getHeaders and getBody while sending,
 * then parseNetworkResponse, and then deliverResponse, which hands the parsed object to the
 * success listener. Errors reach the error listener unchanged. Header values are read from the
 * Session given at construction each time the headers are built.
 */
package com.lorvonia.lorvonia.managers.network.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bluelinelabs.logansquare.LoganSquare;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.session.Session;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

public class LorvoniaRequest<T> extends BaseRequest<T> {
    /** Default timeout for network calls. */
    private static final int INITIAL_TIMEOUT_MS = 10000; // 10 seconds

    /** Timeout retries. */
    private static final int TIMOUT_RETRIES = 3;

    /** Timeout backoff multiplier. */
    private static final float BACKOFF_MULTIPLIER = 0.75f;

    /** Used as the return type. */
    private final Class<T> mClazz;

    /** Callback for successful network calls. */
    private final Response.Listener<T> mListener;

    /** Holds session data used to add headers. */
    private Session mSession;

    /**
     * Request body text; null sends an empty body.
     */
    private String mPayload;

    /**
     * The retry policy set here makes each retry wait longer. Volley adds 0.75 of the current
     * timeout per retry, so the up to four attempts wait 10000, 17500, 30625 and 53593 ms.
     */
    public LorvoniaRequest(Session session, String url, int method, String payload, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        mSession = session;

        mClazz = clazz;
        mListener = listener;

        mPayload = payload;

        /* Uses default timeout retries and backoff value. */
        setRetryPolicy(new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, TIMOUT_RETRIES, BACKOFF_MULTIPLIER));
    }

    /**
     * GET shortcut with no payload, so getBody yields an empty array.
     */
    public LorvoniaRequest(Session session, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(session, url, Method.GET, null, clazz, listener, errorListener);
    }

    /**
     * Used to set the default headers required for our API calls.
     *
     * @return
     * @throws AuthFailureError
     */
    @Override
    public HashMap<String, String> getHeaders() throws AuthFailureError {
        super.getHeaders();

        // Headers come only from this fresh map. Authorization needs both a session and a token,
        // so a signed-out session still sends the secret, the language (for example "en") and the
        // version.
        HashMap<String, String> params = new HashMap<String, String>();

        if (mSession != null && mSession.getToken() != null) {
            params.put(HEADER_AUTHORIZATION, mSession.getToken().getAccessToken());
        }

        if (mSession != null) {
            params.put(HEADER_SECRET, mSession.getEnvironment().getApiSecret());
        }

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
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resp = null;
        try {
            // Decodes with the charset named in Content-Type; Volley's parser falls back to
            // ISO-8859-1 when none is given.
            String parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The null cache entry keeps Volley from caching the reply. A body that does not match
            // mClazz makes LoganSquare throw IOException, which becomes a ParseError.
            resp = Response.success(LoganSquare.parse(parsed, mClazz), null);
        } catch (UnsupportedEncodingException e) {
            CrashManager.logException(e);
            resp = Response.error(new ParseError(e));
        } catch (IOException e) {
            CrashManager.logException(e);
            resp = Response.error(new ParseError(e));
        }
        return resp;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Errors reach the error listener without translation.
        return volleyError;
    }

    /**
     * Fixed string that getHeaders sends as the version header.
     */
    public String getVersionName() {
        return "4.0.4";
    }
}
