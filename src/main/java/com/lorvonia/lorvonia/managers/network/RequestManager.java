package com.lorvonia.lorvonia.managers.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;
import com.lorvonia.lorvonia.managers.network.requests.BitmapLruCache;

/**
 * Request Manager that holds the Request queue and handles all the calls.
 *
 * All creation of the requests are handled in {@link RequestGenerator}
 */
public class RequestManager {

    /**
     * Holds the single instance. It stays null until initialize is called, and calling initialize
     * again replaces the queue.
     */
    private static RequestManager sInstance;

    private RequestQueue mContentQueue;

    public static void initialize(final Context context, final OkHttpClient client) {
        sInstance = new RequestManager(context, client);
    }

    public static RequestManager getInstance() {
        return sInstance;
    }


    private RequestManager(final Context context, final OkHttpClient client) {
        // The application context is used so the queue does not keep an Activity alive. HTTP goes
        // through OkHttp rather than Volley's default stack.
        mContentQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttpStack(client));
    }

    /**
     * Adds a request to the content queue
     */
    public void addRequest(Request request, Object tag) {
        // Null is ignored, so callers can pass the nullable results of RequestGenerator directly.
        if (request != null) {
            request.setTag(tag);
            mContentQueue.add(request);
        }
    }

    /**
     * Adds a request to the content queue
     */
    public void addRequest(Request request) {
        addRequest(request, null);
    }


    /**
     * Cancels all the requests with matching tags
     *
     * @param tag - Request object tag
     */
    public void cancelAll(@NonNull Object tag) {
        mContentQueue.cancelAll(tag);
    }

    /**
     * Cancels all the requests in the queue
     */
    public void cancelAll() {
        // A filter that matches everything cancels untagged requests as well.
        mContentQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * @return ImageLoader backed by the content queue
     */
    public ImageLoader getImageLoader() {
        // A new loader and cache are built on each call, so cached bitmaps are not shared between
        // callers.
        return new ImageLoader(mContentQueue, new BitmapLruCache());
    }
}
