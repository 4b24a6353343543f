/*
 * Applies a spanning-tree feature template to the selected switch ports in two asynchronous steps.
 * applyFeatureTemplate stores the template, target, callback data and queue in fields and asks for
 * bridge port numbers, passing this object as the listener. handleBridgePortNumbersEvent then
 * separates whole aggregates from partly selected ones and lets the four apply hooks add
 * attributes to one request. If any hook succeeds, the request is sent, and handleSnmpSet writes
 * the results back to the database through the update hooks. The base hooks do nothing, so
 * subclasses supply all device-specific attributes.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSpanningTreeFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigurePortFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortSpanningTreeInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public abstract class PortSpanningTree extends ConfigurePortFeatureElement
   implements ConfigureSwitchPortSpanningTreeInterface, NMBridgePortNumbersEventInterface {
   
   protected SwitchPortSpanningTreeFTemplate m_template;
   protected ConfigureFeatureEventInterface m_target;
   protected Object m_cbData;
   protected CMCommandQueue m_queue;
   /**
    * Holds DRPortID to Integer bridge port number. It is reset to empty on each apply and replaced
    * only by a successful lookup, so after a failed lookup every port maps to -1.
    */
   protected Hashtable m_portIdToBridgePortMap;

   
   /**
    * Changes both lists in place and returns the trunk IDs as Integers. Ports with trunk ID -1 are
    * kept. Example: A and B are on trunk 3, and C is not on a trunk. A's aggregate {A,B} is all
    * present, so 3 is recorded and A and B leave ports, which ends as [C]. If only A and C were
    * selected, A would move to removed.
    */
   protected List findAggregates(List ports, List removed) {
      List aggregates = new Vector();
      DBDatabaseAccessInterface dba = m_parentContainer.getDatabase();
      ListIterator i = ports.listIterator();
      while(i.hasNext()) {
         DRPortInfo port = (DRPortInfo)i.next();
         if(port.getTrunkID() == -1)
            continue;
         DRPortAggregationInfo agg = dba.getPortAggregationForPort((DRPortID)port.getId());
         List portsOnAgg = new Vector(Arrays.asList(agg.getPorts()));
         // A trunk ID that is already recorded also sends the port to removed.
         if(!ports.containsAll(portsOnAgg) || aggregates.contains(new Integer(port.getTrunkID()))) {
            // Entire aggregate is not being set, do not apply any features to any of
            // the ports in the aggregate
            removed.add(port);
            // Removing through the iterator keeps the iteration valid.
            i.remove();
            continue;
         }
         aggregates.add(new Integer(port.getTrunkID()));
         ports.removeAll(portsOnAgg);
         // removeAll changed the list behind the old iterator, so a fresh one is needed. Any
         // non-trunk ports that are revisited are simply skipped again.
         i = ports.listIterator();
      }
      return aggregates;
   }
   // Overriding methods are responsible for any error notification
   protected boolean applyFastStart(NWRequest req, List ports, SwitchPortSpanningTreeFTemplate stTemplate) {
      return false;
   }
   /**
    * Each hook's result is OR-ed in handleBridgePortNumbersEvent. True from any one of them makes
    * the request be sent.
    */
   protected boolean applyPortPathCost(NWRequest req, List ports, SwitchPortSpanningTreeFTemplate stTemplate) {
      return false;
   }
   protected boolean applyFastStartToAggLinks(NWRequest req, List ports, SwitchPortSpanningTreeFTemplate stTemplate) {
      return false;
   }
   protected boolean applyPortPathCostToAggLinks(NWRequest req, List ports, SwitchPortSpanningTreeFTemplate stTemplate) {
      return false;
   }

   /**
    * Called per port after a successful set. Returns true only when it changed the port record, so
    * that the record is written back.
    */
   protected boolean updatePathCost(NWRequest req, DRPortInfo port) {
      return false;
   }
   protected boolean updateFastStart(NWRequest req, DRPortInfo port) {
      return false;
   }
   
   /**
    * Reads each port from the database and lets both update hooks adjust it. A port is saved only
    * if one of them reported a change. A null database skips everything.
    */
   protected void updateDatabase(NWRequest req, DRPortID[] ports) {
      DBDatabaseAccessInterface dba = m_parentContainer.getDatabase();
      if(dba == null)
         return;
      for(int i = 0; i < ports.length; ++i) {
         DRPortInfo portInfo = dba.getPort(ports[i]);
         boolean bChanged = updateFastStart(req, portInfo);
         // The |= form keeps updatePathCost running even when updateFastStart already changed the
         // port.
         bChanged |= updatePathCost(req, portInfo);
         if(bChanged) 
            dba.setPortDetails(portInfo);
      }
   }
   
   protected void generateErrors(List list, FeatureConfigurationErrorType errorType) {
      if(!list.isEmpty()) {
         // The port array is the single element of the argument array, so the error carries one
         // argument.
         Object o[] = {list.toArray(new DRPortInfo[list.size()])};
         FeatureConfigurationError error = new FeatureConfigurationError(
               errorType, o);
         new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
      }
   }
   
   
   
   public void applyFeatureTemplate(FeatureTemplate template, 
         ConfigureFeatureEventInterface target, 
         Object cbData, 
         CMCommandQueue queue) {
      enableDeviceAccess();
      m_template = (SwitchPortSpanningTreeFTemplate)template;
      m_target = target;
      m_cbData = cbData;
      m_queue = queue;
      // A fresh map ensures that a failed lookup cannot reuse bridge numbers from an earlier
      // apply.
      m_portIdToBridgePortMap = new Hashtable();
      NMBridgePortNumbersInterface bridgePortIfc = (NMBridgePortNumbersInterface)
         m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface", "*");
      bridgePortIfc.getBridgePortNumbers(getSelectedPorts(), this, queue);
   }
   
   public void handleBridgePortNumbersEvent(NMBridgePortNumbersEvent event) {
      if(event.wasSuccessful())
         m_portIdToBridgePortMap = event.getPortIdToBridgePortMap();

      NWRequest req = createRequest();
      boolean success = false;
      
      List ports = new Vector(Arrays.asList(getSelectedPorts()));
      List removed = new Vector();
      // The four hooks below are joined with | rather than ||, so every hook runs and can add
      // attributes or report its own errors even after an earlier one succeeded.
      List aggregates = findAggregates(ports, removed);

      // If any of these methods have an error, they are responsible for generating an error
      success = applyPortPathCost(req, ports, m_template) 
            | applyFastStart(req, ports, m_template)
            | applyPortPathCostToAggLinks(req, aggregates, m_template)
            | applyFastStartToAggLinks(req, aggregates, m_template);

      // Partly selected aggregates are reported whether or not anything is sent.
      generateErrors(removed, FeatureConfigurationErrorType.PARTIAL_AGGREGATION_SELECTED);
      
      // Example: with both features disabled in the template, every hook returns false, and the
      // operation completes without any set.
      if(success) {
         setDataAsync(req, new NWSnmpEventInterface() {
            public void handleSnmpEvent(NWSnmpEvent event) {
               PortSpanningTree.this.handleSnmpSet(event.getRequest());
            }
         }, null);
      } else
         completed(m_target, m_cbData, m_queue);
   }
   
   
   /**
    * Returns -1 for a port with no known bridge number. Callers put this value into the attribute
    * index unchanged.
    */
   protected int getBridgePortNumber(DRPortID portId) {
      Integer bridgePortNum = (Integer)m_portIdToBridgePortMap.get(portId);
      return (bridgePortNum != null) ? bridgePortNum.intValue() : -1;
   }
   /**
    * Keeps only the DRPortID entries of m_selectedItems. Entries of other types are dropped.
    */
   protected DRPortID[] getPorts() {
      ArrayList portList = new ArrayList();
      for(int i = 0; i < m_selectedItems.length; ++i) {
         if (m_selectedItems[i] instanceof DRPortID) 
            portList.add(m_selectedItems[i]);
      }
      return (DRPortID [])portList.toArray(new DRPortID[portList.size()]);
   }

   /**
    * The database is updated only when the request carries no error. completed is called in both
    * cases.
    */
   private void handleSnmpSet(NWRequest req) { // Async
      if(!req.getRequestContainsAnyError()) {
         updateDatabase(req, getPorts());
      } else
         handleRequestError(req, m_target, m_cbData, m_queue);
      completed(m_target, m_cbData, m_queue);
   }
}
