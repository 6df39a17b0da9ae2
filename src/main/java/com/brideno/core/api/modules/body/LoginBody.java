/*
 * Login request body in which the caller sets only the email and secret. The app id, platform and
 * data source are filled in when the object is built.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.LVATabUtilities;

public class LoginBody {

    @SerializedName("Secret")
    private String secret;
    /**
     * This is read from LVATabUtilities at construction, so the body keeps the app id from that
     * moment, not from when it is serialized.
     */
    @SerializedName("AppId")
    private String appId = LVATabUtilities.getAppId();
    @SerializedName("Email")
    private String email;
    @SerializedName("Platform")
    private String platform = "Android";
    @SerializedName("DataSource")
    private String dataSource = LVATabUtilities.getDataSource();


    public void setSecret(String secretKey) {
        secret = secretKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
