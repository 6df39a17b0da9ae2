/*
 * One product in a DripFunctionBody's Products list, with its id and purchase date kept as
 * strings.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

public class ProductBody {
    @SerializedName("ProductId")
    public String productId;
    @SerializedName("PurchaseDate")
    public String purchaseDate;
}
