package com.calvavex.wsd.tns.client.map.discovery;

/**
 * Discovery data listeners are notified whenever new discovery data details
 * become available or are no longer available.
 * 
 */
public interface DiscoveryDataListener {
    /**
     * DiscoClient calls discoveryDataUnavailable before each started discovery and on database
     * event type 2. It calls nodeLimitReached only when the progress listener declines the limit.
     */
    public static final int DISCOVERY_COMPLETE_OK = 0;
    public static final int DISCOVERY_COMPLETE_NODE_LIMIT_EXCEEDED = 1;

    /**
     * Called when the discovery data becomes available.
     */
    public void discoveryDataAvailable();

    /**
     * Called when the discovery data is no longer available.
     */
    public void discoveryDataUnavailable();
    
    /**
     * Called when the node limit is reached.
     * @param max the node limit.
     * @param reason the reason the limit was reached.
     */
    public void nodeLimitReached(int max, int reason);
}
