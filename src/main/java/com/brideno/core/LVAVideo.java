/*
 * Holds the metadata for one video entry (names, file variants, thumbnails, timing, product ids
 * and card display flags) and derives its download state. Instances move between components
 * through Parcelable, which carries only a subset of the fields. They can also be saved to and
 * rebuilt from the default SharedPreferences under category-prefixed keys. The file size is cached
 * in a package-named preferences file keyed by the last path segment of the filename, and that
 * segment with whitespace removed also names the local copy in the app's files directory, so
 * getFileSize, isDownloaded and deleteVideo all depend on getS3Filename. Several methods use the
 * static LVATabUtilities.context, which must be set before they are called.
 */
package com.brideno.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;

public class LVAVideo implements Parcelable {

    /**
     * String fields start as empty rather than null, so equals checks such as those in
     * hasPreviewVideo and getRunningTimeText work on unset values.
     */
    String displayName = "";
    String subtitle = "";
    String filename = "";
    /**
     * -1 means no bundled thumbnail id; only the value 0 triggers the drawable lookup in
     * getThumbnail.
     */
    int thumbnailID = -1;
    String productId = "";

    String thumbnailName = "";
    String id = "";

    /**
     * -1 means unknown; getFileSize falls back to this field only when no size is cached, and a
     * negative result makes isDownloaded report 3.
     */
    int fileSize = -1;
    /**
     * Seconds; getRunningTimeText formats this only when runningTimeText is empty.
     */
    int runningTime = -1;
    String previewVideo = "";
    String videoEntryTime = "";
    String description = "";
    String unformattedDescription = "";
    String parentProductId = "";
    String videoType = "";
    String thumbnailSmall = "";
    String thumbnailMedium = "";
    String thumbnailLarge = "";
    String thumbnailBlurred = "";

    String definition = "";
    String runningTimeText = "";

    String adaptiveFilename = "";
    String hdFilename = "";
    String sdFilename = "";
    String mobileFilename = "";

    // Values for display cards within collection views
    String sectionHeader = "";
    /**
     * These boxed flags have no field initializer, so each constructor sets them to false; a new
     * constructor must do the same or the getters return null.
     */
    Boolean displaySectionHeader;
    Boolean subViewOnlyAccessibleAfterPurchase;
    Boolean commentingEnabled;
    String numberOfVideosInSubTabs = "";
    String numberOfPDFsInSubTabs = "";
    String numberOfMP3sInSubTabs = "";

    String type = "";
    Boolean queued = false;

