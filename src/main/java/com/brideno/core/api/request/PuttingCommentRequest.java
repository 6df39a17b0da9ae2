/*
 * Builds the call that submits a comment, sending the CommentBody from getParams() under the app
 * id. The response type is the same one the comment list request returns.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class PuttingCommentRequest extends RetrofitRequestUseCase<CommentsRepository, CommentBody> {

    public PuttingCommentRequest(CommentBody body) {
        super(body);
    }


    @Override
    protected Call<CommentsRepository> request(Callback<CommentsRepository> callback) {

        return getService().putComment(LVATabUtilities.getAppId(), getParams());
    }
}
