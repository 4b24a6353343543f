/*
 * Shows, in a properties dialog, the security zone at each end of one selected VPN tunnel: device
 * name, zone name, IP address, VLAN ID and a table of the VLAN's member ports with what each port
 * connects to. updatePanelWithData starts an asynchronous chain that fetches the from end first
 * and the to end after it: the full node, then (when the selection has VPN info for that end) the
 * links to the node, then its port aggregations, with each reply arriving through
 * handleServerEvent. The flag m_isFromNodeRetrievalComplete decides which end each reply fills, so
 * the from end must finish before getInfoForToEnd is called. When an end finishes, its zone and
 * VLAN are resolved from the node and its frame is refreshed on the Swing event thread.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialogUtils;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemsLinkedToNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationsOnDeviceEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Acts both as the panel and as the handler for its own database requests, so every reply for
 * either end comes back to handleServerEvent on this instance.
 */
public class VpnTunnelSecurityZonesPanel extends PropertiesPanel implements ServerEventHandler 
{
	private static Logger s_logger = Logger.getLogger(VpnTunnelSecurityZonesPanel.class.getName());
	private JLabel		  	m_fromDeviceName;
	private JLabel		  	m_fromZoneName;
	private JLabel		  	m_fromIPAddress;
	private JLabel			m_fromVLANID;
	private JTable			m_fromVLANTable;
	/**
	 * Model behind the from-end ports table; it is wrapped in a TableSorter, so the JTable shows
	 * sorted rows while updates go to this model.
	 */
	private PortsOnVLANTableModel  m_fromVLANData;
	private JScrollPane	    m_fromVLANScrollPane;
	
	private JLabel		  	m_toDeviceName;
	private JLabel		  	m_toZoneName;
	private JLabel		  	m_toIPAddress;
	private JLabel			m_toVLANID;
	private JTable			m_toVLANTable;
	private PortsOnVLANTableModel	m_toVLANData;
	private JScrollPane	    m_toVLANScrollPane;
	
	/**
	 * The single VPN in the current selection, or null when the selection held none or several.
	 */
	private DRVPNInfo       m_vpn = null;
	/**
	 * Whole item list of the parent dialog, passed with m_vpn to PropertiesDialogUtils to work out
	 * each tunnel end.
	 */
	DRItemInfo[] 			m_selection = null;
	private DRNodeInfo		m_fromNodeInfo = null;
	/**
	 * Device type of the from node, read only to derive the isChassis argument for port
	 * descriptions.
	 */
	private DTDeviceTypeInfo m_fromTypeInfo = null;
	/**
	 * Zone found in the from node's zone table by the interface index the VPN end reports; null
	 * when there is no end, node, table or match.
	 */
	private DRSecurityZoneInfo m_fromSecurityZone = null;
	private DRLinkInfo[]	m_fromLinksToNode = null;
	/**
	 * Maps each link id in m_fromLinksToNode to the map item the event reports as linked to the
	 * node through that link; replaced with a fresh table at each from-end fetch.
	 */
	private Hashtable		m_fromLinkIdToMapItemMap = new Hashtable();
	private DRPortAggregationInfo[]	m_fromPortAggregations = null;
	/**
	 * VLAN on the from node whose Dot1Q VLAN ID equals the zone's VLAN ID; set only when node and
	 * zone are both present, so a non-null value implies m_fromNodeInfo is non-null.
	 */
	private DRVLANConfiguration	m_fromVLANConf = null;

	/**
	 * The to-end fields mirror the from-end ones above and are filled by the same event handlers
	 * once m_isFromNodeRetrievalComplete is true.
	 */
	private DRNodeInfo		m_toNodeInfo = null;
	private DTDeviceTypeInfo m_toTypeInfo = null;
	private DRSecurityZoneInfo m_toSecurityZone = null;
	private DRLinkInfo[]	m_toLinksToNode = null;
	private Hashtable		m_toLinkIdToMapItemMap = new Hashtable();
	private DRPortAggregationInfo[]	m_toPortAggregations = null;
	private DRVLANConfiguration	m_toVLANConf = null;
	
	/**
	 * False while replies belong to the from end; set true in processFromInfoRequestsComplete just
	 * before the to-end request and not reset by getInfoForToEnd, so every later reply is treated
	 * as the to end until getInfoForFromEnd runs again.
	 */
	private boolean			m_isFromNodeRetrievalComplete;

    public VpnTunnelSecurityZonesPanel(PropertiesDialog parent)
    {
        super(parent, VpnTunnelSecurityZonesPanel.class.getName());
        
		setTitle(getLocalString("IDS_TITLE_SecurityZonesPanel"));	

		// The GUI is built once here; updatePanelWithData only fills it, except when it swaps it
		// for the error panel.
		constructGui();
    }

	protected void constructGui() 
	{
		setLayout(new GridBagLayout());
		
		// The from frame sits above the to frame; both stretch horizontally and have zero vertical
		// weight.
		LayoutUtil.constrain(this, getFromSecurityZoneFrame(), 0, 0, 1, 1,
						GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
						1.0, 0.0, 5, 0, 2, 0);
		LayoutUtil.constrain(this, getToSecurityZoneFrame(), 0, 1, 1, 1,
						GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
						1.0, 0.0, 2, 0, 5, 0);
		
		// blocks up all extra space, so the security zone panes don't take up
		// any extra height
		JPanel spaceFiller = new JPanel();
		LayoutUtil.constrain(this, spaceFiller, 0, 2, 1, 1,
						GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
						1.0, 1.0, 0, 0, 0, 0);
	}

