/*
 * Builds a properties page for one selected link that shows, for each end of the link, the item
 * name, a port or trunk description, and the VLANs on that port with their tagging.
 * getPanelTypeRequired sorts the selection into one of three cases. For a single link it calls
 * getInfoFromDB, which sends one database request per end and blocks in wait() until
 * handleServerEvent stores the reply and calls notifyAll. updateVLANPanel then fills the from and
 * to frames through updatePortFrame, getPortInfo, updateVLANTableData and getVLANsForPort.
 * getVLANPanel must run before updateVLANPanel, because the update code uses the labels, models
 * and scroll panes it creates.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Properties page showing the VLANs of both ports of a link (only when a single link is selected).
*/
public class LinkVLANPanel extends VLANPanel implements ServerEventHandler
{
	// Class logger reference
    private static Logger s_logger = Logger.getLogger(LinkVLANPanel.class.getName());

	/**
	 * Values for m_type, set by getPanelTypeRequired; only NORMAL_PANEL makes canShowDetailedInfo
	 * return true, and updateErrorPanel treats every value other than MULTI_SELECTION_PANEL as the
	 * feature-disabled case.
	 */
	private static final int MULTI_SELECTION_PANEL = 0;
	private static final int FEATURE_DISABLED_PANEL = 1;
	private static final int NORMAL_PANEL = 2;

	// Size of the field labels.
    private static final int LABEL_WIDTH = 60;
    /**
     * Preferred size of the Name and Port caption labels; the value labels beside them use the
     * same height with a width of 270.
     */
    private static final int LABEL_HEIGHT = 15;

	/**
	 * Starts at 0, which equals MULTI_SELECTION_PANEL, and getPanelTypeRequired leaves it
	 * unchanged when the selection holds no link.
	 */
	private int m_type;

    // From port frame UI elements.
    private JLabel m_fromNameField;
    private JLabel m_fromPortLabel;
    private JTable m_fromTable;
    /**
     * Wrapped by a TableSorter, so m_fromTable shows a sorted view of it; rows are added to this
     * model, never to the table.
     */
    private VLANAndTagTableModel m_fromData;
    private JScrollPane m_fromScrollPane;
    /**
     * Occupies the grid row below m_fromScrollPane; updateVLANTableData always makes exactly one
     * of the two visible.
     */
    private DisplayOnlyTextArea m_fromNoVLANsConfiguredLabel;

    // To port frame UI elements.
    private JLabel m_toNameField;
    private JLabel m_toPortLabel;
    private JTable m_toTable;
    private VLANAndTagTableModel m_toData;
    private JScrollPane m_toScrollPane;
    private DisplayOnlyTextArea m_toNoVLANsConfiguredLabel;

    // member data
    private DRMapItemID m_fromMapItemId;
    /**
     * Holds a DRNodeInfo when the id type is 1 (a full node reply), otherwise the plain map item
     * from a getMapItem reply.
     */
    private DRMapItemInfo m_fromMapItem;
    /**
     * Set only by full node replies; while null, updatePortFrame treats bIsChassis as false.
     */
    private DTDeviceTypeInfo m_fromType;
    private DRPortID m_fromPortId;
    /**
     * Connection 2 counterpart; handleServerEvent stores every reply whose id does not equal
     * m_fromMapItemId in the to fields.
     */
    private DRMapItemID m_toMapItemId;
    private DRMapItemInfo m_toMapItem;
    private DTDeviceTypeInfo m_toType;
    private DRPortID m_toPortId;

	/**
	 * Creates a new VLAN panel.
	 */
	public LinkVLANPanel(PropertiesDialog parent) {

		// Call super constructor
		super(parent);

	}

	/**
	 * Method to construct the JPanel that holds the wnd data
	 *
	 * @return The content JPanel.
	 */
    protected JPanel getVLANPanel()
    {
		// Row 0 holds the from frame and row 1 the to frame, both with weighty 0.0. The blank
		// panel in row 2 has weighty 1.0 and takes all extra height, so both frames stay at the
		// top.
		JPanel vlanFrame = new JPanel(new GridBagLayout());

		// Create and add the from port frame.
		LayoutUtil.constrain(vlanFrame, getFromPortFrame(), 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);

		// Create and add the to port frame.
		LayoutUtil.constrain(vlanFrame, getToPortFrame(), 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);

		// Blank panel to fill excess.
		JPanel space = new JPanel();
		LayoutUtil.constrain(vlanFrame, space, 0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
										1.0, 1.0, 0, 0, 0, 0);

		return vlanFrame;
	}

