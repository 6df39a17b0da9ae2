/*
 * Provides a detail screen that always uses the on-top icon group, hides the sharing view once the
 * base view is built, and passes ready or playing status to that icon group.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.R;

public class VideoDetailWithButtonsOnPlayer extends VideoDetailWithButtonsBelowPlayer {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View sharingView = view.findViewById(R.id.sharing);
        // The inflated layout may lack a sharing view, so it is hidden only when found.
        if (sharingView != null) {
            sharingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup containerForButton) {
        return new IconGroupOnTheTopHandler(inflater, containerForButton, fullScreenPreview);
    }

    @Override
    protected void displayIconGroupForVideoDetailsDesignButtonsBelowImage(int videoStatusReadyPlaying) {
        // Status updates that arrive while no handler is set are ignored.
        if (iconGroupHandler != null) {
            iconGroupHandler.updateStatusIconGroupOnTheThumbnal(videoStatusReadyPlaying);
        }

    }
}
