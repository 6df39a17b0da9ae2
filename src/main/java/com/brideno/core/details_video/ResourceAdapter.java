/*
 * Shows a video's downloadable resources as a list with an inline audio player for mp3 rows.
 * setDataSource filters the list, ViewHolder.bind fills each row and wires its clicks, and row
 * clicks either ask the listener to start a purchase or open a viewer, or start audio here. One
 * shared VidAppAudioPlayer and its Handler serve the whole adapter. iPreviousAudioPlayingPosition
 * records which row owns playback, so starting a new track stops the old one and rebinds the list
 * to hide the old row's controls.
 */
package com.brideno.core.details_video;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.VidAppAudioPlayer;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends BaseAdapter<Resource, BaseHolder> {

    /**
     * Colour applied to each row's title text.
     */
    private int textColor;
    /**
     * Receives purchase and viewer requests that this adapter does not handle itself.
     */
    private OnItemClickListener listener;
    /**
     * Null whenever nothing is playing; onStopAudio clears it and onPlayAudio creates a new one.
     */
    private VidAppAudioPlayer audioPlayer;
    private Handler handler;
    /**
     * Position in the filtered dataSource of the row whose audio was last started, or -1 if none
     * has been started.
     */
    private int iPreviousAudioPlayingPosition = -1;
    /**
     * Its purchase state and product id decide whether a row click plays or opens a resource, or
     * asks for a purchase instead.
     */
    private Video parentVideo;

    public ResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener, Video video) {
        super(inflater);
        this.textColor = textColor;
        this.listener = listener;
        parentVideo = video;
    }

    @Override
    public void setDataSource(List<Resource> source) {
        // An IllegalStateException thrown while building or notifying is swallowed, and dataSource
        // keeps whatever had been added. The source list must be non-null because its size sets
        // the capacity.
        try {
            // zip resources are not shown in the list
            this.dataSource = new ArrayList<>(source.size());
            for (Resource resource : source) {
                if (!resource.getType().equals("zip")) {
                    this.dataSource.add(resource);
                }
            }
            notifyDataSetChanged();
        } catch (IllegalStateException ignored) {

        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, whatever the view type i is.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.layout_item_resource, viewGroup, false));
        return holder;
    }

    class ViewHolder extends BaseHolder<Resource> {

        private TextView textTitle, textInfo;
        private ImageView imgThumbnail, imgPlayPauseAudio, imgForwardAudio;
        private LinearLayout layoutAudioPlayerControl;
        private ProgressBar progressBarAudio;
        /**
         * Per-row play/pause toggle state; it is reset to false whenever this row starts a new
         * track.
         */
        private boolean isAudioPausing = false;

        ViewHolder(View itemView) {
            super(itemView);
            layoutAudioPlayerControl = itemView.findViewById(R.id.layout_audio_player_control);
            textTitle = itemView.findViewById(R.id.text_title);
            textTitle.setTextColor(textColor);
            textTitle.setTypeface(LVATabUtilities.getCustomFont1());
            textInfo = itemView.findViewById(R.id.text_info);
            // Mid grey (153, 153, 153) for the secondary type label.
            textInfo.setTextColor(Color.rgb(153, 153, 153));
            textInfo.setTypeface(LVATabUtilities.getCustomFont1());
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            imgPlayPauseAudio = itemView.findViewById(R.id.img_play_pause_audio);
            imgForwardAudio = itemView.findViewById(R.id.img_forward_audio);
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_fastforward_15_seconds).into(imgForwardAudio);
            progressBarAudio = itemView.findViewById(R.id.progress_bar_duration_audio);
            // One highlight colour tints the thumbnail and both audio buttons.
            int highlightColor = GetPropertiesApp.getHighlightHEX();
            imgThumbnail.setColorFilter(highlightColor);
            imgPlayPauseAudio.setColorFilter(highlightColor);
            imgForwardAudio.setColorFilter(highlightColor);
        }

        @Override
        public void bind(Resource item, int position) {
            textTitle.setText(item.getTitle());
            // Types other than mp3, pdf and png leave the info text, thumbnail and control
            // visibility as the recycled holder last showed them.
            if (item.getType().equals("mp3")) {
                textInfo.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.audio)));
                Glide.with(LVATabUtilities.context).load(R.drawable.ic_volume).into(imgThumbnail);
                // The playing flag is what keeps the controls on the right row after rebinding,
                // since views are recycled.
                if (item.isResourcePlaying()) {
                    layoutAudioPlayerControl.setVisibility(View.VISIBLE);
                } else {
                    layoutAudioPlayerControl.setVisibility(View.GONE);
                }
            } else if (item.getType().equals("pdf")) {
                textInfo.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                Glide.with(LVATabUtilities.context).load(R.drawable.ic_book_outlines).into(imgThumbnail);
                layoutAudioPlayerControl.setVisibility(View.GONE);
            } else if (item.getType().equals("png")) {
                textInfo.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.png)));
                Glide.with(LVATabUtilities.context).load(R.drawable.ic_book_outlines).into(imgThumbnail);
                layoutAudioPlayerControl.setVisibility(View.GONE);
            }
            imgPlayPauseAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips between resume with a pause icon and pause with a play icon.
                    // The player calls do nothing if no player exists.
                    if (isAudioPausing) {
                        onResumeAudio();
                        Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(imgPlayPauseAudio);
                        isAudioPausing = false;
                    } else {
                        onPauseAudio();
                        Glide.with(LVATabUtilities.context).load(R.drawable.ic_play_media).into(imgPlayPauseAudio);
                        isAudioPausing = true;
                    }
                }
            });
            imgForwardAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onForwardAudio();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video that is not purchased and has a product id other than "0" or "Free"
                    // is paywalled, so any row click asks for a purchase.
                    if (!parentVideo.isPurchased() && !parentVideo.getProductId().equals("0") && !parentVideo.getProductId().equals("Free")) {
                        listener.onPurchaseVideo();
                    } else {
                        if (item.getType().equals("pdf")) {
                            // The position passed on is this row's index in the filtered
                            // dataSource, where zip resources are excluded.
                            listener.onClickPDFListener(position);
                        } else if (item.getType().equals("png")) {
                            listener.onClickPNGListener(position);
                        } else if (item.getType().equals("mp3") && iPreviousAudioPlayingPosition != position) {
                            item.setResourcePlaying(true);
                            // The old player must be stopped first. onStopAudio nulls it, so
                            // onPlayAudio then builds a new Handler bound to this row's progress
                            // bar.
                            onStopAudio();
                            onPlayAudio(item.getFullUrl(), progressBarAudio);
                            layoutAudioPlayerControl.setVisibility(View.VISIBLE);
                            Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(imgPlayPauseAudio);

                            if (iPreviousAudioPlayingPosition != -1) {
                                // Clearing the old row's flag and rebinding hides that row's
                                // controls.
                                getDataSource().get(iPreviousAudioPlayingPosition).setResourcePlaying(false);
                                notifyDataSetChanged();
                            }
                            isAudioPausing = false;

                            // Recorded last, so the check at the start of this branch blocks
                            // repeat clicks on this row.
                            iPreviousAudioPlayingPosition = position;
                        }
                    }

                }
            });
        }
    }

    /**
     * Builds the player lazily; its Handler pushes progress into the given ProgressBar until
     * onStopAudio drops both.
     */
    private void onPlayAudio(String url, final ProgressBar progressBar) {
        if (audioPlayer == null) {
            // The no-argument Handler binds to the calling thread's looper, here the UI thread,
            // because this runs from a click.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only messages with what 3 carry progress. For example, duration 200 with
                    // current_position 50 shows the bar a quarter full.
                    if (msg.what == 3) {
                        Bundle bundle = msg.getData();
                        int iCurrentPosition = bundle.getInt("current_position");
                        int duration = bundle.getInt("duration");
                        progressBar.setMax(duration);
                        progressBar.setProgress(iCurrentPosition);
                    }
                }
            };

            audioPlayer = new VidAppAudioPlayer(handler);
        }
        audioPlayer.playOnline(url);
    }

    private void onPauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    private void onResumeAudio() {
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    /**
     * Leaves audioPlayer and handler null so the next onPlayAudio creates fresh ones.
     */
    private void onStopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
            handler = null;
        }
    }

    private void onForwardAudio() {
        if (audioPlayer != null) {
            // Skips ahead through the player's forward10.
            audioPlayer.forward10();
        }
    }

    /**
     * Implemented by the host screen to handle paywalled clicks and to open PDF or PNG resources.
     */
    public interface OnItemClickListener {
        void onPurchaseVideo();

        void onClickPDFListener(int position);

        void onClickPNGListener(int position);
    }
}
