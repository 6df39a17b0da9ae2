package com.brideno.usecase;

import com.brideno.core.IntegrationVidApp;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One call to the VidApp API. Subclasses build the call from their params in {@link #request(Callback)}.
 */
public abstract class RetrofitRequestUseCase<T, P> {

    private static VidAppService service;
    private static String serviceBaseURL;

    private P params;
    private Call<T> call;

    public RetrofitRequestUseCase(P params) {
        this.params = params;
    }

    protected abstract Call<T> request(Callback<T> callback);

    protected VidAppService getService() {
        // rebuilt when IntegrationVidApp switches its base URL
        if (service == null || !IntegrationVidApp.apiBaseURL.equals(serviceBaseURL)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("content-type", "application/json")
                            .header("accept", "application/json")
                            .header("x-api-key", IntegrationVidApp.apiKey)
                            .build()))
                    .build();
            serviceBaseURL = IntegrationVidApp.apiBaseURL;
            service = new Retrofit.Builder()
                    .baseUrl(serviceBaseURL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(VidAppService.class);
        }
        return service;
    }

    public P getParams() {
        return params;
    }

    public void setParams(P params) {
        this.params = params;
    }

    public void execute(Callback<T> callback) {
        call = request(callback);
        call.enqueue(callback);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
