package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.brideno.core.File;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.IntegrationVHX;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * Finds the URL to play from the bundle written by {@link SetUpBundleHandler} and sends it,
 * with the Chromecast information, back on the main thread.
 */
public class GetUrlVideoHandler {

    public interface CallbackData {
        void onPlayVideo(String url, InfoChromecast infoChromecast);

        void onFailPlayVideo();
    }

    private static final String VHX_PREFIX = "VHX";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallbackData callbackData;
    private InfoChromecast infoChromecast = new InfoChromecast();
    private Request<?> request;

    public GetUrlVideoHandler(Bundle args, CallbackData callbackData) {
        this.callbackData = callbackData;
        String ld = args.getString("com.brideno.EXTRA_VIDEO_TITLE_LD", "");
        String sd = args.getString("com.brideno.EXTRA_VIDEO_TITLE_SD", "");
        String hd = args.getString("com.brideno.EXTRA_VIDEO_TITLE_HD", "");

        infoChromecast.title = args.getString("com.brideno.EXTRA_VIDEO_TITLE");
        infoChromecast.subTitle = args.getString("com.brideno.EXTRA_VIDEO_SUB_TITLE");
        infoChromecast.thumbnail = args.getString("com.brideno.EXTRA_VIDEO_THUMBNAIL");
        infoChromecast.idVideo = args.getString("com.brideno.EXTRA_VIDEO_ID");
        infoChromecast.idTab = args.getString("com.brideno.EXTRA_TAB_ID");
        infoChromecast.setVideoPreview(args.getBoolean("com.brideno.EXTRA_IS_VIDEO_PREVIEW"));
        infoChromecast.videoTitlesLD = new String[]{ld};
        infoChromecast.videoTitlesSD = new String[]{sd};
        infoChromecast.videoTitlesHD = new String[]{hd};
        try {
            infoChromecast.videoInTime = Long.parseLong(args.getString("com.brideno.EXTRA_VIDEO_IN_TIME", "0"));
        } catch (NumberFormatException e) {
            infoChromecast.videoInTime = 0;
        }

        Video video = infoChromecast.idVideo == null ? null : LVATabUtilities.vidAppVideos.get(infoChromecast.idVideo);
        if (video != null) {
            infoChromecast.subTitleUrl = getSubtitleUrl(video);
        }

        if (TextUtils.isEmpty(ld) && TextUtils.isEmpty(sd) && TextUtils.isEmpty(hd)) {
            fail();
        } else if (ld.startsWith("/")) {
            // a downloaded file
            play(ld);
        } else if (ld.startsWith(VHX_PREFIX)) {
            requestVHXFile(ld.substring(VHX_PREFIX.length()));
        } else if (video != null && IntegrationPivotshare.PIVOT_SHARE.equals(video.getDataSource())) {
            // the bundle holds the Pivotshare video id: an unpaid video only plays its preview
            if (!video.isPurchased()) {
                play(video.getPivotsharePreviewVideoUrl());
            } else if (!video.getHlsFileUrl().isEmpty()) {
                play(video.getHlsFileUrl());
            } else {
                play(pickByNetwork(video.getLDFileUrl(), video.getSDFileUrl(), video.getHDFileUrl()));
            }
        } else {
            play(pickByNetwork(ld, sd, hd));
        }
    }

    /**
     * Cancels the pending request; no callback is sent after this.
     */
    public void dispose() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        callbackData = null;
    }

    private void requestVHXFile(String sourceId) {
        request = new JsonArrayRequest(Request.Method.GET, "https://api.vhx.tv/videos/" + sourceId + "/files?format=m3u8", null,
                response -> play(getVHXSource(response)),
                error -> fail()) {
            @Override
            public Map<String, String> getHeaders() {
                return Collections.singletonMap("Authorization", IntegrationVHX.getVHXHttpBasicAuthCredentials());
            }
        };
        LVATabUtilities.volleyRequestQueue.add(request);
    }

    private static String getVHXSource(JSONArray files) {
        try {
            JSONObject file = files.getJSONObject(0);
            return file.getJSONObject("_links").getJSONObject("source").getString("href");
        } catch (JSONException e) {
            return null;
        }
    }

    // on Wi-Fi the best quality, otherwise the lightest
    private static String pickByNetwork(String ld, String sd, String hd) {
        String[] order = LVATabUtilities.isConnectedWifi() ? new String[]{hd, sd, ld} : new String[]{ld, sd, hd};
        for (String url : order) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    private static String getSubtitleUrl(Video video) {
        Map<String, File> files = video.getFiles();
        if (files != null) {
            for (File file : files.values()) {
                if (!TextUtils.isEmpty(Utilities.getMimeTypes(file.getUrl()))) {
                    return file.getUrl();
                }
            }
        }
        return "";
    }

    private void play(final String url) {
        if (TextUtils.isEmpty(url)) {
            fail();
            return;
        }
        infoChromecast.pathVideo = url;
        infoChromecast.videoTitlesToPlay = new String[]{url};
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackData != null) {
                    callbackData.onPlayVideo(url, infoChromecast);
                }
            }
        });
    }

    private void fail() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackData != null) {
                    callbackData.onFailPlayVideo();
                }
            }
        });
    }
}