    /**
     * Return the from port frame portion of the panel.
     *
     * @return The frame.
     */
    private JPanel getFromPortFrame()
    {
	    // The grid has the name in row 0, the port in row 1, the VLAN table spanning both columns
	    // in row 2 and the no-VLANs text in row 3; rows 2 and 3 are never shown at once.
	    JPanel frame = new JPanel(new GridBagLayout());
	    frame.setBorder(BorderFactory.createCompoundBorder(
			    		BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_From")),
		    			BorderFactory.createEmptyBorder(5,5,5,5)));

	    JLabel label = new JLabel(getLocalString("IDS_LABEL_Name"));
	    label.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
	    LayoutUtil.constrain(frame, label, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0,
									5, 0, 2, 0);
	    m_fromNameField = new JLabel("");
	    m_fromNameField.setPreferredSize(new Dimension(270, LABEL_HEIGHT));
	    LayoutUtil.constrain(frame, m_fromNameField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 10, 2, 0);
	    label = new JLabel(getLocalString("IDS_LABEL_Port"));
	    label.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
	    LayoutUtil.constrain(frame, label, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0,
									2, 0, 5, 0);
	    m_fromPortLabel = new JLabel("");
	    m_fromPortLabel.setPreferredSize(new Dimension(270, LABEL_HEIGHT));
	    LayoutUtil.constrain(frame, m_fromPortLabel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 10, 5, 0);

	    m_fromData = new VLANAndTagTableModel();
	    HashMap sorters = new HashMap(1);
	    // Only column 0 gets a custom comparator.
	    sorters.put(new Integer(0), new VLANAndTagTableModel.VLANAndTagComparator());
		TableSorter sorter = new TableSorter(m_fromData, sorters);
	    m_fromTable = new JTableWithClickableHeader(sorter);
		// Forwards key events from the table to the parent dialog, as is also done for the scroll
		// pane below.
		m_fromTable.addKeyListener(m_parentDialog);
		m_fromTable.setColumnSelectionAllowed(false);
		m_fromTable.setRowSelectionAllowed(true);
		m_fromTable.setCellSelectionEnabled(false);
		m_fromTable.setPreferredScrollableViewportSize(new Dimension(300, 100));
		// Must run after the table exists, because the widths are applied to the column model the
		// table builds from the sorter.
		setColumnWidths(m_fromTable);
		m_fromTable.setShowGrid(false);
		m_fromTable.getTableHeader().setReorderingAllowed(false);
		// Render cell values as text
		m_fromTable.setDefaultRenderer(Object.class, new TextCellRenderer());
		m_fromScrollPane = new JScrollPane(m_fromTable);
		m_fromScrollPane.addKeyListener(m_parentDialog);
	    LayoutUtil.constrain(frame, m_fromScrollPane, 0, 2, 2, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);

		// Create and add the "No VLANs configured on port" label.
	    m_fromNoVLANsConfiguredLabel = new DisplayOnlyTextArea(getLocalString("IDS_NO_VLANS_CONFIGURED"));
	    LayoutUtil.constrain(frame, m_fromNoVLANsConfiguredLabel, 0, 3, 2, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);

	    return frame;
    }

