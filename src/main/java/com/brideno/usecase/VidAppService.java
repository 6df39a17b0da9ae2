package com.brideno.usecase;

import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.body.ProgressTrackingBody;
import com.brideno.core.api.modules.body.SaveLoginToServerBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The VidApp API, relative to IntegrationVidApp.apiBaseURL.
 */
public interface VidAppService {

    @GET("{appId}/comments")
    Call<CommentsRepository> getComments(@Path("appId") String appId, @Query("ItemId") String itemId,
                                         @Query("DataSource") String dataSource);

    @GET("{appId}/comments")
    Call<CommentsRepository> getAllComments(@Path("appId") String appId, @Query("DataSource") String dataSource,
                                            @Query("ItemId") String itemId, @Query("SourceItemId") String sourceItemId,
                                            @Query("ItemType") String itemType);

    @PUT("{appId}/comments")
    Call<CommentsRepository> putComment(@Path("appId") String appId, @Body CommentBody body);

    @GET("{appId}/customers/{customerId}/favourites")
    Call<FavouritesResponse> getFavorite(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @Query("DataSource") String dataSource, @Query("AccessToken") String accessToken);

    @GET("{appId}/customers/{customerId}/favourites")
    Call<FavouritesResponse> getFavorite(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @Query("DataSource") String dataSource,
                                         @Query("CustomFavoritesURL") String customFavoritesURL,
                                         @Query("AccessToken") String accessToken);

    @PUT("{appId}/customers/{customerId}/favourites")
    Call<FavouritesResponse> putFavorite(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @Body BrowseBody body);

    @HTTP(method = "DELETE", path = "{appId}/customers/{customerId}/{list}", hasBody = true)
    Call<Object> deleteFavoriteList(@Path("appId") String appId, @Path("customerId") String customerId,
                                    @Path("list") String list, @Body BrowseBody body);

    @GET("{appId}/customers/{customerId}/watchlist")
    Call<WatchlistResponse> getWatchList(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @Query("DataSource") String dataSource, @Query("AccessToken") String accessToken);

    @PUT("{appId}/customers/{customerId}/watchlist")
    Call<WatchlistResponse> putWatchList(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @Body BrowseBody body);

    @HTTP(method = "DELETE", path = "{appId}/customers/{customerId}/{list}", hasBody = true)
    Call<Object> deleteWatchList(@Path("appId") String appId, @Path("customerId") String customerId,
                                 @Path("list") String list, @Body BrowseBody body);

    @GET("{appId}/customers/{customerId}/events")
    Call<EventsResponse> getWatchedAndScheduledEventsRequest(@Path("appId") String appId,
                                                             @Path("customerId") String customerId,
                                                             @Query("FromDate") String fromDate);

    @GET("{appId}/customers/{customerId}/events")
    Call<EventsResponse> getWatchedAndScheduledEventsRequest(@Path("appId") String appId,
                                                             @Path("customerId") String customerId,
                                                             @Query("FromDate") String fromDate,
                                                             @Query("CustomEventsURL") String customEventsURL);

    @GET("{appId}/customers/{customerId}/events/video")
    Call<EventsResponse> getWatchedEventVideoRequest(@Path("appId") String appId, @Path("customerId") String customerId,
                                                     @Query("DataSource") String dataSource,
                                                     @Query("UserTimeZone") String userTimeZone,
                                                     @Query("ItemId") String videoId, @Query("SourceId") String sourceId,
                                                     @Query("CustomEventsURL") String customEventsURL);

    @PUT("{appId}/customers/{customerId}/events")
    Call<MarkVideoAsCompleteResponse> putMarkVideoAsComplete(@Path("appId") String appId,
                                                             @Path("customerId") String customerId,
                                                             @Body MarkVideoAsCompleteBody body);

    @POST("{appId}/login")
    Call<LoginResponse> postLoginCustomer(@Path("appId") String appId, @Body LoginBody body);

    @POST("{appId}/login/tracking")
    Call<Object> postLoginTracking(@Path("appId") String appId, @Body SaveLoginToServerBody body);

    @POST("{appId}/customers/{customerId}/devices")
    Call<Object> postLoggedInDevice(@Path("appId") String appId, @Path("customerId") String customerId,
                                    @Body SaveLoginToServerBody body);

    @HTTP(method = "DELETE", path = "{appId}/customers/{customerId}/devices", hasBody = true)
    Call<Object> deleteLoggedInDevice(@Path("appId") String appId, @Path("customerId") String customerId,
                                      @Body SaveLoginToServerBody body);

    @POST("{appId}/progress/tracking")
    Call<Object> postProgressTracking(@Path("appId") String appId, @Body ProgressTrackingBody body);

    @GET("{appId}/purchases/{orderId}")
    Call<Object> getSavedPurchase(@Path("appId") String appId, @Path("orderId") String orderId);
}
