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
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.data.IPAddressStringComparator;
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
import java.util.Collection;
import java.util.HashMap;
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
 * Properties tab for a single selected VPN: lists the routes available at the From and To ends.
 * The ends' nodes are fetched from the database asynchronously.
 */
public class VpnTunnelRoutesPanel extends PropertiesPanel implements ServerEventHandler
{
	private static Logger s_logger = Logger.getLogger(VpnTunnelRoutesPanel.class);
	
   // GUI components related to this panel
   JLabel       m_fromName;           // Name of router on From end of selected VPN
   JTable       m_fromRoutesTable;    // Routes available from From end
   RoutesTableModel m_fromRoutesData;
   JLabel       m_toName;             // Name of router on To end of selected VPN
   JTable       m_toRoutesTable;      // Routes available from To end
   RoutesTableModel m_toRoutesData;

   // State information related to this panel
   DRVPNInfo    m_vpn;                // VPN selected to show information about
   DRItemInfo[] m_selection;          // Items selected with VPN that are from/to end 
   DRNodeInfo   m_fromNode;           // Node on From end of selected VPN
   DRNodeInfo   m_toNode;             // Node on To end of selected VPN

  /**
   * Constructor
   */
   public VpnTunnelRoutesPanel(PropertiesDialog parent)
   {
      super(parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.VpnTunnelRoutesPanel"); // NOCHECK

      setTitle(getLocalString("IDS_TITLE_RoutesPanel"));
      // The GUI is built only after the title is set.
      constructGui();
   }

  /**
   * Construct the GUI
   */
   protected void constructGui()
   {
      setLayout(new GridBagLayout());

      // Zero vertical weight keeps the From frame at its preferred height. Only the filler row
      // stretches vertically.
      LayoutUtil.constrain(this, getFromRoutesFrame(),
                           0, 0, 1, 1,
                           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                           1.0, 0.0,
                           5, 0, 2, 0);

      LayoutUtil.constrain(this, getToRoutesFrame(),
                           0, 1, 1, 1,
                           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                           1.0, 0.0,
                           2, 0, 5, 0);

      // When there are fewer routes there can be extra space at the bottom of the
      // panel.  This makes a filler for the extra space.
      JPanel spaceFiller = new JPanel();
      LayoutUtil.constrain(this, spaceFiller,
                           0, 2, 1, 1,
                           GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                           1.0, 1.0,
                           0, 0, 0, 0);
   }

  /**
   * Get the Available Routes from the From end of the selected VPN
   */
   private JPanel getFromRoutesFrame()
   {
      JPanel fromPanel = new JPanel(new GridBagLayout());
      TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_FromRoutes"));
      fromPanel.setBorder(BorderFactory.createCompoundBorder(informationTitledBorder,
                                                             BorderFactory.createEmptyBorder(5, 5, 5, 5)));

      // Create the label for the name of the From node/device
      PropertiesPanel.PropertiesLabel nameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceName"));
      LayoutUtil.constrain(fromPanel, nameLabel,
                           0, 0, 1, 1,
                           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                           0.0, 0.0,
                           5, 0, 2, 0);

      // Add the actual text
      m_fromName = new JLabel();
      LayoutUtil.constrain(fromPanel, m_fromName,
                           1, 0, 1, 1,
                           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                           1.0, 0.0,
                           5, 10, 2,0);

      //
      // Create the label for the Available Routes table
      // 
      PropertiesPanel.PropertiesLabel portsInVLANLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_AvailableRoutes"));
      LayoutUtil.constrain(fromPanel, portsInVLANLabel,
                           0, 1, 2, 1,
                           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                           1.0, 0.0,
                           2, 0, 2, 0);

      // Create the table itself
      m_fromRoutesData = new RoutesTableModel(this);
      // Maps each model column index to the comparator handed to the sorter for that column; both
      // the address and mask columns get one.
      HashMap comparafromrMap = new HashMap(1);
      comparafromrMap.put(new Integer(RoutesTableModel.ADDRESS_COL), 
              new IPAddressStringComparator());
      comparafromrMap.put(new Integer(RoutesTableModel.MASK_COL), 
              new IPAddressStringComparator());
      TableSorter dataSorter = new TableSorter(m_fromRoutesData, comparafromrMap);
      m_fromRoutesTable = new JTableWithClickableHeader(dataSorter);
      // Key presses in the table and its scroll pane are also passed to the parent dialog.
      m_fromRoutesTable.addKeyListener(m_parentDialog);
      m_fromRoutesTable.setColumnSelectionAllowed(false);
      m_fromRoutesTable.setRowSelectionAllowed(true);
      m_fromRoutesTable.setCellSelectionEnabled(false);
      // The preferred viewport is 300 by 80 pixels. With vertical weight 0, each frame keeps this
      // height and the filler below takes the spare space.
      m_fromRoutesTable.setPreferredScrollableViewportSize(new Dimension(300, 80));
      setColumnWidths(m_fromRoutesTable);
      m_fromRoutesTable.setShowGrid(false);
      m_fromRoutesTable.getTableHeader().setReorderingAllowed(false);
      // objectClass is loaded once and cached. AbstractTableModel reports Object for every column,
      // so this renderer draws every cell.
      m_fromRoutesTable.setDefaultRenderer(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass, new TextCellRenderer()); // NOCHECK

      // Put the table in a scroll pane
      JScrollPane fromRoutesScrollPane = new JScrollPane(m_fromRoutesTable);
      fromRoutesScrollPane.addKeyListener(m_parentDialog);

      // And now the table in the containing panel
      LayoutUtil.constrain(fromPanel, fromRoutesScrollPane, 
                           0, 2, 2, 1, 
                           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                           1.0, 0.0,
                           2, 0, 5, 0);
      return fromPanel;
   }
   
  /**
   * Get the Available Routes from the To end of the selected VPN
   */
   private JPanel getToRoutesFrame()
   {
      JPanel toPanel = new JPanel(new GridBagLayout());
      TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_ToRoutes"));
      toPanel.setBorder(BorderFactory.createCompoundBorder(informationTitledBorder,
                                                       BorderFactory.createEmptyBorder(5, 5, 5, 5)));

      // Create the label for the name of the Device
      PropertiesPanel.PropertiesLabel nameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceName"));
      LayoutUtil.constrain(toPanel, nameLabel,
                           0, 0, 1, 1,
                           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                           0.0, 0.0,
                           5, 0, 2, 0);

      m_toName = new JLabel();
      LayoutUtil.constrain(toPanel, m_toName,
                           1, 0, 1, 1,
                           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                           1.0, 0.0,
                           5, 10, 2,0);

      //
      // Create the label for the Available Routes table
      // 
      PropertiesPanel.PropertiesLabel portsInVLANLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_AvailableRoutes"));
      LayoutUtil.constrain(toPanel, portsInVLANLabel,
                           0, 1, 2, 1,
                           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                           1.0, 0.0,
                           2, 0, 2, 0);

      // Create the table itself
      m_toRoutesData = new RoutesTableModel(this);
      HashMap comparatorMap = new HashMap(1);
      comparatorMap.put(new Integer(RoutesTableModel.ADDRESS_COL), 
              new IPAddressStringComparator());
      comparatorMap.put(new Integer(RoutesTableModel.MASK_COL), 
              new IPAddressStringComparator());
      TableSorter dataSorter = new TableSorter(m_toRoutesData, comparatorMap);
      m_toRoutesTable = new JTableWithClickableHeader(dataSorter);
      m_toRoutesTable.addKeyListener(m_parentDialog);
      m_toRoutesTable.setColumnSelectionAllowed(false);
      m_toRoutesTable.setRowSelectionAllowed(true);
      m_toRoutesTable.setCellSelectionEnabled(false);
      m_toRoutesTable.setPreferredScrollableViewportSize(new Dimension(300, 80));
      setColumnWidths(m_toRoutesTable);
      m_toRoutesTable.setShowGrid(false);
      m_toRoutesTable.getTableHeader().setReorderingAllowed(false);
      // Shares the cached objectClass with the From table, so the class is loaded at most once.
      m_toRoutesTable.setDefaultRenderer(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass, new TextCellRenderer()); // NOCHECK

      // Put the table in a scroll pane
      JScrollPane toRoutesScrollPane = new JScrollPane(m_toRoutesTable);
      toRoutesScrollPane.addKeyListener(m_parentDialog);

      // And now the table in the containing panel
      LayoutUtil.constrain(toPanel, toRoutesScrollPane, 
                           0, 2, 2, 1, 
                           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                           1.0, 0.0,
                           2, 0, 5, 0);
      return toPanel;
   }


   private void setColumnWidths(JTable table)
   {
      TableColumnModel columnModel = table.getColumnModel();
      // The loop bound reads m_fromRoutesTable even when sizing the To table, so the From frame
      // must be built before setColumnWidths runs for either table. Both models have two columns,
      // so the bound fits both.
      for (int i = 0; i < m_fromRoutesTable.getColumnCount(); i++)
      {
         TableColumn col = columnModel.getColumn(i);
         if (col == null)
         {
            continue;
         }
         
         String value = null;
         switch (i)
         {
            case RoutesTableModel.ADDRESS_COL:
               value = getLocalString("IDS_VALUE_SubnetAddressWidth");
               break;
               
            case RoutesTableModel.MASK_COL:
               value = getLocalString("IDS_VALUE_SubnetMaskWidth");
               break;
            
            default:
               break;
         }
         
         if (value != null)
         {
            // The width comes from the localized resource and must parse as an integer, or
            // Integer.valueOf throws NumberFormatException.
            int size = Integer.valueOf(value).intValue();
            // The minimum width is lowered first so that a preferred width below the column's
            // current minimum can take effect.
            if (size < col.getMinWidth())
            {
               col.setMinWidth(size);
            }
            col.setPreferredWidth(size);
         }
      }
   }


  /**
   * Get the error panel for if multiple items are selected
   */
   protected JPanel getErrorPanel()
   {
      JPanel errorMsgPanel = new JPanel();
      errorMsgPanel.setLayout(new BorderLayout());
      errorMsgPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      DisplayOnlyTextArea errorMsg = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_MultipleSelection"));
      errorMsgPanel.add(errorMsg, BorderLayout.NORTH);

      return errorMsgPanel;
   }


  /**
   * Update the data in the frame with the current routes for the two ends
   */
   private void doUpdateFrames()
   {
      // Set the name for the from node
      m_fromName.setText(DataStringizer.getDisplayName(m_fromNode));
      
      // Find the from routes end and update the data in the frame with the routes
      DRRouteInfo[] fromRoutes = getRouteInfos(PropertiesDialogUtils.getFromVPNInfo(m_vpn, m_selection), m_fromNode);
      m_fromRoutesData.setData(fromRoutes);
      
      // Set the name for the to node
      m_toName.setText(DataStringizer.getDisplayName(m_toNode));
      
      // Find the to routes end and update the data in the frame with the routes
      DRRouteInfo[] toRoutes = getRouteInfos(PropertiesDialogUtils.getToVPNInfo(m_vpn, m_selection), m_toNode);
      m_toRoutesData.setData(toRoutes);
   }


  /**
   * Get the Routes that exist for the given Node and VPN
   */
   public static DRRouteInfo[] getRouteInfos(DRConfiguredVPNInfo vpnInfo, DRNodeInfo node)
   {
      if ((vpnInfo != null) && (node != null))
      {
         // Find the security zone on this node that holds the given VPN
         DRSecurityZoneInfo zone = null;
         DRSecurityZoneTable table = node.getSecurityZoneTable();
         if (table != null)
         {
            zone = table.getSecurityZoneForInterface(vpnInfo.getSecurityZoneIfIndex());
         }
         
         DRRouteTable routeTable = node.getRouteTable();
         // Both the route table and the zone holding the VPN's interface must exist, otherwise the
         // node has no routes to list and an empty array is returned.
         if ((routeTable != null) && (zone != null))
         {
            Collection routes = routeTable.getAllRoutesForInterface(zone.getVirtualInterfaceIfIndex()); 
            return (DRRouteInfo[])routes.toArray(new DRRouteInfo[0]);
         }
         return new DRRouteInfo[0];
      }
      
      // A null here, unlike the empty array above, makes the routes table show its single unknown
      // placeholder row. It is returned when the VPN end or the node was not found.
      return null;
   }


  /**
   * Update the panel for the selected items
   */
   public void updatePanelWithData(DRItemInfo[] items)
   {
      Vector vVPNs = new Vector();
      if (items != null)
      {
         // Pick out just the VPNs from the list of all selected items
         for (int i = 0; i < items.length; i++)
         {
            if (items[i] instanceof DRVPNInfo)
            {
               vVPNs.addElement(items[i]);
            }
         }
      }

      // All state is cleared before branching so that nodes from an earlier selection never leak
      // into the new display.
      m_vpn = null;
      m_selection = null;
      m_fromNode = null;
      m_toNode = null;
      if (vVPNs.size() == 1)
      {
         m_vpn = (DRVPNInfo)vVPNs.elementAt(0);
         
         // We'll need the items in order to find the from and to ends
         m_selection = (DRItemInfo[])m_parentDialog.getItems().toArray(new DRItemInfo[0]);
         
         ServerSession server = m_parentDialog.getServer();
         try
         {
            DatabaseInterface dsi =          
               (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"); // NOCHECK

            Vector nodes = new Vector();
            // The From end is added before the To end; handleServerEvent relies on this order.
            nodes.addElement(PropertiesDialogUtils.getFromEndForVPN(m_vpn, m_selection));
            nodes.addElement(PropertiesDialogUtils.getToEndForVPN(m_vpn, m_selection));
            // The request is asynchronous. The nodes are filled in later by handleServerEvent,
            // which then refreshes the frames.
            dsi.getMapItems(nodes, this);
         }
         catch (ServerException e)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
              s_logger.log(Level.ERROR, "Unable to get information from server.", e);
            }
              
            // We'll update the frames to be blank items
            doUpdateFrames(); 
         }
         
      }
      else if (vVPNs.size() > 1)
      {
         // With more than one VPN selected, the route frames are replaced by the error panel and
         // are not rebuilt by this method.
         removeAll();
         setLayout(new GridBagLayout());
         LayoutUtil.constrain(this, getErrorPanel(), 
                              0, 0, 1, 1, 
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                              1.0, 0.0,
                              0, 0, 0, 0);        

         // Filler for the extra space at the bottom of the panel
         JPanel spaceFiller = new JPanel();
         LayoutUtil.constrain(this, spaceFiller,
                              0, 1, 1, 1,
                              GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                              1.0, 1.0,
                              0, 0, 0, 0);
      }
      else
      {
	      // With no VPN in the selection, only a log entry is written; the tables are not
	      // refreshed.
	      if ( s_logger.isEnabledFor(Level.ERROR) )
	         s_logger.log(Level.ERROR, "No VPN in selection - Can't update panel for items: " + items);
	   }
   }


