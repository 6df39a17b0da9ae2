/*
 * Shows one MP3 track and drives the shared AudioPlayerImpl singleton from play, pause, rewind,
 * forward and seek controls. An Audio is built from the fragment arguments, using a downloaded
 * file on disk when present and the streaming URL otherwise. Views are then bound, a feedback
 * callback is registered, and playback is started or restored. Player events come back through
 * that callback and switch the play/pause buttons, the loading spinner and the time bar. The
 * callback and the back-stack listener are attached in onResume and detached in onPause, so the
 * views are updated only while the fragment is resumed.
 */
package com.brideno.refactor.exoPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;

import java.io.File;

public class MP3PlayerFragment extends LVAFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Bundle keys written by newInstance and read back in getData.
     */
    public static final String ORIGINAL_FILE_NAME = "OriginalFilename";
    public static final String ID_MP3 = "idMp3";
    public static final String URL_THUMBNAIL = "urlThumbnail";
    public static final String ID_RESOURCE = "idResource";
    public static final String TITLE_MP3 = "titleMp3";
    private DefaultTimeBar progressBar;
    private TextView positionTime, durationTime;
    private ImageView playButton, pauseButton, rewind, forward;
    /**
     * Created once by registerFeedbackAudio and then reused, so the same object is handed to the
     * player on every resume, play click or restart after an interruption.
     */
    private AudioPlayerImpl.FeedBackAudio feedBackAudio;
    /**
     * Built lazily the first time setupMp3Prepared runs, so later onStart events pass the same
     * listener object to the time bar.
     */
    private TimeBar.OnScrubListener listener;
    //true after playback was interrupted; feedback is re-registered on next start
    private boolean interruptPlaying;
    /**
     * Stays null when the fragment has no arguments; onCreateView then skips setupView, and no
     * view field is bound.
     */
    private Audio audio;
    private ProgressBar loading;
    private LinearLayout linearLayout;

    /**
     * Puts all five strings into the arguments Bundle so they survive fragment recreation; none of
     * them is checked here.
     */
    public static MP3PlayerFragment newInstance(String originalFilename, String idMp3,String urlThumbnail, String idResource, String titleMp3) {
        Bundle args = new Bundle();
        args.putString(ORIGINAL_FILE_NAME, originalFilename);
        args.putString(ID_MP3,idMp3);
        args.putString(URL_THUMBNAIL, urlThumbnail);
        args.putString(ID_RESOURCE, idResource);
        args.putString(TITLE_MP3, titleMp3);

        MP3PlayerFragment fragment = new MP3PlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.framgment_mp3_player, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        // Must run before setupView, because setupViewController loads the thumbnail from
        // audio.urlImage.
        getData(view);
        if (audio != null) {
            setupView(view);
        }
        return view;
    }

    private void getData(View view) {
        if (getArguments() == null) {
            return;
        }
        audio = new Audio();
        // The local copy wins when it exists, so its absolute path becomes urlAudio; playMp3 later
        // matches that path against the app files directory to allow offline playback.
        File path = getDownloadedFile(view);
        if (path != null && path.exists()) {
            audio.urlAudio = path.getAbsolutePath();
        } else {
            audio.urlAudio = Config.getUrlMp3(getArguments().getString(ORIGINAL_FILE_NAME));
        }
        audio.idAudio = getArguments().getString(ID_MP3);
        audio.urlImage = getArguments().getString(URL_THUMBNAIL);
        audio.sourceId = getArguments().getString(ID_RESOURCE);
        audio.title = getArguments().getString(TITLE_MP3);
    }

    @Override
    public boolean onBackPressed() {
        // Detaches before delegating, so the fragment manager stops calling back into this
        // fragment once it leaves.
        removeOnBackStackChangedListener();
        return super.onBackPressed();
    }

    private void setupView(View view) {
        // Order matters: the views must be bound before the callback can touch them, and the
        // callback must be registered before play so that player events reach this fragment.
        setupViewController(view);
        registerFeedbackAudio();
        playMp3();
    }

    private void playMp3() {
        // When online, the track is played whether it is a stream or a local file.
        if (LVATabUtilities.isConnected()) {
            startPlaying();
        } else if (getContext() == null || !audio.urlAudio.contains(getContext().getFilesDir().getAbsolutePath())) {
            loading.setVisibility(View.GONE);
            changeStatus();
            forward.setVisibility(View.GONE);
            rewind.setVisibility(View.GONE);
            if (getContext() != null) {
                new AlertDialog.Builder(getContext(), 5).setMessage("Please check your internet connection and try again later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else {
            // Offline, but the path lies under the files directory, so the local file is played.
            startPlaying();
        }
    }

    private void startPlaying() {
        if (interruptPlaying) {
            // The flag is cleared right away, so the callback is re-attached only once per
            // interruption.
            AudioPlayerImpl.getInstance().setFeedBackAudio(feedBackAudio);
            interruptPlaying = false;
        }

        //same audio already loaded and not playing
        if (AudioPlayerImpl.getInstance().getAudio() != null && AudioPlayerImpl.getInstance().getAudio().idAudio.equals(audio.idAudio) && !AudioPlayerImpl.getInstance().isPlaying()) {
            // The same track is already loaded but paused, so the view is filled from the player's
            // current state instead of restarting it; a different track, or the same track while
            // playing, goes to play.
            setupInfoAudioView();
        } else {
            AudioPlayerImpl.getInstance().play(audio);
        }
    }

    /**
     * Paused-state layout: the play button is visible, pause is hidden, and the thumb and times
     * come from the player.
     */
    private void setupInfoAudioView() {
        loading.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        //set thumb on progress
        updateTimeAudio();
        rewind.setVisibility(View.VISIBLE);
        forward.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the duration and position from the player on each call rather than subscribing to
     * them, so callers invoke it after every rewind or forward.
     */
    private void updateTimeAudio() {
        //set thumb on progress
        progressBar.setDuration(AudioPlayerImpl.getInstance().getTotalTimeAudio());
        progressBar.setPosition(AudioPlayerImpl.getInstance().getPositionTimeAudio());
        positionTime.setText(AudioPlayerImpl.getInstance().getStringPositionTimeAudio());
        durationTime.setText(AudioPlayerImpl.getInstance().getStringTotalTimeAudio());
    }

    /**
     * Triggered by the feedback onStart event; reveals the controller row and the seek buttons and
     * syncs the buttons and times with the prepared track.
     */
    private void setupMp3Prepared() {
        loading.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        rewind.setVisibility(View.VISIBLE);
        forward.setVisibility(View.VISIBLE);
        changeStatus();
        progressBar.setDuration(AudioPlayerImpl.getInstance().getTotalTimeAudio());
        durationTime.setText(AudioPlayerImpl.getInstance().getStringTotalTimeAudio());
        positionTime.setText(AudioPlayerImpl.getInstance().getStringPositionTimeAudio());

        if (listener == null) {
            listener = new TimeBar.OnScrubListener() {
                @Override
                public void onScrubStart(TimeBar timeBar, long position) {
                }

                @Override
                public void onScrubMove(TimeBar timeBar, long position) {
                }

                @Override
                public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                    // The released scrub position is cast to int for seekTo, and the thumb is
                    // moved there at once instead of waiting for player feedback.
                    AudioPlayerImpl.getInstance().seekTo((int) position);
                    progressBar.setPosition(position);
                }
            };
        }
        // Reached on every onStart, passing the same listener object each time.
        progressBar.addListener(listener);
    }

    private void changeStatus() {
        // Preparing takes priority over playing; isPlaying is checked against this track's id, so
        // another track playing still shows the play button here.
        if (AudioPlayerImpl.getInstance().isPreparing()) {
            goToPreparing();
        } else if (AudioPlayerImpl.getInstance().isPlaying(audio.idAudio)) {
            goToPlay();
        } else {
            goToPause();
        }
    }

    private void goToPreparing() {
        // The spinner replaces both buttons until the player leaves the preparing state.
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void setupViewController(View view) {
        // Bind views and set click listeners for each button.
        playButton = view.findViewById(R.id.play_button);
        pauseButton = view.findViewById(R.id.pause_button);
        // Both buttons start hidden; changeStatus or the player callbacks choose one later.
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        positionTime = view.findViewById(R.id.exo_position);
        durationTime = view.findViewById(R.id.exo_duration);
        progressBar = view.findViewById(R.id.exo_progress);

        linearLayout = view.findViewById(R.id.controller);
        rewind = view.findViewById(R.id.rewind);
        forward = view.findViewById(R.id.forward);

        rewind.setOnClickListener(this);
        forward.setOnClickListener(this);
        rewind.setColorFilter(Color.WHITE);
        forward.setColorFilter(Color.WHITE);
        playButton.setColorFilter(Color.WHITE);
        pauseButton.setColorFilter(Color.WHITE);

        ImageView imageView = view.findViewById(R.id.thumbnail);
        Glide.with(view.getContext()).load(audio.urlImage).into(imageView);
        loading = view.findViewById(R.id.progress_bar);
    }

    private File getDownloadedFile(View view) {
        // Builds the download directory for idMp3 followed by "/" and idMp3; the file may not
        // exist, which getData checks.
        return new File(Config.getNewPathStorageDownloadedVideos(getArguments().getString(ID_MP3)) + "/" + getArguments().getString(ID_MP3));
    }

    @Override
    public void onPause() {
        removeOnBackStackChangedListener();
        // With the player's callback cleared, events raised while the fragment is in the
        // background do not update its views.
        AudioPlayerImpl.getInstance().setFeedBackAudio(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the existing callback, then changeStatus re-syncs the buttons with any state
        // change missed while paused.
        registerFeedbackAudio();
        addOnBackStackChangedListener();
        changeStatus();
    }

    private void registerFeedbackAudio() {
        if (feedBackAudio == null) {
            feedBackAudio = new AudioPlayerImpl.FeedBackAudio() {
                @Override
                public void onSeekTo(float time) {
                    // The player reports time as a float and the bar takes a long, so the value is
                    // rounded, e.g. 1234.6 becomes 1235.
                    progressBar.setPosition(Math.round(time));
                    positionTime.setText(AudioPlayerImpl.getInstance().getStringPositionTimeAudio());
                }

                @Override
                public void onError() {
                }

                @Override
                public void completed() {
                    goToPause();
                    // On completion the total duration is used as the position, which puts the
                    // thumb at the end of the bar.
                    progressBar.setPosition(AudioPlayerImpl.getInstance().getTotalTimeAudio());
                    positionTime.setText(AudioPlayerImpl.getInstance().getStringPositionTimeAudio());
                }

                @Override
                public void onSeekToPercent(float percent) {

                }

                @Override
                public void onStart() {
                    setupMp3Prepared();
                }

                @Override
                public void onInteruptProgressBar() {
                    // Marks the interruption so that startPlaying re-attaches this callback on the
                    // next start.
                    goToPause();
                    interruptPlaying = true;
                }

                @Override
                public void onPauseMp3() {
                    goToPause();
                }

                @Override
                public void onResumeMp3() {
                    goToPlay();
                }
            };
        }
        // Runs on every call, including when the callback already existed.
        AudioPlayerImpl.getInstance().setFeedBackAudio(feedBackAudio);
    }

    private void addOnBackStackChangedListener() {
        // Without an activity there is no fragment manager to register with, so nothing is done.
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_button:
                // Plays this fragment's track, refreshes the buttons and then hands the callback
                // to the player again.
                AudioPlayerImpl.getInstance().play(audio);
                changeStatus();
                AudioPlayerImpl.getInstance().setFeedBackAudio(feedBackAudio);
                break;
            case R.id.pause_button:
                AudioPlayerImpl.getInstance().pause();
                changeStatus();
                break;
            case R.id.rewind:
                // The player applies the step; the view is refreshed right after from the position
                // it reports.
                AudioPlayerImpl.getInstance().backward();
                updateTimeAudio();
                break;
            case R.id.forward:
                AudioPlayerImpl.getInstance().forward();
                updateTimeAudio();
                break;
            default:
                break;
        }
    }

    public void goToPause() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);

    }

    public void goToPlay() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Back-stack changes are received but not acted on.
     */
    @Override
    public void onBackStackChanged() {

    }

    private void removeOnBackStackChangedListener() {
        // Same guard as in addOnBackStackChangedListener; this one is called from both onPause and
        // onBackPressed.
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }
}
