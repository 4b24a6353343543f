package com.calvavex.wsd.tns.server.commands.devicetypes;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implementation of the DeviceTypes server command.  Gets the 
 * device type information from the data repository for a list of nodes.
 *      
 */
public class DeviceTypesSrvCommand extends ServerCommand implements DeviceTypesInterface {
    /** Logger for this class */
    private static Logger s_logger = Logger.getLogger(DeviceTypesSrvCommand.class.getName());
    
    //Types of getrequests
    public static final int LIST = 0;
    public static final int LISTNODEIDS = 1;
    public static final int ALL = 2;
    public static final int MAN_ADD = 3;
    public static final int TYPE_FROM_OID = 4;
    public static final int TYPE_FROM_STACK_UNIT_TYPE = 5;
    
    /**
     * Each public request method overwrites these fields before execute(), so an instance holds
     * the state of its latest request only.
     */
    int m_type;
    
    ServerEventHandler m_cbObj;

    Vector m_nodeinfos;
    Vector m_nodeIDs;
    Vector m_deviceTypes;
    private String m_sOID;
    private int m_stackUnitType;
    
    private CFComponentFactory m_cf = CFComponentFactory.getComponentFactory();
    /**
     * Every branch of runCommand except LISTNODEIDS calls through this field.
     */
    private DTDeviceTypesInterface m_dti = 
        (DTDeviceTypesInterface )m_cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
    
    /**
     * Constructor.
     *
     */
    public DeviceTypesSrvCommand() {
    }
    
