/*
 * Builds the monitoring-options view for a link in a properties dialog. When exactly one link is
 * selected, it fetches both end map items from the server, picks one of several panels from the
 * ends' types and monitoring state, and fills that panel with each end's monitoring mode and poll
 * rate. Every server query is a blocking request and reply: a method sends a request with this
 * panel as the listener, then waits, and handleServerEvent stores the reply in a field
 * (m_mapItemReturnedFromServer, m_isCoreDevice or m_monitoringValue) and notifies. Each caller
 * reads that field right after waking, so queries sharing a field must run one at a time.
 * Automatic mode takes modes from the monitored-object manager and poll rates from the top-level
 * values, while custom mode asks the server for each device's inherited monitoring value.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseIsCoreNodeEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForTopLevel;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Level;

/**
 * Relies on inherited members not declared here: m_parentDialog, m_topLevelMonitoringValues,
 * s_logger, isMonitoringEnabled and getLocalString. Its content is built once, by constructGui
 * from the constructor, and the update hooks below leave it unchanged.
 */
public class LinkMonitoringOptionsPanel extends MonitoringPanel {

   /**
    * Reply slot for getEnd. handleDatabaseEvent sets it under s_getMapItemLock, and getEnd clears
    * it after each read, so null afterwards means no map item arrived.
    */
   private DRMapItemInfo m_mapItemReturnedFromServer;
   /**
    * First end of the link in the link's own connection order; isFirstNodeProbeEnd compares the
    * probe device's id against this field, so the order matters.
    */
   private DRMapItemInfo m_mapItemEndA;
   /**
    * Second end of the link, resolved from the link's second connection.
    */
   private DRMapItemInfo m_mapItemEndB;
   /**
    * The single selected link. Its id drives the link-level monitoring check and the
    * monitored-object lookups in isOneEndUnmanagedNode and isFirstNodeProbeEnd.
    */
   private DRLinkInfo m_linkInfo;
   /**
    * Reply slot for getDeviceMonitoringType requests. handleInheritableValuesEvent writes it, and
    * the custom panels consume it, reading it and then setting it back to null so a later request
    * can't see a stale value.
    */
   private InheritedMonitoringValue m_monitoringValue;
   /**
    * Reply slot for isCoreNode requests. Callers reset it to false before each request, so a
    * failed or missing reply reads as a non-core device.
    */
   private boolean m_isCoreDevice;
   /**
    * Static monitor shared by every instance of this panel. getEnd waits on it, and
    * handleDatabaseEvent notifies a single waiter on it when a map-item reply arrives.
    */
   private static Object s_getMapItemLock = new Object();
   
   /**
    * constructGui runs after the superclass constructor because it reads inherited state such as
    * m_parentDialog and m_topLevelMonitoringValues.
    */
   public LinkMonitoringOptionsPanel(PropertiesDialog parentDialog, CustomPropertiesInterface cpi) {
      super(parentDialog, cpi);
      constructGui();
   }

