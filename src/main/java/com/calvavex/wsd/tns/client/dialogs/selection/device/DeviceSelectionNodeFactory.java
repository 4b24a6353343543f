/*
 * Builds the device selection tree. Items of type 1 become device nodes that carry hardware and
 * software support flags from the supplied DeviceSupportGuide, and all other items fall back to
 * the base factory. Device details come from the server's database command: each request is sent
 * asynchronously, and the caller blocks on this object's monitor until handleServerEvent stores
 * the reply and calls notify. getFullNode, getFullNodes and getDeviceTypeInfo share the reply
 * fields, so each caller reads whatever the latest matching event stored. Expanding a device node
 * calls getChildren, which turns the device's units into leaf unit nodes.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.device;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNodeFactory;
import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeRootNode;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodesEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhysicalID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeviceSelectionNodeFactory extends SelectionTreeNodeFactory
{
	/**
	 * Source of the support flags. createNode queries it once per device and createNodes once per
	 * batch.
	 */
	protected DeviceSupportGuide m_supportGuide;
	
	/**
	 * These hold the latest server reply. Only handleServerEvent writes them, under this monitor,
	 * and readers use them after wait() returns; each new event overwrites them.
	 */
	private DTDeviceTypeInfo m_dt;
	private DRNodeInfo m_fullNode;
	private List m_fullNodes;
		
    public DeviceSelectionNodeFactory(ServerSession server, Selection selection, DeviceSupportGuide supportGuide)
	{
		super(server, selection);
		m_supportGuide = supportGuide;
	}
	
	public SelectionTreeRootNode createSelectionTreeRootNode()
    {
		return new DeviceSelectionRootNode(m_selection, this);
    }
    
    /**
     * Get list of children of given node
     */
    public List getChildren(DeviceSelectionDeviceNode node)
    {
    	//1. get id of this node 
		DRNodeID id = (DRNodeID)node.getItemInfo().getId();
		//2. get detailed node info and device type info from the server
		DRNodeInfo info = getFullNode(id);
		// A failed server request yields null here, which becomes an empty child list rather than
		// an error.
		if(info == null)
		{
			return new ArrayList();
		}
		// getDeviceTypeInfo sends a second full-node request for the same id and returns the
		// device type from that reply, so expanding one device costs two server round trips.
		DTDeviceTypeInfo deviceType = getDeviceTypeInfo(id);
		List units = info.getUnits();
		
		List children = new ArrayList();
	    	
		if(units != null)
	    {
	    	// Units of a device whose getIsChassis() is 0 are described as slots or modules; one
	    	// flag value applies to every unit of this device.
	    	boolean isSlotOrModule = (deviceType.getIsChassis() == 0);
	    	int length = units.size();
	    	for(int i = 0; i < length; i++)
	    	{
		    	DRUnitInfo unit = (DRUnitInfo)units.get(i);
		    	// Ports are cleared on each unit before it is wrapped, and unit nodes never allow
		    	// children.
		    	unit.setPorts(null);
		    	children.add(new DeviceSelectionUnitNode(unit, isSlotOrModule));
	    	}
	    }
		return children;
    }
        
	protected SelectionTreeNode createNode(DRItemInfo info, SelectionItem item)
	{
		if(info != null)
		{
			DRItemID id = info.getId();
			//item type 1 is a device
			if(id.getType() == 1)
			{
				//get device support info
				DRNodeID[] deviceID = {(DRNodeID)id};
				// Single-item path: the guide gets a one-element array, so its answer for this
				// device is support[0].
				DeviceSupportDescription[] support = m_supportGuide.getDeviceSupport(deviceID);
				//create node
				return createDeviceNode((DRNodeInfo)info, item, support[0].isHardwareSupported(), support[0].isSoftwareSupported());
			}
		}
		return super.createNode(info, item);
	}
		
	/**
	 * Splits the parallel infos/items lists into devices (type 1) and everything else, so the
	 * guide is asked once for all devices. Output order is devices first, then the rest: infos
	 * [groupA, dev1, dev2] give nodes [dev1, dev2, groupA]. When items is null every node gets a
	 * null item. Null infos go to the non-device lists.
	 */
	protected List createNodes(List infos, List items)
	{
		List nodes = new ArrayList();
		if(infos != null)
		{
			List deviceIds = new ArrayList();
			List deviceInfos = new ArrayList();
			List deviceItems = new ArrayList();
			List otherInfos = new ArrayList();
			List otherItems = new ArrayList();
		
			Iterator infoIt = infos.iterator();
			Iterator itemIt = (items != null) ? items.iterator() : null;
			while(infoIt.hasNext())
			{
				DRItemInfo info = (DRItemInfo)infoIt.next();
				SelectionItem item = (items != null) ? (SelectionItem)itemIt.next() : null;
				if(info != null)
				{
					DRItemID id = info.getId();
					if(id.getType() == 1)
					{
						deviceIds.add(id);
						deviceInfos.add(info);
						deviceItems.add(item);
					}
					else
					{
						otherInfos.add(info);
						otherItems.add(item);
					}
				}
				else
				{
					otherInfos.add(info);
					otherItems.add(item);
				}
			}
		
			//get device support info
			DRNodeID[] ids = (DRNodeID[])deviceIds.toArray(new DRNodeID[deviceIds.size()]);
			// support[i] lines up with ids[i], deviceInfos(i) and deviceItems(i), because all
			// three were filled in the same loop order.
			DeviceSupportDescription[] support = m_supportGuide.getDeviceSupport(ids);
		
			//create device nodes
			for(int i = 0; i < ids.length; i++)
			{
				nodes.add(createDeviceNode((DRNodeInfo)deviceInfos.get(i), (SelectionItem)deviceItems.get(i), support[i].isHardwareSupported(), support[i].isSoftwareSupported()));
			}
		
			//create remaining nodes
			nodes.addAll(super.createNodes(otherInfos, otherItems));
		}
		else
		{
			nodes = super.createNodes(infos, items);
		}
		
		return nodes;
	}
	
	/**
	 * The physical ID is read before the units are cleared. info is changed in place, so the
	 * caller's object loses its units too.
	 */
	protected SelectionTreeNode createDeviceNode(DRNodeInfo info, SelectionItem item, boolean isHardwareSupported, boolean isSoftwareSupported)
	{
		//get physical ID key
		DRPhysicalID physicalId = info.getPhysicalID();
		
		//in order not to show units in the tree -
		//set node units to null before creating a tree node
		info.setUnits(null);
	
		//create tree node
		return new DeviceSelectionDeviceNode(info, item, physicalId, isHardwareSupported, isSoftwareSupported, this);
	}
	
	/**
	 * Devices are fetched from the server as full nodes, so the result is null if the request
	 * failed; other types use the base lookup.
	 */
	protected DRItemInfo getItemInfo(DRItemID id)
	{
		DRItemInfo retVal;
		if(id.getType() == 1)
		{
			retVal = getFullNode((DRNodeID)id);
		}
		else
		{
			retVal = super.getItemInfo(id);
		}
		return retVal;
	}
	
	/**
	 * The result lists device infos first, followed by the base class's infos for the remaining
	 * IDs. getFullNodes is called even when there are no device IDs.
	 */
	protected List getItemInfos(List itemIDs)
	{
		List otherIDs = new ArrayList();
		List deviceIDs = new ArrayList();
		
		if(itemIDs != null)
		{
			Iterator it = itemIDs.iterator();
			while(it.hasNext())
			{
				DRItemID id = (DRItemID)it.next();
				if(id.getType() == 1)
				{
					deviceIDs.add(id);
				}
				else
				{
					otherIDs.add(id);
				}
			}
		}
		
		List infos = getFullNodes(deviceIDs);
		infos.addAll(super.getItemInfos(otherIDs));
		
		return infos;
	}
	
	protected DRNodeInfo getFullNode(DRNodeID id)
	{
		try
		{
			// The request is sent while this monitor is held. If handleServerEvent runs on another
			// thread, it blocks until wait() releases the monitor, so its notify cannot arrive
			// before the wait.
			synchronized(this)
			{
				// get database command interface
				DatabaseInterface di = (DatabaseInterface)
					m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"); //$NON-NLS-1$

				// send get full node request
				di.getFullNode(id, this);
				
				try
				{
					wait();
				} catch(InterruptedException e){}			
			}
		}
		catch (ServerException e)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"Failed to get full node information from server", e); //$NON-NLS-1$
			}
			// On a server error this returns null, whereas getFullNodes returns an empty list.
			return null;
		}
		// On success, returns whatever the last DatabaseGetFullNodeEvent stored.
		return m_fullNode;
	}
	
	protected List getFullNodes(List nodeIDs)
	{
		try
		{
			synchronized(this)
			{
				// get database command interface
				DatabaseInterface di = (DatabaseInterface)
					m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"); //$NON-NLS-1$

				// send get full nodes request
				di.getFullNodes(nodeIDs, this);
				
				try
				{
					wait();
				} catch(InterruptedException e){}			
			}
		}
		catch (ServerException e)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"Failed to get full node information from server", e); //$NON-NLS-1$
			}
			// Returns an empty list on failure, so callers such as getItemInfos can still append
			// to it.
			return new ArrayList();
		}
		return m_fullNodes;
	}
	
	protected DTDeviceTypeInfo getDeviceTypeInfo(DRNodeID id)
	{
		try
		{
			synchronized(this)
			{
				// get database command interface
				DatabaseInterface di = (DatabaseInterface)
					m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"); //$NON-NLS-1$

				// send get full node request
				di.getFullNode(id, this);
				
				try
				{
					wait();
				} catch(InterruptedException e){}			
			}
		}
		catch (ServerException e)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"Failed to get device type information from server", e); //$NON-NLS-1$
			}
		}
		// Returns the device type stored by the latest DatabaseGetFullNodeEvent. A server error is
		// only logged, and the previously stored value, possibly null, is returned.
		return m_dt;
	}
	
	/**
	 * Runs the base handler first. Then, for either kind of full-node reply, it stores the result
	 * and wakes one thread waiting on this object via notify().
	 */
	public void handleServerEvent(ServerEvent ev) throws ServerException
    {
		synchronized(this)
		{
			// delegate server event to the super class
			super.handleServerEvent(ev);
	
			// process server event
			if(ev instanceof DatabaseGetFullNodeEvent)
			{
				m_dt = ((DatabaseGetFullNodeEvent)ev).getDeviceTypeInfo();
				m_fullNode = ((DatabaseGetFullNodeEvent)ev).getInfo();
				notify();
			}
			else if(ev instanceof DatabaseGetFullNodesEvent)
			{
				m_fullNodes = ((DatabaseGetFullNodesEvent)ev).getFullNodes();
				notify();
			}
		}
    }

	private static Logger s_logger =
        Logger.getLogger(SelectionTreeNodeFactory.class.getName());
}
