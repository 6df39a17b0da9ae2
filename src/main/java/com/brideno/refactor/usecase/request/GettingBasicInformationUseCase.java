/*
 * Fetches basic app information as a JSON array of objects and merges the keys of every object
 * into one string-to-string map. The map is emitted as a single value for both online and offline
 * responses. A JSONException during merging yields null, which is reported as a
 * NullPointerException error. Volley errors go straight to onError. No extra headers are supplied,
 * and "information" serves as both cache key and tag.
 */
package com.brideno.refactor.usecase.request;

import android.util.Log;

import com.android.volley.VolleyError;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GettingBasicInformationUseCase extends GettingArrayResponseUseCase<Map<String, String>> {

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONArray response, ObservableEmitter<Map<String, String>> emitter) {
        Map<String, String> information = getInformation(response);
        // Null means parsing failed inside getInformation. onError then reaches RxJava's global
        // handler if the emitter is already disposed.
        if (information == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(information);
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<Map<String, String>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONArray response, ObservableEmitter<Map<String, String>> emitter) {
        Map<String, String> information = getInformation(response);
        if (information == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(information);
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<Map<String, String>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected String getNameCacheKey() {
        return "information";
    }

    @Override
    protected Map<String, String> getHeaders() {
        // Returns null rather than an empty map, so this request adds no headers of its own.
        return null;
    }

    @Override
    protected String getTag() {
        return "information";
    }

    private Map<String, String> getInformation(JSONArray response) {
        Log.e("BRIDENO", "getAppBasicInformation Response - ");
        try {
            Map<String, String> informationData = new HashMap<>();
            // Objects are merged in array order, so a key repeated in a later object overwrites
            // the earlier value. For example, [{"name":"A"},{"name":"B","id":"7"}] gives name→"B"
            // and id→"7".
            for (int a = 0; a < response.length(); a++) {
                // An element that is not an object throws JSONException. That discards everything
                // merged so far and makes the method return null.
                Iterator<String> keys = response.getJSONObject(a).keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    informationData.put(key, response.getJSONObject(a).getString(key));
                }
            }
            // An empty array gives an empty map, which is emitted rather than treated as an error.
            return informationData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
