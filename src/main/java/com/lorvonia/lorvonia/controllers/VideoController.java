package com.lorvonia.lorvonia.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;

/**
 * {@link VideoController} represents business logic relevant to a
 * User's {@link Video} or a collection of User {@link Video}.
 */
public class VideoController extends BaseController {
    /**
     * Used as the request tag for getV2UserVideos and for cancelRequests.
     */
    private final String TAG = VideoController.class.getSimpleName();

    private RequestManager mRequestManager;

    /**
     * Constructs a new VideoController object.
     *
     * @param session an authorized session
     */
    public VideoController(Session session, RequestManager requestManager) {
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
        // Errors go straight to onFailure without getCustomErrorResponse, so 401 and 426 get no
        // shared handling here.
        Request request = RequestGenerator.getUserVideos(
                activity,
                session,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        LogUtil.d(TAG, "v2 user videos response: " + jsonResponse);

                        ArrayList<Video> userVideos = JsonUtil.parseVideosList(jsonResponse);

                        // A null list from the parser is reported to onFailure as a VolleyError
                        // carrying the raw response.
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
                        onFailure.onErrorResponse(error);
                    }
                });

        mRequestManager.addRequest(request, TAG);
    }

    /**
     * Post {@link Video} to the server and pass the returned {@link Video} on.
     *
     * @param context  an Android {@link Context}
     * @param session  an authorized session
     * @param onSuccess a {@link Response.Listener} that receives the parsed returned {@link Video}
     * @param onFailure a {@link Object} that will relay any failed network calls to the
     *                  calling function
     */
    public void postV2UserVideo(final Context context, Session session, Video newVideo, final Response.Listener<Video> onSuccess, final Response.ErrorListener onFailure) {
        // The post is added without the tag, so cancelRequests does not cancel it.
        Request request = RequestGenerator.postUserVideo(
                session,
                newVideo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        LogUtil.d(TAG, "postV2UserVideo() returned with: " + jsonResponse);
                        // The parse result is handed on without a null check, so onSuccess may
                        // need to handle a null Video.
                        Video returnedVideo = JsonUtil.parseVideo(jsonResponse);

                        onSuccess.onResponse(returnedVideo);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "Unable to POST user video:" + error);

                        onFailure.onErrorResponse(error);
                    }
                });

        mRequestManager.addRequest(request);
    }


    /**
     * Cancels through RequestManager.getInstance() rather than the injected mRequestManager, so it
     * reaches requests only when both refer to the same manager.
     */
    public void cancelRequests() {
        RequestManager.getInstance().cancelAll(TAG);
    }


}