	/**
	 * Builds the from-end frame: a titled column of label/value rows whose value JLabels are kept
	 * in fields and filled later by updateFromSecurityZoneFrame, followed by the ports table.
	 * getToSecurityZoneFrame builds the same layout for the to end, so a change to one normally
	 * belongs in both.
	 */
	private JPanel getFromSecurityZoneFrame() 
	{
		JPanel fromPanel = new JPanel(new GridBagLayout());
		TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_FromSecurityZone"));
		fromPanel.setBorder(BorderFactory.createCompoundBorder(
			informationTitledBorder,
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		PropertiesPanel.PropertiesLabel nameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceName"));
		LayoutUtil.constrain(fromPanel, nameLabel,
			0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0, 5, 0, 2, 0);
		
		m_fromDeviceName = new JLabel();
		LayoutUtil.constrain(fromPanel, m_fromDeviceName,
			1, 0, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 5, 10, 2, 0);
		
		PropertiesPanel.PropertiesLabel securityZoneLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_SecurityZoneName"));
		LayoutUtil.constrain(fromPanel, securityZoneLabel,
			0, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0, 2, 0, 2, 0);
		
		m_fromZoneName = new JLabel();
		LayoutUtil.constrain(fromPanel, m_fromZoneName,
			1, 1, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 2, 10, 2, 0);
		
		PropertiesPanel.PropertiesLabel ipLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_IPAddress"));
		LayoutUtil.constrain(fromPanel, ipLabel,
			0, 2, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0, 2, 0, 2, 0);
		
		m_fromIPAddress = new JLabel();
		LayoutUtil.constrain(fromPanel, m_fromIPAddress,
			1, 2, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 2, 10, 2, 0);
		
		PropertiesPanel.PropertiesLabel vlanIDLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_VLANID"));
		LayoutUtil.constrain(fromPanel, vlanIDLabel,
			0, 3, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0, 2, 0, 2, 0);
			
		m_fromVLANID = new JLabel();
		LayoutUtil.constrain(fromPanel, m_fromVLANID,
			1, 3, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 2, 10, 2, 0);
		
		PropertiesPanel.PropertiesLabel portsInVLANLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_PortsInVLAN"));
		LayoutUtil.constrain(fromPanel, portsInVLANLabel,
			0, 4, 2, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 2, 0, 2, 0);

		m_fromVLANData = new PortsOnVLANTableModel();
		// Only column 0 is given a comparator here, VLANTableInfoComparator, for header-click
		// sorting.
		HashMap comparatorMap = new HashMap(1);
		comparatorMap.put(new Integer(0),
						  (new PortsOnVLANTableModel.VLANTableInfoComparator()));
		TableSorter dataSorter = new TableSorter(m_fromVLANData, comparatorMap);
		m_fromVLANTable = new JTableWithClickableHeader(dataSorter);
		// Key events in the table and in its scroll pane are passed to the parent dialog, which is
		// registered as a listener on both.
		m_fromVLANTable.addKeyListener(m_parentDialog);
		m_fromVLANTable.setColumnSelectionAllowed(false);
		m_fromVLANTable.setRowSelectionAllowed(true);
		m_fromVLANTable.setCellSelectionEnabled(false);
		m_fromVLANTable.setPreferredScrollableViewportSize(new Dimension(300, 75));
		// set the preferred column widths
		setColumnWidths(m_fromVLANTable);
		// don't need lines between rows
		m_fromVLANTable.setShowGrid(false);
		// don't allow the user to move the columns around
		m_fromVLANTable.getTableHeader().setReorderingAllowed(false);
		
		m_fromVLANTable.setDefaultRenderer(Object.class, new TextCellRenderer());
		m_fromVLANScrollPane = new JScrollPane(m_fromVLANTable);
		m_fromVLANScrollPane.addKeyListener(m_parentDialog);
		LayoutUtil.constrain(fromPanel, m_fromVLANScrollPane,
			0, 5, 2, 1,
			GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
			1.0, 1.0, 2, 0, 5, 0);

		return fromPanel;
	}

	/**
	 * Same layout as the from frame, bound to the to-end fields and read by
	 * updateToSecurityZoneFrame.
	 */
	private JPanel getToSecurityZoneFrame() 
	{
		JPanel toPanel = new JPanel(new GridBagLayout());
		TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_ToSecurityZone"));
		toPanel.setBorder(BorderFactory.createCompoundBorder(
			informationTitledBorder,
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		PropertiesPanel.PropertiesLabel nameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceName"));
		LayoutUtil.constrain(toPanel, nameLabel,
			0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0, 5, 0, 2, 0);
		
		m_toDeviceName = new JLabel();
		LayoutUtil.constrain(toPanel, m_toDeviceName,
			1, 0, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 5, 10, 2, 0);
		
		PropertiesPanel.PropertiesLabel securityZoneLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_SecurityZoneName"));
		LayoutUtil.constrain(toPanel, securityZoneLabel,
			0, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0, 2, 0, 2, 0);
		
		m_toZoneName = new JLabel();
		LayoutUtil.constrain(toPanel, m_toZoneName,
			1, 1, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 2, 10, 2, 0);
			
		PropertiesPanel.PropertiesLabel ipLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_IPAddress"));
		LayoutUtil.constrain(toPanel, ipLabel,
			0, 2, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0, 2, 0, 2, 0);
		
		m_toIPAddress = new JLabel();
		LayoutUtil.constrain(toPanel, m_toIPAddress,
			1, 2, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 2, 10, 2, 0);
		
		PropertiesPanel.PropertiesLabel vlanIDLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_VLANID"));
		LayoutUtil.constrain(toPanel, vlanIDLabel,
			0, 3, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0, 2, 0, 2, 0);
			
		m_toVLANID = new JLabel();
		LayoutUtil.constrain(toPanel, m_toVLANID,
			1, 3, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 2, 10, 2, 0);
		
		PropertiesPanel.PropertiesLabel portsInVLANLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_PortsInVLAN"));
		LayoutUtil.constrain(toPanel, portsInVLANLabel,
			0, 4, 2, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 2, 0, 2, 0);

		m_toVLANData = new PortsOnVLANTableModel();
		HashMap comparatorMap = new HashMap(1);
		comparatorMap.put(new Integer(0),
						  (new PortsOnVLANTableModel.VLANTableInfoComparator()));
		TableSorter dataSorter = new TableSorter(m_toVLANData, comparatorMap);
		m_toVLANTable = new JTableWithClickableHeader(dataSorter);
		m_toVLANTable.addKeyListener(m_parentDialog);
		m_toVLANTable.setColumnSelectionAllowed(false);
		m_toVLANTable.setRowSelectionAllowed(true);
		m_toVLANTable.setCellSelectionEnabled(false);
		m_toVLANTable.setPreferredScrollableViewportSize(new Dimension(300, 75));
		// set the preferred column widths
		setColumnWidths(m_toVLANTable);
		// don't need lines between rows
		m_toVLANTable.setShowGrid(false);
		// don't allow the user to move the columns around
		m_toVLANTable.getTableHeader().setReorderingAllowed(false);
		
		m_toVLANTable.setDefaultRenderer(Object.class, new TextCellRenderer());
		m_toVLANScrollPane = new JScrollPane(m_toVLANTable);
		m_toVLANScrollPane.addKeyListener(m_parentDialog);
		LayoutUtil.constrain(toPanel, m_toVLANScrollPane,
			0, 5, 2, 1,
			GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
			1.0, 1.0, 2, 0, 5, 0);

		return toPanel;
	}
	
	/**
	 * Copies the resolved from-end state into the labels and rebuilds the ports table; it runs on
	 * the Swing event thread through invokeLater from processFromInfoRequestsComplete, after the
	 * fields were set under the panel's lock.
	 */
	private void updateFromSecurityZoneFrame()
	{
		String fromDeviceName = DataStringizer.getDisplayName(m_fromNodeInfo);
		m_fromDeviceName.setText(fromDeviceName);
		
		String fromSecurityZoneName = DataStringizer.getSecurityZoneName(m_fromSecurityZone);
		m_fromZoneName.setText(fromSecurityZoneName);
		
		String fromSecurityZoneIP = DataStringizer.getSecurityZoneIPAddress(m_fromSecurityZone, m_fromNodeInfo);
		m_fromIPAddress.setText(fromSecurityZoneIP);
		
		String vlanId = DataStringizer.getSecurityZoneVLANID(m_fromSecurityZone, m_fromVLANConf);
		m_fromVLANID.setText(vlanId);
		
		updateFromVLANTable();
	}
		
	/**
	 * Same as updateFromSecurityZoneFrame, for the to end.
	 */
	private void updateToSecurityZoneFrame()
	{
		String toDeviceName = DataStringizer.getDisplayName(m_toNodeInfo);
		m_toDeviceName.setText(toDeviceName);
		
		String toSecurityZoneName = DataStringizer.getSecurityZoneName(m_toSecurityZone);
		m_toZoneName.setText(toSecurityZoneName);
		
		String toSecurityZoneIP = DataStringizer.getSecurityZoneIPAddress(m_toSecurityZone, m_toNodeInfo);
		m_toIPAddress.setText(toSecurityZoneIP);
		
		String vlanId = DataStringizer.getSecurityZoneVLANID(m_toSecurityZone, m_toVLANConf);
		m_toVLANID.setText(vlanId);
		
		updateToVLANTable();
	}

	/**
	 * Rebuilds the from ports table from the zone's VLAN. A missing zone clears the model with
	 * null, while a zone without VLAN or member ports gives an empty list. Each member port found
	 * on the node becomes its own row unless it belongs to a port aggregation; aggregated ports
	 * collapse to one row per aggregation and tagged state. Example: ports 1/1 and 1/2 of one
	 * aggregation, both untagged, plus untagged port 1/5, give two rows: 1/5 with tagged false and
	 * the aggregation with tagged false.
	 */
	private void updateFromVLANTable()
	{
		if (m_fromSecurityZone == null)
		{
			m_fromVLANData.setData(null);
			return;
		}

		DRPortID[] memberPorts = null;
		if (m_fromVLANConf != null)
			memberPorts = m_fromVLANConf.getMemberPorts();
		if ((memberPorts == null) || (memberPorts.length == 0))
		{
			m_fromVLANData.setData(new Vector());
			return;
		}
		
		boolean isChassis = false;
		// isChassis stays false when no type info arrived; otherwise it is true when getIsChassis
		// returns 0, and it is used only as the first argument to getPortDescription.
		if (m_fromTypeInfo != null)
			isChassis = (m_fromTypeInfo.getIsChassis() == 0);
		Vector tableData = new Vector();

		// Reached only with m_fromVLANConf non-null, because memberPorts could not be non-empty
		// otherwise.
		DRPortID[] untaggedMemberPorts = m_fromVLANConf.getUntaggedMemberPorts();
		
		Vector taggedPortAggregations = new Vector();
		Vector untaggedPortAggregations = new Vector();
		for (int i = 0; i < memberPorts.length; i++)
		{
			// m_fromNodeInfo is non-null here since the VLAN was taken from it; member ports the
			// node does not list are skipped without a row.
			DRPortInfo port = m_fromNodeInfo.getPortOnNodeWithID(memberPorts[i]);
			if (port == null)
				continue;
			
			boolean untagged = false;
			// Linear scan, so a port counts as untagged if it equals any entry of the untagged
			// list.
			for (int u = 0; u < untaggedMemberPorts.length; u++)
				if (untaggedMemberPorts[u].equals(memberPorts[i]))
					untagged = true;

			// The lookup searches the from-end aggregations first and then the to-end ones.
			DRPortAggregationInfo portAgg = getPortAggregationForPort(memberPorts[i]);
			if (portAgg == null)
				tableData.add(new PortsOnVLANTableModel.VLANTableInfo(port.getUnitNum(), port.getPortNum(),
								port.getPortDescription(isChassis, false, false),
								getItemConnectedToPort(memberPorts[i]),
								!untagged));
			else
				if (untagged)
				{
					// contains uses equals, so an aggregation is listed once per tagged state even
					// when several of its ports are members; if its ports are mixed tagged and
					// untagged it lands in both lists and gets two rows.
					if (!untaggedPortAggregations.contains(portAgg))
						untaggedPortAggregations.addElement(portAgg);
				}
				else
					if (!taggedPortAggregations.contains(portAgg))
						taggedPortAggregations.addElement(portAgg);
		}

		DRPortAggregationInfo portAgg;
		for (int i = 0; i < taggedPortAggregations.size(); i++)
		{
			portAgg = (DRPortAggregationInfo)taggedPortAggregations.elementAt(i);
			// Aggregation rows take Integer.MAX_VALUE as unit number and the trunk id in the port
			// number position; the last argument is the tagged flag, true for this list.
			tableData.add(new PortsOnVLANTableModel.VLANTableInfo(Integer.MAX_VALUE, portAgg.getTrunkId(),
								portAgg.getDescription(),
								getItemConnectedToPortAggregation(portAgg),
								true));
		}

		for (int i = 0; i < untaggedPortAggregations.size(); i++)
		{
			portAgg = (DRPortAggregationInfo)untaggedPortAggregations.elementAt(i);
			tableData.add(new PortsOnVLANTableModel.VLANTableInfo(Integer.MAX_VALUE, portAgg.getTrunkId(),
								portAgg.getDescription(),
								getItemConnectedToPortAggregation(portAgg),
								false));
		}

		// sort the table based on unit#/port# (the sort if for the initial ordering;
		// the full table sorting functionality included in the table viewer is available)
		Object[] tableArray = tableData.toArray();
		// Arrays.sort on Object[] relies on the rows' natural ordering (Comparable); the
		// comparator map set up for the table only governs later header-click sorting.
		Arrays.sort(tableArray);
			
		// Arrays.asList wraps the sorted array as a fixed-size list for the model.
		m_fromVLANData.setData(Arrays.asList(tableArray));
	}

	/**
	 * Same steps as updateFromVLANTable, using the to-end node, type, zone and VLAN; the shared
	 * lookups for aggregations and connected items still search both ends.
	 */
	private void updateToVLANTable()
	{
		if (m_toSecurityZone == null)
		{
			m_toVLANData.setData(null);
			return;
		}

		DRPortID[] memberPorts = null;
		if (m_toVLANConf != null)
			memberPorts = m_toVLANConf.getMemberPorts();
		if ((memberPorts == null) || (memberPorts.length == 0))
		{
			m_toVLANData.setData(new Vector());
			return;
		}
		
		boolean isChassis = false;
		if (m_toTypeInfo != null)
			isChassis = (m_toTypeInfo.getIsChassis() == 0);
		Vector tableData = new Vector();

		DRPortID[] untaggedMemberPorts = m_toVLANConf.getUntaggedMemberPorts();
		
		Vector taggedPortAggregations = new Vector();
		Vector untaggedPortAggregations = new Vector();
		for (int i = 0; i < memberPorts.length; i++)
		{
			DRPortInfo port = m_toNodeInfo.getPortOnNodeWithID(memberPorts[i]);
			if (port == null)
				continue;
			
			boolean untagged = false;
			for (int u = 0; u < untaggedMemberPorts.length; u++)
				if (untaggedMemberPorts[u].equals(memberPorts[i]))
					untagged = true;

			DRPortAggregationInfo portAgg = getPortAggregationForPort(memberPorts[i]);
			if (portAgg == null)
				tableData.add(new PortsOnVLANTableModel.VLANTableInfo(port.getUnitNum(), port.getPortNum(),
								port.getPortDescription(isChassis, false, false),
								getItemConnectedToPort(memberPorts[i]),
								!untagged));
			else
				if (untagged)
				{
					if (!untaggedPortAggregations.contains(portAgg))
						untaggedPortAggregations.addElement(portAgg);
				}
				else
					if (!taggedPortAggregations.contains(portAgg))
						taggedPortAggregations.addElement(portAgg);
		}

		DRPortAggregationInfo portAgg;
		for (int i = 0; i < taggedPortAggregations.size(); i++)
		{
			portAgg = (DRPortAggregationInfo)taggedPortAggregations.elementAt(i);
			tableData.add(new PortsOnVLANTableModel.VLANTableInfo(Integer.MAX_VALUE, portAgg.getTrunkId(),
								portAgg.getDescription(),
								getItemConnectedToPortAggregation(portAgg),
								true));
		}

		for (int i = 0; i < untaggedPortAggregations.size(); i++)
		{
			portAgg = (DRPortAggregationInfo)untaggedPortAggregations.elementAt(i);
			tableData.add(new PortsOnVLANTableModel.VLANTableInfo(Integer.MAX_VALUE, portAgg.getTrunkId(),
								portAgg.getDescription(),
								getItemConnectedToPortAggregation(portAgg),
								false));
		}

		// sort the table based on unit#/port# (the sort if for the initial ordering;
		// the full table sorting functionality included in the table viewer is available)
		Object[] tableArray = tableData.toArray();
		Arrays.sort(tableArray);
			
		m_toVLANData.setData(Arrays.asList(tableArray));
	}

	/**
	 * Returns the name connected to the first member port of the aggregation that has one, walking
	 * ports in order and stopping at the first non-empty result; with no ports, or none linked,
	 * the result is the empty string.
	 */
	private String getItemConnectedToPortAggregation(DRPortAggregationInfo portAgg)
	{
		String itemConnectedToPort = "";
		DRPortInfo[] ports = portAgg.getPorts();
		if (ports != null)
			for (int i = 0; (i < ports.length &&
							 itemConnectedToPort.equals("")); i++)
				itemConnectedToPort = getItemConnectedToPort((DRPortID)ports[i].getId());
		
		return itemConnectedToPort;
	}

	/**
	 * Finds a link whose either connection uses the given port and names the item linked through
	 * it: display name for nodes, plain name for other map items. Both ends' link lists are
	 * searched, and a match in the to-end list replaces a from-end match. Only the first matching
	 * link in each list counts; with no link lists at all the empty string comes back at once.
	 */
	private String getItemConnectedToPort(DRPortID port)
	{
		String itemConnectedToPort = "";

		if ((m_fromLinksToNode == null) &&
			(m_toLinksToNode == null))
			return itemConnectedToPort;
		
		if (m_fromLinksToNode != null)
		{
			DRLinkInfo link = null;
			for (int i = 0; i < m_fromLinksToNode.length; i++)
			{
				// A connection without a port yields a null port id, hence the null checks before
				// equals.
				DRPortID port1 = m_fromLinksToNode[i].getConnection1().getPortID();
				DRPortID port2 = m_fromLinksToNode[i].getConnection2().getPortID();
				if ((port1 != null) &&
					(port1.equals(port)))
				{
					link = m_fromLinksToNode[i];
					break;
				}
				if ((port2 != null) &&
					(port2.equals(port)))
				{
					link = m_fromLinksToNode[i];
					break;
				}
			}

			if (link != null)
			{
				// Link ids are mapped to items in processGetItemsLinkedToNodeEvent for the same
				// end.
				DRMapItemInfo mapItem =
					(DRMapItemInfo)m_fromLinkIdToMapItemMap.get(link.getId());
				if (mapItem instanceof DRNodeInfo)
					itemConnectedToPort = mapItem.getDisplayName();
				else
					itemConnectedToPort = mapItem.getName();
			}
		}
		
		if (m_toLinksToNode != null)
		{
			DRLinkInfo link = null;
			for (int i = 0; i < m_toLinksToNode.length; i++)
			{
				DRPortID port1 = m_toLinksToNode[i].getConnection1().getPortID();
				DRPortID port2 = m_toLinksToNode[i].getConnection2().getPortID();
				if ((port1 != null) &&
					(port1.equals(port)))
				{
					link = m_toLinksToNode[i];
					break;
				}
				if ((port2 != null) &&
					(port2.equals(port)))
				{
					link = m_toLinksToNode[i];
					break;
				}
			}

			if (link != null)
			{
				DRMapItemInfo mapItem =
					(DRMapItemInfo)m_toLinkIdToMapItemMap.get(link.getId());
				if (mapItem instanceof DRNodeInfo)
					itemConnectedToPort = mapItem.getDisplayName();
				else
					itemConnectedToPort = mapItem.getName();
			}
		}
		
		return itemConnectedToPort;
	}
	
	/**
	 * Returns the first aggregation containing the port, trying from-end aggregations before
	 * to-end ones, and null when neither holds it or neither was fetched. Ports match by equals on
	 * their ids.
	 */
	private DRPortAggregationInfo getPortAggregationForPort(DRPortID port)
	{
		if ((m_fromPortAggregations == null) &&
			(m_toPortAggregations == null))
			return null;
		
		if (m_fromPortAggregations != null)
			for (int i = 0; i < m_fromPortAggregations.length; i++)
			{
				DRPortInfo[] ports = m_fromPortAggregations[i].getPorts();
				if (ports != null)
					for (int j = 0; j < ports.length; j++)
						if (ports[j].getId().equals(port))
							return m_fromPortAggregations[i];
			}
		
		if (m_toPortAggregations != null)
			for (int i = 0; i < m_toPortAggregations.length; i++)
			{
				DRPortInfo[] ports = m_toPortAggregations[i].getPorts();
				if (ports != null)
					for (int j = 0; j < ports.length; j++)
						if (ports[j].getId().equals(port))
							return m_toPortAggregations[i];
			}
		else
			return null;
		
		return null;
	}
	
    /**
     * Applies PortsOnVLANTableModel's default width to each column. Swing clamps a preferred width
     * to the column's minimum, so the minimum is lowered first when the default is smaller; for
     * example a default of 10 under a minimum of 15 would otherwise still be shown 15 wide.
     */
    private void setColumnWidths(JTable table)
    {
		TableColumnModel columnModel = table.getColumnModel();
		for(int i = 0; i < columnModel.getColumnCount(); i++)
		{
			TableColumn col = columnModel.getColumn(i);
			if(col != null)
			{
				// Set the initial width.
				int size = PortsOnVLANTableModel.getDefaultColumnWidth(i);
				if(size < col.getMinWidth())
					col.setMinWidth(size);
				col.setPreferredWidth(size);
			}
		}
	}
	
    /**
     * Content shown instead of the zone frames when the selection holds more than one VPN.
     */
    protected JPanel getErrorPanel()
    {
		JPanel errorMsgPanel = new JPanel();
		errorMsgPanel.setLayout(new BorderLayout());
		errorMsgPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		DisplayOnlyTextArea errorMsg = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_MultipleSelection"));
		errorMsgPanel.add(errorMsg, BorderLayout.NORTH);
		
		return errorMsgPanel;
    }
    
	/**
	 * Clears every from-end field before requesting the full from node, so a failed or partial
	 * fetch leaves nulls rather than values from an earlier selection. The request is asynchronous
	 * and its reply arrives in handleServerEvent. If no request can be sent, the from end is
	 * finished at once, which also starts the to end.
	 */
	private synchronized void getInfoForFromEnd() 
	{
		m_fromNodeInfo = null;
		m_fromTypeInfo = null;
		m_fromSecurityZone = null;
		m_fromLinksToNode = null;
		m_fromLinkIdToMapItemMap = new Hashtable();
		m_fromPortAggregations = null;
		m_fromVLANConf = null;
    
		ServerSession server = m_parentDialog.getServer();
		try 
		{
			DatabaseInterface dsi = (DatabaseInterface)
			server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
	
			// Cleared before the request so the reply is stored as the from end.
			m_isFromNodeRetrievalComplete = false;
			dsi.getFullNode(PropertiesDialogUtils.getFromEndForVPN(m_vpn, m_selection), this);
		} 
		catch (ServerException e) 
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unable to get information from server.", e);
			// Called while this method holds the panel's lock; Java monitors are reentrant, so the
			// nested synchronized getInfoForToEnd does not block.
			processFromInfoRequestsComplete();
		}
	}
	
	/**
	 * Clears the to-end fields and requests the to node; the flag is left true, so the replies
	 * fill the to end.
	 */
	private synchronized void getInfoForToEnd() 
	{
		m_toNodeInfo = null;
		m_toTypeInfo = null;
		m_toSecurityZone = null;
		m_toLinksToNode = null;
		m_toLinkIdToMapItemMap = new Hashtable();
		m_toPortAggregations = null;
		m_toVLANConf = null;
    
		ServerSession server = m_parentDialog.getServer();
		try 
		{
			DatabaseInterface dsi = (DatabaseInterface)
			server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
	
			dsi.getFullNode(PropertiesDialogUtils.getToEndForVPN(m_vpn, m_selection), this);
		} 
		catch (ServerException e) 
		{
			// As with the from end, the to end is still finished on failure, so the frame shows
			// empty values.
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unable to get information to server.", e);
			processToInfoRequestsComplete();
		}
	}

	/**
	 * Resolves one end's zone: null when the selection has no VPN info for that end, when the node
	 * was not fetched, or when its zone table has no zone for the end's interface index. The node
	 * must be stored first, which processGetFullNodeEvent does before any completion.
	 */
	private void setSecurityZone(DRConfiguredVPNInfo end, boolean setFromSecurityZone)
	{
		if (end == null)
		{
			if (setFromSecurityZone)
				m_fromSecurityZone = null;
			else
				m_toSecurityZone = null;
			return;
		}
		
		DRSecurityZoneInfo zone = null;
		DRNodeInfo node;
		if (setFromSecurityZone)
			node = m_fromNodeInfo;
		else
			node = m_toNodeInfo;
		if (node != null)
		{
			DRSecurityZoneTable table = node.getSecurityZoneTable();
			if (table != null)
				zone = table.getSecurityZoneForInterface(end.getSecurityZoneIfIndex());
		}
			
		if (setFromSecurityZone)
			m_fromSecurityZone = zone;
		else
			m_toSecurityZone = zone;
	}
	
	/**
	 * Picks the first configured VLAN on the end's node whose Dot1Q ID equals the zone's VLAN ID,
	 * or null. Must run after setSecurityZone for the same end, since it reads the zone that call
	 * stores.
	 */
	private void setVLANForZone(boolean setFromVLAN)
	{
		DRVLANConfiguration vlanConf = null;

		DRNodeInfo node;
		DRSecurityZoneInfo zone;
		DRDot1QVLANID vlanId;
		if (setFromVLAN)
		{
			node = m_fromNodeInfo;
			zone = m_fromSecurityZone;
			vlanId = (m_fromSecurityZone != null)? m_fromSecurityZone.getVlanID(): null;
		}
		else
		{
			node = m_toNodeInfo;
			zone = m_toSecurityZone;
			vlanId = (m_toSecurityZone != null)? m_toSecurityZone.getVlanID(): null;
		}
		if (node != null && zone != null && vlanId != null)
		{
			// find the vlan on the device
			Vector vlans = node.getConfiguredVLANs();
			if (vlans != null)
			{
				boolean foundVlan = false;
				for (int i = 0; ((i < vlans.size()) && (!foundVlan)); i++)
				{
					DRVLANConfiguration vlan = (DRVLANConfiguration)vlans.elementAt(i);
					// Matching is by equals on the VLAN id objects, and the loop condition stops
					// at the first hit.
					if (vlan.getDot1QVLANID().equals(vlanId))
					{
						foundVlan = true;
						vlanConf = vlan;
					}
				}
			}
		}
		
		if (setFromVLAN)
			m_fromVLANConf = vlanConf;
		else
			m_toVLANConf = vlanConf;
	}
	
	/**
	 * Finishes the from end: resolves zone and VLAN, queues the frame refresh for the Swing event
	 * thread, then sets the flag and starts the to end. The flag must be set before
	 * getInfoForToEnd so the to-end replies are not stored as from-end data.
	 */
	private void processFromInfoRequestsComplete()
	{
		setSecurityZone(PropertiesDialogUtils.getFromVPNInfo(m_vpn, m_selection), true);
		setVLANForZone(true);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				updateFromSecurityZoneFrame();
			}});
		
		// now get info to end
		m_isFromNodeRetrievalComplete = true;
		getInfoForToEnd();
	}

