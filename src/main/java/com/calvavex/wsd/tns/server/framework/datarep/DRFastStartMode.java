package com.calvavex.wsd.tns.server.framework.datarep;

/*
 * Valid values for the Fast Start mode of a port.
 */
public interface DRFastStartMode
{
    /**
     * Zero means the port has no Fast Start support, not that it is switched off.
     */
    public static final int NOT_SUPPORTED = 0;
    public static final int ENABLED = 1;
    public static final int DISABLED = 2;
}
