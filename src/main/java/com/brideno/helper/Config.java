package com.brideno.helper;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Where the app's media files are online and where downloads are kept on the device.
 * The media host is the app property "MediaBaseURL", else the VidApp API host.
 */
public class Config {

    public static String getUrlPDF(String originalFilename) {
        return getMediaUrl("pdf", originalFilename);
    }

    public static String getUrlMp3(String originalFilename) {
        return getMediaUrl("mp3", originalFilename);
    }

    public static String getThumbnailURI(String thumbnail) {
        if (thumbnail.equals("")) {
            return thumbnail;
        }
        return getMediaUrl("images", thumbnail);
    }

    // a value without http is a bare file name of the app's media folder
    private static String getMediaUrl(String folder, String file) {
        if (file.contains("http")) {
            return file;
        }
        String host = LVATabUtilities.getAppProperty("MediaBaseURL", IntegrationVidApp.apiBaseURL);
        return host + LVATabUtilities.getAppId() + "/" + folder + "/" + file;
    }

    /** The folder of a downloaded video (the file inside is named by the video id). */
    public static String getNewPathStorageDownloadedVideos(String videoId) {
        return LVATabUtilities.context.getFilesDir() + "/downloads/" + videoId;
    }

    /** The file where older versions saved a downloaded video. */
    public static String getOldPathStorageDownloadedVideos(String videoId) {
        return LVATabUtilities.context.getFilesDir() + "/" + videoId;
    }

    public static String getPathStorageDownloadedPdf(String id) {
        return LVATabUtilities.context.getFilesDir() + "/downloads/pdf/" + id;
    }

    public static String getPathStorageDownloadedEpub(String id) {
        return LVATabUtilities.context.getFilesDir() + "/downloads/epub/" + id;
    }

    /** Finds HTML markup in a description. */
    public static String regexCheckWebViewContain() {
        return "<[a-zA-Z/][^>]*>";
    }

    /** The page of the app's own terms that users must accept (TermsScreen). */
    public static String getShowTermsLink() {
        return LVATabUtilities.getAppProperty("CustomTermsURL");
    }

    public static Date parseToDate(String date, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (pattern.contains("'Z'")) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.parse(date);
    }

    public static String parseToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
