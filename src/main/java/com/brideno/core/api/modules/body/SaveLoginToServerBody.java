/*
 * Body that records a login on the server, describing the device, platform, email, device id,
 * customer id and data source.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

public class SaveLoginToServerBody {

    @SerializedName("Device")
    public String device;
    @SerializedName("Platform")
    public String platform;
    @SerializedName("Email")
    public String email;
    @SerializedName("DeviceId")
    public String deviceId;
    @SerializedName("SourceCustomerId")
    public String sourceCustomerId;
    @SerializedName("DataSource")
    public String dataSource;
}
