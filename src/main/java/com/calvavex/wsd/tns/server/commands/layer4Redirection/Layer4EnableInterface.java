/*
 * Declares the two asynchronous entry points, enabling switch-to-cache redirection or changing a
 * cache's mode; each returns immediately, with the outcome delivered later to the given
 * ServerEventHandler.
 */
package com.calvavex.wsd.tns.server.commands.layer4Redirection;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

public interface Layer4EnableInterface {

    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.layer4Redirection.Layer4EnableSrvCommand";

    public ServerCmdResult doEnableLayer4Redirection(DRNodeID switchID,
            DRNodeID cacheID, ServerEventHandler cbObj)
            throws ServerException;
    
    public ServerCmdResult doChangeCacheMode(DRNodeID switchID,
            DRNodeID cacheID, ServerEventHandler cbObj, int cacheMode)
            throws ServerException;

} // Layer4EnableInterface
