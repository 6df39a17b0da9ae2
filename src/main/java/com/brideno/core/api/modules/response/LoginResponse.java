/*
 * Login reply that Gson reads into private fields, which are exposed only through getters. An
 * error message may arrive under the lowercase error key, beside the customer's ids, name, email,
 * image, token and products.
 */
package com.brideno.core.api.modules.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {

    @SerializedName("SourceCustomerId")
    private String sourceCustomerId;
    @SerializedName("Name")
    private String name;
    @SerializedName("DataSource")
    private String dataSource;
    @SerializedName("Products")
    private List<ProductResponse> products = null;
    @SerializedName("AccessToken")
    private String accessToken;
    @SerializedName("Email")
    private String email;
    /**
     * Because this is a primitive, it is 0 when the key is missing.
     */
    @SerializedName("CustomerId")
    private int customerId;
    @SerializedName("ImageSource")
    private String imageSource;
    @SerializedName("error")
    private String error;

    /**
     * The string id wins, and when it is null or empty the numeric CustomerId is used instead. For
     * example, "" and 42 give "42", and if neither key was present the result is "0".
     */
    public String getSourceCustomerId() {
        if (sourceCustomerId != null && !TextUtils.isEmpty(sourceCustomerId))
            return sourceCustomerId;
        return String.valueOf(customerId);
    }

    public List<ProductResponse> getProducts() {
        return products;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getImageSource() {
        return imageSource;
    }

    public String getError() {
        return error;
    }
}
