package com.calvavex.wsd.tns.client.fetch.download;

/**
 * FileGroupRetrieverImpl calls these from its queue thread while holding its own lock. A callback
 * should not wait on that retriever.
 */
public interface FileGroupRetrievalListener 
{

	/**
	 * Lets the listener know that the file group retrieval has completed
	 * and whether any files are available for download.
	 */
	public abstract void retrievalComplete(boolean hasFileGroups);

	/**
	 * Lets the listener know that an error has occured during the retrieval. 
	 * The error code of the exception reflects the information about the problem.
	 */
	public abstract void retrievalFailed(FileGroupRetrievalException exception);

	/**
	 * Lets the listener know that authentication is required.
	 */
	public abstract void authenticationRequired();
}