  /**
   * shouldShow() - Check to see if this tab should be shown: only when
   * every selected VPN has protocol 0 or 1
   */
   public boolean shouldShow(DRItemInfo[] items)
   {
      // Stays false when the selection holds no VPN, so the tab is hidden for empty or VPN-free
      // selections.
      boolean show = false;
      Vector vVPNs = new Vector();
      if (items != null)
      {
         // Pick out just the VPNs from the list of all selected items
         for (int i = 0; i < items.length; i++)
         {
            if (items[i] instanceof DRVPNInfo)
            {
               vVPNs.addElement(items[i]);
            }
         }
      }

      // Now for each VPN, check its protocol: all must be an accepted one
      DRVPNInfo[] vpns = (DRVPNInfo[])vVPNs.toArray(new DRVPNInfo[0]);
      for (int i = 0; i < vpns.length; i++)
      {
         int protocol = vpns[i].getVPNInfo1().getProtocol();
         // A single VPN outside protocols 0 and 1 hides the tab, even if the other selected VPNs
         // qualify.
         if (protocol != 0 && protocol != 1)
            // A VPN of the wrong protocol means don't show this tab
            return false;
         
         // VPN has the right protocol, so show it - still need to make sure
         // all selected VPNs have the right protocol however
         show = true;
   }

      return show;
   }

