package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialogUtils;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpSubnet;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The destination networks panel for VPN tunnels.
 */
public class VpnTunnelDestinationNetworksPanel extends PropertiesPanel implements ServerEventHandler {
   // A logger for this class.
   private static Logger s_logger = Logger.getLogger(VpnTunnelDestinationNetworksPanel.class.getName());

   /** The frame displaying the from destination networks. */
   JLabel m_fromName;
   JTable m_fromDestTable;
   DestinationNetworksTableModel m_fromDestData;

   /** The frame displaying the to destination networks. */
   JLabel m_toName;
   JTable m_toDestTable;
   DestinationNetworksTableModel m_toDestData;

   /**
    * This is the VPN that owns this panel.  It is obtained by performing an instanceof for the selected items.
    */
   DRVPNInfo m_vpn;

   /**
    * Holds the full selection of the parent dialog.  This is needed to find the side-1 and side-2 items of the VPN.
    */
   DRItemInfo[] m_selection;

   /** The from node. */
   DRNodeInfo m_fromNode;

   /** The to node. */
   DRNodeInfo m_toNode;

   /**
    * Constructs a new VPN tunnel destination networks properties panel using the specified native properties dialog
    * sheet.
    *
    * @param parent The parent properties dialog.
    */
   public VpnTunnelDestinationNetworksPanel(PropertiesDialog parent) {
      super(parent, VpnTunnelDestinationNetworksPanel.class.getName());

      setTitle(getLocalString("IDS_TITLE_DestinationNetworksPanel"));
      constructGui();
   }

   /**
    * Constructs the GUI panel.
    */
   protected void constructGui() {
      // y is the next free grid row, so the from frame, the to frame and the filler stack in that
      // order.
      int y = 0;
      setLayout(new GridBagLayout());

      // Add the from frame with the from data.
      LayoutUtil.constrain(this,
         // comp
         getFromDestinationNetworksFrame(),
         // x
         0,
         // y
         y++,
         // w
         1,
         // h
         1,
         // fill (horizontal)
         2,
         // anchor (north west)
         18,
         // weightx
         1.0,
         // weighty
         0,
         // inset.t
         5,
         // inset.l
         0,
         // inset.b
         2,
         // inset.r
         0);
      // Add the to frame with the to data.
      LayoutUtil.constrain(this,
         // comp
         getToDestinationNetworksFrame(),
         // x
         0,
         // y
         y++,
         // w
         1,
         // h
         1,
         // fill (horizontal)
         2,
         // anchor (north west)
         18,
         // weightx
         1.0,
         // weighty
         0,
         // inset.t
         2,
         // inset.l
         0,
         // inset.b
         5,
         // inset.r
         0);

      // The filler takes all spare vertical space with weighty 1.0. This keeps both frames pinned
      // to the top; otherwise GridBagLayout would center them vertically.
      JPanel spaceFiller = new JPanel();

      LayoutUtil.constrain(this,
         // comp
         spaceFiller,
         // x
         0,
         // y
         y++,
         // w
         1,
         // h
         1,
         // fill (both)
         1,
         // anchor (north west)
         18,
         // weightx
         1.0,
         // weighty
         1.0,
         // inset.t
         0,
         // inset.l
         0,
         // inset.b
         0,
         // inset.r
         0);
   }

   /**
    * Construct a panel to display the from destination networks.
    */
   private JPanel getFromDestinationNetworksFrame() {
      // The name label and name share row 0. Only the second of them advances y.
      int y = 0;
      // Make up the panel for the name and networks frame
      JPanel fromPanel = new JPanel(new GridBagLayout());

      TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString(
                                                                                 "IDS_TITLE_FromDestinationNetworks"));
      fromPanel.setBorder(BorderFactory.createCompoundBorder(informationTitledBorder,
                                                             BorderFactory.createEmptyBorder(
                                                                5,
                                                                5,
                                                                5,
                                                                5)));

      PropertiesLabel nameLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceName"));

