/*
 * Builds the Volley requests for the app's REST API. Each public factory method joins the session
 * environment's base endpoint with a versioned path, an optional user id segment and a query
 * string, then logs the URL. It returns either a LorvoniaRequest parsed into a model class or a
 * StringRequest carrying the raw body. Requests are only built here; callers hand them to
 * RequestManager.addRequest, which skips null, so factories that reject their input return null
 * instead of throwing. Most factories wrap the caller's error listener in getCustomErrorResponse,
 * which handles 401 and 426 responses before passing the error on.
 */
package com.lorvonia.lorvonia.managers.network;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.activities.LockoutActivity;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.SessionManager;
import com.lorvonia.lorvonia.managers.network.requests.StringRequest;
import com.lorvonia.lorvonia.managers.network.requests.LorvoniaRequest;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.models.api.Message;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.authorization.Token;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class holds only constant strings, so each call builds a new
 * request purely from its arguments and the session.
 */
public class RequestGenerator {

    private static final String TAG = LogUtil.makeLogTag(RequestGenerator.class);

    /* USER */
    private static final String API_DEVICES = "/devices";
    /**
     * Path suffixes appended after the user segment; with user id 42 the videos path is base +
     * "/v2/users/42" + "/videos".
     */
    private static final String API_VIDEOS = "/videos";
    /**
     * Only used after API_VIDEOS, giving "/videos/default"; postSetDefaultUserVideo then adds
     * "/<videoId>" after it.
     */
    private static final String API_VIDEOS_DEFAULT = "/default";

    /* JOB */
    private static final String API_SUGGESTIONS = "/suggestions";

    /**
     * API Endpoint
     *
     * @return server endpoint based on the Developer Env. selected.
     */
    private static String getApiBaseUrl(Session session) {
        // Every URL in this class starts from this value, so switching the session's environment
        // redirects all calls. The session is dereferenced, so it must not be null here.
        return session.getEnvironment().getApiEndpoint();
    }


    /* ---------------------------*
     * Authorization requests *
     * ---------------------------*/

