package com.calvavex.wsd.tns.server.commands.database.util;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

/**
 * Callers learn the outcome from the DatabaseRawAddDeviceEvent, because the implementation always
 * returns a success result.
 */
public interface DatabaseRawAddDeviceInterface extends ServerCmdInterface {
    /**
     * Must equal the fully qualified name of DatabaseRawAddDeviceSrvCommand, so renaming or moving
     * that class means updating this string.
     */
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.database.util.DatabaseRawAddDeviceSrvCommand";

    /**
     * rawDBAddDeviceDetails - inserts the details of a device into the
     * database. A DatabaseRawAddDeviceEvent is sent to cbObj; its DRNodeID
     * is null if the insert failed.
     *
     * @param name the name of the device, should not be null
     * @param sysOid the oid the device, should not be null
     * @param readCommunity the community string to be used in SNMP packet, should not be null
     * @param writeCommunity the community string ot the used in SNMP packets, should not be noll
     * @param userAdded boolean values, true if the control point is added by the user
     * @return ServerCmdResult to indicate if operation succeeded or not
     * @throws ServerException
     */
    public ServerCmdResult rawDBAddDeviceDetails(String name, String sysOid, String readCommunity, String writeCommunity,
            boolean userAdded, ServerEventHandler cbObj) throws ServerException;

}
