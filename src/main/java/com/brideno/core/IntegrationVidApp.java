package com.brideno.core;

import android.content.Context;
import android.util.Log;

import com.brideno.helper.DataProvider;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.usecase.data.ExternalPurchaseResponse;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.refactor.usecase.data.GettingVideoData;
import com.brideno.refactor.usecase.request.CheckAndUpdateExternalPurchaseRequest;
import com.brideno.refactor.usecase.request.ExternalPurchaseRequest;
import com.brideno.refactor.usecase.request.GettingAppPropertiesUseCase;
import com.brideno.refactor.usecase.request.GettingBasicInformationUseCase;
import com.brideno.refactor.usecase.request.GettingProductDataUseCase;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;
import com.brideno.refactor.usecase.request.GettingVideoDataUseCase;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The VidApp API: where it is, and the loading of the app's data at start in the order the data depends on
 * (basic info, app properties, tabs, videos, products).
 */
public class IntegrationVidApp {

    public static String apiBaseURL;
    public static String apiKey;

    public interface LoadListener {
        void onAppDataLoaded();

        void onAppDataFailed(Throwable e);
    }

    private final GettingBasicInformationUseCase basicInformationUseCase = new GettingBasicInformationUseCase();
    private final GettingAppPropertiesUseCase appPropertiesUseCase = new GettingAppPropertiesUseCase();
    private final GettingTabDataUseCase tabDataUseCase = new GettingTabDataUseCase();
    private final GettingVideoDataUseCase videoDataUseCase = new GettingVideoDataUseCase();
    private final GettingProductDataUseCase productDataUseCase = new GettingProductDataUseCase();
    private ExternalPurchaseRequest externalPurchaseRequest;

    /**
     * Builds with the Google Play installer talk to the production API, the others to the development API.
     * Both addresses are settings of the build (res/values/api.xml).
     */
    public static void configApiInstallerGooglePlayOrNot(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        boolean installedByGooglePlay = "com.android.vending".equals(installer);
        apiBaseURL = context.getString(installedByGooglePlay ? R.string.api_base_url : R.string.api_base_url_dev);
        apiKey = context.getString(installedByGooglePlay ? R.string.api_key : R.string.api_key_dev);
    }

    private static String appUrl(String path) {
        return apiBaseURL + LVATabUtilities.getAppId() + path;
    }

    public void loadAppData(final LoadListener listener) {
        basicInformationUseCase.execute(new Step<Map<String, String>>(listener) {
            @Override
            public void onNext(Map<String, String> information) {
                LVATabUtilities.appBasicInfo = information;
                if (information.get("DataSource") != null) {
                    LVATabUtilities.dataSource = information.get("DataSource");
                }
                loadAppProperties(listener);
            }
        }, appUrl("/info"));
    }

    private void loadAppProperties(final LoadListener listener) {
        appPropertiesUseCase.execute(new Step<Map<String, String>>(listener) {
            @Override
            public void onNext(Map<String, String> properties) {
                LVATabUtilities.appProperties.putAll(properties);
                GetPropertiesApp.init();
                loadTabs(listener);
            }
        }, appUrl("/properties"));
    }

    private void loadTabs(final LoadListener listener) {
        tabDataUseCase.execute(new Step<GettingTabData>(listener) {
            @Override
            public void onNext(GettingTabData tabData) {
                LVATabUtilities.vidAppTabs = tabData.getVidAppTabs();
                LVATabUtilities.previewItems = new ArrayList<>(tabData.getPreviewItems());
                loadVideos(listener);
            }
        }, appUrl("/tabs"));
    }

    private void loadVideos(final LoadListener listener) {
        videoDataUseCase.execute(new Step<GettingVideoData>(listener) {
            @Override
            public void onNext(GettingVideoData videoData) {
                LVATabUtilities.vidAppVideos = videoData.getVidAppVideos();
                for (String id : videoData.getPreviewItems()) {
                    if (!LVATabUtilities.previewItems.contains(id)) {
                        LVATabUtilities.previewItems.add(id);
                    }
                }
                loadProducts(listener);
            }
        }, appUrl("/videos"));
    }

    private void loadProducts(final LoadListener listener) {
        productDataUseCase.execute(new Step<List<Product>>(listener) {
            @Override
            public void onNext(List<Product> products) {
                LVATabUtilities.vidAppProducts = products;
                loadOtherSources();
                listener.onAppDataLoaded();
            }
        }, appUrl("/products"));
    }

    /**
     * The other data sources fill the same tabs, videos and products from their own services, into the VidApp
     * tabs that name them: VHX products, collections and videos; the YouTube playlists of a template-3 tab;
     * the DAP website that purchases are saved to; the kinds of the Pivotshare tabs.
     */
    private static void loadOtherSources() {
        switch (LVATabUtilities.getDataSource()) {
            case "VHX":
                IntegrationVHX.getVHXData("products");
                break;
            case "DAP":
                IntegrationDAP.init();
                break;
            case IntegrationPivotshare.PIVOT_SHARE:
                IntegrationPivotshare.init();
                break;
        }
        IntegrationYouTube.getYouTubePlaylists();
    }

    /**
     * Products the signed-in customer bought outside Google Play (the same resource that a purchase PUTs to).
     * The first check of a session takes every product; later checks only act when the purchases changed.
     */
    public void getExternalPurchases() {
        if (externalPurchaseRequest != null) {
            externalPurchaseRequest.dispose();
        }
        externalPurchaseRequest = externalPurchaseRequest == null ? new ExternalPurchaseRequest() : new CheckAndUpdateExternalPurchaseRequest();
        externalPurchaseRequest.execute(new DisposableObserver<ExternalPurchaseResponse>() {
            @Override
            public void onNext(ExternalPurchaseResponse response) {
                DataProvider.setComingSoonCollectionsAndVideos(response.getProducts());
                Utilities.updatePurchasedValuesAndRefresh();
            }

            @Override
            public void onError(Throwable e) {
                Log.d("BRIDENO", "getExternalPurchases - " + e.getMessage());
                Utilities.updatePurchasedValuesAndRefresh();
            }

            @Override
            public void onComplete() {
            }
        }, appUrl("/customers/" + Utilities.getExternalCustomerID() + "/products"));
    }

    public void dispose() {
        basicInformationUseCase.dispose();
        appPropertiesUseCase.dispose();
        tabDataUseCase.dispose();
        videoDataUseCase.dispose();
        productDataUseCase.dispose();
        if (externalPurchaseRequest != null) {
            externalPurchaseRequest.dispose();
        }
    }

    private abstract static class Step<T> extends DisposableObserver<T> {
        private final LoadListener listener;

        Step(LoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Throwable e) {
            Log.e("BRIDENO", "Loading the app's data failed - " + e.getMessage());
            listener.onAppDataFailed(e);
        }

        @Override
        public void onComplete() {
        }
    }
}