   /**
    * Chooses the content panel in this order: item count, item type, resolving both ends, the
    * link's own monitoring state, then the combination of end types. Any path that leaves center
    * null ends in the error frame.
    */
   public void constructGui() {
      setLayout(new GridBagLayout());
      
      // With a null item vector nothing is added and the panel stays empty. Any count other than
      // one, including zero, gets the multiple-items message.
      Vector items = m_parentDialog.getItems();
      if (items!=null) {         
         JPanel center = null;
         if (items.size()==1) {
            // A single item that is not a DRLinkInfo leaves center null, so the error frame is
            // shown.
            if (items.elementAt(0) instanceof DRLinkInfo) {
               m_linkInfo = (DRLinkInfo)items.elementAt(0);
      
               DRConnectionInfo endA = m_linkInfo.getConnection1();
               DRConnectionInfo endB = m_linkInfo.getConnection2();
                 
               //Get both link ends
               ServerSession server = m_parentDialog.getServer();
               // The database command object is looked up by its class name; every map-item and
               // core-node query in this panel goes through it.
               DatabaseInterface dbi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
               // The two ends are resolved one after the other, and each getEnd call blocks until
               // its reply arrives or the wait is interrupted.
               m_mapItemEndA = getEnd(dbi, endA.getMapItemID());
               m_mapItemEndB = getEnd(dbi, endB.getMapItemID());      
               // If either end could not be resolved, center stays null and the error frame
               // follows.
               if (m_mapItemEndA!=null && m_mapItemEndB!=null) {
   
                  // is the link being monitored with node-to-node monitoring?
                  center = null;
                  // The link-level check comes first, so a link that isn't monitored shows that
                  // message whatever its end types are.
                  if (isMonitoringEnabled(m_linkInfo.getId()) == false) {
                     center = getNotMonitoredPanel();
                  }        
                  if (center==null) {   
                     // The end types are tested in order: two nodes, then two clouds, then exactly
                     // one cloud. Two ends that are neither both nodes nor include a cloud leave
                     // center null.
                     if (m_mapItemEndA instanceof DRNodeInfo && m_mapItemEndB instanceof DRNodeInfo)
                        center = getBothEndsNodesFrame(m_mapItemEndA, m_mapItemEndB, dbi);
                     else if (m_mapItemEndA instanceof DRCloudInfo && m_mapItemEndB instanceof DRCloudInfo)
                        center = getBothEndsCloudsFrame();
                     else if (m_mapItemEndA instanceof DRCloudInfo || m_mapItemEndB instanceof DRCloudInfo) {
                        // getOneEndCloudFrame always takes the cloud end as its first argument, so
                        // the ends are swapped when the cloud is end B.
                        if (m_mapItemEndA instanceof DRCloudInfo)
                           center = getOneEndCloudFrame(m_mapItemEndA, m_mapItemEndB, dbi);
                        else
                           center = getOneEndCloudFrame(m_mapItemEndB, m_mapItemEndA, dbi);                  
                     }
                  }
               }
            }      
         }
         else {
            // Reached for any item count other than one.
            center = getMultipleItemsFrame();
         }
         
         if (center==null) {
            // Fallback for a non-link item, an unresolved end, or an end-type combination that
            // matched no branch.
            center = getErrorFrame();
         }      
         
         // The content goes in the first grid cell with HORIZONTAL fill and NORTHWEST anchor, so
         // it widens with the dialog but keeps its natural height.
         LayoutUtil.constrain(this, center,
            0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
         // An empty panel with BOTH fill is laid out after the content and takes up the leftover
         // space, which keeps the content pinned to the top.
         JPanel spaceFiller = new JPanel();
         LayoutUtil.constrain(this, spaceFiller,
            0, 1, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);      
      }
   }

   /**
    * Shown when the dialog holds more or fewer than one item. The message pattern has the
    * application name from SISystemInfo substituted into it.
    */
   private JPanel getMultipleItemsFrame() {
      JPanel centerPanel = new JPanel(new GridBagLayout());
      centerPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      
      //Say selecting multiple items
      Object[] params = new Object[] {
         SISystemInfo.getSystemInfo().getAppName(2)
      };
      // A JTextArea is used instead of a JLabel so the long message wraps; the lines below make it
      // look like a label: word wrap, transparent, read-only, label font.
      JTextArea multiMsg = new JTextArea(MessageFormat.format(getLocalString("IDS_LABEL_MON_MultipleLinks"), params));
      multiMsg.setWrapStyleWord(true);
      multiMsg.setLineWrap(true);
      multiMsg.setOpaque(false);
      multiMsg.setEditable(false);
      // The font is copied from a new JLabel so the text matches the look-and-feel's label font
      // rather than the text-area font.
      multiMsg.setFont(new JLabel().getFont());
      LayoutUtil.constrain(centerPanel, multiMsg, 0, 0, 1, 1, GridBagConstraints.BOTH,
      GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 15, 10);      
      
      return centerPanel;
   }

   /**
    * Only the node end's monitoring state is checked, because the cloud end is always shown as not
    * monitorable.
    */
   private JPanel getOneEndCloudFrame(DRMapItemInfo cloudEnd, DRMapItemInfo nodeEnd, DatabaseInterface dbi) {
      JPanel centerPanel = null;
      //Is the node end monitored?
      boolean nodeEndMonitored = isMonitoringEnabled(nodeEnd.getId());

      // If the node end is not monitored, the link has no monitored end, so the plain
      // not-monitored panel is shown.
      if (nodeEndMonitored == false) {
         // Display error - link cannot be monitored
         //
         centerPanel = getNotMonitoredPanel();
      }
      else {
         //One end is node and one end cloud
         centerPanel = getCloudPanel(cloudEnd, nodeEnd, dbi);                     
      }      
      return centerPanel;
   }

   /**
    * The top-level values decide whether the automatic or the custom variant builds the node-end
    * details.
    */
   private JPanel getCloudPanel(DRMapItemInfo cloudEnd, DRMapItemInfo nodeEnd, DatabaseInterface dbi) {
      if (m_topLevelMonitoringValues.isUsingAutomaticMode() == false) {
         return getCustomCloudPanel(nodeEnd, dbi, cloudEnd);
      }
      else {
         return getAutomaticCloudPanel(nodeEnd, dbi, cloudEnd);
      }
   }

   /**
    * In automatic mode the server is asked only whether the node end is a core device; the mode
    * comes from the monitored-object manager and the poll rate from the top-level values.
    */
   private JPanel getAutomaticCloudPanel(DRMapItemInfo nodeEnd, DatabaseInterface dbi, DRMapItemInfo cloudEnd) {
      try
      {
         // The request is sent while this panel's monitor is held, so a reply handled on another
         // thread blocks in its synchronized block until wait() releases the monitor, and its
         // notifyAll cannot be missed.
         synchronized(this) {
            m_isCoreDevice = false;
            dbi.isCoreNode(((DRNodeID)nodeEnd.getId()), this);
            wait();
         }            
      }
      catch(Exception serverException)
      {
         // If the request or wait fails, m_isCoreDevice keeps the false written above and the node
         // end is treated as non-core.
         if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "LinkMonitoringOptionsPanel:getCloudPanel", serverException);
      }
      boolean nodeEndIsCoreDevice = m_isCoreDevice;
      
      // get monitoring mode from MOM
      boolean nodeEndIsToBeFullyMonitored = SDToolkit.getMOM().isDeviceToBeFullyMonitored((DRNodeID)nodeEnd.getId());
      // The manager's answer gives only two outcomes: full monitoring when the device is to be
      // fully monitored, and response monitoring otherwise.
      MonitoringType linkMonitoringType = nodeEndIsToBeFullyMonitored ? MonitoringType.FULL_MONITORING : MonitoringType.RESPONSE_MONITORING;

      //Retrieve monitoring modes
      JLabel endAName = new JLabel(cloudEnd.getDisplayName()+":");
      // The cloud end gets the not-monitorable text in both its mode and poll-rate cells.
      JLabel endAMode = new JLabel(getLocalString("IDS_LABEL_MON_EndNotMonitorable"));
      
      //Get monitoring modes &  poll rates
      JLabel endBName = new JLabel(nodeEnd.getDisplayName()+":");
      JLabel endBMode = new JLabel(getMonitorModeString(linkMonitoringType));
      
      //Poll rates
      JLabel endAPollRateSeconds = new JLabel(getLocalString("IDS_LABEL_MON_EndNotMonitorable"));
      // The node end's rate goes through getPollRateString with the top-level values and the core
      // flag just fetched, followed by the localized seconds suffix.
      JLabel endBPollRateSeconds = new JLabel(getPollRateString(m_topLevelMonitoringValues, nodeEndIsCoreDevice) 
            + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));
      
