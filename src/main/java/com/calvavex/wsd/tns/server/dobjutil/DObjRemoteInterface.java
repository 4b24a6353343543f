package com.calvavex.wsd.tns.server.dobjutil;

/**
 * DObjRemoteInterface.  Marker interface for remote objects.
 */
public interface DObjRemoteInterface
{
}
