package com.calvavex.wsd.tns.server.commands.network;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWObjectID;

/**
 * This interface is responsible for forwarding Network
 * related requests to the server.
 * 
 *
 */
public interface NetworkAccessInterface extends ServerCmdInterface
{
    /**
     * This is the fully qualified name of the class implementing this interface. It is a plain
     * string that the compiler does not check, so moving or renaming NetworkAccessSrvCommand means
     * changing this value by hand to keep the two matching.
     */
    public static final String IMPL_NAME =
        "com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand";

    /**
     * This method sends a request to the server to get the subnets
     * from a router.
     * 
     * @param address the address of the router from which to get the subnets
     * @param community the SNMP community string to use when talking to the router
     * @param cbObj the callback object that will receive the results
     * @throws ServerException 
     */
    public ServerCmdResult getSubnetsFromRouter(DRIpAddress address, String community, ServerEventHandler cbObj)
        throws ServerException;

    /**
     * This method sends a request to the server to get the local
     * subnet info.
     * 
     * @param cbObj the callback object that will receive the results
     * @throws ServerException 
     */
    public ServerCmdResult getLocalInfo(ServerEventHandler cbObj)
        throws ServerException;

    /**
     * This method tells the server to ping the specified address
     * 
     * @param address The IP address to ping
     * @param cbObj The object to hand the event to.
     * @throws ServerException 
     */
    public ServerCmdResult ping(DRIpAddress  address, ServerEventHandler cbObj)
        throws ServerException;

    /**
     * This method tells the server to perform a decode for the
     * specified OID.
     *
     * @param oid The OID to be decoded
     * @param cbObj The object to hand the event to.
     * @throws ServerException
     */
    public ServerCmdResult decode(NWObjectID oid, ServerEventHandler cbObj)
        throws ServerException;
}