    /**
     * Return the to port frame portion of the panel.
     *
     * @return The frame.
     */
    private JPanel getToPortFrame()
    {
	    // Mirrors getFromPortFrame and differs only in the border title and the to fields it
	    // assigns, so a layout change in one frame must be repeated in the other.
	    JPanel frame = new JPanel(new GridBagLayout());
	    frame.setBorder(BorderFactory.createCompoundBorder(
			    		BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_To")),
		    			BorderFactory.createEmptyBorder(5,5,5,5)));

	    JLabel label = new JLabel(getLocalString("IDS_LABEL_Name"));
	    label.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
	    LayoutUtil.constrain(frame, label, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0,
									5, 0, 2, 0);
	    m_toNameField = new JLabel("");
	    m_toNameField.setPreferredSize(new Dimension(270, LABEL_HEIGHT));
	    LayoutUtil.constrain(frame, m_toNameField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 10, 2, 0);
	    label = new JLabel(getLocalString("IDS_LABEL_Port"));
	    label.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
	    LayoutUtil.constrain(frame, label, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0,
									2, 0, 5, 0);
	    m_toPortLabel = new JLabel("");
	    m_toPortLabel.setPreferredSize(new Dimension(270, LABEL_HEIGHT));
	    LayoutUtil.constrain(frame, m_toPortLabel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 10, 5, 0);

	    m_toData = new VLANAndTagTableModel();
	    HashMap sorters = new HashMap(1);
	    sorters.put(new Integer(0), new VLANAndTagTableModel.VLANAndTagComparator());
		TableSorter sorter = new TableSorter(m_toData, sorters);
	    m_toTable = new JTableWithClickableHeader(sorter);
		m_toTable.addKeyListener(m_parentDialog);
		m_toTable.setColumnSelectionAllowed(false);
		m_toTable.setRowSelectionAllowed(true);
		m_toTable.setCellSelectionEnabled(false);
		m_toTable.setPreferredScrollableViewportSize(new Dimension(300, 100));
		setColumnWidths(m_toTable);
		m_toTable.setShowGrid(false);
		m_toTable.getTableHeader().setReorderingAllowed(false);
		// Render cell values as text
		m_toTable.setDefaultRenderer(Object.class, new TextCellRenderer());
		m_toScrollPane = new JScrollPane(m_toTable);
		m_toScrollPane.addKeyListener(m_parentDialog);
	    LayoutUtil.constrain(frame, m_toScrollPane, 0, 2, 2, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);

		// Create and add the "No VLANs configured on port" label.
	    m_toNoVLANsConfiguredLabel = new DisplayOnlyTextArea(getLocalString("IDS_NO_VLANS_CONFIGURED"));
	    LayoutUtil.constrain(frame, m_toNoVLANsConfiguredLabel, 0, 3, 2, 1, GridBagConstraints.HORIZONTAL,
										GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);

	    return frame;
    }

	/**
	 * Asks the feature inventory for feature 1 on every call without caching, so a change in the
	 * inventory is seen at the next getPanelTypeRequired.
	 */
	private boolean isVLANFeatureEnabled()
	{
		boolean bRes = false;
		BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
		// Feature 1 is the VLAN feature
		BaseApi_FeatureInterface feature = inventory.getFeature(1);
		bRes = feature.isEnabled();
		return bRes; 
	}
    
    /**
     * Picks the widgets and data of one end, blanks them, then refills them. When that end's map
     * item is null, the labels stay empty and updateVLANTableData is skipped, so the table and
     * no-VLANs text keep their earlier visibility.
     */
    private void updatePortFrame(boolean bFromPort)
    {
		JLabel name;
		JLabel port;
		VLANAndTagTableModel data;
		DRMapItemInfo node;
		DRPortID portId;
		DTDeviceTypeInfo type;
	    if (bFromPort)
		{
			name = m_fromNameField;
			port = m_fromPortLabel;
			data = m_fromData;
			node = m_fromMapItem;
			portId = m_fromPortId;
			type = m_fromType;
		}
		else
		{
			name = m_toNameField;
			port = m_toPortLabel;
			data = m_toData;
			node = m_toMapItem;
			portId = m_toPortId;
			type = m_toType;
		}
		name.setText("");
		port.setText("");
		data.clear();

		if (node != null)
		{
			if (node instanceof DRNodeInfo)
			{
				// Node items show their display name; other map items show their plain name.
				name.setText(node.getDisplayName());
			}
			else
			{
				name.setText(node.getName());
			}
			DRPortInfo portInfo = null;
			// Type 1 is a node
		   	if(node.getId().getType() == 1)
		   	{

				// The cast matches getInfoFromDB, which requests a full node for every type-1 id.
				DRNodeInfo nodeInfo = (DRNodeInfo)node;
				portInfo = getPortInfo(nodeInfo, portId);

				if (portInfo != null)
				{
					boolean bIsChassis = false;
					if (type != null)
					{
						// bIsChassis is true when getIsChassis() returns 0, and it is passed on
						// unchanged to the port string formatter.
						bIsChassis = (type.getIsChassis() == 0);
					}
					int trunkId = portInfo.getTrunkID();
					// -1 means the port is not in a trunk
					if (trunkId == -1)
					{
						// A port outside any trunk is described by unit and port; trunk members
						// are described by their trunk instead.
						port.setText(DataStringizer.getUnitAndPortStringForPort(bIsChassis, portInfo));
					}
					else
					{
						String trunkNumber = portInfo.getTrunkNumber();
						if ((trunkNumber == null) || "Unknown".equals(trunkNumber))
						{
							// For example, trunkId 3 with a null or "Unknown" trunk number passes
							// "3" to getDescriptionForTrunkNumber.
							trunkNumber = Integer.toString(trunkId);
						}
						port.setText(DRPortAggregationInfo.getDescriptionForTrunkNumber(trunkNumber));
					}
				}
				else
				{
					// The port id was not found on any unit, so portInfo stays null and the VLAN
					// table will be hidden.
					port.setText(DataStringizer.s_naString);
				}
		   	}
		   	else
		   	{
				// Non-node ends pass a null portInfo on, which shows the no-VLANs text.
				port.setText(DataStringizer.s_naString);
		   	}

			updateVLANTableData(bFromPort, portInfo);
		}
    }

