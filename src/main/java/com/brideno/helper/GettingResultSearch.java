/*
 * Searches a list of tab items off the main thread and hands the matches to a React Native
 * callback. doInBackground splits the items into videos and everything else, then passes both
 * lists and the first query string to SearchPresenter. onPostExecute can narrow the result to the
 * selected keys and converts each item to a map. It then invokes the callback with an error, the
 * collections and the videos. Each instance should run once, since the output arrays are fields
 * and AsyncTask forbids re-execution.
 */
package com.brideno.helper;

import android.os.AsyncTask;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.brideno.core.TabItem;
import com.brideno.react.nativeModule.NativeComponentHelper;
import com.brideno.refactor.search.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class GettingResultSearch extends AsyncTask<String, Void, List<TabItem>> {

    private List<TabItem> data;
    private Callback callback;
    private ReadableArray selectedArray;
    private SearchPresenter searchPresenter = new SearchPresenter();

    /**
     * Filled only in onPostExecute and sent as the callback's third argument; collections go
     * second.
     */
    private WritableArray videoObjects = new WritableNativeArray();
    private WritableArray collectionObjects = new WritableNativeArray();

    public GettingResultSearch(Callback callback, ReadableArray selectedArray, List<TabItem> data) {
        this.data = data;
        this.callback = callback;
        this.selectedArray = selectedArray;
    }

    @Override
    protected List<TabItem> doInBackground(String... strings) {
        // Empty input skips the presenter; onPostExecute then reports "error".
        if (data.isEmpty())
            return new ArrayList<>();

        List<TabItem> listVideos = new ArrayList<>();
        List<TabItem> otherArray = new ArrayList<>();

        for (TabItem item : data) {
            // Exact match on "video"; any other type, including other casing, counts as a
            // collection. getType must not return null.
            if (item.getType().equals("video")) {
                listVideos.add(item);
            } else {
                otherArray.add(item);
            }
        }


        // Only strings[0] is used, so execute needs at least one argument or this throws
        // ArrayIndexOutOfBoundsException.
        return searchPresenter.returnSearchResult(listVideos, otherArray, strings[0]);
    }

    @Override
    protected void onPostExecute(List<TabItem> tabItems) {
        super.onPostExecute(tabItems);
        if (tabItems.isEmpty()) {
            callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
        } else {
            // An empty selection means no filtering.
            if (selectedArray.size() != 0) {
                tabItems = NativeComponentHelper.filterSelectedKey(tabItems, selectedArray);
            }
            // Filtering can remove every item, so emptiness is checked again.
            if (!tabItems.isEmpty()) {


                for (TabItem item : tabItems) {
                    if (item.getType().equals("video")) {
                        WritableMap writableMap = NativeComponentHelper.getVideo(item.getChildId());
                        // Items whose lookup returns null are dropped, so success can still come
                        // with both arrays empty.
                        if (writableMap != null)
                            videoObjects.pushMap(writableMap);
                    } else {
                        WritableMap writableMap = NativeComponentHelper.getTab(item.getChildId(), false);
                        if (writableMap != null)
                            collectionObjects.pushMap(writableMap);
                    }
                }

                // A null first argument marks success.
                callback.invoke(null, collectionObjects, videoObjects);
            } else {
                callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
            }
        }
    }
}
