package com.calvavex.wsd.tns.server.nodemodel;

/**
 * Implemented by subscribers that are told which sized elements changed status.
 */
public interface NMAggregateSizingListener
{
	/**
	 * aggregateSizingComplete method.  subscriber use to notify the set of elements that have been sized whose status has changed.
	 *
	 * @param si - sized elements
	 */
	public void aggregateSizingComplete(NMSizingInterface[] si);
}
