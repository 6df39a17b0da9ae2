/*
 * Reply to the rules request made in YourDinnerIsPlannedRespository, holding the customer and app
 * ids and the list of Rule entries.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RulesResponse {
    @SerializedName("CustomerId")
    public String customerId;
    @SerializedName("AppId")
    public String appId;
    @SerializedName("Rules")
    public List<Rule> rules;
}
