/*
 * Builds and drives a detail screen for one cached video, looked up by the "videoId" argument in
 * LVATabUtilities.vidAppVideos. setUpDetailScreen inflates the subclass layout and styles the
 * header, running-time label and preview overlay. It then fills listTabTitle through the chapter,
 * resource, up-next, comment and details setup steps, and setUpdateTabLayout sorts that list into
 * tabs. Each selected tab swaps the shared RecyclerView's adapter or shows the about view. Which
 * play-button listener gets wired depends on purchase state, playability, download state and data
 * source. Lifecycle callbacks forward to ItemDetailsViewHandler and toggle the soft-input mode,
 * orientation and mini audio controller.
 */
package com.brideno.core.details_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.MiniAudioController;
import com.brideno.audio.Mp3Downloader;
import com.brideno.audio.RefactorResourceAdapter;
import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.handler.itemDetailView.ItemDetailsViewHandler;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Config;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.JPGViewerActivity;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.masterproject.PngViewerActivity;
import com.brideno.refactor.customView.BottomSheetShowTSubtitleFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.IconGroupHandler;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.watchlistAndFavorites.WatchlistAndFavoritesHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Abstract detail fragment: subclasses supply the layout id and decide how a video starts
 * (setupForVideo) and how playback seeks to a chapter (playTo). It also serves as the
 * delete-download callback, subtitle-sheet listener, comment callback and click listener for the
 * close button, title, subtitle button and preview overlay.
 */
