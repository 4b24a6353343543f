package com.calvavex.wsd.tns.server.commands.development;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.util.debugger.DGDebugger;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	Command which creates a map of all the device types supported by TNS Server,
 *	sets the sample map or masks the current map.
 * <p>
 * The IP addresses it uses are unique, but not in any particular order.
 */
public class DevelopmentSrvCommand extends ServerCommand implements DevelopmentInterface
{
    /**
     * First two bytes of the addresses the all-devices map gives its nodes; a setting, so that
     * monitoring the sample map polls this machine (loopback) unless pointed elsewhere.
     */
    private static final String NETWORK = System.getProperty("com.calvavex.wsd.tns.server.commands.development.network", "127.0");

    /**
     * Set by each public entry point just before execute(). runCommand dispatches on it, and any
     * other value does nothing, not even the callback.
     */
    int m_cmdType;
    
    static final int CREATE_ALL_DEVICES_MAP = 0;
    static final int SET_SAMPLE_MAP = 1;
    static final int MASK_MAP = 2;

    ServerEventHandler m_cbObj;

    /**
     * A minimal mux, built only to hand addDisco a sink multiplexer. It is created with no
     * finished object.
     */
    protected class fakeMux extends CFSinkMultiplexer
    {
        public fakeMux(CFComponentFactory cf_obj, String mux_name, 
					CMCommandQueue primary_queue, CFFinishedInterface finished_object)
        {
			super(cf_obj, mux_name, primary_queue, finished_object);
        }
    }

