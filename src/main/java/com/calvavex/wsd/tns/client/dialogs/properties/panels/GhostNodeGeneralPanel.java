/*
 * Shows and edits the general properties of a ghost node in a properties dialog: a custom name and
 * IP address, the static VPNs connected to the node along with their terminator nodes, and a user
 * comment. updatePanelWithData keeps only the ghost nodes from the selection and refreshes each
 * frame. The VPN table fills asynchronously in three steps: the database command is asked for the
 * node's VPNs, then for the nodes keyed by those VPNs, and finally the sorted rows are rebuilt on
 * the Swing event thread. A map from node id to table row is shared between these steps and also
 * identifies the current request, so replies for an earlier selection are dropped.
 * updateCustomInfo writes an edited name and comment back into the custom properties.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomCommentAndName;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForSubnets;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetVPNInfosEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The panel is registered as a server event handler, but requests go through the wrapper built in
 * updateVPNFrame, so only replies for the current map reach handleServerEvent.
 */
public class GhostNodeGeneralPanel extends GeneralPanel
  implements ServerEventHandler
{
  private static Logger s_logger = Logger.getLogger(com.calvavex.wsd.tns.client.dialogs.properties.panels.GhostNodeGeneralPanel.class.getName());
  FixedLengthTextField m_customNameField;
  JLabel m_ipAddressField;
  private static final int CUSTOM_NAME_LENGTH = 32;
  private static final int CUSTOM_NAME_COLUMNS = 15;
  private JTableWithClickableHeader m_vpnTable;
  private VPNTableModel m_vpnTableModel;
  /**
   * Maps node id to row for the current VPN request. Each updateVPNFrame call replaces it with a
   * new map, and a reply counts as current only if it carries that same map instance. Guarded by
   * the panel's monitor.
   */
  private HashMap m_nodeIdToVPNAndTerminatorRow;
  /**
   * Handler for the latest VPN request. It is reused for the follow-up map-item request, so that
   * reply passes the same staleness check.
   */
  private ServerEventHandler m_vpnRequestHandler;

  public GhostNodeGeneralPanel(PropertiesDialog parent, CustomPropertiesInterface cpi)
  {
    super(parent, cpi, "com.calvavex.wsd.tns.client.dialogs.properties.panels.GhostNodeGeneralPanel");
  }

  /**
   * Stacks the information, VPN and comments frames top to bottom, then adds an empty panel after
   * them. getVPNFrame must run before any update, because it creates the table model that
   * updateVPNFrame clears.
   */
  protected void constructGui()
  {
    setLayout(new GridBagLayout());
    JPanel infoPanel = getInformationFrame();

    LayoutUtil.constrain(this, infoPanel, 0, 0, 1, 1, 2, 18, 1.0D, 0.0D, 5, 0, 2, 0);

    JPanel vpnPanel = getVPNFrame();
    LayoutUtil.constrain(this, vpnPanel, 0, 1, 1, 1, 2, 18, 1.0D, 0.0D, 2, 0, 2, 0);

    JPanel commentsPanel = getCommentsFrame();

    LayoutUtil.constrain(this, commentsPanel, 0, 2, 1, 1, 2, 18, 1.0D, 0.0D, 2, 0, 5, 0);

    JPanel spaceFiller = new JPanel();

    LayoutUtil.constrain(this, spaceFiller, 0, 3, 1, 1, 1, 18, 1.0D, 1.0D, 0, 0, 0, 0);
  }

  protected JPanel getVPNFrame()
  {
    JPanel vpnPanel = new JPanel(new GridBagLayout());
    vpnPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_VPNSource")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    DisplayOnlyTextArea explainText = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_InferredFromVPNs"));

    LayoutUtil.constrain(vpnPanel, explainText, 0, 0, 1, 1, 2, 18, 1.0D, 0.0D, 5, 0, 5, 0);

    // The table sees the model through a TableSorter rather than directly. The model's own row
    // order comes from the sort in doUpdate.
    this.m_vpnTableModel = new VPNTableModel(this);
    TableSorter dataSorter = new TableSorter(this.m_vpnTableModel);
    this.m_vpnTable = new JTableWithClickableHeader(dataSorter);
    // Key events in the table are passed to the parent dialog's listener.
    this.m_vpnTable.addKeyListener(this.m_parentDialog);

    this.m_vpnTable.setColumnSelectionAllowed(false);
    this.m_vpnTable.setRowSelectionAllowed(true);
    this.m_vpnTable.setCellSelectionEnabled(false);

    this.m_vpnTable.setPreferredScrollableViewportSize(new Dimension(200, 80));
    this.m_vpnTable.setShowGrid(false);
    this.m_vpnTable.getTableHeader().setReorderingAllowed(false);

    this.m_vpnTable.setDefaultRenderer(Object.class, new TextCellRenderer());

    JScrollPane scrollPane = new JScrollPane(this.m_vpnTable);
    LayoutUtil.constrain(vpnPanel, scrollPane, 0, 1, 1, 1, 2, 18, 1.0D, 0.0D, 5, 0, 5, 0);

    // This must come after the table is created, because widths are set on the table's column
    // model.
    setColumnWidths();

    return vpnPanel;
  }

  /**
   * Clears the table model and installs a fresh request map before anything else, so a reply still
   * pending for an earlier selection no longer matches and is ignored. Anything other than exactly
   * one ghost node gets an empty table at once. Otherwise a VPN query is sent and the table is
   * filled later from handleServerEvent.
   */
  protected void updateVPNFrame(DRNodeInfo[] ghostNodes) {
    this.m_vpnTableModel.removeAll();
    final HashMap requestMap = new HashMap(5);
    synchronized (this) {
      this.m_nodeIdToVPNAndTerminatorRow = requestMap;
    }
    if ((ghostNodes.length != 1) || (!ghostNodes[0].isGhostNode()))
    {
      // The map is empty here, so doUpdate sets no rows and only fires a data change, which shows
      // the cleared table.
      doUpdate();
      return;
    }

    ServerSession server = this.m_parentDialog.getServer();
    try
    {
      // The lock keeps handler creation and request dispatch together with respect to
      // handleServerEvent, which synchronizes on the same panel.
      synchronized (this) {
        DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        this.m_vpnRequestHandler = new ServerEventHandler() {
          public void handleServerEvent(ServerEvent e) {
            synchronized (GhostNodeGeneralPanel.this) {
              // Example: selection A sends a request with map A. Before its reply arrives, the
              // selection changes and map B is installed. A's reply then compares A against B,
              // fails, and is discarded.
              if (GhostNodeGeneralPanel.this.m_nodeIdToVPNAndTerminatorRow == requestMap)
                GhostNodeGeneralPanel.this.handleServerEvent(e);
            }
          }
        };
        dsi.getVPNsConnectedToNode((DRNodeID)ghostNodes[0].getId(), this.m_vpnRequestHandler);
      }
    } catch (ServerException se) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Can't get the VPNs", se);
    }
  }

  /**
   * Rebuilds the table rows from the map's values, sorted by protocol and then name, and notifies
   * listeners. The model adopts the new vector as its row list. It runs directly from
   * updateVPNFrame in the empty case, and on the Swing event thread once terminator nodes arrive.
   */
  private void doUpdate()
  {
    if (this.m_nodeIdToVPNAndTerminatorRow != null) {
      Vector rows = new Vector();
      Iterator it = this.m_nodeIdToVPNAndTerminatorRow.keySet().iterator();
      while (it.hasNext()) {
        Object key = it.next();
        VPNAndTerminatorRow row = (VPNAndTerminatorRow)this.m_nodeIdToVPNAndTerminatorRow.get(key);

        // A null value is skipped and logged rather than added as a row.
        if (row != null)
          rows.addElement(row);
        else {
          if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, new StringBuffer().append("Failed to get data row for node id ").append(key).toString());
        }
      }
      // Sorting uses VPNAndTerminatorRow.compareTo, which is what the map holds after
      // handleServerEvent fills it.
      Collections.sort(rows);
      this.m_vpnTableModel.setRows(rows);
    }
    // This fires even when the map is null, so views still refresh after removeAll.
    this.m_vpnTableModel.fireTableDataChanged();
  }

  /**
   * Reads a width for each of the three columns from localized strings; a missing or empty string
   * leaves that column's default width. Example: "120" sets the preferred width to 120. A value
   * below the current minimum, such as 10 against a minimum of 15, first lowers the minimum,
   * because Swing clamps the preferred width to the minimum.
   */
  private void setColumnWidths()
  {
    TableColumnModel columnModel = this.m_vpnTable.getColumnModel();
    for (int i = 0; i < this.m_vpnTable.getColumnCount(); i++) {
      TableColumn col = columnModel.getColumn(i);
      if (col != null)
      {
        String value = null;

        switch (i) {
        case 0:
          value = getLocalString("IDS_TITLE_vpnNameWidth");
          break;
        case 1:
          value = getLocalString("IDS_TITLE_vpnProtocolWidth");
          break;
        case 2:
          value = getLocalString("IDS_TITLE_vpnConfiguredOnWidth");
          break;

        default:
          break;
        }

        if ((value != null) && (!value.equals("")))
        {
          // A non-numeric string throws NumberFormatException out of this method.
          int size = Integer.valueOf(value).intValue();
          if (size < col.getMinWidth()) {
            col.setMinWidth(size);
          }
          col.setPreferredWidth(size);
        }
      }
    }
  }

  protected JPanel getInformationFrame()
  {
    JPanel informationPanel = new JPanel(new GridBagLayout());

    informationPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Information")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    PropertiesPanel.PropertiesLabel customNameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_CustomName"));

    LayoutUtil.constrain(informationPanel, customNameLabel, 0, 0, 1, 1, 0, 18, 0.0D, 0.0D, 5, 0, 2, 5);

    // The {0} placeholder in the message receives the 32-character limit, which matches the length
    // given to the field below.
    Object[] params = new Object[1];
    params[0] = Integer.toString(32);
    String errMsg = MessageFormat.format(getLocalString("IDS_MSG_CustomNameTooManyChars"), params);

    // The field is limited to 32 characters and is 15 columns wide, the values named by
    // CUSTOM_NAME_LENGTH and CUSTOM_NAME_COLUMNS. errMsg is the text it is given for overlong
    // input.
    this.m_customNameField = new FixedLengthTextField("", 32, 15, errMsg);

    LayoutUtil.constrain(informationPanel, this.m_customNameField, 1, 0, 1, 1, 2, 18, 1.0D, 0.0D, 5, 5, 2, 0);

    PropertiesPanel.PropertiesLabel ipLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_IpAddress"));

    LayoutUtil.constrain(informationPanel, ipLabel, 0, 1, 1, 1, 0, 18, 0.0D, 0.0D, 2, 0, 5, 5);

    this.m_ipAddressField = new JLabel();

    LayoutUtil.constrain(informationPanel, this.m_ipAddressField, 1, 1, 1, 1, 2, 18, 1.0D, 0.0D, 2, 5, 5, 0);

    return informationPanel;
  }

  /**
   * Takes the name from the first node's stored custom properties, falling back to a name derived
   * from all the nodes by DataStringizer when none is stored. With an empty array, both fields
   * keep their previous contents and an error is logged.
   */
  protected void updateInfoFrame(DRNodeInfo[] ghostNodes)
  {
    String customName = null;
    String ipAddress = null;

    if (ghostNodes.length > 0)
    {
      CustomCommentAndName customInfo = (CustomCommentAndName)this.m_cpi.getCustomProperties(ghostNodes[0].getId());

      customName = null;

      if (customInfo != null) {
        String tmpCustomName = customInfo.getCustomName();
        customName = tmpCustomName;
      }

      if (customName == null) {
        customName = DataStringizer.getCustomName(ghostNodes);
      }

      this.m_customNameField.setText(customName);

      // The name is editable only for a single node, matching updateCustomInfo, which stores a
      // name only for a single map item.
      this.m_customNameField.setEnabled(ghostNodes.length == 1);

      ipAddress = DataStringizer.getIpAddressForGhostNodes(ghostNodes);

      // The IP label is greyed out when DataStringizer returns its multiple-values marker instead
      // of a single address.
      this.m_ipAddressField.setEnabled(!ipAddress.equals(DataStringizer.s_multipleString));

      this.m_ipAddressField.setText(ipAddress);
    }
    else if (s_logger.isEnabledFor(Level.ERROR)) {
      s_logger.log(Level.ERROR, "No node in selection");
    }
  }

  /**
   * Non-node items and non-ghost nodes are dropped, so each update method sees only ghost nodes. A
   * null items array gives an empty array, which clears the VPN table and makes updateInfoFrame
   * log an empty selection.
   */
  public void updatePanelWithData(DRItemInfo[] items)
  {
    Vector vGhostNodes = new Vector();

    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        if ((items[i] instanceof DRNodeInfo)) {
          if (((DRNodeInfo)items[i]).isGhostNode())
            vGhostNodes.addElement(items[i]);
        }
      }
    }
    DRNodeInfo[] ghostNodes = (DRNodeInfo[])vGhostNodes.toArray(new DRNodeInfo[0]);

    updateInfoFrame(ghostNodes);
    updateVPNFrame(ghostNodes);
    updateUserCommentFrame(ghostNodes);
  }

  /**
   * Copies edits back only when CustomInfoTester reports that the name or the comment differs from
   * what is stored. The items array must be non-empty, because items[0] supplies the properties
   * key. A name change is considered only for a single map item; for several items, only the
   * comment can change.
   */
  public void updateCustomInfo(DRItemInfo[] items)
  {
    CustomDataForSubnets customInfo = (CustomDataForSubnets)this.m_cpi.getCustomProperties(items[0].getId());

    String customName = this.m_customNameField.getText();
    boolean bUpdateName = false;

    if ((items.length == 1) && ((items[0] instanceof DRMapItemInfo))) {
      bUpdateName = CustomInfoTester.isCustomNameUpdateRequired(customInfo, customName, (DRMapItemInfo)items[0]);
    }

    String userComment = this.m_userComment.getText();

    boolean bUpdateComment = CustomInfoTester.isCustomCommentUpdateRequired(customInfo, userComment, items);

    if ((bUpdateComment) || (bUpdateName)) {
      // When nothing is stored yet, a record for these items is created and registered with the
      // properties interface before it is filled.
      if (customInfo == null) {
        customInfo = new CustomDataForSubnets();

        customInfo.setItemInfos(items);

        this.m_cpi.addCustomProperties(customInfo);
      }

      if (bUpdateName) {
        customInfo.setCustomName(customName);

        // Records this panel's title and the name field together with the name.
        customInfo.setTabTitleForCustomName(getTitle());

        customInfo.setComponentForCustomName(this.m_customNameField);
      }

      if (bUpdateComment)
        customInfo.setComment(userComment);
    }
  }

  /**
   * Cancel goes straight to the owning dialog; dlg must be a PropertiesDialog or the cast fails.
   */
  public void handleCancel(BTDialog dlg)
  {
    ((PropertiesDialog)dlg).doneCancel();
  }

  public String getHelpID()
  {
    return getLocalString("IDS_HLP_TOPIC_GeneralGhostNode");
  }

  /**
   * Runs under the panel's monitor, so it cannot interleave with updateVPNFrame installing a new
   * map. It handles two replies in order for the same map: first the VPN list, then the nodes
   * keyed by those VPNs. Other event types are ignored.
   */
  public synchronized void handleServerEvent(ServerEvent e)
  {
    DatabaseEvent de = (DatabaseEvent)e;

    // VPN infos of the ghost node arrived: collect static VPNs, then ask for their terminator nodes
    if (de.m_type == 71)
    {
      DatabaseGetVPNInfosEvent event = (DatabaseGetVPNInfosEvent)e;

      if (event.m_result == ServerCmdResult.getSuccessResult()) {
        Collection vpnInfos = event.getAllVPNInfos();
        Iterator vpns = vpnInfos.iterator();
        while (vpns.hasNext()) {
          DRVPNInfo vpn = (DRVPNInfo)vpns.next();
          // Only static VPNs become rows. Each is keyed by its first node id, so a later static
          // VPN with the same first node id replaces the earlier row.
          if (vpn.getVPNInfo1().isStaticVPN()) {
            this.m_nodeIdToVPNAndTerminatorRow.put(vpn.getNode1ID(), new VPNAndTerminatorRow(vpn));
          }

        }

      }

      // The follow-up request is sent even when the VPN reply failed; in that case the key list
      // may be empty.
      ServerSession server = this.m_parentDialog.getServer();
      try {
        DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        // Reuses the same handler, so this reply is also dropped if the selection has changed in
        // the meantime. The key set is copied into a Vector for the call.
        dsi.getMapItems(new Vector(this.m_nodeIdToVPNAndTerminatorRow.keySet()), this.m_vpnRequestHandler);
      } catch (ServerException se) {
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, "Can't get the other nodes", se);
      }
    }
    else
    {
      // terminator nodes arrived: attach them to their rows and refresh the table
      if (de.m_type == 13) {
        DatabaseGetMapItemsEvent event = (DatabaseGetMapItemsEvent)e;

        if (event.m_result == ServerCmdResult.getSuccessResult())
        {
          Iterator it = event.getInfos().iterator();
          while (it.hasNext()) {
            DRNodeInfo node = (DRNodeInfo)it.next();
            // Rows are looked up by the returned node's id, the same key under which each row was
            // stored.
            VPNAndTerminatorRow dataRow = (VPNAndTerminatorRow)this.m_nodeIdToVPNAndTerminatorRow.get(node.getId());

            if (dataRow != null) {
              dataRow.setTerminatorNode(node);
            }
            else if (s_logger.isEnabledFor(Level.ERROR)) {
              s_logger.log(Level.ERROR, new StringBuffer().append("No data row for node id ").append(node.getId()).toString());
            }

          }

        }

        // The table refresh is queued onto the Swing event thread rather than run from this server
        // callback.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            GhostNodeGeneralPanel.this.doUpdate();
          }
        });
      }
    }
  }

  /**
   * Table model over a vector of VPNAndTerminatorRow, one element per row, with three text
   * columns: VPN name, protocol and terminator node name. Its mutators fire no events; callers
   * such as doUpdate call fireTableDataChanged themselves.
   */
  private static class VPNTableModel extends AbstractTableModel
  {
    Vector m_rows;
    private static final int NUM_COLUMNS = 3;
    private static final int VPN_NAME_COL = 0;
    private static final int VPN_PROTOCOL_COL = 1;
    private static final int VPN_CONFIGURED_ON_COL = 2;
    private final GhostNodeGeneralPanel ghostPanel;

    public VPNTableModel(GhostNodeGeneralPanel ghostPanel)
    {
      this.ghostPanel = ghostPanel;
      this.m_rows = new Vector();
    }

    public int getColumnCount() {
      return 3;
    }

    /**
     * Indexes outside 0 to 2 get a null name.
     */
    public String getColumnName(int i) {
      String name = null;
      switch (i) {
      case 0:
        name = this.ghostPanel.getLocalString("IDS_TITLE_vpnName");
        break;
      case 1:
        name = this.ghostPanel.getLocalString("IDS_TITLE_vpnProtocol");
        break;
      case 2:
        name = this.ghostPanel.getLocalString("IDS_TITLE_vpnConfiguredOn");
        break;
      }

      return name;
    }

    public int getRowCount()
    {
      return this.m_rows.size();
    }

    /**
     * Columns outside 0 to 2 return an empty string. A terminator that has not loaded yet also
     * shows as empty.
     */
    public Object getValueAt(int row, int col)
    {
      String retVal = "";

      GhostNodeGeneralPanel.VPNAndTerminatorRow dataRow = (GhostNodeGeneralPanel.VPNAndTerminatorRow)this.m_rows.elementAt(row);
      switch (col) {
      case 0:
        retVal = dataRow.getVPNName();
        break;
      case 1:
        retVal = dataRow.getVPNProtocol();
        break;
      case 2:
        retVal = dataRow.getTerminatorNodeName();
      }

      return retVal;
    }

    /**
     * Keeps the given vector itself as the row list; null becomes an empty list.
     */
    public void setRows(Vector rows)
    {
      if (rows != null)
        this.m_rows = rows;
      else
        this.m_rows = new Vector();
    }

    public void addRow(GhostNodeGeneralPanel.VPNAndTerminatorRow row)
    {
      this.m_rows.addElement(row);
    }

    public void removeRow(int row) {
      this.m_rows.removeElementAt(row);
    }

    /**
     * Replaces the row vector instead of clearing it, so a vector passed earlier to setRows is
     * left unchanged.
     */
    public void removeAll() {
      this.m_rows = new Vector();
    }
  }

  /**
   * One table row: a VPN, plus the node it is keyed to once the map-item reply arrives. As an
   * inner class, it holds a reference to the panel.
   */
  private class VPNAndTerminatorRow
    implements Comparable
  {
    private DRVPNInfo m_vpnInfo;
    private DRNodeInfo m_terminatorNodeInfo;

    public VPNAndTerminatorRow(DRVPNInfo vpnInfo)
    {
      this.m_vpnInfo = vpnInfo;
      this.m_terminatorNodeInfo = null;
    }

    public VPNAndTerminatorRow(DRVPNInfo vpnInfo, DRNodeInfo nodeInfo) {
      this.m_vpnInfo = vpnInfo;
      this.m_terminatorNodeInfo = nodeInfo;
    }

    public void setTerminatorNode(DRNodeInfo nodeInfo) {
      this.m_terminatorNodeInfo = nodeInfo;
    }

    public String getVPNName() {
      return this.m_vpnInfo.getVPNInfo1().getName();
    }

    public String getVPNType() {
      return this.m_vpnInfo.getVPNInfo1().getTypeDescription();
    }

    public String getVPNProtocol() {
      return this.m_vpnInfo.getVPNInfo1().getProtocolDescription();
    }

    /**
     * Empty until handleServerEvent calls setTerminatorNode.
     */
    public String getTerminatorNodeName() {
      if (this.m_terminatorNodeInfo != null) {
        return this.m_terminatorNodeInfo.getDisplayName();
      }
      return "";
    }

    /**
     * Orders by protocol description, then by VPN name, with null names placed after all others.
     * Example: (IPsec, b) against (IPsec, a) compares b with a and is positive, so a sorts first;
     * (IPsec, null) against (IPsec, a) returns 1.
     */
    public int compareTo(Object otherObject) {
      String protocol1 = getVPNProtocol();
      String protocol2 = ((VPNAndTerminatorRow)otherObject).getVPNProtocol();

      if (protocol1.equals(protocol2)) {
        String name1 = getVPNName();
        String name2 = ((VPNAndTerminatorRow)otherObject).getVPNName();

        if (name1 == null) {
          return name2 == null ? 0 : 1;
        }
        if (name2 == null) {
          return -1;
        }

        return name1.compareTo(name2);
      }
      return protocol1.compareTo(protocol2);
    }
  }
}
