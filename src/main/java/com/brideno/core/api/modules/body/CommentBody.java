package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

public class CommentBody {

    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("ItemType")
    private String itemType;
    @SerializedName("ItemId")
    private String itemId;
    @SerializedName("Comment")
    private String comment;
    @SerializedName("SourceItemId")
    private String sourceItemId;
    @SerializedName("DataSource")
    private String dataSource;
    @SerializedName("Secret")
    private String secret;
    @SerializedName("Email")
    private String email;
    @SerializedName("SourceParentCommentId")
    private String sourceParentCommentId;

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSourceItemId(String sourceItemId) {
        this.sourceItemId = sourceItemId;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSourceParentCommentId(String sourceParentCommentId) {
        this.sourceParentCommentId = sourceParentCommentId;
    }
}
