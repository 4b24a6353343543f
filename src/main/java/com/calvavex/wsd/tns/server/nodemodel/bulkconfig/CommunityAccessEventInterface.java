/*
 * Callback that CommunityAccessEvent.runCommand uses to deliver the event to its client.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

/**
 * Interface for CommunityAccessEvent clients.
 */
public interface CommunityAccessEventInterface
{
	void handleCommunityAccessEvent(CommunityAccessEvent event);
}
