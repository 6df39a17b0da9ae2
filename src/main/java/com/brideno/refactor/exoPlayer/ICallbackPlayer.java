package com.brideno.refactor.exoPlayer;

/**
 * Events of the player sent to the screen that holds it.
 */
public interface ICallbackPlayer {

    /**
     * The player controls were shown or hidden (View.VISIBLE / View.GONE).
     */
    void onVisibilityChange(int visibility);

    void onCompletedPlayer();
}
