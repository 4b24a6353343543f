package com.calvavex.wsd.tns.server.tools.rmon;

/**
 * All RMON request processing classes must implement this
 * interface.
 *
 */
public interface RMONServicingComponentInterface
    {
    /**
     * @return          The maximum size in bytes of any request encounterd
     * by this RMONServicingComponent.
     */
    int getMaximumClientRequestSize();

    /**
     * @return          The single byte identifying the type of
     * request that this RMONServicingComponent processes.
     */
    byte getClientRequestIdentifier();

    /**
     * This function contains the logic for processing the individual
     * RMON request type for which it is responsible.
     *
     * @param clientRequestBuffer   A byte[] containing the request the
     * client has sent.
     *
     * @return          A byte[] which will be sent back to the RMON
     * client, or null if nothing is to be sent.
     *
     */
    byte[] processClientRequest(byte[] clientRequestBuffer);
    }