    public LVAVideo()
    {
        queued = false;
        displaySectionHeader = false;
        subViewOnlyAccessibleAfterPurchase = false;
        commentingEnabled = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Fields not in the parcel keep
     * their declared defaults, so subtitle, id, running time, thumbnail URLs and the alternate
     * filenames do not survive a parcel round trip.
     */
    private LVAVideo(Parcel in)
    {
        queued = false;
        displaySectionHeader = false;
        subViewOnlyAccessibleAfterPurchase = false;
        commentingEnabled = false;

        displayName = in.readString();
        filename = in.readString();
        thumbnailID = in.readInt();
        thumbnailName = in.readString();
        fileSize = in.readInt();
        productId = in.readString();
        previewVideo = in.readString();
        videoEntryTime = in.readString();
        description = in.readString();
        parentProductId = in.readString();
        videoType = in.readString();
        numberOfVideosInSubTabs = in.readString();
    }

    public LVAVideo(String displayName, String filename, int thumbnailID)
    {
        queued = false;
        displaySectionHeader = false;
        subViewOnlyAccessibleAfterPurchase = false;
        commentingEnabled = false;

        this.displayName = displayName;
        this.filename = filename;
        this.thumbnailID = thumbnailID;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the format read back by LVAVideo(Parcel); adding or reordering a field
        // needs the same change there.
        dest.writeString(displayName);
        dest.writeString(filename);
        dest.writeInt(thumbnailID);
        dest.writeString(thumbnailName);
        dest.writeInt(fileSize);
        dest.writeString(productId);
        dest.writeString(previewVideo);
        dest.writeString(videoEntryTime);
        dest.writeString(description);
        dest.writeString(parentProductId);
        dest.writeString(videoType);
        dest.writeString(numberOfVideosInSubTabs);
    }

    public static final Parcelable.Creator<LVAVideo> CREATOR
            = new Parcelable.Creator<LVAVideo>() {
        @Override
        public LVAVideo createFromParcel(Parcel in)
        {
            return new LVAVideo(in);
        }

        @Override
        public LVAVideo[] newArray(int size)
        {
            return new LVAVideo[size];
        }
    };


    public Boolean getDisplaySectionHeader()
    {
        return displaySectionHeader;
    }
    public void setDisplaySectionHeader(Boolean displaySectionHeader)
    {
        this.displaySectionHeader = displaySectionHeader;
    }

    /**
     * Takes the segment after the last slash, so "videos/intro/Clip One.mp4" gives "Clip One.mp4".
     * A name with no slash comes back whole, and because split drops trailing empty strings,
     * "a/b/" gives "b".
     */
    public String getS3Filename()
    {
        // Strip S3's filename of library structure so that it can be used in 'local' storage
        String[] splitFilename = filename.split("\\/");
        return splitFilename[splitFilename.length-1];
    }

    public String getDisplayName()
    {
        return displayName;
    }
    public void setDisplayName(String val)
    {
        displayName = val;
    }

    public String getFilename()
    {
        return filename;
    }
    /**
     * The literal "No Preview Video" is a sentinel that is treated the same as an empty value.
     */
    public boolean hasPreviewVideo(){
        if (previewVideo.equals("No Preview Video") || previewVideo.equals("")){
            return false;
        }
        else{
            return true;
        }
    }
    public void setFilename(String val)
    {
        filename = val;
    }

    public String getPreviewVideo()
    {
        return previewVideo;
    }
    public void setPreviewVideo(String val)
    {
        previewVideo = val;
    }
    public String getVideoEntryTime()
    {
        return videoEntryTime;
    }
    public void setVideoEntryTime(String val)
    {
        videoEntryTime = val;
    }


    public String getProductId()
    {
        return productId;
    }
    public void setProductId(String val)
    {
        productId = val;
    }

    /**
     * Only when thumbnailID is 0, looks up a drawable named from the display name, lowercased with
     * whitespace runs and hyphens turned into underscores, so "Warm-Up Drill" becomes
     * thumbnail_warm_up_drill. If no such drawable exists (identifier 0), the stored id is
     * returned unchanged.
     */
    public int getThumbnail(Context context)
    {
        if (thumbnailID == 0 && context.getResources().getIdentifier("thumbnail_" + displayName.toLowerCase().replaceAll("\\s+","_").replaceAll("-","_"), "drawable", context.getPackageName()) != 0)
        {
            return context.getResources().getIdentifier("thumbnail_" + displayName.toLowerCase().replaceAll("\\s+","_").replaceAll("-","_"), "drawable", context.getPackageName());
        }
        return this.thumbnailID;
    }
    public void setThumbnail(int val)
    {
        thumbnailID = val;
    }
    public String getThumbnailName()
    {
        return this.thumbnailName;
    }
    public void setThumbnailName(String val)
    {
        this.thumbnailName = val;
    }

    public String getVideoType()
    {
        return this.videoType;
    }
    public void setVideoType(String val)
    {
        this.videoType = val;
    }

    /**
     * Besides setting the field, stores the size in the package-named private preferences under
     * the whitespace-free basename plus FILESIZE, so "Clip One.mp4" becomes the key
     * "ClipOne.mp4FILESIZE". apply writes asynchronously, and videos with the same basename share
     * this entry.
     */
    public void setFileSize(int val)
    {
        fileSize = val;
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(getS3Filename().replaceAll("\\s+","") + "FILESIZE", fileSize).apply();
    }
    /**
     * A cached value other than -1 takes precedence over the field, so a size stored by any
     * instance with the same basename applies here too.
     */
    public int getFileSize()
    {
        int savedFileSize = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getInt(getS3Filename().replaceAll("\\s+","") + "FILESIZE", -1);
        if (savedFileSize != -1){
            return savedFileSize;
        }
        return fileSize;
    }

    public void setParentProductId(String parentProductId)
    {
        this.parentProductId = parentProductId;
    }
    public String getParentProductId()
    {
        return this.parentProductId;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
    public String getDescription()
    {
        return this.description;
    }

    public Boolean getQueued()
    {
        return queued;
    }
    public void setQueued(Boolean queued)
    {
        this.queued = queued;
    }

    /**
     * Computed on every call from purchase state kept by LVATabUtilities rather than stored on the
     * video.
     */
    public Boolean getPurchased()
    {
        return LVATabUtilities.isIAPPurchased(productId);
    }

    public String getSubtitle()
    {
        return subtitle;
    }
    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public String getSectionHeader()
    {
        return sectionHeader;
    }
    public void setSectionHeader(String header)
    {
        this.sectionHeader = header;
    }

    public String getDefinition()
    {
        return definition;
    }
    public void setDefinition(String definition)
    {
        this.definition = definition;
    }

    public String getID()
    {
        return id;
    }
    public void setID(String id)
    {
        this.id = id;
    }

    public String getUnformattedDescription()
    {
        return unformattedDescription;
    }
    public void setUnformattedDescription(String unformatted)
    {
        this.unformattedDescription = unformatted;
    }

    public String getAdaptiveFilename()
    {
        return adaptiveFilename;
    }
    public void setAdaptiveFilename(String adaptiveFilename)
    {
        this.adaptiveFilename = adaptiveFilename;
    }

    public String getHDFilename()
    {
        return hdFilename;
    }
    public void setHDFilename(String hdFilename)
    {
        this.hdFilename = hdFilename;
    }

    public String getSDFilename()
    {
        return sdFilename;
    }
    public void setSDFilename(String sdFilename)
    {
        this.sdFilename = sdFilename;
    }

    public String getMobileFilename()
    {
        return mobileFilename;
    }
    public void setMobileFilename(String mobileFilename)
    {
        this.mobileFilename = mobileFilename;
    }

    public String getThumbnailSmall()
    {
        return thumbnailSmall;
    }
    public void setThumbnailSmall(String thumbnailSmall)
    {
        this.thumbnailSmall = thumbnailSmall;
    }

    public String getThumbnailMedium()
    {
        return thumbnailMedium;
    }
    public void setThumbnailMedium(String thumbnailMedium)
    {
        this.thumbnailMedium = thumbnailMedium;
    }

    /**
     * A non-empty runningTimeText overrides the computed value. Otherwise runningTime is split
     * into parts: 3725 gives hours 1, remainder 125, mins 2 and secs 5, so "01:02:05". Under an
     * hour the hours part is dropped, so 125 gives "02:05".
     */
    public String getRunningTimeText() {
        if (!runningTimeText.equals(""))
        {
            return runningTimeText;
        }
        else
        {
            int sec = runningTime;
            int hours = sec / 3600,
                    remainder = sec - hours * 3600,
                    mins = remainder / 60,
                    secs = remainder - mins * 60;
            if (hours == 0)
            {
                return (String.format("%02d", mins) + ":" + String.format("%02d", secs));
            }
            return (String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
        }
    }
    /**
     * An empty value or "blank" yields an empty string. Otherwise videoEntryTime is parsed as a
     * count of seconds and formatted like getRunningTimeText, so "90" gives "01:30".
     */
    public String getVideoEntryTimeText() {
        if (TextUtils.isEmpty(videoEntryTime) || videoEntryTime.equals("blank")){
            return "";
        }
        else
        {
            int sec = (int)Long.parseLong(videoEntryTime);
            int hours = sec / 3600,
                    remainder = sec - hours * 3600,
                    mins = remainder / 60,
                    secs = remainder - mins * 60;
            if (hours == 0)
            {
                return (String.format("%02d", mins) + ":" + String.format("%02d", secs));
            }
            return (String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
        }
    }
    public void setRunningTimeText(String runningTimeText)
    {
        this.runningTimeText = runningTimeText;
    }

    public void setRunningTime(int runningTime){
        this.runningTime = runningTime;
    }
    public int getRunningTime(){
        return runningTime;
    }

    public String getThumbnailLarge()
    {
        return thumbnailLarge;
    }
    public void setThumbnailLarge(String thumbnailLarge)
    {
        this.thumbnailLarge = thumbnailLarge;
    }

    public String getThumbnailBlurred()
    {
        return thumbnailBlurred;
    }

    public void setThumbnailBlurred(String value) { thumbnailBlurred = value; }

    public Boolean getSubViewOnlyAccessibleAfterPurchase()
    {
        return subViewOnlyAccessibleAfterPurchase;
    }

    public void setSubViewOnlyAccessibleAfterPurchase(Boolean onlyAccesibleAfterPurchase)
    {
        this.subViewOnlyAccessibleAfterPurchase = onlyAccesibleAfterPurchase;
    }

    public Boolean getCommentingEnabled()
    {
        return commentingEnabled;
    }

    public void setCommentingEnabled(Boolean bool)
    {
        this.commentingEnabled = bool;
    }

    /**
     * A non-empty thumbnailName counts as local; the name is not checked against the resources
     * here.
     */
    public Boolean thumbnailIsLocal()
    {
        String nameToCheckIfLocalThumbnail = getThumbnailName();
        if (!nameToCheckIfLocalThumbnail.equals(""))
        {
            return true;
        }
        return false;
    }

    /**
     * Overload that uses the static LVATabUtilities.context.
     */
    public int isDownloaded() {
        return isDownloaded(LVATabUtilities.context);
    }

    // Returns 1 for embedded, 2 when fully downloaded, 3 when missing, 4 when incomplete
    public int isDownloaded(Context c) {
        // Embedded videos have no local file, so they report 1 before any size or file check.
        if ("embedded".equals(videoType)) {
            return 1;
        } else if (getFileSize() < 0){
            return 3;
        }
        else {
            try {
                // The local name is the basename with all whitespace removed, the same path
                // deleteVideo uses. File.length returns 0 for a file that does not exist, which
                // also reports 3.
                File file = new File(c.getFilesDir() + "/" + getS3Filename().replaceAll("\\s+", ""));

                double fileLength = file.length();
                if (fileLength == 0){
                    return 3;
                }
                // With an expected size of 1,000,000 bytes the threshold is 999,900, so a
                // 999,899-byte file reports 4. Anything at or above the threshold reports 2,
                // including files larger than expected.
                int databaseFileSize = getFileSize();

                // Treat the file as incomplete if it is smaller than 99.99% of the expected size
                if (fileLength < (databaseFileSize * .9999)) {
                    return 4;
                } else {
                    return 2;
                }
            } catch (NullPointerException e){
                // -1 comes only from this catch and lies outside the 1-4 codes listed above.
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Removes the file at the path isDownloaded checks. The cached FILESIZE entry is kept, so
     * getFileSize still returns that size afterwards.
     */
    public void deleteVideo(Context c){
        File file = new File(c.getFilesDir() + "/" + getS3Filename().replaceAll("\\s+", ""));
        file.delete();
    }


    /**
     * Writes a subset of the fields to the default SharedPreferences, each under category plus a
     * suffix. readVideosArrayFromSharedPreferences reads category plus an index, so entry i is
     * found only if it was stored with category + i. videoType goes under the "Embedded" suffix,
     * and subtitle, id, running time and the other fields are not saved.
     */
    public void writeToSharedPreferences(Context c, String category)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString(category + "DisplayName", displayName);
        editor.putString(category + "Filename", filename);
        editor.putInt(category + "Thumbnail", thumbnailID);
        editor.putString(category + "ThumbnailName", thumbnailName);
        editor.putInt(category + "FileSize", fileSize);
        editor.putString(category + "ProductId", productId);
        editor.putString(category + "PreviewVideo", previewVideo);
        editor.putString(category + "VideoEntryTime", videoEntryTime);
        editor.putString(category + "Description", description);
        editor.putString(category + "Embedded", videoType);
        editor.putString(category + "ParentProductId", parentProductId);
        editor.apply();
    }

    /**
     * Counts entries by probing category0DisplayName, category1DisplayName and so on until one is
     * absent or holds "empty". The entries must therefore be contiguous from 0, because a gap
     * hides every later entry, and a category with no entries yields a zero-length array. Missing
     * fields get "no...Found" placeholders.
     */
    public static LVAVideo[] readVideosArrayFromSharedPreferences(Context c, String category)
    {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        int index = 0;
        while (!"empty".equals(sp.getString(category + index + "DisplayName", "empty")))
        {
            index += 1;
        }
        try
        {
            LVAVideo[] videos = new LVAVideo[index];
            for (int i = 0; i < index; ++i) {
                videos[i] = new LVAVideo();
                videos[i].setDisplayName(sp.getString(category+i+"DisplayName", "noDisplayNameFound"));
                videos[i].setFilename(sp.getString(category + i + "Filename", "noFilenameFound"));
                videos[i].setThumbnail(sp.getInt(category + i + "Thumbnail", -1));
                videos[i].setThumbnailName(sp.getString(category + i + "ThumbnailName", "noThumbnailNameFound"));
                // setFileSize also writes the FILESIZE cache, so reading an array overwrites the
                // cached size for each basename with the stored value, or with -1 if none was
                // stored.
                videos[i].setFileSize(sp.getInt(category + i + "FileSize", -1));
                videos[i].setVideoType(sp.getString(category + i + "Embedded", "noVideoTypeFound"));
                videos[i].setProductId(sp.getString(category + i + "ProductId", "noProductIdFound"));
                videos[i].setPreviewVideo(sp.getString(category + i + "PreviewVideo", "noPreviewVideoFound"));
                videos[i].setVideoEntryTime(sp.getString(category + i + "VideoEntryTime", "noVideoEntryTimeFound"));
                videos[i].setDescription(sp.getString(category + i + "Description", "noDescriptionFound"));
                videos[i].setParentProductId(sp.getString(category + i + "ParentProductId", "noParentProductIdFound"));
            }
            return videos;
        }
        catch (Exception e)
        {
            // Any exception while rebuilding, including one from setFileSize's use of
            // LVATabUtilities.context, returns null instead of a partial array.
            return null;
        }
    }

    public String getNumberOfVideosInSubTabs()
    {
        return numberOfVideosInSubTabs;
    }
    public void setNumberOfVideosInSubTabs(String val)
    {
        numberOfVideosInSubTabs = val;
    }

    public String getNumberOfPDFsInSubTabs()
    {
        return numberOfPDFsInSubTabs;
    }
    public void setNumberOfPDFsInSubTabs(String val) { numberOfPDFsInSubTabs = val; }

    public String getNumberOfMP3sInSubTabs()
    {
        return numberOfMP3sInSubTabs;
    }
    public void setNumberOfMP3sInSubTabs(String val) { numberOfMP3sInSubTabs = val; }

    public String getType()
    {
        return type;
    }
    public void setType(String val) { type = val; }

}
