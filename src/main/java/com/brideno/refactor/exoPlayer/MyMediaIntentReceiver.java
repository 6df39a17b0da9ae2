/*
 * Cast media intent receiver whose toggle-playback action is overridden so that it has no effect.
 */
package com.brideno.refactor.exoPlayer;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;

public class MyMediaIntentReceiver extends MediaIntentReceiver {
    @Override protected void onReceiveActionTogglePlayback(Session session) {
        //toggle playback action is ignored
    }
}
