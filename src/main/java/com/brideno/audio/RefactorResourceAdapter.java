/*
 * Supplies the base resource adapter with the parent video's purchase state, id and medium-size
 * thumbnail, so the adapter can list that video's resources.
 */
package com.brideno.audio;

import android.view.LayoutInflater;

import com.brideno.core.Video;

public class RefactorResourceAdapter extends BaseResourceAdapter {

    private Video parentVideo;

    public RefactorResourceAdapter(LayoutInflater inflater, int tabIndex, OnItemClickListener onItemClickListener, Video parentVideo) {
        super(inflater, tabIndex, onItemClickListener);
        this.parentVideo = parentVideo;
    }

    @Override
    protected boolean isPurchased() {
        // The video counts as purchased if it was bought or if its product id is "0" or "Free".
        return parentVideo.isPurchased() || parentVideo.getProductId().equals("0") || parentVideo.getProductId().equals("Free");
    }

    @Override
    protected String getIdParent() {
        return parentVideo.getId();
    }

    @Override
    protected String getThumbnail() {
        return parentVideo.getThumbnailURI("medium");
    }
}
