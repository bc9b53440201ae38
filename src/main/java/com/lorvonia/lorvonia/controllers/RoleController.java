/*
 * Builds Volley GET requests for job roles: paged lists near a point, optionally narrowed to one
 * brand, a role type or a search text; a single role by id; the list of role categories; and the
 * user's video list. Each JSON reply is unwrapped from its "data" key, parsed with LoganSquare and
 * passed to the caller's listener, with any failure in that step turned into a VolleyError. The
 * two list calls wrap the error listener with getCustomErrorResponse for 401 and 426 handling,
 * while getRole, getRoleCategories and the videos call pass errors straight on. URLs use the
 * constructor session's base endpoint, and every request goes to the RequestManager given at
 * construction.
 */
package com.lorvonia.lorvonia.controllers;

import android.support.v4.util.ArrayMap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.managers.network.requests.StringRequest;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.RoleCategory;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link RoleController} represents business logic relevant to
 * {@link Role} objects and their categories. It consumes API
 * responses and serves the appropriate models.
 */
public class RoleController extends BaseController {
    /**
     * Serves as the log tag and as the tag the videos request is queued under for
     * cancelAllRequests.
     */
    private final String TAG = RoleController.class.getSimpleName();

    /**
     * Queue for every request from this controller; set once in the constructor.
     */
    private RequestManager mRequestManager;

    /**
     * Constructs a new RoleController object.
     *
     * @param session an authorized session
     */
    public RoleController(Session session, RequestManager requestManager) {
        // The stored session fixes the API base URL via getApiBaseUrl, even when a method receives
        // another session for the request itself.
        super(session);

        mRequestManager = requestManager;
    }

    /**
     * Fetches an {@link ArrayList} of {@link Video} in a networked call.
     *
     * @param session an authorized session
     * @param onSuccess  a {@link Object} that will be passed videos to the calling function
     *                   once all requests are successful
     * @param onFailure  a {@link Object} that will relay any failed network calls to the
     *                   calling function
     */
    public void getV2UserVideos(LorvoniaActivity activity, Session session, final Response.Listener<ArrayList<Video>> onSuccess, final Response.ErrorListener onFailure) {
        Request request = RequestGenerator.getUserVideos(
                activity,
                session,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        LogUtil.d(TAG, "v2 user videos response: " + jsonResponse);

                        // A null list is taken as a parse failure and reported through onFailure,
                        // with the raw body in the message.
                        ArrayList<Video> userVideos = JsonUtil.parseVideosList(jsonResponse);

                        if (userVideos != null) {
                            onSuccess.onResponse(userVideos);
                        } else {
                            onFailure.onErrorResponse(new VolleyError("Failed to properly parse user videos, response: " + jsonResponse));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors reach the caller unchanged, without BaseController's 401 or 426
                        // handling.
                        onFailure.onErrorResponse(error);
                    }
                });

