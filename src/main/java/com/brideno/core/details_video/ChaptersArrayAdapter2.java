/*
 * Lists a video's chapters as rows, each with a title, an optional duration and a round action
 * button whose icon and tag depend on purchase and download state. The constructor takes the
 * colours, the screen height and the purchase flag once, and every row shares them. Each bind tags
 * the button with the row position and an action word; a tap anywhere on the row goes back to the
 * listener with the chapter at that position.
 */
package com.brideno.core.details_video;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.Chapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

public class ChaptersArrayAdapter2 extends BaseAdapter<Chapter, BaseHolder> {

    /**
     * Unboxed in bind, so it must be non-null before any row binds; false gives every row the
     * purchase tag whatever its download state.
     */
    private Boolean purchased;
    /**
     * Fills the 25 dp circle drawn behind the action button.
     */
    private int highlightHEX;
    private int textColor;

    private OnItemClickListener listener;
    /**
     * Only used to derive the title's padding, so rows scale with the screen height.
     */
    private int screenHeight;

    public interface OnItemClickListener {
        void onItemClick(Chapter item, int position);
    }

    public ChaptersArrayAdapter2(LayoutInflater inflater, int screenHeight, int highlightHEX, int textColor,
                                 Boolean purchased, OnItemClickListener listener) {
        super(inflater);
        this.screenHeight = screenHeight;
        this.purchased = purchased;
        this.highlightHEX = highlightHEX;
        this.textColor = textColor;
        this.listener = listener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout, so viewType is ignored.
        return new ViewHolder(inflater.inflate(R.layout.grid_chapters_item_no_image2, parent, false));
    }

    class ViewHolder extends BaseHolder<Chapter> implements View.OnClickListener {

        TextView textView, durationVideo;
        ImageButton playSymbol;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.label);
            durationVideo = itemView.findViewById(R.id.durationVideo);
            playSymbol = itemView.findViewById(R.id.playSymbol);
        }

        @Override
        public void bind(Chapter item, int position) {
            super.bind(item, position);

            textView.setTextColor(textColor);
            textView.setText(item.getTitle());
            durationVideo.setVisibility(View.VISIBLE);
            durationVideo.setTextColor(Color.rgb(153, 153, 153));
            durationVideo.setTypeface(LVATabUtilities.getCustomFont2());

            // A null or empty duration skips setText, leaving whatever text the view already
            // holds.
            String videoDuration = item.getVideoEntryTimeText();
            if (!TextUtils.isEmpty(videoDuration)) {
                durationVideo.setText(videoDuration);
            }

            // text padding scaled to the screen height
            int padtxt = (int) Math.round(screenHeight * 0.01);
            // With screenHeight 1920, padtxt is round(19.2) = 19, so the left padding is 38 px
            // while top and bottom stay at 2 px.
            textView.setPadding(padtxt * 2, 2, 0, 2);

            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            playSymbol.setVisibility(View.VISIBLE);

            // Built anew on each bind, so the circle always has the current highlightHEX colour.
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.setIntrinsicHeight(LVATabUtilities.dpToPx(25));
            drawable.setIntrinsicWidth(LVATabUtilities.dpToPx(25));
            drawable.getPaint().setColor(highlightHEX);
            playSymbol.setBackground(drawable);
            playSymbol.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_play));
            playSymbol.setFocusable(false);
            playSymbol.setFocusableInTouchMode(false);

            // Tags take the form position|action, so row 3 becomes "3|download". For a purchased
            // chapter, a download value of 2 gives the play icon and "playfromfile"; 4 and every
            // other value give the download icon, a 10 px left pad and "download".
            if (purchased) {
                int isDownloaded = item.getVideo().isDownloaded();
                if (isDownloaded == 4) {
                    Glide.with(LVATabUtilities.context)
                            .load(R.drawable.ic_action_download_no_transparency)
                            .into(playSymbol);
                    playSymbol.setTag(position + "|" + "download");
                    playSymbol.setPadding(10, 0, 0, 0);
                } else if (isDownloaded == 2) {
                    playSymbol.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_play));
                    playSymbol.setTag(position + "|" + "playfromfile");
                } else {
                    Glide.with(LVATabUtilities.context)
                            .load(R.drawable.ic_action_download_no_transparency)
                            .into(playSymbol);
                    playSymbol.setTag(position + "|" + "download");
                    playSymbol.setPadding(10, 0, 0, 0);
                }
            } else {
                playSymbol.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_play));
                playSymbol.setTag(position + "|" + "purchase");
            }
            // The listener goes on the whole row, so the tag on playSymbol is not read here.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return -1 while the row is being removed or laid out again;
            // the range check stops a stale index from reaching dataSource.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition >= 0 && adapterPosition < dataSource.size()) {
                Chapter item = dataSource.get(adapterPosition);
                if (listener != null) {
                    listener.onItemClick(item, adapterPosition);
                }
            }
        }
    }
}
