package com.calvavex.wsd.tns.server.network;

/**
 * interface for dispatching a command to download information from an HTTP url
 *
 */
public interface NWHttpDownloadEventInterface {
	/**
	 * Called from NWHttpDownloadEvent.runCommand with the event holding every download setting.
	 */
	public void handleDownloadDataEvent(NWHttpDownloadEvent event);
}
