/*
 * Supplies a two-column Swing table of one device's ports, each row showing the port name and the
 * item that port connects to. setDevice stores the device and starts a background load whose work,
 * getPortDetailsForDevice, each subclass supplies; when the worker finishes, the result is sorted
 * into m_portDetails and listeners are notified. getRowCount, getValueAt and getLinkForPortAt all
 * read that shared list, so row indexes hold only until the next load clears it. A fresh token per
 * load makes results from overtaken loads be dropped.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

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

abstract class AbstractEditVLANsPortsTableModel extends AbstractTableModel implements PortsTableModel
{
    /**
     * The panels size their columns by PORT_COLUMN and CONNECTED_TO_COLUMN, so renumbering these
     * shifts both the cell values and the widths.
     */
    static final int NUM_COLUMNS = 2;
    static final int PORT_COLUMN = 0;
    static final int CONNECTED_TO_COLUMN = 1;
    
    /**
     * PortDetails rows in display order. The list is emptied when a load starts and refilled only
     * when it finishes, so the table shows no rows while a load runs. Its elements must be
     * mutually comparable for the sort.
     */
    protected ArrayList m_portDetails = new ArrayList();
    
    protected EditVLANsModel m_model;
    protected DRNodeID m_currentDevice;
    protected ResourceBundle m_resources;
    /**
     * Identity of the newest load. It is compared by reference, so each load needs a new Object,
     * and an older worker sees a mismatch.
     */
    private Object m_loadToken;
    
    
    AbstractEditVLANsPortsTableModel(VLANConfigurationModel model, ResourceBundle resources)
    {
        // Any VLANConfigurationModel that is not an EditVLANsModel fails this cast with a
        // ClassCastException.
        m_model = (EditVLANsModel)model;
        m_resources = resources;
    }
    
    
    public int getRowCount()
    {
        return m_portDetails.size();    
    }
    
    
    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }

    
    public String getColumnName(int column)
    {
        String resKey = "";
        
        switch(column)
        {
            case PORT_COLUMN:
                resKey = "IDS_PORT_TABLE_NAME_COLUMN";
                break;
                
            case CONNECTED_TO_COLUMN:
                resKey = "IDS_PORT_TABLE_CONNECTED_TO_COLUMN";
                break;
        }
        
        return m_resources.getString(resKey);
    }
    
    
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object value = "";
        
        switch(columnIndex)
        {
            case PORT_COLUMN:
                value = ((PortDetails)m_portDetails.get(rowIndex)).getPortName();
                break;
                    
            case CONNECTED_TO_COLUMN:
            {
                DRMapItemInfo connectedTo = ((PortDetails)m_portDetails.get(rowIndex)).getItemThatPortIsConnectedTo();
                
                // Fallback order: a non-empty display name comes first; for an unnamed node, its
                // first MAC address is used; for any other unnamed item, the name is used as it
                // is. For example, an unnamed DRNodeInfo with a non-null MAC at index 0 shows that
                // MAC's toString.
                if (connectedTo != null)
                {
                    String name = connectedTo.getDisplayName();
                    if (name == null || name.length() == 0)
                    {
                        if (connectedTo instanceof DRNodeInfo)
                        {
                            DRMacAddress mac = ((DRNodeInfo)connectedTo).getMacAddressAt(0);
                            if (mac != null)
                            {
                                value = mac.toString();
                            }
                        }
                        else
                        {
                            // Here name may be null, so the cell value can be null for unnamed
                            // items that are not nodes.
                            value = name;
                        }
                    }
                    else
                    {
                        value = name;
                    }
                }
                break;
            }
        }        
        
        return value;
    }

    
    public void clear()
    {
        // m_loadToken is left unchanged, so a load that is still running will refill the table
        // when it finishes.
        m_portDetails.clear();
        fireTableDataChanged();        
    }


    /**
	 * @see com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortsTableModel#setDevice(com.calvavex.wsd.tns.server.framework.datarep.DRNodeID)
	 */
	public void setDevice(DRNodeID device)
	{
		m_currentDevice = device;
        // Every call starts a new load, even for the same device, and supersedes any load in
        // flight.
        updatePortDetailsForCurrentDevice();                
	}


    /**
     * Update the table model with the details of all the ports on the specified device.
     *
     */
    protected void updatePortDetailsForCurrentDevice()
    {
        // The token is replaced even when the device is null, so a pending load for the previous
        // device is also ignored.
        m_portDetails.clear();
        final Object loadToken = new Object();
        m_loadToken = loadToken;
        
        if (m_currentDevice == null)
        {
            fireTableDataChanged();
            return;
        }
        
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                // Subclasses read m_currentDevice when this runs rather than a captured copy; a
                // stale result is still dropped by the token check.
                return getPortDetailsForDevice();
            }
            
            public void finished()
            {
                // A result from an older load is ignored once a newer load has started.
                if (loadToken != m_loadToken)
                {
                    return;
                }
                PortDetails[] portDetails = (PortDetails[])get();
                    
                // A null array from getPortDetailsForDevice is treated as zero ports.
                int numPorts = (portDetails != null ? portDetails.length : 0);
                for (int i = 0; i < numPorts; i++)
                {
                    m_portDetails.add( portDetails[i]);
                }
                
                // Rows follow PortDetails' natural ordering, not the order the subclass returned
                // them in.
                Collections.sort(m_portDetails);
                                    
                fireTableDataChanged();                
            }
        };
        
        worker.startWorking();
    }


    /**
     * Get the details of all the ports that should be shown on the table.
     * 
     * This method is not invoked on the swing thread.
     * 
     * @return  An array of <code>PortDetails</code> object representing all the
     *             ports that should be shown on the table.
     */
    protected abstract PortDetails[] getPortDetailsForDevice();


	/**
	 * @see com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortsTableModel#getLinkForPortAt(int)
	 */
	public DRLinkID getLinkForPortAt(int rowIndex)
	{
		DRLinkID linkID = null;
				
		// rowIndex counts into the sorted list, so it must come from the table's current rows; an
		// index past the end throws from ArrayList.get. The method returns null when the port has
		// no link info.
		DRLinkInfo linkInfo = ((PortDetails)m_portDetails.get(rowIndex)).getLinkInfo();		
		if (linkInfo != null)
		{
			linkID = (DRLinkID)linkInfo.getId();
		}
		
		return linkID;
	}
}
