package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeRootNode;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSelectionNodeFactory;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportGuide;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemConnectedToPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationsOnDeviceEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortsOnUnitEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhysicalID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Create the nodes for the selection tree. This factory extends the
 * DeviceSelectionNodeFactory.
 *
 */

public class PortSelectionNodeFactory extends DeviceSelectionNodeFactory
{
    private static Logger s_logger =
            Logger.getLogger(PortSelectionNodeFactory.class.getName());

	/** info (DR objects) about device aggregations */
	
	private DRPortAggregationInfo[] m_portAggs;

	/** Info about all ports on a unit */

	private Vector m_ports;

	/** Info about a port */

	private DRPortInfo m_port;

	/** Info about a port aggregation */

	private DRPortAggregationInfo m_portAgg;

	/** Info about a connected map item */

	private DRMapItemInfo m_connectedItemInfo;

	/** info about a device type */

	private DTDeviceTypeInfo m_dt;

	/**
     * Create the node factory
     *
     * @param server reference to ServerSession object
     * @param selection root object for a selection
     * @param supportGuide device support guide
     */

    public PortSelectionNodeFactory(ServerSession server, Selection selection,
            DeviceSupportGuide supportGuide)
    {
        super(server, selection, supportGuide);
        m_selection = selection;
    }

    /**
     * Create a tree root node
     *
     * @return the tree root node
     */

    public SelectionTreeRootNode createSelectionTreeRootNode()
    {
        return new PortSelectionRootNode(m_selection, this);
    }

	
	/**
     * Get the children of a given device node. A device node
     * can have units and port aggregations as its children.
     *
     * @param node device node to be explored
     *
     * @return a list of children
     */

    public List getChildren(PortSelectionDeviceNode node)
    {
        // Units are loaded freshly here because createDeviceNode released them from the node info.
        DRNodeID id = (DRNodeID)node.getItemInfo().getId();

		// This will give us the device with all the units, attachments and port groups

        DRNodeInfo nodeInfo = getFullNode(id);
        if (nodeInfo == null)
        {
            return new ArrayList();
        }
        DTDeviceTypeInfo deviceType = getDeviceTypeInfo(id);
        DRPortAggregationInfo[] portAggs = getPortAggregationsOnDevice(id);

        List children = new ArrayList();
        List units = nodeInfo.getUnits();

        if (units != null)
        {
            // isInChassis is true when getIsChassis returns 0; it is passed unchanged to every
            // unit node.
            boolean isInChassis = (deviceType.getIsChassis() == 0);

            int length = units.size();

            for (int i = 0; i < length; i++)
            {
                DRUnitInfo unit = (DRUnitInfo)units.get(i);
                // Each unit node later fetches its ports from the server through getPortsOnUnit,
                // so the port lists are not kept here.
                unit.setPorts(null);    // save some memory
                children.add(new PortSelectionUnitNode(unit, isInChassis, this));
            }
        }

        // Unit nodes come first in the list, then one aggregation node per aggregation on the
        // device.
        for (int i = 0; i < portAggs.length; i++)
        {
        	DRPortAggregationInfo aggregationInfo = portAggs[i];
        	
        	// Find the connected item (first connected port)
			
        	DRMapItemInfo connectedInfo = null;
			DRPortInfo[] aggregatedPorts = aggregationInfo.getPorts();
			
			// Stops at the first aggregated port that has a connected map item; connectedInfo
			// stays null if no port is connected. Each check is one blocking server request.
			for (int j=0; j<aggregatedPorts.length; j++)
			{
				DRPortInfo aggregatedPort = aggregatedPorts[j];
				connectedInfo = getConnectedMapItem((DRPortID)aggregatedPort.getId());	
				if (connectedInfo != null)
				{
					// Port group is connected
				
					break;
				}
			}
        	
        	children.add(new PortSelectionAggregateLinkNode(aggregationInfo, connectedInfo, this));
        }

        return children;
    }

	/**
	 * Get the children of a given unit node. A unit node
	 * contains child ports.
	 *
     * @param node unit node to be explored
     *
     * @return a list of children
     */

