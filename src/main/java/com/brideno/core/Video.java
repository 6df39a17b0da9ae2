/*
 * Extends the shared video record with values that screens derive from it: file URLs picked by
 * resolution, a formatted duration, local download state and deletion, and preview and product
 * lookups through the static LVATabUtilities collections. It also checks watch history against
 * event lists. File selection works on getFiles(), whose entries carry a type that is either a
 * numeric resolution or a label such as "HLS". getResolutionVideo turns that type into a number,
 * or -1, so each picker can filter by range. The download-state methods read file lengths under
 * Config's new and old storage paths and may delete the old-path copy.
 */
package com.brideno.core;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.Nullable;

import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.event.Event;
import com.brideno.helper.Config;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class Video extends CoreVideo {
    /**
     * Built lazily on the first call and kept afterwards; it stays null while getResources()
     * returns null, so later calls try again.
     */
    private List<Resource> resourcesWithoutZipType;

    public List<Resource> getResourcesWithoutZipType() {
        // Once built, the list is a separate copy and is never rebuilt, so later changes to
        // getResources() do not show up in it.
        if (resourcesWithoutZipType == null) {
            List<Resource> resources = getResources();
            if (resources != null) {
                resourcesWithoutZipType = new ArrayList<>(resources.size());
                for (Resource resource : resources) {
                    // Only a type exactly equal to lowercase "zip" is dropped; every other
                    // resource is kept in its original order.
                    if (!resource.getType().equals("zip")) {
                        resourcesWithoutZipType.add(resource);
                    }
                }
            }
        }
        return resourcesWithoutZipType;
    }

    /**
     * Scans in list order and returns the first resource whose id equals resourceId, or null when
     * none matches.
     */
    public Resource getResourceFromId(String resourceId) {
        for (Resource resource : this.getResources()) {
            if (resource.getResourceId().equals(resourceId)) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Formats getDurationSeconds() as mm:ss, or as hh:mm:ss once it reaches an hour, and returns
     * an empty string for empty, "blank" or "0". Example: "3725" gives hrs 1, min (3725-3600)/60 =
     * 2 and sec 5, so the result is "01:02:05"; "75" gives "01:15".
     */
    public String getVideoEntryTimeText() {

        String duration = this.getDurationSeconds();
        int seconds = 0;
        if (TextUtils.isEmpty(duration) || duration.equals("blank") || duration.equals("0")) {
            return "";
        } else {
            // Text that is not a whole number throws NumberFormatException here, and the parsed
            // long is narrowed to int.
            seconds =  (int) Long.parseLong(duration);
        }
        String timeText = "";
        int hrs = seconds / 3600;
        int min = (seconds - (hrs*3600))/ 60;
        int sec = (seconds - (hrs*3600) - min*60);
        if (hrs == 0) {
            timeText = String.format("%02d", min) + ":" + String.format("%02d", sec);
        } else {
            timeText = String.format("%02d", hrs) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
        }

        return timeText;
    }

    @Nullable
    private static String getRegex(String videoURL, HashMap<String, String> hashMap) {
        for (String regex : hashMap.keySet()) {
            if (Pattern.matches(regex, videoURL)) {
                return regex;
            }
        }

        return null;
    }

    /**
     * Returns the product in LVATabUtilities.vidAppProducts whose id equals this video's product
     * id.
     */
    public Product getProduct() {
        for (int i = 0; i < LVATabUtilities.vidAppProducts.size(); ++i) {
            if (LVATabUtilities.vidAppProducts.get(i).getProductId().equals(this.getProductId())) {
                return LVATabUtilities.vidAppProducts.get(i);
            }
        }

        //if the video doesn't have a product return the first product
        if (LVATabUtilities.vidAppProducts.size() > 0) {
            return LVATabUtilities.vidAppProducts.get(0);
        }

        return null;
    }

    public Video getPreviewVideo() {
        // Looks the preview id up in LVATabUtilities.vidAppVideos and falls back to an empty
        // Video, so callers never get null; use hasPreviewVideo to tell the two cases apart.
        return LVATabUtilities.vidAppVideos.get(this.getPreviewVideoId()) == null ? new Video() : LVATabUtilities.vidAppVideos.get(this.getPreviewVideoId());
    }

    public Boolean hasPreviewVideo() {
        // The ids "0", "" and "-1" count as having no preview, without consulting the map.
        if (this.getPreviewVideoId().equals("0") || this.getPreviewVideoId().equals("") || this.getPreviewVideoId().equals("-1")){
            return false;
        }

        return LVATabUtilities.vidAppVideos.get(this.getPreviewVideoId()) != null;
    }

    /**
     * Files whose type parses to a resolution go into a TreeMap keyed by resolution. The 360 entry
     * is preferred; otherwise the lowest resolution with a non-empty URL wins, because a TreeMap
     * iterates in ascending key order. Example: types 240, 720 and HLS give the keys {240, 720},
     * and with no 360 the 240 URL is returned.
     */
    public String getDownloadFileUrl() {
        TreeMap<Integer, String> filesMap = new TreeMap<>();
        Map<String, File> files = this.getFiles();

        if (files == null || files.isEmpty()) {
            return "";
        }

        Log.d("FILE DOWNLOAD", "" + files);

        for (Map.Entry<String, File> entry : files.entrySet()) {
            int resolution = getResolutionVideo(entry.getValue().getType());

            if (resolution != -1) {
                // A later file with the same resolution replaces an earlier one in the map.
                filesMap.put(resolution, entry.getValue().getUrl());
            }
        }

        String outputLink = filesMap.get(360);

        if (TextUtils.isEmpty(outputLink)) {
            for (Map.Entry<Integer, String> entry : filesMap.entrySet()) {
                outputLink = entry.getValue();
                if (!TextUtils.isEmpty(outputLink)) {
                    break;
                }
            }
        }

        // For links on the host named in this check, a download parameter is appended with "&" and
        // the scheme is changed to https.
        if (!TextUtils.isEmpty(outputLink) && outputLink.contains("vimeo.com")) {
            outputLink = outputLink + "&download=1";
            outputLink = outputLink.replace("http:", "https:");
        }

        return outputLink;
    }

    /**
     * Parses a file type such as "720" into an int. Any text that is not a plain integer, such as
     * "HLS", prints its stack trace and yields -1, which callers use to skip that file.
     */
    public int getResolutionVideo(String videoResolution) {
        int resolution = -1;

        try {
            resolution = Integer.parseInt(videoResolution);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resolution;
    }

    /**
     * Returns the URL of the first file typed exactly "HLS", or an empty string; if there are
     * several, map iteration order decides which one.
     */
    public String getHlsFileUrl() {
        String hlsFileUrl = "";
        Map<String, File> files = this.getFiles();

        if (files == null || files.isEmpty()) {
            return hlsFileUrl;
        }

        for (Map.Entry<String, File> entry : files.entrySet()) {
            if (entry.getValue().getType().equals("HLS")) {
                hlsFileUrl = entry.getValue().getUrl();
                break;
            }
        }

        return hlsFileUrl;
    }

    /**
     * Takes any numeric resolution below 360. Unlike getDownloadFileUrl, the loop keeps
     * overwriting, so it returns the last match in map iteration order, not the lowest resolution.
     */
    public String getLDFileUrl() {
        String lqFileUrl = "";
        Map<String, File> files = this.getFiles();

        if (files == null || files.isEmpty()) {
            return lqFileUrl;
        }

        for (Map.Entry<String, File> entry : files.entrySet()) {
            int resolution = getResolutionVideo(entry.getValue().getType());

            if (resolution != -1 && resolution < 360) {
                lqFileUrl = entry.getValue().getUrl();
            }
        }

        return lqFileUrl;
    }

    /**
     * Uses the same last-match rule for resolutions from 360 to 540 inclusive, so both 360 and 540
     * count here and 540 is not treated as HD.
     */
    public String getSDFileUrl() {
        String sdFileUrl = "";
        int standard = 360;
        Map<String, File> files = this.getFiles();

        if (files == null || files.isEmpty()) {
            return sdFileUrl;
        }

        for (Map.Entry<String, File> entry : files.entrySet()) {
            int resolution = getResolutionVideo(entry.getValue().getType());

            if (resolution != -1 && standard <= resolution && resolution <= 540) {
                sdFileUrl = entry.getValue().getUrl();
            }
        }

        return sdFileUrl;
    }

    /**
     * Takes only resolutions strictly above 540, so 720 qualifies and 540 does not; the last match
     * in iteration order is returned.
     */
    public String getHDFileUrl() {
        String hdFileUrl = "";
        int standard = 540;
        Map<String, File> files = this.getFiles();

        if (files == null || files.isEmpty()) {
            return hdFileUrl;
        }

        for (Map.Entry<String, File> entry : files.entrySet()) {
            int resolution = getResolutionVideo(entry.getValue().getType());

            if (resolution != -1 && standard < resolution) {
                hdFileUrl = entry.getValue().getUrl();
            }
        }

        return hdFileUrl;
    }

    /**
     * Returns 3 when getFileSize() is negative or no stored file has content, 4 when the file is
     * shorter than 99.99% of the expected size, and 2 otherwise. The new storage path is checked
     * first. If it holds data, any old-path copy is deleted. If it does not, a complete old-path
     * file is reported, while a partial one is deleted and the result then comes from the empty
     * new path.
     */
    public int isDownloaded() {
        if (this.getFileSize() < 0) {
            return 3;
        } else {
            java.io.File videoFile = new java.io.File(Config.getNewPathStorageDownloadedVideos(this.getVideoId()) + java.io.File.separator + this.getVideoId());
            if (videoFile.length() != 0) {
                java.io.File videoFileOld = new java.io.File(Config.getOldPathStorageDownloadedVideos(this.getVideoId()));
                if (videoFileOld.length() != 0) {
                    videoFileOld.delete();
                }
            } else {
                java.io.File videoFileOld = new java.io.File(Config.getOldPathStorageDownloadedVideos(this.getVideoId()));
                if (videoFileOld.length() != 0) {
                    // Deleting a partial old-path file leads to the final line, where the new-path
                    // length of 0 yields 3.
                    if (checkFileAlreadySaved(videoFileOld.length()) == 4) {
                        videoFileOld.delete();
                    } else {
                        return checkFileAlreadySaved(videoFileOld.length());
                    }
                }
            }
            return checkFileAlreadySaved(videoFile.length());
        }
    }

    /**
     * Compares a length with getFileSize(). Example: an expected size of 10,000,000 bytes gives a
     * threshold of 9,999,000, so 9,998,000 returns 4, 9,999,500 returns 2, and 0 returns 3.
     */
    private int checkFileAlreadySaved(long filePathLength) {
        if (filePathLength == 0) {
            return 3;
        } else if (filePathLength < ((double)getFileSize()) * 0.9999) {
            return 4;
        } else {
            return 2;
        }
    }

    /**
     * Deletes the new-path file, or the old-path file when the new one is empty or absent. It then
     * sets the file size to -1, so isDownloaded returns 3 afterwards.
     */
    public void deleteVideo(Context context) {
        java.io.File videoFile = new java.io.File(Config.getNewPathStorageDownloadedVideos(this.getVideoId()) + java.io.File.separator + this.getVideoId());
        if (videoFile.length() == 0) {
            videoFile = new java.io.File(Config.getOldPathStorageDownloadedVideos(this.getVideoId()));
        }

        if (videoFile.length() != 0) {
            videoFile.delete();
            this.setFileSize(-1);
        }
    }

    public void deletePDF() {
        java.io.File pdfFile = null;

        // The local PDF name is the last slash-separated segment of the URL that Config builds
        // from the original filename, looked up inside the video's PDF folder.
        String url = Config.getUrlPDF(this.getOriginalFilename());
        String[] res = url.split("/");
        String pdfFileName = res[res.length - 1];
        pdfFile = new java.io.File(Config.getPathStorageDownloadedPdf(this.getVideoId()) + java.io.File.separator + pdfFileName);

        pdfFile.delete();
    }

    public boolean isPurchased() {
        return Utilities.isItemPurchased("video", this.getVideoId());
    }

    /**
     * Both an empty description and the literal text "null" count as no description.
     */
    public Boolean hasDescription() {
        if (this.getDescription().length() > 0 && !this.getDescription().equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasComments() {
        // Comments are shown for three named data sources, or for any source when the app property
        // ShowCommentsForItems is "1".
        return LVATabUtilities.getDataSource().equals("Uscreen") || LVATabUtilities.getDataSource().equals("Kajabi")
                || LVATabUtilities.getDataSource().equals("VHX") || LVATabUtilities.getAppProperty("ShowCommentsForItems").equals("1");
    }

    @Override
    public boolean canWriteComments() {
        // Writing needs comments to be shown, and is refused for one data source unless the app id
        // equals one particular value.
        return hasComments() && !(LVATabUtilities.getDataSource().equals("Kajabi") && !LVATabUtilities.getAppId().equals("OneCommune"));
    }

    @Override
    public boolean shouldShowMoreOptions() {
        // More options are hidden only for one data source, which is compared case-insensitively.
        return !LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare");
    }

    /**
     * Uses the thumbnail stored under the given resolution key and falls back to
     * getThumbnailSource() when that key has none.
     */
    public String getThumbnailURI(String resolution) {
        String thumbnailURI = "";
        if (this.getThumbnails().get(resolution) != null) {
            thumbnailURI = (String) this.getThumbnails().get(resolution);
        } else {
            thumbnailURI = this.getThumbnailSource();
        }

        //a thumbnail without http is a bare file name, so the image host
        //and app id are prepended
        if (!thumbnailURI.contains("http") && !thumbnailURI.equals("")) {
            thumbnailURI = "http://images.example/" + LVATabUtilities.getAppId() + "/images/" + thumbnailURI;
        }

        return thumbnailURI;
    }

    public boolean isVideosCanOnlyBeCompletedOnce() {
        // Reads an app-wide property, so the answer is the same for every video.
        if (LVATabUtilities.getAppProperty("VideosCanOnlyBeCompletedOnce").equals("1")) {
            return true;
        }

        return false;
    }

    public boolean isWatchedToday() {
        // True when a "watched" video event for this video id and data source contains today's
        // date, as yyyy-MM-dd, in its event date. Unlike isWatchedAnytime, the source id is not
        // matched here.
        for (Event event : LVATabUtilities.currentMonthEvents) {
            String currentDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();

            if ((Integer.toString(event.getItemId()).equals(this.getVideoId()))
                    && event.getItemType().equals("video")
                    && (event.getDataSource().equals(this.getDataSource())
                    && (event.getEventType().equals("watched"))
                    && (event.getEventDate().contains(currentDate)))) {
                return true;
            }
        }

        return false;
    }

    //checks if a video has been watched anytime
    public boolean isWatchedAnytime(List<Event> eventsWithTypeVideo) {
        for (Event event : eventsWithTypeVideo) {
            String videoId = Integer.toString(event.getItemId());

            if (((videoId.equals(this.getVideoId())) || (videoId.equals(this.getSourceId())))
                    && event.getItemType().equals("video")
                    && (event.getDataSource().equals(this.getDataSource())
                    && (event.getEventType().equals("watched")))) {
                // As a side effect, a match also makes the shared ScheduleAndTrackHandler recheck
                // its mark-as-complete button before this method returns.
                ScheduleAndTrackHandler.getInstance().checkMarkAsCompleteButton();
                return true;
            }
        }

        return false;
    }

    public ArrayList<String> getBundleOptions() {
        ArrayList<String> options = Utilities.itemBundleOptions("video", this.getVideoId());
        return options;
    }

    public boolean isAudio() {
        if (this.getOriginalFilename() != null) {
            // Decided only by ".mp3" or ".wav" appearing anywhere in the original filename, with
            // case-sensitive matching.
            if (this.getOriginalFilename().contains(".mp3") || this.getOriginalFilename().contains(".wav")) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public int compareTo(Video another) {
        // Orders videos by title with String.compareTo, so sorting is case-sensitive and uppercase
        // letters come before lowercase.
        return this.getTitle().compareTo(another.getTitle());
    }

    public boolean isCheck(BrowseResponse browseResponse) {
        // Matches when the video id equals the response's itemId or videoId, or when the source id
        // equals its sourceVideoId or sourceItemId; the last three fields are turned into text
        // with String.valueOf before comparing.
        return (this.getVideoId().equals(browseResponse.itemId)
                || this.getVideoId().equals(String.valueOf(browseResponse.videoId))
                || this.getSourceId().equals(String.valueOf(browseResponse.sourceVideoId))
                || this.getSourceId().equals(String.valueOf(browseResponse.sourceItemId)));
    }

    /**
     * Returns the first URL, in map iteration order, for which Utilities.getMimeTypes gives a
     * non-empty result, or an empty string.
     */
    public String getSubtitleUrl() {
        Map<String, File> files = getFiles();
        if (files != null && !files.isEmpty()) {
            for (File file : files.values()) {
                // Does it have extension
                if (!TextUtils.isEmpty(Utilities.getMimeTypes(file.getUrl()))) {
                    // It is subtitle
                    return file.getUrl();
                }
            }
        }

        return "";
    }

    public boolean isSectionHeader() {
        // The comparison ignores case, so "SectionHeader" and "sectionheader" both count.
        return getType().equalsIgnoreCase("sectionheader");
    }

    @Override
    public boolean isCollection() {
        return false;
    }
}
