package com.calvavex.wsd.tns.client.fetch.download;

/**
 * Retrieval results arrive only through the listener, never as a return value, because the list is
 * fetched asynchronously.
 */
public interface FileGroupRetriever 
{

	/**
	 * Asynchronously gets the list of available file groups and reports
	 * the result to the supplied listener.
	 *
	 * @see FileGroupRetrievalListener
	 */
	public abstract void getAvailableFileGroupsList(FileGroupRetrievalListener listener);

	/**
	 * Downloads the file groups that were found by the last retrieval.
	 */
	public abstract void downloadFileGroups();

	/**
	 * Cancels all current and planned connections for retrieving the file group list.
	 */
	public abstract void cancelRetrieval();

}
