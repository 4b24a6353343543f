package com.calvavex.pdd.util.datarep;

/**
 * This class wraps an IP address.
 * <p>
 *
 *
 */
public class DRIpAddress extends DRDotDecString
{
    /**
     * Adds no fields; the address serializes as its numeric parts and text.
     */
    static final long serialVersionUID = -125564180182552925L;
}
