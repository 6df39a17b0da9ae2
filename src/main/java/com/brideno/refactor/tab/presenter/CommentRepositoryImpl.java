/*
 * Fetches a module's comments and submits new ones through two request objects, passing results to
 * a view through Retrofit callbacks. Each request object is created on first use and reused
 * afterwards with new parameters. Calling dispose cancels any request created so far and drops the
 * view, so callbacks that arrive later do nothing.
 */
package com.brideno.refactor.tab.presenter;

import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.request.GettingCommentsResquest;
import com.brideno.core.api.request.PuttingCommentRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentRepositoryImpl implements CommentRepository {
    CommentRepository.View view;
    GettingCommentsResquest commentsRequest;
    PuttingCommentRequest puttingCommentRequest;

    public CommentRepositoryImpl(CommentRepository.View view) {
        this.view = view;
    }

    @Override
    public void getComments(String moduleId) {
        // Created on the first call; later calls only swap the module id on the same object.
        if(commentsRequest == null)
            commentsRequest = new GettingCommentsResquest(moduleId);
        else
            commentsRequest.setParams(moduleId);

        commentsRequest.execute(new Callback<CommentsRepository>() {
            @Override
            public void onResponse(Call<CommentsRepository> call, Response<CommentsRepository> response) {
                if(view != null){
                    // Only a 200 with a body reaches the view; other codes and the empty onFailure
                    // below give the view no signal.
                    if(response.code() == 200 && response.body() != null)
                        view.onComments(response.body());
                }
            }

            @Override
            public void onFailure(Call<CommentsRepository> call, Throwable t) {

            }
        });
    }

    @Override
    public void dispose() {
        if(commentsRequest != null)
            commentsRequest.cancel();
        if(puttingCommentRequest != null)
            puttingCommentRequest.cancel();
        // Every callback checks view for null, so clearing it here silences late responses.
        view = null;
    }

    @Override
    public void putComments(CommentBody commentBody) {
        if(puttingCommentRequest == null)
            puttingCommentRequest = new PuttingCommentRequest(commentBody);
        else
            puttingCommentRequest.setParams(commentBody);

        puttingCommentRequest.execute(new Callback<CommentsRepository>() {
            @Override
            public void onResponse(Call<CommentsRepository> call, Response<CommentsRepository> response) {
                // Unlike reads, a put reports failure for any non-200 code or missing body, e.g. a
                // 500 calls onPutFailComment.
                if(response.code() == 200 && response.body() != null){
                    if(view != null)
                        view.onPutComment(response.body());
                } else if(view != null){
                    view.onPutFailComment();
                }

            }

            @Override
            public void onFailure(Call<CommentsRepository> call, Throwable t) {
                // Transport errors also count as a failed put.
                if(view != null)
                    view.onPutFailComment();
            }
        });
    }
}
