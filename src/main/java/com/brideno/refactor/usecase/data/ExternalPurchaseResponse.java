package com.brideno.refactor.usecase.data;

import com.brideno.core.Product;

import java.util.List;

public class ExternalPurchaseResponse {

    List<Product> products;

    public ExternalPurchaseResponse(List<Product> products) {
        this.products = products;
    }

    public List<Product> getProducts() {
        return products;
    }
}
