package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Comments of an item, as returned by the comments API.
 */
public class CommentsRepository {

    @SerializedName("Comments")
    private List<Comment> comments;
    @SerializedName("TotalComments")
    private int totalComments;

    public List<Comment> getComments() {
        return comments;
    }

    public int getTotalComments() {
        return totalComments;
    }
}
