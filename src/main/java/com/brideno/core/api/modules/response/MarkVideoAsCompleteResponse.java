/*
 * Gson-mapped body of the mark-video-complete response.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brideno.event.Event;

import java.util.ArrayList;

public class MarkVideoAsCompleteResponse {
    /**
     * Filled from the JSON "Events" array; stays null if absent.
     */
    @Expose
    @SerializedName("Events")

    public ArrayList<Event> events = null;
}
