/*
 * Status codes carried by ServiceMonResult.getResult. Classes implement this interface to use the
 * names unqualified, and TcpCB switches on them.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

public interface ServiceMonConstantsIfc {
    public static final int OK = 0;
    public static final int CONNECTION_ERROR = 1;
    public static final int TIMEOUT = 2;
    public static final int PROTOCOL_ERROR = 3;
    public static final int SERVICE_ERROR = 4;

}
