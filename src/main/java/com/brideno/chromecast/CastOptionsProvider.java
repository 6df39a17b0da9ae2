/*
 * Supplies the Cast framework's configuration: the receiver application id and a media
 * notification with play/pause and stop-casting buttons whose tap opens MainActivity.
 */
package com.brideno.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.brideno.refactor.navigator.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
  @Override public CastOptions getCastOptions(Context context) {
    List<String> buttonActions = new ArrayList<>();
    buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK);
    buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING);

    // The int array lists indices into buttonActions for the compact notification view, so both
    // the toggle (0) and stop (1) buttons appear there.
    NotificationOptions notificationOptions = new NotificationOptions.Builder()
        .setActions(buttonActions, new int[] { 0, 1 })
        .setTargetActivityClassName(MainActivity.class.getName())
        .build();
    CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
        .setNotificationOptions(notificationOptions)
        .build();

    return new CastOptions.Builder()
        .setReceiverApplicationId("CC1AD845")
        .setCastMediaOptions(mediaOptions)
        .build();
  }

  /**
   * Returning null adds no session providers beyond the Cast one.
   */
  @Override public List<SessionProvider> getAdditionalSessionProviders(Context context) {
    return null;
  }
}
