/*
 * Progress report for one item and customer.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

public class ProgressTrackingBody {

    @SerializedName("CustomerEmail")

    public String customerEmail;
    @SerializedName("Date")

    public String date;
    @SerializedName("ItemId")

    public String itemId;
    @SerializedName("ItemType")

    public String itemType;
    /**
     * The primitive percent and seconds fields default to 0, so they are written even when unset.
     */
    @SerializedName("PercentComplete")

    public int percentComplete;
    @SerializedName("ProgressSeconds")

    public long progressSeconds;
    @SerializedName("SourceId")

    public String sourceId;
}
