/*
 * Wrapper that Gson fills from JSON holding an Events array; events stays null when that key is
 * absent.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.event.Event;

import java.util.ArrayList;

public class EventsResponse {
    @SerializedName("Events")

    public ArrayList<Event> events = null;
}