    public List getChildren(PortSelectionUnitNode node)
    {
		DRUnitID id = (DRUnitID)node.getItemInfo().getId();

		List children = new ArrayList();

		// Each port id costs one blocking getPort request.
		List ports = getPortsOnUnit(id);

		if (ports != null)
		{
			int length = ports.size();

			for (int i = 0; i < length; i++)
			{
				DRPortID portId = (DRPortID)ports.get(i);
				DRPortInfo info = getPort(portId);
				
				// Only accept ports in ethernet and serial net family

				if (info != null && DRIfTypeFamily.isIfTypeInLANFamily(info.getIfType()))
				{
					DRPortAggregationInfo aggregationInfo = null;

					// Check if port is aggregated
					// Use port aggregation instead of port

					DRMapItemInfo connectedInfo = null;
					
					// A trunk id other than -1 marks an aggregated port. The node then gets the
					// whole aggregation and the group's first connected item instead of the port's
					// own connection.
					if (info.getTrunkID() != -1)	// Port aggregated
					{
						aggregationInfo = getPortAggregationForPort(portId);

						// Find the connected item (first connected port)
						
						DRPortInfo[] aggregatedPorts = aggregationInfo.getPorts();
						
						for (int j=0; j<aggregatedPorts.length; j++)
						{
							DRPortInfo aggregatedPort = aggregatedPorts[j];
							connectedInfo = getConnectedMapItem((DRPortID)aggregatedPort.getId());	
							if (connectedInfo != null)
							{
								// Port group is connected
							
								break;
							}
						}
					} else {
						
						// Get map item connected to port
						
						connectedInfo = getConnectedMapItem(portId);
					}

					// Ports outside the LAN family are skipped, so a unit may yield fewer nodes
					// than it has port ids.
					PortSelectionPortNode portNode = new PortSelectionPortNode(info,
						m_selection, aggregationInfo, connectedInfo);

					children.add(portNode);
				}
			}
		}
		return children;
    }

	/**
	 * Get the children of a given aggregation node. A aggregation node
	 * contains child ports.
	 *
     * @param node aggregation node to be explored
     *
     * @return a list of children
     */

    public List getChildren(PortSelectionAggregateLinkNode node)
    {
		List children = new ArrayList();

		// All port nodes share the aggregation's connected item rather than looking up their own.
		DRPortInfo[] ports = ((DRPortAggregationInfo)node.getItemInfo()).getPorts();

		if (ports != null)
		{
			for (int i = 0; i < ports.length; i++)
			{
				// Ports without a valid port number or outside the LAN family are skipped,
				// matching what getPortCount counts.
				DRPortInfo portInfo = ports[i];

				// Only accept ports having a valid port number

				if (portInfo.isValidPortNum()) {
					// Only accept ports in ethernet and serial net family

					if (DRIfTypeFamily.isIfTypeInLANFamily(portInfo.getIfType()))
					{
						DRPortID portId = (DRPortID)portInfo.getId();

						DRPortAggregationInfo aggregationInfo = (DRPortAggregationInfo)node.getItemInfo();

						// Get device type to find out if in chassis or not

						DTDeviceTypeInfo deviceType = getDeviceTypeForPort(portId);

						// Create new tree node

                        boolean isInChassis = (deviceType.getIsChassis() == 0);
						// The device type is fetched per port with a blocking request.
						// isInChassis, true when getIsChassis returns 0, becomes the node's
						// isSlotOrModule flag.
						PortSelectionAggregatedPortNode portNode = new PortSelectionAggregatedPortNode(portInfo,
							m_selection, aggregationInfo, node.getConectedItem(), isInChassis);

						children.add(portNode);
					}
				}
			}
		}
		return children;
    }

	/**
	 * Builds the device node with its LAN port count and then drops the units to save memory.
	 */
	protected SelectionTreeNode createDeviceNode(DRNodeInfo info,
	    										 SelectionItem item,
												 boolean isHardwareSupported,
												 boolean isSoftwareSupported)
	{
        DRPhysicalID physicalId = info.getPhysicalID();
        
        // This must run before setUnits(null), because getPortCount reads the units; afterwards
        // the count would be 0.
        int portCount = getPortCount(info);
        
        // Will save some memory by releasing units 
        
        info.setUnits(null);
        
        return new PortSelectionDeviceNode(info, m_selection, item,
        		physicalId, portCount, isHardwareSupported, isSoftwareSupported, this);
	}
	
