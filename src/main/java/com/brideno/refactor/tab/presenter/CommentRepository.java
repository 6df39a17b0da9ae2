/*
 * Contract for loading a module's comments or posting a comment, with the results and any post
 * failure reported back through the nested View callbacks.
 */
package com.brideno.refactor.tab.presenter;

import androidx.annotation.NonNull;

import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;

public interface CommentRepository {
    interface View{
        void onComments(@NonNull CommentsRepository comments);
        void onPutComment(@NonNull CommentsRepository putComment);
        void onPutFailComment();
    }
    void getComments(String moduleId);
    void dispose();
    void putComments(CommentBody commentBody);
}
