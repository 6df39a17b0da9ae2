/*
 * Placeholder list item that marks an error row. isErrorItem is true, the id is 0, and every text,
 * image and date getter, including the date pattern, returns null, so the row has no comment
 * content.
 */
package com.brideno.core.api.modules.response;

import com.brideno.core.adapter.CommentItem;

public class ErrorComment extends CommentItem {
    @Override
    public int getSourceCommentId() {
        return 0;
    }

    @Override
    public boolean isErrorItem() {
        return true;
    }

    @Override
    public boolean isLoadingItem() {
        return false;
    }

    @Override
    public boolean isResponses() {
        return false;
    }

    @Override
    public String getUrlThumbnail() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getTextComment() {
        return null;
    }

    @Override
    public String getDateComment() {
        return null;
    }

    @Override
    protected String getFormatDateForUsreen() {
        return null;
    }
}
