package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemsLinkedToNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationsOnDeviceEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.data.IPAddressStringComparator;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *	This class implements the information dialog that shows up when
 *	you select a logical link on the map.
 *
 *	It contains the following components :
 *
 *		- information about this dialog
 *		- the IP interfaces or IP routes for this link
 *		- table containing more info about the currently selected item
 *		  in the above table
 */
public class LogicalLinkGeneralPanel extends GeneralPanel implements ServerEventHandler, ListSelectionListener
{
	/************************************************************************************
	 *
	 *							PRIVATE ATTRIBUTES
	 *
	 ***********************************************************************************/

	/**	Log4j initialization */
	private static Logger s_logger = Logger.getLogger(LogicalLinkGeneralPanel.class.getName());

	/** The explanation shown at the top of the panel */
	DisplayOnlyTextArea			m_explanationTextArea;

	// Ip interface table (top) stuff
	/** The text displayed above the table */
	TitledBorder				m_ipInterfacesTitle;
	/** The table where to display ip information */
	JTable 						m_ipTable;
	/** Ip interface table's model */
	IPAddressTableModel			m_ipModel;

	// Table and port details (bottom) stuff //
	/** The main panel that contains all the panels switched in the bottom section */
	JPanel						m_detailsPanel;
	/** The text displayed above the details panel */
	TitledBorder				m_detailsTitle;

	/** The panel displayed when the selected interface is on a port */
	JPanel						m_portPanel;
	/** The panel displayed when the selected interface is on a VLAN */
	JPanel						m_vlanPanel;

	/** The panel displayed when the user selects a route */
	JPanel						m_routePanel;
	/** The panel displayed in error cases */
	JPanel						m_defaultPanel;

	// VLAN panel fields
	JLabel						m_definedOnVlanLabel;	// The VLAN the ip address is defined on
	JLabel						m_vlanTableTitle;		// The text displayed above the VLAN ports table
	PortsOnVLANTableModel		m_vlanTableModel;		// The VLAN ports table's model
	JTable						m_vlanTable;			// The ports on the VLAN

	/** Used to indicate the port or trunk for an ip address */
	JLabel						m_definedOnPortLabel;

	// Route panel fields
	JLabel						m_portForRouteLabel;	// The port/trunk the route is associated with
	JLabel						m_nextHopForRouteLabel;	// The next hop forwarding device
	JLabel						m_deviceForRouteLabel;	// The device the route is associated with

	/** The error message to display on the default panel */
	DisplayOnlyTextArea			m_errorMsg;

	/************************************************************************************
	 *
	 *							Other attributes from elements passed in
	 *
	 ***********************************************************************************/

	/** The selected logical link */
	private DRLogicalLinkInfo	m_logicalLink;
	/** The router the logical link is associated with */
	private DRNodeInfo			m_router;
	/** Info about the router type */
	private DTDeviceTypeInfo	m_routerType;
	/** The links for the node this logical link is on - may be used to get the selected port */
	private DRLinkInfo[]		m_linksToNode;
	/** A map from link id to the map item connected to this link */
	private Hashtable			m_linkIdToMapItemMap = new Hashtable();
	/** The port aggregation info (if any) defined on the router */
	private DRPortAggregationInfo[] m_portAggregations;

	/**
	 * Holds the interfaces topic until an update chooses the topic for the link.
	 */
	private String				m_helpID = "IDS_HLP_TOPIC_GeneralLogicalLinkForInterfaces";

	/************************************************************************************
	 *
	 *							PUBLIC METHODS
	 *
	 ***********************************************************************************/

	/**
	 *	Constructs a new LogicalLinkGeneralPanel with the given parent dialog
	 *
	 *	@param	parent	The dialog this panel is displayed on
	 */
	public LogicalLinkGeneralPanel(PropertiesDialog parent)
	{
		super(parent, null, "com.calvavex.wsd.tns.client.dialogs.properties.panels.LogicalLinkGeneralPanel");
	}

	/**
	 *	Builds the GUI.
	 *	@see GeneralPanel#constructGui
	 */
	protected void constructGui()
	{
		setLayout(new GridBagLayout());

		// Explanation frame //
		Container p = getExplanationFrame();

		LayoutUtil.constrain(this, p, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
							1.0, 0.0, 5, 0, 2, 0);

		// IP address list frame  //
		p = getIpInformationFrame();
		LayoutUtil.constrain(this, p, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
							1.0, 0.0, 2, 0, 2, 0);

		// Table details frame //
		p = getDetailsFrame();
		LayoutUtil.constrain(this, p, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
							1.0, 0.0, 2, 0, 5, 0);

		// Filler //
		p = new JPanel();
		// The filler takes all extra vertical space, which keeps the three frames packed at the
		// top.
		LayoutUtil.constrain(this, p, 0, 3, 1, 1, GridBagConstraints.BOTH,
							 GridBagConstraints.NORTHWEST,
							 1.0, 1.0, 0, 0, 0, 0);
	}

	/************************************************************************************
	 *
	 *							PROTECTED METHODS
	 *
	 ***********************************************************************************/

	/**
	 *	Returns the GUI for the explanation frame.
	 */
	protected JPanel getExplanationFrame()
	{
		JPanel explanationPanel = new JPanel(new GridBagLayout());
		explanationPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_explanationTextArea = new DisplayOnlyTextArea();
		LayoutUtil.constrain(explanationPanel, m_explanationTextArea, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);

		return explanationPanel;
	}

