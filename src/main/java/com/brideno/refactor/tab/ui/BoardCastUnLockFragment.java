/*
 * Fragment base that inflates a subclass layout and, from attach to detach, listens for the
 * unlock-videos broadcast, passing each matching intent to the subclass's onReceive. Registration
 * uses the fragment's context when there is one and otherwise the shared LVATabUtilities.context;
 * unregistering picks a context the same way.
 */
package com.brideno.refactor.tab.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;

public abstract class BoardCastUnLockFragment extends LVAFragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @LayoutRes
    protected abstract int getLayout();

    /**
     * Inner class so it can call back into the enclosing fragment; it checks the action again even
     * though the registered IntentFilter holds only that action.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                BoardCastUnLockFragment.this.onReceive(context, intent);
            }
        }
    }

    protected abstract void onReceive(Context context, Intent intent);

    private UnlockOrLockVideos broadcastUnlockOrLockVideo;

    public void registerUnlockOrLockVideos() {
        // One receiver instance is created lazily and reused, so the same object is the one later
        // passed to unregisterReceiver.
        if (broadcastUnlockOrLockVideo == null){
            broadcastUnlockOrLockVideo = new UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        if (getContext() != null) getContext().registerReceiver(broadcastUnlockOrLockVideo, filter);
        else if (LVATabUtilities.context != null)
            LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, filter);
    }

    public void unregisterUnlockOrLockVideos() {
        // Skipped when no receiver was ever created, since unregisterReceiver throws
        // IllegalArgumentException for a receiver it does not know.
        if (broadcastUnlockOrLockVideo != null) {
            if (getContext() != null) getContext().unregisterReceiver(broadcastUnlockOrLockVideo);
            else if (LVATabUtilities.context != null)
                LVATabUtilities.context.unregisterReceiver(broadcastUnlockOrLockVideo);
        }
    }
}
