package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class implements a panel for displaying port (or port aggregation) VLAN information.
 * 
 */
public class PortVLANPanel extends VLANPanel
    implements ServerEventHandler
{
    private static Logger s_logger = Logger.getLogger(PortVLANPanel.class.getName());
    private static final int FEATURE_DISABLED_PANEL = 1;
    private static final int NORMAL_PANEL = 2;
    /**
     * Type of panel we are currently.
     */
    private int m_type;

    /**
     * JPanel titled frame - title for displaying the unit.
     */
    private TitledBorder m_frameTitle;

    /**
     * VLAN table.
     */
    private JTable m_table;
    /**
     * Table data.
     */
    private VLANAndTagTableModel m_tableData;
    /**
     * Scrollpane for the table.
     */
    private JScrollPane m_scrollPane;
    /**
     * Displayed in place of the table if there are no VLANs configured.
     */
    private DisplayOnlyTextArea m_noVLANsConfiguredLabel;
    /**
     * Information about port or port aggregation trying to display.
     */
    private DRItemInfo m_port;
    /**
     * Node which the port or port aggregation is on.
     */
    private DRNodeInfo m_node;
    /**
     * Type of device that we are displaying VLAN info for.
     */
    private DTDeviceTypeInfo m_deviceType;

    /**
     * Constructor.
     * @param - parent  Parent dialog.
     */
    public PortVLANPanel(PropertiesDialog parent)
    {
        super(parent);
    }

    /**
     * Lay out the VLAN frame.
     *
     * @return - panel holding the VLAN frame
     */
    protected JPanel getVLANPanel()
    {
        // The frame is given no vertical weight, so it keeps its natural height and stays at the
        // top of the panel.
        JPanel panel = new JPanel( new GridBagLayout() ); 
        LayoutUtil.constrain(panel, getVLANPortFrame(), 0, 0, 1, 1, 
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
            1.0, 0.0, 5, 0, 5, 0);
        //
        // Filler jpanel.  If there is no extra space, it doesn't do anything.
        // There is extra space, it will push up the components above it.
        //
        JPanel spaceFiller = new JPanel();
        // The filler takes all spare vertical space (weighty 1.0), which holds the VLAN frame
        // against the top edge instead of letting it float to the centre.
        LayoutUtil.constrain(panel, spaceFiller, 0, 1, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
            1.0, 1.0, 0, 0, 0, 0);
        return panel;
    }

    private JPanel getVLANPortFrame()
    {
        JPanel panel = new JPanel (new GridBagLayout());
        // This placeholder title is replaced in updateVLANPanel once the port or aggregation is
        // known.
        m_frameTitle = new TitledBorder(getLocalString("IDS_TITLE_NoPortVLANs"));
        panel.setBorder(
            BorderFactory.createCompoundBorder(
                m_frameTitle, BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        //
        //  Now table.
        //
        m_tableData = new VLANAndTagTableModel();
        // Only column 0 gets a custom comparator. Any other column is sorted however TableSorter
        // sorts by default.
        HashMap comparatorMap = new HashMap(1);
        comparatorMap.put(new Integer(0),
            new VLANAndTagTableModel.VLANAndTagComparator());
        TableSorter dataSorter = new TableSorter(m_tableData, comparatorMap);

        m_table = new JTableWithClickableHeader(dataSorter);
        // Keys pressed while the table or its scroll pane has focus are also delivered to the
        // parent dialog.
        m_table.addKeyListener(m_parentDialog);
        m_table.setColumnSelectionAllowed(false);
        m_table.setRowSelectionAllowed(true);
        m_table.setCellSelectionEnabled(false);
        m_table.setPreferredScrollableViewportSize(
               new Dimension(300, 100));
        // This must run after the model is attached, because the column count comes from the
        // table's column model.
        setColumnWidths(m_table);
        m_table.setShowGrid(false);
        //
        // Columns should not be re-ordered.
	    //
        m_table.getTableHeader().setReorderingAllowed(false);
        //
	    //  Render each cell as text.
	    //
        m_table.setDefaultRenderer(Object.class, new TextCellRenderer());
        //
        // Put user table in scrollpane and place in frame.
        //
        m_scrollPane = new JScrollPane(m_table);
        m_scrollPane.addKeyListener(m_parentDialog);

        // The scroll pane and the no-VLANs label share this frame, and only one of them is visible
        // at a time (see updateVLANTableData).
        LayoutUtil.constrain (panel, m_scrollPane, 0, 0, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
           1.0, 0.0, 5, 0, 5, 0);
        //
        // Label for when there are no VLANs configured on the port.
        //
        m_noVLANsConfiguredLabel = new DisplayOnlyTextArea(
            getLocalString("IDS_NO_VLANS_CONFIGURED"));
        LayoutUtil.constrain (panel, m_noVLANsConfiguredLabel, 0, 1, 2, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
           1.0, 0.0, 5, 0, 5, 0);
        return panel;
    }
    /**
     * Is the VLAN feature enabled?
     *
     * @return - whether the VLAN feature is enabled
     */
    private boolean isVLANFeatureEnabled()
    {
        // This is queried on every getPanelTypeRequired call rather than cached, so a change to
        // the feature takes effect the next time the panel type is chosen.
        BaseApi_FeatureInventoryInterface inventory =
            BaseApi_FeatureInventoryFactory.getInventory();

        //
        // Get this feature.
        //
        BaseApi_FeatureInterface vlanFeature = inventory.getFeature(1);
        //
        // How is this feature?
        //
        return vlanFeature.isEnabled();
    }
    /**
     * Update the feature disabled panel.
     */
    protected void updateErrorPanel()
    {
        // The switch has only a default branch, so every panel type gets the feature-disabled
        // message.
        switch (m_type)
        {
            default:
            {
                String featureLabel = getLocalString("IDS_LABEL_Feature");
                //
                // Get the system info
                //
                SISystemInfo si = SISystemInfo.getSystemInfo();
                String msg = si.getFeatureDisabledMessage(featureLabel);
                m_errorMsg.setText(msg);
                break;
            }
        }
    }
    /**
     * Populate the properties panel based on what exactly what we are showing.
     */
    protected void updateVLANPanel()
    {
        // The table is cleared again in updateVLANTableData. It ends up empty whether or not a
        // port is resolved.
        m_tableData.clear();
        String frameTitle = null;
        DRPortInfo port = null;
        boolean isPortAgg = false;
        if (m_port instanceof DRPortInfo)
        {
            port = (DRPortInfo)m_port;
        }
        else if (m_port instanceof DRPortAggregationInfo)
        {
            //
            // Treat the first member of the port aggregation as the representative member.
            //
            port = ((DRPortAggregationInfo)m_port).getPorts()[0];
            isPortAgg = true;
        }
        boolean isChassis = false;
        if (port != null)
        {
            //
            //  Use the unit id and port # in the title.  If the device type is available,
            //  use it to determine whether the device is a chassis or not.
            //
            if (m_deviceType != null)
            {
                isChassis = m_deviceType.getIsChassis() == 0;
            }
            if (isPortAgg)
            {
                frameTitle = getLocalString("IDS_TITLE_PortVLANs");
                // The localized pattern's argument is the aggregation description. For a single
                // port, it is the unit/port string.
                frameTitle = MessageFormat.format(
                    frameTitle, new String [] {((DRPortAggregationInfo)m_port).getDescription()});
            }
            else
            {
                frameTitle = getLocalString("IDS_TITLE_PortVLANs");
                frameTitle = MessageFormat.format(
                    frameTitle, new String [] {DataStringizer.getUnitAndPortStringForPort(isChassis, port)});
            }
        }
        // If m_port is neither a port nor an aggregation, the title falls back to the no-port
        // title and the no-VLANs label is shown.
        if (frameTitle == null)
        {
            frameTitle = getLocalString("IDS_TITLE_NoPortVLANs");
        }
        m_frameTitle.setTitle(frameTitle);
        updateVLANTableData (port);
    }
    /**
     * Update the VLAN table data.  Always uses the VLANs configured on the node.
     *
     * @param - port    Port for which we are displaying the VLANs.
     */
    private void updateVLANTableData (DRPortInfo port)
    {
        boolean vlansConfigured = false;
        m_tableData.clear();
        // A port with an invalid port number never lists VLANs, even if the node has VLANs
        // configured.
        if (port != null && port.isValidPortNum() && m_node != null)
        {
            //
            // Always display the configured VLANs
            //
            Vector vVLANs = m_node.getConfiguredVLANs();
            if (vVLANs != null && vVLANs.size() != 0)
            {
                DRVLANConfiguration [] vlans = (DRVLANConfiguration[]) vVLANs.toArray(
                    new DRVLANConfiguration[0]);
                VLANAndTagTableModel.VLANAndTag [] portVLANInfo = getVLANsForPort(
                    vlans, port);
                if (portVLANInfo != null && portVLANInfo.length > 0)
                {
                    vlansConfigured = true;
                    //
                    // The table was cleared above, so just add the rows.
                    //
                    for (int i = 0; i < portVLANInfo.length; ++i)
                    {
                        m_tableData.addRow(portVLANInfo[i]);
                    }
                }
            }
        }
        // Exactly one of the table and the "no VLANs configured" label is visible.
        m_scrollPane.setVisible (vlansConfigured);
        m_noVLANsConfiguredLabel.setVisible (!vlansConfigured);
    }

    /**
     * set the column widths of the table.
     *
     * @param - table   The table to set the column widths on.
     */
    private void setColumnWidths(JTable table)
    {
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); ++i)
        {
            TableColumn col = columnModel.getColumn(i);
            if (col != null)
            {
                int size = VLANAndTagTableModel.getDefaultColumnWidth(i);
                // TableColumn clamps the preferred width to its minimum, so the minimum is lowered
                // first when the default is smaller. An existing larger minimum would otherwise
                // override the default width.
                if (size < col.getMinWidth())
                {
                    col.setMinWidth(size);
                }
                col.setPreferredWidth(size);
            }
        }
    }

    /**
     * Get information for what to display in the table for the SINGLE port.
     *
     * @param - vlans   VLANs configured on the node.
     * @param - portInfo    Port under consideration.
     * @return - array of vlan and tag info that this port belongs to.  May be an empty array
     *                  if the port belongs to none of the given set of vlans.
     */
    private VLANAndTagTableModel.VLANAndTag [] getVLANsForPort (
        DRVLANConfiguration [] vlans,
        DRPortInfo portInfo)
    {
        ArrayList portVLANInfo = new ArrayList();
        for (int v = 0; v < vlans.length; ++v)
	    {
            DRPortID [] memberPorts = vlans[v].getMemberPorts();
            // A VLAN with no member list contributes no row.
            if (memberPorts != null)
            {
                for (int p = 0; p < memberPorts.length; ++p)
                {
                    // Each matching entry adds a row, so a port listed twice in one VLAN's members
                    // shows up twice.
                    if (memberPorts[p].equals(portInfo.getId()))
                    {
                        //
                        // If it is not in our list of untagged ports, it must be in our
                        // list of tagged ports.
                        //
                        boolean tagged = false;
                        DRPortID [] untaggedMembers = vlans[v].getUntaggedMemberPorts();
                        // A null untagged list leaves the port untagged. An empty untagged list
                        // marks it tagged.
                        if (untaggedMembers != null)
                        {
                            //
                            // untaggedMembers may be empty.  Everything will be taggged.
                            //
                            tagged = true;
                            for (int u = 0; u < untaggedMembers.length; ++u)
                            {
                                if (untaggedMembers[u].equals(portInfo.getId()))
                                {
                                    tagged = false;
                                    break;
                                }
                            }
                        }
                        //
                        //  However tagged is set, we found the port in one of the VLAN port
                        //  lists.
                        //
                        portVLANInfo.add( new VLANAndTagTableModel.VLANAndTag(
                            vlans[v], tagged));
                    }
                }
            }
	    }
        //
        // Turn the list into an array and sort it.
        //
        VLANAndTagTableModel.VLANAndTag [] info =
            (VLANAndTagTableModel.VLANAndTag [])portVLANInfo.toArray(
                new VLANAndTagTableModel.VLANAndTag[0]);
        // Rows are ordered by VLANAndTag's natural ordering, not by member-list order.
        Arrays.sort (info);
        return info;
    }
    /**
     * Handle special server events.
     */
    public synchronized void handleServerEvent(ServerEvent e)
    {
        if (e instanceof DatabaseGetNodeForPortEvent)
        {
            DatabaseGetNodeForPortEvent dgnfp = (DatabaseGetNodeForPortEvent)e;
            // The node and the device type are replaced together from the same reply.
            m_node = dgnfp.getInfo();
            m_deviceType = dgnfp.getDeviceType();
        }
        else if (s_logger.isEnabledFor(Level.ERROR))
        {
            s_logger.log(Level.ERROR, "Uncaught event: " + e);
        }
        // Any event wakes the waiter, including unexpected ones, so getInfoFromDB does not stay
        // blocked when the reply is something else.
        notifyAll();
    }
    /**
     * Get the help topic for this pane.
     * @return - Help topic
     */
    public String getHelpID()
    {
        return getLocalString("IDS_HLP_TOPICPort");
    }
    /**
     * Get information from the database that we need.
     * @param - items   what items we want to display properties for
     */
    protected synchronized void getInfoFromDB(DRItemInfo [] items)
    {
        // m_port must already be set; getPanelTypeRequired assigns it before calling here. The
        // items argument is not read.
        ServerSession server = m_parentDialog.getServer();
        DatabaseInterface dsi =
            (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        //
        // Get the node this port resides on, that will give us the device type as well.
        //
        DRPortID portId = null;
        if (m_port instanceof DRPortInfo)
        {
            portId = (DRPortID) m_port.getId();
        }
        else if (m_port instanceof DRPortAggregationInfo)
        {
            portId = (DRPortID) ((DRPortAggregationInfo)m_port).getPorts()[0].getId();
        }
        try
        {
            // When there is no port id, no request is sent and no wait happens, so m_node and
            // m_deviceType keep their previous values.
            if (portId != null)
            {
                // The reply arrives through handleServerEvent on this object. wait() releases the
                // monitor so that handler can enter.
                m_node = null;
                m_deviceType = null;
                dsi.getNodeForPort(portId, this);
                wait();
            }
        }
        catch (InterruptedException ie)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Interrupted - can't get the ndoe", ie);
            }
        }
        catch (ServerException se)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Can't get the node", se);
            }
        }
    }
    /**
     * Can we display detailed information about the unit?
     *
     * @return - whether we can display detailed information about the unit
     */
    protected boolean canShowDetailedInfo()
    {
        // m_type starts at 0, and an unexpected or multiple selection leaves it unchanged, so such
        // panels show no detail unless an earlier call set NORMAL_PANEL.
        return m_type == NORMAL_PANEL;
    }

    /**
     *  Get information to determine which particular panel is required.
     *
     *  @param - items  array of items that we will be displaying properties for
     */
    protected void getPanelTypeRequired(DRItemInfo [] items)
    {
        // When the feature is disabled, m_port is not updated and nothing is fetched.
        if (!isVLANFeatureEnabled())
        {
            m_type = FEATURE_DISABLED_PANEL;
        }
        else
        {
            if (items != null && items.length == 1)
            {
                if ((items[0] instanceof DRPortInfo) || (items[0] instanceof DRPortAggregationInfo))
                {
                    // m_port must be assigned before getInfoFromDB, which derives the port id from
                    // it.
                    m_port = items[0];
                    m_type = NORMAL_PANEL;
                    getInfoFromDB(items);
                }
                else
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, "No port in selection - Unexpected item: " + items[0]);
                    }
                }
            }
            else
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Not a single selection for items: " + items);
                }
            }
        }
    }
}