	/**
	 *	return the GUI for the ip information frame
	 */
	protected JPanel getIpInformationFrame()
	{
		JPanel ipInterfacePanel = new JPanel(new GridBagLayout());

		// The title starts empty and is set in updateIpInterfacesOrRoutes.
		m_ipInterfacesTitle = BorderFactory.createTitledBorder("");

		//Note: Setting Border directly doesn't show the title
		ipInterfacePanel.setBorder(BorderFactory.createCompoundBorder(m_ipInterfacesTitle,
																	  BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		m_ipModel = new IPAddressTableModel(this);

		// Add comparators for columns that are not sorted in alphabetical order
		// ip addresses in alpha can be confusing like 11.22.33.44 will be less than 3.4.5.6
		HashMap comparatorMap = new HashMap(1);
		// The map is keyed by model column index. The keys must stay in step with ADDRESS_COL and
		// MASK_COL.
		comparatorMap.put(new Integer(IPAddressTableModel.ADDRESS_COL), new IPAddressStringComparator());
		comparatorMap.put(new Integer(IPAddressTableModel.MASK_COL), new IPAddressStringComparator());
		TableSorter dataSorter = new TableSorter(m_ipModel, comparatorMap);

		m_ipTable = new JTableWithClickableHeader(dataSorter);
		// Single selection, because the details frame shows exactly one row.
		m_ipTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_ipTable.getSelectionModel().addListSelectionListener(this);

		// Key presses in the table are forwarded to the parent dialog.
		m_ipTable.addKeyListener(m_parentDialog);
		m_ipTable.setPreferredScrollableViewportSize(new Dimension(200, 100));
		m_ipTable.setShowGrid(false);
		m_ipTable.getTableHeader().setReorderingAllowed(false);

		m_ipTable.setDefaultRenderer(Object.class, new TextCellRenderer());

		setColumnWidthsForIpTable();

		JScrollPane scrollPane = new JScrollPane(m_ipTable);
		scrollPane.addKeyListener(m_parentDialog);

		LayoutUtil.constrain(ipInterfacePanel, scrollPane, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 5, 0);

		return ipInterfacePanel;
	}

	/**
	 *	Returns the GUI for the details frame.
	 */
	protected JPanel getDetailsFrame()
	{
		JPanel detailsPanel = new JPanel(new GridBagLayout());

		// The title starts empty and is set whenever a details panel is chosen.
		m_detailsTitle = BorderFactory.createTitledBorder("");
		detailsPanel.setBorder(BorderFactory.createCompoundBorder(m_detailsTitle, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		// Left empty here. updateDetailsFrame puts the chosen panel into it.
		m_detailsPanel = new JPanel();
		createDetailsPanels();

		LayoutUtil.constrain(detailsPanel, m_detailsPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);

		return detailsPanel;
	}

	/**
	 *	Contains the code that creates the different panels that are swapped
	 *	in the bottom frame.
	 */
	private void createDetailsPanels()
	{
		// All four panels are built once and swapped in and out. The update methods change their
		// fields in place.
		m_portPanel = createPortPanel();
		m_vlanPanel = createVlanPanel();
		m_routePanel = createRoutePanel();
		m_defaultPanel = createDefaultPanel();
	 }

	 private JPanel createPortPanel() {
		JPanel portPanel = new JPanel(new GridBagLayout());

		m_definedOnPortLabel = new JLabel();
		LayoutUtil.constrain(portPanel, m_definedOnPortLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 5, 0);

		return portPanel;
	 }

	/**
	 *	This method updates the text of the definedOnPort label on the port panel
	 *	based on the specified parameter.
	 *
	 *	@param	item	Can be the IP interface (DRIpAddressInfo), whose ifIndex is shown,
	 *					or a Port (DRPortInfo) that the IP address is on
	 */
	private void updatePortPanel(Object item) {
		String text = getLocalString("IDS_LABEL_InterfaceDefined");
		String portString = " ";

		if(item != null) {
			if(item instanceof DRPortInfo) {
				DRPortInfo port = (DRPortInfo) item;
				// A trunk ID of -1 marks a port outside any trunk; it is described as a single
				// port. Any other value is described as a trunk.
				if(port.getTrunkID() == -1) {
					// isChassis is true when getIsChassis() returns 0, the same test
					// updateVlanPanel uses.
					boolean isChassis = (m_routerType.getIsChassis() == 0);
					portString = port.getPortDescription(isChassis, false, false);
				}
				else {	// It's a trunked port
					// Check if we got the proper info
					String trunkNumber = port.getTrunkNumber();
					// When the trunk number is missing or "Unknown", the numeric trunk ID is used.
					// For example, trunk ID 3 gives the trunk description for "3".
					if(trunkNumber == null || "Unknown".equals(trunkNumber)){
						// Not proper...
						trunkNumber = Integer.toString(port.getTrunkID());
					}

					portString = DRPortAggregationInfo.getDescriptionForTrunkNumber(trunkNumber);
				}
			}
			else if(item instanceof DRIpAddressInfo) {
				// We got an ifIndex instead
				DRIpAddressInfo ipInfo = (DRIpAddressInfo) item;

				portString = DataStringizer.getIfIndexDescription(ipInfo.getIf());
			}
			else if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unexpected item: " + item);
			}
		}
		else if(s_logger.isEnabledFor(Level.ERROR)) {
			s_logger.log(Level.ERROR, "Nothing to update the panel with!");
		}

		// Formatted even when the item is null or of an unexpected type. The label then shows the
		// placeholder filled with a single space.
		text = MessageFormat.format(text, new String[]{portString});
		m_definedOnPortLabel.setText(text);
	}

	private JPanel createVlanPanel() {
		JPanel vlanPanel = new JPanel(new GridBagLayout());

		m_definedOnVlanLabel = new JLabel();
		LayoutUtil.constrain(vlanPanel, m_definedOnVlanLabel, 0, 0,
					1, 1,
					GridBagConstraints.HORIZONTAL,
					GridBagConstraints.NORTHWEST,
					1.0, 0.0,
					5, 0, 2, 0);

		m_vlanTableTitle = new JLabel();
		LayoutUtil.constrain(vlanPanel, m_vlanTableTitle, 0, 1,
					1, 1,
					GridBagConstraints.HORIZONTAL,
					GridBagConstraints.NORTHWEST,
					1.0, 0.0,
					2, 0, 2, 0);

		m_vlanTableModel = new PortsOnVLANTableModel();

		// Add comparators for columns that are not sorted in alphabetical order
		HashMap comparatorMap = new HashMap(1);
		comparatorMap.put(new Integer(0),
						  new PortsOnVLANTableModel.VLANTableInfoComparator());
		TableSorter dataSorter = new TableSorter(m_vlanTableModel, comparatorMap);

		m_vlanTable = new JTableWithClickableHeader(dataSorter);

		m_vlanTable.addKeyListener(m_parentDialog);
		m_vlanTable.setColumnSelectionAllowed(false);
		m_vlanTable.setRowSelectionAllowed(true);
		m_vlanTable.setCellSelectionEnabled(false);
		m_vlanTable.setPreferredScrollableViewportSize(new Dimension(200, 100));
		m_vlanTable.setShowGrid(false);
		m_vlanTable.getTableHeader().setReorderingAllowed(false);

		m_vlanTable.setDefaultRenderer(Object.class, new TextCellRenderer());

		setColumnWidthsForVLANTable();

		JScrollPane scrollPane = new JScrollPane(m_vlanTable);

		scrollPane.addKeyListener(m_parentDialog);

		LayoutUtil.constrain(vlanPanel, scrollPane, 0, 2,
					1, 1,
					GridBagConstraints.BOTH,
					GridBagConstraints.NORTHWEST,
					1.0, 1.0,
					2, 0, 5, 0);

		return vlanPanel;
	}

	/**
	 *	This method updates the definedOnInterfaceVLAN label and the ports
	 *	table on the vlan panel based on the specified parameter.
	 *
	 *	@param	vlan The VLAN that the interface is defined on
	 */
	private void updateVlanPanel(DRVLANConfiguration vlan) {
		String text = getLocalString("IDS_LABEL_InterfaceDefinedVLAN");
		text = MessageFormat.format(text,
				new String[]{vlan.getNameWithQuotesAndID()});

		m_definedOnVlanLabel.setText(text);

		String title = getLocalString("IDS_TABLE_ConfiguredVLANs");
		// The table title uses the plain VLAN name, while the label above it uses the quoted name
		// with the ID.
		title = MessageFormat.format(title, new String[]{vlan.getName()});

		StringBuffer tableTitle = new StringBuffer(title);

		// We need to know if it is chassis
		boolean isChassis = false;
		if(m_routerType != null) {
			isChassis = (m_routerType.getIsChassis() == 0);
		}

		// Before finding out if we need to update the VLAN table,
		// gather the ports on this VLAN
		Vector tableData = new Vector();

		DRPortID[] untaggedMemberPorts = vlan.getUntaggedMemberPorts();
		DRPortID[] memberPorts = vlan.getMemberPorts();

		// This vlan can have no ports defined on it.
		if(memberPorts == null || memberPorts.length == 0) {
			tableTitle.append(' ');
			tableTitle.append(getLocalString("IDS_TABLE_ConfiguredVLANsNoPort"));
			m_vlanTableTitle.setText(tableTitle.toString());

			m_vlanTableModel.setData(new Vector());
			m_vlanTable.setEnabled(false);	// No ports to show
			return;
		}

		Vector taggedPortAggregations = new Vector();
		Vector untaggedPortAggregations = new Vector();

		// Re-enabled because an earlier VLAN with no ports may have left the table disabled.
		m_vlanTableTitle.setText(tableTitle.toString());
		m_vlanTable.setEnabled(true);

		// Update the port table data
		for(int i=0; i<memberPorts.length; i ++) {
			DRPortInfo port = m_router.getPortOnNodeWithID(memberPorts[i]);

			if(port != null) {
				boolean untagged = false;
				for (int u=0; u < untaggedMemberPorts.length; u++) {
					if(untaggedMemberPorts[u].equals(memberPorts[i])) {
						untagged = true;
					}
				}

				// Check if there's a port aggregation on this port
				DRPortAggregationInfo portAgg = getPortAggregationForPort(memberPorts[i]);
				if(portAgg != null) {
					if(untagged) {
						// check for aggregation already added to list
						if (!untaggedPortAggregations.contains(portAgg)) {
							untaggedPortAggregations.addElement(portAgg);
						}
					}
					else {
						// check for aggregation already added to list
						if (!taggedPortAggregations.contains(portAgg)) {
							taggedPortAggregations.addElement(portAgg);
						}
					}
				} else {
					// The last argument is true for a tagged member, that is, for a member port
					// that is not in the untagged list.
					tableData.add(new PortsOnVLANTableModel.VLANTableInfo(port.getUnitNum(),
												port.getPortNum(),
												port.getPortDescription(isChassis,
																		false,
																		false),
												getItemConnectedToPort(memberPorts[i]),
												(untagged == false )));
				}
			}
		}

		DRPortAggregationInfo portAgg;

		for (int i=0; i<taggedPortAggregations.size(); i++) {
			portAgg = (DRPortAggregationInfo)taggedPortAggregations.elementAt(i);

			// Aggregation rows carry Integer.MAX_VALUE as the unit number and the trunk ID as the
			// port number. Their place in the sorted table follows from VLANTableInfo's natural
			// ordering.
			tableData.add(new PortsOnVLANTableModel.VLANTableInfo(Integer.MAX_VALUE,
										portAgg.getTrunkId(),
										portAgg.getDescription(),
										getItemConnectedToPortAggregation(portAgg),
										true));
		}

		for (int i=0; i<untaggedPortAggregations.size(); i++) {
			portAgg = (DRPortAggregationInfo)untaggedPortAggregations.elementAt(i);

			tableData.add(new PortsOnVLANTableModel.VLANTableInfo(Integer.MAX_VALUE,
										portAgg.getTrunkId(),
										portAgg.getDescription(),
										getItemConnectedToPortAggregation(portAgg),
										false));
		}

		// Sort the table data using its natural ordering
		Object[] tableArray = tableData.toArray();
		// Arrays.sort on Object[] needs every element to be Comparable. A VLANTableInfo that
		// stopped implementing it would throw ClassCastException here.
		Arrays.sort(tableArray);

		// Update the table data
		m_vlanTableModel.setData(Arrays.asList(tableArray));
	}

	/**
	 *	Creates and lays out the GUI for the route panel.
	 */
	private JPanel createRoutePanel()
	{
		JPanel routePanel = new JPanel(new GridBagLayout());

		// Device
		PropertiesPanel.PropertiesLabel nameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_RouteDefinedOnDevice"));
		LayoutUtil.constrain(routePanel, nameLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 2, 0);

		m_deviceForRouteLabel = new JLabel();
		LayoutUtil.constrain(routePanel, m_deviceForRouteLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 10, 2, 0);

		// Port
		PropertiesPanel.PropertiesLabel portLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_RouteDefinedOnPort"));
		LayoutUtil.constrain(routePanel, portLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 0);

		m_portForRouteLabel = new JLabel();
		LayoutUtil.constrain(routePanel, m_portForRouteLabel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 10, 2, 0);

		// Next hop device
		PropertiesPanel.PropertiesLabel ipLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_NextHopForRoute"));
		LayoutUtil.constrain(routePanel, ipLabel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 5, 0);

		m_nextHopForRouteLabel = new JLabel();
		LayoutUtil.constrain(routePanel, m_nextHopForRouteLabel, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 10, 5, 0);

		return routePanel;
	}

	/**
	 *	Updates the data for the selected route info on the route panel.
	 *
	 *	@param	routeInfo	The information about the selected route
	 */
	private void updateRoutePanel(DRRouteInfo routeInfo)
	{
		// A null route is only logged. The DataStringizer calls below still run with it.
		if (routeInfo == null) {
			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "No route selected - can't update information");
			}
		}

		// Device
		String routerName = DataStringizer.getRouterNameForRoute(m_logicalLink, routeInfo);
		// A label is greyed out when the route maps to several values, shown as the "multiple"
		// string.
		m_deviceForRouteLabel.setEnabled(!routerName.equals(DataStringizer.s_multipleString));
		m_deviceForRouteLabel.setText(routerName);

		// Port
		String portDescr = DataStringizer.getPortDescriptionForRoute(m_logicalLink, routeInfo);
		m_portForRouteLabel.setEnabled(!portDescr.equals(DataStringizer.s_multipleString));
		m_portForRouteLabel.setText(portDescr);

		// Next hop
		String nextHopName = DataStringizer.getNextHopForRoute(m_logicalLink, routeInfo);
		m_nextHopForRouteLabel.setEnabled(!nextHopName.equals(DataStringizer.s_multipleString));
		m_nextHopForRouteLabel.setText(nextHopName);
	}

	/**
	 *	This method simply creates the label panel that is displayed
	 *	at the bottom in error situation.
	 */
	private JPanel createDefaultPanel()
	{
		JPanel defaultPanel = new JPanel(new GridBagLayout());

		// The error message label
		m_errorMsg = new DisplayOnlyTextArea();
		LayoutUtil.constrain(defaultPanel, m_errorMsg, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
							GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 5, 0);

		return defaultPanel;
	}

	/**
	 *	This method updates the explanation area. It takes into
	 *	account whether the link is on a ghost node.
	 */
	private void updateExplanation()
	{
		String explanation;
		if(m_logicalLink.isGhostNodeCase()) {
			explanation = getLocalString("IDS_LABEL_LogicalLinkExplanationGhost");
		}
		else {
			explanation = getLocalString("IDS_LABEL_LogicalLinkExplanation");
		}

		// The router's display name, or an empty string when the link has no router, fills the
		// first placeholder in both explanation texts.
		String routerName = (m_logicalLink.getRouter() != null) ? m_logicalLink.getRouter().getDisplayName() : "";
		explanation = MessageFormat.format(explanation, new String[] {routerName});

		m_explanationTextArea.setText(explanation);
	}

	/**
	 *	Updates the title and data of the IP interfaces info section
	 *	also the Help ID that we will use for this panel.
	 */
	private void updateIpInterfacesOrRoutes()
	{
		if(m_logicalLink != null) {
			// Make sure we remove all previous entries
			m_ipModel.removeAll();

			// Ghost-node links list their distinct IP routes; other links list their IP
			// interfaces. The table title and the help topic follow the same choice.
			if(!m_logicalLink.isGhostNodeCase()) {
				m_ipInterfacesTitle.setTitle(getLocalString("IDS_TITLE_IpInterfaces"));
				// Initialize the data
				if(m_logicalLink.getIpAddresses() != null)
				{
					DRIpAddressInfo[] ipAddrs = m_logicalLink.getIpAddresses();
					for (int i=0; i<ipAddrs.length; i++) {
						m_ipModel.addRow(new IPInterfaceRow(ipAddrs[i]));
					}
				}

				m_helpID = getLocalString("IDS_HLP_TOPIC_GeneralLogicalLinkForInterfaces");
			}
			else { // Ghost node, use ip routes

				m_ipInterfacesTitle.setTitle(getLocalString("IDS_TITLE_IpRoutes"));
				if(m_logicalLink.getDifferentIpRoutes() != null) {
					DRRouteInfo[] ipRoutes = m_logicalLink.getDifferentIpRoutes();
					for (int i=0; i<ipRoutes.length; i++) {
						m_ipModel.addRow(new IPInterfaceRow(ipRoutes[i]));
					}
				}

				m_helpID = getLocalString("IDS_HLP_TOPIC_GeneralLogicalLinkForRoutes");
			}

			// Select the first IP by default
			if(m_ipModel.getRowCount() > 0) {
				// This selection fires valueChanged, which fills the details frame. With no rows,
				// the details frame is not touched here.
				m_ipTable.setRowSelectionInterval(0, 0);
			}
		}
		else if(s_logger.isEnabledFor(Level.ERROR)){
			s_logger.log(Level.ERROR, "No logical link information");
		}
	}

	/**
	 *	Updates the ip table details GUI for the selected IP interface.
	 *
	 *	@param	ipInfo		The information about the currently selected IP interface
	 */
	private JPanel getDetailsFrameForIPInterface(DRIpAddressInfo ipInfo)
	{
		JPanel panel = null;

		// Set the title of the details panel
		String title = getLocalString("IDS_TITLE_IpInterfaceDetails");
		title = MessageFormat.format(title, new String[] {ipInfo.getIpAddress().toString()});
		m_detailsTitle.setTitle(title);

		// Check if we're on a VLAN or a port
		DRVLANConfiguration vlan = m_router.getVLANForIPAddress(ipInfo);

		// A VLAN takes precedence over a port. The port panel is used only when the router reports
		// no VLAN for the address.
		if(vlan != null) {
			panel = m_vlanPanel;
			updateVlanPanel(vlan);
		}
		else {
			panel = m_portPanel;
			DRPortID[] ports = m_router.getPortsOnUnitWithIfIndex(ipInfo.getUnitNumber(), ipInfo.getIf());

			// The ports array can be size 0
			Object param;
			// When several ports share the ifIndex, only the first is shown. With none, the ipInfo
			// itself is passed so that its ifIndex is shown instead.
			if(ports.length > 0) {
				param = m_router.getPortOnNodeWithID(ports[0]);
			}
			else {
				param = ipInfo;
				if(s_logger.isEnabledFor(Level.WARN)) {
					s_logger.log(Level.WARN,
								"There is no VLAN or Port info for IP interface " + ipInfo +
								"\nShow the ifIndex instead");
				}
			}

			updatePortPanel(param);
		}

		return panel;
	}

	/**
	 *	Updates the ip table details GUI for the selected IP route.
	 *
	 *	@param	routeInfo 		The selected IP route
	 */
	private JPanel getDetailsFrameForIPRoute(DRRouteInfo routeInfo)
	{
		JPanel panel = null;

		// Set the title of the details panel
		String title = getLocalString("IDS_TITLE_IpRouteDetails");
		// The subnet address fills placeholder 0 and the mask fills placeholder 1.
		String[] params = new String[] {routeInfo.getSubnetAddress().toString(),
								routeInfo.getSubnetMask().toString()};

		title = MessageFormat.format(title, params);
		m_detailsTitle.setTitle(title);

		panel = m_routePanel;
		updateRoutePanel(routeInfo);

		return panel;
	}

	/**
	 *	Once the IP table rows are updated, this method updates
	 *	the details panel below.
	 */
	private void updateDetailsFrame()
	{
		// Starts as null. Any path that does not choose a panel falls through to the default panel
		// with errorTxt.
		JPanel panel = null;
		int row = m_ipTable.getSelectedRow();
		String errorTxt;

		// m_router is null when the node fetch failed. In that case the interface wording is used,
		// and no detail panel can be built.
		if(m_router != null && m_router.isGhostNode()) {
			errorTxt = getLocalString("IDS_LABEL_NoDetailForRoute");
		}
		else {
			errorTxt = getLocalString("IDS_LABEL_NoDetailForInterface");
		}

		if(row >= 0) {
			// The selected row is a view row of the sorted table; the sorter gives its model row.
			IPInterfaceRow rowData = m_ipModel.getRow(((TableSorter) m_ipTable.getModel()).translateRow(row));

			if(rowData != null && m_router != null) {
				if(!rowData.isRoute()) {
					// We're dealing with a IP interface
					panel = getDetailsFrameForIPInterface((DRIpAddressInfo) rowData.getRawIpData());
				}
				else {
					// We're dealing with a IP route
					panel = getDetailsFrameForIPRoute((DRRouteInfo) rowData.getRawIpData());
				}
			}
			else if (s_logger.isEnabledFor(Level.ERROR)){
				s_logger.log(Level.ERROR, "Can't get IP interface info for selected row");
			}
		}
		else { // No row is currently selected
			// The message for "nothing selected" replaces the "no detail" message chosen above.
			if(m_router != null && m_router.isGhostNode()) {
				errorTxt = getLocalString("IDS_LABEL_NoRouteSelected");
			}
			else {
				errorTxt = getLocalString("IDS_LABEL_NoInterfaceSelected");
			}

			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "No row is currently selected");
			}
		}