	/**
	 * Rows come from the whole node's configured VLAN list, filtered to this port by
	 * getVLANsForPort. The DRNodeInfo cast is reached only with a non-null port, which
	 * updatePortFrame produces only for type-1 nodes.
	 */
	private void updateVLANTableData(boolean bFromPort, DRPortInfo port)
	{
		VLANAndTagTableModel data;
		JScrollPane scroll;
		DisplayOnlyTextArea label;
		DRMapItemInfo node;
	    if (bFromPort)
		{
			data = m_fromData;
			scroll = m_fromScrollPane;
			label = m_fromNoVLANsConfiguredLabel;
			node = m_fromMapItem;
		}
		else
		{
			data = m_toData;
			scroll = m_toScrollPane;
			label = m_toNoVLANsConfiguredLabel;
			node = m_toMapItem;
		}

		boolean bVLANDataPresent = false;

		// Clears again here so the model is empty even when no rows are added below.
		data.clear();
		if ((port != null) && (port.isValidPortNum()))
		{
			Vector vVLANs = ((DRNodeInfo)node).getConfiguredVLANs();
			if ((vVLANs != null) && (vVLANs.size() != 0))
			{
				DRVLANConfiguration[] vlans = (DRVLANConfiguration[])vVLANs.toArray(new DRVLANConfiguration[0]);
				VLANAndTagTableModel.VLANAndTag[] portVLANInfo = getVLANsForPort(vlans, port);
				if ((portVLANInfo != null) && (portVLANInfo.length > 0))
				{
					bVLANDataPresent = true;
					for (int i=0; i<portVLANInfo.length; i++)
					{
						data.addRow(portVLANInfo[i]);
					}
				}
			}
		}
		// Either the table or the no-VLANs text is visible, never both: an invalid or missing
		// port, an empty VLAN list or no matching VLAN all show the text.
		scroll.setVisible(bVLANDataPresent);
		label.setVisible(!bVLANDataPresent);
	}
    
    /**
     * Sets each column's preferred width to the model default, lowering the minimum width only
     * when the default is smaller. For example, a minimum of 15 with a default of 10 gives a
     * minimum and preferred width of 10.
     */
    private void setColumnWidths(JTable table)
    {
		TableColumnModel colModel = table.getColumnModel();

		TableColumn col;
		int size;
		for (int i=0; i<colModel.getColumnCount(); i++)
		{
			col = colModel.getColumn(i);
			if (col != null)
			{
				size = VLANAndTagTableModel.getDefaultColumnWidth(i);
				if (size < col.getMinWidth())
				{
					col.setMinWidth(size);
				}
				col.setPreferredWidth(size);
			}
		}
    }

    /**
     * Searches every unit in turn and every port on it, comparing DRPortID with equals, and
     * returns the first match. Returns null when pid is null, the node has no units or nothing
     * matches.
     */
    private DRPortInfo getPortInfo(DRNodeInfo node, DRPortID pid)
    {
	    DRPortInfo portInfo = null;
	    if(pid != null)
	    {
		    Vector vUnits = node.getUnits();
		    if(vUnits != null)
		    {
				DRUnitInfo uInfo = null;
				Vector vPorts = null;
				DRPortInfo tempPortInfo = null;

			    for(int i = 0; i < vUnits.size(); i++)
			    {
					uInfo = (DRUnitInfo)vUnits.elementAt(i);
					vPorts = uInfo.getPorts();
					if(vPorts != null)
					{
						for(int j = 0; j < vPorts.size(); j++)
						{
					   		tempPortInfo = (DRPortInfo)vPorts.elementAt(j);
						   	if(tempPortInfo.getId().equals(pid))
						   	{
								portInfo = tempPortInfo;
								break;
						   	}
					    }
					}
					// The inner break leaves only the port loop; this check also stops the unit
					// loop once a match is found.
					if(portInfo != null)
					{
						break;
				   	}
			    }
		   	}
	    }
	    return portInfo;
    }

