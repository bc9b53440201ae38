/*
 * Runs Volley requests through OkHttp. executeRequest copies the shared client with the request's
 * timeout and builds an OkHttp request from the URL and headers. setConnectionParametersForRequest
 * adds the HTTP verb, and createRequestBody supplies the body for POST, PUT and PATCH. The call
 * runs to completion on the calling thread, and the status, headers and body stream are wrapped in
 * Volley's HttpResponse.
 */
package com.lorvonia.lorvonia.managers.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley HTTP stack that performs the requests with OkHttp.
 */
public class OkHttpStack extends BaseHttpStack {

    /**
     * Shared client from the caller; it is only cloned here, never changed.
     */
    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // A copy of the client takes this request's timeout, leaving the shared client unchanged.
        OkHttpClient client = mClient.clone();
        // One timeout covers the connect, read and write phases alike, e.g. 2500 ms for each
        // phase.
        int timeoutMs = request.getTimeoutMs();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
        builder.url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // header() replaces earlier values, so when both maps hold the same name, the value from
        // additionalHeaders wins.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // The verb and body are set last; reading the body can throw AuthFailureError, which ends
        // the request before anything is sent.
        setConnectionParametersForRequest(builder, request);

        // Blocks until the response headers arrive.
        Response response = client.newCall(builder.build()).execute();

        List<Header> headers = new ArrayList<>();
        // Pairs are copied by index in order, so a repeated header name stays as separate entries.
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }

        ResponseBody body = response.body();
        if (body == null) {
            return new HttpResponse(response.code(), headers);
        }
        // contentLength is -1 when the length is unknown, and the int cast keeps it as -1; the
        // body stream is handed on unread.
        return new HttpResponse(response.code(), headers, (int) body.contentLength(), body.byteStream());
    }

    private static void setConnectionParametersForRequest(com.squareup.okhttp.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // A body makes it a POST, otherwise a GET.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(createRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createRequestBody(request));
                break;
            // Any other method code fails the request before it is sent.
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * OkHttp needs a body for POST, PUT and PATCH, so a request without one sends an empty body.
     */
    private static RequestBody createRequestBody(Request<?> request) throws AuthFailureError {
        // E.g. a PUT with no body sends zero bytes, still labelled with the request's body content
        // type.
        byte[] body = request.getBody();
        if (body == null) {
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
