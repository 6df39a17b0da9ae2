package com.brideno.refactor.usecase.base;

import android.util.Log;

import androidx.annotation.WorkerThread;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.request.RequestUseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base use case for receiving JsonArray from webservices
 *
 * @param <T> The response type of RxJavaUseCase
 */

public abstract class GettingArrayResponseUseCase<T> extends RequestUseCase<T, String> {

    /**
     * Handling connection for URL
     *
     * @param url the URL that need to connection and receiving JsonArray from it
     * @return the response type of RxJavaUseCase
     */
    @Override
    public Observable<T> buildUseCaseObservable(String url) {
        return Observable.create((ObservableOnSubscribe<T>) (ObservableEmitter<T> emitter) -> {
                    // With no connection no request is made and only the main-key cache is served.
                    if (LVATabUtilities.isConnected()) {
                        //Do a request to webservices
                        JsonArrayRequest arrayRequest = new JsonArrayRequest(
                                Request.Method.GET,
                                url,
                                null,
                                response -> {

                                    Log.e("BRIDENO", "Response - " + url);

                                    handleResponseOnBackgroundForOnline(response, emitter);

                                    // onComplete follows the online handler on success; the error
                                    // paths leave termination to the handlers.
                                    emitter.onComplete();

                                },
                                error -> {

                                    Log.d("BRIDENO", "Error - " + url
                                            + error.getMessage());

                                    // Check for cached response
                                    Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());

                                    //check cache exist
                                    if (entry != null) {
                                        // On failure, put the entry set aside before the request
                                        // back under the main key and serve it as an offline
                                        // result, so a failed refresh does not lose the last good
                                        // data.
                                        LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKey(), entry);
                                        LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKeyTemp());

                                        getCache(emitter, getNameCacheKey());
                                    } else {

                                        // Reached only when no earlier entry was set aside, so
                                        // there is nothing to fall back to.
                                        handleErrorOnBackgroundForOnline(error, emitter);
                                    }
                                }
                        ) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                // A null from the subclass falls back to Volley's default headers;
                                // a non-null map replaces them entirely.
                                Map<String, String> params = GettingArrayResponseUseCase.this.getHeaders();

                                if (params != null)
                                    return params;

                                return super.getHeaders();
                            }