	/**
	 * Adds one entry for each time the port id appears in a VLAN's member list, since the member
	 * loop does not stop at a match. The result is sorted into natural order.
	 */
	private VLANAndTagTableModel.VLANAndTag[] getVLANsForPort(DRVLANConfiguration[] vlans, DRPortInfo port)
	{
		ArrayList alVLANs = new ArrayList();

		boolean bTagged;

		// Look through each VLAN...
		for (int i=0; i<vlans.length; i++)
		{
			DRPortID[] members = vlans[i].getMemberPorts();
			if (members != null)
			{
				// And look through each member for the given port...
				for (int j=0; j<members.length; j++)
				{
					if (members[j].equals(port.getId()))
					{
						// Once willing to believe this VLAN includes this port, figure out
						// if tagged or untagged.
						bTagged = false;
						DRPortID[] untaggedMembers = vlans[i].getUntaggedMemberPorts();
						if (untaggedMembers != null)
						{
							bTagged = true;
							// Loop through all untagged members to see if the query port is
							// one of them - if not, it must be a tagged member.
							for (int k=0; k<untaggedMembers.length; k++)
							{
								if (untaggedMembers[k].equals(port.getId()))
								{
									bTagged = false;
									break;
								}
							}
						}
						alVLANs.add(new VLANAndTagTableModel.VLANAndTag(vlans[i], bTagged));
					}
				}
			}
		}

		VLANAndTagTableModel.VLANAndTag[] info =
			(VLANAndTagTableModel.VLANAndTag[])alVLANs.toArray(new VLANAndTagTableModel.VLANAndTag[0]);

		// Sort the entries by their natural order.
		Arrays.sort(info);

		return info;
	}

