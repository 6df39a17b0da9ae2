package com.brideno.core;

/**
 * An item unlocked by a Product: a video, a tab/collection, or "all".
 */
public class ProductItem {

    private String productId = "";
    private String childId = "";
    private String type = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    /**
     * @return "all", "video", "tab" or "collection"
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
