/*
 * Callbacks through which a finished merge's event reaches its client, with one handler per event
 * class.
 */
package com.calvavex.wsd.tns.server.tools.merge;

public interface MGMergeToolEventInterface
{

	public void handleMergeDiscoveryEvent(MGMergeDiscoveryEvent evt);
	public void handleMergeSizingEvent(MGMergeSizingEvent evt);
	public void handleMergeTopologyEvent(MGMergeTopologyEvent evt);

}