      LayoutUtil.constrain(fromPanel,
         // comp
         nameLabel,
         // x
         0,
         // y
         y,
         // w
         1,
         // h
         1,
         // fill (none)
         0,
         // anchor (north west)
         18,
         // weightx
         0,
         // weighty
         0,
         // inset.t
         5,
         // inset.l
         0,
         // inset.b
         2,
         // inset.r
         0);

      // And the from name.
      m_fromName = new JLabel();

      // The 10 pixel left inset separates the device name from its label.
      LayoutUtil.constrain(fromPanel,
         // comp
         m_fromName,
         // x
         1,
         // y
         y++,
         // w
         1,
         // h
         1,
         // fill (horizontal)
         2,
         // anchor (north west)
         18,
         // weightx
         1.0,
         // weighty
         0,
         // inset.t
         5,
         // inset.l
         10,
         // inset.b
         2,
         // inset.r
         0);

      PropertiesLabel destinationNetworksLabel = new PropertiesLabel(this,
                                                                     getLocalString("IDS_LABEL_DestinationNetworks"));

      // The label spans both grid columns (w = 2) so it sits under the name row's label and value.
      LayoutUtil.constrain(fromPanel,
         // comp
         destinationNetworksLabel,
         // x
         0,
         // y
         y++,
         // w
         2,
         // h
         1,
         // fill (horizontal)
         2,
         // anchor (north west)
         18,
         // weightx
         1.0,
         // weighty
         0,
         // inset.t
         2,
         // inset.l
         0,
         // inset.b
         2,
         // inset.r
         0);

      // Make up the destination network configuration table
      m_fromDestData = new DestinationNetworksTableModel(this);

      m_fromDestTable = new JTableWithClickableHeader(new TableSorter(m_fromDestData));

      // Key events from both the table and its scroll pane go to the parent dialog, so dialog
      // keystrokes work while either has focus.
      m_fromDestTable.addKeyListener(m_parentDialog);

      // Only whole rows can be selected, not single cells or columns.
      m_fromDestTable.setColumnSelectionAllowed(false);

      m_fromDestTable.setRowSelectionAllowed(true);

      m_fromDestTable.setCellSelectionEnabled(false);

      // The preferred viewport is 300 by 100 pixels. Since this row has weighty 0, the table keeps
      // this height and scrolls beyond it.
      m_fromDestTable.setPreferredScrollableViewportSize(new Dimension(300, 100));

      setColumnWidths(m_fromDestTable);

      m_fromDestTable.setShowGrid(false);
      // Reordering is off so that view column i stays model column i. setColumnWidths and the
      // model's column constants rely on that match.
      m_fromDestTable.getTableHeader().setReorderingAllowed(false);
      // Every cell value is a String, so one text renderer registered for Object covers both
      // columns.
      m_fromDestTable.setDefaultRenderer(Object.class, new TextCellRenderer());

      JScrollPane fromDestScrollPane = new JScrollPane(m_fromDestTable);

