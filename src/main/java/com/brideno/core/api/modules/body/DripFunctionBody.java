/*
 * JSON body for the rules request that pairs a data source with the customer's purchased products.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DripFunctionBody {
    @SerializedName("DataSource")
    public String dataSource;
    @SerializedName("Products")
    public List<ProductBody> products = null;
}
