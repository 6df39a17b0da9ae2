package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * A product the customer owns, as listed in the login response.
 */
public class ProductResponse {
    @SerializedName("SourceProductId")
    public String sourceProductId;
    @SerializedName("PurchaseDate")
    public String purchaseDate;
}