    /**
     * @see com.calvavex.wsd.tns.server.core.ServerCmdInterface#runCommand()
     */
    public void runCommand() {

        // These are separate ifs, not else-ifs. LIST is tested before LISTNODEIDS, so the
        // LISTNODEIDS branch resets m_type to LIST and calls runCommand again to reach this block.
        if(m_type == LIST)
        {
            DeviceTypesEvent   event;

            // One entry per node info, in the same order, added without a null check; three node
            // infos give three entries.
            m_deviceTypes = new Vector();
            // m_nodeinfos must be non-null here or size() throws.
            for (int i=0;i<m_nodeinfos.size();i++){
                DRNodeInfo ni = (DRNodeInfo)m_nodeinfos.elementAt(i);
                DTDeviceTypeInfo dtinfo = m_dti.getDeviceType(ni.getSysObjectID());
                m_deviceTypes.addElement(dtinfo);
            }
            ServerCmdResult result = ServerCmdResult.getSuccessResult();
            event = new DeviceTypesEvent(m_deviceTypes,result);
            // A failed send is only logged; getTypes has already been built to return success
            // either way.
            try {
                m_cbObj.handleServerEvent(event);
            } catch (Exception e) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, 
                            "DeviceTypesSrvCommand.runCommand - can't send back to client. -"
                            +" (Remote Exception): Failed to send server"
                            +" event to client. - ", e);
                }
            }
        }
        if (m_type == LISTNODEIDS){
            
            // IDs that are not DRNodeID, that do not resolve, or all IDs when the database
            // component is absent, are dropped silently. Four IDs with one unresolved give three
            // device types.
            m_nodeinfos = new Vector();
            DBDatabaseAccessInterface dba =
                (DBDatabaseAccessInterface)CFComponentFactory
                    .getComponentFactory().getComponent(
                        "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
            DRNodeInfo nodeInfo = null;
            for(int i = 0; i < m_nodeIDs.size(); i++){
                nodeInfo = null;
                if (dba != null)
                {
                    Object o = m_nodeIDs.elementAt(i);
                    if (o instanceof DRNodeID ){
                        nodeInfo = dba.getNodeInfo((DRNodeID)o);
                    }
                }
                if (nodeInfo!=null){
                    m_nodeinfos.add(nodeInfo);
                }
               
            }
            // Resolved node infos are handled as a LIST request.
            m_type = LIST;
            // Reuses the LIST branch so both requests send the same kind of event; m_nodeinfos now
            // holds the resolved infos.
            runCommand();
            return;
        }
        if (m_type == ALL){
            // The Hashtable constructor is used, so the client reads this through getAllDTs and
            // getDevicetypes is null.
            Hashtable allDTs = m_dti.getAllIndexes();
            ServerCmdResult result = ServerCmdResult.getSuccessResult();
            DeviceTypesEvent event = new DeviceTypesEvent(allDTs, result);
            try {
                m_cbObj.handleServerEvent(event);
            } catch (Exception e) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, 
                            "DeviceTypesSrvCommand.runCommand - can't send back to client. -"
                            +" (Remote Exception): Failed to send server"
                            +" event to client. - ", e);
                }
            }
        }
        if (m_type == MAN_ADD){
            Vector allManAddDTs = m_dti.getAllManuallyAddDevices();
            ServerCmdResult result = ServerCmdResult.getSuccessResult();
            // The Vector constructor is used, so the client reads this through getDevicetypes, as
            // for LIST.
            DeviceTypesEvent event = new DeviceTypesEvent(allManAddDTs, result);
            try {
                m_cbObj.handleServerEvent(event);
            } catch (Exception e) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, 
                            "DeviceTypesSrvCommand.runCommand - can't send back to client. -"
                            +" (Remote Exception): Failed to send server"
                            +" event to client. - ", e);
                }
            }
        }
        
    	// These two requests send a DeviceTypeInfoEvent with a single type rather than a
    	// DeviceTypesEvent.
    	if (m_type == TYPE_FROM_OID)
    	{
    		getDeviceTypeImpl();
    	}
    	if (m_type == TYPE_FROM_STACK_UNIT_TYPE)
    	{
    		getDTFromUnitTypeImpl();
    	}
    }

    /**
     * Gets the device type information for a vector of DRNodeInfo objects.
     * 
     * @param nodeinfos List of node infos.
     * @param cbObj Server event handler callback.
     * @return Returns a server command result which signifies a successful
     * or unsuccessful operation.
     */
    public ServerCmdResult getTypes(Vector nodeinfos, ServerEventHandler cbObj)
        throws ServerException
    {
    	// m_cbObj must be set before execute() because runCommand sends through it.
    	m_cbObj = cbObj;
        m_type = LIST;
        m_nodeinfos = nodeinfos;
        execute();
        // The returned result is always success; what the lookup found reaches the caller only
        // through the event sent to cbObj.
        ServerCmdResult result = ServerCmdResult.getSuccessResult(); 
        
        return result;
    }

    /**
     * Gets the device type information for a vector of DRNodeID objects.
     * 
     * @param nodeIDs List of Node IDs.
     * @param cbObj Server event handler callback.
     * @return Returns a server command result which signifies a successful
     * or unsuccessful operation.
     */
    public ServerCmdResult getTypesForNodeID(Vector nodeIDs, ServerEventHandler cbObj)
    throws ServerException
	{
		m_cbObj = cbObj;
        m_type = LISTNODEIDS;
        m_nodeIDs = nodeIDs;
        execute();
        ServerCmdResult result = ServerCmdResult.getSuccessResult(); 
        
        return result;
	}

    /**
     * Gets the deviceTypeInfo with the specified OID.
     * 
     * @param sOid The OID to get the DTInfo for.
     * @param cbObj Server event handler callback.
     * @return Returns a server command result which signifies a successful
     * or unsuccessful operation.
     */
	public ServerCmdResult getDeviceType(String sOid, ServerEventHandler cbObj)
		throws ServerException
	{
        m_cbObj = cbObj;
        m_type = TYPE_FROM_OID;
        m_sOID = sOid;
        execute();
        ServerCmdResult result = ServerCmdResult.getSuccessResult(); 
        
        return result;
	}
	
	/**
	 * Get a Device Type with the specified OID.
	 */
	private void getDeviceTypeImpl()
	{
		// The lookup result is passed on as is, with no null check.
		DTDeviceTypeInfo typeInfo = m_dti.getDeviceType(m_sOID);
		
		DeviceTypeInfoEvent event = new  
		    DeviceTypeInfoEvent(typeInfo, ServerCmdResult.getSuccessResult());
     
     	// Only ServerException is caught here, unlike the list branches that catch any Exception;
     	// other exceptions leave runCommand.
     	try{
         	m_cbObj.handleServerEvent(event);
     	} catch (ServerException e){
         	if (s_logger.isEnabledFor(Level.ERROR)) {
         	    s_logger.log(Level.ERROR, 
         	            "Failed during the response to the device type info request.", 
         	            e);
         	}
     
     	}
     	return;
	}
	
    /**
     * Gets the device type with the specified stack unit type.
     * 
     * @param iStackUnitType The stack unit type.
     * @param cbObj Server event handler callback.
     * @return Returns a server command result which signifies a successful
     * or unsuccessful operation.
     */
    public ServerCmdResult getDTFromUnitType(int iStackUnitType, 
    		ServerEventHandler cbObj)
    throws ServerException
	{
		m_cbObj = cbObj;
        m_type = TYPE_FROM_STACK_UNIT_TYPE;
        m_stackUnitType = iStackUnitType;
        execute();
        ServerCmdResult result = ServerCmdResult.getSuccessResult(); 
        
        return result;
	}
	
	/**
	 * Get a Device Type with the specified stack unit type.
	 */
	private void getDTFromUnitTypeImpl()
	{
		// Same flow as getDeviceTypeImpl, keyed by stack unit type instead of OID.
		DTDeviceTypeInfo typeInfo = m_dti.getDTFromUnitType(m_stackUnitType);
		
		DeviceTypeInfoEvent event = new  
		    DeviceTypeInfoEvent(typeInfo, ServerCmdResult.getSuccessResult());
     
	 	try{
	     	m_cbObj.handleServerEvent(event);
	 	} catch (ServerException e){
	     	if (s_logger.isEnabledFor(Level.ERROR)) {
	     	    s_logger.log(Level.ERROR, 
	     	            "Failed during the response to the device type info request.", 
	     	            e);
	     	}
	
	 	}
	 	return;
	}
    /**
     * Returns a Vector of deviceTypes for a Vector of nodeIDs.
     * 
     * @param nodeIDs Vector nodeIDs to get device types for.
     * @return Returns vector of deviceTypes.
     */
    public Vector getTypesForNodeID(Vector nodeIDs)
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DTDeviceTypesInterface dti = 
            (DTDeviceTypesInterface )cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);

        Vector nodeInfos = new Vector();
        DBDatabaseAccessInterface dba =
            (DBDatabaseAccessInterface)CFComponentFactory
                .getComponentFactory().getComponent(
                    "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        DRNodeInfo nodeInfo = null;
        // nodeIDs must be non-null; an empty Vector gives an empty result.
        for(int i = 0; i < nodeIDs.size(); i++){
            nodeInfo = null;
            // With no database component every ID is skipped and an empty Vector is returned.
            if (dba != null)
            {
                Object o = nodeIDs.elementAt(i);
                if (o instanceof DRNodeID ){
                    nodeInfo = dba.getNodeInfo((DRNodeID)o);
                }
            }
            if (nodeInfo!=null){
                nodeInfos.add(nodeInfo);
            }
           
        }
        
        Vector deviceTypes = new Vector();
        for (int i=0;i<nodeInfos.size();i++){
            DRNodeInfo ni = (DRNodeInfo)nodeInfos.elementAt(i);
            // One entry per resolved node, added without a null check.
            DTDeviceTypeInfo dtInfo = dti.getDeviceType(ni.getSysObjectID());
            deviceTypes.addElement(dtInfo);
        }

        return deviceTypes;
    }

    /**
     * Gets all of the device types for those devices that can be manually imported.
     * 
     * @param cbObj Server event handler.
     * @return Command result for the method call.
     * @throws ServerException Server Exception.
     * @see com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface#getAllManuallyAddDevices(com.calvavex.wsd.tns.server.core.ServerEventHandler)
     */
    public ServerCmdResult getAllManuallyAddDevices(ServerEventHandler cbObj)
    throws ServerException
	{
		m_cbObj = cbObj;
        m_type = MAN_ADD;
        execute();
        ServerCmdResult result = ServerCmdResult.getSuccessResult(); 
        
        return result;
	}
    /**
     * Gets all of the device types for all indexes.
     * 
     * @param cbObj Server event handler.
     * @return Command result for the method call.
     * @throws ServerException Server Exception.
     * @see com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface#getAllDTs(com.calvavex.wsd.tns.server.core.ServerEventHandler)
     */
    public ServerCmdResult getAllDTs(ServerEventHandler cbObj)
    throws ServerException
	{
		m_cbObj = cbObj;
        m_type = ALL;
        execute();
        ServerCmdResult result = ServerCmdResult.getSuccessResult(); 
        
        return result;
	}
}