    /**
     * Get the number of ports on a device
     *
     * @param info map item information for a device
     *
     * @return number of LAN family ports with a valid port number on the device
     */

    protected int getPortCount(DRNodeInfo info)
    {
        // Counts ports with a valid port number in the LAN family. For example, a unit with 24
        // such ports and 2 others counts 24. Returns 0 when units is null.
        int portCount = 0;

        List units = info.getUnits();

        if (units != null)
        {
            Iterator unitIt = units.iterator();

            while (unitIt.hasNext())
            {
                DRUnitInfo unitInfo = (DRUnitInfo)unitIt.next();

                List ports = unitInfo.getPorts();

                if (ports != null)
                {
                    Iterator portIt = ports.iterator();

                    while (portIt.hasNext())
                    {
                    	DRPortInfo portInfo = (DRPortInfo)portIt.next();

                    	// Count only ports having a valid port number
                    	
						if (portInfo.isValidPortNum()) {

							// Count only ethernet and serial net ports

							if (DRIfTypeFamily.isIfTypeInLANFamily(portInfo.getIfType()))
							{
								portCount++;
							}
						}
                    }
                }
            }
        }
        return portCount;
    }  

	/**
	 * Get information about device aggregations
	 * 
	 * @param id id of device whose aggregations should be retrieved
	 */
	 
	protected DRPortAggregationInfo[] getPortAggregationsOnDevice(DRNodeID id)
	{
		// All server queries here share this pattern. The command runs with this factory as
		// callback handler, and the thread waits on the monitor until handleServerEvent stores the
		// result and calls notify. The lock is held while the command is issued, so a reply on
		// another thread cannot notify before wait() begins.
		try
		{

			//
			// The event handler for the calback is the this object
			//

			synchronized (this)
			{
				// Get the interfase for the database command

				DatabaseInterface di = (DatabaseInterface) m_server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

				// Execute the command

				di.getPortAggregationsOnDevice(id, this);

				//
				// Wait for something to happen
				//

				try { wait(); } catch (InterruptedException e) {}
			}
		}
		catch (ServerException e)
		{
			// After a failure the method returns an empty array.
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to get port aggregation information from server", e);
			}
			return new DRPortAggregationInfo[0];
		}
	
