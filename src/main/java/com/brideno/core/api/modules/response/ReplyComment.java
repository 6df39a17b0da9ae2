/*
 * Reply nested in a Comment's Responses array. Gson fills the private fields directly, and the
 * setters let callers build or edit a reply locally. It uses the same JSON keys and date pattern
 * as Comment but reports isResponses as true, which is what sets the two apart.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.adapter.CommentItem;

public class ReplyComment extends CommentItem {

    @SerializedName("CommentDate")
    private String commentDate;
    @SerializedName("Comment")
    private String comment;
    @SerializedName("Thumbnail")
    private String thumbnail;
    @SerializedName("Name")
    private String name;
    @SerializedName("SourceCommentId")
    private int sourceCommentId;

    /**
     * getComment and getTextComment return the same field, and getCommentDate and getDateComment
     * do the same.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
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
     * true marks this item as a reply rather than a top-level comment.
     */
    @Override
    public boolean isResponses() {
        return true;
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

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getSourceCommentId() {
        return sourceCommentId;
    }

    public void setSourceCommentId(int sourceCommentId) {
        this.sourceCommentId = sourceCommentId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The pattern is the same as Comment's: a space between date and 24-hour time, with no zone.
     */
    @Override
    protected String getFormatDateForUsreen() {
        return "yyyy-MM-dd HH:mm:ss";
    }
}
