/*
 * Tracks whether a spanning-tree-enabled link is blocking by polling the spanning tree port state
 * and enable flag on each switch end of the parent link. monitorFindSources starts an asynchronous
 * chain for each switch end: fetch the node model, map the probe port to its bridge port number,
 * then build a SpanningTreePortDSC for that end. Starting each DSC raises a shared response
 * counter, and monitorNewPolledData lowers it; only when it reaches zero does the monitor
 * recompute the link state, notify listeners and save changed link details to the database.
 * Per-end readings live in a LinkSpanningTreeData with two PortSpanningTreeData slots, index 0 for
 * probe 1 and index 1 for probe 2. It also listens for IP and SNMP availability on the monitors of
 * the link's other device.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredLink;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpanningTreeState;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgePortEntry;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 *  A Monitor that watches whether a Spanning Tree link that runs via STP (Spanning Tree Protocol)
 *  is currently in the STP Blocking State, or not. Ideally a blocking link is one that is not forwarding
 *  any traffic.
 *
 *
 */
public class BridgeSpanningTreeLinkMonitor extends SimpleMonitorLayer
                                           implements SpanningTreeLinkMonitorIfc {

   private static Logger s_logger = Logger.getLogger(BridgeSpanningTreeLinkMonitor.class.getName());
   /**
    * The two bridge port columns every SpanningTreePortDSC requests; the DSC constructor passes
    * them to its superclass.
    */
   private static final ColumnDesc[] S_COLS = { BridgePortEntry.SpanningTreePortState,  BridgePortEntry.SpanningTreePortEnable };
   private static final String[] S_UNITS = {""};
   private static final String S_BUNDLE = "com/calvavex/wsd/tns/server/models/ports/health/monitors/BridgeSpanningTreeLink";
   /**
    * Set to true in isValidParentForMonitor, then replaced by the combined polled enable flags;
    * monitorNewPolledData compares against it to detect a change.
    */
   private boolean m_isSpanningTreeEnabled;
   /**
    * Seeded from the stored link info in isValidParentForMonitor, so the first complete poll
    * reports a change only if the devices disagree with the stored value.
    */
   private boolean m_isBlockingLink;
   /**
    * Per-end data source clients; each stays null until the bridge port mapping callback for that
    * end succeeds.
    */
   private SpanningTreePortDSC m_end1DataSourceClient;
   private SpanningTreePortDSC m_end2DataSourceClient;
   /**
    * Guards against a second node model lookup for the same end while one is in flight; every exit
    * path of the callbacks clears it so a later monitorFindSources can retry.
    */
   private boolean m_initialisingEnd1DataSourceClient = false;
   private boolean m_initialisingEnd2DataSourceClient = false;
   /**
    * Listeners told about every change between blocking and forwarding.
    */
   private java.util.Vector m_spanningTreeLinkListeners = new java.util.Vector();
   /**
    * Listeners waiting for a first state; each one gets the next computed state once, and then the
    * vector is emptied.
    */
   private java.util.Vector m_newSpanningTreeLinkListeners = new Vector(5);
   
   // Number of end point responses still outstanding in the current poll
   private int m_responseCount;
   
   /**
    * IP and SNMP monitors of the link's other device or of its parent, found by the register
    * methods and cleared on shutdown.
    */
   private com.calvavex.wsd.tns.server.models.health.monitors.IPMonitorIfc m_ipMonitor2;
   private com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitorIfc m_snmpMonitor2;
   
   public BridgeSpanningTreeLinkMonitor() {
      super(S_BUNDLE, S_UNITS);
   }

   /**
    * Duplicates are ignored by the contains checks, and the listener goes into both vectors, so it
    * gets one first-state call at the next complete poll plus every later change.
    */
   public void addSpanningTreeLinkListener(SpanningTreeLinkListenerIfc listener) {
      if (!m_spanningTreeLinkListeners.contains(listener))
         m_spanningTreeLinkListeners.addElement(listener);
      if (!m_newSpanningTreeLinkListeners.contains(listener))
         m_newSpanningTreeLinkListeners.addElement(listener);
   }

   public void removeSpanningTreeLinkListener(SpanningTreeLinkListenerIfc listener) {
      m_spanningTreeLinkListeners.removeElement(listener);
   }

   /**
    * Last known state, taken from link info at first and then from polls.
    */
   public boolean isSpanningTreeLinkBlocking() {
      return m_isBlockingLink;
   }
   
   // This monitor shouldn't be visible to the client
   public boolean isVisibleToClient(int clientApplicationType) {
      return false;
   }

   public int getMonitorType() {
      return 1;
   }

   /**
    * Monitoring starts only when the enabled configuration is AUTO.
    */
   public boolean shouldStartMonitoring() {
      if (getEnabledConfig() != AUTO)
         return false;
      return true;
   }
   
   /**
    * Only connections whose link info has spanning tree enabled are valid parents.
    */
   public boolean isValidParentForMonitor(com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc parent) {
      if (!(parent instanceof com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc))
         return false;
      BaseMonitoredConnectionIfc link = (BaseMonitoredConnectionIfc)parent;
      
      if (link == null || link.getLinkInfo() == null) return false;
         
      if (!link.getLinkInfo().isSpanningTreeEnabled())
         return false;
      // Side effect of the parent check: caches the stored spanning tree flags of the link so
      // later polls can be compared with them.
      m_isSpanningTreeEnabled = true;
      m_isBlockingLink = link.getLinkInfo().isSpanningTreeBlocking();
      return true;
   }
   
   /**
    * Each existing DSC's dscStartMonitoring raises m_responseCount, so after this call the count
    * matches the number of ends being polled.
    */
   protected void monitorStartSources() {
      if (m_end1DataSourceClient != null) {
         m_end1DataSourceClient.dscStartMonitoring();
      }
      if (m_end2DataSourceClient != null) {
         m_end2DataSourceClient.dscStartMonitoring();
      }
   }

   protected void monitorStopSources() {
      if (m_end1DataSourceClient != null) {
         m_end1DataSourceClient.dscStopMonitoring();
      }
      if (m_end2DataSourceClient != null) {
         m_end2DataSourceClient.dscStopMonitoring();
      }
   }
   
   public void stopMonitoring(int reason) {
      // Only for these four reasons are the other end's monitors released and nulled, so the
      // register methods will look them up again; other reasons keep them.
      if (reason == SHUTDOWN || reason == SHUTDOWN_TEMPORARY || reason == SHUTDOWN_SELF_DISABLE || reason == SHUTDOWN_NOT_CONNECTED) {
         if (m_snmpMonitor2 != null)
            m_snmpMonitor2.removeSNMPAvailabilityListener(this);
         if (m_ipMonitor2 != null)
            m_ipMonitor2.removeIPAvailabilityListener(this);
         m_snmpMonitor2 = null;
         m_ipMonitor2 = null;
      }
      super.stopMonitoring(reason);
   }

   public void monitorFindSources() {
      // Existing DSCs are asked to find their source again before any missing ends are set up.
      if (m_end1DataSourceClient != null) {
         m_end1DataSourceClient.dscFindSource();
      }
      if (m_end2DataSourceClient != null) {
         m_end2DataSourceClient.dscFindSource();
      }

      // Index 0 means probe 1 and index 1 means probe 2 throughout this class. An end is set up
      // only if its device is a switch, it has a probe port, and no DSC or lookup exists for it
      // yet.
      final int end = 0;
      // if end1 is the switch then we'll want to search for the port using that switch's nodemodel.
         
      if (m_end1DataSourceClient == null &&
          !m_initialisingEnd1DataSourceClient &&
          getParentLink().getProbe1() != null && getParentLink().getProbe1().isDeviceSwitch() &&
          getProbePort(end) != null) {
         m_initialisingEnd1DataSourceClient = true;  // reset to false in getNodeModel callback
         getNodeModel(end);
      }

      final int end2 = 1;
      if (m_end2DataSourceClient == null && 
          !m_initialisingEnd2DataSourceClient &&
          getParentLink().getProbe2() != null && getParentLink().getProbe2().isDeviceSwitch() &&
          getProbePort(end2) != null) {
         m_initialisingEnd2DataSourceClient = true;  // reset to false in getNodeModel callback
         getNodeModel(end2);
      }
   }

   /**
    * At this point the node model needs to be accessed so that spanning tree info can be monitored.
    */
   private void getNodeModel(final int end) {
      ManagedDeviceIfc probe = end == 0 ? getParentLink().getProbe1() : getParentLink().getProbe2();
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      NMNodeModelFactoryInterface factory = (NMNodeModelFactoryInterface) cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
      // The lookup runs on the monitoring queue; the anonymous handler passes the result, with the
      // same end index, to getBridgePortNumbers, so the DSC appears only after this method
      // returns.
      factory.getNodeModel(new NMNodeModelFactoryEventInterface() {
         public void handleGetNodeModelEvent(NMGetNodeModelEvent event) {
            getBridgePortNumbers(event, end);
         }
      }, null, SDToolkit.getMonitoringQueue(), db, probe.getNodeInfo(), false);
   }
   
   private void getBridgePortNumbers(NMGetNodeModelEvent event, final int end) {
      // Both early returns clear the in-flight flag, so a node model error or a missing bridge
      // port mapping is retried on the next monitorFindSources call.
      if (event.getNodeModelState() != NMModel.NO_ERROR) {
         if (end == 0)
            m_initialisingEnd1DataSourceClient = false;
         else
            m_initialisingEnd2DataSourceClient = false;
         return;  // Couldn't get node model for device
      }

      NMBridgePortNumbersInterface bridgePortsIf = (NMBridgePortNumbersInterface)
                              event.getNodeModel().getInterface("com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface", 
                                                                null, false);
      if (bridgePortsIf == null) {
         if (end == 0)
            m_initialisingEnd1DataSourceClient = false;
         else
            m_initialisingEnd2DataSourceClient = false;
         return;  // node has no bridge port numbers mapping
      }
      
      final ManagedDeviceIfc probe = end == 0 ? getParentLink().getProbe1() : getParentLink().getProbe2();
      final DRPortInfo port = getProbePort(end);
      DRPortInfo[] ports = { port };
      // Requests the bridge port number for the single probe port. The handler clears the
      // in-flight flag first, so even an unsuccessful reply allows a later retry.
      bridgePortsIf.getBridgePortNumbers(ports, new NMBridgePortNumbersEventInterface() {
         public void handleBridgePortNumbersEvent(NMBridgePortNumbersEvent event) {
            if (end == 0)
               m_initialisingEnd1DataSourceClient = false;
            else
               m_initialisingEnd2DataSourceClient = false;

            if (!event.wasSuccessful() || event.getPortIdToBridgePortMap() == null)
               return;

            // All ok and we have the bridge port mapping,
            // we'll now search for the port with the specified number
            SpanningTreePortDSC dsc = new SpanningTreePortDSC(BridgeSpanningTreeLinkMonitor.this, probe, getBridgePort(port, event.getPortIdToBridgePortMap()), getLinkData().getPortData(end));
            // The field is assigned only after dscFindSource, so a null check on the field still
            // sees no DSC while the search is being set up.
            dsc.dscFindSource();
            
            if (end == 0)
               m_end1DataSourceClient = dsc;
            else
               m_end2DataSourceClient = dsc;
         }
      }, SDToolkit.getMonitoringQueue());
   }
   
   public com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData monitorNewMonitorData() {
      // getLinkData casts getData() to this type, so the data object must come from here.
      return new LinkSpanningTreeData();
   }
   
   public void monitorCheckForEvents() {
      
   }
   
   public Object monitorGetRawValue(AbstractMonitorData data, boolean xmlClient) {
      return null;
   }
   
   /** Returns true if at least one end point exists and every existing end point has been initialised. */
   protected boolean isInitialised() {
      // No end means nothing is polled yet, so the monitor counts as not initialised.
      if (m_end1DataSourceClient == null && m_end2DataSourceClient == null)
         return false;
      if (m_end1DataSourceClient != null) {
         if (!m_end1DataSourceClient.dscIsInitialised())
            return false;
      }
      if (m_end2DataSourceClient != null) {
         if (!m_end2DataSourceClient.dscIsInitialised())
            return false;
      }
      return true;
   }
   
   // We want to find the other device ip monitor
   protected void registerAsIPAvailabilityListener() {
      super.registerAsIPAvailabilityListener();
      
      if (m_ipMonitor2 == null) {
         // The other end is probe 2 unless the probing device is probe 2, in which case it is
         // probe 1; if that device has no IP monitor, its parent's monitor is used.
         com.calvavex.wsd.tns.server.device.objects.MonitoredDeviceIfc otherEnd = getParentLink().getProbe2();
         if (getParentLink().getProbeDevice() == getParentLink().getProbe2())
            otherEnd = getParentLink().getProbe1();
         if (otherEnd != null) {
            m_ipMonitor2 = (com.calvavex.wsd.tns.server.models.health.monitors.IPMonitorIfc) otherEnd.getMonitor(com.calvavex.wsd.tns.server.models.health.monitors.IPMonitorIfc.class);
            if (m_ipMonitor2 == null) {
               MonitoredObjectIfc parent = (MonitoredObjectIfc) otherEnd.getParent();
               if (parent != null)
                  m_ipMonitor2 = (com.calvavex.wsd.tns.server.models.health.monitors.IPMonitorIfc) parent.getMonitor(com.calvavex.wsd.tns.server.models.health.monitors.IPMonitorIfc.class);
            }
         }
      }
      // Registration happens on every call, including when the monitor was already found earlier.
      if (m_ipMonitor2 != null)
         m_ipMonitor2.addIPAvailabilityListener(this);
   }
   
   protected void registerAsSNMPAvailabilityListener() {
      super.registerAsSNMPAvailabilityListener();
      
      if (m_snmpMonitor2 == null) {
         // Same choice of other end as for the IP monitor, with the parent used as a fallback when
         // the device has no SNMP monitor.
         com.calvavex.wsd.tns.server.device.objects.MonitoredDeviceIfc otherEnd = getParentLink().getProbe2();
         if (getParentLink().getProbeDevice() == getParentLink().getProbe2())
            otherEnd = getParentLink().getProbe1();
         if (otherEnd != null) {
            m_snmpMonitor2 = (com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitorIfc) otherEnd.getMonitor(com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitorIfc.class);
            if (m_snmpMonitor2 == null) {
               MonitoredObjectIfc parent = (MonitoredObjectIfc) otherEnd.getParent();
               if (parent != null)
                  m_snmpMonitor2 = (com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitorIfc) parent.getMonitor(com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitorIfc.class);
            }
         }
      }
      if (m_snmpMonitor2 != null)
         m_snmpMonitor2.addSNMPAvailabilityListener(this);
   }
   
   public void monitorNewPolledData(DatasourceClientIfc dsc) {
      // The counter is lowered once per response, and work continues only when it reaches zero.
      // Example: two ends started gives 2; the first response leaves 1 and returns; the second
      // leaves 0 and the link is evaluated. A count already at 0 stays 0, so every response is
      // evaluated.
      if (m_responseCount != 0)
         m_responseCount--;
      if (m_responseCount != 0)
         return;
      
      // Both the DSCs of this LinkMonitor should have got responses from their respective ports by now.
      // We'll inform the Spanning Tree link listeners about the new link state. ie: Spanning Tree BLOCKING
      // or FORWARDING.
      boolean currentlyBlocking = isLinkCurrentlyInBlockingState();
      // New listeners get the current state whether or not it changed, and are then dropped from
      // the one-off vector.
      informNewSpanningTreeLinkListeners(currentlyBlocking);
      
      DRLinkInfo linkInfo = getParentLink().getLinkInfo();
      boolean detailsChanged = false;
      // Regular listeners hear only about a flip; the in-memory link info is updated at the same
      // time.
      if (m_isBlockingLink != currentlyBlocking) {
         m_isBlockingLink = currentlyBlocking;
         linkInfo.setSpanningTreeBlocking(m_isBlockingLink);
         detailsChanged = true;
         informSpanningTreeLinkListeners(currentlyBlocking);
      }
      
      // Enabled when either end reports its port enabled.
      boolean spanningTreeEnabled = isSpanningTreeCurrentlyEnabled();
      if (m_isSpanningTreeEnabled != spanningTreeEnabled) {
         m_isSpanningTreeEnabled = spanningTreeEnabled;
         linkInfo.setSpanningTreeEnabled(m_isSpanningTreeEnabled);
         detailsChanged = true;
      }
      
      // The database write happens only if the blocking flag or the enabled flag changed.
      if (detailsChanged)
         updateLinkDetailsInDatabase(linkInfo);
   }
   
   /**
    * No health value is produced; the monitor's results are listener calls and link info updates.
    */
   public HealthValue monitorGetHealth(AbstractMonitorData data) {
      return null;
   }
   
   protected com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator getWhatsWrongEventGenerator() {
      return null;
   }
   
   protected ResourceBundle getResourceBundle() {
      return null;
   }
   
   protected String getResourceBundleName() {
      return null;
   }

   
   private void informSpanningTreeLinkListeners(boolean isBlocking) {
      // Each listener gets either a blocking or a forwarding call, never both.
      Enumeration e = m_spanningTreeLinkListeners.elements();
      while (e.hasMoreElements()) {
         SpanningTreeLinkListenerIfc listener = (SpanningTreeLinkListenerIfc) e.nextElement();
         if (isBlocking)
            listener.spanningTreeLinkBlocking(this);
         else
            listener.spanningTreeLinkForwarding(this);
      }
   }

   /** One off events for listeners that are interested in the 1st state of the link. */
   private void informNewSpanningTreeLinkListeners(boolean isBlocking) {
      Enumeration e = m_newSpanningTreeLinkListeners.elements();
      while (e.hasMoreElements()) {
         SpanningTreeLinkListenerIfc listener = (SpanningTreeLinkListenerIfc) e.nextElement();
         if (isBlocking)
            listener.spanningTreeLinkBlocking(this);
         else
            listener.spanningTreeLinkForwarding(this);
      }
      // Emptied after the calls, so each listener registered through addSpanningTreeLinkListener
      // gets this first-state call only once.
      m_newSpanningTreeLinkListeners.removeAllElements();
   }
   
   /**
    * Works on a clone so the probe port itself keeps its number. Example: if the Hashtable maps
    * the port's id to 5, the clone gets port number 5; if the id is not mapped, the clone keeps
    * the original number.
    */
   private DRPortInfo getBridgePort(DRPortInfo port, Hashtable portIdToBridgePortMap) {
      DRPortInfo portInfo = (DRPortInfo) port.clone();
      // Replace the port number with the pollable bridge port number, if one is mapped
      Integer bridgePortNum = (Integer) portIdToBridgePortMap.get(port.getId());
      if (bridgePortNum != null)
         portInfo.setPortNum(bridgePortNum);
      
      return portInfo;
   }
   
   private BaseMonitoredLink getParentLink() {
      return (BaseMonitoredLink)getParent();
   }
   
   /**
    * Uses only the first entry of the end's interface array; returns null if that array is null.
    */
   private DRPortInfo getProbePort(int end) {
      DRPortInfo port = null;
      if (end == 0) {
         DRPortInfo[] ports = (DRPortInfo[]) getParentLink().getProbe1Interfaces();
         if (ports != null)
            port = ports[0];
      }
      else {
         DRPortInfo[] ports =(DRPortInfo[]) getParentLink().getProbe2Interfaces();
         if (ports != null)
            port = ports[0];
      }
      return port;
   }
   
   private boolean isLinkCurrentlyInBlockingState() {
      // The link counts as blocking if either end reports BLOCKING. A null state, meaning no row
      // has been read yet, counts as not blocking.
      if (m_end1DataSourceClient != null) {
         DRPortSpanningTreeState portState = m_end1DataSourceClient.getPortState();
         if (portState != null)
            if (portState.equals(DRPortSpanningTreeState.BLOCKING))
               return true;
      }
      
      if (m_end2DataSourceClient != null) {
         DRPortSpanningTreeState portState = m_end2DataSourceClient.getPortState();
         if (portState != null)
            if (portState.equals(DRPortSpanningTreeState.BLOCKING))
               return true;
      }
      
      return false;
   }
   
   private boolean isSpanningTreeCurrentlyEnabled() {
      // Mirrors the blocking check: true if either end's port is enabled, false when neither DSC
      // exists.
      if (m_end1DataSourceClient != null)
         if (m_end1DataSourceClient.getPortEnabled())
            return true;
      
      if (m_end2DataSourceClient != null) 
         if (m_end2DataSourceClient.getPortEnabled())
            return true;
      
      return false;
   }
   
   private LinkSpanningTreeData getLinkData() {
      return (LinkSpanningTreeData) getData();
   }
   
   /**
    * Looks up the database component from the component factory on every call rather than caching
    * it.
    */
   private static DBDatabaseAccessInterface getCurrDB() {
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      return (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
   }
   
   private void updateLinkDetailsInDatabase(DRLinkInfo linkInfo) {
      getCurrDB().setLinkDetails(linkInfo);
   }
   
   /**
    * Data source client for one switch port. It finds the bridge port entry for the mapped port
    * number and stores each polled state and enable value in its PortSpanningTreeData.
    */
   protected class SpanningTreePortDSC extends AbstractSimpleDSC {

      public SpanningTreePortDSC(DatasourceClientListenerIfc listener,
                                 ManagedDeviceIfc probe, DRPortInfo port, AbstractMonitorData data) {
         super(listener, probe, port, data, S_COLS);
      }
      
      protected HomeIfc dscCreateHome() {
         return NetworkDataSourceFactory.getBridgePort(getProbe());
      }
      
      public void dscStartMonitoring() {
         // The counter is raised before the superclass starts polling, so a response cannot arrive
         // before its count is recorded.
         m_responseCount++;
         super.dscStartMonitoring();
      }
      
      /**
       * Passes this client as the callback of the search on the bridge port home created in
       * dscCreateHome.
       */
      public void dscFindSource() {
         ((com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgePort)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), this);
      }
      
      public void dscNewPolledData(NetworkDataSet dataSet) {
         // Only the first row of the data set is read.
         NetworkDataRow row = dataSet.next();
         
         // An empty reply is logged at ERROR level and the previous readings are kept unchanged.
         if (row == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
               Object[] params = { dscGetDataSourceName(), BridgeSpanningTreeLinkMonitor.this.getName(), BridgeSpanningTreeLinkMonitor.this.getItemName() };
               s_logger.log(Level.ERROR, Debug.getDebugMessage("MonitorNoDataReturned", params));
            }
         }
         else {
            BridgePortEntry entry = (BridgePortEntry) row;
            // Each current value moves into its previous field before being overwritten by the new
            // reading.
            getPortData().m_previousPortState = getPortData().m_portState;
            getPortData().m_portState = entry.getSpanningTreePortState();
            getPortData().m_previousPortEnable = getPortData().m_portEnable;
            getPortData().m_portEnable = entry.getSpanningTreePortEnable();
         }
      }
      
      public DRPortSpanningTreeState getPortState() {
         return getPortData().m_portState;
      }
      
      public boolean getPortEnabled() {
         return getPortData().m_portEnable;
      }
      
      /**
       * The data is the slot passed to the constructor, one of the two in LinkSpanningTreeData.
       */
      public PortSpanningTreeData getPortData() {
         return (PortSpanningTreeData) getData();
      }
   }
   
   /**
    * Holds one PortSpanningTreeData per end, indexed 0 and 1 to match the end index used by the
    * monitor.
    */
   private static class LinkSpanningTreeData extends AbstractMonitorData {
      private PortSpanningTreeData[] m_data = { new PortSpanningTreeData(),
                                                new PortSpanningTreeData() };
      LinkSpanningTreeData() {
      }
      
      public void setClientHealthObjectIfc(com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc xmlClient) {
         // Passes the client health object to both port slots as well as to this object.
         super.setClientHealthObjectIfc(xmlClient);
         m_data[0].setClientHealthObjectIfc(xmlClient);
         m_data[1].setClientHealthObjectIfc(xmlClient);
      }
      
      PortSpanningTreeData getPortData(int index) {
         return m_data[index];
      }
   }
      
   /**
    * The fields are public and written directly by SpanningTreePortDSC.dscNewPolledData; the state
    * fields stay null until the first row arrives.
    */
   private static class PortSpanningTreeData extends AbstractMonitorData {
      public DRPortSpanningTreeState m_portState;
      public DRPortSpanningTreeState m_previousPortState;
      public boolean m_portEnable;
      public boolean m_previousPortEnable;
   }
}