		if(panel == null) {
			m_detailsTitle.setTitle(getLocalString("IDS_TITLE_IpDetailsDefault"));
			panel = m_defaultPanel;
			m_errorMsg.setText(errorTxt);

			if (s_logger.isEnabledFor(Level.ERROR)){
				s_logger.log(Level.ERROR, "Failed to get the details panel for the selected row");
			}
		}

		// The child is swapped on every selection change. revalidate is needed so that the newly
		// added panel is laid out, and repaint so that it and the new title are shown even when
		// the panel keeps the old one's size.
		m_detailsPanel.removeAll();
		m_detailsPanel.setLayout(new GridBagLayout());
		LayoutUtil.constrain(m_detailsPanel, panel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);
		m_detailsPanel.revalidate();
		repaint();
	}

	/************************************************************************************
	 *
	 *							PRIVATE METHODS
	 *
	 ***********************************************************************************/

	private String getItemConnectedToPortAggregation(DRPortAggregationInfo portAgg)
	{
		String itemConnectedToPort = "";

		DRPortInfo[] ports = portAgg.getPorts();
		if (ports != null)
		{
			// Stops at the first member port that has a connected item. The result is an empty
			// string when the aggregation has no ports or none are connected.
			for (int i=0; i<ports.length && itemConnectedToPort.equals(""); i++)
			{
				itemConnectedToPort = getItemConnectedToPort((DRPortID)ports[i].getId());
			}
		}

		return itemConnectedToPort;
	}

	/**
	 * Returns the first aggregation that lists the port. The result is null when none contains it
	 * or when aggregations were never loaded, as for a ghost node or after a failed request.
	 */
	private DRPortAggregationInfo getPortAggregationForPort(DRPortID port)
	{
		if (m_portAggregations == null)
		{
			return null;
		}
		else
		{
			for (int i=0; i<m_portAggregations.length; i++)
			{
				DRPortInfo[] ports = m_portAggregations[i].getPorts();
				if (ports != null)
				{
					for (int j=0; j<ports.length; j++)
					{
						if (ports[j].getId().equals(port))
						{
							return m_portAggregations[i];
						}
					}
				}
			}

			return null;
		}
	}

	/**
	 * Returns the name of the item at the far end of the first link that ends on the port. The
	 * result is an empty string when the links were not loaded or no link matches.
	 */
	private String getItemConnectedToPort(DRPortID port)
	{
		String itemConnectedToPort = "";

		if (m_linksToNode == null)
		{
			return itemConnectedToPort;
		}

		DRLinkInfo link = null;
		for (int i=0; i<m_linksToNode.length; i++)
		{
			DRPortID port1 = m_linksToNode[i].getConnection1().getPortID();
			DRPortID port2 = m_linksToNode[i].getConnection2().getPortID();

			if ((port1!= null) && port1.equals(port))
			{
				link = m_linksToNode[i];
				break;
			}
			else if ((port2 != null) && port2.equals(port))
			{
				link = m_linksToNode[i];
				break;
			}
		}

		if (link != null)
		{
			DRMapItemInfo mapItem = (DRMapItemInfo)m_linkIdToMapItemMap.get(link.getId());

			// Nodes are shown by display name; other map items are shown by name.
			if (mapItem instanceof DRNodeInfo)
			{
				itemConnectedToPort = ((DRNodeInfo)mapItem).getDisplayName();
			}
			else
			{
				itemConnectedToPort = mapItem.getName();
			}
		}

		return itemConnectedToPort;
	}

	/**
	 *	This method contains the code for real updating of the dialog.
	 */
	private void doUpdateDialog()
	{
		// Update everything!
		updateExplanation();
		updateIpInterfacesOrRoutes();
	}

	/**
	 *
	 *	Initiates a database call to get some more info about the node the
	 *	logical link is on.
	 *
	 *	@param	link	The logical link to get the router info for
	 */
	private synchronized void getInfoFromDB(DRLogicalLinkInfo link)
	{
		// Find the router the link is on
		DRNodeID routerId = null;

		// A null link or a link without a router skips the database entirely, and the dialog is
		// filled with whatever data is already held.
		if(link != null && link.getRouter() != null) {
			routerId = (DRNodeID) link.getRouter().getId();
		}

		if(routerId != null) {
			ServerSession server = m_parentDialog.getServer();

			try {
				DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj
											("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				// On success the reply arrives through handleServerEvent, and doUpdateDialog runs
				// only at the end of that chain. Do not call it here as well.
				dsi.getFullNode(routerId, this);
			}
			catch (ServerException e){
				if(s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Unable to get full node from server.", e);
				}

				// Call the same method that is executed when everything
				// is ready - but go with what we have
				doUpdateDialog();
			}
		}
		else {
			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "No info on router");
			}

			// Call the same method that is executed when everything
			// is ready - but go with what we have
			doUpdateDialog();
		}
	}

	/************************************************************************************
	 *
	 *			Implementation of the PropertiesPanel abstract methods
	 *
	 ***********************************************************************************/

	/**
	 *	@see PropertiesPanel#updatePanelWithData
	 */
	public void updatePanelWithData(DRItemInfo[] items)
	{
		Vector logicalLinks = new Vector();

		// Create a vector the of logical links
		if(items != null) {
			for(int i=0; i<items.length; i++)
				if(items[i] instanceof DRLogicalLinkInfo) {
					logicalLinks.addElement(items[i]);
				}
		}

		// Check if there is only one logical link to update
		// If not, simply print in the explantion area that
		// multiple selected items are not supported.
		m_logicalLink = null;
		// m_logicalLink was reset to null just before, so a selection with no logical link leaves
		// no link from an earlier update. Items that are not logical links are ignored.
		if(logicalLinks.size() > 0)
		{
			// Exactly one link starts the asynchronous database chain. The GUI is filled later by
			// doUpdateDialog.
			if(logicalLinks.size() == 1){
				m_logicalLink = (DRLogicalLinkInfo) logicalLinks.elementAt(0);
				getInfoFromDB(m_logicalLink);	// Will call doUpdateDialog later on
			}
			else {
				// With several links, the normal layout is removed and replaced by a message and a
				// filler. The layout is not rebuilt in this method.
				removeAll();
				setLayout(new GridBagLayout());

				String defaultText = getLocalString("IDS_LABEL_MultipleInterfacesOrRoutes");
				String[] params = new String[] {SISystemInfo.getSystemInfo().getFullAppName()};
				defaultText = MessageFormat.format(defaultText, params);

				DisplayOnlyTextArea defaultLabel = new DisplayOnlyTextArea(defaultText);

				LayoutUtil.constrain(this, defaultLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 10, 10, 10, 10);

				JPanel p = new JPanel();
				LayoutUtil.constrain(this, p, 0, 1, 1, 1, GridBagConstraints.BOTH,
									 GridBagConstraints.NORTHWEST,
									 1.0, 1.0, 0, 0, 0, 0);

				m_helpID = getLocalString("IDS_HLP_TOPIC_GeneralLogicalLinkForMultipleLinks");
			}
		}
		else {
			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "No logical link in the selection : " + items);
			}
		}
	}

	/**
	 *	@see PropertiesPanel#updateCustomInfo
	 */
	public void updateCustomInfo(DRItemInfo[] items)
	{}

	/**********************************************
	 *
	 *		Implementation of abstract methods
	 *
	 ********************************************/

	/**
	 *	@see TabbedPanel#getHelpID()
	 */
	public String getHelpID()
	{
		return m_helpID;
	}

	/************************************************************************************
	 *
	 *							CallBack methods
	 *
	 ***********************************************************************************/

	 /**
	  *	Process data returning from server.
	  *
	  *	@param	e	the ServerEvent that provides information got by the server
	  */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		// This method shares the panel's monitor with getInfoFromDB and the process methods. Those
		// methods are synchronized on the same object, so the nested calls re-enter it without
		// blocking.
		if(e instanceof DatabaseGetFullNodeEvent) {
			processGetFullNodeEvent((DatabaseGetFullNodeEvent) e);
		}
		else if(e instanceof DatabaseGetItemsLinkedToNodeEvent) {
			processItemsLinkedToNodeEvent((DatabaseGetItemsLinkedToNodeEvent) e);
		}
		else if (e instanceof DatabaseGetPortAggregationsOnDeviceEvent) {
			processGetPortAggregationsEvent((DatabaseGetPortAggregationsOnDeviceEvent) e);
		}
		else if (s_logger.isEnabledFor(Level.ERROR)) {
			s_logger.log(Level.ERROR, "Unexpected event type: " + e);
		}
	}

	private synchronized void processGetFullNodeEvent(DatabaseGetFullNodeEvent event)
	{
		boolean updateDialogNow = false;

		// Compared by identity, so success means the event holds the very instance returned by
		// getSuccessResult. This is step two of the chain that getInfoFromDB starts. Every path
		// through the chain ends by posting doUpdateDialog once.
		if(event.m_result == ServerCmdResult.getSuccessResult())
		{
			m_router = event.getInfo();
			m_routerType = event.getDeviceTypeInfo();

			// A ghost node shows routes, not interfaces, so the link and aggregation lookups are
			// skipped and the dialog is updated at once.
			if(m_router.isGhostNode()) {
				updateDialogNow = true;
			}
			else {
				// Get more info on the selected link to see if we can determine
				// on which port the IP address is on -> Get the links to the node
				ServerSession server = m_parentDialog.getServer();

				try {
					DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj
												("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					dsi.getItemsLinkedToNode((DRNodeID) m_router.getId(), this);
				}
				catch (ServerException se){
					if(s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, "Could not get items linked to the node", se);
					}

					updateDialogNow = true;
				}
			}
		}
		else { // There was an error
			updateDialogNow = true;
		}

		// Update the dialog with what we got so far if there was an error
		// before or if the node selected is a ghost one
		if(updateDialogNow) {
			// Posted with invokeLater so that doUpdateDialog, which changes Swing components, runs
			// on the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					doUpdateDialog();
				}
			});
		}
	}

	private synchronized void processItemsLinkedToNodeEvent(DatabaseGetItemsLinkedToNodeEvent event)
	{
		boolean updateDialogNow = false;

		// Step three of the chain. If it fails, the port aggregation request is never made, and
		// the dialog is updated with only the node data.
		if(event.m_result == ServerCmdResult.getSuccessResult())
		{
			// We need it to display port info
			m_linksToNode = event.getLinksToNode();

			// Populate the hashtable
			if(m_linksToNode != null) {
				for(int i=0; i<m_linksToNode.length; i++) {
					DRMapItemInfo mapItem = event.getItemLinkedToNode(m_linksToNode[i]);

					// Hashtable.put replaces an entry with the same link id. The map is never
					// cleared, so entries from an earlier node stay in it.
					m_linkIdToMapItemMap.put(m_linksToNode[i].getId(), mapItem);
				}
			}

			ServerSession server = m_parentDialog.getServer();

			try {
				DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj
												("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				dsi.getPortAggregationsOnDevice((DRNodeID) m_router.getId(), this);
			}
			catch (ServerException se){
				if(s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Could not get port aggregations on node", se);
				}

				updateDialogNow = true;
			}
		}
		else { // There was an error
			updateDialogNow = true;
		}

		// Update the dialog with what we got so far if there was an error
		if(updateDialogNow) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					doUpdateDialog();
				}
			});
		}
	}

	private synchronized void processGetPortAggregationsEvent(DatabaseGetPortAggregationsOnDeviceEvent event)
	{
		// On failure m_portAggregations keeps its previous value, which is null on the first pass.
		// Every VLAN member port then gets its own row.
		if(event.m_result == ServerCmdResult.getSuccessResult())
		{
			m_portAggregations = event.getPortAggregations();
		}

		// Whatever the result of this operation Update the dialog
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				doUpdateDialog();
			}
		});
	}

	/************************************************************************************
	 *
	 *							Private helpers
	 *
	 ***********************************************************************************/

    /**
     *  Sets the column widths for the vlan table (the column model
     *  must have been set first)
     *
     */
    private void setColumnWidthsForVLANTable()
    {
        TableColumnModel columnModel = m_vlanTable.getColumnModel();

		for (int i=0; i<columnModel.getColumnCount(); i++) {
			TableColumn col = columnModel.getColumn(i);

			int size = PortsOnVLANTableModel.getDefaultColumnWidth(i);
			// TableColumn.setPreferredWidth clamps to the minimum width. The minimum is lowered
			// first so that a smaller configured width takes effect.
			if (size < col.getMinWidth()) {
				col.setMinWidth(size);
			}
	        col.setPreferredWidth(size);
		}
    }

	/**
	* Set the column width and, if smaller, the minimum width of each column
	* of the ip table to the values provided in the resource file
	**/
	private void setColumnWidthsForIpTable()
	{

		TableColumnModel columnModel = m_ipTable.getColumnModel();

		for (int i=0; i<m_ipTable.getColumnCount(); i++)
		{
			int size;
			TableColumn col = columnModel.getColumn(i);

			if(col != null) {
				String value = null;

				// Only the address and mask columns have configured widths; any other column keeps
				// its default.
				switch(i) {
					case IPAddressTableModel.ADDRESS_COL:
						value = getLocalString("IDS_VALUE_IpInterfaceAddressWidth");
						break;

					case IPAddressTableModel.MASK_COL:
						value = getLocalString("IDS_VALUE_IpInterfaceMaskWidth");
						break;

					default:break;
				}

				if(value != null) {
					// The width comes from a localized string. A value that is not numeric makes
					// Integer.valueOf throw NumberFormatException.
					size = Integer.valueOf(value).intValue();

					if(size < col.getMinWidth()) {
						col.setMinWidth(size);
					}
					col.setPreferredWidth(size);
				}
			}
		}

	}

	/************************************************************************************
	 *
	 *							Method Implementations
	 *
	 ***********************************************************************************/
	public void valueChanged(ListSelectionEvent e)
	{
		updateDetailsFrame();
	}

	/************************************************************************************
	 *
	 *							private classes
	 *
	 ***********************************************************************************/
	/**
	 * A class to hold the ip interfaces info to be displayed in the table
	 */
	protected class IPInterfaceRow
	{
		/**
		 * Holds either a DRIpAddressInfo or a DRRouteInfo. isRoute tells updateDetailsFrame which
		 * cast to apply.
		 */
		private Object			m_ipData;

		public IPInterfaceRow(Object ipData)
		{
			m_ipData = ipData;
		}

		/**
		 * For a route this is the subnet address. For any other type it is null, and an error is
		 * logged.
		 */
		public DRIpAddress getIpAddress()
		{
			if(m_ipData instanceof DRIpAddressInfo) {
				return ((DRIpAddressInfo) m_ipData).getIpAddress();
			}
			else if (m_ipData instanceof DRRouteInfo) {
				return ((DRRouteInfo) m_ipData).getSubnetAddress();
			}
			else if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unexpected data type: " + m_ipData);
			}

			return null;
		}

		public DRIpAddress getIpMask()
		{
			if(m_ipData instanceof DRIpAddressInfo) {
				return ((DRIpAddressInfo) m_ipData).getDeviceNetMask();
			}
			else if(m_ipData instanceof DRRouteInfo) {
				return ((DRRouteInfo) m_ipData).getSubnetMask();
			}
			else if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unexpected data type: " + m_ipData);
			}

			return null;
		}

		public boolean isRoute()
		{
			return (m_ipData instanceof DRRouteInfo);
		}

		public Object getRawIpData()
		{
			return m_ipData;
		}
	}

	/**
	 * A table model for ip addresses
	 */
	protected static class IPAddressTableModel extends AbstractTableModel
	{
		/** The outer class */
		private final LogicalLinkGeneralPanel outer;

		private static final int NUM_COLUMNS = 2;

		/**
		 * These indexes are used as comparator keys and as switch cases in
		 * setColumnWidthsForIpTable. They must stay below NUM_COLUMNS.
		 */
		private static final int ADDRESS_COL = 0;
		private static final int MASK_COL = 1;


		private Vector m_rows;

		public IPAddressTableModel(LogicalLinkGeneralPanel outer)
    	{
			this.outer = outer;
			m_rows = new Vector();
		}

		public int getColumnCount()
		{
			return NUM_COLUMNS;
		}

		public String getColumnName(int i)
		{
			// Null for any column other than address and mask.
			String name = null;

			switch(i) {
			case ADDRESS_COL:
				name = outer.getLocalString("IDS_TITLE_IpInterfaceAddress");
				break;

			case MASK_COL:
				name = outer.getLocalString("IDS_TITLE_IpInterfaceMask");
				break;

			default:break;
			}

			return name;
		}

		public IPInterfaceRow getRow(int row)
		{
			// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the
			// rows.
			return (IPInterfaceRow) m_rows.elementAt(row);
		}

		public int getRowCount()
		{
			return m_rows.size();
		}

		public Object getValueAt(int row, int col)
		{
			// A missing address or mask shows as an empty cell rather than a null.
			String retVal = "";
			IPInterfaceRow ipRow = (IPInterfaceRow) m_rows.elementAt(row);

			switch(col) {
				case ADDRESS_COL:
					if(ipRow.getIpAddress() != null) {
						retVal = ipRow.getIpAddress().toString();
					}
					else if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, "IP Address is null for row: " + ipRow);
					}
					break;

				case MASK_COL:
					if(ipRow.getIpMask() != null) {
						retVal = ipRow.getIpMask().toString();
					}
					else if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, "Subnet Mask is null for row: " + ipRow);
					}
					break;

				default:
					break;
			}

			return retVal;
		}

		public void addRow(IPInterfaceRow row)
		{
			m_rows.addElement(row);
			// Each added row fires a full data change, which also drops the table's selection.
			fireTableDataChanged();
		}

		public void removeRow(int row)
		{
			m_rows.removeElementAt(row);
			fireTableDataChanged();
		}

		public void removeAll()
		{
			// Just by creating a new Vector, memory will be freed
			m_rows = new Vector();
			// The table is told about the new empty vector so that it drops its old rows.
			fireTableDataChanged();
		}

	}
}
