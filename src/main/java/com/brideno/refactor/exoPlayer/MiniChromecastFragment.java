/*
 * Shows a compact bar for the media being cast to a Chromecast, with a thumbnail, a title and
 * play/pause buttons. State comes from ChromeCastHandler's remote client and its stored
 * InfoChromecast. The bar is shown only while connected and when the remote content id equals the
 * stored video path. Cast events arrive through a BroadcastChromecastAction callback that is
 * created in onAttach, registered again in onResume and unregistered in onPause. Tapping the bar
 * itself opens the cast video in either the detail screen or a preview activity.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;

public class MiniChromecastFragment extends Fragment implements View.OnClickListener {
    private ImageView play, pause, thumbnails;
    private TextView title;
    /**
     * Created on the first attach only, so every register and unregister call gets the same
     * instance.
     */
    private BroadcastChromecastAction.CallBackAction callBackAction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Test", "onCreate: MiniChromecastFragment");
        // The handler's lifecycle follows this fragment: onCreate here and onDestroy in onDetach.
        ChromeCastHandler.getInstance().onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mini_chrome_cast, container, false);
        play = view.findViewById(R.id.play);
        pause = view.findViewById(R.id.pause);
        thumbnails = view.findViewById(R.id.imageTitle);
        title = view.findViewById(R.id.title);
        play.setColorFilter(Color.WHITE);
        pause.setColorFilter(Color.WHITE);
        play.setOnClickListener(this);
        pause.setOnClickListener(this);
        // The root view also uses this listener; its id falls to the default branch of onClick,
        // which opens the video.
        view.setOnClickListener(this);
        // getView() is still null inside onCreateView, so this call returns at once; the bar is
        // filled by the call in onResume.
        loadMediaRemote();
        return view;
    }

    private void loadMediaRemote() {
        // Get the media info object and check it's not null
        if (getView() == null) {
            return;
        }
        // When connected with stored info, the bar is shown only if the remote media matches; when
        // it does not match, the visibility is left as it was.
        if (isShowOrhideMiniChromecast()) {
            RemoteMediaClient remoteMediaClient = ChromeCastHandler.getInstance().getRemoteMediaClient();
            if (remoteMediaClient != null) {
                InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
                // Compares the stored path with the remote content id, so the bar describes only
                // the media whose id equals the stored path.
                if (infoChromecast != null && remoteMediaClient.getMediaInfo() != null && infoChromecast.getPathVideo().equals(remoteMediaClient.getMediaInfo().getContentId())) {
                    getView().setVisibility(View.VISIBLE);
                    setupButton(remoteMediaClient.getPlayerState());
                    setupDataView();
                }
            }
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard creates one callback and one register call even if the fragment is attached
        // again.
        if (callBackAction == null) {
            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onConnectedChromecast() {
                    loadMediaRemote();
                }

                @Override
                public void onDisconnectedChromecast() {
                    if (getView() == null) {
                        return;
                    }

                    // Stop tracking is reported only when updates are enabled and the fragment is
                    // added, visible and user-visible, so a hidden fragment does not report it.
                    if (GetPropertiesApp.sendProgressTrackingUpdates() && MiniChromecastFragment.this.isAdded() && MiniChromecastFragment.this.isVisible() && MiniChromecastFragment.this.getUserVisibleHint()) {
                        ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onStop();
                    }
                    getView().setVisibility(View.GONE);
                }

                @Override
                public void onUpdateStatus() {
                    loadMediaRemote();
                }

                @Override
                public void onUpdatePlayerStatus(int newStatus) {
                    setupButton(newStatus);
                }
            };
            BroadcastChromecastAction.getInstance().register(callBackAction);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the handler's lifecycle and disposes of the broadcast helper when the fragment
        // leaves its activity.
        ChromeCastHandler.getInstance().onDestroy();
        BroadcastChromecastAction.getInstance().dispose(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume, paired with the unregister in onPause.
        BroadcastChromecastAction.getInstance().register(callBackAction);
        loadMediaRemote();
    }


    private void setupDataView() {
        InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
        // Both the info and a context are needed to load the thumbnail; if either is missing the
        // bar is hidden instead.
        if (infoChromecast != null && getContext() != null) {
            Glide.with(getContext()).load(infoChromecast.thumbnail).into(thumbnails);
            title.setText(infoChromecast.title);
        } else {
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (callBackAction != null) {
            BroadcastChromecastAction.getInstance().unregister(callBackAction);
        }
    }

    private boolean isShowOrhideMiniChromecast() {
        // A connection alone is not enough; stored info is also needed for the bar to show.
        return ChromeCastHandler.getInstance().isConnectedChromecast() && ChromeCastHandler.getInstance().getInfoChromecast() != null;
    }

    private void setupButton(int state) {
        // PAUSED shows play, PLAYING shows pause, IDLE hides the whole bar; any other state, such
        // as buffering, changes nothing.
        switch (state) {
            case MediaStatus.PLAYER_STATE_PAUSED:
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                if (getView() != null) {
                    getView().setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
                // The buttons are swapped at once rather than waiting for the remote status that
                // onUpdatePlayerStatus would bring.
                ChromeCastHandler.getInstance().resumeChromeCast();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                break;

            case R.id.pause:
                ChromeCastHandler.getInstance().pauseChromeCast();
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                break;
            default: {
                // Any other click (the root view) opens the cast video, or hides the bar when no
                // info is stored.
                InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
                if (infoChromecast != null) {
                    String idVideo = infoChromecast.idVideo;
                    String idTab = infoChromecast.idTab;
                    // The detail screen is used only when the feature flag allows it and the video
                    // is not a preview; otherwise a preview activity is started.
                    if (ConditionUsingFeature.allowPlayVideoOnThumbnailDetailVideo() && !infoChromecast.isVideoPreview()) {
                        Tab tab = LVATabUtilities.vidAppTabs.get(idTab);
                        // The current cast progress is passed as a string together with the video
                        // id, and the tab id is set on the fragment before it opens.
                        BaseVideoDetailScreenFragment baseVideoDetailScreenFragment = BaseVideoDetailScreenFragment.newInstance(true, String.valueOf(ChromeCastHandler.getInstance().getProgressTime()), idVideo);
                        baseVideoDetailScreenFragment.updateTabId(idTab);
                        FullScreenNavigator.open(baseVideoDetailScreenFragment, "DetailsScreen");
                    } else {
                        if (getActivity() != null) {
                            Intent intent = PreviewVideoActivity.getIntent(getActivity(), "", idVideo, idTab);
                            // getIntent may return null, and then nothing is started.
                            if (intent != null) {
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().setVisibility(View.GONE);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {
        // Only delegates to the superclass.
        super.onDestroyView();
    }
}
