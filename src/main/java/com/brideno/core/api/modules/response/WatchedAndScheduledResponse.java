/*
 * The Events array is a raw list, so Gson fills it with generic maps and lists rather than typed
 * objects.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WatchedAndScheduledResponse {
    @SerializedName("Events")

    public ArrayList events;
}
