package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * Implemented by clients of the NetworkAccessScheduler.
 */
public interface NetworkAccessSchedulerClient {
    /**
     * Called when the scheduler gives the client its turn. It is up to the
     * client to interpret the method call.
     */
    public void networkAccessScheduled();
}
