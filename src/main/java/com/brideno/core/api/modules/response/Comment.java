/*
 * Top-level comment parsed from the comments response and shown through the CommentItem contract.
 * Its replies arrive nested under Responses as ReplyComment items.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.adapter.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class Comment extends CommentItem {

    @SerializedName("CommentDate")
    public String commentDate;
    @SerializedName("Comment")
    public String comment;
    @SerializedName("Thumbnail")
    public String thumbnail;
    @SerializedName("Name")
    public String name;
    @SerializedName("SourceCommentId")
    public int sourceCommentId;
    @SerializedName("Responses")
    private List<ReplyComment> responses;

    public int getSourceCommentId() {
        return sourceCommentId;
    }

    @Override
    public boolean isErrorItem() {
        return false;
    }

    @Override
    public boolean isLoadingItem() {
        return false;
    }

    /**
     * When the JSON had no Responses this returns a new empty list, so callers can loop without a
     * null check, but anything added to that list is not stored on the comment.
     */
    public List<ReplyComment> getResponses() {
        if (responses == null) {
            return new ArrayList<>();
        }
        return responses;
    }

    public void setResponses(List<ReplyComment> responses) {
        this.responses = responses;
    }

    /**
     * false marks this as a top-level comment, while ReplyComment returns true.
     */
    @Override
    public boolean isResponses() {
        return false;
    }

    @Override
    public String getUrlThumbnail() {
        return thumbnail;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTextComment() {
        return comment;
    }

    @Override
    public String getDateComment() {
        return commentDate;
    }

    /**
     * commentDate is expected as a date and a 24-hour time separated by a space, with no zone or
     * milliseconds.
     */
    @Override
    protected String getFormatDateForUsreen() {
        return "yyyy-MM-dd HH:mm:ss";
    }
}
