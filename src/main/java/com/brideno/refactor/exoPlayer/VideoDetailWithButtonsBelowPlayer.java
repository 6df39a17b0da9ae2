/*
 * Hosts a video's detail screen and decides what fills the R.id.video_fragment container: a
 * thumbnail until playback starts, then an MP3 player, a Chromecast player or an ExoPlayer player.
 * The didPlay flag gates this choice. It is seeded from the "auto_start" argument, from saved
 * state, or from whether this same item is already playing on a cast device or in the audio
 * player. Player changes go through clearFragment, which pops the child back stack, and
 * addFragment, which replaces the container and pushes a back-stack entry. While the main activity
 * reports PAUSE, a swap is only recorded in resetFragment, and onResume replays it by calling
 * setupPlayerOnThumbnail. Cast connect and disconnect broadcasts, a drag-down-to-dismiss gesture
 * and an auto-play overlay shown when playback completes all drive the same methods.
 */
package com.brideno.refactor.exoPlayer;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.helper.Device;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayCallback;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

public class VideoDetailWithButtonsBelowPlayer extends VideoDetailScreen2
        implements CustomeFrameLayout.ScrollingListener,
                   FragmentManager.OnBackStackChangedListener,
        ICallbackPlayer, BaseResourceAdapter.Mp3Listener, AutoPlayCallback {

    public static final String TAG = "scrolling";

    public static final String ON_OFF_FULLSCREEN = "on_off_fullscreen";

    public static final String FULLSCREEN_ACTION = "full_screen_action";

    /**
     * Set only by showExoPlayer; onSelected uses it to hide or show subtitles on the ExoPlayer
     * fragment.
     */
    LVAWatchVideoUsingExoPlayer fragmentExo;

    /**
     * Tags given to child player fragments in addFragment, with the values "0", "1" and "2";
     * onBackStackChanged compares the current child's tag with VIDEO_PLAYER.
     */
    public static final String MP3_PLAYER = String.valueOf(0);
    public static final String VIDEO_PLAYER = String.valueOf(1);
    public static final String CHROMECAST_PLAYER = String.valueOf(2);

    private FrameLayout frameLayout;
    private ViewGroup thumbnailLayout;

    /**
     * True only between showChromecast and the next showMp3Player, showExoPlayer or resetFragment;
     * the cast callbacks read it so they don't rebuild a player that is already showing.
     */
    private boolean isChromecastRunning = false;

    public static final String DID_PLAY = "did_play";
    /**
     * False means the screen still shows the thumbnail; playTo, playVideo, the "auto_start"
     * argument and restored state turn it on, and resetFragment sets it from its argument.
     */
    private boolean didPlay = false;

    private BroadcastChromecastAction.CallBackAction callBackAction;

    private LVACastButton ivCast;

    /**
     * Cleared by onUp once the drag-dismiss animation starts, so onCreateAnimation suppresses the
     * default exit animation; nothing in this class sets it back to true.
     */
    private boolean canExitAnimation = true;

    /**
     * Set when a player swap or clear is requested while the main activity status is PAUSE;
     * onResume clears it and rebuilds the player.
     */
    private boolean resetFragment = false;

    /**
     * Last visibility passed to onVisibilityChange; onConfigurationChanged uses it when it moves
     * the icon group onto the thumbnail in landscape.
     */
    private int visibilityControllerPlayer = View.GONE;

    private View castingAndSharingButtons;

    private View backgroundView;

    /**
     * True unless the video's data source is exactly "YouTube"; setCastButtonAction hides the cast
     * button when this is false.
     */
    private boolean isVideoType = false;

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // During a drag dismissal the exit transition gets a bare Animation that applies no
        // transformation, so the fragment does not animate again after its own slide-down.
        if (enter == false && canExitAnimation == false) {
            return new Animation() {
            };
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up from the shared id-to-video map; a missing entry means the item can't be shown
        // here.
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());

        // An "auto_start" argument makes the player appear at once instead of the thumbnail;
        // resetFragment and onCompletedPlayer write this argument.
        if (getArguments() != null && getArguments().getBoolean("auto_start", false)) {
            didPlay = true;
        }

        if (video == null) {

            // The error dialog appears only when the map has entries and the activity is alive;
            // with an empty map the method returns silently. The dialog's button listener does
            // nothing.
            if (LVATabUtilities.vidAppVideos.size() > 0 && getActivity()!= null && !getActivity().isFinishing()) {
                ShowDialogMessage.showDialog(getActivity(), LVATabUtilities.mainActivity.getString(R.string.error_playing_video),
                        LVATabUtilities.mainActivity.getString(R.string.your_device_doesnt_support_this_video),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }

            // Returning here leaves castingAndSharingButtons, backgroundView and ivCast unset, so
            // later code must tolerate them being null.
            return;
        }

        // If the same item is already playing through Chromecast or the audio player, the screen
        // reattaches a player instead of showing the thumbnail.
        if (!didPlay) {
            didPlay = isAutoStart(video);
        }

        castingAndSharingButtons = fullScreenPreview.findViewById(R.id.content_two_buttons);
        backgroundView = fullScreenPreview.findViewById(R.id.background_view);
        ivCast = fullScreenPreview.findViewById(R.id.cast_btn);

        setupPlayerOnThumbnail("0", video);
    }

    /**
     * Picks one of three layouts. When nothing has played yet, the thumbnail shows and the
     * container is hidden. When playback was requested but isPlayable rejects the video, the
     * thumbnail shows and the play button is hidden as well. Otherwise the container shows and a
     * player is added. MP3 is tested before Chromecast, so audio files stay on the local MP3
     * player even while a cast device is present.
     */
    private void setupPlayerOnThumbnail(String videoInTime, @Nullable Video video) {
        if (video == null) {
            return;
        }
        // Before the view exists, or after it is destroyed, the call changes nothing.
        if(getView()!=null) {
            frameLayout = (FrameLayout) getView().findViewById(R.id.video_fragment);
            thumbnailLayout = (ViewGroup) getView().findViewById(R.id.thumbnailLayout);

            if (!didPlay) {
                // Display thumbnail
                if (thumbnail != null) {
                    thumbnail.setVisibility(View.VISIBLE);
                }
                frameLayout.setVisibility(View.GONE);
            } else {

                if (!isPlayable(video)) {
                    // Display thumbnail
                    if (thumbnail != null) {
                        thumbnail.setVisibility(View.VISIBLE);
                    }
                    frameLayout.setVisibility(View.GONE);

                    if (playButton != null) {
                        playButton.setVisibility(View.GONE);
                    }

                } else {
                    // INVISIBLE rather than GONE keeps the thumbnail's space in the layout while
                    // the player container sits on top.
                    if (thumbnail != null) {
                        thumbnail.setVisibility(View.INVISIBLE);
                    }

                    if (labelRunningTime != null) {
                        labelRunningTime.setVisibility(View.GONE);
                    }

                    if (playButton != null) {
                        playButton.setVisibility(View.GONE);
                    }

                    frameLayout.setVisibility(View.VISIBLE);

                    if (isMp3File(video)) {
                        if (group_icon_menu != null) {
                            group_icon_menu.setVisibility(View.VISIBLE);
                        }
                        showMp3Player(video);
                    } else if (ChromeCastHandler.getInstance().isChromeCastDevice()) {
                        if (group_icon_menu != null) {
                            group_icon_menu.setVisibility(View.VISIBLE);
                        }
                        showChromecast();
                    } else {
                        showExoPlayer();
                    }
                    // The drag-to-dismiss listener is attached only once a player is showing.
                    setupScrollingListener();
                }
            }
        }
    }

    @Override
    protected void playTo(String videoInTime, Video video) {

        if (didPlay) {

            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);

            if (fragment != null && fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).playTo(videoInTime);
            }
        } else {

            if ( getArguments() != null) {
                getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTime);
            }

            didPlay = true;

            setupPlayerOnThumbnail(videoInTime, video);
        }
    }

    /**
     * Used only when didPlay is still false after the argument check in onViewCreated.
     */
    private boolean isAutoStart(@NonNull Video video) {
        return checkCurrentIdVideoIsRunningChromecast() || checkCurrentIdVideoIsRunningAudio(video);
    }

    private boolean checkCurrentIdVideoIsRunningAudio(@NonNull Video video) {
        // All three must hold: the file name looks like audio, the audio player reports playing,
        // and the loaded audio belongs to this screen's id.
        return isMp3File(video) && AudioPlayerImpl.getInstance().isPlaying() && isCurrentAudioRunning();
    }

    private boolean isCurrentAudioRunning() {
        // A null audio gives false; otherwise sourceId must be the same object as idAudio
        // (compared with ==) and idAudio must equal this screen's video id.
        Audio audio = AudioPlayerImpl.getInstance().getAudio();
        // Check audio is audio Tab or resource
        return (audio != null && audio.sourceId == audio.idAudio) && audio.idAudio.equals(getVideoId());
    }

    private boolean checkCurrentIdVideoIsRunningChromecast() {
        RemoteMediaClient remoteMediaClient = ChromeCastHandler.getInstance().getRemoteMediaClient();
        InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();

        // Needs both a remote media client and stored cast info, and the cast info's video id must
        // equal this screen's id.
        return (remoteMediaClient != null && infoChromecast != null) &&
                (infoChromecast.idVideo.equals(getVideoId()));
    }

    /**
     * Locks the screen to portrait and shows the close and sharing controls. It then empties the
     * child back stack and adds the MP3 fragment tagged MP3_PLAYER, passing the video id in both
     * id slots. Finally it reapplies the layout for the current configuration. The thumbnail stays
     * visible because the audio player has no picture of its own.
     */
    private void showMp3Player(@NonNull Video video) {
        quitRotateScreen();
        if(ivClose!=null) {
            ivClose.setVisibility(View.VISIBLE);
        }

        if (castingAndSharingButtons != null) {
            castingAndSharingButtons.setVisibility(View.VISIBLE);
        }

        clearFragment();
        isChromecastRunning = false;

        // Keep thumbnail visible
        thumbnail.setVisibility(View.VISIBLE);
        // Add MP3 Player
        addFragment(MP3PlayerFragment.newInstance(video.getOriginalFilename(),
                video.getVideoId(),
                video.getThumbnailURI("medium"),
                video.getVideoId(),
                video.getTitle()),MP3_PLAYER);

        // Re-running the orientation layout switches the thumbnail area, scroll view and system UI
        // to match the configuration without waiting for a real configuration change.
        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * Registers only in portrait and only when the collection layout and a context exist; onPause
     * removes the listener. It is called from onResume, onConfigurationChanged and
     * setupPlayerOnThumbnail.
     */
    private void setupScrollingListener() {
        if (layoutCollectionDetails == null) {
            return;
        }

        if (getContext() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutCollectionDetails.addListener(this);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_video_player_on_thumbnail;
    }

    @Override
    protected void setupForVideo(Video video) {
        // Uses equals on the data source, so getDataSource must not return null here.
        isVideoType = !video.getDataSource().equals( "YouTube" );
    }

    @Override
    public void onSelected(int position, boolean isSubtitle) {
        // A true isSubtitle hides the ExoPlayer subtitles and false shows them. On a connected
        // cast session, the active track id is set to 1 or 2 according to the global
        // isDisplaySubtitle flag.
        super.onSelected(position, isSubtitle);
        if (fragmentExo != null) {
            if (isSubtitle) {
                fragmentExo.hideSubtitle();
            } else {
                fragmentExo.showSubtitle();
            }
        }

        if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
            RemoteMediaClient remoteMediaClient = ChromeCastHandler.getInstance().getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.setActiveMediaTracks(new long[]{LVATabUtilities.isDisplaySubtitle ? 1 : 2});
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring didPlay lets a recreated screen go straight back to the player instead of the
        // thumbnail.
        if (savedInstanceState != null) {
            didPlay = savedInstanceState.getBoolean(DID_PLAY);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onPause() {
        // Undoes what onResume set up: the activity back-stack listener, the child player's
        // callback (nulled so the player does not call back into a paused screen) and the scroll
        // listener.
        super.onPause();
        ChromeCastHandler.getInstance().onPause();

        // Remove back stack listener to make control panel display
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener( this );
        }

        // Remove callback player
        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById( R.id.video_fragment );
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(null);
            }
        }

        if (layoutCollectionDetails != null) {
            layoutCollectionDetails.removeLitener();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onResume() {
        // Mirrors onPause. It also replays any player swap that was deferred while the main
        // activity was paused, rebuilding from position "0" with a fresh map lookup.
        super.onResume();

        setCastButtonAction();

        // Register back stack listener to make control panel display
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener( this );
        }

        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById( R.id.video_fragment );
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(this);
            }
        }

        ChromeCastHandler.getInstance().onResume();

        setupScrollingListener();

        if (resetFragment) {
            resetFragment = false;
            setupPlayerOnThumbnail("0", LVATabUtilities.vidAppVideos.get(getVideoId()));
        }
    }

    /**
     * Set cast button action
     */
    public void setCastButtonAction() {
        // Only non-YouTube videos get a working cast button. The view is looked up lazily, and a
        // layout without R.id.cast_btn throws a NullPointerException that names the controller
        // layout to use. For YouTube the button is hidden if it exists.
        if (isVideoType) {
            if (ivCast == null) {
                ivCast = fullScreenPreview.findViewById(R.id.cast_btn);
                if (ivCast == null) {
                    throw new NullPointerException("call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
                }
            }

            ivCast.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(),
                    ChromeCastHandler.getInstance().isConnectedChromecast());
        } else {
            if (ivCast != null) {
                ivCast.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onBackPressed() {
        // In landscape, back only requests portrait and consumes the press; the screen is left
        // only from portrait.
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && getActivity() != null ) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Paired with unregisterUnlockOrLockVideos in onDetach.
        registerUnlockOrLockVideos();

        // The cast callback is created and registered only while the field is null; onDetach
        // unregisters it but keeps the reference.
        if (callBackAction == null) {

            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onUpdateStatus() {
                    setCastButtonAction();
                }

                @Override
                public void onConnectedChromecast() {
                    // Moves to the cast player only when this screen is already playing and not
                    // yet casting, and only if a cast device is present.
                    if (!isChromecastRunning && didPlay) {
                        if (ChromeCastHandler.getInstance().isChromeCastDevice()) {
                            showChromecast();
                        }

                        // make button cast animation
                        setCastButtonAction();
                    }

                    if (ivCast != null) {
                        ivCast.dismissChooserDialog();
                    }
                }

                @Override
                public void onDisconnectedChromecast() {
                    // Falls back to local ExoPlayer playback only when the cast player was the one
                    // showing; setCastButtonAction is then called in every case.
                    if (isChromecastRunning && didPlay) {
                        showExoPlayer();
                    }

                    // make button cast animation
                    setCastButtonAction();

                    if (ivCast != null) {
                        ivCast.dismissChooserDialog();
                    }
                }

                @Override
                public void onUpdatePlayerStatus(int status) {
                }
            };

            BroadcastChromecastAction.getInstance().register( callBackAction );
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DID_PLAY, didPlay);
    }

    @Override
    public void onDetach() {
        // Reverses onAttach's registrations and restores portrait orientation and the system UI,
        // which landscape playback hides.
        unregisterUnlockOrLockVideos();
        quitRotateScreen();
        BroadcastChromecastAction.getInstance().unregister( callBackAction );
        Utilities.showSystemUI(LVATabUtilities.mainActivity);
        super.onDetach();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void quitRotateScreen() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * isChromecastRunning is set before the pause check, so a deferred swap still counts as
     * casting. onResume rebuilds through setupPlayerOnThumbnail, which shows the cast player again
     * only if a cast device is still present.
     */
    private void showChromecast() {
        quitRotateScreen();
        if(ivClose!=null) {
            ivClose.setVisibility(View.VISIBLE);
        }

        if (castingAndSharingButtons != null) {
            castingAndSharingButtons.setVisibility(View.VISIBLE);
        }

        isChromecastRunning = true;
        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
            resetFragment = true;
        } else {

            if (LVATabUtilities.mainActivity != null) {
                Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
                // The bundle is built before clearFragment pops the back stack, so getVideoInTime
                // can still read the position from the player that is showing.
                Bundle bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
                clearFragment();
                bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
                LVAChromecastFragmentWithoutCastButton lvaChromecastFragmentWithoutCastButton;
                lvaChromecastFragmentWithoutCastButton = LVAChromecastFragmentWithoutCastButton.newInstanceWithoutCastButton(bundle);

                lvaChromecastFragmentWithoutCastButton.setCallbackPlayer(this);
                addFragment(lvaChromecastFragmentWithoutCastButton,CHROMECAST_PLAYER);
            }
        }
    }

    /**
     * Prefers the live position of the player in the container. Without one it falls back to the
     * EXTRA_VIDEO_IN_TIME argument written by playTo, and a null or empty value, or missing
     * arguments, gives "0".
     */
    private String getVideoInTime() {

        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);

        if (fragment instanceof IPlayVideoFragment) {
            return String.valueOf(((IPlayVideoFragment) fragment).getVideoInTime());
        } else if (getArguments() != null) {
            String videoInTime = getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME");
            return TextUtils.isEmpty(videoInTime) ? String.valueOf(0) : videoInTime;
        }

        return String.valueOf(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void playVideo(@NonNull Video video, String videoInTime) {

        // Special video types are handled by Utilities.playSpecialType and leave didPlay
        // unchanged; every other type marks the screen as played and builds a player.
        if (Utilities.playSpecialType(video)) {
            return;
        } else {
            didPlay = true;

            if (video != null) {
                setupPlayerOnThumbnail(videoInTime, video);
            }
        }
    }

    private boolean isMp3File(@Nullable Video video) {
        // Plain substring checks, so the extension can appear anywhere in the name: "clip.wav.bak"
        // counts as audio, and "CLIP.MP3" does not because the match is case-sensitive.
        return video != null && video.getOriginalFilename() != null &&
                (video.getOriginalFilename().contains(".mp3") || video.getOriginalFilename().contains(".wav"));
    }

    private void showExoPlayer()
    {
        // Unlike the MP3 and cast players, which lock portrait, local video lets the user rotate
        // freely.
        allowRotateScreen();
        isChromecastRunning = false;
        // While the main activity is paused, the swap is only recorded and onResume replays it.
        if(LVATabUtilities.mainActivity!=null && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE)
        {
            resetFragment = true;
        }
        else
        {
            if(LVATabUtilities.mainActivity!=null) {
                clearFragment();
                Video video = LVATabUtilities.vidAppVideos.get(getVideoId());

                Bundle bundle;

                // 2 means the video is downloaded
                if (video.isDownloaded() == 2) {
                    Log.e("BRIDENO", "Playing downloaded video.");
                    bundle = SetUpBundleHandler.playVideoFromFile(video, getVideoInTime());
                } else {
                    bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
                }

                bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
                // The bundle chooses a file source or an online source; the EXTRA_TAB_ID is added
                // to it before the fragment is created.
                fragmentExo = LVAWatchVideoFragmentWithoutChromecastAndCastButton.newInstance(bundle);
                fragmentExo.setCallbackPlayer(VideoDetailWithButtonsBelowPlayer.this);
                addFragment(fragmentExo,VIDEO_PLAYER);
                // Applies the portrait or landscape layout at once, because the device may already
                // be in landscape when the player appears.
                onConfigurationChanged(getResources().getConfiguration());
                if (castingAndSharingButtons != null) {
                    castingAndSharingButtons.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void allowRotateScreen() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }
    }

    /**
     * Pops every entry of the child back stack by its id, inclusively. The pops are queued with
     * popBackStack, and any exception from an entry that is already gone is ignored. While the
     * main activity is paused nothing is popped; resetFragment is set instead so onResume
     * rebuilds.
     */
    private void clearFragment()
    {
        if(LVATabUtilities.mainActivity.status!= MainActivity.Status.PAUSE) {
            FragmentManager fragmentManager = getChildFragmentManager();
            int countBackStack = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < countBackStack; i++) {
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
                int idFragment = backStackEntry.getId();
                try {
                    fragmentManager.popBackStack(idFragment, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    // removed fragment
                }
            }
        }
        else
        {
            resetFragment = true;
        }
    }

    private void addFragment(LVAFragment fragment,String typePlayer)
    {
        onVisibilityChange(View.VISIBLE);
        if(!fragment.isAdded())
        {
            getChildFragmentManager().beginTransaction().replace(R.id.video_fragment,fragment,typePlayer)
                    .addToBackStack( null ).commitAllowingStateLoss();
        }
    }

    @Override
    protected void resetFragment(boolean isAutoPlay) {
        isChromecastRunning = false;
        didPlay = isAutoPlay;
        clearFragment();
        if(getArguments()!=null) {
            getArguments().putBoolean("auto_start",isAutoPlay);
        }
        quitRotateScreen();
        super.resetFragment(isAutoPlay);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // thumbnailLayout is assigned only in setupPlayerOnThumbnail, so before that point the
        // whole method does nothing, including the superclass call.
        if( isAdded() && thumbnailLayout != null) {
            // Portrait shows the details scroll view and sizes the thumbnail to its content.
            // Landscape hides the scroll view, stretches the thumbnail to fill the screen, hides
            // the system UI and moves the icon group onto the thumbnail with the last controller
            // visibility.
            if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                View scrollLayout = fullScreenPreview.findViewById(R.id.scroll_view);
                if (scrollLayout != null) {
                    scrollLayout.setVisibility(View.VISIBLE);
                }
                thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // Show system UI
                Utilities.showSystemUI(LVATabUtilities.mainActivity);

                if (iconGroupHandler != null) {
                    iconGroupHandler.moveIconGroupViewToTabLayout();
                }
            } else {
                View scrollLayout = fullScreenPreview.findViewById(R.id.scroll_view);
                if (scrollLayout != null) {
                    scrollLayout.setVisibility(View.GONE);
                }
                thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // Hide system UI
                Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                if (iconGroupHandler != null) {
                    iconGroupHandler.moveIconGroupViewToThumbnail( visibilityControllerPlayer );
                }
            }

            // Called again because setupScrollingListener registers only in portrait.
            setupScrollingListener();
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onScrollToY(float lastScroll, float deltaScroll) {

        Log.d(TAG, "onScrollToY: " + lastScroll);
        if (mainLayout != null && lastScroll > 100) {
            // Update the main layout with a delta scroll
            float targetY = Math.max(0, mainLayout.getTranslationY() + deltaScroll);
            mainLayout.setTranslationY(targetY);
        }
    }

    /**
     * On release, a translation under half the screen height snaps back, using integer division.
     * With a height of 2000, a translation of 900 snaps back and 1100 dismisses. Dismissal runs a
     * 500 ms animator from 0 to half the device height. Each frame adds the current animated value
     * to the translation, so the slide speeds up. quit runs once the value is within 20 of the
     * end, or whenever the context is gone.
     */
    @Override
    public void onUp() {
        if (mainLayout == null)
            return;

        int[] sizeScreen = LVATabUtilities.getScreenSize();
        if (mainLayout.getTranslationY() < sizeScreen[1] / 2) {
            mainLayout.setTranslationY(0);
        } else {

            // Suppresses the exit animation in onCreateAnimation so the slide-down is the only
            // visible transition.
            canExitAnimation = false;

            if( isAdded() && getContext() != null) {
                ValueAnimator animator = ValueAnimator.ofInt(0,
                        Math.round(Device.getHeightDevice(getContext()) * 0.5f));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (mainLayout != null) {
                            mainLayout.setTranslationY(mainLayout.getTranslationY() + (int) animation.getAnimatedValue());
                        }

                        if( getContext() != null) {
                            if ((int) animation.getAnimatedValue() >= Math.round(Device.getHeightDevice(getContext())
                                    * 0.5f) - 20) {

                                quit();
                            }
                        } else {
                            quit();
                        }
                    }
                });
                animator.setDuration(500);
                animator.start();
            }
        }
    }

    /**
     * Listens to the activity's back stack and reacts only when the child in the container carries
     * the VIDEO_PLAYER tag. When the top full-screen fragment is tagged "DetailsScreen", the
     * player's onResume is called directly and rotation is allowed. Otherwise the player's onPause
     * is called and portrait is locked, so playback stops while another screen covers this one.
     */
    @Override
    public void onBackStackChanged() {

        Fragment fragment = getChildFragmentManager().findFragmentById( R.id.video_fragment );

        if( fragment == null ) {
            return;
        }

        // Only react when the video player is shown
        boolean playVideo = fragment.getTag() != null && fragment.getTag().equals(VIDEO_PLAYER);

        if( playVideo ) {
            Fragment fragmentTop = FullScreenNavigator.getCurrentFragment();
            if( fragmentTop != null && fragmentTop.getTag() != null &&
                    fragmentTop.getTag().equals( "DetailsScreen" )
                    && getActivity() != null ) {
                fragment.onResume();
                allowRotateScreen();
            } else {
                fragment.onPause();
                quitRotateScreen();
            }
        }
    }

    @Override
    public void deletedVideo(Video video) {
        Fragment fragment = getChildFragmentManager().findFragmentById( R.id.video_fragment );
        if( fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
            LVAWatchVideoUsingExoPlayer lvaWatchVideoUsingExoPlayer =
                    (LVAWatchVideoUsingExoPlayer) fragment;
            playVideo(video, String.valueOf(lvaWatchVideoUsingExoPlayer.getVideoInTime()));
        }
    }

    @Override
    protected void setupAfterEndedAnimation(final boolean isEnded, final int autoPlayPosition) {
        // Doing nothing because we don't need it
    }

    /**
     * Records the visibility for later landscape layouts and applies it to the close button,
     * background, landscape icon group and sharing buttons together.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        visibilityControllerPlayer = visibility;
        if( ivClose != null ) {
            ivClose.setVisibility(visibility);
        }

        if( backgroundView != null ) {
            backgroundView.setVisibility( visibility );
        }

        displayIconGroupForVideoDetailsDesignButtonsBelowImage( visibility );

        if (castingAndSharingButtons != null) {
            castingAndSharingButtons.setVisibility( visibility );
        }
    }

    @Override
    public void onCompletedPlayer() {
        Video video = LVATabUtilities.vidAppVideos.get( getVideoId() );
        if (upNextVideosArray != null && upNextVideosArray.size() > 0 && video != null &&
                SharedPreferences.getAutoPlayValue(getContext())) {
            // Hide the back and sharing button
            onVisibilityChange(View.GONE);

            Video nextVideo = upNextVideosArray.get(0);
            if (getArguments() != null) {
                getArguments().putBoolean("auto_start", true);
            }
            AutoPlayScreen autoPlayScreen = AutoPlayScreen.newInstance(nextVideo.getVideoId(),
                    video.getThumbnailURI("medium"));
            autoPlayScreen.setAutoPlayCallback(VideoDetailWithButtonsBelowPlayer.this);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.video_fragment,
                            autoPlayScreen, "AutoPlay")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onTime(int time) {
        // Doing nothing because we don't need it
    }

    /**
     * Only landscape keeps the icon group on the thumbnail, so portrait calls do nothing.
     */
    protected void displayIconGroupForVideoDetailsDesignButtonsBelowImage( int visibility ) {
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            if( iconGroupHandler != null ) {
                iconGroupHandler.updateStatusIconGroupOnTheThumbnal( visibility );
            }
        }
    }

    /**
     * Skipped once the fragment is no longer added.
     */
    private void quit() {
        if (! isAdded())
            return;

        FullScreenNavigator.removeFragment(this);
        FullScreenNavigator.back();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onDestroyView() {
        quitRotateScreen();
        clearFragment();
        super.onDestroyView();
    }

    @Override
    public void setupResourcesAdapter(Video video) {
        super.setupResourcesAdapter( video );
        if (resourceAdapter != null) {
            resourceAdapter.setMp3Listener(this);
        }
    }

    /**
     * When resource audio starts playing, a local ExoPlayer video is paused so both do not play at
     * once; other players and stop events are ignored.
     */
    @Override
    public void updateStatus(boolean isPlaying) {
        Fragment fragment = getChildFragmentManager().findFragmentById( R.id.video_fragment );

        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer && isPlaying) {
            ((LVAWatchVideoUsingExoPlayer) fragment).pauseVideo();
        }
    }

    @Override
    public void onCompletedTime() {
        playUpNext(0, true);
    }

    @Override
    public void onCancelTime() {
        onClose();
    }

    @Override
    public void onClose() {
        Fragment fragment = getChildFragmentManager().findFragmentById( R.id.video_fragment );
        if( fragment != null && fragment instanceof AutoPlayScreen ) {
            getChildFragmentManager().popBackStack();
            onVisibilityChange(View.VISIBLE);
        }
    }
}
