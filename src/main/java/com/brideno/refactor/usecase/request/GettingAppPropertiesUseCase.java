/*
 * Fetches app properties as one JSON object and flattens its top-level entries into a
 * string-to-string map. The map is emitted as a single value for both online and offline
 * responses. A JSONException while flattening yields null, which is reported as a
 * NullPointerException error. Volley errors go straight to onError. No extra headers are supplied,
 * and "properties" serves as both cache key and tag.
 */
package com.brideno.refactor.usecase.request;

import com.android.volley.VolleyError;
import com.brideno.refactor.usecase.base.GettingObjectResponseUseCase;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GettingAppPropertiesUseCase extends GettingObjectResponseUseCase<Map<String, String>> {
    @Override
    protected void handleResponseOnBackgroundForOnline(JSONObject response, ObservableEmitter<Map<String, String>> emitter) {
        Map<String, String> propertiesData = getPropertiesData(response);
        if (propertiesData == null){
            // Unlike tryOnError, onError passes the error to RxJava's global handler if the
            // emitter is already disposed.
            emitter.onError(new NullPointerException("try/catch"));
        }else{
            emitter.onNext(propertiesData);
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<Map<String, String>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONObject response, ObservableEmitter<Map<String, String>> emitter) {
        Map<String, String> propertiesData = getPropertiesData(response);
        if (propertiesData == null){
            emitter.onError(new NullPointerException("try/catch"));
        }else{
            emitter.onNext(propertiesData);
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<Map<String, String>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected String getNameCacheKey() {
        return "properties";
    }

    @Override
    protected Map<String, String> getHeaders() {
        // Returns null rather than an empty map, so this request adds no headers of its own.
        return null;
    }

    @Override
    protected String getTag() {
        return "properties";
    }


    /**
     * An empty object gives an empty map, which is emitted as a value rather than reported as an
     * error.
     */
    private Map<String, String> getPropertiesData(JSONObject response) {
        try {
            Map<String, String> propertiesData = new HashMap<>();
            Iterator<String> keys = response.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                // getString turns non-string values into text: {"a":1,"b":true} gives a→"1" and
                // b→"true".
                propertiesData.put(key, response.getString(key));
            }
            return propertiesData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
