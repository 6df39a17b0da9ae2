/*
 * The four states a download can be in, or none.
 */
package com.brideno.refactor.customView;

public enum DownloadStatus {
    PENDING,
    DOWNLOADING,
    DOWNLOADED,
    NONE,
}
