/*
 * Adapts a list of resources into rows of one shared item layout, picking a holder class per file
 * type. setDataSource filters the incoming list, getItemViewType maps each type string to one of
 * the integer codes, and onCreateViewHolder turns that code into a holder whose bind sets the
 * label and thumbnail, hides unused parts and wires clicks. Audio rows work through the
 * AudioPlayerImpl singleton: a tap plays the track, the row registers its feedback callbacks to
 * drive the seek bar and times, and the row of the previously playing track is refreshed.
 * Subclasses supply purchase state, parent id and thumbnail, and every click on an unpurchased row
 * goes to listener.onPurchaseVideo instead.
 */
package com.brideno.audio;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseResourceAdapter extends BaseAdapter<Resource, BaseHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; M4A has
     * its own code but gets the same holder as MP3.
     */
    public static final int PNG = 1001;
    public static final int MP3 = 1002;
    public static final int PDF = 1003;
    public static final int EPUB = 1004;
    public static final int JPG = 1005;
    public static final int M4A = 1006;
    public static final int DOCX = 1007;

    /**
     * Holders call it without a null check when a row or a disabled download button is tapped, so
     * it must be set before rows can be clicked.
     */
    private OnItemClickListener listener;
    private int textColor;
    /**
     * Optional; each use checks for null first.
     */
    private Mp3Listener mp3Listener;

    @Override
    public void setDataSource(List<Resource> dataSource) {
        // RecyclerView throws IllegalStateException if notified while computing a layout or
        // scrolling; then the trace is printed and the new list stays assigned without a refresh.
        try {
            // zip archives are not shown in the list
            List<Resource> newDataSource = new ArrayList<>(dataSource.size());
            for (Resource resource : dataSource) {
                // matches is a whole-string regex match, so only a type exactly equal to "zip" is
                // dropped; "ZIP" or "zipx" stay in the list.
                if (!resource.getType().matches("zip"))
                    newDataSource.add(resource);
            }
            this.dataSource = newDataSource;
            notifyDataSetChanged();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type strings are compared exactly and case-sensitively, e.g. "wav" gives MP3 and "doc"
        // gives DOCX, while "PNG" or "xlsx" take the default branch.
        switch (dataSource.get(position).getType()) {
            case "png":
                return PNG;
            case "mp3":
            case "aac":
            case "wav":
                return MP3;
            case "pdf":
                return PDF;
            case "epub":
                return EPUB;
            case "jpg":
                return JPG;
            case "m4a":
                return M4A;
            case "docx":
            case "doc":
                return DOCX;
            default:
                // Unless the superclass value equals one of the codes above, onCreateViewHolder's
                // default branch then builds the plain ViewHolder, which only sets the title.
                return super.getItemViewType(position);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * textColor is applied to the title and both time labels of every holder.
     */
    public BaseResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener) {
        super(inflater);
        this.textColor = textColor;
        this.listener = listener;
    }

    public void setMp3Listener(Mp3Listener mp3Listener) {
        this.mp3Listener = mp3Listener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All types share one layout; each holder hides the parts it does not use, such as the
        // audio controls and the download control.
        View v = inflater.inflate(R.layout.layout_item_resource, parent, false);
        switch (viewType) {
            case PNG:
                return new PNGViewHolder(v);
            case MP3:
            // Every audio type (mp3, aac, wav, m4a) gets the holder with the download button;
            // MP3ViewHolder is never created on its own here.
            case M4A:
                return new DownloadButtonMP3ViewHolder(v);
            case PDF:
                return new PDFViewHolder(v);
            case EPUB:
                return new EPubViewHolder(v);
            case JPG:
                return new JPGViewHolder(v);
            case DOCX:
                return new DOCViewHolder(v);
            default:
                return new ViewHolder(v);
        }
    }

    protected abstract boolean isPurchased();

    protected abstract String getIdParent();

    protected abstract String getThumbnail();

    /**
     * Looks up and styles every row view once at creation; the audio button and seek bar fields
     * stay null until MP3ViewHolder sets them.
     */
    class ViewHolder extends BaseHolder<Resource> {
        protected TextView textTitle;
        protected TextView textInfo;
        protected ImageView imgThumbnail;
        protected LinearLayout layoutAudioPlayerControl;
        protected DownloadMp3Layout downloadMp3Layout;

        protected SeekBar progressBarAudio;
        protected TextView textCurrentTime;
        protected TextView textTotalTime;
        protected ImageView imgPlayPauseAudio;
        protected ImageView imgForwardAudio;
        protected ImageView backward;
        protected int position;

        ViewHolder(View itemView) {
            super(itemView);
            // Highlight color used to tint the thumbnail here and the audio buttons in
            // MP3ViewHolder.
            int color = GetPropertiesApp.getHighlightHEX();
            layoutAudioPlayerControl = itemView.findViewById(R.id.layout_audio_player_control);

            textTitle = itemView.findViewById(R.id.text_title);
            // Styling happens only at creation, so a recycled holder keeps it and bind does not
            // need to reapply it.
            textTitle.setTextColor(textColor);
            FontHandler.setupFont(textTitle, 9);
            textTitle.setTextSize(16);

            textInfo = itemView.findViewById(R.id.text_info);
            textInfo.setTextColor(Color.parseColor("#666666"));
            textInfo.setTextSize(12);
            FontHandler.setupFontForRest(textInfo);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            imgThumbnail.setColorFilter(color);
            downloadMp3Layout = itemView.findViewById(R.id.download_mp3);

            textCurrentTime = itemView.findViewById(R.id.txt_currentTime);
            textTotalTime = itemView.findViewById(R.id.txt_totalTime);

            FontHandler.setupFontForRest(textCurrentTime);
            textCurrentTime.setTextColor(textColor);
            textCurrentTime.setTextSize(12);
            FontHandler.setupFontForRest(textTotalTime);
            textTotalTime.setTextColor(textColor);
            textTotalTime.setTextSize(12);
        }

        @Override
        public void bind(final Resource resource, int position) {
            // Each tab becomes six spaces, e.g. "1.\tIntro" is shown as "1.      Intro".
            String titleStr = resource.getTitle().replace("\t", "      ");
            textTitle.setText(titleStr);
        }
    }

    /**
     * Builds one feedback callback per holder, but it reaches the player only through
     * setupAudioController, that is, only on the row whose resource is playing.
     */
    class MP3ViewHolder extends ViewHolder {
        AudioPlayerImpl.FeedBackAudio feedBackAudio;

        MP3ViewHolder(View itemView) {
            super(itemView);
            int color = GetPropertiesApp.getHighlightHEX();
            imgPlayPauseAudio = itemView.findViewById(R.id.img_play_pause_audio);
            imgForwardAudio = itemView.findViewById(R.id.img_forward_audio);
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_fastforward_15_seconds).into(imgForwardAudio);
            progressBarAudio = itemView.findViewById(R.id.progress_bar_duration_audio);
            backward = itemView.findViewById(R.id.img_backward_audio);
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_rewind_15_seconds).into(backward);
            imgPlayPauseAudio.setColorFilter(color);
            imgForwardAudio.setColorFilter(color);
            backward.setColorFilter(color);
            // Starting value until the player's first onSeekToPercent callback.
            textCurrentTime.setText("00:00");
            feedBackAudio = new AudioPlayerImpl.FeedBackAudio() {
                @Override
                public void onSeekTo(float percent) {

                }

                @Override
                public void onSeekToPercent(float percent) {
                    // The seek bar is treated as a 0–100 percentage, matching the division by 100f
                    // in onStopTrackingTouch; e.g. 42.6 rounds to 43.
                    int progress = Math.round(percent);
                    progressBarAudio.setProgress(progress);
                    textCurrentTime.setText(AudioPlayerImpl.getInstance().getStringPositionTimeAudio());
                }

                @Override
                public void onInteruptProgressBar() {
                    Resource r = dataSource.get(position);
                    // Hides the control strip unless the player still reports this resource id as
                    // playing.
                    if (!AudioPlayerImpl.getInstance().isPlaying(r.getResourceId())) {
                        layoutAudioPlayerControl.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {
                }

                @Override
                public void onPauseMp3() {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_play_media).into(imgPlayPauseAudio);
                }

                @Override
                public void onResumeMp3() {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(imgPlayPauseAudio);
                }

                @Override
                public void completed() {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_play_media).into(imgPlayPauseAudio);
                }

                @Override
                public void onStart() {
                    if (itemView != null) {
                        textInfo.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.audio)));
                        textTotalTime.setText(AudioPlayerImpl.getInstance().getStringTotalTimeAudio());
                    }
                }
            };
            // bind sets the audio label every time, so this loading text is overwritten as soon as
            // the row is bound.
            if (!AudioPlayerImpl.getInstance().isPlaying()) {
                textInfo.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.loading_with_dot)));
            }
            progressBarAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks only when the thumb is released, not while dragging: with a total of
                    // 200000 and progress 25, 200000 × 0.25 = 50000 is passed to seekTo in the
                    // same unit as getTotalTimeAudio.
                    int progress = (int) (AudioPlayerImpl.getInstance().getTotalTimeAudio() * (seekBar.getProgress() / 100f));
                    AudioPlayerImpl.getInstance().seekTo(progress);
                }
            });
        }

        @Override
        public void bind(final Resource resource, int position) {
            super.bind(resource, position);
            textInfo.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.audio)));
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_audio).into(imgThumbnail);
            // Only the row of the playing resource shows controls and takes over the feedback
            // callbacks; any other resource bound to a reused view gets the strip hidden.
            if (AudioPlayerImpl.getInstance().isPlaying(resource.getResourceId())) {
                setupAudioController();
            } else {
                layoutAudioPlayerControl.setVisibility(View.GONE);
            }
            // Toggles the player as a whole, not this resource; only the resume path tells
            // mp3Listener, and the icon is switched here without waiting for a callback.
            imgPlayPauseAudio.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         if (!AudioPlayerImpl.getInstance().isPlaying()) {
                                                             AudioPlayerImpl.getInstance().resume();
                                                             if (mp3Listener!=null)
                                                                 mp3Listener.updateStatus(true);
                                                             Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(imgPlayPauseAudio);
                                                         } else {
                                                             AudioPlayerImpl.getInstance().pause();
                                                             Glide.with(LVATabUtilities.context).load(R.drawable.ic_play_media).into(imgPlayPauseAudio);
                                                         }
                                                     }
                                                 }
            );
            imgForwardAudio.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       AudioPlayerImpl.getInstance().forward();
                                                   }
                                               }
            );
            backward.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AudioPlayerImpl.getInstance().backward();
                                            }
                                        }
            );
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getIdParent is read at click time and becomes the audio's sourceId.
                    setupOnClickItemView(resource, getIdParent());
                }
            });
        }


        /**
         * Shows the strip with a pause icon, reports running to mp3Listener and registers this
         * holder's callbacks, so player progress updates this row.
         */
        private void setupAudioController() {
            layoutAudioPlayerControl.setVisibility(View.VISIBLE);
            if (mp3Listener!=null){
                mp3Listener.updateStatus(true);
            }
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(imgPlayPauseAudio);
            AudioPlayerImpl.getInstance().setFeedBackAudio(feedBackAudio);
        }

        /**
         * If the resource is purchased, play starts it; only when play returns true is the old
         * track's row looked up by id and refreshed, so its rebind hides stale controls, and then
         * this row takes the controls. A false return changes nothing, and an unpurchased resource
         * only triggers the purchase prompt.
         */
        protected void setupOnClickItemView(Resource resource, String rootId) {
            if (isPurchased()) {
                // Read before calling play, because the lookup below needs the audio that was
                // playing before this click.
                Audio oldPlayingAudio = AudioPlayerImpl.getInstance().getAudio();
                boolean isNewAudio = onPlayAudio(resource, rootId);
                if (isNewAudio) {
                    if (oldPlayingAudio != null) {
                        // Stops at the first matching id; if the old track is not in this list, no
                        // other row is refreshed.
                        for (int i = 0; i < dataSource.size(); i++) {
                            Resource res = dataSource.get(i);
                            if (res.getResourceId().equals(oldPlayingAudio.idAudio)) {
                                notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    setupAudioController();
                }
            } else {
                listener.onPurchaseVideo();
            }
        }

        /**
         * The image comes from getThumbnail, the parent's thumbnail, not from the resource; the
         * return value is play's result, which the caller treats as "a new track started".
         */
        protected boolean onPlayAudio(final Resource resource, String rootId) {
            Audio audio = new Audio();
            audio.title = resource.getTitle();
            audio.urlAudio = resource.getFullUrl();
            audio.urlImage = getThumbnail();
            audio.idAudio = resource.getResourceId();
            audio.sourceId = rootId;
            return AudioPlayerImpl.getInstance().play(audio);
        }
    }

    /**
     * Audio row plus a download control whose state depends on purchase.
     */
    class DownloadButtonMP3ViewHolder extends MP3ViewHolder {

        DownloadButtonMP3ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource resource, int position) {
            super.bind(resource, position);
            downloadMp3Layout.setVisibility(View.VISIBLE);
            // Registered again on every bind with the current id, since a recycled view may still
            // be registered under an earlier resource.
            Mp3Downloader.getInstance().setLayout(downloadMp3Layout, resource.getResourceId());
            downloadMp3Layout.setSourceData(resource.getResourceId(), resource.getTitle(), resource.getFullUrl());
            // The purchased branch clears the click listener so a view last bound while
            // unpurchased does not keep the purchase prompt.
            if (isPurchased()) {
                downloadMp3Layout.setDisableDownload(false);
                downloadMp3Layout.setOnClickListener(null);
            } else {
                downloadMp3Layout.setDisableDownload(true);
                downloadMp3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPurchaseVideo();
                    }
                });
            }
        }
    }

    class PNGViewHolder extends ViewHolder {

        PNGViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource resource, final int position) {
            super.bind(resource, position);
            // The shared layout contains the download and audio parts, so every non-audio row
            // hides them.
            downloadMp3Layout.setVisibility(View.GONE);
            textInfo.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.png)));
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_document).into(imgThumbnail);
            layoutAudioPlayerControl.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPurchased()) {
                        // position is the bind-time index into the filtered list, with zip entries
                        // removed, so receivers must index that list, not the one passed to
                        // setDataSource.
                        listener.onClickPNGListener(position);
                    } else {
                        listener.onPurchaseVideo();
                    }
                }
            });
        }
    }

    class PDFViewHolder extends ViewHolder {

        PDFViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource resource, final int position) {
            super.bind(resource, position);
            textInfo.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_document).into(imgThumbnail);
            layoutAudioPlayerControl.setVisibility(View.GONE);

            downloadMp3Layout.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPurchased()) {
                        listener.onClickPDFListener(position);
                    } else {
                        listener.onPurchaseVideo();
                    }
                }
            });
        }
    }

    class EPubViewHolder extends ViewHolder {

        EPubViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource resource, final int position) {
            super.bind(resource, position);
            textInfo.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.epub)));
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_document).into(imgThumbnail);
            layoutAudioPlayerControl.setVisibility(View.GONE);

            downloadMp3Layout.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPurchased()) {
                        listener.onClickEPubListener(position);
                    } else {
                        listener.onPurchaseVideo();
                    }
                }
            });
        }
    }

    class JPGViewHolder extends ViewHolder {

        JPGViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource resource, final int position) {
            super.bind(resource, position);
            // Literal label, unlike the localized strings used for PNG, PDF and EPUB.
            textInfo.setText("JPG");
            downloadMp3Layout.setVisibility(View.GONE);
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_document).into(imgThumbnail);
            layoutAudioPlayerControl.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPurchased()) {
                        listener.onClickJPGListener(position);
                    } else {
                        listener.onPurchaseVideo();
                    }
                }
            });
        }
    }

    class DOCViewHolder extends ViewHolder {

        DOCViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource resource, final int position) {
            super.bind(resource, position);
            textInfo.setText("DOC");
            downloadMp3Layout.setVisibility(View.GONE);
            // DOC and DOCX rows get the Word icon; PNG, PDF, EPUB and JPG share the generic
            // document icon.
            Glide.with(LVATabUtilities.context).load(R.drawable.icon_word_doc).into(imgThumbnail);
            layoutAudioPlayerControl.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPurchased()) {
                        listener.onClickDOCListener(position);
                    } else {
                        listener.onPurchaseVideo();
                    }
                }
            });
        }
    }

    /**
     * Receives opens by type with the row's index into the filtered list; onPurchaseVideo is
     * called for taps on any unpurchased row, audio and download included.
     */
    public interface OnItemClickListener {
        void onClickPNGListener(int position);

        void onClickPDFListener(int position);

        void onClickEPubListener(int position);

        void onClickJPGListener(int position);

        void onClickDOCListener(int position);

        void onPurchaseVideo();
    }

    /**
     * Called in this file only with true, when controls are set up or playback is resumed from the
     * row.
     */
    public interface Mp3Listener {
        void updateStatus(boolean running);
    }
}