	/**
	 * Handles server events.
	 *
	 * @param e The server event to process
	 */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		// Reply for a get request
		if (e instanceof DatabaseGetMapItemEvent)
		{
			DatabaseGetMapItemEvent dgmie = (DatabaseGetMapItemEvent)e;
			DRMapItemID id = dgmie.getId();
			// A reply whose id is not the from id is stored at the to end, whatever its id.
			if(id.equals(m_fromMapItemId))
			{
				m_fromMapItem = dgmie.getInfo();
			}
			else
			{
				m_toMapItem = dgmie.getInfo();
			}
		}
		else if(e instanceof DatabaseGetFullNodeEvent)
		{
		   	// Reply for a get node request
		   	DatabaseGetFullNodeEvent dgfne = (DatabaseGetFullNodeEvent)e;
		   	DRMapItemID id = dgfne.getId();

		   	// Full node replies also carry the device type, which updatePortFrame uses for the
		   	// chassis flag.
		   	if(id.equals(m_fromMapItemId))
		   	{
				m_fromMapItem = dgfne.getInfo();
				m_fromType = dgfne.getDeviceTypeInfo();
		   	}
		   	else
		   	{
				m_toMapItem = dgfne.getInfo();
				m_toType = dgfne.getDeviceTypeInfo();
		   	}
		}
		// Wakes getInfoFromDB, which waits on this same object. Because both methods synchronize
		// on the panel, a reply on another thread cannot be stored until wait() releases the lock.
		notifyAll();
	}

	/**
	 * Returns the ID of the help file to display when this panel is active.
	 */
	 
	public String getHelpID()
	{
	 	// The help id is looked up in the localized string table like the labels.
	 	return getLocalString("IDS_HLP_TOPICLink");
	}

	/**
	 * Fetches the map items at both ends of the link from the database.
	 */
	 private synchronized void getInfoFromDB(DRLinkInfo link)
	 {
	 	ServerSession server = m_parentDialog.getServer();
	 	// The database command object is found by its class name and cast to DatabaseInterface.
	 	DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
	 	try
	 	{
			DRConnectionInfo ci = link.getConnection1();
			if (ci != null)
			{
				m_fromMapItemId = ci.getMapItemID();
			   	m_fromPortId = ci.getPortID();
			   	// Type 1 is a node
			   	if(m_fromMapItemId.getType() == 1)
			   	{
				  	dsi.getFullNode((DRNodeID)m_fromMapItemId, this);
			   	}
			   	else
			   	{
					dsi.getMapItem(m_fromMapItemId, this);
			   	}
			   	// Blocks with no timeout until handleServerEvent calls notifyAll, so the second
			   	// end is not requested until the first reply arrives.
			   	wait();
			}
			ci = link.getConnection2();
			if (ci != null)
			{
				m_toMapItemId = ci.getMapItemID();
				m_toPortId = ci.getPortID();
			   	if(m_toMapItemId.getType() == 1)
			   	{
				  	dsi.getFullNode((DRNodeID)m_toMapItemId, this);
			   	}
			   	else
			   	{
					dsi.getMapItem(m_toMapItemId, this);
			   	}
			   	wait();
			}
	   	}
	   	catch (InterruptedException ie)
	   	{
		   	// After an interrupt, any end not yet requested keeps the values stored for it
		   	// earlier.
		   	if(s_logger.isEnabledFor(Level.ERROR))
		   	{
		   		s_logger.log(Level.ERROR, "Interrupted", ie);
		   	}
	   	}
	   	catch(ServerException se)
	   	{
		   	// Can't lookup the id of something not saved in the database
		   	if(s_logger.isEnabledFor(Level.ERROR))
			{
			   	// The remaining end is not requested, and its fields keep their earlier values.
			   	s_logger.log(Level.ERROR, "Can't get the map item", se);
			}
	   	}
	}
	
	/**
	 * Method to determine which type of panel should temporarily be showing given what
	 * item or items are currently selected.
	 *
	 * @param items The selected item or items.
	 */
	protected void getPanelTypeRequired(DRItemInfo[] items)
	{
		// Check if the VLAN feature is enabled.
		if (!isVLANFeatureEnabled())
		{
			// The feature check comes first, so a disabled feature wins over any selection.
			m_type = FEATURE_DISABLED_PANEL;
		}
		else
		{
			// Get the selected links.
			Vector vLinks = new Vector();
			if (items != null)
			{
				for (int i=0; i<items.length; i++)
				{
					if(items[i] instanceof DRLinkInfo)
					{
						DRLinkInfo linkInfo = (DRLinkInfo)items[i];
						// Only DRLinkInfo items count; other selected items are ignored.
						vLinks.addElement(linkInfo);
					}
				}
			}
			
			if(vLinks.size() == 1)
			{
			   	DRLinkInfo link = (DRLinkInfo)vLinks.elementAt(0);
				// Blocks the calling thread until both database replies have arrived, and only
				// then marks the panel as normal.
				getInfoFromDB(link);
				m_type = NORMAL_PANEL;
			}
			else if (vLinks.size() > 1)
			{
				m_type = MULTI_SELECTION_PANEL;
			}
			else if (s_logger.isEnabledFor(Level.ERROR))
			{
				// With no link selected, the case is only logged and m_type keeps its previous
				// value.
				s_logger.log(Level.ERROR, "No link in selection - Can't update panel for items: " + items);
			}
		}
	}

	/**
	 * Method to determine if this panel can show it's detailed information now.
	 *
	 * @return Whether detailed information can be shown.
	 */
	protected boolean canShowDetailedInfo()
	{
		return (m_type == NORMAL_PANEL);
	}

	/**
	 * Method to update the VLAN panel with the link data
	 */
    protected void updateVLANPanel()
    {
		// Each end is filled on its own, so a missing map item at one end does not affect the
		// other.
		updatePortFrame(true);
		updatePortFrame(false);
	}

	/**
	 * Method to update an error panel based on the reason it is used.
	 */
	protected void updateErrorPanel()
	{
		String msg = null;
		// Every type other than multi-selection, including NORMAL_PANEL, falls to the
		// feature-disabled message.
		switch (m_type)
		{
			case MULTI_SELECTION_PANEL:
				msg = getLocalString("IDS_LABEL_MultipleSelection");
				break;
			default:
				msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(getLocalString("IDS_LABEL_Feature"));
		}
		// m_errorMsg belongs to the parent class.
		m_errorMsg.setText(msg);
	}
}
