// Stand-in for the Mux Data SDK's CustomerPlayerData (com.mux.stats.sdk, not on Maven): player fields of a Mux view.
package com.mux.stats.sdk.core.model;

public class CustomerPlayerData {
    private String environmentKey;
    private String viewerUserId;
    private String playerName;
    private String playerVersion;
    private Long playerInitTime;
    private String subPropertyId;

    public void setEnvironmentKey(String environmentKey) {
        this.environmentKey = environmentKey;
    }

    public void setViewerUserId(String viewerUserId) {
        this.viewerUserId = viewerUserId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public void setPlayerInitTime(Long playerInitTime) {
        this.playerInitTime = playerInitTime;
    }

    public void setSubPropertyId(String subPropertyId) {
        this.subPropertyId = subPropertyId;
    }
}
