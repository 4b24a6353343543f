package com.calvavex.wsd.tns.client.dialogs.liveupdate;

/**
 * Listener notified of download events.
 */
public interface DownloadListener
{
	/**
	 * Called when the Download is complete.
	 */
	void downloadComplete();
}
