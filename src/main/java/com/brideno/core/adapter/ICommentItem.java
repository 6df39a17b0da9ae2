/*
 * Read-only accessors for one comment row's data, placeholder flags and formatted date.
 */
package com.brideno.core.adapter;

public interface ICommentItem {
    int getSourceCommentId();
    String getUrlThumbnail();
    String getName();
    String getTextComment();
    String getDateTextComment();
    boolean isResponses();
    boolean isErrorItem();
    boolean isLoadingItem();
    public String getDateComment();
}
