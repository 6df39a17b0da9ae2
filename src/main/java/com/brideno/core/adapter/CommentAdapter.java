/*
 * Plugs the video comment and video response layouts into the shared comment adapter; all data
 * handling, view types and binding come from BaseCommentsAdapter.
 */
package com.brideno.core.adapter;

import com.brideno.core.IItem;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.Comment;

import java.util.List;

public class CommentAdapter extends BaseCommentsAdapter {
    @Override
    protected int getReplyCommentLayout() {
        return R.layout.item_response_video;
    }

    @Override
    protected int getRootCommentLayout() {
        return R.layout.item_comment_video;
    }

    public CommentAdapter(List<Comment> comments, IItem item) {
        super(comments, item);
    }
}