	/**
	 * Finishes the to end the same way; it ends the chain, so nothing further is requested.
	 */
	private void processToInfoRequestsComplete()
	{
		setSecurityZone(PropertiesDialogUtils.getToVPNInfo(m_vpn, m_selection), false);
		setVLANForZone(false);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				updateToSecurityZoneFrame();
			}});
	}
    
    /**
     * Keeps only DRVPNInfo items. Exactly one VPN starts the two-end fetch; more than one replaces
     * the panel's content with the error message; none is only logged and leaves the labels as
     * they were.
     */
    public void updatePanelWithData(DRItemInfo[] items)
    {
		Vector vVPNs = new Vector();
		if (items != null)
			for (int i = 0; i < items.length; i++)
				if (items[i] instanceof DRVPNInfo)
					vVPNs.addElement(items[i]);
					
		m_vpn = null;
		m_selection = null;
		if (vVPNs.size() == 1)
		{
			m_vpn = (DRVPNInfo)vVPNs.elementAt(0);
			// The whole dialog item list, not only the VPN, is kept because the end lookups in
			// PropertiesDialogUtils take both.
			m_selection = (DRItemInfo[]) m_parentDialog.getItems().toArray(new DRItemInfo[0]);
			getInfoForFromEnd();
		}
		else if (vVPNs.size() > 1)
		{
			// removeAll drops the zone frames, and this method never rebuilds them, so the panel
			// keeps the error view from then on.
			removeAll();
			
			// Set the layout to GridBag
			setLayout(new GridBagLayout());
		
			// add the error message pane
			LayoutUtil.constrain(this, getErrorPanel(), 0, 0, 1, 1,
							GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
							1.0, 0.0, 0, 0, 0, 0);
			
			// blocks up all extra space below the error message
			JPanel spaceFiller = new JPanel();
			LayoutUtil.constrain(this, spaceFiller, 0, 1, 1, 1,
							GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
							1.0, 1.0, 0, 0, 0, 0);
		}
		else if (s_logger.isEnabledFor(Level.ERROR))
			s_logger.log(Level.ERROR, "No VPN in selection - Can't update panel for items: " + items);
    }
    
    public void updateCustomInfo(DRItemInfo[] items)
    {
    }
    
    /**
     * Casts the dialog to PropertiesDialog, so it must be one, and lets it finish the cancel.
     */
    public void handleCancel(BTDialog dlg)
	{
		((PropertiesDialog)dlg).doneCancel();
	}
	
    /**
     * The help topic id is read from the localized strings.
     */
    public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC_SecurityZonesVpnTunnel");
	}
    
    /**
     * Dispatches the replies of the database requests; the cast means any event reaching here must
     * be a DatabaseEvent. Each case handles one step of the per-end chain.
     */
    public void handleServerEvent(ServerEvent e) 
	{
		DatabaseEvent dbEvent = (DatabaseEvent)e;

		switch (dbEvent.getEventType())
		{
			// full node retrieved
			case DatabaseEvent.GETFULLNODE:
				processGetFullNodeEvent((DatabaseGetFullNodeEvent)dbEvent);
				break;
			
			// items linked to node retrieved
			case DatabaseEvent.GETITEMSLINKEDTONODE:
				processGetItemsLinkedToNodeEvent((DatabaseGetItemsLinkedToNodeEvent)dbEvent);
				break;
			
			// port aggregations on device retrieved
			case DatabaseEvent.GET_PORT_AGGREGATIONS_ON_DEVICE:
				processGetPortAggregations((DatabaseGetPortAggregationsOnDeviceEvent)dbEvent);
				break;

			default : 
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Unexpected event: " + dbEvent);
			}
		}
	}
	
	/**
	 * Stores the fetched node for whichever end the flag names. When the selection has VPN info
	 * for that end, the chain continues with the links to the node; otherwise, or when no node
	 * came back or the request fails, that end is finished at once with what it has.
	 */
	private void processGetFullNodeEvent(DatabaseGetFullNodeEvent event)
	{
		DRNodeInfo nodeInfo = event.getInfo();
		boolean isTankDevice = false;

		synchronized (this)
		{
			if (nodeInfo != null)
			{
				if (!m_isFromNodeRetrievalComplete)
				{
					m_fromNodeInfo = nodeInfo;
					m_fromTypeInfo = event.getDeviceTypeInfo();
					// isTankDevice is true only when PropertiesDialogUtils returns VPN info for
					// this end.
					isTankDevice = (PropertiesDialogUtils.getFromVPNInfo(m_vpn, m_selection) != null);
				}
				else
				{
					m_toNodeInfo = nodeInfo;
					m_toTypeInfo = event.getDeviceTypeInfo();
					isTankDevice = (PropertiesDialogUtils.getToVPNInfo(m_vpn, m_selection) != null);
				}
				
				if (isTankDevice)
				{
					ServerSession server = m_parentDialog.getServer();
					DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					try 
					{
						// get the links to the node
						dsi.getItemsLinkedToNode((DRNodeID)nodeInfo.getId(), this);
					}
					catch (ServerException se) 
					{
						// On failure the end is finished with the node only, leaving links and
						// aggregations null, so the ports table shows no connected items or
						// aggregation rows.
						if (!m_isFromNodeRetrievalComplete)
							processFromInfoRequestsComplete();
						else
							processToInfoRequestsComplete();
						if (s_logger.isEnabledFor(Level.ERROR))
							s_logger.log(Level.ERROR, "Unable to get unit information from server.", se);
					}
				}
				else
				{
					if (!m_isFromNodeRetrievalComplete)
						processFromInfoRequestsComplete();
					else
						processToInfoRequestsComplete();
				}
			}
			else
			{
				if (!m_isFromNodeRetrievalComplete)
					processFromInfoRequestsComplete();
				else
					processToInfoRequestsComplete();
			}
		}
	}
	
	/**
	 * Records the links of the current end's node and, for each, the item linked through it, then
	 * requests that node's port aggregations. The node read is the current end's, which is
	 * non-null here because this request is sent only after a non-null node arrived.
	 */
	private void processGetItemsLinkedToNodeEvent(DatabaseGetItemsLinkedToNodeEvent event)
	{
		synchronized (this)
		{
			if (!m_isFromNodeRetrievalComplete)
			{
				m_fromLinksToNode = event.getLinksToNode();
				if (m_fromLinksToNode != null)
					for (int i = 0; i < m_fromLinksToNode.length; i++)
					{
						DRMapItemInfo mapItem = event.getItemLinkedToNode(m_fromLinksToNode[i]);
						m_fromLinkIdToMapItemMap.put(m_fromLinksToNode[i].getId(), mapItem);
					}
			}
			else
			{
				m_toLinksToNode = event.getLinksToNode();
				if (m_toLinksToNode != null)
					for (int i = 0; i < m_toLinksToNode.length; i++)
					{
						DRMapItemInfo mapItem = event.getItemLinkedToNode(m_toLinksToNode[i]);
						m_toLinkIdToMapItemMap.put(m_toLinksToNode[i].getId(), mapItem);
					}
			}
			
			ServerSession server = m_parentDialog.getServer();
			DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
			try 
			{
				// get the port aggregations on the device
				DRNodeInfo node = (m_isFromNodeRetrievalComplete? m_toNodeInfo: m_fromNodeInfo);
				dsi.getPortAggregationsOnDevice((DRNodeID)node.getId(), this);
			}
			catch (ServerException se) 
			{
				// As with the earlier step, a failed request still finishes the end, here with
				// links but no aggregations.
				if (!m_isFromNodeRetrievalComplete)
					processFromInfoRequestsComplete();
				else
					processToInfoRequestsComplete();
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Unable to get unit information from server.", se);
			}
		}
	}
	
	/**
	 * Last step of each end's chain: stores the aggregations if any came back, leaving the field
	 * null otherwise, then finishes the end.
	 */
	private synchronized void processGetPortAggregations(DatabaseGetPortAggregationsOnDeviceEvent event)
	{
		DRPortAggregationInfo[] portAggsInfo = event.getPortAggregations();
		if (portAggsInfo != null)
		{
			if (!m_isFromNodeRetrievalComplete)
				m_fromPortAggregations = portAggsInfo;
			else
				m_toPortAggregations = portAggsInfo;
		}
		
		// update the port aggregation so that we can display the information to the user
		if (!m_isFromNodeRetrievalComplete)
			processFromInfoRequestsComplete();
		else
			processToInfoRequestsComplete();
	}
}