public abstract class VideoDetailScreen2 extends BaseVideoDetailScreenFragment
        implements DownloadProgressBar.DeleteVideo, BottomSheetShowTSubtitleFragment.BottomSheetShowSubtitleListener,
        CommentCallbackHandler, View.OnClickListener {

    /**
     * True until the first onResume; while true, setupUpNext waits 600 ms rather than 100 ms
     * before handing the list to the adapter.
     */
    private boolean isFirst = true;
    /**
     * Set through setFullScreen; when false, setupAfterEndedAnimation never changes the activity's
     * requested orientation.
     */
    private boolean isFullScreen = true;

    protected ViewGroup fullScreenPreview;
    protected ImageView thumbnail, ivClose, playButton;
    protected DownloadProgressBar ivDownload;
    protected CustomeFrameLayout layoutCollectionDetails;
    protected LinearLayout mainLayout;
    protected TextView labelRunningTime;

    /**
     * Tab strip whose tab positions line up one to one with listTabTitle after setUpdateTabLayout
     * has sorted and added them.
     */
    private LVATabLayout tabLayout;
    /**
     * Chapters of the current video; re-read from the video when a data-source media fetch
     * succeeds.
     */
    private List<Chapter> chapters;
    private ChaptersArrayAdapter2 chapterAdapter;
    private UpNextAdapter2 upNextAdapter;
    protected RefactorResourceAdapter resourceAdapter;
    private CommentHandler commentHandler;
    private BaseCommentsAdapter commentsAdapter;
    /**
     * Null means "not built yet": setUpDetailScreen only derives it from the tab when null, and
     * playUpNext sets it to a trimmed sublist or back to null before resetFragment.
     */
    protected List<Video> upNextVideosArray = null;
    private RecyclerView recyclerView;
    /**
     * Kinds of tab to show, filled by the setup steps and sorted by priority; index i here is the
     * kind of tab position i, which onTabSelected and updateAboutAndChaptersButton rely on.
     */
    private List<LVATabLayoutDetailVideoState> listTabTitle;
    private int descriptionFontHEX;
    private ItemDetailsViewHandler itemDetailsViewHandler;
    /**
     * Read from appProperties "ItemDetailsView", defaulting to "PlainText", and passed to
     * ItemDetailsViewHandler.setupItemDetail.
     */
    private String itemDetailsView;
    protected LinearLayout group_icon_menu;
    protected IconGroupHandler iconGroupHandler;
    private int positionPDF = -1;
    private BottomSheetShowTSubtitleFragment bottomSheetShowTSubtitleFragment;
    /**
     * Subtitle file URLs for the bottom sheet; setupSubtitle stops after the first match, so it
     * holds zero or one entry.
     */
    private List<String> urlFiles = new ArrayList<>();

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the superclass supplies no animation but a resource id was given, it is loaded here
        // so an enter transition still has an end event to hook.
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        }
        if (animation != null && enter) {
            // Only enter animations get the listener, so the portrait request below happens once
            // the screen has finished sliding in, not while it leaves.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // getActivity() != null is passed as isFragment, so no orientation request is
                    // made once the fragment is detached.
                    setupAfterEndedAnimation(getActivity() != null, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return animation;
    }

    /**
     * Requests the given orientation only when full-screen mode is on, the caller's flag is true
     * and an activity is still attached; otherwise it does nothing.
     */
    protected void setupAfterEndedAnimation(boolean isFragment, int mode) {
        if (isFullScreen && isFragment && getActivity() != null) {
            getActivity().setRequestedOrientation(mode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy the flag is whether a video id argument exists, so a screen built without one
        // leaves orientation alone.
        setupAfterEndedAnimation(!TextUtils.isEmpty(getVideoId()), ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    protected String getVideoId() {
        // Returns "" when there are no arguments; Bundle.getString gives null if the arguments
        // lack the key.
        return getArguments() != null ? getArguments().getString("videoId") : "";
    }

    @Override
    public void onPause() {
        super.onPause();
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onPause();
        }
        // Clears only the ADJUST_RESIZE bit and keeps the other soft-input flags; onResume sets
        // the mode back to ADJUST_RESIZE.
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(getActivity().getWindow().getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Final so every subclass goes through setUpDetailScreen; the layout differs only by
     * getLayoutId.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("BRIDENO", "VideoDetailScreen2 onCreateView");
        return setUpDetailScreen(inflater, container, savedInstanceState);
    }


    /**
     * Shows the subtitle button only when a file of the video has a URL for which
     * Utilities.getMimeTypes returns non-empty text; the first such URL is stored and the sheet is
     * created and wired to it, otherwise the button is hidden.
     */
    private void setupSubtitle(Video video) {
        ImageView btnSubtitle = fullScreenPreview.findViewById(R.id.btn_subtitle);
        // Reset on every setup so a rebuilt screen never keeps the previous video's subtitle URL,
        // which onSelected measures against.
        urlFiles = new ArrayList<>();
        Map<String, File> files = video.getFiles();
        if (files != null && !files.isEmpty()) {
            for (File file : files.values()) {
                if (!TextUtils.isEmpty(Utilities.getMimeTypes(file.getUrl()))) {
                    urlFiles.add(file.getUrl());
                    break;
                }
            }
            if (urlFiles.size() > 0) {
                btnSubtitle.setVisibility(View.VISIBLE);
                bottomSheetShowTSubtitleFragment = new BottomSheetShowTSubtitleFragment();
                bottomSheetShowTSubtitleFragment.setItem(urlFiles);
                bottomSheetShowTSubtitleFragment.setListener(this);
                btnSubtitle.setOnClickListener(this);
            } else {
                btnSubtitle.setVisibility(View.GONE);
            }
        } else {
            btnSubtitle.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the inflated layout in every case; when the id is not in vidAppVideos, the bare
     * layout comes back with no views bound and no listeners set.
     */
    public ViewGroup setUpDetailScreen(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        fullScreenPreview = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        if (video == null) {
            return fullScreenPreview;
        }
        String previewVideoId = getVideoId();

        Tab tab = LVATabUtilities.vidAppTabs.get(video.getTabId());
        // Up next is the run of tab items after the current one: for items A, B, C, D with B
        // current, canAccept turns true at B and C, D are added. Items whose id equals the current
        // id or that carry no video are skipped.
        if (tab != null && upNextVideosArray == null) {
            upNextVideosArray = new ArrayList<>();
            List<TabItem> tabItems = tab.getItemList();
            if (tabItems != null && tabItems.size() > 0) {
                boolean canAccept = false;
                for (TabItem tabItem : tabItems) {
                    if (canAccept && !previewVideoId.equals(tabItem.getChildId())) {
                        Video vi = tabItem.getVideo();
                        if (vi != null) {
                            upNextVideosArray.add(vi);
                        }
                    }
                    if (previewVideoId.equals(tabItem.getChildId())) {
                        canAccept = true;
                    }
                }
            }
        }
        // Guarantees a non-null list when the video's tab is missing, so later size checks need no
        // extra null case.
        if (upNextVideosArray == null) {
            upNextVideosArray = new ArrayList<>();
        }
        chapters = video.getChapterList();
        int descriptionColor = GetPropertiesApp.getBackgroundDescription();
        descriptionFontHEX = GetPropertiesApp.getTextNormal();
        // Only the height is used later, to size chapter rows in ChaptersArrayAdapter2.
        int[] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        itemDetailsView = LVATabUtilities.appProperties.get("ItemDetailsView");
        if (itemDetailsView == null)
            itemDetailsView = "PlainText";
        layoutCollectionDetails = fullScreenPreview.findViewById(R.id.layout_collection_details);
        mainLayout = fullScreenPreview.findViewById(R.id.mainLinearLayout);
        iconGroupHandler = createIconGroupHandler(inflater, container);
        //group icon
        group_icon_menu = fullScreenPreview.findViewById(R.id.ln_group_icon);
        //labelTimeRunning
        labelRunningTime = fullScreenPreview.findViewById(R.id.labelRunningTime);
        FontHandler.setupFontForRest(labelRunningTime);
        // Rounded badge behind the running time, colored from app properties with a 2 dp corner
        // radius.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
        shape.setCornerRadius(LVATabUtilities.dpToPx(2.0f));
        labelRunningTime.setTextSize(12.0f);
        labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
        labelRunningTime.setBackground(shape);
        // The time badge shows only for timed media: hidden when the text is "00:00" or empty,
        // when the filename ends in .pdf or .mp3 in any case, or when the type is "post".
        if (!(video.getVideoEntryTimeText().equals("00:00")) &&
                !(video.getVideoEntryTimeText().equals("")) &&
                !(video.getOriginalFilename().toLowerCase().endsWith(".pdf")) &&
                !(video.getOriginalFilename().toLowerCase().endsWith(".mp3")) &&
                !(video.getType().equals("post"))) {
            labelRunningTime.setText(video.getVideoEntryTimeText());
            labelRunningTime.setVisibility(View.VISIBLE);
        } else {
            labelRunningTime.setVisibility(View.GONE);
        }
        thumbnail = fullScreenPreview.findViewById(R.id.thumbnail);
        RelativeLayout previewRL = fullScreenPreview.findViewById(R.id.previewRL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(GetPropertiesApp.getHighlightHEX());
        drawable.setCornerRadius(9.0f);
        previewRL.setBackground(drawable);
        TextView previewText = fullScreenPreview.findViewById(R.id.previewText);
        // The bundled "preview" string is passed through getLocalizedString before display.
        previewText.setText(LVATabUtilities.getLocalizedString(previewText.getResources().getString(R.string.preview)));
        handleCloseButton();
        handleDownloadButton(video);
        Glide.with(LVATabUtilities.context)
                .load(video.getThumbnailURI("medium"))
                .centerCrop()
                .into(thumbnail);

        mainLayout.setBackgroundColor(descriptionColor);
        fullScreenPreview.findViewById(R.id.collapsing_toolbar_layout).setBackgroundColor(descriptionColor);

        // Set up title
        TextView title = fullScreenPreview.findViewById(R.id.fullScreenPreviewVideoTitle);
        title.setTextColor(descriptionFontHEX);
        title.setText(video.getTitle().trim());

        title.setOnClickListener(this);
        FontHandler.setupFont(title, 4);
        playButton = fullScreenPreview.findViewById(R.id.play_button2);
        playButton.setColorFilter(GetPropertiesApp.getCustomPlayButtonColor());
        // Documents, audio and posts keep the screen's own play button with a transparent
        // background; here the .pdf test lowercases the filename while the .mp3 tests use it as
        // is. Anything else is handed to the subclass through setupForVideo.
        if (video.getOriginalFilename().toLowerCase().endsWith(".pdf") ||
                video.getOriginalFilename().endsWith(".mp3") ||
                video.getType().equals("post")) {
            if (!video.getOriginalFilename().endsWith(".mp3")) {
                playButton.setImageResource(R.drawable.ic_book_outlines);
                playButton.setBackgroundColor(Color.TRANSPARENT);
            } else {
                //for audio, display play button on top
                playButton.setImageResource(R.drawable.ic_volume);
                playButton.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            setupForVideo(video);
        }
        tabLayout = fullScreenPreview.findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());
        recyclerView = fullScreenPreview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The same dp spacing from LVAConstants is applied on all four sides of each vertical list
        // item.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LinearLayout.VERTICAL));

        // Built fresh before the setup steps below; each step appends its tab kind and
        // setUpdateTabLayout sorts them afterwards, so call order here does not fix tab order.
        listTabTitle = new ArrayList<>();
        setupSubtitle(video);
        setupResourcesAdapter(video);
        setUpdateChapters(screenHeight, video);
        // For this data source the media is fetched again; on success, if chapters now exist, the
        // chapter tab is added and all tabs are rebuilt from listTabTitle. A failure leaves the
        // screen as first built.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            IntegrationPivotshare.getMedia(getVideoId(),
                    new IntegrationPivotshare.ListenerResponse() {
                        @Override
                        public void success(String result) {
                            chapters = video.getChapterList();
                            if (chapters != null && chapters.size() > 0) {
                                setUpdateChapters(screenHeight, video);
                                tabLayout.removeAllTabs();
                                setUpdateTabLayout(tabLayout);
                            }
                        }

                        @Override
                        public void fail(String message) {

                        }
                    });
        }
        setupUpNext(video);
        setupCommentData(video);
        setupItemDetailsView(video);
        setUpdateTabLayout(tabLayout);
        Log.d("VIDAPP", "VideoDetailScreen - Preview video is available.");
        // Counts as downloaded when the video's status is 2 or the PDF-style file path from
        // isFileExists exists on disk.
        boolean isDownloaded = video.isDownloaded() == 2 || isFileExists(getVideoId(), video);
        if (isDownloaded) {
            ivDownload.updateCompleted();
        }
        // Ask for preview or new purchase if video is not paid.
        View.OnClickListener playButtonClickListener = null;
        // Free or owned and playable: product id "0" or "Free" counts as free. The preview overlay
        // is hidden and the button plays directly, with PDFs opened in the viewer.
        if ((video.isPurchased() || video.getProductId().equals("0") || video.getProductId().equals("Free"))
                && isPlayable(video)) {
            previewRL.setVisibility(View.GONE);
            Log.e("BRIDENO", "isDownloaded - " + video.isDownloaded());
            Log.e("BRIDENO", "VIDEO_DOWNLOADED - 2");
            // A downloaded item never takes the YouTube branch of the listener below; it goes to
            // the PDF viewer or playVideo from entry time "0".
            if (isDownloaded) {
                playButtonClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("BRIDENO", "playButton Main Video Clicked!");
                        if (video.getOriginalFilename().toLowerCase().endsWith(".pdf")) {
                            PDFViewerActivity.openPDFViewerWithIntentAutoDownload(LVATabUtilities.mainActivity,
                                    video.getVideoId(),
                                    Config.getUrlPDF(video.getOriginalFilename()));
                        } else {
                            playVideo(video, "0");
                        }
                    }
                };
            } else {
                //Các trường hợp khác
                playButtonClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("BRIDENO", "playButton Main Video Clicked!");
                        if (video.getOriginalFilename().toLowerCase().endsWith(".pdf")) {
                            PDFViewerActivity.openPDFViewerWithIntentAutoDownload(LVATabUtilities.mainActivity,
                                    video.getVideoId(),
                                    Config.getUrlPDF(video.getOriginalFilename()));
                        } else if (video.getDataSource().equals("YouTube")) {
                            YouTubeFragment fragment = new YouTubeFragment();
                            fragment.setVideoId(video.getSourceId());
                            FullScreenNavigator.open(fragment, "YouTubeFragment");
                        } else {
                            playVideo(video, "0");
                        }

                    }
                };
            }

        } else if (video.hasPreviewVideo() || !video.getPivotsharePreviewVideoUrl().isEmpty()) {
            if (group_icon_menu != null)
                group_icon_menu.setVisibility(View.GONE);
            previewRL.setVisibility(View.VISIBLE);
            previewRL.setOnClickListener(this);
            playButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
                }
            };
        } else {
            if (group_icon_menu != null)
                group_icon_menu.setVisibility(View.VISIBLE);
            if (!isPlayable(video)) {
                previewRL.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                ivDownload.setVisibility(View.GONE);
                playButtonClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Do nothing
                    }
                };
            } else {
                playButtonClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        purchaseButtonClicked(video);
                    }
                };
                ivDownload.getBtnDownload().setOnClickListener(playButtonClickListener);
            }
        }
        // Applied last, so for this data source a signed-out user on a purchased video is always
        // sent to sign-up, replacing whichever listener was chosen above.
        if (LVATabUtilities.getDataSource().equals("Pivotshare") &&
                !Utilities.userIsSignedIn() && video.isPurchased()) {
            playButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utilities.forceUseSignUpBeforeWatchVideo();
                }
            };
        }
        playButton.setOnClickListener(playButtonClickListener);

        // Listener removes itself on the first layout pass and does nothing else.
        fullScreenPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fullScreenPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        handleIconGroup(video);
        // Runs after the icon group is bound so the thumbnail's icon widths can account for the
        // download button.
        iconGroupHandler.setupWidthIconGroupThumbnail(getResources(), ivDownload);
        return fullScreenPreview;
    }

    /**
     * Only type "post" and filenames ending in .png (any case) count as unplayable; everything
     * else, documents included, is playable.
     */
    protected boolean isPlayable(Video video) {
        // Not playable: post, image file (png...)
        boolean notPlayable = video.getType().equals("post");
        notPlayable = notPlayable || video.getOriginalFilename().toLowerCase().endsWith(".png");
        return !notPlayable;
    }

    /**
     * Adds the up-next tab at once but fills the adapter after a delay; the list is re-checked
     * inside the runnable because playUpNext may have nulled it meanwhile.
     */
    private void setupUpNext(Video video) {
        if (upNextVideosArray != null && upNextVideosArray.size() > 0) {
            this.upNextAdapter = new UpNextAdapter2(LVATabUtilities.mainActivity.getLayoutInflater(),
                    descriptionFontHEX,
                    new UpNextAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(Video upNextVideo, int id) {
                            // Items are addressed by index into upNextVideosArray, which the
                            // adapter was given, so index id here is the same video.
                            playUpNext(id, false);
                        }
                    });
            listTabTitle.add(LVATabLayoutDetailVideoState.UP_NEXT);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (upNextVideosArray != null && upNextVideosArray.size() > 0) {
                        upNextAdapter.setDataSource(upNextVideosArray);
                    }
                }
            }, isFirst ? 600L : 100L);

        }
    }

    /**
     * Plays the item at index id and keeps only the items after it. With [A, B, C], id 0 plays A
     * and leaves [B, C]; id 2 plays C and sets the list to null. Out-of-range ids and a null list
     * return early.
     */
    protected void playUpNext(int id, boolean isHomeVideo) {
        if (upNextVideosArray == null)
            return;
        if (id >= upNextVideosArray.size()) {
            return;
        }
        AppBarLayout appBarLayout = fullScreenPreview.findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            // Expands the header without animation so the next video's screen starts with the
            // player area visible.
            appBarLayout.setExpanded(true, false);
        }
        String thisVideoId = upNextVideosArray.get(id).getVideoId();
        updateVideoId(thisVideoId);
        if (upNextVideosArray.size() - 1 > id) {
            upNextVideosArray = upNextVideosArray.subList(id + 1, upNextVideosArray.size());
        } else {
            upNextVideosArray = null;
        }
        // resetFragment refreshes the fragment; setUpDetailScreen derives up next from the tab
        // again only when the list is null.
        resetFragment(isHomeVideo);
    }

    /**
     * A CommentHandler exists whenever the video has comments, but the comment tab and adapter are
     * created here only when comments can be written; -1 is passed as the comment count before any
     * data arrives.
     */
    private void setupCommentData(final Video video) {
        if (video != null && video.hasComments()) {
            Log.d("VIDAPP", "setUpDetailScreen: " + video.getVideoId());
            commentHandler = new CommentHandler(fullScreenPreview, video, tabLayout, this);
            if (video.canWriteComments()) {
                listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(-1));
                commentsAdapter = new CommentAdapter(null, video);
                commentsAdapter.setListener(commentHandler);
            }
        }
    }

    /**
     * Called once comments arrive with no adapter yet: builds the adapter from the fetched list,
     * adds the comment tab with the total count if it is not already listed, then rebuilds every
     * tab.
     */
    private void setupComments(CommentsRepository commentsRepository, LVATabLayout tabLayout, Video video) {
        Log.d("BRIDENO", "setupComments: ");
        commentsAdapter = new CommentAdapter(commentsRepository.getComments(), video);
        if (!listTabTitle.contains(LVATabLayoutDetailVideoState.COMMENT)) {
            listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(commentsRepository.getTotalComments()));
        }
        tabLayout.removeAllTabs();
        setUpdateTabLayout(tabLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null) {
            List<Resource> resources = video.getResourcesWithoutZipType();
            if (resources != null) {
                for (Resource r : resources) {
                    if (AudioPlayerImpl.getInstance().isPlaying(r.getResourceId())) {
                        break;
                    }
                }
            }
        }
    }

    private void handleCloseButton() {
        ivClose = (ImageView) fullScreenPreview.findViewById(R.id.ivClose);
        ivClose.setColorFilter(Color.WHITE);
        ivClose.setOnClickListener(this);
    }

    /**
     * Overridable factory; it runs before the running-time label and other header views are bound.
     */
    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup container) {
        return new IconGroupHandler(inflater, container, fullScreenPreview);
    }

    private void handleIconGroup(Video video) {
        handleWatchlistAndFavouriteButton(video);
        handleScheduleButton(video);
    }

    /**
     * Points the download button at the MP3 URL when the filename contains "mp3" anywhere, else at
     * the download URL, then marks it pending until onResume or setup finds the file.
     */
    private void handleDownloadButton(Video video) {
        ivDownload = (DownloadProgressBar) fullScreenPreview.findViewById(R.id.ivDownload);
        ivDownload.setDeleteVideo(this);
        if (!TextUtils.isEmpty(video.getOriginalFilename()) && video.getOriginalFilename().contains("mp3"))
            ivDownload.setSourceData(video.getVideoId(), video.getTitle(),
                    Config.getUrlMp3(video.getOriginalFilename()));
        else
            ivDownload.setSourceData(video.getVideoId(), video.getTitle(),
                    video.getDownloadFileUrl());
        ivDownload.updatePending();
        // Three separate checks can each hide the button: this data source, the feature flag being
        // off, or a YouTube source.
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            ivDownload.setVisibility(View.GONE);
        }
        if (ConditionUsingFeature.isShowDownloadIconInSideDetailVideoScreen() == false)
            ivDownload.setVisibility(View.GONE);
        if (video.getDataSource().equals("YouTube"))
            ivDownload.setVisibility(View.GONE);
    }

    /**
     * Schedule and completed controls are handed to ScheduleAndTrackHandler keyed by video id.
     */
    private void handleScheduleButton(Video video) {
        ViewGroup scheduleGroup = fullScreenPreview.findViewById(R.id.contentSchedule);
        ViewGroup completedGroup = fullScreenPreview.findViewById(R.id.content_completed);
        ScheduleAndTrackHandler.getInstance(video.getVideoId(), scheduleGroup, completedGroup);
    }

    private void handleWatchlistAndFavouriteButton(Video myVideo) {
        ViewGroup watchlist = fullScreenPreview.findViewById(R.id.content_watchlist);
        ViewGroup favourite = fullScreenPreview.findViewById(R.id.content_favourite);
        WatchlistAndFavoritesHandler.getInstance(myVideo, watchlist, favourite);
    }

    /**
     * The resources tab appears only when the video has non-zip resources. Each click handler
     * below looks up position in a fresh getResourcesWithoutZipType() call, so it relies on that
     * list having the same order as the one given to the adapter.
     */
    public void setupResourcesAdapter(final Video video) {
        List<Resource> resources = video.getResourcesWithoutZipType();
        if (resources != null && resources.size() > 0) {
            listTabTitle.add(LVATabLayoutDetailVideoState.RESOURCE);

            BaseResourceAdapter.OnItemClickListener onItemClickListener = new BaseResourceAdapter.OnItemClickListener() {
                @Override
                public void onPurchaseVideo() {
                    purchaseButtonClicked(video);
                }

                @Override
                public void onClickPDFListener(int position) {
                    // A known resource id opens the stored file when isFileExists finds it;
                    // otherwise downloadPDF opens the viewer in auto-download mode.
                    String id = video.getResourcesWithoutZipType().get(position).getResourceId();
                    if (id != null) {
                        if (isFileExists(id, video)) {
                            PDFViewerActivity.openPDRViewerWithIntentExistFile(getActivity(), getFilesDir(id, video).getPath());
                        } else
                            downloadPDF(position, video);
                    }
                }

                @Override
                public void onClickPNGListener(int position) {
                    // PNG and JPG viewers get the same three extras: the video id, the resource's
                    // full URL and the medium thumbnail.
                    Intent png = new Intent(LVATabUtilities.mainActivity, PngViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id_video", video.getVideoId());
                    bundle.putString("url_main_image", video.getResourcesWithoutZipType().get(position).getFullUrl());
                    bundle.putString("url_title_image", video.getThumbnailURI("medium"));
                    png.putExtras(bundle);
                    LVATabUtilities.mainActivity.startActivity(png);
                }

                @Override
                public void onClickEPubListener(int position) {
                    // EPUBs open through the auto-download viewer using the URL that getUrlPDF
                    // derives from the resource URL.
                    EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(),
                            video.getVideoId(),
                            LVATabUtilities.getUrlPDF(video.getResourcesWithoutZipType().get(position).getUrl()));
                }

                @Override
                public void onClickJPGListener(int position) {
                    Intent intent = new Intent(LVATabUtilities.mainActivity, JPGViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id_video", video.getVideoId());
                    bundle.putString("url_main_image", video.getResourcesWithoutZipType().get(position).getFullUrl());
                    Log.e("onClickJPGListener", "onClickJPGListener: " + video.getResourcesWithoutZipType().get(position).getFullUrl());
                    bundle.putString("url_title_image", video.getThumbnailURI("medium"));
                    intent.putExtras(bundle);
                    LVATabUtilities.mainActivity.startActivity(intent);
                }

                @Override
                public void onClickDOCListener(int position) {
                    // DOCX resources open full screen from the resource's full URL and this
                    // screen's video id.
                    FullScreenNavigator.open(
                            DocxViewer.newInstance(
                                    video.getResourcesWithoutZipType().get(position).getFullUrl()
                                    , getVideoId()));
                }
            };
            resourceAdapter = new RefactorResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(),
                    descriptionFontHEX, onItemClickListener, video);
            resourceAdapter.setDataSource(resources);

        }
    }

    /**
     * Adds a selection listener, then rebuilds the tabs from listTabTitle. It is also called after
     * removeAllTabs when chapters or comments arrive later.
     */
    private void setUpdateTabLayout(LVATabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // The range check keeps a stale position from indexing past the list. ABOUT shows
                // the handler's about view and hides the list; any other kind shows the list and
                // swaps in that kind's adapter.
                if (pos >= 0 && pos < listTabTitle.size()) {
                    if (listTabTitle.get(pos) == LVATabLayoutDetailVideoState.ABOUT) {
                        if (itemDetailsViewHandler != null) {
                            itemDetailsViewHandler.displayAboutTab(true);
                        }
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        if (itemDetailsViewHandler != null) {
                            itemDetailsViewHandler.displayAboutTab(false);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        updateAboutAndChaptersButton(tab.getPosition());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With no tabs, the tab bar is hidden and, except for this data source, header collapsing
        // is turned off; onUpdateComments turns it back on if comments later add a tab.
        if (listTabTitle.size() == 0) {
            tabLayout.setVisibility(View.GONE);
            //If it not a PS data source then disable the collapsing functionality
            if (!LVATabUtilities.getDataSource().equals("Pivotshare")) {
                turnOffCollapsingToolbarLayoutScrolling(fullScreenPreview);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // Ascending priority; Collections.sort is stable, so equal priorities keep insertion
            // order.
            Collections.sort(listTabTitle, new Comparator<LVATabLayoutDetailVideoState>() {
                @Override
                public int compare(LVATabLayoutDetailVideoState o1, LVATabLayoutDetailVideoState o2) {
                    return o1.getPriority() - o2.getPriority();
                }
            });
            for (int i = 0; i < listTabTitle.size(); i++) {
                if (listTabTitle.get(i) == LVATabLayoutDetailVideoState.COMMENT) {
                    // The comment tab's index is passed on so the tab layout can treat that
                    // position specially.
                    tabLayout.setPositionSpecialTab(i);
                }
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(listTabTitle.get(i).getText());
                tabLayout.addTab(tab);
                // Selecting position 0 makes the first tab's content the one shown.
                if (i == 0) {
                    tab.select();
                }
            }
        }
    }

    /**
     * Uses the description unless it is empty or the literal text "null", in which case the
     * subtitle is used. When the handler reports segment mode, ABOUT goes first in listTabTitle;
     * otherwise the web about container is hidden.
     */
    private void setupItemDetailsView(Video video) {
        String text;
        if (!TextUtils.isEmpty(video.getDescription()) && !video.getDescription().equals("null")) {
            text = video.getDescription();
        } else {
            text = video.getSubtitle();
        }
        itemDetailsViewHandler = ItemDetailsViewHandler.instance(fullScreenPreview, text);
        itemDetailsViewHandler.setupItemDetail(fullScreenPreview, video, itemDetailsView, listTabTitle);
        if (itemDetailsViewHandler.isSegmentItemDetail()) {
            listTabTitle.add(0, LVATabLayoutDetailVideoState.ABOUT);
        } else {
            View webViewContainer = fullScreenPreview.findViewById(R.id.web_about_tab);
            if (webViewContainer != null) {
                webViewContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Can run twice, at setup and after a media fetch, so the contains check keeps a single
     * chapter tab while the adapter is rebuilt from the current chapters.
     */
    private void setUpdateChapters(int screenHeight, final Video video) {
        if (chapters != null && chapters.size() > 0) {
            if (!listTabTitle.contains(LVATabLayoutDetailVideoState.CHAPTER)) {
                listTabTitle.add(0, LVATabLayoutDetailVideoState.CHAPTER);

            }
            chapterAdapter = new ChaptersArrayAdapter2(LVATabUtilities.mainActivity.getLayoutInflater(),
                    screenHeight, GetPropertiesApp.getHighlightHEX(), descriptionFontHEX, false,
                    new ChaptersArrayAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(Chapter chapter, int position) {
                            // Unpurchased videos go to the purchase flow; purchased ones seek to
                            // the chapter's entry time through the subclass's playTo.
                            if (!video.isPurchased()) {
                                purchaseButtonClicked(video);
                            } else {
                                Log.d("BRIDENO", "videoStatus - " + video.isDownloaded());
                                playTo(chapters.get(position).getVideoEntryTime(), video);
                            }
                        }
                    });
            chapterAdapter.setDataSource(chapters);
        }
    }

    /**
     * Subclass hook that starts or seeks playback at the given entry time.
     */
    protected abstract void playTo(String videoEntryTime, Video video);

    /**
     * Default playback goes through Utilities.playVideo; "0" is passed elsewhere to start from the
     * beginning.
     */
    protected void playVideo(Video video, String videoEntryTime) {
        Utilities.playVideo(video, videoEntryTime);
    }

    /**
     * Default refreshes this fragment through FullScreenNavigator; isHomeVideo is left for
     * overrides.
     */
    protected void resetFragment(boolean isHomeVideo) {
        FullScreenNavigator.refreshFragment(this);
    }

    /**
     * Subclass hook that sets up the header for real video (not PDF, MP3 or post).
     */
    protected abstract void setupForVideo(Video video);

    /**
     * Maps a tab position to its adapter; ABOUT has no case, so the list is only made visible. A
     * null adapter for the chosen kind throws, and the exception is caught and printed, leaving
     * the list as it was.
     */
    public void updateAboutAndChaptersButton(int tabPosition) {
        LVATabLayoutDetailVideoState type = listTabTitle.get(tabPosition);
        try {
            switch (type) {
                case CHAPTER:
                    recyclerView.setAdapter(chapterAdapter);
                    chapterAdapter.notifyDataSetChanged();
                    break;
                case RESOURCE:
                    recyclerView.setAdapter(resourceAdapter);
                    resourceAdapter.notifyDataSetChanged();
                    break;
                case COMMENT:
                    recyclerView.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                    break;
                case UP_NEXT:
                    recyclerView.setAdapter(upNextAdapter);
                    upNextAdapter.notifyDataSetChanged();
                    break;
            }
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The file check runs again on each resume so a download finished elsewhere shows as
        // complete.
        boolean existFile = isFileExists(getVideoId(), LVATabUtilities.vidAppVideos.get(getVideoId()));
        if (existFile) {
            ivDownload.updateCompleted();
        }
        // After the first resume, later up-next setups use the shorter delay.
        isFirst = false;
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onResume();
        }
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * When a purchase screen is already loaded, back is pressed instead of stacking another. For
     * this data source the purchase screen always opens. Otherwise an empty id, or the literal
     * two-quote id outside the "DataSource" value compared on that line, shows a no-products
     * dialog.
     */
    public void purchaseButtonClicked(final Video video) {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        Log.d("BRIDENO", "Product ID " + video.getProductId());
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        } else {
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
            } else if (TextUtils.isEmpty(video.getProductId()) || (video.getProductId().equals("\"\"") && !LVATabUtilities.appBasicInfo.get("DataSource").equals("Kajabi"))) {
                new AlertDialog.Builder((LVATabUtilities.mainActivity), R.style.FullScreenDialogStyle)
                        .setMessage("Sorry, there are no products for this video")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .show();
            } else {
                Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
            }
        }
    }


    /**
     * The URL is derived only when the resource URL ends in .pdf; otherwise it stays empty when
     * passed to the viewer.
     */
    public void downloadPDF(int position, Video myVideo) {
        String url = "";
        if (myVideo.getResourcesWithoutZipType().get(position).getUrl().endsWith(".pdf")) {
            url = LVATabUtilities.getUrlPDF(myVideo.getResourcesWithoutZipType().get(position).getUrl());
            Log.d("DEBUG", "PDF Download : " + url);
        }
        PDFViewerActivity.openPDFViewerWithIntentAutoDownload(getActivity(), getVideoId(), url);
    }

    /**
     * Called by the base class; read by setupAfterEndedAnimation.
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }


    @Override
    public void onDetach() {
        // While audio plays, the mini controller is hidden for the main activity as this screen
        // leaves.
        if (AudioPlayerImpl.getInstance().isPlaying() && LVATabUtilities.context != null) {
            MiniAudioController.getInstance().hideMiniMp3ControllerForMain(getActivity());
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Clears the running download task's callback so progress no longer reaches this
        // fragment's views once they are destroyed.
        VideoDownloadTask task = LVATabUtilities.videoDownloadTasks.get(getVideoId());
        if (task != null) {
            task.setDownloadCallback(null);
        }

        // Mp3Downloader and the audio player's feedback hook are reset, and the comment and
        // item-detail handlers are torn down before super.onDestroyView.
        Mp3Downloader.getInstance().resetLayout();
        AudioPlayerImpl.getInstance().setFeedBackAudio(null);
        if (commentHandler != null)
            commentHandler.onDestroyView();
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * Builds the path as getPathStorageDownloadedPdf(resourceId), a separator, then the last "/"
     * segment of getUrlPDF(originalFilename); e.g. a URL ending "docs/a.pdf" gives file name
     * "a.pdf". A null video yields false.
     */
    private boolean isFileExists(String resourceId, Video video) {
        if (video == null) {
            return false;
        }
        String filename = Config.getUrlPDF(video.getOriginalFilename());
        String[] name = filename.split("/");
        String fileId = name[name.length - 1];
        String path = Config.getPathStorageDownloadedPdf(resourceId) + java.io.File.separator + fileId;
        java.io.File file = new java.io.File(path);
        return file.exists();
    }

    /**
     * Same path rule as isFileExists but returns the File without checking it exists; null when
     * the video is null.
     */
    private java.io.File getFilesDir(String resourceId, Video video) {
        if (video == null) {
            return null;
        }
        String filename = Config.getUrlPDF(video.getOriginalFilename());
        String[] name = filename.split("/");
        String fileId = name[name.length - 1];
        String path = Config.getPathStorageDownloadedPdf(resourceId) + java.io.File.separator + fileId;
        java.io.File file = new java.io.File(path);
        return file;
    }

    @Override
    public boolean onBackPressed() {
        // When opened from the browse screen, a local "watchlist" broadcast is sent on every back
        // press before the handler decides.
        if (getArguments() != null &&
                getArguments().getBoolean("open_detail_video_from_browse_screen")) {
            LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent("watchlist"));
        }
        // Returns the handler's goBack result so it can consume back inside its own view; without
        // a handler back is not consumed.
        if (itemDetailsViewHandler != null) {
            return itemDetailsViewHandler.goBack();
        } else {
            return false;
        }
    }

    /**
     * Position equal to urlFiles.size() means the option after the last URL and turns subtitles
     * off; any other position turns them on. With one URL, 0 sets true and 1 sets false.
     */
    @Override
    public void onSelected(int position, boolean selected) {
        if (position != urlFiles.size()) {
            LVATabUtilities.isDisplaySubtitle = true;
        } else {
            LVATabUtilities.isDisplaySubtitle = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_subtitle:
                // The isAdded check stops a second tap from showing the same sheet instance while
                // it is already shown.
                if (!bottomSheetShowTSubtitleFragment.isAdded()) {
                    bottomSheetShowTSubtitleFragment.show(LVATabUtilities.mainActivity.getSupportFragmentManager()
                            , "Show Subtitle list");
                }
                break;
            case R.id.fullScreenPreviewVideoTitle:
                if (itemDetailsViewHandler != null)
                    itemDetailsViewHandler.updateStatusIvExpand();
                break;
            case R.id.ivClose:
                FullScreenNavigator.back();
                break;
            case R.id.previewRL:
                // For this data source the preview overlay plays the original video from "0";
                // otherwise PreviewVideoActivity opens with the preview video id and this screen's
                // tab id, and a null intent is skipped.
                Video videoOrigin = LVATabUtilities.vidAppVideos.get(getVideoId());
                if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                    playVideo(videoOrigin, "0");
                } else {
                    Log.e("VIDAPP", "Preview VideoId is " + videoOrigin.getPreviewVideo().getVideoId());
                    if (getActivity() != null) {
                        Intent intentPreview = PreviewVideoActivity.getIntent(getActivity(), "", videoOrigin.getPreviewVideoId(), getTabId());
                        if (intentPreview != null) {
                            getActivity().startActivity(intentPreview);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Receiver for the "com.brideno.core.UNLOCKVIDEOS" action; on a match the details screen is
     * refreshed.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                Utilities.refreshDetailsScreen();
            }
        }
    }

    /**
     * Created once on first registration and reused by later register and unregister calls.
     */
    private VideoDetailScreen2.UnlockOrLockVideos broadcastUnlockOrLockVideo;

    /**
     * Registers on the fragment's context when attached, else on the global app context; with
     * neither, nothing is registered.
     */
    @Override
    public void registerUnlockOrLockVideos() {
        if (broadcastUnlockOrLockVideo == null) {
            broadcastUnlockOrLockVideo = new VideoDetailScreen2.UnlockOrLockVideos();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        if (getContext() != null) {
            getContext().registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
        } else if (LVATabUtilities.context != null) {
            LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
        }
    }

    @Override
    public void unregisterUnlockOrLockVideos() {
        if (broadcastUnlockOrLockVideo != null) {
            if (getContext() != null) {
                getContext().unregisterReceiver(broadcastUnlockOrLockVideo);
            } else if (LVATabUtilities.context != null) {
                LVATabUtilities.context.unregisterReceiver(broadcastUnlockOrLockVideo);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current video id into the saved state along with whatever the handler saves.
        outState.putString("videoId", getVideoId());
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onViewStateRestored(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the mini controller when audio is playing and its source id either names a known
        // tab or equals this screen's video id.
        if (AudioPlayerImpl.getInstance().isPlaying() && LVATabUtilities.context != null) {
            Tab tabCurrentPlaying = LVATabUtilities.vidAppTabs.get(AudioPlayerImpl.getInstance().getAudio().sourceId);
            if (tabCurrentPlaying != null || AudioPlayerImpl.getInstance().getAudio().sourceId.equals(getVideoId())) {
                MiniAudioController.getInstance().hideMiniMp3ControllerForVideoDetail(LVATabUtilities.context);
            }
        }
    }

    /**
     * Lets the comment input push the list's bottom padding so the last comments are not covered.
     */
    @Override
    public void onUpdatePaddingBottomForListComment(int bottomPadding) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), bottomPadding);
    }

    /**
     * Comments arriving with an adapter only replace its data. Without an adapter, a non-empty
     * list first re-enables collapsing if there were no tabs (outside this data source), then
     * builds the comment tab through setupComments.
     */
    @Override
    public void onUpdateComments(@Nullable CommentsRepository commentsRepository, int position) {
        if (commentsRepository != null && commentsRepository.getComments() != null) {
            Log.d("VIDAPP", "onResponse: " + commentsRepository.getComments().toString());
            if (commentsAdapter != null) {
                commentsAdapter.updateData(commentsRepository.getComments());
            } else {
                if (commentsRepository.getComments().size() > 0) {
                    if (listTabTitle.size() == 0 &&
                            !LVATabUtilities.getDataSource().equals("Pivotshare")) {
                        // Case that list tab had no item, so we turn collapsing back on.
                        turnOnCollapsingToolbarLayoutScrolling(fullScreenPreview);
                    }
                    Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
                    setupComments(commentsRepository, tabLayout, video);

                }
            }
        }
    }

    /**
     * Always resets the bottom padding to 0; the normalPadding argument is not used.
     */
    @Override
    public void onRevertPaddingBottomForListComment(int normalPadding) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), 0);
    }

    /**
     * If the app bar has not been measured yet, the change waits for its first layout pass so the
     * layout params are applied after layout.
     */
    private void turnOffCollapsingToolbarLayoutScrolling(@Nullable final View view) {
        if (view == null) {
            return;
        }
        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (itemDetailsView != null) {
                        itemDetailsViewHandler.handleScroll(true);
                    }
                    turnOffCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOffCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    /**
     * Clearing the scroll flags and the app bar behavior pins the header fully expanded so it
     * never collapses.
     */
    private void turnOffCollapsingToolbarLayoutScrollingHandle(@Nullable final View view) {
        if (view == null) {
            return;
        }
        View toolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        // Remove the flags in order to keep the layout visible.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        params.setScrollFlags(0);
        toolbarLayout.setLayoutParams(params);
        // Remove the behavior of the appBarLayout in order to stop scrolling.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(null);
        appBarLayout.setLayoutParams(layoutParams);
    }

    /**
     * Mirror of the turn-off path: waits for a measured app bar, then restores scrolling.
     */
    private void turnOnCollapsingToolbarLayoutScrolling(View view) {
        if (view == null) {
            return;
        }
        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (itemDetailsView != null) {
                        itemDetailsViewHandler.handleScroll(false);
                    }
                    turnOnCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOnCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    /**
     * ENTER_ALWAYS with SCROLL lets the header scroll away and come back on any downward scroll; a
     * new AppBarLayout.Behavior is needed because the turn-off path set it to null.
     */
    private void turnOnCollapsingToolbarLayoutScrollingHandle(View view) {
        if (view == null) {
            return;
        }
        View toolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        // Add the flags in order to enable the scrolling for the layout.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        toolbarLayout.setLayoutParams(params);
        // Add the behavior to the appBarLayout in order to enable the scrolling.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.setLayoutParams(layoutParams);
    }

}
