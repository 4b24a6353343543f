package com.calvavex.wsd.tns.server.commands.database.util;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

/**
 * The implementation always returns a success result, so callers must read the outcome from the
 * DatabaseRawConnectEvent, where a null link ID means failure.
 */
public interface DatabaseRawConnectInterface extends ServerCmdInterface {
    /**
     * Must equal the fully qualified name of DatabaseRawConnectSrvCommand.
     */
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.database.util.DatabaseRawConnectSrvCommand";

    /**
     * rawDBConnect - creates a link between two devices in the database.
     * A DatabaseRawConnectEvent is sent to cbObj when the operation completes.
     * @param device1 a DRMapItemInfo object representing the first device
     * @param unitNum1 the slot of the first device
     * @param portNum1 the port number of the first device
     * @param device2 a DRMapItemInfo objct representing the second device
     * @param unitNum2 the slot of the second device
     * @param portNum2 the port number of the second device
     * @param userAdded boolean value, true if the link is added by the user
     * @return ServerCmdResult to indicate if operation succeeded or not
     * @throws ServerException
     */
    public ServerCmdResult rawDBConnect(DRMapItemInfo device1, int unitNum1,
            int portNum1, DRMapItemInfo device2, int unitNum2, int portNum2, boolean userAdded, ServerEventHandler cbObj)
            throws ServerException;
}