  /**
   *  Update the specific values for selected items
   */
   public void updateCustomInfo(DRItemInfo[] items)
   {
   }

  /**
   * The user has pushed the Cancel button directly (escape
   * key). Handle this case and cancel the dialog. 
   */
   public void handleCancel(BTDialog dlg)
   {
      ((PropertiesDialog)dlg).doneCancel();
   }

  /**
   *  Return the help topic id to display for this panel.
   */
   public String getHelpID()
   {
      return getLocalString("IDS_HLP_TOPIC_RoutesVpnTunnel");  // NOCHECK
   }

  /**
   * Now for the ServerEventHandler
   */
   public void handleServerEvent(ServerEvent e)
   {
      // Only database events are expected here; any other event type fails this cast.
      DatabaseEvent dbEvent = (DatabaseEvent)e;
      switch (dbEvent.getEventType())
      {
         // Reply to the map items request
         case DatabaseEvent.GETMAPITEMS:
            
            // Its infos vector holds the nodes requested in updatePanelWithData.
            DatabaseGetMapItemsEvent de = (DatabaseGetMapItemsEvent)dbEvent;
            Vector infos = de.getInfos();
            // Element 0 is the From node and element 1 the To node, matching the order of the
            // request built in updatePanelWithData. Any other count leaves both nodes null, and
            // the frames then show placeholder rows.
            if (infos.size() == 2)
            {
               m_fromNode = (DRNodeInfo)infos.elementAt(0);
               m_toNode = (DRNodeInfo)infos.elementAt(1);
            }
            else
            {
               if ( s_logger.isEnabledFor(Level.ERROR) )
                  s_logger.log(Level.ERROR, "Didn't get both nodes from the DB");
            }

            // The reply may arrive off the Swing event thread, so the frames are refreshed through
            // invokeLater rather than directly.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  doUpdateFrames();
               }
            });
         break;
      
         default:
            if ( s_logger.isEnabledFor(Level.ERROR) )
               s_logger.log(Level.ERROR, "Unexpected event: " + dbEvent);
            break;
      }

   }

   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // The lookup failure is rethrown as an unchecked error, so callers need no checked
         // exception handling.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static Class objectClass;

   // Inner class for the Routes table model
   protected static class RoutesTableModel extends AbstractTableModel
   {
       private static final int NUM_COLUMNS = 2;
       private static final int ADDRESS_COL = 0;
       private static final int MASK_COL    = 1;
   
       private DRRouteInfo[] m_routes;
       
       private final VpnTunnelRoutesPanel panel;
       
       public RoutesTableModel(VpnTunnelRoutesPanel panel)
       {
          super();
   
          this.panel = panel;
          m_routes = null;
       }
   
       public int getColumnCount()
       {
           return NUM_COLUMNS;
       }
   
       public String getColumnName(int i)
       {
           String name = null;
           switch (i)
           {
               case ADDRESS_COL:
                  name = panel.getLocalString("IDS_TITLE_SubnetAddress");  // NOCHECK
                  break;
   
               case MASK_COL:
                  name = panel.getLocalString("IDS_TITLE_SubnetMask");  // NOCHECK
                  break;
           }
           return name;
       }
   
       public int getRowCount()
       {
           if (m_routes != null)
           {
               return m_routes.length;
           }
           // With no route array the table still shows one placeholder row, whose address reads as
           // unknown and whose mask is blank; an empty array shows no rows at all.
           return 1;
       }
   
       public Object getValueAt(int row, int col)
       {
           String retVal = "";
   
           switch (col)
           {
               case ADDRESS_COL:
               { 
                  if (m_routes != null)
                  {
                     // Only reached when m_routes is set, so row indexes the array directly.
                     retVal = m_routes[row].getSubnetAddress().toString();
                  }
                  else
                  {
                     retVal = DataStringizer.s_unknownString;
                  }
                  break;
               }
               // When there are no routes, the mask cell is left as an empty string rather than
               // the unknown marker.
               case MASK_COL:
               {
                  if (m_routes != null)
                  {
                     retVal = m_routes[row].getSubnetMask().toString();
                  }
                  break;
               }
           }
           return retVal;
       }
       
       public void setData(DRRouteInfo[] mems)
       {
          m_routes = mems;
          // Notifies listeners so the view refreshes. A null argument is allowed and yields the
          // placeholder row.
          fireTableDataChanged();
       }
   
       public void removeAll()
       {
          // Unlike setData, this fires no change event.
          m_routes = null;
       }
    }
}
