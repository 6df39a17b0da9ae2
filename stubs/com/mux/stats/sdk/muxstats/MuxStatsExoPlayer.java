// Stand-in for the Mux Data SDK's MuxStatsExoPlayer (com.mux.stats.sdk, not on Maven):
// accepts the player and view data but reports nothing to Mux.
package com.mux.stats.sdk.muxstats;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

public class MuxStatsExoPlayer {

    public MuxStatsExoPlayer(Context context, SimpleExoPlayer player, String playerName,
                             CustomerPlayerData customerPlayerData, CustomerVideoData customerVideoData) {
    }

    public void release() {
    }
}
