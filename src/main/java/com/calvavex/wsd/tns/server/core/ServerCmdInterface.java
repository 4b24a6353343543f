/*
 * Marker remote interface for server command objects; declares no methods.
 */
package com.calvavex.wsd.tns.server.core;

import com.calvavex.wsd.tns.server.dobjutil.DObjRemoteInterface;

public interface ServerCmdInterface extends DObjRemoteInterface 
{
}