        // The only request in this class queued with TAG, so the tagged cancel in
        // cancelAllRequests covers it.
        mRequestManager.addRequest(request, TAG);
    }


    /**
     * Lists roles near lat and lon from /v3/jobs, paged by limit and offset, and reports the
     * parsed list to listener or a failure to errorListener.
     */
    public void getRoles(LorvoniaActivity activity, Session session, double lat, double lon, int limit, int offset, String q, String roleType, final Response.Listener<List<Role>> listener, final Response.ErrorListener errorListener) {
        LogUtil.d(TAG, "GETTING ROLES");
        int _limit;
        int _offset;

        // ensure positive limit and non-negative offset
        _limit = limit > 0 ? limit : 20;
        // For example, limit -1 and offset -10 become limit=20 and offset=0; positive limits and
        // non-negative offsets are kept.
        _offset = offset > 0 ? offset : 0;

        ArrayMap<String, String> params = new ArrayMap<>();
        // Uses the keys "lat" and "long", not the "latitude" and "longitude" sent for brand lists.
        params.put("lat", Double.toString(lat));
        params.put("long", Double.toString(lon));
        params.put("limit", Integer.toString(_limit));
        params.put("offset", Integer.toString(_offset));
        params.put("lang", Locale.getDefault().getLanguage());
        /* large fixed radius so every role is found */
        params.put("radius", "1000000");

        // A role type wins over the search text: with both set, only role is sent and q is
        // dropped; with neither, the list is narrowed by location and paging alone.
        if (roleType != null && !roleType.isEmpty()) {
            params.put("role", roleType);
        } else if (q != null && !q.isEmpty()) {
            params.put("q", q);
        }

        // Values are URI-encoded by genereateGetParams but keys are not, and parameters follow the
        // ArrayMap's internal order rather than the put order.
        String url = getApiBaseUrl() + "/v3/jobs" + genereateGetParams(params);
        LogUtil.d(TAG, "GET " + url);

        Request<String> request = new StringRequest(
                session,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            JSONObject data = new JSONObject(jsonResponse);
                            // The body must be an object holding a "data" array; otherwise the
                            // JSONException is caught below.
                            JSONArray dataArray = data.getJSONArray("data");

                            List<Role> roles = new ArrayList<>(LoganSquare.parseList(dataArray.toString(), Role.class));

                            // The caller's listener runs inside the try, so an exception it throws
                            // is also reported as the parse error below.
                            listener.onResponse(roles);
                        } catch (Exception e) {
                            // Only this fixed message reaches the caller; the caught exception is
                            // not attached.
                            errorListener.onErrorResponse(new VolleyError("Unable to parse Role data"));
                        }

                    }
                },
                getCustomErrorResponse(activity, errorListener));

        mRequestManager.addRequest(request);
    }

    /**
     * Same request as getRoles but restricted to one brand through its id; brand must not be null,
     * a null id is skipped by genereateGetParams, and unlike getRoles no radius is sent.
     */
    public void getRolesFromBrand(LorvoniaActivity activity, Session session, NewBrand brand, double lat, double lon, int limit, int offset, String q, String roleType, final Response.Listener<List<Role>> listener, final Response.ErrorListener errorListener) {
        LogUtil.d(TAG, "GETTING ROLES");
        int _limit;
        int _offset;

        // ensure positive limit and non-negative offset
        _limit = limit > 0 ? limit : 20;
        _offset = offset > 0 ? offset : 0;

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("lat", Double.toString(lat));
        params.put("long", Double.toString(lon));
        params.put("limit", Integer.toString(_limit));
        params.put("offset", Integer.toString(_offset));
        /* this is the difference! passing a brand id in the URL. */
        params.put("brand", brand.getId());
        params.put("lang", Locale.getDefault().getLanguage());
        // As in getRoles, roleType takes precedence, and q is sent only when no role type is
        // given.
        if (roleType != null && !roleType.isEmpty()) {
            params.put("role", roleType);
        } else if (q != null && !q.isEmpty()) {
            params.put("q", q);
        }

        String url = getApiBaseUrl() + "/v3/jobs" + genereateGetParams(params);
        LogUtil.d(TAG, "GET " + url);

        Request<String> request = new StringRequest(
                session,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            JSONObject data = new JSONObject(jsonResponse);
                            JSONArray dataArray = data.getJSONArray("data");

                            List<Role> roles = new ArrayList<>(LoganSquare.parseList(dataArray.toString(), Role.class));

                            // An exception thrown by the listener is caught below as well and
                            // reported as a parse failure.
                            listener.onResponse(roles);
                        } catch (Exception e) {
                            errorListener.onErrorResponse(new VolleyError("Unable to parse Role data"));
                        }

                    }
                },
                getCustomErrorResponse(activity, errorListener));

        mRequestManager.addRequest(request);
    }

    /**
     * Fetches one role from /v3/jobs/{roleId}; roleId goes into the path as given, without
     * encoding.
     */
    public void getRole(LorvoniaActivity activity, Session session, String roleId, final Response.Listener<Role> listener, final Response.ErrorListener errorListener) {

        // generate query parameters
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("lang", Locale.getDefault().getLanguage());

        String url = getApiBaseUrl() + "/v3/jobs/" + roleId + genereateGetParams(params);


        Request<String> request = new StringRequest(
                session,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            JSONObject data = new JSONObject(jsonResponse);
                            // The role is the object under "data"; a missing or non-object value
                            // throws and is reported as a parse failure.
                            JSONObject roleJson = data.getJSONObject("data");

                            Role role = LoganSquare.parse(roleJson.toString(), Role.class);
                            listener.onResponse(role);
                        } catch (Exception e) {
                            errorListener.onErrorResponse(new VolleyError("Unable to parse Role data"));
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Plain pass-through: unlike the list calls, a 401 or 426 here brings no
                        // session reset or lockout.
                        errorListener.onErrorResponse(error);
                    }
                });
        mRequestManager.addRequest(request);

    }

    /**
     * Fetches all role categories; no paging, language or other query parameters are sent.
     */
    public void getRoleCategories(LorvoniaActivity activity, Session session, final Response.Listener<List<RoleCategory>> listener, final Response.ErrorListener errorListener) {

        String url = getApiBaseUrl() + "/v3/jobs/roleTypes";

        Request<String> request = new StringRequest(
                session,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            JSONObject data = new JSONObject(jsonResponse);
                            // Categories arrive as a "data" array, parsed the same way as role
                            // lists.
                            JSONArray dataArray = data.getJSONArray("data");

                            List<RoleCategory> roleCategories = new ArrayList<>(LoganSquare.parseList(dataArray.toString(), RoleCategory.class));

                            listener.onResponse(roleCategories);
                        } catch (Exception e) {
                            errorListener.onErrorResponse(new VolleyError("Unable to parse Role Categories"));
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorListener.onErrorResponse(error);
                    }
                });
        mRequestManager.addRequest(request);

    }

    public void cancelAllRequests() {
        // Cancels requests queued under TAG, which in this class is only the videos request.
        mRequestManager.cancelAll(TAG);
        // Then also calls the manager's no-argument cancelAll; the other request methods here
        // queue their requests without TAG.
        mRequestManager.cancelAll();
    }
}
