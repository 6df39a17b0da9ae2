/*
 * Callbacks for a download: start, progress with speed, completion, failure, errors, and the URL.
 */
package com.brideno.core.details_video;

public interface DownloadCallback {

	void startDownload();

	void downloadProgress(Integer pos, String speedDownload);

	void complete();

	void failed();

	void errorNoSpaceLeft();

	void errorNoInternet();

	void getUrlDownload(String url);
}
