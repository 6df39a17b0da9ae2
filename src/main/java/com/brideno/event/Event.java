package com.brideno.event;

import com.google.gson.annotations.SerializedName;

/**
 * A watched or scheduled event of the customer, as returned by the events API.
 */
public class Event {
    @SerializedName("ItemId")
    private int itemId;
    @SerializedName("ItemType")
    private String itemType;
    @SerializedName("DataSource")
    private String dataSource;
    @SerializedName("EventType")
    private String eventType;
    @SerializedName("EventDate")
    private String eventDate;

    public int getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventDate() {
        return eventDate;
    }
}
