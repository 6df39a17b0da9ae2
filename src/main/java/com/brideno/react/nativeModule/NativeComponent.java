/*
 * A React Native bridge module that lets the JavaScript layer read the app's in-memory catalog of
 * videos and tabs, open native screens, change stored playback and download settings, and start
 * account actions. Lookups read the static maps and activity held by LVATabUtilities, and most of
 * them turn records into bridge maps through NativeComponentHelper.getVideo and getTab. Results go
 * back through the callback, usually as (error, data), and getFilteredItems answers as (error,
 * tabs, videos). Methods that touch views either post to the main activity's UI thread or hand a
 * fragment to FullScreenNavigator.
 */
package com.brideno.react.nativeModule;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.features.PurchaseFragment;
import com.brideno.core.inappbilling.util.IabHelper;
import com.brideno.core.inappbilling.util.IabResult;
import com.brideno.core.inappbilling.util.Inventory;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GettingResultSearch;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.SignOutHandler;
import com.brideno.react.DayFragment;
import com.brideno.refactor.fragment.ShowListVideosFilterFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class NativeComponent extends ReactContextBaseJavaModule {

    /**
     * Module name returned by getName, which JavaScript uses to look this module up.
     */
    private String name;
    /**
     * Collection items added to duration-filtered results; built on the first full-range query and
     * reused after that on this instance.
     */
    private List<TabItem> dataCollection;
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    /**
     * Video items that getFilteredItems starts from; built on the first call and reused by later
     * calls on this instance.
     */
    private List<TabItem> dataVideo;
    public NativeComponent(ReactApplicationContext reactContext, String name){
        super(reactContext);
        this.name = name;
    }

    @Override
    public Map<String, Object> getConstants() {
        // No constants are exported, so JavaScript gets an empty object.
        Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    @Override
    public String getName() {
        return name;
    }

    @ReactMethod
    public void getVideoObjectsForItems(ReadableArray tabItemIds, boolean isCollection, Callback callback) {
        Log.e("NATIVE", "getVideoObjectsForItems");
        WritableArray results = new WritableNativeArray();

        String currentId;
        for (int i = 0; i < tabItemIds.size(); i++) {

            ReadableMap tabObject = tabItemIds.getMap(i);
            String itemType = tabObject.getString("ItemType");
            if (itemType != null) {
                switch (tabObject.getType("ItemId")) {
                    case Number: {
                        try {
                            // numeric ids arrive as doubles; drop the fraction part
                            currentId = "" + (int) tabObject.getDouble("ItemId");
                        } catch (ClassCastException e) {
                            // Fallback when the number can't be read as a double: read it as an
                            // int instead.
                            currentId = String.valueOf(tabObject.getInt("ItemId"));

                        } catch (Exception e) {
                            // Any other read failure leaves an empty id, which then usually finds
                            // nothing and is dropped.
                            currentId = "";
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        // Non-numeric ids are used as given.
                        currentId = tabObject.getString("ItemId");
                }
                // matches() compares against the whole string after lowercasing, so "Collection"
                // or "TAB" take the tab path, but "collections" falls through to the video path.
                if (itemType.toLowerCase().matches("collection") || itemType.toLowerCase().matches("tab")) {
                    // A tab is only emitted if it exists in the tab map, and then only if the
                    // helper also builds a map for it.
                    Tab currentTab = LVATabUtilities.vidAppTabs.get(currentId);
                    if (currentTab != null) {
                        WritableMap tabMap = NativeComponentHelper.getTab(currentId, isCollection);
                        if (tabMap != null) {
                            results.pushMap(tabMap);
                        }
                    }
                } else {
                    WritableMap videoMap = NativeComponentHelper.getVideo(currentId);
                    if (videoMap != null) {
                        results.pushMap(videoMap);
                    }
                }
            }
        }

        callback.invoke("", results);
    }

    @ReactMethod
    public void getVideoObjectsForIds(ReadableArray videoIds, Callback callback) {
        Log.e("NATIVE", "getVideoObjectsForIds");
        WritableArray results = new WritableNativeArray();
        for (int i = 0; i < videoIds.size(); i++) {
            Log.e("NATIVE", "Video ID - " + videoIds.getString(i));
            Video video = LVATabUtilities.vidAppVideos.get(videoIds.getString(i));
            if (video == null) continue;
            WritableMap map = new WritableNativeMap();
            map.putString("VideoId", video.getVideoId());
            map.putString("Title", video.getTitle());
            map.putString("SourceId", video.getSourceId());
            map.putString("ThumbnailURL", video.getThumbnailURI("medium"));
            results.pushMap(map);
        }
        callback.invoke("", results);
    }

    @ReactMethod
    public void loadVideoDetailsVC(String videoId) {
        // A new Tab with a fixed id is passed as the context the details screen opens in.
        Tab tab = new Tab();
        tab.setTabId("2222222222222222");
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), tab);
    }

    @ReactMethod
    public void loadWorkoutDetailsVC(String videoId) {
        // Unlike loadVideoDetailsVC, an unknown id does nothing here.
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            Tab tab = new Tab();
            tab.setTabId("2222222222222222");
            Utilities.showDetailsScreen(video, tab);
        }
    }

    @ReactMethod
    public void loadCollectionVC(final String tabId) {
        // React methods run off the main thread, so opening the collection screen is posted to the
        // UI thread. An empty id is ignored.
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(tabId)) {
                    Utilities.openCollectionDetials(tabId);
                }
            }
        });
    }

    @ReactMethod
    public void loadDayVC(String day, String dayEvents) {
        Log.e("NATIVE", "loadDayVC");
        Log.e("NATIVE", "day - " + day);
        Log.e("NATIVE", "dayEvents - " + dayEvents.toString());
        DayFragment dayFragment = new DayFragment();
        dayFragment.setDate(day);
        dayFragment.setEvents(dayEvents);
        FullScreenNavigator.open(dayFragment, "DayFragment");
    }

    @ReactMethod
    public void reloadReact() {
        Utilities.reloadReact();
    }

    @ReactMethod
    public void loadFilterVC(final ReadableMap filterObjects) {
        Log.e("NativeFilter", "loadFilterVC: " + filterObjects);

        // The working set starts as every video and is replaced after each category that has a
        // selection.
        Collection<Video> filteredVideos = LVATabUtilities.vidAppVideos.values();

        ReadableMapKeySetIterator categoryIterator = filterObjects.keySetIterator();
        while (categoryIterator.hasNextKey()) {
            String category = categoryIterator.nextKey();

            Log.e("NATIVE", "Processing category - " + category);

            ReadableArray tabs = filterObjects.getArray(category);
            // A category with nothing selected leaves the working set unchanged instead of
            // emptying it.
            if (tabs.size() == 0)
                continue;
            ArrayList<Video> videos = new ArrayList<>();

            for (int i = 0; i < tabs.size(); i++) {
                String tag = tabs.getMap(i).getString("Tag").toLowerCase();
                Log.e("NATIVE", "Found selected tag - " + tag);

                for (Video video : filteredVideos) {
                    // Substring match on lowercased text, so a selected tag "core" matches a video
                    // tagged "Core, Yoga". The contains check keeps a video from being added twice
                    // when it matches several tags.
                    if (video.getTag().toLowerCase().contains(tag) && !videos.contains(video)) {
                        Log.e("NATIVE", "Video matches tag! - " + video.getTitle());
                        videos.add(video);
                    }
                }
            }
            filteredVideos = videos;
        }

        ArrayList<String> filteredVideoIds = new ArrayList<>();
        for (Video video : filteredVideos) {
            // Only videos usable in the app that are not section headers reach the results screen.
            if (video.isAccessibleInApp() && !video.isSectionHeader())
                filteredVideoIds.add(video.getId());
        }

        // An empty result shows a no-results dialog instead of opening a blank list.
        if (filteredVideoIds.size() == 0) {
            ShowDialogMessage.showNoSearch();
        } else {
            ShowListVideosFilterFragment fragment = ShowListVideosFilterFragment.newInstance(filteredVideoIds);
            FullScreenNavigator.open(fragment, "SearchView");
        }
    }

    @ReactMethod
    public void dismissModalVC() {
        // Closes the modal by running the activity's back handling.
        LVATabUtilities.mainActivity.onBackPressed();
    }

    @ReactMethod
    public void logoutUser() {
        // Sign-out is run on the UI thread.
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SignOutHandler.signOut();
            }
        });
    }

    @ReactMethod
    public void getAppProperties(Callback callback) {
        Log.e("NATIVE", "getAppProperties");
        WritableMap appProperties = new WritableNativeMap();
        for (Map.Entry<String, String> property : LVATabUtilities.appProperties.entrySet()) {
            appProperties.putString(property.getKey(), property.getValue());
        }

        callback.invoke("", appProperties);
    }

    @ReactMethod
    public void saveSchedule() {
        ScheduleAndTrackHandler.getWatchedAndScheduledEvents();
    }

    @ReactMethod
    public void deleteSchedule() {
        ScheduleAndTrackHandler.getWatchedAndScheduledEvents();
    }

    @ReactMethod
    public void removeFromWatched(String videoId) {

    }

    @ReactMethod
    public void addObserversWorkoutScreen() {

    }

    @ReactMethod
    public void fetchUser(Callback callback) {
        // Result shape is {User: {email, name, imageUrl}}, or {User: null} when signed out.
        WritableMap user = new WritableNativeMap();
        WritableMap map = new WritableNativeMap();
        if (Utilities.userIsSignedIn()) {
            String email = Utilities.getCustomerEmail();
            String userName = SharedPreferences.getUserName(LVATabUtilities.context);
            String avatar = SharedPreferences.getAvatar(LVATabUtilities.context);
            // Empty strings are sent as null so JavaScript can test for a missing value directly.
            user.putString("email", TextUtils.isEmpty(email) ? null : email);
            user.putString("name", TextUtils.isEmpty(userName) ? null : userName);
            user.putString("imageUrl", TextUtils.isEmpty(avatar) ? null : avatar);
            map.putMap("User", user);
        } else {
            map.putMap("User", null);
        }
        callback.invoke(null, map);
    }

    @ReactMethod
    public void signInUser() {
        FullScreenNavigator.open(PurchaseFragment.newInstance(),"newInstanceNotBoardCast");
    }

    @ReactMethod
    public void deleteAllDownloads(final Callback callback) {
        // Without a main activity there is nothing to host the dialog, so this returns without
        // invoking the callback.
        if(LVATabUtilities.mainActivity==null){
            return;
        }
        ShowDialogMessage.showDialogDeleteAllDownload(LVATabUtilities.mainActivity, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.delete_all_download)), LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.are_you_sure_delete_all_delete)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After deleting, the two local broadcasts let receivers listening for video and
                // audio download actions update.
                Utilities.deleteAllDownload();
                if (LVATabUtilities.context != null) {
                    LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent("action_download"));
                    LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent("action_download_audio"));
                }
                callback.invoke();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.invoke();
            }
        });
    }

    @ReactMethod
    public void onTermsAndConditions(Callback callback) {
        // Uses the app's configured terms link, or a built-in default when the property is empty.
        String termsAndCondition = LVATabUtilities.getAppProperty("TermsOfService");
        if (TextUtils.isEmpty(termsAndCondition)) {
            termsAndCondition = "http://app-vendor.example/terms-and-conditions";
        }
        LVATabUtilities.openBrowser(termsAndCondition);
    }

    @ReactMethod
    public void onPrivacyPolicy(Callback callback) {
        // Same fallback pattern as the terms link, using the PrivacyPolicy property.
        String privacyPolicy = LVATabUtilities.getAppProperty("PrivacyPolicy");
        if (TextUtils.isEmpty(privacyPolicy)) {
            privacyPolicy = "http://app-vendor.example/privacy-policy";
        }
        LVATabUtilities.openBrowser(privacyPolicy);
    }

    @ReactMethod
    public void onSupport(Callback callback) {
        // A feature check decides whether support opens in the external browser or in an in-app
        // web view fragment.
        if (ConditionUsingFeature.isOpenSupportOrFAQViaBrowser()){
            LVATabUtilities.openBrowser("https://app-vendor.example/user-support/");
        }else{
            LVADetailsWebViewFragment lvaDetailsWebViewFragment = LVADetailsWebViewFragment.newInstance("https://app-vendor.example/user-support/");
            FullScreenNavigator.open(lvaDetailsWebViewFragment);
        }
    }

    @ReactMethod
    public void onCancelMyAccount(Callback callback) {
        try {
            // With no billing helper there is nothing to query.
            if (LVATabUtilities.iabHelper == null)
                return;
            LVATabUtilities.iabHelper.queryInventoryAsync(gotInventoryListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure clears the shared helper, so later calls return at the null check above.
            LVATabUtilities.iabHelper = null;
        }
    }

    @ReactMethod
    public void getDownloadViaWifi(Callback callback) {
        // Each getter answers (null, value) from stored settings. The matching change methods
        // below write the same settings.
        callback.invoke(null, SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context));
    }

    @ReactMethod
    public void getContinueVideoInBackground(Callback callback) {
        callback.invoke(null, SharedPreferences.getContinueVideoInBackgroundSetting(LVATabUtilities.context));
    }

    @ReactMethod
    public void getAllowBackgroundAudio(Callback callback) {
        callback.invoke(null, SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context));
    }

    @ReactMethod
    public void changeContinueVideoInBackground(boolean continueVideoInBackground) {
        SharedPreferences.saveContinueVideoInBackgroundSetting(LVATabUtilities.context, continueVideoInBackground);
    }

    @ReactMethod
    public void changeAllowBackgroundAudio(boolean allowBackgroundAudio) {
        SharedPreferences.saveAllowBackgroundAudioSetting(LVATabUtilities.context, allowBackgroundAudio);
    }

    @ReactMethod
    public void changeDownloadViaWifi(boolean downloadViaWifi) {
        SharedPreferences.saveDownloadViaWifiSetting(LVATabUtilities.context, downloadViaWifi);
    }

    @ReactMethod
    public void getFilteredItems(ReadableMap input, Callback callback) {
        if (input == null) {
            callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
            return;
        }

        ReadableArray fromTo = input.getArray("range");
        ReadableArray selectedKeys = input.getArray("selected");
        String text = input.getString("search");
        int fromRange = 0, toRange = 0;

        if (fromTo != null && selectedKeys != null && text != null) {

            if (fromTo.size() == 2) {
                // Minutes are converted to seconds, so [0, 90] becomes 0 to 5400.
                fromRange = fromTo.getInt(0) * 60;
                toRange = fromTo.getInt(1) * 60;
            }

            // A range that is missing, not two elements long, or [0, 0] leaves both bounds at zero
            // and is reported as an error.
            if (fromRange == 0 && toRange == 0) {
                callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
                return;
            }


            WritableArray finalTabs = new WritableNativeArray();
            WritableArray finalVideo = new WritableNativeArray();

            if (LVATabUtilities.vidAppVideos == null || LVATabUtilities.vidAppVideos.isEmpty() || LVATabUtilities.vidAppTabs == null || LVATabUtilities.vidAppTabs.isEmpty()) {
                return;
            }
            if (dataVideo == null)
                dataVideo = NativeComponentHelper.filterDataVideo();
            // Copied so later filtering and addAll don't change the cached list.
            List<TabItem> tabItems = new ArrayList<>(dataVideo);

            tabItems = NativeComponentHelper.filterDurationKey(tabItems, fromRange, toRange);

            // Collections are only added when the range is exactly 0 to 90 minutes (0 to 5400
            // seconds), the widest range.
            if (toRange == 90 * 60 && fromRange == 0) {
                if (dataCollection == null)
                    dataCollection = NativeComponentHelper.filterDataCollection();

                tabItems.addAll(dataCollection);
            }
            // With no search text, filtering runs here synchronously. With text, the work and the
            // callback move to GettingResultSearch on the thread pool.
            if (TextUtils.isEmpty(text)) {
                if (selectedKeys.size() != 0) {
                    tabItems = NativeComponentHelper.filterSelectedKey(tabItems, selectedKeys);
                }
                if (!tabItems.isEmpty()) {
                    for (TabItem tabItem : tabItems) {
                        // Items typed "video" go to the video array and all other items go to the
                        // tab array. Items the helper can't build are dropped.
                        if (tabItem.getType().equals("video")) {
                            WritableMap finalObject = NativeComponentHelper.getVideo(tabItem.getChildId());
                            if (finalObject != null)
                                finalVideo.pushMap(finalObject);
                        } else {
                            WritableMap finalObject = NativeComponentHelper.getTab(tabItem.getChildId(), false);
                            if (finalObject != null)
                                finalTabs.pushMap(finalObject);
                        }
                    }
                    callback.invoke(null, finalTabs, finalVideo);

                } else {

                    // Nothing left after filtering is reported as an error with empty arrays.
                    callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
                }
            } else {
                GettingResultSearch gettingResultSearch = new GettingResultSearch(callback, selectedKeys, tabItems);
                try {
                    gettingResultSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text);
                } catch (RejectedExecutionException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
        }
    }

    @ReactMethod
    public void getItem(String id, String type, Callback callback) {
        // Any type other than "video" is looked up as a tab. The value passed back may be null if
        // the id is unknown.
        callback.invoke(null, type.equals("video") ? NativeComponentHelper.getVideo(id) : NativeComponentHelper.getTab(id, false));
    }

    @ReactMethod
    public void loadLoginPurchaseVC() {
        FullScreenNavigator.open(PurchaseFragment.newInstance(),"newInstanceNotBoardCast");
    }

    @ReactMethod
    public void getVideoPathInDownloadedCollection(String videoIdParent, String videoId, Callback callback) {
        callback.invoke(null, null);
    }

    /**
     * Static and shared by every module instance. The flag below lives on this one listener, so
     * its value carries over between queries.
     */
    static IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        boolean isValidReceiptOrPurchase = false;

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Looks for a product whose id, lowercased, has details in the returned inventory.
            for (int ii = 0; ii < LVATabUtilities.vidAppProducts.size(); ii++){
                Product p = LVATabUtilities.vidAppProducts.get(ii);

                try {
                    String productId = p.getProductIdWithPriceTierAppendedForSubscriptions();

                    if (inventory.hasDetails(productId.toLowerCase())) {
                        isValidReceiptOrPurchase = true;
                        return;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // When no product matched, the subscription alert is shown.
            if (!isValidReceiptOrPurchase) {
                ShowDialogMessage.showAlertSubscription();
            } else {
                // Which branch runs depends on the configured data source name and whether the app
                // offers subscription purchases.
                if (LVATabUtilities.getDataSource().equals("Uscreen")) {
                    LVATabUtilities.openMySubscriptionsInGooglePlay();
                }else {
                    if (Utilities.appOffersSubscriptionPurchases()) {
                        ShowDialogMessage.showAlertSubscription();
                    }
                }
            }
        }

    };

    @ReactMethod
    public void getLocalization(Callback callback) {
        WritableMap localization = new WritableNativeMap();
        // A null or empty string table gives JavaScript an empty map instead of an error.
        if (LVATabUtilities.localizedStrings == null || LVATabUtilities.localizedStrings.size() == 0) {
            callback.invoke(null, localization);
        } else {
            for (Map.Entry<String, String> entry : LVATabUtilities.localizedStrings.entrySet()) {
                localization.putString(entry.getKey(), entry.getValue());
            }
            callback.invoke(null, localization);
        }
    }

    @ReactMethod
    public void openSettings() {
        // Opens the system details screen for this app's own package, identified by a package:
        // Uri.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", LVATabUtilities.mainActivity.getPackageName(), null);
        intent.setData(uri);
        LVATabUtilities.mainActivity.startActivity(intent);
    }

    @ReactMethod
    public void getTab(String tabId, Callback callback) {
        WritableMap finalObject = NativeComponentHelper.getTab(tabId, false);
        // An unknown id returns an empty map instead of null, so JavaScript always gets an object.
        callback.invoke(null, finalObject == null ? new WritableNativeMap() : finalObject);
    }

    @ReactMethod
    public void getVideo(String videoId, Callback callback) {
        WritableMap finalObject = NativeComponentHelper.getVideo(videoId);
        callback.invoke(null, finalObject == null ? new WritableNativeMap() : finalObject);
    }

    @ReactMethod
    public void getVideoObjectsForIdsNew(ReadableArray videoIds, Callback callback) {
        WritableArray finalArray = new WritableNativeArray();
        for (int i = 0; i < videoIds.size(); i++) {
            String id = videoIds.getString(i);
            if (TextUtils.isEmpty(id)) continue;
            WritableMap map = NativeComponentHelper.getVideo(id);
            if (map != null) finalArray.pushMap(map);
        }
        callback.invoke(null, finalArray);
    }

    @ReactMethod
    public void getTabObjectsForIds(ReadableArray tabIds, Callback callback) {
        WritableArray finalArray = new WritableNativeArray();
        // Tab version of the lookup above, with the same skipping rules.
        for (int i = 0; i < tabIds.size(); i++) {
            String id = tabIds.getString(i);
            if (TextUtils.isEmpty(id)) continue;
            WritableMap map = NativeComponentHelper.getTab(id, false);
            if (map != null) finalArray.pushMap(map);
        }
        callback.invoke(null, finalArray);
    }

    @ReactMethod
    public void getAutoPlayValue(Callback callback){
        // Reads the stored auto-play flag. setAutoPlay below writes it.
        callback.invoke(null,SharedPreferences.getAutoPlayValue(LVATabUtilities.context));
    }

    @ReactMethod
    public void setAutoPlay(boolean value){
        SharedPreferences.setAutoPlay(LVATabUtilities.context,value);
    }
}