    /**
     * Runs the command.
     * <p>
     */
     public void runCommand()
    {
		DBDatabaseAccessInterface dbObj =
			(DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().
			getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
			
		switch(m_cmdType)
		{
			case CREATE_ALL_DEVICES_MAP:
				doCreateAllDevicesMap();
				break;
				
			case SET_SAMPLE_MAP:
				doSetSampleMap();
				break;
				
			case MASK_MAP:
				doMaskMap();
				break;
		}
	}
	
	protected void doSetSampleMap()
	{
		DBDatabaseAccessInterface dbObj =
			(DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().
			getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

		dbObj.setSampleMap(true);

		try
		{
			// Completion is signalled with a null event, and exceptions from the callback are
			// ignored.
			m_cbObj.handleServerEvent(null);
		}
		catch(Exception ex)
		{
		}
	}

    public ServerCmdResult createAllDevicesMap(ServerEventHandler spObj)
		throws ServerException
    {
        m_cmdType = CREATE_ALL_DEVICES_MAP;
		m_cbObj = spObj;
	        
        execute();

        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

    public ServerCmdResult maskMap(ServerEventHandler spObj)
		throws ServerException
    {
        m_cmdType = MASK_MAP;
		m_cbObj = spObj;
	        
        execute();

        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

	protected void doCreateAllDevicesMap()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DBDatabaseAccessInterface dbObj = (DBDatabaseAccessInterface)
			cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

		CRController controller = CRController.getController();
        DTDeviceTypesInterface dti = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);

        fakeMux muxObj = new fakeMux(cf, "Fake mux", controller.getSystemQueue(), null);

		DRNodeInfo node;
		
		// Make the fake discovery objects
        DRMultinetInfo multinet = new DRMultinetInfo();			
        DRSubnetInfo subnet = new DRSubnetInfo();			
		multinet.setSubnet(subnet);
		multinet.setName("All Device Types");

		DRIpAddress ipAddress = new DRIpAddress();
		ipAddress.setValue(NETWORK + ".0.0");

		DRIpAddress subnetMask = new DRIpAddress();
		subnetMask.setValue("255.255.0.0");
		
		subnet.setIpAddress(ipAddress);
		subnet.setSubnetMask(subnetMask);

		Vector nodeVector = new Vector();
		
		// open the file containing the device descriptions
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(FileFind.findFile("com/calvavex/wsd/tns/server/commands/DevelopmentAllDevices.txt")));
		}
		catch(Exception ex)
		{
			DGDebugger.log(this, 2, 
				"Failed to open DevelopmentAllDevices.txt - " + ex);
			try
			{
				m_cbObj.handleServerEvent(null);
			}
			catch(Exception cbEx)
			{
			}
			return;
		}

		// read in the info
		int lineNo = 0;
		String line;
		int i = 0;
		int j = 0;
		while(true)
		{
			lineNo++;
			line = null;
			
			try
			{
				line = reader.readLine();
			}
			catch(IOException ex)
			{
				DGDebugger.log(this, 2, 
					"Failed to read from file - line number " + lineNo);
				break;
			}

			if (line == null)
				break;
			
			line = line.trim();
			if (line.equals(""))
			{
				// blank line
				continue;
			}
			else
			{
				// The padding gives a line that ends in a comma a final whitespace-only token,
				// which trims to empty instead of making nextToken() throw. Lines with too few
				// fields are logged as syntax errors and skipped.
				line += "          ";
				if (line.startsWith("#"))
				{
					continue;
				}
				else if(line.startsWith("SNMP"))
				{
					// next host address, moving to the next /24 block after 254
					if (j == 254)
					{
						j = 1;
						i++;
					}
					else
					{
						j++;
					}
				
					// Line format: SNMP, sysOid, name, manageable. Fields after the fourth are
					// ignored.
					StringTokenizer st = new StringTokenizer(line, ",");
					if (st.countTokens() < 4)
					{
						DGDebugger.log(this, 2, "Syntax error, line number " + lineNo);
						continue;
					}
					// skip first token
					st.nextToken();
					String sysOid = st.nextToken();
					String name = st.nextToken();
					String manageableStr = st.nextToken();
					int capabilities = 0;
					
					sysOid = sysOid.trim();
					name = name.trim();
					manageableStr = manageableStr.trim();

					// Capabilities are 8 only when the field is true, ignoring case. Anything
					// else, including empty, gives 0.
					if (manageableStr.equalsIgnoreCase("true"))
						capabilities = 8;
						
					// create a node
					node = new DRNodeInfo();
					
					DRMgmtInfo mgmtInfo = new DRMgmtInfo();
					node.setSysObjectID(sysOid);					
					node.setName(name);
					node.setCapabilities(capabilities);
					// Only SNMP nodes get a DRMgmtInfo. IP and MAC nodes have none, and
					// nodeSysOidChanged in the monitor command skips such nodes.
					node.setMgmtInfo(mgmtInfo);
					
					// need an IP address
					DRIpAddress ip = new DRIpAddress();
					ip.setValue(NETWORK + "." + i + "." + j);
					DRIpAddressInfo ipInfo = new DRIpAddressInfo();
					ipInfo.setIpAddress(ip);
					node.setIpAddress(ipInfo);
					nodeVector.addElement(node);
				}
				else if (line.startsWith("IP"))
				{
					if (j == 254)
					{
						j = 1;
						i++;
					}
					else
					{
						j++;
					}
				
					// Line format: IP, name. The sysObjectID and family are fixed for these nodes,
					// and SNMP and IP lines share one address counter.
					StringTokenizer st = new StringTokenizer(line, ",");
					if (st.countTokens() < 2)
					{
						DGDebugger.log(this, 2, "Syntax error, line number " + lineNo);
						continue;
					}
					// skip first token
					st.nextToken();
					String name = st.nextToken();
					
					// create a node
					node = new DRNodeInfo();
					
					node.setName(name);
					node.setSysObjectID(DTDeviceTypeInfo.GENERIC_IP_OID);					
					node.setFamily(DTDeviceTypeInfo.GENERIC_IP);
					
					// need an IP address
					DRIpAddress ip = new DRIpAddress();
					ip.setValue(NETWORK + "." + i + "." + j);
					DRIpAddressInfo ipInfo = new DRIpAddressInfo();
					ipInfo.setIpAddress(ip);
					node.setIpAddress(ipInfo);
					nodeVector.addElement(node);
				}
				else if (line.startsWith("MAC"))
				{
					// Line format: MAC, name. MAC nodes get no IP address and do not advance the
					// address counter.
					StringTokenizer st = new StringTokenizer(line, ",");
					if (st.countTokens() < 2)
					{
						DGDebugger.log(this, 2, "Syntax error, line number " + lineNo);
						continue;
					}
					// skip first token
					st.nextToken();
					String name = st.nextToken();
					
					// create a node
					node = new DRNodeInfo();
					
					node.setName(name);
					node.setSysObjectID(DTDeviceTypeInfo.GENERIC_OID);					
					node.setFamily(DTDeviceTypeInfo.GENERIC);
					nodeVector.addElement(node);
				}
				else
				{
					// syntax error
					DGDebugger.log(this, 2, 
						"Syntax error, line number " + lineNo);
				}
			}
		}

		try
		{
			reader.close();
		}
		catch(IOException ex)
		{
		}
		
		// All nodes go to the database in one addDisco call, only after the whole file is read. A
		// read error ends parsing but keeps the nodes read before it.
		dbObj.addDisco(muxObj, subnet, nodeVector, multinet);
		// The map shows the items on its top-level submap, where the merge of a discovery puts
		// the nodes of a multinet that has no submap of its own.
		Vector subnetNodes = dbObj.getNodesOnSubnet(dbObj.getSubnetID(subnet));
		for (int n = 0; subnetNodes != null && n < subnetNodes.size(); n++)
		{
			dbObj.addMapItemToSubmap((DRMapItemID)((DRNodeInfo)subnetNodes.elementAt(n)).getId(), dbObj.getBaseSubmapID());
		}
		
		// we're done, notify the caller
        try
        {
			m_cbObj.handleServerEvent(null);
        }
        catch(Exception ex)
        {
		}
	}

    public ServerCmdResult setSampleMap(ServerEventHandler spObj)
		throws ServerException
    {
        m_cmdType = SET_SAMPLE_MAP;
		m_cbObj = spObj;
	        
        execute();

        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }
	
	protected void doMaskMap()
	{
		DBDatabaseAccessInterface dbObj =
			(DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().
			getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

		dbObj.maskMap();
		try
		{
			m_cbObj.handleServerEvent(null);
		}
		catch(Exception ex)
		{
		}
	}
}
