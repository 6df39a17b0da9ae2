/*
 * Parses a JSON array of video records into a map of Video objects keyed by video id. It also
 * collects the ids of videos that have a usable preview, and emits both together as one
 * GettingVideoData. Each video carries its files, chapters, resources and thumbnails, which are
 * read from nested arrays and objects. One TodayVideoHandler instance is created per parse and is
 * given each video in turn, along with its tag and upload date. Online and offline responses share
 * the parser, and a JSONException in any entry drops the whole result in favour of a
 * NullPointerException error.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.refactor.todayTab.TodayVideoHandler;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingVideoData;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GettingVideoDataUseCase extends GettingArrayResponseUseCase<GettingVideoData> {

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONArray response, ObservableEmitter<GettingVideoData> emitter) {
        GettingVideoData videoData = parseVideo(response);
        if (videoData != null) {
            emitter.onNext(videoData);
        } else {
            emitter.onError(new NullPointerException("try/catch"));
        }
    }

    /**
     * Files, Chapters, Resources and Thumbnails are all read with required getters, so a video
     * missing any of them aborts the whole parse.
     */
    private GettingVideoData parseVideo(JSONArray response) {
        try {
            int videoCount = response.length();

            TodayVideoHandler todayVideoHandler = new TodayVideoHandler();

            Map<String, Video> allVideos = new HashMap<String, Video>();
            ArrayList<String> videosHaveVideoPreview = new ArrayList<>();

            for (int i = 0; i < videoCount; i++) {
                Video v = new Video();
                String videoId = response.getJSONObject(i).getString("VideoId");

                v.setVideoId(videoId);
                v.setTag((response.getJSONObject(i).getString("Tag")));
                v.setAppId((response.getJSONObject(i).getString("AppId")));
                v.setOriginalFilename((response.getJSONObject(i).getString("OriginalFilename")));
                v.setTitle((response.getJSONObject(i).getString("Title")));
                v.setSubtitle((response.getJSONObject(i).getString("Subtitle")));
                v.setDescription((response.getJSONObject(i).getString("Description")));
                v.setThumbnailSource((response.getJSONObject(i).getString("ThumbnailSource")));
                v.setPreviewVideoId((response.getJSONObject(i).getString("PreviewVideoId")));
                v.setDurationSeconds((response.getJSONObject(i).getString("DurationSeconds")));

                // For one specific app id, a ProductId longer than five characters gets a ".1"
                // suffix. So "123456" becomes "123456.1", while "12345" or an empty id is kept as
                // it is.
                if (LVATabUtilities.getAppId().equals("FaceYogaForYourBusyLife")
                        && response.getJSONObject(i).getString("ProductId").length() > 5) {
                    v.setProductId(response.getJSONObject(i).getString("ProductId") + ".1");
                } else {
                    v.setProductId((response.getJSONObject(i).getString("ProductId")));
                }

                v.setVimeoId((response.getJSONObject(i).getString("VimeoId")));
                v.setStatus((response.getJSONObject(i).getString("Status")));
                v.setDataSource((response.getJSONObject(i).getString("DataSource")));
                v.setSourceId((response.getJSONObject(i).getString("SourceId")));
                v.setType((response.getJSONObject(i).getString("Type")));
                // The position is 1-based and follows the order of the response, so the first
                // video gets "1".
                v.setTabItemPosition(String.valueOf(i + 1));
                // Published is true only for the exact string "Published". A missing field reads
                // as "" and gives false.
                v.setPublished(response.getJSONObject(i).optString("Published").equals("Published"));

                // An empty or missing InstructionalVideoId leaves the field unset.
                if (!TextUtils.isEmpty(response.getJSONObject(i).optString("InstructionalVideoId"))) {
                    v.setInstructionalVideoId(response.getJSONObject(i).optString("InstructionalVideoId"));
                }

                // A missing or non-integer AccessibleInApp defaults to accessible, and any nonzero
                // value counts as accessible.
                try {
                    v.setAccessibleInApp(response.getJSONObject(i).getInt("AccessibleInApp") != 0);
                } catch (Exception e) {
                    v.setAccessibleInApp(true);
                }

                JSONArray filesInVideo = response.getJSONObject(i).getJSONArray("Files");

                // Files are keyed by VideoFileId, so a repeated id keeps the last file.
                Map<String, File> files = new HashMap<String, File>();
                for (int j = 0; j < filesInVideo.length(); j++) {
                    File f = new File();
                    String videoFileId = filesInVideo.getJSONObject(j).getString("VideoFileId");
                    f.setVideoFileId(videoFileId);
                    f.setAppId(filesInVideo.getJSONObject(j).getString("AppId"));
                    f.setOriginalFilename(filesInVideo.getJSONObject(j).getString("OriginalFilename"));
                    f.setVideoId(filesInVideo.getJSONObject(j).getString("VideoId"));
                    f.setType(filesInVideo.getJSONObject(j).getString("Type"));
                    f.setUrl(filesInVideo.getJSONObject(j).getString("URL"));
                    f.setSize(filesInVideo.getJSONObject(j).getString("Size"));
                    files.put(videoFileId, f);
                }
                v.setFiles(files);

                JSONArray chaptersInVideo = response.getJSONObject(i).getJSONArray("Chapters");

                // An empty Chapters array leaves the chapters unset instead of setting an empty
                // map. Chapters are keyed by ChapterId, so the last duplicate wins.
                if (chaptersInVideo.length() > 0) {
                    Map<String, Chapter> chapters = new HashMap<String, Chapter>();
                    for (int k = 0; k < chaptersInVideo.length(); k++) {
                        Chapter ch = new Chapter();
                        String chapterId = chaptersInVideo.getJSONObject(k).getString("ChapterId");
                        ch.setChapterId(chapterId);
                        ch.setAppId(chaptersInVideo.getJSONObject(k).getString("AppId"));
                        ch.setVideoId(chaptersInVideo.getJSONObject(k).getString("VideoId"));
                        ch.setTitle(chaptersInVideo.getJSONObject(k).getString("Title"));
                        ch.setVideoEntryTime(chaptersInVideo.getJSONObject(k).getString("VideoEntryTime"));
                        ch.setPosition(chaptersInVideo.getJSONObject(k).getString("Position"));
                        chapters.put(chapterId, ch);
                    }
                    v.setChapters(chapters);
                }

                JSONArray resourcesInVideo = response.getJSONObject(i).getJSONArray("Resources");

                // An empty Resources array leaves the resources unset.
                if (resourcesInVideo.length() > 0) {
                    List<Resource> resources = new ArrayList<Resource>();
                    for (int k = 0; k < resourcesInVideo.length(); k++) {
                        Resource r = new Resource();
                        r.setAppId(resourcesInVideo.getJSONObject(k).getString("AppId"));
                        r.setBuildVersion(resourcesInVideo.getJSONObject(k).getString("BuildVersion"));
                        r.setOriginalUrl(resourcesInVideo.getJSONObject(k).getString("OriginalUrl"));
                        r.setParentId(resourcesInVideo.getJSONObject(k).getString("ParentId"));
                        r.setParentType(resourcesInVideo.getJSONObject(k).getString("ParentType"));
                        r.setResourceId(resourcesInVideo.getJSONObject(k).getString("ResourceId"));
                        r.setTitle(resourcesInVideo.getJSONObject(k).getString("Title"));
                        r.setType(resourcesInVideo.getJSONObject(k).getString("Type"));
                        r.setUrl(resourcesInVideo.getJSONObject(k).getString("Url"));
                        resources.add(r);
                    }
                    v.setResources(resources);
                }

                JSONObject th = response.getJSONObject(i).getJSONObject("Thumbnails");
                Iterator<?> thumbnailsKeys = th.keys();
                // Unlike chapters and resources, thumbnails are always set, even when the object
                // is empty, which gives an empty map.
                Map<String, String> thumbnails = new HashMap<String, String>();
                while (thumbnailsKeys.hasNext()) {
                    String key = (String) thumbnailsKeys.next();
                    String value = response.getJSONObject(i).getJSONObject("Thumbnails").getString(key);
                    thumbnails.put(key, value);
                }
                v.setThumbnails(thumbnails);

                // This follows the same preview rule as tabs: the id must be non-empty and be
                // neither "-1" nor "0".
                if (!(v.getPreviewVideoId().equals(""))
                        && !(v.getPreviewVideoId().equals("-1"))
                        && !(v.getPreviewVideoId().equals("0"))) {
                    videosHaveVideoPreview.add(v.getVideoId());
                }

                // optString yields "" when SourceDateUploaded is absent, so the handler receives
                // an empty string rather than null.
                String sourceDateUploaded = response.getJSONObject(i).optString("SourceDateUploaded");
                todayVideoHandler.setupTodayTabItem(v.getTag(), sourceDateUploaded, v);

                // A repeated VideoId overwrites the earlier video in the map, while its id can
                // appear twice in the preview list.
                allVideos.put(videoId, v);
            }
            return new GettingVideoData(allVideos, videosHaveVideoPreview);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<GettingVideoData> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONArray response, ObservableEmitter<GettingVideoData> emitter) {
        GettingVideoData videoData = parseVideo(response);
        if (videoData != null) {
            emitter.onNext(videoData);
        } else {
            emitter.onError(new NullPointerException("try/catch"));
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<GettingVideoData> emitter) {
        emitter.onError(error);
    }

    @Override
    protected String getNameCacheKey() {
        return "Videos";
    }

    /**
     * No extra headers are supplied for this request.
     */
    @Override
    protected Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected String getTag() {
        return "Videos";
    }
}