	    // The result is read from a shared field set by handleServerEvent, not from the command's
	    // return value.
	    return m_portAggs;
	}

	/**
	 * Get information about ports on unit
	 * 
	 * @param id id of unit whose ports should be retrieved
	 */
	 
	protected List getPortsOnUnit(DRUnitID id)
	{
		try
		{

			//
			// The event handler for the calback is the this object
			//

			synchronized (this)
			{
				// Get the interfase for the database command

				DatabaseInterface di = (DatabaseInterface) m_server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

				// Execute the command

				di.getPortsOnUnit(id, this);

				//
				// Wait for something to happen
				//

				try { wait(); } catch (InterruptedException e) {}
			}
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to get unit port information from server", e);
			}
			return null;
		}
	
	    return m_ports;
	}

	/**
	 * Get information about a port
	 * 
	 * @param id id of port to retrieve
	 * 
	 * @return information about the port
	 */
	 
	protected DRPortInfo getPort(DRPortID id)
	{
		try
		{

			//
			// The event handler for the calback is the this object
			//

			synchronized (this)
			{
				// Get the interfase for the database command

				DatabaseInterface di = (DatabaseInterface) m_server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

				// Execute the command

				di.getPort(id, this);

				//
				// Wait for something to happen
				//

				try { wait(); } catch (InterruptedException e) {}
			}
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to get unit port information from server", e);
			}
			return null;
		}
	
	    // A failed request returns null.
	    return m_port;
	}

	/**
	 * Get information about a port aggregation
	 * 
     * @param id id of port whose aggregation should be retrieved
     *
	 * @return aggregation to which a port belongs
     */
	 
	protected DRPortAggregationInfo getPortAggregationForPort(DRPortID id)
	{
		try
		{

			//
			// The event handler for the calback is the this object
			//

			synchronized (this)
			{
				// Get the interfase for the database command

				DatabaseInterface di = (DatabaseInterface) m_server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

				// Execute the command

				di.getPortAggregationForPort(id, this);

				//
				// Wait for something to happen
				//

				try { wait(); } catch (InterruptedException e) {}
			}
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to get port aggregation information from server", e);
			}
		}
	
	    return m_portAgg;
	}

	/**
	 * Get the item connected to a port via a map link
	 * 
     * @param id id of port for which to get map item connection
     *
     * @return map item connected to port (via a map link)
     */
	 
	protected DRMapItemInfo getConnectedMapItem(DRPortID id)
	{
		try
		{

			//
			// The event handler for the calback is the this object
			//

			synchronized (this)
			{
				// Get the interfase for the database command

				DatabaseInterface di = (DatabaseInterface) m_server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

				// Execute the command

				di.getMapItemConnectedToPort(id, this);

				//
				// Wait for something to happen
				//

				try { wait(); } catch (InterruptedException e) {}
			}
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to get port connection information from server", e);
			}
			return null;
		}
	
	    return m_connectedItemInfo;
	}

	/**
	 * Get the device type for a device owning the given port 
	 * 
     * @param id id of port for which to get device type
     *
     * @return device type of device owning port
     */
	 
	protected DTDeviceTypeInfo getDeviceTypeForPort(DRPortID id)
	{
		try
		{

			//
			// The event handler for the calback is the this object
			//

			synchronized (this)
			{
				// Get the interfase for the database command

				DatabaseInterface di = (DatabaseInterface) m_server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

				// Execute the command

				di.getNodeForPort(id, this);

				//
				// Wait for something to happen
				//

				try { wait(); } catch (InterruptedException e) {}
			}
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to get port aggregation information from server", e);
			}
		}
	
	    return m_dt;
	}

	/**
	 * Handle server event returned as result of command execution
	 * 
     * @param ev the server event
     *
     * @throws ServerException generic exception type
     */
	 
	public void handleServerEvent(ServerEvent ev) throws ServerException
	{
    	synchronized (this)
    	{
        	// The base class sees every event first; the branches below cover only the replies
        	// this factory requests.
        	super.handleServerEvent(ev);

	    	// First see if it's an event we recognize

			if (ev instanceof DatabaseGetPortAggregationsOnDeviceEvent)
			{
				// Use event data to populate the aggregations array

				m_portAggs = ((DatabaseGetPortAggregationsOnDeviceEvent)ev).getPortAggregations();
				// notify wakes one thread waiting on this factory's monitor, releasing the blocked
				// query once the lock is given up.
				notify();
			}
			else if (ev instanceof DatabaseGetPortsOnUnitEvent)
			{
				// Use event data to populate the ports list

				m_ports = ((DatabaseGetPortsOnUnitEvent)ev).getPorts();
				notify();
			}
			else if (ev instanceof DatabaseGetPortEvent)
			{
				// Use event data to populate the port

				m_port = ((DatabaseGetPortEvent)ev).getInfo();
				notify();
			}
			else if (ev instanceof DatabaseGetPortAggregationForPortEvent)
			{
				// Use event data to populate the aggregation

				m_portAgg = ((DatabaseGetPortAggregationForPortEvent)ev).getPortAggregation();
				notify();
			}
			else if (ev instanceof DatabaseGetMapItemConnectedToPortEvent)
			{
				// Use event data to populate the connected item

				m_connectedItemInfo = ((DatabaseGetMapItemConnectedToPortEvent)ev).getConnectedMapItem();
				notify();
			}
			else if (ev instanceof DatabaseGetNodeForPortEvent)
			{
				// Use event data to populate the device type

				m_dt = ((DatabaseGetNodeForPortEvent)ev).getDeviceType();
				notify();
			}
    	}
	}
}
