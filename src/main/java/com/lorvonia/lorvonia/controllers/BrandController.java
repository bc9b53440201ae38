/*
 * Builds Volley GET requests for a paged, distance-sorted brand list, a single brand by id, and
 * the user's videos, then turns each JSON reply into models for the caller's listeners. Brand URLs
 * come from the base endpoint of the session given to the constructor, while each call's own
 * session argument goes to the request object. Both brand requests wrap the caller's error
 * listener with getCustomErrorResponse, so 401 and 426 replies are handled before the caller hears
 * of them; the videos request passes errors straight through. Every request goes to the one
 * RequestManager handed in at construction.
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
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link BrandController} represents business logic relevant to a {@link NewBrand}
 * or companies.
 */
public class BrandController extends BaseController {
    /**
     * Serves as the log tag and as the tag the videos request is queued under, so
     * cancelAllRequests can find that request in the RequestManager.
     */
    private final String TAG = BrandController.class.getSimpleName();

    /**
     * Queue that every request from this controller is added to; set once in the constructor.
     */
    private RequestManager mRequestManager;

    /**
     * Constructs a new BrandController object.
     *
     * @param session an authorized session
     */
    public BrandController(Session session, RequestManager requestManager) {
        // The stored session decides the API base URL through getApiBaseUrl, even when a method is
        // given a different session for the request itself.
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

                        // A null result means the body could not be parsed; the raw body then goes
                        // into the VolleyError message handed to onFailure.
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
                        // Network errors reach the caller unchanged, with no 401 or 426 handling
                        // from BaseController.
                        onFailure.onErrorResponse(error);
                    }
                });

        // Queued with TAG, unlike the two brand requests, so the tagged cancel in
        // cancelAllRequests reaches it.
        mRequestManager.addRequest(request, TAG);
    }

    public void getBrands(LorvoniaActivity activity, Session session, double lat, double lon, int limit, int offset, String q, String locale, final Response.Listener<List<NewBrand>> listener, final Response.ErrorListener errorListener) {
        int _limit;
        int _offset;

        // ensure positive limit and non-negative offset
        _limit = limit > 0 ? limit : 20;
        // For example, limit 0 and offset -3 become limit=20 and offset=0; any limit of 1 or more
        // and any offset of 0 or more pass through as given.
        _offset = offset > 0 ? offset : 0;

        // generate query parameters
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("latitude", Double.toString(lat));
        params.put("longitude", Double.toString(lon));
        params.put("sort", "distance");
        params.put("limit", Integer.toString(_limit));
        params.put("offset", Integer.toString(_offset));
        // Language code of the device default Locale, such as "en".
        params.put("lang", Locale.getDefault().getLanguage());

        // add search query, if present
        if (q != null && !q.isEmpty()) {
            // Only a non-empty query is added; genereateGetParams would also drop an empty value.
            params.put("q", q);
        }

        // Values are URI-encoded by genereateGetParams but keys are not, and parameters come out
        // in the ArrayMap's internal order rather than the order they were put.
        String url = getApiBaseUrl() + "/v3/brands" + genereateGetParams(params);

        Request<String> request = new StringRequest(
                session,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            JSONObject data = new JSONObject(jsonResponse);
                            // The body must be a JSON object holding a "data" array; anything else
                            // throws and is reported by the catch below.
                            JSONArray dataArray = data.getJSONArray("data");

                            // The array is written back to a string so LoganSquare can parse it
                            // into NewBrand objects, then copied into a new ArrayList.
                            List<NewBrand> newBrands = new ArrayList<>(LoganSquare.parseList(dataArray.toString(), NewBrand.class));

                            listener.onResponse(newBrands);
                        } catch (Exception e) {
                            // Any exception lands here, including one thrown by the caller's
                            // listener, since that call runs inside the try; only this fixed
                            // message is passed on, without the caught exception.
                            errorListener.onErrorResponse(new VolleyError("Unable to parse Brand data"));
                        }

                    }
                },
                getCustomErrorResponse(activity, errorListener));

        // Queued without passing TAG, unlike the videos request.
        mRequestManager.addRequest(request);
    }

    public void getBrand(LorvoniaActivity activity, Session session, String brandId, final Response.Listener<NewBrand> listener, final Response.ErrorListener errorListener) {

        // generate query parameters
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("lang", Locale.getDefault().getLanguage());

        // brandId is placed in the path as given, without encoding, followed only by the lang
        // parameter, e.g. "/v3/brands/42?lang=en".
        String url = getApiBaseUrl() + "/v3/brands/" + brandId + genereateGetParams(params);
        Request<String> request = new StringRequest(
                session,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            // The single brand is the object under "data"; a missing or non-object
                            // value throws and is reported to errorListener.
                            JSONObject brandJson = new JSONObject(jsonResponse).getJSONObject("data");

                            NewBrand brand = LoganSquare.parse(brandJson.toString(), NewBrand.class);
                            listener.onResponse(brand);
                        } catch (Exception e) {
                            errorListener.onErrorResponse(new VolleyError("Unable to parse Brand data"));
                        }

                    }
                },
                getCustomErrorResponse(activity, errorListener));
        mRequestManager.addRequest(request);
    }

    public void cancelAllRequests() {
        // Cancels by TAG, which in this class is set only on the videos request.
        mRequestManager.cancelAll(TAG);
    }
}
