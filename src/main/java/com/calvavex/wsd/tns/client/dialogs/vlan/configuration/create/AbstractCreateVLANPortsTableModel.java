package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortsTableModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

abstract class AbstractCreateVLANPortsTableModel extends AbstractTableModel 
													implements PortsTableModel
{
	static final int NUM_COLUMNS = 3;
	static final int PORT_COLUMN = 0;
	static final int TAGGING_COLUMN = 1;
	static final int CONNECTED_TO_COLUMN = 2;
	
	/**
	 * Holds the model that contains all the data we need to configure a VLAN.
	 * By reference to this model, this panel can retrieve / store state and
	 * communicate with the server.
	 */
	protected CreateVLANModel m_model;
	
	/**
	 * Used for obtaining resources.
	 */
	protected ResourceBundle m_resources;
	
	/**
	 * Holds the details of all the ports that can be incorporated in the VLANs
	 * we create.
	 */
	protected ArrayList m_portDetails = new ArrayList();
	
	/**
	 * Holds the tagged ports.
	 */
	protected ArrayList m_taggedPorts = new ArrayList();

	/**
	 * A cache of the current device we display the port details for.
	 */
	protected DRNodeID m_currentDevice;
	
	/**
	 * The worker fetching the ports of the current device, or null when none applies.
	 */
	private SwingWorker m_portsWorker;
	
	
	
	AbstractCreateVLANPortsTableModel(VLANConfigurationModel model, ResourceBundle resources)
	{
		// The model passed in must be a CreateVLANModel, or this cast throws ClassCastException.
		m_model = (CreateVLANModel)model;
		m_resources = resources;
	}
	
	/**
	 * Implemented from interface PortsTableModel.
	 * @see PortsTableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return m_portDetails.size();
	}
	
	public void clear()
	{
		m_portDetails.clear();
		fireTableDataChanged();
	}
	
	public int getColumnCount()
	{
		return NUM_COLUMNS;
	}
	
	/**
	 * Returns a string that will be used to describe the column.
	 */
	public String getColumnName(int column)
	{
		String resKey = "";
		
		switch (column)
		{
			case PORT_COLUMN:
				resKey = "IDS_PORT_TABLE_NAME_COLUMN";
				break;
			
			case TAGGING_COLUMN:
				resKey = "IDS_PORT_TABLE_TAGGED_COLUMN";
				break;
			
			case CONNECTED_TO_COLUMN:
				resKey = "IDS_PORT_TABLE_CONNECTED_TO_COLUMN";
				break;
		}
		
		return m_resources.getString(resKey);
	}
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The empty string is what the connected-to column shows when the port has no connected
		// item, or a nameless node has no first MAC address.
		Object value = "";
		Object port = null;
		
		switch (columnIndex) {
			case PORT_COLUMN:
				value = ((PortDetails)m_portDetails.get(rowIndex)).getPortName();
				break;
			
			case TAGGING_COLUMN:
				port = m_portDetails.get(rowIndex);
				// m_taggedPorts holds the same PortDetails objects that finished() put into
				// m_portDetails, so contains() finds them by equals().
				boolean isTagged = m_taggedPorts.contains(port);
				String resKey = 
					isTagged ? "IDS_PORT_TABLE_PORT_IS_TAGGED" : "IDS_PORT_TABLE_PORT_IS_UNTAGGED";
				value = m_resources.getString(resKey);
				break;
			
			case CONNECTED_TO_COLUMN:
				DRMapItemInfo connectedTo = 
					((PortDetails)m_portDetails.get(rowIndex)).getItemThatPortIsConnectedTo();
				if (connectedTo != null)
				{
					String name = connectedTo.getDisplayName();
					// Only nodes fall back to their first MAC address. Any other item shows its
					// display name as returned, even when that is empty or null.
					if ((name == null || name.length() == 0) && connectedTo instanceof DRNodeInfo)
					{
						DRNodeInfo nodeInfo = (DRNodeInfo)connectedTo;
						
						DRMacAddress mac = nodeInfo.getMacAddressAt(0);
						if (mac != null)
							value = mac.toString();
					}
					else
						value = name;
				}
				break;
		}
		
		return value;
	}

	/**
	 * Implemented from interface PortsTableModel.
	 * @see PortsTableModel#setDevice
	 */
	public void setDevice(DRNodeID device)
	{
		m_currentDevice = device;
		updatePortDetailsForCurrentDevice();
	}
	
	/**
	 * Called by setDevice() to retrieve the details of ports available on the
	 * new device that may become a member of some VLAN.
	 */
	protected void updatePortDetailsForCurrentDevice()
	{
		// Clear the current port info.
		m_portDetails.clear();
		// Both lists are emptied together so the tagged column never marks a port of the previous
		// device.
		m_taggedPorts.clear();
		m_portsWorker = null;
		
		if (m_currentDevice == null)
		{
			fireTableDataChanged();
			return;
		}
			
		// Otherwise, get the details of the new device asynchronously.
		SwingWorker worker = new SwingWorker()
		{
			private PortDetails[] untaggedPorts;
			private PortDetails[] taggedPorts;
			

			// Both abstract lookups run here and fill only the worker's own fields. The shared
			// lists change only in finished(), after both lookups have returned.
			public Object construct()
			{
				untaggedPorts = getUntaggedPortsForCurrentDevice();
				taggedPorts = getTaggedPortsForCurrentDevice();

				return null;
			}

			public void finished()
			{
				// Results for a device that is no longer current are dropped.
				if (this != m_portsWorker)
					return;
				
				// A null array from either lookup is treated as an empty one.
				int numUntaggedPorts = untaggedPorts != null ? untaggedPorts.length : 0;
				int numTaggedPorts = taggedPorts != null ? taggedPorts.length : 0;
			
				for (int i = 0; i < numUntaggedPorts; i++)
					m_portDetails.add(untaggedPorts[i]);
				
				for (int i = 0; i < numTaggedPorts; i++) {
					m_portDetails.add(taggedPorts[i]);
					m_taggedPorts.add(taggedPorts[i]);
				}
				
				// Sorting by PortDetails' natural order interleaves tagged and untagged ports.
				// That is why tagging is looked up in m_taggedPorts rather than by row position.
				// PortDetails must be Comparable.
				Collections.sort(m_portDetails);
						
				fireTableDataChanged();
			}
		};
		
		m_portsWorker = worker;
		worker.startWorking();
	}
	
	/**
	 * Implemented from interface PortsTableModel.
	 * @see PortsTableModel#getLinkForPortAt
	 */
	public DRLinkID getLinkForPortAt(int rowIndex)
	{
		// Stays null when the port at this row has no link.
		DRLinkID linkID = null;
		DRLinkInfo linkInfo = ((PortDetails)m_portDetails.get(rowIndex)).getLinkInfo();
		
		if (linkInfo != null)
			linkID = (DRLinkID)linkInfo.getId();
		
		return linkID;			
	}
	
	/**
	 * @return The ports on the current device that will generate untagged traffic
	 * for the VLANs we create which contain this port.
	 */
	protected abstract PortDetails[] getUntaggedPortsForCurrentDevice();
	
	/**
	 * @return The ports on the current device which this VLAN will generate tagged
	 * traffic on.
	 */
	protected abstract PortDetails[] getTaggedPortsForCurrentDevice();
}
