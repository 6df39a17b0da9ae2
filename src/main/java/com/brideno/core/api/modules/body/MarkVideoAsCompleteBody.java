/*
 * Event payload for marking an item complete. Its public string fields are filled by the caller
 * before Gson writes them under the annotated keys.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

public class MarkVideoAsCompleteBody {
    @SerializedName("DataSource")

    public String dataSource;
    @SerializedName("EventType")

    public String eventType;
    @SerializedName("UserTimeZone")

    public String userTimeZone;
    @SerializedName("EventDate")

    public String eventDate;
    @SerializedName("SourceId")

    public String sourceId;
    @SerializedName("ItemId")

    public String itemId;
    @SerializedName("ItemType")

    public String itemType;
    @SerializedName("CustomEventsURL")

    public String customEventsURL;
}