    public static LorvoniaRequest<Token> postLogin(final LorvoniaActivity activity,
                                                final Session session,
                                                final String body,
                                                final Response.Listener<Token> listener,
                                                final Response.ErrorListener errorListener) {
        // Login needs no user id, so the path is fixed. The body arrives already serialized and is
        // sent unchanged.
        final String url = getApiBaseUrl(session) + "/v2/login";

        // Only the URL is logged here, not the body.
        LogUtil.d(TAG, "postLogin(): " + url);
        return new LorvoniaRequest<>(session,
                url,
                Request.Method.POST,
                body,
                Token.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    public static LorvoniaRequest<Message> postForgotPassword(final LorvoniaActivity activity, final Session session,
                                                           final String body,
                                                           final Response.Listener<Message> listener,
                                                           final Response.ErrorListener errorListener) {
        final String url = getApiBaseUrl(session) + "/v2/password/forgot";

        // Unlike the login call, this one also writes the payload to the debug log.
        LogUtil.d(TAG, "postForgotPassword(): " + url + " | payload: " + body);
        return new LorvoniaRequest<Message>(session, url,
                Request.Method.POST,
                body,
                Message.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    public static LorvoniaRequest<Message> postLogout(final LorvoniaActivity activity,
                                                   final Session session,
                                                   final Response.Listener<Message> listener,
                                                   final Response.ErrorListener errorListener) {
        final String url = getApiBaseUrl(session) + "/v2/logout";

        LogUtil.d(TAG, "postLogout(): " + url);
        // POST with a null body, so the endpoint receives no payload. The reply is parsed as a
        // Message.
        return new LorvoniaRequest<>(session,
                url,
                Request.Method.POST,
                null,
                Message.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    public static LorvoniaRequest<Token> postOauth(final LorvoniaActivity activity,
                                                final Session session,
                                                final String body,
                                                final Response.Listener<Token> listener,
                                                final Response.ErrorListener errorListener) {
        final String url = getApiBaseUrl(session) + "/v2/oauth/access_token";

        // This log line carries neither the URL nor the body.
        LogUtil.d(TAG, "postOauth()");
        return new LorvoniaRequest<>(session,
                url,
                Request.Method.POST,
                body,
                Token.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

	/* ---------------------------*
     * User requests              *
     * ---------------------------*/

    public static LorvoniaRequest<User> postUserEmailSignUp(final LorvoniaActivity activity,
                                                         final Session session,
                                                         final String body,
                                                         final Response.Listener<User> listener,
                                                         final Response.ErrorListener errorListener) {
        // Sign-up creates the user, so the path is the users collection with no id segment.
        final String url = getApiBaseUrl(session) + "/v2/users";

        LogUtil.d(TAG, "postUserEmailSignUp(): " + url);
        return new LorvoniaRequest<>(session,
                url,
                Request.Method.POST,
                body,
                User.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    public static LorvoniaRequest<User> getUser(final LorvoniaActivity activity, final Session session,
                                             final Response.Listener<User> listener,
                                             final Response.ErrorListener errorListener) {
        // With a user id of 42 the URL is base + "/v2/users/42". With no user or id,
        // getUserIdUrlPart returns "" and the URL falls back to the collection path "/v2/users".
        final String url = getApiBaseUrl(session) + "/v2/users" + getUserIdUrlPart(session);

        LogUtil.d(TAG, "getUser(): " + url);
        // This shorter constructor takes no HTTP method or body. The reply is parsed into a User.
        return new LorvoniaRequest<>(session,
                url,
                User.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    public static LorvoniaRequest<User> patchUser(final LorvoniaActivity activity,
                                               final Session session,
                                               final String body,
                                               final Response.Listener<User> listener,
                                               final Response.ErrorListener errorListener) {
        // Same URL as getUser, sent as a PATCH with the given body. The updated user comes back
        // parsed as a User.
        final String url = getApiBaseUrl(session) + "/v2/users" + getUserIdUrlPart(session);

        LogUtil.d(TAG, "patchUser(): " + url);
        return new LorvoniaRequest<>(session,
                url,
                Request.Method.PATCH,
                body,
                User.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    public static LorvoniaRequest<User> postUserDevice(final LorvoniaActivity activity,
                                                    final Session session,
                                                    final String body,
                                                    final Response.Listener<User> listener,
                                                    final Response.ErrorListener errorListener) {

        // With user id 42 the URL becomes base + "/v2/users/42/devices". The reply is parsed as a
        // User, not as a device.
        final String url = getApiBaseUrl(session) + "/v2/users" + getUserIdUrlPart(session) + API_DEVICES;

        LogUtil.d(TAG, "postUserDevice(): " + url);
        return new LorvoniaRequest<>(session,
                url,
                Request.Method.POST,
                body,
                User.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    /**
     * Fetches the current user with an explicitly supplied token instead of relying on the session
     * for the request's headers.
     */
    public static LorvoniaRequest<User> getUserCurrent(final LorvoniaActivity activity, final Session session,
                                                    final Token token,
                                                    final Response.Listener<User> listener,
                                                    final Response.ErrorListener errorListener) {
        final String url = getApiBaseUrl(session) + "/v2/users/current";
        LogUtil.d(TAG, "getUserCurrent(): " + url);

        // The request is built with a null session; the getHeaders override below supplies every
        // header itself.
        return new LorvoniaRequest<User>(null,
                url,
                User.class,
                listener,
                getCustomErrorResponse(activity, errorListener)) {
            @Override
            public HashMap<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                if (token != null) {
                    params.put("Authorization", token.getAccessToken());
                }
                if (session != null) {
                    params.put("X-lorvonia-api-secret", session.getEnvironment().getApiSecret());
                }
                // Only the language code of the device locale is sent, e.g. "en", without the
                // country.
                params.put("Accept-Language", Locale.getDefault().getLanguage());
                params.put("X-Lorvonia-Version", getVersionName());
                return params;

            }
        };
    }

	/* ---------------------------*
     * Videos                     *
     * ---------------------------*/

    public static StringRequest getUserVideos(final LorvoniaActivity activity, final Session session,
                                              final Response.Listener<String> listener,
                                              final Response.ErrorListener errorListener) {
        // Returns the video list as a raw String for the listener to parse, instead of a model
        // class.
        final String url = getApiBaseUrl(session) + "/v2/users" + getUserIdUrlPart(session) + API_VIDEOS;

        LogUtil.d(TAG, "getUserVideos(): " + url);
        return new StringRequest(session,
                url,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    public static LorvoniaRequest<Video> getUserDefaultVideo(final LorvoniaActivity activity, final Session session,
                                                          final Response.Listener<Video> listener,
                                                          final Response.ErrorListener errorListener) {
        final String url = getApiBaseUrl(session) + "/v2/users" + getUserIdUrlPart(session) + API_VIDEOS
                + API_VIDEOS_DEFAULT;

        LogUtil.d(TAG, "getUserDefaultVideo(): " + url);
        // GET with a null body; the single default video is parsed into a Video.
        return new LorvoniaRequest<>(session,
                url,
                Request.Method.GET,
                null,
                Video.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    /**
     * Returns null when video is null, after logging and reporting an IllegalArgumentException. No
     * activity is taken, so the error listener is used unwrapped and the 401/426 handling of
     * getCustomErrorResponse does not apply.
     */
    @Nullable
    public static StringRequest postUserVideo(final Session session,
                                              @Nullable final Video video,
                                              final Response.Listener<String> listener,
                                              final Response.ErrorListener errorListener) {
        StringRequest request = null;
        if (video == null) {
            LogUtil.e(TAG, "Cannot post user video, Video object is null!");
            CrashManager.logException(new IllegalArgumentException("Cannot post user video, Video object is null!"));
        } else {
            final String url = getApiBaseUrl(session) + "/v2/users" + getUserIdUrlPart(session) + API_VIDEOS;
            // The request body is the video's own JSON form, posted to the same path that
            // getUserVideos reads.
            final String payload = video.toJsonString();

            LogUtil.d(TAG, "postUserVideo(): " + url);
            LogUtil.d(TAG, "payload(): " + payload);
            request = new StringRequest(session,
                    url,
                    Request.Method.POST,
                    payload,
                    listener,
                    errorListener);
        }
        return request;
    }

    /**
     * Three outcomes: a null video returns null after reporting, a video with a null or empty id
     * returns null after reporting, and any other video yields a DELETE request.
     */
    @Nullable
    public static StringRequest deleteUserVideo(final LorvoniaActivity activity, final Session session,
                                                @Nullable final Video video,
                                                final Response.Listener<String> listener,
                                                final Response.ErrorListener errorListener) {
        StringRequest request = null;
        if (video == null) {
            LogUtil.e(TAG, "Cannot delete user video, Video object is null!");
            CrashManager.logException(new IllegalArgumentException("Video is null!"));
        } else if (video.getId() == null || video.getId().isEmpty()) {
            LogUtil.e(TAG, "Cannot delete user video, Video Id is null/empty!");
            // The video's JSON is recorded before the exception, so the crash report shows which
            // object lacked an id.
            CrashManager.log(video.toJsonString());
            CrashManager.logException(
                    new IllegalStateException("Cannot delete user video, Video object is null/empty"));
        } else {
            // With user 42 and video 7 this gives base + "/v2/users/42/videos/7".
            final String url = getApiBaseUrl(session) + "/v2/users" + getUserIdUrlPart(session) + API_VIDEOS + "/"
                    + video.getId();

            LogUtil.d(TAG, "deleteUserVideo(): " + url);
            request = new StringRequest(session,
                    url,
                    Request.Method.DELETE,
                    null,
                    listener,
                    getCustomErrorResponse(activity, errorListener));
        }
        return request;
    }

    /**
     * Applies the same null-video and empty-id checks as deleteUserVideo, returning null in both
     * rejected cases.
     */
    @Nullable
    public static StringRequest postSetDefaultUserVideo(final LorvoniaActivity activity, final Session session,
                                                        @Nullable final Video video,
                                                        final Response.Listener<String> listener,
                                                        final Response.ErrorListener errorListener) {
        StringRequest request = null;
        if (video == null) {
            LogUtil.e(TAG, "Cannot set default user video, Video object is null!");
            CrashManager.logException(
                    new IllegalArgumentException("Cannot set default user video, Video object is null!"));
        } else if (video.getId() == null || video.getId().isEmpty()) {
            LogUtil.e(TAG, "Cannot set default user video, video Id is null/empty!");
            CrashManager.log(video.toJsonString());
            CrashManager.logException(
                    new IllegalStateException("Cannot set default user video, video Id is null/empty!"));
        } else {
            // With user 42 and video 7 this gives base + "/v2/users/42/videos/default/7", posted
            // with a null body.
            final String url = getApiBaseUrl(session) + "/v2/users" + getUserIdUrlPart(session)
                    + API_VIDEOS
                    + API_VIDEOS_DEFAULT
                    + "/" + video.getId();

            LogUtil.d(TAG, "postSetDefaultUserVideo(): " + url);
            request = new StringRequest(session, url,
                    Request.Method.POST,
                    null,
                    listener,
                    getCustomErrorResponse(activity, errorListener));
        }
        return request;
    }

	/* ---------------------------*
     * Jobs                       *
     * ---------------------------*/

    public static StringRequest getRoles(LorvoniaActivity activity,
                                         Session session,
                                         double lat,
                                         double lon,
                                         @Nullable Integer radius,
                                         int limit,
                                         int offset,
                                         @Nullable String search,
                                         boolean promoted,
                                         final Response.Listener<String> listener,
                                         final Response.ErrorListener errorListener) {
        // A non-positive limit is reported to CrashManager and replaced, so limit 0 or -4 is sent
        // as 20.
        if (limit <= 0) {
            CrashManager.logException(new IllegalArgumentException("Illegal limit value: " + limit + ", defaulting to 10"));
            limit = 20;
        }
        // A negative offset is reported and reset to 0, so offset -5 starts at the first result;
        // getBrands instead refuses the same input and returns null.
        if (offset < 0) {
            CrashManager.logException(new IllegalArgumentException("Illegal offset value: " + offset));
            offset = 0;
        }

        // Parameters appear in the URL in ArrayMap index order, which is not guaranteed to match
        // the order of the put calls.
        ArrayMap<String, String> params = new ArrayMap<>();
        // Coordinates are sent as Double.toString text, e.g. 51.5 becomes "51.5", under the keys
        // "lat" and "long".
        params.put("lat", Double.toString(lat));
        params.put("long", Double.toString(lon));
        params.put("limit", Integer.toString(limit));
        params.put("offset", Integer.toString(offset));
        params.put("promoted", Boolean.toString(promoted));
        params.put("lang", Locale.getDefault().getLanguage());
        // Radius is added only when the caller gives one; otherwise the key is absent from the
        // query.
        if (radius != null) {
            params.put("radius", Integer.toString(radius));
        }
        // Values are URL-encoded when the query string is built, so a search with spaces, '&' or
        // '=' stays a single parameter.
        if (search != null) {
            params.put("q", search);
        }

        // The result looks like base +
        // "/v3/jobs?lat=51.5&long=-0.1&limit=20&offset=0&promoted=false&lang=en", with parameter
        // order as ArrayMap yields it.
        final String url = getApiBaseUrl(session) + "/v3/jobs" +
                getGeneratedGetParams(params);

        LogUtil.d(TAG, "getRoles(): " + url);
        return new StringRequest(session,
                url,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    /**
     * Fetches one role by id. The reply is parsed into a Role rather than returned as a raw
     * string.
     */
    public static LorvoniaRequest<Role> getRole(LorvoniaActivity activity,
                                             Session session,
                                             String jobId,
                                             final Response.Listener<Role> listener,
                                             final Response.ErrorListener errorListener) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("lang", Locale.getDefault().getLanguage());
        // jobId is appended to the path as given, without encoding; only the lang value passes
        // through Uri.encode. For jobId "abc" the URL is base + "/v3/jobs/abc?lang=en".
        final String url = getApiBaseUrl(session) + "/v3/jobs/" + jobId + getGeneratedGetParams(params);

        LogUtil.d(TAG, "getRole(): " + url);
        return new LorvoniaRequest<>(session, url,
                Role.class,
                listener,
                getCustomErrorResponse(activity, errorListener));

    }

    /* ---------------------------*
     * Applications               *
     * ---------------------------*/

    public static StringRequest getUserApplicants(LorvoniaActivity activity,
                                                  Session session,
                                                  int limit,
                                                  int offset,
                                                  final Response.Listener<String> listener,
                                                  final Response.ErrorListener errorListener) {
        // The paging values are sent to the server along with the user id.
        ArrayMap<String, String> params = new ArrayMap<>();
        // Unlike getRoles, limit and offset are not checked here; zero or negative values are sent
        // as given.
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        // Requires a non-null session that holds a user. String.valueOf turns a null id into the
        // text "null", which then goes into the query.
        params.put("userId", String.valueOf(session.getUser().getId()));
        final String url = getApiBaseUrl(session) + "/v3/applicants" + getGeneratedGetParams(params);

        LogUtil.d(TAG, "getUserApplications(): " + url);
        return new StringRequest(session, url,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    public static LorvoniaRequest<Applicant> patchApplicant(LorvoniaActivity activity,
                                                         Session session,
                                                         Applicant applicant,
                                                         String body,
                                                         final Response.Listener<Applicant> listener,
                                                         final Response.ErrorListener errorListener) {
        // The applicant's id selects the resource, e.g. base + "/v3/applicants/15", and the PATCH
        // body is sent unchanged.
        final String url = getApiBaseUrl(session) + "/v3/applicants/" + applicant.getId();

        LogUtil.d(TAG, "patchApplication(): " + url);
        return new LorvoniaRequest<>(session,
                url,
                Request.Method.PATCH,
                body,
                Applicant.class,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    /**
     * Builds the application body from its arguments. No activity is taken, so the error listener
     * is passed to the request unwrapped.
     */
    public static LorvoniaRequest<Applicant.ApplicantResponse> postApplicantWithRole(final Session session,
                                                                                  Role role,
                                                                                  @Nullable Video video,
                                                                                  @Nullable String coverLetter,
                                                                                  final Response.Listener<Applicant.ApplicantResponse> listener,
                                                                                  final Response.ErrorListener errorListener) {
        final String url = getApiBaseUrl(session) + "/v3/applicants/";

        // Keys are added only for the values present, so a call with no video and no cover letter
        // posts just {"roleId": ...}.
        JSONObject json = new JSONObject();
        try {
            // videoId is included only when both the video and its id are non-null; a video
            // without an id is silently left out.
            if (video != null && video.getId() != null) {
                json.put("videoId", video.getId());
            }
            if (coverLetter != null) {
                json.put("coverLetter", coverLetter);
            }
            json.put("roleId", role.getId());
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the request is still built with
            // whatever keys were added before the failure.
            e.printStackTrace();
        }

        // The request is posted to the collection path with its trailing slash, and the reply is
        // parsed as Applicant.ApplicantResponse.
        return new LorvoniaRequest<>(session,
                url,
                Request.Method.POST,
                json.toString(),
                Applicant.ApplicantResponse.class,
                listener,
                errorListener);
    }

    /* ---------------------------*
     * Brands                     *
     * ---------------------------*/

    @Nullable
    public static StringRequest getBrandsSearch(LorvoniaActivity activity, Session session,
                                                int limit,
                                                int offset,
                                                @Nullable String locale,
                                                String search,
                                                final Response.Listener<String> listener,
                                                final Response.ErrorListener errorListener) {
        // The error listener is wrapped once, inside getBrands.
        return getBrands(activity,
                session,
                limit,
                offset,
                locale,
                search,
                null,
                listener,
                errorListener);
    }

    /**
     * Delegates to getBrands with a null search, so the query carries "promoted" but no "q"
     * parameter.
     */
    @Nullable
    public static StringRequest getBrandsPromoted(LorvoniaActivity activity,
                                                  Session session,
                                                  int limit,
                                                  int offset,
                                                  @Nullable String locale,
                                                  boolean promoted,
                                                  final Response.Listener<String> listener,
                                                  final Response.ErrorListener errorListener) {
        return getBrands(activity,
                session,
                limit,
                offset,
                locale,
                null,
                promoted,
                listener,
                errorListener);
    }

    /**
     * Shared by getBrandsSearch and getBrandsPromoted; each passes null for the filter it does not
     * use, and a null filter leaves its key out of the query.
     */
    @Nullable
    private static StringRequest getBrands(LorvoniaActivity activity,
                                           Session session,
                                           int limit,
                                           int offset,
                                           @Nullable String locale,
                                           @Nullable String search,
                                           @Nullable Boolean promoted,
                                           final Response.Listener<String> listener,
                                           final Response.ErrorListener errorListener) {
        // A non-positive limit is logged, reported and replaced, so limit -1 becomes 10.
        if (limit <= 0) {
            LogUtil.e(TAG, "limit cannot be <= 0, defaulting to 10");
            CrashManager.logException(new IllegalArgumentException("Illegal limit value: " + limit + ", defaulting to 10"));

            limit = 10;
        }
        // A negative offset aborts the call with null rather than being corrected;
        // RequestManager.addRequest then ignores the null request.
        if (offset < 0) {
            LogUtil.e(TAG, "offset cannot be < 0");
            CrashManager.logException(new IllegalArgumentException("Illegal offset value: " + offset));
            return null;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("limit", Integer.toString(limit));
        params.put("offset", Integer.toString(offset));
        params.put("lang", Locale.getDefault().getLanguage());
        if (search != null) {
            params.put("q", search);
        }
        // The flag is sent as "true" or "false" only when it was passed.
        if (promoted != null) {
            params.put("promoted", Boolean.toString(promoted));
        }

        // For limit 10, offset 0 and search "shoes" the URL is base + "/v3/brands" with limit=10,
        // offset=0, lang and q=shoes in ArrayMap order.
        final String url = getApiBaseUrl(session) + "/v3/brands" + getGeneratedGetParams(params);

        LogUtil.d(TAG, "getBrands(): " + url);
        return new StringRequest(session, url,
                listener,
                getCustomErrorResponse(activity, errorListener));
    }

    /* ---------------------------*
     * Helpers                    *
     * ---------------------------*/

    /**
     * Builds a query string from the non-empty parameters.
     */
    private static String getGeneratedGetParams(ArrayMap<String, String> params) {
        // Sized to the map so that every parameter fits, even though empty ones are skipped below.
        List<String> list = new ArrayList<>(params.size());
        for (int i = 0; i < params.size(); i++) {
            // Null and empty values are dropped, so a search of "" produces no "q" key at all.
            if (params.valueAt(i) == null || params.valueAt(i).equals("")) {
                continue;
            }
            // Only the value is encoded and the key is used as written; "a b&c" becomes
            // "a%20b%26c" and stays a single parameter.
            list.add(params.keyAt(i) + "=" + Uri.encode(params.valueAt(i)));
        }
        // A "?" is returned even when the list is empty. {lat=1.5, q=""} gives "?lat=1.5", and an
        // all-empty map gives just "?".
        return "?" + TextUtils.join("&", list);
    }

    private static String getUserIdUrlPart(Session session) {
        // Each link of the chain is checked, so a missing session, user or id yields "" instead of
        // throwing. An id of 42 yields "/42".
        return session != null && session.getUser() != null && session.getUser().getId() != null ?
                "/" + session.getUser().getId() : "";
    }

    /* ---------------------------*
     * Error handling             *
     * ---------------------------*/

    private static Response.ErrorListener getCustomErrorResponse(final LorvoniaActivity activity,
                                                                 final Response.ErrorListener listener) {
        // The wrapper handles the response status first and then forwards the same error to the
        // caller's listener, so callers see every error even after a logout or lockout.
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A NoConnectionError is only logged; none of the status handling below runs for
                // it.
                if ((error instanceof NoConnectionError)) {
                    LogUtil.e(TAG, "No internet connection!");
                } else {
                    try {
                        // Errors that arrive without a response leave networkResponse null.
                        // Reading statusCode then throws, and that NullPointerException is caught
                        // below.
                        switch (error.networkResponse.statusCode) {
                            case 401:
                                // Invalid authorization (we need a new login)
                                SessionManager.clearSession(activity);
                                // This runs after SessionManager.clearSession. The activity's
                                // session then has its authorization reset, and CrashManager
                                // records the session state that results.
                                activity.getSession().resetAuthorization(activity);
                                CrashManager.logSession(activity.getSession());
                                break;
                            // A 426 opens the lockout screen. The current activity is finished,
                            // yet the caller's listener still receives the error afterwards.
                            case 426:
                                // Application should be upgraded to continue using the API
                                startLockoutActivity(activity);
                                break;
                            default:
                                // Any other status is logged together with the response body,
                                // decoded with the platform default charset, and reported to
                                // CrashManager.
                                LogUtil.e(TAG, error.networkResponse.statusCode + ": "
                                        + new String(error.networkResponse.data)); // Display the error on logs
                                CrashManager.logException(error);
                        }
                    } catch (NullPointerException e) {
                        // Reached when the error carries no network response; the error is still
                        // reported before it is forwarded.
                        LogUtil.e(TAG, "Webcall failed with NPE networkResponse: " + error);
                        CrashManager.logException(error);
                    }
                }
                // redirect response
                listener.onErrorResponse(error);
            }
        };
    }

    /**
     * Replaces the current screen with LockoutActivity. The finishing check stops a second launch
     * when several requests fail with 426.
     */
    private static void startLockoutActivity(final LorvoniaActivity activity) {
        // The lockout takes the place of the app's screens; a finished activity starts no second one.
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, LockoutActivity.class);
            // NEW_TASK together with CLEAR_TASK starts the lockout in a fresh task and removes the
            // app's existing activities, so Back cannot return to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            // The calling activity is also finished explicitly after the lockout has been started.
            activity.finish();
        }
    }

}
