/*
 * Fetches the comment list for one item by passing the app id, the string given to the constructor
 * and the data source to the service's getComments call, and hands the result back through the
 * shared Retrofit use case.
 */
package com.brideno.core.api;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingCommentApi extends RetrofitRequestUseCase<CommentsRepository, String> {

    public GettingCommentApi(String params) {
        super(params);
    }

    @Override
    protected Call<CommentsRepository> request(Callback<CommentsRepository> callback) {
        return getService().getComments(LVATabUtilities.getAppId(),
                getParams(),
                LVATabUtilities.getDataSource());
    }
}
