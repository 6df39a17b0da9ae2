/*
 * One rule from the rules reply, made of two free-form variables, trigger and rule types as
 * strings, and the ids of the app, the rule and the item it applies to. ItemId is an int here,
 * while the body classes carry item ids as strings.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

public class Rule {

    @SerializedName("VariableA")
    public String variableA;
    @SerializedName("VariableB")
    public String variableB;
    @SerializedName("TriggerType")
    public String triggerType;
    @SerializedName("ContentAvailable")
    public boolean contentAvailable;
    @SerializedName("AppId")
    public String appId;
    @SerializedName("Id")
    public int id;
    @SerializedName("ItemId")
    public int itemId;
    @SerializedName("RuleType")
    public String ruleType;
    @SerializedName("ItemType")
    public String itemType;
}
