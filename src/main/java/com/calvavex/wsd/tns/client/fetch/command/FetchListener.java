package com.calvavex.wsd.tns.client.fetch.command;

/**
 * Interface for handling updates to progress of file fetches.  This allows
 * the objects doing work to notify dialogs to update in a generic manner.
 */
public interface FetchListener {

	public void fetchComplete();

}