      // The link's overall mode is the node end's mode, because the cloud end contributes none.
      return getCenterPanel(endAName, endAMode, 
            endBName, endBMode, endAPollRateSeconds, endBPollRateSeconds, linkMonitoringType);         
   }

   /**
    * In custom mode the node end's inherited monitoring value and its core-device flag are fetched
    * from the server as two separate blocking requests.
    */
   private JPanel getCustomCloudPanel(DRMapItemInfo nodeEnd, DatabaseInterface dbi, DRMapItemInfo cloudEnd) {
      // Get node end monitoring mode and whether it is a core device
      try
      {
         synchronized(this) {
            // The inheritable-values command object is looked up by class name; its reply arrives
            // as an InheritableValuesEvent and fills m_monitoringValue.
            InheritableValuesInterface valuesInterface = (InheritableValuesInterface) m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand"); 
            valuesInterface.getDeviceMonitoringType(((DRNodeID)nodeEnd.getId()), true, this);
            wait();
         }              
         // The core-node request is sent only after the first reply has woken this thread, so each
         // reply goes to its own wait.
         synchronized(this) {
            m_isCoreDevice = false;
            dbi.isCoreNode(((DRNodeID)nodeEnd.getId()), this);
            wait();
         }
      }
      catch(Exception serverException)
      {
         if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "LinkMonitoringOptionsPanel:getCloudPanel", serverException);
      }

      // If no monitoring value arrived, a default-constructed value stands in. Otherwise the reply
      // is taken and the slot cleared for the next request.
      InheritedMonitoringValue monitoringValueNodeEnd = new InheritedMonitoringValue();
      if (m_monitoringValue != null) {
         monitoringValueNodeEnd = m_monitoringValue;
         m_monitoringValue = null;
      }
      boolean nodeEndIsCoreDevice = m_isCoreDevice;
      
      // The link's mode is simply the node end's inherited mode, because the cloud end is not
      // monitorable.
      MonitoringType linkMonitoringType = monitoringValueNodeEnd.getMonitoringType();
      
      //Retrieve monitoring modes
      JLabel endAName = new JLabel(cloudEnd.getDisplayName()+":");
      JLabel endAMode = new JLabel(getLocalString("IDS_LABEL_MON_EndNotMonitorable"));
      
      //Get monitoring modes &  poll rates
      JLabel endBName = new JLabel(nodeEnd.getDisplayName()+":");
      JLabel endBMode = new JLabel(getMonitorModeString(monitoringValueNodeEnd.getMonitoringType()));
      
      //Poll rates
      JLabel endAPollRateSeconds = new JLabel(getLocalString("IDS_LABEL_MON_EndNotMonitorable"));
      // The poll rate is resolved from the node end's own inherited value, which may point back to
      // the top-level rate through its -1 marker.
      JLabel endBPollRateSeconds = new JLabel(getPollRateString(monitoringValueNodeEnd, nodeEndIsCoreDevice) 
            + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));
      
      return getCenterPanel(endAName, endAMode, 
            endBName, endBMode, endAPollRateSeconds, endBPollRateSeconds, linkMonitoringType);            
   }

   /**
    * Static message panel: a link whose two ends are clouds can't be monitored, so no server
    * queries are made.
    */
   private JPanel getBothEndsCloudsFrame() {
      JPanel centerPanel = new JPanel(new GridBagLayout());
      centerPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Device")),            
            BorderFactory.createEmptyBorder(5,5,5,5)));
         
      //Monitoring is not possible
      LayoutUtil.constrain(centerPanel, new JLabel(getLocalString("IDS_LABEL_MON_LinkToTwoClouds")),
          0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 0, 5, 5, 15, 10);            
      
      return centerPanel;
   }

   /**
    * The end that isn't monitored is always passed first with the flag set. When both ends are
    * monitored, the ends keep their link order and the flag is false.
    */
   private JPanel getBothEndsNodesFrame(DRMapItemInfo mapItemEndA, DRMapItemInfo mapItemEndB, DatabaseInterface dbi) {
      JPanel centerPanel = null;
      boolean endAMonitored = isMonitoringEnabled(mapItemEndA.getId());
      boolean endBMonitored = isMonitoringEnabled(mapItemEndB.getId());
      
      // When both ends are monitored neither branch below fires, so this result stands.
      if (endAMonitored && endBMonitored) {
         centerPanel = getAtLeastOneEndMonitoredPanel(mapItemEndA, mapItemEndB, false, dbi);
      }
      // If end A is not monitored it is passed first. This also covers the case where neither end
      // is monitored, which shows end B as the managed one.
      if (!endAMonitored) {
         centerPanel = getAtLeastOneEndMonitoredPanel(mapItemEndA, mapItemEndB, true, dbi);
      }
      else if (!endBMonitored) {
         // Only end B is unmonitored, so the ends are swapped to put the unmonitored end first.
         centerPanel = getAtLeastOneEndMonitoredPanel(mapItemEndB, mapItemEndA, true, dbi);
      }
      return centerPanel;
   }


   /**
    * The automatic-versus-custom choice mirrors getCloudPanel, and both variants take the same
    * argument order: the unmonitored end, if any, comes first.
    */
   private JPanel getAtLeastOneEndMonitoredPanel(DRMapItemInfo endA, DRMapItemInfo endB, boolean firstItemNotBeingMonitored, DatabaseInterface dbi) {

      if (m_topLevelMonitoringValues.isUsingAutomaticMode() == false) {
         return getCustomModePanel(endA, dbi, endB, firstItemNotBeingMonitored);
      }
      else {
         return getAutomaticModePanel(endA, dbi, endB, firstItemNotBeingMonitored);
      }
   }

   /**
    * Runs two blocking core-node queries, one per end, then reads each end's full-monitoring flag
    * from the manager, and picks one of four display cases.
    */
   private JPanel getAutomaticModePanel(DRMapItemInfo endA, DatabaseInterface dbi, DRMapItemInfo endB,
         boolean firstItemNotBeingMonitored) {
      // get monitoring mode from MOM - endA
      try
      {
         // m_isCoreDevice is reset before each query and copied into a local right after, because
         // the same field serves the query for the other end.
         synchronized(this) {
            m_isCoreDevice = false;
            dbi.isCoreNode(((DRNodeID)endA.getId()), this);
            wait();
         }            
      }
      catch(Exception serverException)
      {
         if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "LinkMonitoringOptionsPanel:getAutomaticModePanel", serverException);
      }
      // Copied before the end-B query overwrites the shared field.
      boolean endAIsCoreDevice = m_isCoreDevice;
      // Full monitoring, if the manager says so, otherwise response monitoring; the same mapping
      // recurs for every mode shown below.
      boolean endAIsToBeFullyMonitored = SDToolkit.getMOM().isDeviceToBeFullyMonitored((DRNodeID)endA.getId());
            
      // get monitoring mode from MOM - endB
      try
      {
         synchronized(this) {
            m_isCoreDevice = false;
            dbi.isCoreNode(((DRNodeID)endB.getId()), this);
            wait();
         }            
      }
      catch(Exception serverException)
      {
         if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "LinkMonitoringOptionsPanel:getAutomaticModePanel", serverException);
      }
      boolean endBIsCoreDevice = m_isCoreDevice;
      // End B's flag is read the same way; both flags are needed before the link's mode can be
      // chosen.
      boolean endBIsToBeFullyMonitored = SDToolkit.getMOM().isDeviceToBeFullyMonitored((DRNodeID)endB.getId());
      
      boolean haveUnmanagedNode = false;
      boolean firstNodeProbeEnd = false;
      MonitoringType linkMonitoringType;
      
      // if one item is not being monitored at all, then default to the monitoring mode of the managed node
      if (firstItemNotBeingMonitored) {
         // With an unmonitored first end, the link takes end B's mode, and the probe checks below
         // are skipped.
         linkMonitoringType = endBIsToBeFullyMonitored ? MonitoringType.FULL_MONITORING : MonitoringType.RESPONSE_MONITORING;            
      }
      else {
         // determine the monitoring modes of both ends of the link
         // if one end is unmanaged, then link defaults to the monitoring mode, and polling cycle
         // of the managed node
         haveUnmanagedNode = isOneEndUnmanagedNode();            
         // Only reached when both ends are monitored, which means endA here is the same object as
         // m_mapItemEndA, the field isFirstNodeProbeEnd compares against.
         firstNodeProbeEnd = isFirstNodeProbeEnd();
         // Example: both ends managed, A fully monitored and B not, gives full and response, and
         // getBestMonitoringType returns full for the link.
         linkMonitoringType = getMonitoringType(haveUnmanagedNode, 
               endAIsToBeFullyMonitored ? MonitoringType.FULL_MONITORING : MonitoringType.RESPONSE_MONITORING, 
               endBIsToBeFullyMonitored ? MonitoringType.FULL_MONITORING : MonitoringType.RESPONSE_MONITORING,
               firstNodeProbeEnd);      
      }      
      //Retrieve monitoring modes
      JLabel                  endAName = new JLabel(endA.getDisplayName()+":");
      JLabel                  endAMode = new JLabel();
      
      JLabel                  endAPollRateSeconds = new JLabel();
      
      JLabel                  endBName = new JLabel(endB.getDisplayName()+":");
      JLabel                  endBMode = new JLabel();
         
      JLabel                  endBPollRateSeconds = new JLabel();
         
      // The four cases are unmonitored first end, both ends managed, end A unmanaged, and end B
      // unmanaged. Each case fills all four mode and poll-rate labels.
      if (firstItemNotBeingMonitored) {
         endAMode.setText(getLocalString("IDS_LABEL_MON_EndNotMonitored"));
         endAPollRateSeconds.setText(getLocalString("IDS_LABEL_MON_EndNotMonitored"));
         endBMode.setText(getMonitorModeString(endBIsToBeFullyMonitored ? MonitoringType.FULL_MONITORING : MonitoringType.RESPONSE_MONITORING));
         endBPollRateSeconds.setText(getPollRateString(m_topLevelMonitoringValues, endBIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));        
      }
      else if (haveUnmanagedNode == false) {
         endAMode.setText(getMonitorModeString(endAIsToBeFullyMonitored ? MonitoringType.FULL_MONITORING : MonitoringType.RESPONSE_MONITORING));
         endAPollRateSeconds.setText(getPollRateString(m_topLevelMonitoringValues, endAIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));        
         endBMode.setText(getMonitorModeString(endBIsToBeFullyMonitored ? MonitoringType.FULL_MONITORING : MonitoringType.RESPONSE_MONITORING));
         endBPollRateSeconds.setText(getPollRateString(m_topLevelMonitoringValues, endBIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));                
      }
      else if (haveUnmanagedNode == true && firstNodeProbeEnd == false) {      
         // When one end is unmanaged and the probe is not end A, end A is the unmanaged side and
         // gets the unmanaged text in both cells.
         endAMode.setText(getLocalString("IDS_LABEL_MON_UnmanagedDeviceEnd"));
         endAPollRateSeconds.setText(getLocalString("IDS_LABEL_MON_UnmanagedDeviceEnd"));
         endBMode.setText(getMonitorModeString(endBIsToBeFullyMonitored ? MonitoringType.FULL_MONITORING : MonitoringType.RESPONSE_MONITORING));
         endBPollRateSeconds.setText(getPollRateString(m_topLevelMonitoringValues, endBIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));         
      }
      else {
         // Remaining case: one end is unmanaged and end A is the probe, so end B gets the
         // unmanaged text.
         endAMode.setText(getMonitorModeString(endAIsToBeFullyMonitored ? MonitoringType.FULL_MONITORING : MonitoringType.RESPONSE_MONITORING));
         endAPollRateSeconds.setText(getPollRateString(m_topLevelMonitoringValues, endAIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));
         endBMode.setText(getLocalString("IDS_LABEL_MON_UnmanagedDeviceEnd"));
         endBPollRateSeconds.setText(getLocalString("IDS_LABEL_MON_UnmanagedDeviceEnd"));
      }
      return getCenterPanel(endAName, endAMode, 
            endBName, endBMode, endAPollRateSeconds, endBPollRateSeconds, linkMonitoringType);         
   }

   /**
    * Same structure as getAutomaticModePanel, but each end's mode and poll rate come from its
    * inherited monitoring value, fetched from the server together with its core flag.
    */
   private JPanel getCustomModePanel(DRMapItemInfo endA, DatabaseInterface dbi, DRMapItemInfo endB,
         boolean firstItemNotBeingMonitored) {
      // get custom monitoring mode & polling cycle values if using custom mode
      try
      {
         synchronized(this) {
            InheritableValuesInterface valuesInterface = (InheritableValuesInterface) m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand"); 
            valuesInterface.getDeviceMonitoringType(((DRNodeID)endA.getId()), true, this);
            wait();
         }              
         synchronized(this) {
            m_isCoreDevice = false;
            dbi.isCoreNode(((DRNodeID)endA.getId()), this);
            wait();
         }
      }
      catch(Exception serverException)
      {
         if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "LinkMonitoringOptionsPanel:getAtLeastOneEndMonitoredPanel", serverException);
      }

      // End A's reply is consumed and the slot cleared before end B's request, since both replies
      // land in the same field.
      InheritedMonitoringValue monitoringValueEndA = new InheritedMonitoringValue();
      if (m_monitoringValue != null) {
         monitoringValueEndA = m_monitoringValue;
         m_monitoringValue = null;
      }
      // Copied now, because the end-B core query reuses m_isCoreDevice.
      boolean endAIsCoreDevice = m_isCoreDevice;
      
      // A failure here is logged on its own, so end A's values already read are kept.
      try
      {
         synchronized(this) {
            InheritableValuesInterface valuesInterface = (InheritableValuesInterface) m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand"); 
            valuesInterface.getDeviceMonitoringType(((DRNodeID)endB.getId()), true, this);
            wait();
         }             
         synchronized(this) {
            m_isCoreDevice = false;
            dbi.isCoreNode(((DRNodeID)endB.getId()), this);
            wait();
         }
      }
      catch(Exception serverException)
      {
         if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "LinkMonitoringOptionsPanel:getAtLeastOneEndMonitoredPanel", serverException);
      }
      InheritedMonitoringValue monitoringValueEndB = new InheritedMonitoringValue();
      if (m_monitoringValue != null) {
         monitoringValueEndB = m_monitoringValue;
         m_monitoringValue = null;
      }
      boolean endBIsCoreDevice = m_isCoreDevice;
      
      boolean haveUnmanagedNode = false;
      boolean firstNodeProbeEnd = false;
      MonitoringType linkMonitoringType;
      
      // if one item is not being monitored at all, then default to the monitoring mode of the managed node
      if (firstItemNotBeingMonitored) {
         // An unmonitored first end contributes nothing, so the link uses end B's inherited mode.
         linkMonitoringType = monitoringValueEndB.getMonitoringType();            
      }
      else {
         // determine the monitoring modes of both ends of the link
         // if one end is unmanaged, then link defaults to the monitoring mode, and polling cycle
         // of the managed node
         haveUnmanagedNode = isOneEndUnmanagedNode();            
         firstNodeProbeEnd = isFirstNodeProbeEnd();
         // Example: custom values trap-only at A and response at B with both ends managed give
         // response; with B unmanaged and A the probe, A's trap-only wins.
         linkMonitoringType = getMonitoringType(haveUnmanagedNode, monitoringValueEndA.getMonitoringType(), 
               monitoringValueEndB.getMonitoringType(), firstNodeProbeEnd);      
      }      
      //Retrieve monitoring modes
      JLabel                  endAName = new JLabel(endA.getDisplayName()+":");
      JLabel                  endAMode = new JLabel();
      
      JLabel                  endAPollRateSeconds = new JLabel();
      
      JLabel                  endBName = new JLabel(endB.getDisplayName()+":");
      JLabel                  endBMode = new JLabel();
         
      JLabel                  endBPollRateSeconds = new JLabel();
         
      // The label cases match getAutomaticModePanel, but poll rates come from each end's own
      // inherited value instead of the top-level values.
      if (firstItemNotBeingMonitored) {
         endAMode.setText(getLocalString("IDS_LABEL_MON_EndNotMonitored"));
         endAPollRateSeconds.setText(getLocalString("IDS_LABEL_MON_EndNotMonitored"));
         endBMode.setText(getMonitorModeString(monitoringValueEndB.getMonitoringType()));
         endBPollRateSeconds.setText(getPollRateString(monitoringValueEndB, endBIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));        
      }
      else if (haveUnmanagedNode == false) {
         endAMode.setText(getMonitorModeString(monitoringValueEndA.getMonitoringType()));
         endAPollRateSeconds.setText(getPollRateString(monitoringValueEndA, endAIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));        
         endBMode.setText(getMonitorModeString(monitoringValueEndB.getMonitoringType()));
         endBPollRateSeconds.setText(getPollRateString(monitoringValueEndB, endBIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));                
      }
      else if (haveUnmanagedNode == true && firstNodeProbeEnd == false) {      
         // End A is the unmanaged side here, because an unmanaged end exists and the probe is not
         // end A.
         endAMode.setText(getLocalString("IDS_LABEL_MON_UnmanagedDeviceEnd"));
         endAPollRateSeconds.setText(getLocalString("IDS_LABEL_MON_UnmanagedDeviceEnd"));
         endBMode.setText(getMonitorModeString(monitoringValueEndB.getMonitoringType()));
         endBPollRateSeconds.setText(getPollRateString(monitoringValueEndB, endBIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));         
      }
      else {
         // End A is the probe and end B is unmanaged.
         endAMode.setText(getMonitorModeString(monitoringValueEndA.getMonitoringType()));
         endAPollRateSeconds.setText(getPollRateString(monitoringValueEndA, endAIsCoreDevice) + " " + getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));
         endBMode.setText(getLocalString("IDS_LABEL_MON_UnmanagedDeviceEnd"));
         endBPollRateSeconds.setText(getLocalString("IDS_LABEL_MON_UnmanagedDeviceEnd"));
      }
      return getCenterPanel(endAName, endAMode, 
            endBName, endBMode, endAPollRateSeconds, endBPollRateSeconds, linkMonitoringType);         
   }

   /**
    * Looks up the link's monitored object. It reports an unmanaged end only when that object is a
    * connection and its first or second probe is null; any other object, or none, gives false.
    */
   private boolean isOneEndUnmanagedNode() {
      boolean oneEndUnmanaged = false;
      
      MonitoredObjectIfc objIfc = SDToolkit.getMOM().getMonitoredObject(m_linkInfo.getId());
      if (objIfc instanceof BaseMonitoredConnectionIfc) {
         ManagedDeviceIfc probe1 = ((BaseMonitoredConnectionIfc) objIfc).getProbe1();
         // A null first probe already settles the answer, so the second probe is checked only when
         // the first one is present.
         if (probe1 == null) {
            oneEndUnmanaged = true;
         }
         
         if (!oneEndUnmanaged) {
            ManagedDeviceIfc probe2 = ((BaseMonitoredConnectionIfc) objIfc).getProbe2();
            if (probe2 == null) {
               oneEndUnmanaged = true;
            }
         }
      }
      return oneEndUnmanaged;
   }
   
   /**
    * Defaults to true, so a link without a connection object treats end A as the probe end.
    */
   private boolean isFirstNodeProbeEnd() {
      boolean firstNodeProbeEnd = true;
      
      MonitoredObjectIfc objIfc = SDToolkit.getMOM().getMonitoredObject(m_linkInfo.getId());
      if (objIfc instanceof BaseMonitoredConnectionIfc) {
         // The connection's probe device id is compared with the id of m_mapItemEndA, the end
         // resolved from the link's first connection.
         ManagedDeviceIfc devIfc = ((BaseMonitoredConnectionIfc) objIfc).getProbe();
         DRItemID itemId = devIfc.getID();
         if (m_mapItemEndA.getId().equals(itemId))
            firstNodeProbeEnd = true;
         else
            firstNodeProbeEnd = false;
      }      
      return firstNodeProbeEnd;
   }
   
   /**
    * With both ends managed the link gets the better of the two modes; with one end unmanaged it
    * takes the probe end's mode, whatever the other end has.
    */
   private MonitoringType getMonitoringType(boolean haveUnmanagedNode,  MonitoringType monitoringValueEndA,
         MonitoringType monitoringValueEndB, boolean firstNodeProbeEnd) {
      MonitoringType linkMonitoringType;
      if (haveUnmanagedNode == false) {
         linkMonitoringType = getBestMonitoringType(monitoringValueEndA, monitoringValueEndB);                                         
      }
      else {
         if (firstNodeProbeEnd) {
            linkMonitoringType = monitoringValueEndA;
         }
         else {
            linkMonitoringType = monitoringValueEndB;
         }
      }
      return linkMonitoringType;
   }

   /**
    * Lays out one shared form: intro text, the two mode rows, a poll heading with the two
    * poll-rate rows, and the how-to-change text. The poll section is greyed out for modes that
    * don't poll.
    */
   private JPanel getCenterPanel(JLabel endAName, JLabel endAMode, 
            JLabel endBName, JLabel endBMode,
            JLabel endAPollRateSeconds, JLabel endBPollRateSeconds,
            MonitoringType linkMonitoringType) {
      JPanel centerPanel;
      JTextArea introText;
      JTextArea changeWay;
      JLabel dataPollText;
      JLabel endANamePoll;
      JLabel endBNamePoll;

      centerPanel = new JPanel(new GridBagLayout());
      centerPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Device")),            
            BorderFactory.createEmptyBorder(5,5,5,5)));
      
      // The link mode's display string is the single argument substituted into the intro message.
      Object[] params = new Object[] {
         getMonitorModeString(linkMonitoringType)
      };
      
      introText = new JTextArea();
      // Only full monitoring gets the full-mode intro; response and trap-only both use the trap
      // wording.
      if (linkMonitoringType.equals(MonitoringType.FULL_MONITORING)) {
         introText.setText(MessageFormat.format(getLocalString("IDS_LABEL_MON_LinkModeFull"), params));
      }
      else {
         introText.setText(MessageFormat.format(getLocalString("IDS_LABEL_MON_LinkModeTrap"), params));                  
      }
      introText.setWrapStyleWord(true);
      introText.setLineWrap(true);
      introText.setOpaque(false);
      introText.setEditable(false);
      introText.setFont(new JLabel().getFont());
      
      //Ways to change the monitoring settings.
      changeWay = new JTextArea(getLocalString("IDS_LABEL_MON_LinkChange"));
      changeWay.setWrapStyleWord(true);
      changeWay.setLineWrap(true);
      changeWay.setOpaque(false);
      changeWay.setEditable(false);
      changeWay.setFont(new JLabel().getFont());
      
      //Data polling text
      dataPollText = new JLabel(getLocalString("IDS_LABEL_MON_LinkPoll"));
      //Devices
      endANamePoll = new JLabel(endAName.getText());
      // New labels carrying the same text are made for the poll rows, because a Swing component
      // has a single parent, and adding the name labels again would remove them from the mode
      // rows.
      endBNamePoll = new JLabel(endBName.getText());

      
      //Add panels to center
      LayoutUtil.constrain(centerPanel, introText, 0, 0, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 10, 10); 
      // The name column sits at the left with a wider left inset and the value column next to it.
      // Rows run 0 to 6 in display order, and the intro and closing texts span both columns.
      LayoutUtil.constrain(centerPanel, endAName, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 25, 10, 5);
      LayoutUtil.constrain(centerPanel, endAMode, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 10, 5);  
      LayoutUtil.constrain(centerPanel, endBName, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 25, 20, 5);
      LayoutUtil.constrain(centerPanel, endBMode, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 20, 5);  
      LayoutUtil.constrain(centerPanel, dataPollText, 0, 3, 2, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 10, 5); 
      LayoutUtil.constrain(centerPanel, endANamePoll, 0, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 25, 10, 5);
      LayoutUtil.constrain(centerPanel, endAPollRateSeconds, 1, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 10, 5);  
      LayoutUtil.constrain(centerPanel, endBNamePoll, 0, 5, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 25, 20, 5);
      LayoutUtil.constrain(centerPanel, endBPollRateSeconds, 1, 5, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 20, 5);        
      LayoutUtil.constrain(centerPanel, changeWay, 0, 6, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 10, 5);
      
      // Response and trap-only modes do no data polling, so the poll heading, names and rates are
      // disabled but still shown.
      if (linkMonitoringType.equals(MonitoringType.SNMP_TRAP_ONLY_MONITORING) ||
            linkMonitoringType.equals(MonitoringType.RESPONSE_MONITORING)) {
         dataPollText.setEnabled(false);
         endANamePoll.setEnabled(false);
         endAPollRateSeconds.setEnabled(false);
         endBNamePoll.setEnabled(false);
         endBPollRateSeconds.setEnabled(false);
      }
      
      return centerPanel;
   }

   /**
    * Returns the best monitoring type between two input monitoring types
    * or MonitoringType.SNMP_TRAP_ONLY_MONITORING
    *
    * @param monitoringType Monitoring one end node
    * @param otherType Monitoring other end node
    */
   private MonitoringType getBestMonitoringType(MonitoringType monitoringType, MonitoringType otherType) {
      // Two equal types are returned unchanged. Otherwise full outranks response, which outranks
      // anything else. Example: response and trap-only gives response; full and anything gives
      // full.
      if (monitoringType.equals(otherType)) return monitoringType;
      
      if (monitoringType.equals(MonitoringType.FULL_MONITORING) || otherType.equals(MonitoringType.FULL_MONITORING)) {
         return MonitoringType.FULL_MONITORING;
      } 
      else {
         if (monitoringType.equals(MonitoringType.RESPONSE_MONITORING) || otherType.equals(MonitoringType.RESPONSE_MONITORING)) {
            return MonitoringType.RESPONSE_MONITORING;
         }
         else {
            return MonitoringType.SNMP_TRAP_ONLY_MONITORING;
         }
      }            
   }

   /**
    * Dispatches on the value's runtime class. Device and subnet values may defer to the top-level
    * rate, a top-level value reads the top-level rate directly, and any other class yields "0".
    */
   private String getPollRateString(InheritedMonitoringValue monitoringValue, boolean isCoreDevice) {
      if (monitoringValue instanceof InheritedMonitoringValueForDevices) {
         return getPollRateFromInheritableDeviceValues(monitoringValue, isCoreDevice);
      }
      else if (monitoringValue instanceof InheritedMonitoringValueForSubnets) {
         return getPollRateFromInheritableSubnetValues(monitoringValue, isCoreDevice);
      }
      else if (monitoringValue instanceof InheritedMonitoringValueForTopLevel) {
         // For a top-level value, the rate is read through getPollRateFromTopLevelValues, which
         // uses m_topLevelMonitoringValues rather than the value passed in.
         return Integer.toString(getPollRateFromTopLevelValues(isCoreDevice));
      }
      else
         return "0";
   }

   /**
    * Subnet values hold separate core and non-core rates, and -1 in either means inherit the
    * matching top-level rate.
    */
   private String getPollRateFromInheritableSubnetValues(InheritedMonitoringValue monitoringValue, boolean isCoreDevice) {
      InheritedMonitoringValueForSubnets devVal = (InheritedMonitoringValueForSubnets) monitoringValue;
      if (isCoreDevice) {
         // Example: a core device whose subnet core rate is -1 shows the top-level core rate; a
         // core rate of 30 shows "30".
         if (devVal.getCoreDevicesPollRate() == -1)
            return Integer.toString(getPollRateFromTopLevelValues(isCoreDevice));
         else
            return Integer.toString(devVal.getCoreDevicesPollRate());
      }
      else {
         if (devVal.getNonCoreDevicesPollRate() == -1)
            return Integer.toString(getPollRateFromTopLevelValues(isCoreDevice));
         else
            return Integer.toString(devVal.getNonCoreDevicesPollRate());
      }
   }

   /**
    * Device values hold one rate for the device. -1 means inherit, and the core flag is then used
    * only to pick which top-level rate applies.
    */
   private String getPollRateFromInheritableDeviceValues(InheritedMonitoringValue monitoringValue, boolean isCoreDevice) {
      InheritedMonitoringValueForDevices devVal = (InheritedMonitoringValueForDevices) monitoringValue;
      if (devVal.getPollRate() == -1)
         return Integer.toString(getPollRateFromTopLevelValues(isCoreDevice));
      else
         return Integer.toString(devVal.getPollRate());
   }

   /**
    * Picks the core or non-core rate from the top-level values by the device's core flag.
    */
   private int getPollRateFromTopLevelValues(boolean isCoreDevice) {
      if (m_topLevelMonitoringValues != null) {
         if (isCoreDevice)
            return m_topLevelMonitoringValues.getCoreDevicesPollRate();
         else
            return m_topLevelMonitoringValues.getNonCoreDevicesPollRate();
      }
      // Without top-level values the rate falls back to 0.
      return 0;      
   }

   /**
    * Response and full get their own strings; any other type, trap-only included, maps to the
    * trap-only string.
    */
   private String getMonitorModeString(MonitoringType monitoringType) {
      if (monitoringType.equals(MonitoringType.RESPONSE_MONITORING)) {
         return getLocalString("IDS_LABEL_MON_LinkResponse");
      } 
      else if (monitoringType.equals(MonitoringType.FULL_MONITORING)) {
         return getLocalString("IDS_LABEL_MON_LinkFull");
      }
      else
         return getLocalString("IDS_LABEL_MON_LinkTrapOnly");
   }

   /**
    * Used when the link itself, or the node end of a cloud link, is not monitored; it shows one
    * message in the titled frame.
    */
   private JPanel getNotMonitoredPanel() {
      JPanel centerPanel = new JPanel(new GridBagLayout());
      centerPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Device")),            
            BorderFactory.createEmptyBorder(5,5,5,5)));
         
      //Link not being monitored
      LayoutUtil.constrain(centerPanel, new JLabel(getLocalString("IDS_LABEL_MON_LinkNotBeingMonitored")),
          0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 0, 5, 5, 15, 10);            
      
      return centerPanel;
   } 
   
   /**
    * Fallback panel for every case constructGui couldn't resolve. Like the multiple-items message,
    * it has the application name substituted into its pattern.
    */
   private JPanel getErrorFrame() {
      JPanel centerPanel = new JPanel(new GridBagLayout());
      centerPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Device")),            
            BorderFactory.createEmptyBorder(5,5,5,5)));
         
      Object[] params = new Object[] {
         SISystemInfo.getSystemInfo().getAppName(2)
      };
      JTextArea errorMsg = new JTextArea(MessageFormat.format(getLocalString("IDS_LABEL_MON_ErrorLinks"), params));
      errorMsg.setWrapStyleWord(true);
      errorMsg.setLineWrap(true);
      errorMsg.setOpaque(false);
      errorMsg.setEditable(false);
      errorMsg.setFont(new JLabel().getFont());
      LayoutUtil.constrain(centerPanel, errorMsg, 0, 0, 1, 1, GridBagConstraints.BOTH,
      GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 15, 10);      
      
      return centerPanel;        
   }

   /**
    * A null ID sends no request and returns the slot's current value, which the reset at the end
    * of each call leaves null. Otherwise it blocks on the shared static lock until
    * handleDatabaseEvent delivers the map item.
    */
   private DRMapItemInfo getEnd(DatabaseInterface dbi, DRMapItemID endID) {
      if (endID!=null) {
         try {
            // The request is sent while the lock is held, so the reply's synchronized notify can't
            // run before this thread is waiting.
            synchronized(s_getMapItemLock) {
                dbi.getMapItem(endID, this);
                s_getMapItemLock.wait();
            }
         }
         catch (InterruptedException ie) {
             // On interruption or a server error the problem is logged, and the value read below
             // is whatever the slot holds, normally null.
             if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Interrupted", ie);         
         }
         catch (ServerException se) {

            if(s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR, "Server exception", se);
         }
      }
      // The reply is read and the slot cleared, so the next end's lookup can't return this end's
      // item.
      DRMapItemInfo mapItem = m_mapItemReturnedFromServer;
      m_mapItemReturnedFromServer = null;
      return mapItem;
   }
   /**
    * Returns no frame; this panel lays out its content itself in constructGui.
    */
   protected JPanel getMonitoringOptionsFrame() {
      return null;
   }

   /**
    * Ignores new item data, so the panel keeps showing the values fetched while it was built.
    */
   public void updatePanelWithData(DRItemInfo[] items) {
   }

   /**
    * Also a no-op; the panel holds no custom values to refresh.
    */
   public void updateCustomInfo(DRItemInfo[] items) {
   }

   /**
    * Listener entry point for replies to the requests this panel sends with itself as the
    * listener. The superclass sees every event first, then database and inheritable-values replies
    * are routed to the handlers that fill the reply slots.
    */
   public void handleServerEvent(ServerEvent ev) throws ServerException {
      super.handleServerEvent(ev);
      if (ev instanceof DatabaseEvent) {
         handleDatabaseEvent(ev);
      }      
      else if (ev instanceof InheritableValuesEvent) {
         handleInheritableValuesEvent(ev);
      }
   }

   /**
    * Stores the inherited value and wakes the thread waiting in a custom-mode panel. It holds this
    * panel's monitor, matching the requester's wait.
    */
   private void handleInheritableValuesEvent(ServerEvent ev) {
      synchronized (this) {
         // The event's value is cast to InheritedMonitoringValue, the type getPollRateString
         // dispatches on.
         m_monitoringValue = (InheritedMonitoringValue)((InheritableValuesEvent)ev).getInheritableValue();
         notifyAll();
      }
   }

   /**
    * Handles only the two reply types this panel requests: map-item replies go to getEnd's slot
    * under the static lock, and core-node replies go to m_isCoreDevice under this panel's monitor.
    */
   private void handleDatabaseEvent(ServerEvent ev) {
      DatabaseEvent de = (DatabaseEvent) ev;

      // 2: map item reply, 65: core node reply
      if (de.getEventType()==DatabaseEvent.GETMAPITEM) {
         // Uses the same static lock getEnd waits on; notify wakes one waiting thread.
         synchronized(s_getMapItemLock) {
            m_mapItemReturnedFromServer = ((DatabaseGetMapItemEvent)de).getInfo();
            s_getMapItemLock.notify();
         }
      }
      else if( de.m_type == 65 )
      {
         // notifyAll on this panel matches the wait() calls in the automatic and custom panels
         // that requested the core flag.
         synchronized(this) {
            m_isCoreDevice = ((DatabaseIsCoreNodeEvent)ev).isCoreNode();            
            notifyAll();
         }         
      }
   }

   /**
    * Returns the localized help identifier used for link properties.
    */
   public String getHelpID()
   {
      return getLocalString("IDS_HLP_Link");
   } 

}
