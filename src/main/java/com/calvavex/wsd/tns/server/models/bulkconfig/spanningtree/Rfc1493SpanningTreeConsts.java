package com.calvavex.wsd.tns.server.models.bulkconfig.spanningtree;

/**
 * Constant values for Spanning Tree config using RFC 1493
 */

public interface Rfc1493SpanningTreeConsts
{
    /**
     * Scalar SNMP objects use instance 0, so every attribute here shares this index.
     */
    public final String ZERO_INDEX = "0"; //used as the index, always the same

    public final String STP_PRIORITY = "dot1dStpPriority";
    public final String MAX_AGE = "dot1dStpBridgeMaxAge";
    public final String HELLO_TIME = "dot1dStpBridgeHelloTime";
    public final String FORWARD_DELAY = "dot1dStpBridgeForwardDelay";
}
