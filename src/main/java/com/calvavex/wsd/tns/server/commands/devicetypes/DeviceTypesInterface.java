package com.calvavex.wsd.tns.server.commands.devicetypes;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

import java.util.Vector;

/**
 * Interface of the command to get the device types information
 * from the data repository.
 *      
 */
public interface DeviceTypesInterface 
                    extends ServerCmdInterface
{
    /**
     * Java Implementation class name.
     */
    final static String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.devicetypes."+ 
                                    "DeviceTypesSrvCommand";

    /**
     * Gets the Device type information for Vector of DRNodeInfo objects.
     * 
     * @param nodeinfos Vector of DRNodeInfo objects for the nodes 
     * to get the device types for.
     * @param cbObj Server event handler.
     * @return Command result for the method call.
     * @throws ServerException Server exception for any problems.
     * @clientCardinality 1
     * @supplierCardinality 1 
     */
    ServerCmdResult getTypes(Vector nodeinfos, ServerEventHandler cbObj)
                                    throws ServerException;
    /**
     * Gets the Device type information for Vector of DRNodeID objects.
     * 
     * @param nodeIDs Vector of DRNodeID objects for the nodes 
     * to get the device types for.
     * @param cbObj Server event handler.
     * @return Command result for the method call.
     * @throws ServerException Server exception for any problems.
     * @clientCardinality 1
     * @supplierCardinality 1 
     */
    
    ServerCmdResult getTypesForNodeID(Vector nodeIDs, ServerEventHandler cbObj)
                                            throws ServerException;
    
    /**
     * Gets a Device Type with the specified OID
     * @param sOid The OID of the device type needed.
     * @param cbObj Server event handler
     * @return Command result for the method call.
     * @throws ServerException Server exception for any problems.
     */
    public ServerCmdResult getDeviceType(String sOid, ServerEventHandler cbObj) 
        throws ServerException;
    
    /**
     * Gets all device type's information.
     * @param cbObj Server event handler.
     * @return Command result for the method call.
     * @throws ServerException Server exception for any problems.
     */
    ServerCmdResult getAllDTs(ServerEventHandler cbObj)
        throws ServerException;
    
    /**
     * Gets the device types for those devices that can be imported to the 
     * repository manually.
     * 
     * @param cbObj Server event handler.
     * @return Command result for the method call.
     * @throws ServerException Server exception for any problems.
     */
    ServerCmdResult getAllManuallyAddDevices(ServerEventHandler cbObj)
                                                throws ServerException;
    /**
    * Gets the device type with the specified stack unit type
    * @param iStackUnitType The stack unit type needed
    * @param cbObj Server event handler
    * @return Command result for the method call.
    * @throws ServerException Server exception for any problems.
    */
    public ServerCmdResult getDTFromUnitType(int iStackUnitType, ServerEventHandler 
    		cbObj) throws ServerException;
}
