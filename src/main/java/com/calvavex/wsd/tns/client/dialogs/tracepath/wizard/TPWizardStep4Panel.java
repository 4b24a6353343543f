/*
 * Shows the nodes a trace found in a single-selection table of name, device type, first IP and
 * first MAC, and sorts it when a column header is clicked. The constructor asks the server's
 * options command for the general options, passing this panel as the event handler, and polls
 * until handleServerEvent stores the reply in m_oh; only then does it load the bundles and build
 * the table. setTableData refills the model from the shared TPData, pairing m_nodesFound and
 * m_typesFound by index. Sorting rebuilds the model's row vector through a DRSortedList, whose
 * order comes from NodeRow.compareTo reading the model's current sort column and direction.
 */
package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel listing the nodes found for the trace, with name, type, first IP and first MAC. Clicking a
 * column header sorts the rows. The constructor blocks until the general options reply has
 * arrived, unless the options request fails.
 */
public class TPWizardStep4Panel
   extends JPanel
   implements ServerEventHandler
{
   /**
    * NONE marks the model as unsorted; NAME to MAC serve both as column indexes and as sort keys,
    * so getValueAt, getColumnName and compareTo all switch on them.
    */
   public static final int NONE = -1;
   public static final int NAME = 0,
                           TYPE = 1,
                           IP   = 2,
                           MAC  = 3;

   ResourceBundle m_bundle,
                  m_dialogBundle;
   BVCFrame       m_frame;
   NodeTableModel m_dataModel;
   JTable         m_table;
   JScrollPane    m_scrollpane;
   TPData         m_tpd;

   /**
    * Written by handleServerEvent, possibly on another thread, and read by the constructor's wait
    * loop; volatile makes that write visible to the loop.
    */
   volatile OptionsGeneralHandler m_oh;

   protected void setTableData()
   {
      // Clearing first lets this be called again without duplicating rows.
      m_dataModel.emptyTable();

      Vector vNodes   = m_tpd.m_nodesFound;
      Vector vTypes   = m_tpd.m_typesFound;
      // Each type is taken from m_typesFound at the same index as its node, so that vector must
      // hold at least as many entries as m_nodesFound; a null type is allowed, and getType then
      // looks it up.
      for(int i = 0; i < vNodes.size(); ++i)
      {
         DRNodeInfo niTmp = (DRNodeInfo)vNodes.elementAt(i);
         DTDeviceTypeInfo dtiTmp = (DTDeviceTypeInfo)vTypes.elementAt(i);

         m_dataModel.addRow(niTmp, dtiTmp);
      } // for(int i = 0; i < vNodes.size(); ++i) {
      // Redraws the table so the new rows appear; no table model event is fired.
      m_table.updateUI();
   }

   // ---- I N I T   W I Z A R D   S T E P S   F R A M E   R E L A T E D
   // ----------------------------------------------------------------------------------------------------------------------------------------

   public TPWizardStep4Panel(TPData tpd)
   {
      super();

      m_tpd = tpd;

      m_frame   = m_tpd.m_frame;

      ServerSession ss = m_frame.getServer();
      // Stays false if the request throws, which skips the wait below so construction does not
      // hang.
      boolean bRequested = false;
      try
      {
         OptionsInterface oi = (OptionsInterface)ss.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
         // Passing this panel as the handler means the reply arrives through handleServerEvent.
         oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this);
         bRequested = true;
      }
      catch(Exception e)
      {
         // The failure is reported and construction goes on with m_oh still null.
         ServerSession.processException(this,
            2,
            "OptionsGeneral.init (Remote Exception): Unable to get properties from server.",
            e);
      }

      // Wait for our options info to arrive before continuing
      while(bRequested && m_oh == null)
      {
         try
         {
            // Polls every 10 ms. Once the request was sent, the constructor does not go on until
            // handleServerEvent has stored the handler.
            Thread.sleep(10);
         }
         catch(Exception e)
         {
         }
      }

      // The bundle must be loaded before getCenterPanel runs, because the table asks the model for
      // column names, which read panel.m_bundle, and the header listener compares against the same
      // strings.
      m_bundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");
      m_dialogBundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.Dialog");

      setLayout(new BorderLayout());
      add(getCenterPanel(), BorderLayout.CENTER);
   }

   public DRNodeInfo getSelectedItem()
   {
      // Sorting reorders the model's own rows rather than the view, so the selected view row is
      // also the model row.
      int row = m_table.getSelectedRow();

      if(row == -1)
         return null;

      return m_dataModel.getNode(row);
   }

   public void handleServerEvent(ServerEvent se)
   {
      // Every event delivered here is cast to OptionsEvent, so any other event type would fail the
      // cast.
      OptionsEvent oe = (OptionsEvent)se;
      m_oh = (OptionsGeneralHandler)oe.m_oh;
   }

   protected JPanel getCenterPanel()
   {
      // Create Panel w/ useful information for the user
      JPanel pnlCenter = new JPanel(new GridLayout(1, 1));

      // Create Table
      m_dataModel = new NodeTableModel(this);
      // setTableData fills m_dataModel, so this method has to run before it, as the constructor
      // ensures.
      m_table = new JTable(m_dataModel);

      m_table.setRowSelectionAllowed(true);
      // Single selection matches getSelectedItem, which returns at most one node.
      m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_table.setShowGrid(false);

      // Sort on header clicks
      m_table.getTableHeader().addMouseListener(new TableHeaderMouseListener());

      // Create scrollpane
      m_scrollpane = new JScrollPane(m_table);
      pnlCenter.add(m_scrollpane, BorderLayout.CENTER);

      return pnlCenter;
   }

   /////////////////////////////////////////
   //         T A B L E   S T U F F       //
   /////////////////////////////////////////
   protected static class NodeTableModel
      extends AbstractTableModel
   {
      /**
       * Holds NodeRow entries in display order; sortByType replaces the contents of this same
       * vector.
       */
      Vector  m_rows;
      /**
       * Current sort column, NONE until the first header click; NodeRow.compareTo reads it
       * together with m_bAscending.
       */
      protected int m_iCompareType;
      protected boolean m_bAscending;
      final TPWizardStep4Panel panel;
      public int getColumnCount() { return 4; }

      // Get Methods
      public int getRowCount()
      {
         return m_rows.size();
      }
      public DRNodeInfo getNode(int row)
      {
         return ((NodeRow)m_rows.elementAt(row)).getNodeinfo();
      }
      public Object getValueAt(int row, int col)
      {
         // A column outside NAME to MAC leaves null.
         Object oRtn = null;
         switch(col)
         {
            case NAME: oRtn = getName(row); break;
            case TYPE: oRtn = getType(row); break;
            case IP  : oRtn = getIp(row)  ; break;
            case MAC : oRtn = getMac(row) ; break;
         }

         return oRtn;
      }
      protected String getName(int row)
      {
         return ((NodeRow)m_rows.elementAt(row)).getNodeinfo().getName();
      }
      protected String getType(int row)
      {
         NodeRow nr = ((NodeRow)m_rows.elementAt(row));
         DTDeviceTypeInfo dti = nr.getDeviceTypeInfo();
         // With no stored type info, the type is looked up from the node's sysObjectID through the
         // device types component; the result is not saved back, so the lookup repeats on each
         // call.
         if(dti == null)
         {
            // We have no device type info yet, so get it
            DRNodeInfo ni = nr.getNodeinfo();
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();
            DTDeviceTypesInterface dtdt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
            dti = dtdt.getDeviceType(ni.getSysObjectID());
         }
         return dti.getName();
      }
      protected String getIp(int row)
      {
         // Only the first IP address is shown, and an empty string is returned when there is none.
         DRDotDecString ip = (DRDotDecString)((NodeRow)m_rows.elementAt(row)).getNodeinfo().getIpAddressAt(0);
         String strIp = "";
         if(ip != null)
            strIp = ip.toString();

         return strIp;
      }
      protected String getMac(int row)
      {
         // As with the IP, only the first MAC is shown, and an empty string is returned when there
         // is none.
         DROctetString mac = (DROctetString)((NodeRow)m_rows.elementAt(row)).getNodeinfo().getMacAddressAt(0);
         String strMac = "";
         if(mac != null)
            strMac = mac.toString();

         return strMac;
      }
      // Get Methods
      public boolean isSortAscending() { return m_bAscending; }

      // Set Methods
      public void addRow(DRNodeInfo n, DTDeviceTypeInfo dti)
      {
         NodeRow r = new NodeRow(n, dti);
         m_rows.addElement(r);
      }
      public void emptyTable()
      {
         m_rows.removeAllElements();
      }
      public void sortByType(int iSortType, boolean bAscending)
      {
         // These fields are set before sorting because each NodeRow.compareTo reads them while
         // DRSortedList orders the rows.
         m_iCompareType = iSortType;
         m_bAscending = bAscending;

         DRSortedList l = new DRSortedList();

         // Add all rows into a sorted list
         for(int i = 0; i < m_rows.size(); ++i)
         {
            NodeRow n = (NodeRow)m_rows.elementAt(i);
            l.addElement(n);
         } // for(int i = 0; i < m_rows.size(); ++i) {

         // The rows are then copied back from the sorted list in its order, replacing the old
         // order in the same vector.
         m_rows.removeAllElements();

         // Copy into sorted vector
         for(int i = 0; i < l.size(); ++i)
         {
            NodeRow n = (NodeRow)l.elementAt(i);
            m_rows.addElement(n);
         } // for(int i = 0; i < l.size(); ++i) {
      }
      public int getSortByType() { return m_iCompareType; }
      public String getColumnName(int column)
      {
         String strTitle = null;
         switch(column)
         {
            case NAME: strTitle = panel.m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableName"); break;
            case TYPE: strTitle = panel.m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableType"); break;
            case IP  : strTitle = panel.m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableIP"); break;
            case MAC : strTitle = panel.m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableMAC"); break;
         }
         return strTitle;
      }

      public NodeTableModel(TPWizardStep4Panel paramPanel)
      {
         super();

         panel = paramPanel;

         // Starts unsorted and ascending, so the first click on any header sorts that column
         // ascending.
         m_rows = new Vector();
         m_iCompareType = NONE;
         m_bAscending   = true;
      }

      /**
       * Pairs a node with its possibly null device type info; as an inner class it reads the
       * enclosing model's sort settings in compareTo.
       */
      protected class NodeRow
      implements DRComparable
      {
         protected DRNodeInfo m_nodeinfo;
         protected DTDeviceTypeInfo m_dti;

         public int compareTo(Object o)
         {
            NodeRow nr = (NodeRow)o;

            int iRtn = 0;
            String str1, str2;

            // Each case compares by the model's current column; with NONE no case matches, and the
            // result becomes 1 below.
            switch(m_iCompareType)
            {
               case NAME:
               {
                  str1 = m_nodeinfo.getName();
                  if(str1 == null)
                     str1 = "";
                  str2 = nr.getNodeinfo().getName();
                  if(str2 == null)
                     str2 = "";

                  // Names compare case-insensitively through upper casing, with a null name
                  // treated as empty, so "router" and "Router" compare as 0.
                  iRtn = str1.toUpperCase().compareTo(str2.toUpperCase());
               }
               break;
               case TYPE:
               {
                  Object o1, o2;
                  DTDeviceTypeInfo dti;

                  // Do first ITEM
                  o1 = null;
                  if(m_dti != null)
                  {
                     // Get device type name
                     str1 = m_dti.getName();
                     if(str1 == null)
                        str1 = "";
                  }
                  else
                  {
                     // Without stored type info, the name comes from a device type lookup by
                     // sysObjectID, as in getType.
                     dti = ((DTDeviceTypesInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false)).getDeviceType(m_nodeinfo.getSysObjectID());
                     str1 = dti.getName();
                  }

                  // Do second ITEM
                  o2 = null;
                  dti = nr.getDeviceTypeInfo();
                  if(dti != null)
                  {
                     // Get device type name
                     str2 = dti.getName();
                     if(str2 == null)
                        str2 = "";
                  }
                  else
                  {
                     // Get device type info
                     dti = ((DTDeviceTypesInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false)).getDeviceType(nr.getNodeinfo().getSysObjectID());
                     str2 = dti.getName();
                  }

                  iRtn = str1.toUpperCase().compareTo(str2.toUpperCase());
               }
               break;
               case IP:
               {
                  DRDotDecString ip1, ip2;
                  ip1 = (DRDotDecString)m_nodeinfo.getIpAddressAt(0);
                  ip2 = (DRIpAddress)nr.getNodeinfo().getIpAddressAt(0);

                  // In an ascending sort, a row without an IP address comes before a row that has
                  // one, because null against an address gives -1.
                  if( (ip1 == null) && (ip2 == null) )
                     iRtn = 0;
                  if( (ip1 == null) && (ip2 != null) )
                     iRtn = -1;
                  if( (ip1 != null) && (ip2 == null) )
                     iRtn = 1;
                  if( (ip1 != null) && (ip2 != null) )
                     iRtn = ip1.compareTo(ip2);
               }
               break;
               case MAC:
               {
                  // Do first item
                  DROctetString mac1 = (DROctetString)m_nodeinfo.getMacAddressAt(0);
                  // A missing MAC is replaced by a new empty DRMacAddress so the comparison runs
                  // without a null check.
                  if(mac1 == null)
                     mac1 = new DRMacAddress();

                  // Do second item
                  DRMacAddress mac2 = (DRMacAddress)nr.getNodeinfo().getMacAddressAt(0);
                  if(mac2 == null)
                     mac2 = new DRMacAddress();

                  // Compare them
                  iRtn = mac1.compareTo(mac2);
               }
               break;
            } // switch(m_iCompareType) {
            // Equal keys yield 1 before the direction flip, so in a descending sort they yield -1.
            if(iRtn == 0)
               iRtn = 1; // never report equal rows

            // Descending order negates the result: names A and B give a negative value ascending
            // and a positive value descending.
            if(m_bAscending == false)
               iRtn = iRtn * -1;

            return iRtn;
         }
         public NodeRow(DRNodeInfo n, DTDeviceTypeInfo dti)
         {
            super();

            m_nodeinfo = n;
            m_dti = dti;
         }

         // Get methods
         public DRNodeInfo getNodeinfo() { return m_nodeinfo; }

         public DTDeviceTypeInfo getDeviceTypeInfo() { return m_dti; }
      } // protected class NodeRow {
   }

   /**
    * Sorts on a header click by mapping the click to a column and matching that column's header
    * text against the same bundle titles getColumnName returns.
    */
   protected class TableHeaderMouseListener
      implements MouseListener
   {
      public void mouseClicked(MouseEvent e)
      {
         if(e.isPopupTrigger() == false)
         {
            Object ojHeader = e.getSource();
            JTableHeader jth = (JTableHeader)ojHeader;
            String strHeader = jth.getName();

            // Find the clicked column and get its header text
            TableColumnModel tcm = m_table.getColumnModel();
            // The column index comes from the click's x position in the column model.
            int iCol = tcm.getColumnIndexAtX(e.getX());
            TableColumn tc = tcm.getColumn(iCol);
            strHeader = (String)tc.getHeaderValue();

            // Get table strings
            String strName = m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableName");
            String strType = m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableType");
            String strIp   = m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableIP");
            String strMac  = m_bundle.getString("IDS_TITLE_TPWIZARDDLG_2_TableMAC");

            // Now check
            boolean bAscending = true;
            // Clicking the column already sorted on flips the direction, and any other column
            // starts ascending. For example, Name ascending becomes descending after clicking
            // Name, and clicking Type then gives Type ascending.
            if(strHeader.equals(strName) )
            {
               if(m_dataModel.getSortByType() == NAME)
                  bAscending = !m_dataModel.isSortAscending();
               m_dataModel.sortByType(NAME, bAscending);
               // Repaints so the reordered rows show.
               m_table.updateUI();
            } // if( strHeader.equals(strName) ) {
            if(strHeader.equals(strType))
            {
               if(m_dataModel.getSortByType() == TYPE)
                  bAscending = !m_dataModel.isSortAscending();
               m_dataModel.sortByType(TYPE, bAscending);
               m_table.updateUI();
            } // if( strHeader.equals(strType) ) {
            if(strHeader.equals(strIp))
            {
               if(m_dataModel.getSortByType() == IP)
                  bAscending = !m_dataModel.isSortAscending();
               m_dataModel.sortByType(IP, bAscending);
               m_table.updateUI();
            } // if( strHeader.equals(strIp) ) {
            if(strHeader.equals(strMac))
            {
               if(m_dataModel.getSortByType() == MAC)
                  bAscending = !m_dataModel.isSortAscending();
               m_dataModel.sortByType(MAC, bAscending);
               m_table.updateUI();
            } // if( strHeader.equals(strMac) ) {
         } // if( e.isPopupTrigger() == false ) {
      }
      /**
       * Only clicks sort, so the other mouse events are left empty.
       */
      public void mousePressed(MouseEvent e)
      {
      }
      public void mouseReleased(MouseEvent e)
      {
      }
      public void mouseEntered(MouseEvent e)
      {
      }
      public void mouseExited(MouseEvent e)
      {
      }
   }
}