      fromDestScrollPane.addKeyListener(m_parentDialog);
      LayoutUtil.constrain(fromPanel,
         // comp
         fromDestScrollPane,
         // x
         0,
         // y
         y++,
         // w
         2,
         // h
         1,
         // fill (horizontal)
         2,
         // anchor (north west)
         18,
         // weightx
         1.0,
         // weighty
         0,
         // inset.t
         2,
         // inset.l
         0,
         // inset.b
         5,
         // inset.r
         0);
      return fromPanel;
   }

   /**
    * Construct a panel to display the to destination networks.
    */
   private JPanel getToDestinationNetworksFrame() {
      int y = 0;

      // Make up the panel for the name and networks frame
      JPanel toPanel = new JPanel(new GridBagLayout());
      TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString(
                                                                                 "IDS_TITLE_ToDestinationNetworks"));
      toPanel.setBorder(BorderFactory.createCompoundBorder(informationTitledBorder,
                                                           BorderFactory.createEmptyBorder(
                                                              5,
                                                              5,
                                                              5,
                                                              5)));

      PropertiesLabel nameLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceName"));

      LayoutUtil.constrain(toPanel,
         // comp
         nameLabel,
         // x
         0,
         // y
         y,
         // w
         1,
         // h
         1,
         // fill (none)
         0,
         // anchor (north west)
         18,
         // weightx
         0,
         // weighty
         0,
         // inset.t
         5,
         // inset.l
         0,
         // inset.b
         2,
         // inset.r
         0);

      // And the to name.
      m_toName = new JLabel();

      LayoutUtil.constrain(toPanel,
         // comp
         m_toName,
         // x
         1,
         // y
         y++,
         // w
         1,
         // h
         1,
         // fill (horizontal)
         2,
         // anchor (north west)
         18,
         // weightx
         1.0,
         // weighty
         0,
         // inset.t
         5,
         // inset.l
         10,
         // inset.b
         2,
         // inset.r
         0);

      PropertiesLabel destinationNetworksLabel = new PropertiesLabel(this,
                                                                     getLocalString("IDS_LABEL_DestinationNetworks"));

      LayoutUtil.constrain(toPanel,
         // comp
         destinationNetworksLabel,
         // x
         0,
         // y
         y++,
         // w
         2,
         // h
         1,
         // fill (horizontal)
         2,
         // anchor (north west)
         18,
         // weightx
         1.0,
         // weighty
         0,
         // inset.t
         2,
         // inset.l
         0,
         // inset.b
         2,
         // inset.r
         0);

      // Make up the destination network configuration table
      m_toDestData = new DestinationNetworksTableModel(this);

      m_toDestTable = new JTableWithClickableHeader(new TableSorter(m_toDestData));

      // The to table is set up the same way as the from table, so both frames look and behave
      // alike.
      m_toDestTable.addKeyListener(m_parentDialog);

      m_toDestTable.setColumnSelectionAllowed(false);

      m_toDestTable.setRowSelectionAllowed(true);

      m_toDestTable.setCellSelectionEnabled(false);

      m_toDestTable.setPreferredScrollableViewportSize(new Dimension(300, 100));

      setColumnWidths(m_toDestTable);

      m_toDestTable.setShowGrid(false);
      m_toDestTable.getTableHeader().setReorderingAllowed(false);
      m_toDestTable.setDefaultRenderer(Object.class, new TextCellRenderer());

      JScrollPane toDestScrollPane = new JScrollPane(m_toDestTable);

      toDestScrollPane.addKeyListener(m_parentDialog);

      LayoutUtil.constrain(toPanel,
         // comp
         toDestScrollPane,
         // x
         0,
         // y
         y++,
         // w
         2,
         // h
         1,
         // fill (horizontal)
         2,
         // anchor (north west)
         18,
         // weightx
         1.0,
         // weighty
         0,
         // inset.t
         2,
         // inset.l
         0,
         // inset.b
         5,
         // inset.r
         0);
      return toPanel;
   }

   /**
    * Sets the column widths for the specified table.
    *
    * @param  table  The table to adjust the column widths.
    */
   private void setColumnWidths(JTable table) {
      TableColumnModel columnModel = table.getColumnModel();

      // Adjust the columns.
      for (int i = 0; i < m_fromDestTable.getColumnCount(); i++) {
         TableColumn col = columnModel.getColumn(i);

         if (col != null) {
            String value = null;

            // Columns other than the type and network columns keep their default widths.
            switch (i) {
            case DestinationNetworksTableModel.TYPE_COL:
               value = getLocalString("IDS_VALUE_TypeWidth");
               break;

            case DestinationNetworksTableModel.NETWORK_COL:
               value = getLocalString("IDS_VALUE_NetworkWidth");
               break;

            default:
               break;
            }

            if (value != null) {
               // The localized width strings must hold a plain decimal integer. Otherwise
               // Integer.valueOf throws NumberFormatException.
               int size = Integer.valueOf(value);

               // The minimum is lowered first because TableColumn clamps the preferred width to
               // its minimum. For example, with a localized size of 10 and a minimum of 15, the
               // minimum becomes 10 and the preferred width is 10 instead of 15.
               if (size < col.getMinWidth()) {
                  col.setMinWidth(size);
               }
               col.setPreferredWidth(size);
            }
         }
      }
   }

   /**
    * Updates the from and to frames using the preloaded information.
    */
   private void doUpdateFrames() {
      m_fromName.setText(DataStringizer.getDisplayName(m_fromNode));

      // Identify the from destination.
      DRConfiguredVPNInfo fromInfo = PropertiesDialogUtils.getFromVPNInfo(m_vpn, m_selection);
      // fromInfo may be null, in which case the from table shows the single placeholder row.
      Vector fromNetworks = getDestinationNetworks(fromInfo);
      m_fromDestData.setData(fromNetworks);

      m_toName.setText(DataStringizer.getDisplayName(m_toNode));

      // Identify the to destination.
      DRConfiguredVPNInfo toInfo = PropertiesDialogUtils.getToVPNInfo(m_vpn, m_selection);
      // toInfo may be null, in which case the to table shows the single placeholder row.
      Vector toNetworks = getDestinationNetworks(toInfo);
      m_toDestData.setData(toNetworks);
   }

   /**
    * Returns a vector of ip subnet and ip range objects for the specified VPN configuration.
    *
    * @param   vpnInfo  The VPN configuration information.
    *
    * @return  A vector of ip subnet and ip range objects for the specified VPN configuration, or null if there is no
    *          configuration.
    */
   private Vector getDestinationNetworks(DRConfiguredVPNInfo vpnInfo) {
      // A null result and an empty vector differ. Null means no configuration, and the table then
      // shows one placeholder row. An empty vector means a configuration with no destination
      // networks, and the table shows no rows.
      Vector networks = null;

      if (vpnInfo != null) {
         networks = new Vector();

         if (vpnInfo.hasDestinationNetworks()) {
            Iterator netIter = vpnInfo.getDestinationNetworksIterator();

            while (netIter.hasNext()) {
               networks.add(netIter.next());
            }
         }
      }
      return networks;
   }

   /**
    *  Returns whether this panel should be shown for the specified items, this is true when the items contain VPNs and
    *  all of them have protocol 2.
    *
    *  @param items An array of DRItemInfo's to be shown.
    *
    *  @return If the panel is show for the specified items.
    */
   public boolean shouldShow(DRItemInfo[] items) {
      // Not shown unless at least one VPN is found.
      boolean show = false;

      // Pull the VPNs from the items.
      Vector vVPNs = new Vector();

      if (items != null) {
         for (int i = 0; i < items.length; i++) {
            // Items that are not VPNs are ignored; only VPNs decide visibility.
            if (items[i] instanceof DRVPNInfo) {
               vVPNs.addElement(items[i]);
            }
         }
      }

      // The panel shows only when there is at least one VPN and every VPN's first info reports
      // protocol 2. For example, one protocol-2 VPN gives true, a protocol-2 and a protocol-3 VPN
      // give false, and a selection without VPNs gives false.
      DRVPNInfo[] vpns = (DRVPNInfo[]) vVPNs.toArray(new DRVPNInfo[0]);

      // Verify that all of the specified vpns are of protocol 2.
      for (int i = 0; i < vpns.length; i++) {
         // Only the protocol from getVPNInfo1 is checked.
         int protocol = vpns[i].getVPNInfo1().getProtocol();

         if (protocol != 2) {
            return false;
         }
         show = true;
      }
      return show;
   }

   /**
    * Updates the from and to destination networks.  The two refers the side 1 and side 2 locations for any VPN tunnels.
    * <br>
    * <br>
    * This method fires off a database request to retrieve the map item information, where once this information is
    * obtained, the UI will be updated with the received information.
    *
    * @param items An array of DRItemInfo's to update on.
    *
    * @see  com.calvavex.wsd.tns.server.core.ServerEventHandler#handleServerEvent(com.calvavex.wsd.tns.server.core.ServerEvent)
    */
   public void updatePanelWithData(DRItemInfo[] items) {
      // Pull the VPNs from the items.
      Vector vVPNs = new Vector();

      if (items != null) {
         for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof DRVPNInfo) {
               vVPNs.addElement(items[i]);
            }
         }
      }

      // Clear all state from any earlier selection first. With zero VPNs, or more than one, these
      // fields stay null.
      m_vpn = null;
      m_selection = null;
      m_fromNode = null;
      m_toNode = null;

      // Only a single VPN can be displayed.
      if (vVPNs.size() == 1) {
         // Exactly one VPN is present here, so the cast is on a DRVPNInfo taken from the
         // selection.
         m_vpn = (DRVPNInfo) vVPNs.elementAt(0);

         // Remember the entire selection.
         m_selection = (DRItemInfo[]) m_parentDialog.getItems().toArray(new DRItemInfo[0]);

         // The user selected an item to be configured, update the displays.
         ServerSession server = m_parentDialog.getServer();

         try {
            DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj(
                                       "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

            // Retrieve the from and to items (ie side 1 and side 2), since the map items are needed to get the device
            // names for the frames.  Note that the db info will be coming in asynch (when it is available).
            Vector nodes = new Vector();

            // The from end must be added before the to end; handleServerEvent relies on this
            // order.
            nodes.addElement(PropertiesDialogUtils.getFromEndForVPN(m_vpn, m_selection));
            nodes.addElement(PropertiesDialogUtils.getToEndForVPN(m_vpn, m_selection));

            // Passing this panel as the handler makes the reply arrive in handleServerEvent, which
            // then refreshes the frames.
            dsi.getMapItems(nodes, this);
         } catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
               s_logger.log(Level.ERROR,
                            "Unable to get information from server.",
                            e);
            }
            // Default to showing the info we have.
            doUpdateFrames();
         }
      } else if (vVPNs.size() > 1) {
         // Ensure the GUI is cleared.
         removeAll();
         setLayout(new GridBagLayout());

         // And install the multiple selection panel.
         LayoutUtil.constrain(this,
            // comp
            getErrorPanel(),
            // x
            0,
            // y
            0,
            // w
            1,
            // h
            1,
            // fill (horizontal)
            2,
            // anchor (north west)
            18,
            // weightx
            1.0,
            // weighty
            0,
            // inset.t
            0,
            // inset.l
            0,
            // inset.b
            0,
            // inset.r
            0);

         // Same role as the filler in constructGui: it keeps the message panel at the top.
         JPanel spaceFiller = new JPanel();

         LayoutUtil.constrain(this,
            // comp
            spaceFiller,
            // x
            0,
            // y
            1,
            // w
            1,
            // h
            1,
            // fill (both)
            1,
            // anchor (north west)
            18,
            // weightx
            1.0,
            // weighty
            1.0,
            // inset.t
            0,
            // inset.l
            0,
            // inset.b
            0,
            // inset.r
            0);
      } else {
         // With no VPN selected, the panel contents are left unchanged and the cached VPN,
         // selection and nodes are all null.
         if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                         "No VPN in selection - Can't update panel for items: " + items);
         }
      }
   }

   /**
    * Returns a panel for displaying information about the multiple selection of items to this panel.
    *
    * @return  A panel for displaying information about the multiple selection of items to this panel.
    */
   protected JPanel getErrorPanel() {
      JPanel errorMsgPanel = new JPanel();
      errorMsgPanel.setLayout(new BorderLayout());
      errorMsgPanel.setBorder(BorderFactory.createEmptyBorder(10,
                                                              10,
                                                              10,
                                                              10));

      // Warn the user about the condition.
      DisplayOnlyTextArea errorMsg = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_MultipleSelection"));

      errorMsgPanel.add(errorMsg,
                        BorderLayout.NORTH);

      return errorMsgPanel;
   }

   /**
    * Does nothing, as this panel collects no data.
    *
    * @param items The items that were previously passed to the <code>updatePanelWithData</code> method.
    *
    * @see PropertiesPanel#updatePanelWithData(DRItemInfo[])
    */
   public void updateCustomInfo(DRItemInfo[] items) {
      // Do nothing as there's no data being collected from this panel.
   }

   /**
    * Handles the cancel event on the panel.  This method is called when the cancel button within the parent
    * BTDialog is pressed, but before the BTDialog shuts down the dialog.
    *
    * @param  dlg The dialog to be shutdown.
    */
   public void handleCancel(BTDialog dlg) {
      // Tear down the underlying dialog - but do not apply any changes.
      ((PropertiesDialog) dlg).doneCancel();
   }

   /**
    * Returns the help ID for this panel.  This method is implemented by the subclasses and can be used to associate a
    * context sensitive help ID for the Help button.
    *
    * @return  The help ID.
    *
    * @see BTDialog#getHelpTopicID
    */
   public String getHelpID() {
      // The help topic ID is itself a localized string, so each locale can map it to its own
      // topic.
      return getLocalString("IDS_HLP_TOPIC_DestinationNetworksVpnTunnel");
   }

   /**
    * Handles server events for this panel.
    *
    * @param  e The ServerEvent that needs to be processed.
    *
    * @see    com.calvavex.wsd.tns.server.core.ServerEventHandler#handleServerEvent(com.calvavex.wsd.tns.server.core.ServerEvent)
    */
   public void handleServerEvent(final ServerEvent e) {
      // This cast assumes every event routed here is a DatabaseEvent. The only request this panel
      // registers for is the getMapItems call in updatePanelWithData.
      DatabaseEvent dbEvent = (DatabaseEvent) e;

      switch (dbEvent.getEventType()) {
      // The map items requested in updatePanelWithData().
      case DatabaseEvent.GETMAPITEMS:
         // This branch casts to DatabaseGetMapItemsEvent, so the event type code in the case label
         // must stay paired with that event class.
         DatabaseGetMapItemsEvent de = (DatabaseGetMapItemsEvent) dbEvent;

         Vector infos = de.getInfos();

         if (infos.size() == 2) {
            // The reply lists nodes in the order they were requested at lines 682 and 683, so
            // element 0 is the from end and element 1 the to end. Swapping either pair swaps the
            // two frames.
            m_fromNode = (DRNodeInfo) infos.elementAt(0);
            m_toNode = (DRNodeInfo) infos.elementAt(1);

         } else {
            // If the reply does not hold exactly two items, both nodes keep the null values set in
            // updatePanelWithData. The frames are still refreshed from the VPN configuration.
            if (s_logger.isEnabledFor(Level.ERROR)) {
               s_logger.log(Level.ERROR,
                            "Didn't get both nodes from the DB");
            }
         }

         // The map items arrive asynchronously, after getMapItems has returned. The labels and
         // table models are therefore updated only on the Swing event dispatch thread.
         SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     doUpdateFrames();
                  }
               });
         break;

      default:

         // should not happen
         if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                         "Unexpected event: " + dbEvent);
         }
         break;
      }
   }

   /** The table model used to display destination networks. */
   protected static class DestinationNetworksTableModel extends AbstractTableModel {
      private static final int TYPE_COL     = 0;
      private static final int NETWORK_COL  = 1;
      /**
       * This must equal the number of column constants handled in getColumnName and getValueAt.
       */
      private static final int NUM_COLUMNS  = 2;

      // The owning panel, used for localized strings.
      private final VpnTunnelDestinationNetworksPanel panel;

      /** The collection of destination networks to be displayed. */
      private Vector m_destinationNetworks;

      /**
       * Construct a destinations table model.
       */
      public DestinationNetworksTableModel(VpnTunnelDestinationNetworksPanel panel) {
         // The model is a static nested class, so it needs an explicit panel reference to look up
         // localized strings.
         this.panel = panel;
         m_destinationNetworks = null;
      }

      /**
       * Returns the number of columns that this table will use.
       *
       * @return  The number of columns that this table will use.
       *
       * @see    AbstractTableModel#getColumnCount()
       * @see    javax.swing.JTable#setModel
       */
      @Override
      public int getColumnCount() {
         return (NUM_COLUMNS);
      }

      /**
       * Returns the name of the column appearing at the specified column index in the view.
       *
       * @see    AbstractTableModel#getColumnName(int)
       * @see    javax.swing.JTable#setModel
       */
      @Override
      public String getColumnName(int i) {
         // Return the column name based on column index.
         String name = null;

         switch (i) {
         case TYPE_COL:
            name = panel.getLocalString("IDS_TITLE_Type");
            break;

         case NETWORK_COL:
            name = panel.getLocalString("IDS_TITLE_Network");
            break;

         default:
            break;
         }
         return (name);
      }

      /**
       * Returns the number of rows in this table model.  This is the size of the destination network list, or one
       * when there is no list.
       *
       * @return  The row count for this table model.
       *
       * @see    javax.swing.JTable#setModel
       */
      @Override
      public int getRowCount() {
         // A null list still yields one row, so the table shows an unknown-type placeholder rather
         // than appearing empty.
         if (m_destinationNetworks != null) {
            return (m_destinationNetworks.size());
         } else {
            return (1);
         }
      }

      /**
       * Returns the value for the cell at columnIndex and rowIndex.
       *
       * @param  row  The zero-based row index of the cell whose value is to be queried.
       * @param  col  The zero-based column index of the cell whose value is to be queried.
       *
       * @return  The value Object at the specified cell.
       *
       * @see    AbstractTableModel#getValueAt(int, int)
       * @see    javax.swing.JTable#setModel
       */
      @Override
      public Object getValueAt(int row, int col) {
         // Every cell defaults to an empty string, so getValueAt never returns null.
         String retVal = "";

         // Pick what value to return based on row data.
         switch (col) {
         case TYPE_COL:

            if (m_destinationNetworks != null) {
               // Pull out the network object that can be used to get the type for the row.
               Object network = m_destinationNetworks.elementAt(row);

               if (network instanceof DRIpSubnet) {
                  retVal = panel.getLocalString("IDS_LABEL_Subnet");
               } else if (network instanceof DRIpRange) {
                  retVal = panel.getLocalString("IDS_LABEL_Range");
               } else {
                  // An element that is neither a subnet nor a range is logged, and its type cell
                  // is left as the empty string.
                  if (s_logger.isEnabledFor(Level.ERROR)) {
                     s_logger.log(Level.ERROR,
                                  "Unexpected type for: " + network);
                  }
               }
            } else {
               // This is the placeholder row shown when there is no configuration. Its network
               // cell stays blank.
               retVal = DataStringizer.s_unknownString;
            }
            break;

         case NETWORK_COL:

            if (m_destinationNetworks != null) {
               // The network column shows the element's own toString, which for the expected
               // elements is a DRIpSubnet or DRIpRange.
               retVal = m_destinationNetworks.elementAt(row).toString();
            }
            break;

         default: // should not happen!!!
            break;
         }
         return (retVal);
      }

      /**
       * Updates the data for this table mode.
       *
       * @param  networks A vector of network objects.  These objects should be DRIpSubnet and DRIpRanges.
       */
      public void setData(Vector networks) {
         m_destinationNetworks = networks;
         // Firing the change makes the JTable query the row count and cell values again. Without
         // it the view would keep showing the old rows.
         fireTableDataChanged();
      }

      /**
       * Clears the data for this table model.
       */
      public void removeAll() {
         m_destinationNetworks = null;
      }
   }
}
