package com.brideno.refactor.exoPlayer;

public interface IPlayerView {

    void setCastButtonAction(boolean visible, boolean isCasting);
}
