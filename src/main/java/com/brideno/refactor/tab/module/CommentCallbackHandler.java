/*
 * Callback contract through which the comment UI reports bottom-padding changes for the comment
 * list and delivers refreshed comments for an item position.
 */
package com.brideno.refactor.tab.module;

import com.brideno.core.api.modules.response.CommentsRepository;

public interface CommentCallbackHandler {
 void onUpdatePaddingBottomForListComment(int paddingBottom);

 void onRevertPaddingBottomForListComment(int paddingBottom);

 void onUpdateComments(CommentsRepository commentsRepository, int positionObject);
}
