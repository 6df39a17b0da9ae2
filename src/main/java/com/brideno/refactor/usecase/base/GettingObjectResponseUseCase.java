/*
 * Turns a URL into an RxJava Observable that fetches a JSON object with a Volley GET when the
 * device is online, or reads the last cached body when it is not. Subclasses supply four
 * background handlers, split into online and offline variants, and these handlers push results
 * into the emitter. Before each network call, the current cache entry is moved to a temporary key
 * and the main key is cleared. A failed call then restores that entry and serves it through the
 * offline handlers, while a successful call stores a fresh entry under the main key.
 */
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.request.RequestUseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the value type the handlers emit, and the String parameter of the base use case is the
 * request URL.
 */
public abstract class GettingObjectResponseUseCase<T> extends RequestUseCase<T, String>{

    @WorkerThread
    protected abstract void handleResponseOnBackgroundForOnline(JSONObject response, ObservableEmitter<T> emitter);

    @WorkerThread
    protected abstract void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<T> emitter);

    @WorkerThread
    protected abstract void handleResponseOnBackgroundForOffline(JSONObject response, ObservableEmitter<T> emitter);

    @WorkerThread
    protected abstract void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<T> emitter);

    /**
     * Returning null makes the request fall back to Volley's default headers.
     */
    protected abstract Map<String, String> getHeaders();

    protected abstract String getTag();

    @Override
    public Observable<T> buildUseCaseObservable(String url) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> e) throws Exception {
                // When offline, the network is skipped entirely and only the main cache key is
                // read.
                if (LVATabUtilities.isConnected()) {
                    JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject in) {
                                    Log.e("BRIDENO", "Response - " + url);
                                    handleResponseOnBackgroundForOnline(in, e);
                                    // Completion comes right after the online handler runs. The
                                    // error path leaves completion to the handlers it calls.
                                    e.onComplete();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("BRIDENO", "Error - " + url);
                            // A temporary entry exists only if a main entry was moved aside before
                            // this request was sent. That entry is restored so the offline
                            // handlers can still serve the previous data.
                            Cache.Entry cacheEntry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());
                            if (cacheEntry != null) {
                                LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKey(), cacheEntry);
                                LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKeyTemp());
                                getCacheData(e, getNameCacheKey());
                            } else {
                                handleErrorOnBackgroundForOnline(error, e);
                            }
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // The subclass's map, when it is not null, replaces the request's
                            // headers rather than being merged into them.
                            Map<String, String> tempHeaders = GettingObjectResponseUseCase.this.getHeaders();
                            if (tempHeaders != null){
                                return tempHeaders;
                            }
                            return super.getHeaders();
                        }

                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            try {
                                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                                if (cacheEntry == null) {
                                    cacheEntry = new Cache.Entry();
                                }
                                final long cacheHitButRefreshed = 2 * 60 * 1000; // in 2 minutes cache will be hit, but also refreshed on background
                                final long cacheExpired = 118719488L; // after this the cache entry expires completely
                                long now = System.currentTimeMillis();
                                // For example, with now = 1,000,000 ms, softTtl is 1,120,000. Past
                                // that point Volley returns the cached entry but also refreshes it
                                // from the network, until the later ttl is reached.
                                final long softExpire = now + cacheHitButRefreshed;
                                final long ttl = now + cacheExpired;
                                cacheEntry.data = response.data;
                                cacheEntry.softTtl = softExpire;
                                cacheEntry.ttl = ttl;
                                String headerValue;
                                headerValue = response.headers.get("Date");
                                if (headerValue != null) {
                                    cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                                }
                                headerValue = response.headers.get("Last-Modified");
                                if (headerValue != null) {
                                    cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                                }
                                headerValue = response.headers.get("ETag");
                                if (headerValue != null) {
                                    cacheEntry.etag = headerValue;
                                }
                                cacheEntry.responseHeaders = response.headers;
                                // The charset comes from the Content-Type header, with UTF-8 as
                                // the fallback. A body that is not a JSON object fails here.
                                final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                                return Response.success(new JSONObject(jsonString), cacheEntry);
                            } catch (UnsupportedEncodingException | JSONException jsonException) {
                                // Reaching this line sends Volley's error listener a ParseError,
                                // so the temporary-cache fallback also covers bad JSON.
                                return Response.error(new ParseError(jsonException));
                            }
                        }

                        // Every request from one instance shares this key, so the next successful
                        // response overwrites the cached entry.
                        @Override
                        public String getCacheKey() {
                            return GettingObjectResponseUseCase.this.getNameCacheKey();
                        }
                    };
                    // The main entry is removed before queuing so Volley's cache lookup misses and
                    // the request goes to the network. The entry is kept under the temporary key
                    // for the error path.
                    Cache.Entry val = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKey());
                    if (val != null) {
                        LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), val);
                        LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());
                    }
                    // A 30 s timeout with one retry. The backoff multiplier of 1.0 keeps the
                    // retry's timeout at 30 s as well.
                    jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            1,
                            (float) 1.0));
                    LVATabUtilities.volleyRequestQueue.add(jsonArrayRequest);
                } else {
                    Log.d("BRIDENO", "No internet connection, getting cached result");
                    getCacheData(e, getNameCacheKey());
                }
            }
        });
    }

    /**
     * Reports a missing entry or any decoding failure through the offline error handler, so the
     * offline handlers always get exactly one callback.
     */
    private void getCacheData(ObservableEmitter<T> emitter, String nameCacheKey){
        try {
            Cache.Entry cacheEntry = LVATabUtilities.volleyRequestQueue.getCache().get(nameCacheKey);
            if (null != cacheEntry) {
                // The cached bytes are always decoded as UTF-8, regardless of the charset the
                // response arrived with.
                JSONObject cachedResult = new JSONObject(new String(cacheEntry.data, "UTF-8"));
                Log.e("BRIDENO", "Cached Response - " + nameCacheKey);
                handleResponseOnBackgroundForOffline(cachedResult, emitter);
            }else{
                handleErrorOnBackgroundForOffline(new VolleyError("no cache"), emitter);
            }
        } catch (Exception ex) {
            Log.d("BRIDENO", "Error loading cached result");
            ex.printStackTrace();
            // The VolleyError carries only the exception's message, not the exception itself.
            handleErrorOnBackgroundForOffline(new VolleyError(ex.getMessage()), emitter);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        LVATabUtilities.volleyRequestQueue.cancelAll(getTag());
    }
}