                            @Override
                            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                                try {
                                    // Server cache headers are replaced below, so the entry's
                                    // lifetime is fixed here rather than by the server.
                                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                                    // parseCacheHeaders returns null when the response forbids
                                    // caching, so a fresh entry is built to cache it anyway.
                                    if (cacheEntry == null) {
                                        cacheEntry = new Cache.Entry();
                                    }
                                    // 2 * 60 * 1000 = 120000 ms, so softTtl is two minutes after
                                    // the response was parsed.
                                    final long cacheHitButRefreshed = 2 * 60 * 1000; // in 2
                                    // minutes
                                    // cache
                                    // will be hit,
                                    // but also
                                    // refreshed
                                    // on
                                    // background
                                    final long cacheExpired = 118719488L; // after
                                    // this
                                    // the
                                    // cache
                                    // entry
                                    // expires
                                    // completely
                                    long now = System.currentTimeMillis();
                                    final long softExpire = now + cacheHitButRefreshed;
                                    // ttl is counted from the parse time, not from the server's
                                    // Date header.
                                    final long ttl = now + cacheExpired;
                                    cacheEntry.data = response.data;
                                    cacheEntry.softTtl = softExpire;
                                    cacheEntry.ttl = ttl;
                                    String headerValue;
                                    headerValue = response.headers.get("Date");
                                    if (headerValue != null) {
                                        cacheEntry.serverDate = HttpHeaderParser
                                                .parseDateAsEpoch(headerValue);
                                    }
                                    headerValue = response.headers.get("Last-Modified");
                                    if (headerValue != null) {
                                        cacheEntry.lastModified = HttpHeaderParser
                                                .parseDateAsEpoch(headerValue);
                                    }
                                    headerValue = response.headers.get("ETag");
                                    if (headerValue != null) {
                                        cacheEntry.etag = headerValue;
                                    }
                                    cacheEntry.responseHeaders = response.headers;
                                    String jsonString = new String(response.data,
                                            HttpHeaderParser
                                                    .parseCharset(response.headers, "UTF-8"));
                                    return Response.success(new JSONArray(jsonString),
                                            cacheEntry);
                                } catch (UnsupportedEncodingException
                                        | JSONException je) {
                                    // A bad charset or malformed JSON becomes a ParseError, which
                                    // reaches the error listener and triggers the cached-entry
                                    // fallback.
                                    return Response.error(new ParseError(je));
                                }
                            }

                            @Override
                            public String getCacheKey() {
                                // Volley stores successful responses under this key, which is the
                                // same key getCache reads and the swap above moves.
                                return getNameCacheKey();
                            }
                        };

                        // Before each online request, move any cached entry to the temp key and
                        // drop it from the main key. Volley's cache lookup then misses and the
                        // request goes to the network, while the old data stays available if the
                        // request fails.
                        Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKey());

                        if (entry != null) {
                            LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), entry);
                            LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());

                        }

                        // 30000 ms timeout with one retry and backoff 1, so the retry waits 30000
                        // + 30000 * 1 = 60000 ms.
                        arrayRequest.setRetryPolicy(
                                new DefaultRetryPolicy(30000,
                                        1,
                                        1f));

                        //Add request to requestQueue
                        LVATabUtilities.volleyRequestQueue.add(arrayRequest);

                    } else {
                        Log.d("BRIDENO", "No internet connection, getting cached result");

                        getCache(emitter, getNameCacheKey());

                    }
                }
        );
    }

    /**
     * get cached data when have not internet.
     *
     * @param emitter the emitter response the value for observer
     * @param url     the cache key of request
     */
    private void getCache(ObservableEmitter<T> emitter, final String url) {
        try {
            //Check cached json exist or not.
            //if exist get data and handle success response
            //else response error no cache.
            Cache.Entry arrayEntry = LVATabUtilities.volleyRequestQueue.getCache().get(url);

            if (arrayEntry != null) {
                // Cached bytes are always decoded as UTF-8, whatever charset the original response
                // declared.
                JSONArray jsonArray = new JSONArray(
                        new String(arrayEntry.data,
                                "UTF-8"));

                Log.e("BRIDENO", "Cached Response - " + url);

                handleResponseOnBackgroundForOffline(jsonArray, emitter);

            } else {

                // A missing entry is reported as an offline error with the message "no cache".
                handleErrorOnBackgroundForOffline(new VolleyError("no cache"), emitter);
            }
        } catch (Exception ex) {

            Log.d("BRIDENO", "Error loading cached result");
            ex.printStackTrace();

            // Any failure while reading or parsing the cached entry is reported as an offline
            // error carrying the exception's message.
            handleErrorOnBackgroundForOffline(new VolleyError(ex.getMessage()), emitter);
        }
    }

    /**
     * This seam to be a action for handle response made by other thread
     *
     * @param response the json array response after request success
     * @param emitter  the emitter response the value for observer
     */
    @WorkerThread
    protected abstract void handleResponseOnBackgroundForOnline(final JSONArray response, ObservableEmitter<T> emitter);

    /**
     * This seam to be a action for handle response made by other thread
     *
     * @param response the json array response after request success
     * @param emitter  the emitter response the value for observer
     */
    @WorkerThread
    protected abstract void handleResponseOnBackgroundForOffline(final JSONArray response, ObservableEmitter<T> emitter);

    /**
     * This seam to be a action for handle error made by other thread
     *
     * @param error   the error when request error
     * @param emitter the emitter response the value for observer
     */
    @WorkerThread
    protected abstract void handleErrorOnBackgroundForOnline(final VolleyError error, ObservableEmitter<T> emitter);

    /**
     * This seam to be a action for handle error made by other thread
     *
     * @param error   the error when request error
     * @param emitter the emitter response the value for observer
     */
    @WorkerThread
    protected abstract void handleErrorOnBackgroundForOffline(final VolleyError error, ObservableEmitter<T> emitter);

    /**
     * Override function for apply the tag for requestQueue
     *
     * @return the tag of current request
     */
    protected abstract String getTag();

    /**
     * Override function for apply the header for requestQueue
     *
     * @return the header of current request
     */
    protected abstract Map<String, String> getHeaders();

    /**
     * Remove request in request queue and stop RxJava
     */
    @Override
    public void dispose() {
        super.dispose();

        // Requests queued under getTag() are cancelled after the superclass disposal.
        LVATabUtilities.volleyRequestQueue.cancelAll(getTag());
    }

}
