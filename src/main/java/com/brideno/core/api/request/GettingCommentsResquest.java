/*
 * Builds the call that fetches all comments for a video or tab. It resolves the data source,
 * source id and type from the shared in-memory video map first and the tab map second.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingCommentsResquest extends RetrofitRequestUseCase<CommentsRepository, String> {

    public GettingCommentsResquest(String id) {
        super(id);
    }

    @Override
    protected Call<CommentsRepository> request(Callback<CommentsRepository> callback) {
        // getParams() is both the lookup key here and the id sent to the service. When neither map
        // has it, the three resolved fields go out as null.
        Video video = LVATabUtilities.vidAppVideos.get(getParams());
        String id = getParams();
        String sourceID = null;
        String dataSource = null;
        String type = null;
        if (video != null) {
            dataSource = video.getDataSource();
            sourceID = video.getSourceId();
            type = video.getType();
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(getParams());
            if(tab != null){
                dataSource = tab.getDataSource();
                sourceID = tab.getSourceId();
                type = tab.getType();
            }
        }
        return getService().getAllComments(LVATabUtilities.getAppId(), dataSource, id, sourceID, type);
    }

}
