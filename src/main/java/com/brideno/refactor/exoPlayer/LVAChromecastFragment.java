/*
 * Drives a remote-playback control screen for a cast device. It mirrors the device's state in
 * play, pause and loading views, a time bar and time labels, and sends taps and scrubs back to the
 * shared ChromeCastHandler singleton. On view creation it registers itself as the handler's status
 * callback. It then either asks GetUrlVideoHandler to resolve and load the video named in the
 * arguments or, when the device is already playing that video ID, only copies the current player
 * state. Handler events arrive through the StatusCallBack methods and switch views through
 * goToPauseStatus, goToResumeStatus and goToLoadingStatus; the callback is removed in onPause and
 * set again in onResume.
 */
package com.brideno.refactor.exoPlayer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.ShowDialogMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LVAChromecastFragment extends LVAFragment implements ChromeCastHandler.StatusCallBack, View.OnClickListener , IPlayVideoFragment {

    private ImageButton pauseButton;
    private ImageButton playButton;
    private DefaultTimeBar progressBar;
    private TextView textDuration;
    private TextView textPosition;
    private ImageView thumbnails;
    private ProgressBar loading;
    private LVACastButton mediaRouteButton;
    private View view;
    /**
     * Set when setupStatus finds the device idle because the media finished or was canceled. While
     * set, tapping exo_play reloads the video through reset instead of resuming, and reset clears
     * it again.
     */
    private boolean isFinishedVideo;

    /**
     * Created by the first reset call only and disposed in onDestroy.
     */
    private GetUrlVideoHandler getUrlVideoHandler;
    private GetUrlVideoHandler.CallbackData callbackData;
    /**
     * Host receiver for the completion event, set through setCallbackPlayer and cleared in
     * onDestroyView.
     */
    private ICallbackPlayer callbackPlayer;

    /**
     * Passes the arguments Bundle (video ID, thumbnail URL, start time) through setArguments, so
     * it is kept when the fragment is re-created.
     */
    public static LVAChromecastFragment newInstance(Bundle arguments) {

        LVAChromecastFragment fragment = new LVAChromecastFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout comes from getLayoutRes, so a subclass can inflate another screen; setupView
        // still expects the same view IDs in it.
        view = inflater.inflate ( getLayoutRes ( ), container , false );
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated ( view , savedInstanceState );
        Log.d ( "chromecast" , "onViewCreated: " );
        // With no arguments the views are never bound and no callback is registered here; the
        // thumbnail step below is skipped as well.
        if (getArguments ( ) != null) {
            // Registering here as well as in onResume means status events reach this fragment from
            // view creation on.
            ChromeCastHandler.getInstance ( ).setStatusCallBack ( this );
            this.setupView ( view );
            this.setupInfoChromecast ( );
            // Loads the video when there is no remote session or the device is playing another
            // video ID. Otherwise it only reflects the device's current player state, so no new
            // load is sent.
            if (ChromeCastHandler.getInstance ( ).getRemoteMediaClient ( ) == null ||
                    !ChromeCastHandler.getInstance ( ).isPlayingOnIdVideo ( this.getArguments ( ).getString ( "com.brideno.EXTRA_VIDEO_ID" ) )) {
                this.reset ( this.getArguments ( ) );
            } else {
                this.setupStatus ( );
            }

        }
        if (getContext ( ) != null) {
            // The thumbnail loads only when a context is attached and the argument holds a
            // non-null URL.
            if (this.getArguments ( ) != null && this.getArguments ( ).getString ( "com.brideno.EXTRA_VIDEO_THUMBNAIL" ) != null) {
                Glide.with ( getContext ( ) ).load ( this.getArguments ( ).getString ( "com.brideno.EXTRA_VIDEO_THUMBNAIL" ) ).into ( this.thumbnails );
            }
        }
    }

    /**
     * Clears the finished flag and, on the first call only, builds the URL callbacks and the
     * GetUrlVideoHandler from the given arguments. Once the handler exists, later calls change
     * nothing else.
     */
    private void reset(Bundle arguments) {
        this.isFinishedVideo = false;
        if (getUrlVideoHandler == null) {
            this.callbackData = new GetUrlVideoHandler.CallbackData ( ) {
                @Override
                public void onPlayVideo(String url , InfoChromecast infoChromecast) {

                    // Start position in milliseconds from EXTRA_VIDEO_IN_TIME: null or empty keeps
                    // 0, "15000" gives 15000, and a non-numeric value throws inside the try, is
                    // printed, and also leaves 0.
                    long seekTo = 0;
                    String videoInTime = LVAChromecastFragment.this.getArguments ( ).getString ( "com.brideno.EXTRA_VIDEO_IN_TIME" );
                    try {
                        if (!TextUtils.isEmpty(videoInTime )){
                                seekTo = Long.valueOf ( videoInTime );
                        }

                    }catch (Exception e){
                        e.printStackTrace ();
                    }


                    // Hands the start position and the media info from the URL handler to the cast
                    // handler for loading on the device.
                    ChromeCastHandler.getInstance ( ).loadRemoteMedia ( true , seekTo , infoChromecast );
                    Log.d ( "chromecast" , "onPlayVideo: " );

                }

                @Override
                public void onFailPlayVideo() {
                    Log.d ( "chromecast" , "onFailPlayVideo: " );

                    // Dialogs are shown only when the shared LVATabUtilities context is set. The
                    // connectivity check picks between a try-again-later message and a
                    // check-your-connection message.
                    if (LVATabUtilities.context != null) {
                        try {
                            if (LVATabUtilities.isConnected ( )) {
                                ShowDialogMessage.showDialog ( LVATabUtilities.getLocalizedString ( LVAChromecastFragment.this.getString ( R.string.hold_tight ) ),
                                        LVATabUtilities.getLocalizedString ( LVAChromecastFragment.this.getString ( R.string.error_try_again_later ) ),
                                        new DialogInterface.OnClickListener ( ) {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface , int i) {
                                            }
                                        } );
                            } else {
                                ShowDialogMessage.showDialog ( null , LVATabUtilities.getLocalizedString ( LVAChromecastFragment.this.getString ( R.string.check_connection_and_try_again ) ), new DialogInterface.OnClickListener ( ) {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface , int i) {
                                    }
                                } );
                            }
                        } catch (Exception e) {
                            // Any exception while building or showing the dialog is printed and
                            // swallowed.
                            e.printStackTrace ( );
                        }
                    }
                }
            };

            this.getUrlVideoHandler = new GetUrlVideoHandler ( arguments , this.callbackData );

        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the host receiver here means onFinishChromecast notifies nobody once the view
        // is destroyed.
        this.callbackPlayer = null;
        super.onDestroyView ( );

    }

    @Override
    public void onDestroy() {
        if (this.getUrlVideoHandler != null) {
            // Disposes the URL handler, if reset ever created one, when the fragment itself is
            // destroyed.
            this.getUrlVideoHandler.dispose ( );
        }
        super.onDestroy ( );
    }

    private void setupView(View view) {

        // The field named pauseButton holds the exo_play view and playButton holds exo_pause.
        // onClick and the visibility helpers work on these same fields, so goToPauseStatus shows
        // the exo_play control.
        this.pauseButton = view.findViewById ( com.mux.stats.sdk.R.id.exo_play );
        this.playButton = view.findViewById ( com.mux.stats.sdk.R.id.exo_pause );
        this.progressBar = view.findViewById ( com.mux.stats.sdk.R.id.exo_progress );
        this.textDuration = view.findViewById ( com.mux.stats.sdk.R.id.exo_duration );
        this.textPosition = view.findViewById ( com.mux.stats.sdk.R.id.exo_position );
        this.thumbnails = view.findViewById ( R.id.thumbnail );

        this.loading = view.findViewById ( R.id.loading );
        this.mediaRouteButton = view.findViewById ( R.id.media_route_button );

        setupOnClick ( );

    }


    private void setupOnClick() {

        this.pauseButton.setOnClickListener ( this );
        this.playButton.setOnClickListener ( this );

        // Only the end of a scrub acts: the device seeks to the final position and the bar is set
        // to it at once rather than waiting for a seek callback.
        this.progressBar.addListener ( new TimeBar.OnScrubListener ( ) {
            @Override
            public void onScrubStart(TimeBar timeBar , long position) {

            }

            @Override
            public void onScrubMove(TimeBar timeBar , long position) {

            }

            @Override
            public void onScrubStop(TimeBar timeBar , long position , boolean canceled) {

                ChromeCastHandler.getInstance ( ).seekToChromeCast ( position );
                LVAChromecastFragment.this.progressBar.setPosition ( position );

            }
        } );
    }

    @Override
    public void onStartChromecast() {

    }

    @Override
    public void onPauseChromecast() {

        goToPauseStatus ( );

    }

    @Override
    public void onPlayedChromecast() {

        // Shows the exo_pause control and rereads duration and position from the handler.
        goToResumeStatus ( );
        setupInfoChromecast ( );
    }

    @Override
    public void onFinishChromecast() {

        // Shows the exo_play control, then tells the host, if one is still set, that playback
        // completed.
        goToPauseStatus ( );

        if (this.callbackPlayer != null) {
            this.callbackPlayer.onCompletedPlayer ( );
        }

    }

    @Override
    public void onSeekToChromecast(long milliSeconds) {

        // Only updates the local bar and label; no seek is sent back to the device.
        seekToTime ( milliSeconds );

    }

    @Override
    public void onCancelChromecast() {

    }

    @Override
    public void onFailChromecast() {

    }

    @Override
    public void onBufferingChromecast() {
        goToLoadingStatus ( );
    }

    @Override
    public void onEndChromecast() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId ( )) {

            case com.mux.stats.sdk.R.id.exo_play:

                // After setupStatus marked the media finished or canceled, exo_play reloads the
                // video through reset; otherwise it resumes the current session.
                if (this.isFinishedVideo) {
                    this.reset ( this.getArguments ( ) );
                } else {
                    ChromeCastHandler.getInstance ( ).resumeChromeCast ( );
                }
                // Either way this shows exo_play again; onPlayedChromecast or
                // onBufferingChromecast switch the views when the handler calls them.
                goToPauseStatus ( );
                break;
            case com.mux.stats.sdk.R.id.exo_pause:
                ChromeCastHandler.getInstance ( ).pauseChromeCast ( );
                goToPauseStatus ( );
                break;

            default:
                break;
        }

    }

    /**
     * Sets the route button's action from the handler's device signal and connection state.
     * findViewById gives null for a layout without media_route_button, which the check covers;
     * subclasses may override this.
     */
    protected void setStatusCastButton() {
        if (this.mediaRouteButton != null) {
            this.mediaRouteButton.setCastButtonAction ( ChromeCastHandler.getInstance ( ).signalChromeCastDevice ( ) ,
                    ChromeCastHandler.getInstance ( ).isConnectedChromecast ( ) );
        }
    }

    /**
     * Shows the exo_play view held in pauseButton and hides exo_pause and the spinner; used for
     * paused and finished states.
     */
    private void goToPauseStatus() {
        this.pauseButton.setVisibility ( View.VISIBLE );
        this.playButton.setVisibility ( View.GONE );
        this.loading.setVisibility ( View.GONE );
    }

    private void goToResumeStatus() {
        this.pauseButton.setVisibility ( View.GONE );
        this.loading.setVisibility ( View.GONE );
        this.playButton.setVisibility ( View.VISIBLE );
    }

    private void goToLoadingStatus() {
        this.pauseButton.setVisibility ( View.GONE );
        this.loading.setVisibility ( View.VISIBLE );
        this.playButton.setVisibility ( View.GONE );
    }

    /**
     * Maps the remote player's current state onto the views once: playing shows exo_pause, paused
     * shows exo_play, buffering shows the spinner. Without a remote client it does nothing.
     */
    private void setupStatus() {

        RemoteMediaClient remoteMediaClient = ChromeCastHandler.getInstance ( ).getRemoteMediaClient ( );
        if (remoteMediaClient != null) {
            int status = remoteMediaClient.getPlayerState ( );
            int idleReason = remoteMediaClient.getIdleReason ( );

            switch (status) {

                case MediaStatus.PLAYER_STATE_PLAYING:
                    this.goToResumeStatus ( );
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    this.goToPauseStatus ( );
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    this.goToLoadingStatus ( );

                    break;
                // Idle counts as finished only for the FINISHED and CANCELED reasons; both show
                // exo_play and set isFinishedVideo so the next exo_play tap reloads the media.
                // Other idle reasons leave the views as they are.
                case MediaStatus.PLAYER_STATE_IDLE:
                    if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                        this.goToPauseStatus ( );
                        this.isFinishedVideo = true;
                    }

                    if (idleReason == MediaStatus.IDLE_REASON_CANCELED) {
                        this.goToPauseStatus ( );
                        this.isFinishedVideo = true;
                    }
                    break;
                default:
                    break;
            }


        }
    }


    private void setupInfoChromecast() {

        // A total of 0 shows --:-- in the label, while the bar still receives 0 as its duration.
        if (ChromeCastHandler.getInstance ( ).getTotalDuration ( ) == 0) {
            this.textDuration.setText ( "--:--" );
        } else {
            this.textDuration.setText ( parseTime ( ChromeCastHandler.getInstance ( ).getTotalDuration ( ) ) );
        }

        this.progressBar.setDuration ( ChromeCastHandler.getInstance ( ).getTotalDuration ( ) );
        this.progressBar.setPosition ( ChromeCastHandler.getInstance ( ).getCurrentTime ( ) );
        this.textPosition.setText ( parseTime ( ChromeCastHandler.getInstance ( ).getCurrentTime ( ) ) );

    }

    /**
     * Updates only the local bar and position label; callers decide whether the device seeks too.
     */
    private void seekToTime(long milliSeconds) {
        this.progressBar.setPosition ( milliSeconds );
        textPosition.setText ( parseTime ( milliSeconds ) );

    }

    /**
     * Formats milliseconds as elapsed time by reading them as a UTC instant after the epoch, so no
     * zone offset is added. Above one hour (3,600,000 ms) it uses HH:mm:ss, e.g. 3,725,000 gives
     * 01:02:05; otherwise mm:ss, e.g. 125,000 gives 02:05.
     */
    private String parseTime(long duration) {
        if (duration > 3600000) {
            Date date = new Date ( duration );
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat ( "HH:mm:ss" , Locale.getDefault ( ) );
            sdf.setTimeZone ( TimeZone.getTimeZone ( "UTC" ) );
            return sdf.format ( date );

        } else {
            Date date = new Date ( duration );
            SimpleDateFormat sdf = new SimpleDateFormat ( "mm:ss" , Locale.getDefault ( ) );
            sdf.setTimeZone ( TimeZone.getTimeZone ( "UTC" ) );
            return sdf.format ( date );
        }
    }


    @Override
    public void onResume() {
        super.onResume ( );
        // Forwards the lifecycle to the handler, registers for status events again after onPause
        // removed them, and refreshes the cast button.
        ChromeCastHandler.getInstance ( ).onResume ( );
        ChromeCastHandler.getInstance ( ).setStatusCallBack ( this );
        this.setStatusCastButton ( );

    }

    @Override
    public void onPause() {
        super.onPause ( );
        // Stops status events while the fragment is paused; onResume restores them.
        ChromeCastHandler.getInstance ( ).onPause ( );
        ChromeCastHandler.getInstance ( ).removeStatusCallback ( );

    }

    @Override
    public void setCallbackPlayer(ICallbackPlayer callbackPlayer) {
        this.callbackPlayer = callbackPlayer;
    }

    @Override
    public void playTo(String milliseconds) {

        // Parses the target as milliseconds, moves the local bar first, then seeks the device. A
        // null or non-numeric string throws and is ignored, leaving both unchanged.
        try {
            long millis = Long.valueOf ( milliseconds );

            seekToTime ( millis );
            ChromeCastHandler.getInstance ( ).seekToChromeCast ( millis );

        } catch (Exception e) {

        }


    }

    @Override
    public long getVideoInTime() {
        // Reports the handler's progress time, not the local bar position.
        return ChromeCastHandler.getInstance ( ).getProgressTime ( );
    }

    /**
     * Layout for onCreateView; a subclass returns a screen without the cast button.
     */
    protected int getLayoutRes() {
        return R.layout.fragment_chromecast;
    }


}
