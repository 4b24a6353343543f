/*
 * Sizes a stack of hub units over SNMP and builds its device model. mainPoll sends one
 * asynchronous get per unit listed in m_context, asking for address, summary, versions and serial
 * number, with the resilience objects added to the first request only. mainPollResponse counts
 * responses down and writes each good one to the cache. After the last response, if any succeeded,
 * it rebuilds the node model from the cache, saves it and derives the multi-segment and cascade
 * flags, then notifies the client once. While the model is built, each unit summary becomes an
 * accel decoder in m_accelInfo, and the per-port overrides below read those decoders.
 */
package com.calvavex.wsd.tns.server.models.sizing.arnie;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.sizing.util.AutoNegotiationSizing;
import com.calvavex.wsd.tns.server.models.sizing.util.IpAddressToUnitNumSizing;
import com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie.AADArnieAccelDecoder;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMResizeEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingEventInterface;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements the constants interface, so SNMP object names, unit types and port codes are used
 * unqualified throughout.
 */
public class NMArnieSizing extends NMSizingElement implements NMArnieSizingConsts {

   /**
    * Poll state shared by every request of one mainPoll. Each response decrements
    * outstandingResponses, and the poll completes when it reaches zero.
    */
   class DM_STRUCT_poll {
      NMSizingEventInterface clientObj;
      Object                 clientData;
      CMCommandQueue         clientQueue;
      int                    outstandingResponses;
      int                    sentRequests;
      int                    goodResponses;
   }

   /**
    * Responses that arrive after sizing is cancelled are dropped before mainPollResponse runs, so
    * that poll's counters never reach zero and its client gets no resize event.
    */
   class MainPollCBHandler implements NWSnmpEventInterface {
      public void handleSnmpEvent(NWSnmpEvent event) {
         if (m_bSizingCancelled == false) {
            mainPollResponse(event.getRequest(), (DM_STRUCT_poll)event.getData());
         }
      }
   }

   
   /**
    * Emptied and refilled by refreshAccelDecoders on each buildNodeModel. The flag setters and
    * property-key lookups that run after the build read it, so it outlives purgeNodeModel.
    */
   Vector                      m_accelInfo;      /// stores the current stacks unit index and accelDecoder
   /**
    * Set by addUnit before the base class makes its per-unit callbacks, so getUnitType decodes the
    * unit currently being added.
    */
   AADArnieAccelDecoder        m_accelDecoder;   // convenience pointer  to the element in m_accelInfo
   /**
    * null means the current unit's type has not been looked up yet. An empty string means the
    * lookup found nothing, and addUnit then rejects the unit.
    */
   String                      m_unitType;       // convenience string for property key key;
                                                 // used by getUnitType
                                                 // to pass the value.       

   private AutoNegotiationSizing m_autoNegSizing           = new AutoNegotiationSizing(true);
   /**
    * Both helpers add their objects to every main poll request and read every response, including
    * failed ones.
    */
   private IpAddressToUnitNumSizing m_ipAddrToUnitSizing      = new IpAddressToUnitNumSizing();


   /**
    * Pairs a unit index with a decoder built from that unit's summary, already converted to an
    * octet string.
    */
   class DMAccelInfo {
      private String                m_unitIndex;
      private AADArnieAccelDecoder  m_accelDecoder;
      DMAccelInfo(String unitIndex, String unitSummary) {
         m_unitIndex = unitIndex;
         m_accelDecoder = new AADArnieAccelDecoder(unitSummary);
      }
      AADArnieAccelDecoder getAccelDecoder() {return m_accelDecoder;}
      String getUnitIndex() {return m_unitIndex;}
   }

   public NMArnieSizing() {
      super();
      m_accelInfo = new Vector();
   }
   
   public void finalize() {
      m_accelInfo = null;
   }

   // no change poll needed by this device sizing code.
   protected NWRequest createChangePollReq() { return null; }

   /**
    * Each unit index gives one request, and all requests share one poll record. For example, a
    * stack of three units sends three requests and expects three responses.
    */
   protected void mainPoll(ResizeCBData cbData) {
      DM_STRUCT_poll info = new DM_STRUCT_poll();
      info.clientObj                = cbData.clientObj;
      info.clientData               = cbData.clientData;
      info.clientQueue              = cbData.clientQueue;
      info.outstandingResponses     = 0;
      info.sentRequests             = 0;
      info.goodResponses            = 0;

      // for each unit in the stack, do a get on the unit address, summary,
      //                               versions and serial number
      for (Enumeration enumContext = m_context.getItems(); enumContext.hasMoreElements(); ) {
         String index = (String)enumContext.nextElement();

         // Both counters are raised per unit, so each response later decrements exactly one
         // outstanding request.
         info.outstandingResponses++;
         info.sentRequests++;

         NWRequest req = createRequest();
         req.addAttribute(UNIT_ADDRESS,  0, index, null, 0);
         req.addAttribute(UNIT_SUMMARY,  0, index, null, 0);
         req.addAttribute(SW_VERSION,    0, index, null, 0);
         req.addAttribute(HW_VERSION,    0, index, null, 0);
         req.addAttribute(UNIT_SERIAL_NUMBER, 0, index, null, 0);
         // some objects need to be fetched only once.
         if (info.sentRequests == 1) {
            // check whether this is a version with resilence features
            req.addAttribute(PORT_RES_STATE, -1, "0", null, 0);
            // Only the request with sentRequests equal to 1 carries the resilience object,
            // addressed as -1 with index "0", because it is needed only once per poll.
            req.setMode(NWRequest.GET_REQUEST);
            DTPortResState resilience = new DTPortResState();
            // Expands the resilience attribute into the MIB objects this request must fetch.
            resilience.translateToMIB(req,null,null);
         }
         
         // The helper sizers append their own objects to this unit's request.
         m_autoNegSizing.createMainPollReq(req);
         m_ipAddrToUnitSizing.createMainPollReq(req);
        
         MainPollCBHandler cbHandler = new MainPollCBHandler();
         // The shared poll record travels as the event data and comes back to mainPollResponse
         // through the handler.
         getDataAsync(req, cbHandler, info);
      }
   }

   /**
    * Runs once per unit request. Failed requests still count toward completion, so the client is
    * called back even when every unit fails.
    */
   protected void mainPollResponse(NWRequest req, DM_STRUCT_poll info) {
      int poll_result = DM_NORESPONSE;
      req.debugPrint(null, -2);
      
      DTPortResState resilience = new DTPortResState();
      // Runs on every response, although only the first request asked for the resilience objects.
      resilience.translateFromMIB(req,null,null);

      // Decremented before the error check, so a failed response also brings the poll closer to
      // completion.
      info.outstandingResponses--;
      
      m_autoNegSizing.extractInfoFromMainPollResponse(req);
      m_ipAddrToUnitSizing.extractInfoFromMainPollResponse(req);
      
      if (!req.getRequestIsInError()) {
         // This is true only for the first good response to arrive. The cache is flushed once
         // per poll, before the first write.
         if (info.goodResponses == 0) {
            // a pdu with a varbind is sent for each request/unit. Since any one
            // of these request/unit can be bad, do a CacheFlush after first 
            // response to get rid of any previous varbind value. It may not be 
            // present since the corresponding request might have filed, flush
            // is a no_op in this case
            CacheFlush();
         }
         
         // The first good response flushes the cache, so later good responses add to the fresh
         // cache instead of erasing each other's values.
         CacheWrite(req, true, true);
         info.goodResponses++;
      }

      // No more outstanding responses, build the model and flush the cache
      if (info.outstandingResponses <= 0 && info.goodResponses > 0) {
         // Runs only after the last response and only if at least one succeeded. With three units
         // of which two fail, the model is still built from the one good response. If all three
         // fail, nothing is built and poll_result stays DM_NORESPONSE.
         invalidateNodeModel(m_deviceTree);
         buildNodeModel(null);
         saveNodeModelToDb(m_deviceTree, m_db, (DRNodeID)(m_nodeInfo.getId()));
         purgeNodeModel();

         // do this after building the node model and caching the info in the database
         setMultiSegmentInUse();
         set10MbsCascadeInUse();
         set100MbsCascadeInUse(null);
         setAddressAgingTimeout(null);
         poll_result = DM_OKAY;
      }
      // Called for every response, not only the last.
      updateIpAddressInfo();

      // The client is notified once, after the final response. The result is DM_OKAY only if the
      // model was built above.
      if (info.outstandingResponses <= 0) {
         if (info.clientObj != null) {
            // poll_result is okay when any response of this poll succeeded and the model was built.
            NMResizeEvent cbEvent = new NMResizeEvent(info.clientObj, info.clientData, info.clientQueue, poll_result);
            cbEvent.execute();
         }
         info = null;
      }
   }

   /**
    * Reads the unit objects from the cache rather than the network and ignores its parameter. If
    * the cache read reports an error, the tree is not initialised and no units are added.
    */
   protected void buildNodeModel(NWRequest req) {
      NWRequest stackInfo = createRequest();

      stackInfo.addAttribute(UNIT_SUMMARY, -1, "0", null, 0);
      stackInfo.addAttribute(PORT_RES_STATE, -1, "0", null, 0);
      stackInfo.addAttribute(SW_VERSION, -1, "0", null, 0);
      stackInfo.addAttribute(HW_VERSION, -1, "0", null, 0);
      stackInfo.addAttribute(UNIT_SERIAL_NUMBER, -1, "0", null, 0);

      CacheRead(stackInfo);
      
      if (!stackInfo.getRequestIsInError()) {

         // Decoders are rebuilt first, because both the unit count and each unit's ports come from
         // them. With no decodable summary, limit is 0 and no tree is started.
         refreshAccelDecoders(stackInfo);

         int limit = m_accelInfo.size();

         if (limit > 0) {
            initDeviceTree(); // initialize the dimadb tree root
            for (int i=0; i<limit; i++) {
               // The same cache-filled request is handed to each unit, and the version and serial
               // getters later read from it.
               addUnit(((DMAccelInfo)m_accelInfo.elementAt(i)).getAccelDecoder(), ((DMAccelInfo)m_accelInfo.elementAt(i)).getUnitIndex(), stackInfo);
            }
         }
      }

      // Dumps whatever tree exists, including one left from an earlier build when this build added
      // nothing.
      if (m_deviceTree != null) {
         m_deviceTree.dumpTree();
      }
   }

   /**
    * Walks the summaries with nextValue, starting from an empty index and feeding each returned
    * index back as the next start. Summaries whose hex conversion gives null are skipped, so
    * m_accelInfo can hold fewer units than the cache.
    */
   private void refreshAccelDecoders(NWRequest req) {
      String unitIndex = "";
      String unitSummary = "";
      
      m_accelInfo.removeAllElements();
      NWValueInfo valInfo = new NWValueInfo();
      while (req.nextValue(UNIT_SUMMARY, 0, unitIndex, valInfo)) {
         unitSummary = valInfo.getValue();
         unitIndex = valInfo.getIndex();
         String octetStr = AADArnieAccelDecoder.convertStringHexToOctet(unitSummary);
         if (octetStr != null) {
            m_accelInfo.addElement(new DMAccelInfo(unitIndex, octetStr));
         }
      }
   }

   private void initDeviceTree() {
      addStackToNodeModel();
   }

   /**
    * Returns DM_FAILURE when the unit type lookup is empty or any port cannot be typed. A unit
    * index that is not numeric throws NumberFormatException.
    */
   private int addUnit(AADArnieAccelDecoder accelDecoder, String unitIndex, NWRequest req) {
      NMDeviceBuilder deviceTree = m_deviceTree.getChildNode("Stack", "");

      // Cleared so getUnitType looks up this unit instead of reusing the previous unit's type.
      m_unitType = null; // used by getUnitType
                         // to pass the value.       

      m_accelDecoder = accelDecoder;
      int unit = Integer.valueOf(unitIndex).intValue();

      // check if unit type is known
      getUnitType(unit, unitIndex, req);
      int result = m_unitType.length() == 0 ? DM_FAILURE : DM_OKAY;

      if (result == DM_OKAY) {
         DRUnitInfo unitInfo = createUnitInfo(unit, unitIndex, req);
         String serialNumber = getUnitSerialNumber(unit, unitIndex, req);
         unitInfo.setStackUnitSerialNumber(serialNumber);

         NMDeviceBuilder unitNode = addUnitToStack(deviceTree, unitInfo);
         if (addPorts(accelDecoder, unitNode, unitIndex) != DM_OKAY) {
               // A port failure removes this unit's node, found by unitIndex, from the tree.
               m_deviceTree.removeNode("Module", unitIndex);
               result = DM_FAILURE;
         }
      }
      return result;
   }

   /**
    * Walks ports from 1 up to the decoder's count and stops at the first port whose type is null.
    * Ports added before that point have already been attached to unitNode.
    */
   private int addPorts(AADArnieAccelDecoder accelDecoder, NMDeviceBuilder unitNode, String unitIndex) {

      int result = DM_OKAY;

      for (int portNum=1; portNum<=accelDecoder.getNumPorts(); portNum++) {
         String portIndex = String.valueOf(portNum);
         // For example, unit "2" and port 5 give "2.5".
         String portFullIndex = new StringBuffer().append(unitIndex).append(".").append(portIndex).toString();

         String portType = getPortType(portNum, accelDecoder);
         
         result = portType == null ? DM_FAILURE : DM_OKAY;
         if (result != DM_OKAY) {
            break;
         }
         
         // Blank transceiver slots are typed successfully but get no port node.
         if (portType != TCVR_BLANK_ID) {
            int unitNum = Integer.valueOf(unitIndex).intValue();
            DRPortInfo portInfo = createPortInfo(unitNum, portNum, portFullIndex, accelDecoder);
            addPortToUnit(unitNode, portInfo);
         }
      }
      return result;
   }

   /**
    * Returns null when the connector type or unit type is -1, when a non-uplink port is not
    * twisted pair, or when an uplink has a telco or unlisted connector. Uplinks are ports above 12
    * on UNIT_12_UTP and above 24 on either 24-port type. For example, port 25 of a type-3 unit
    * with an unknown connector, switch media 16 and switch state 2 becomes
    * Port_Switch_Transceiver_Active.
    */
   private String getPortType(int portNumber, AADArnieAccelDecoder accelDecoder) {
      String portType = null;

      int type = accelDecoder.portConnectorType(portNumber);
      if (type != -1) {
         int unitType = accelDecoder.unitType();
         if (unitType != -1) {
            // Check if port is a uplink port
            if ((unitType == UNIT_12_UTP && portNumber > 12) ||
                (unitType == UNIT_24_UTP_SWITCH && portNumber > 24) ||
                (unitType == UNIT_24_UTP && portNumber > 24))
            {
                // The bridge function takes priority over the connector type.
                int portFunc = accelDecoder.portFunction(portNumber);
                if (portFunc == PORT_FUNC_BRIDGE) {
                    portType = TCVR_BRIDGE_ID;
                } else {
                    switch (type) {
                    case PORT_FIBRE_ST:
                    case PORT_FIBRE_SMA:
                    case PORT_FEMALE_DTYPE:
                    case PORT_COAX:
                    case PORT_FIBRE_SC:
                    case PORT_MALE_DTYPE:
                    case PORT_TP:
                       portType = TCVR_ID;        
                       break;
                    case PORT_UNKNOWN:
                       // an uplink of unknown connector type is taken as the
                       // 100M switch transceiver slot, blank if not fitted
                       int switchType = accelDecoder.switchMediaType(SWITCH_PORT_TRANSCEIVER);
                       // The media type and active state used here belong to the unit's one switch
                       // transceiver, not to the port number being typed.
                       if (switchType != -1) {
                          int switchActiveState = accelDecoder.switchActive();
                          
                          if (switchType == SWITCH_PORT_TRANSCEIVER_UTP_FD ||
                              switchType == SWITCH_PORT_TRANSCEIVER_UTP_HD ||
                              switchType == SWITCH_PORT_TRANSCEIVER_FIBER_FD ||
                              switchType == SWITCH_PORT_TRANSCEIVER_FIBER_HD) 
                          {
                             if (switchActiveState == SWITCH_ACTIVE) {
                                portType = TCVR_100M_ID;
                             }
                             else {
                                portType = TCVR_100M_INACTIVE_ID;
                             }
                          }
                          else {
                             portType = TCVR_BLANK_ID;
                          }
                       }
                       else {
                          portType = TCVR_BLANK_ID;
                       }
                       break;
                    // Telco, PORT_TP_100M and any other connector leave portType null, which makes
                    // addPorts fail the whole unit.
                    case PORT_TELCO:
                    default:
                       break;
                    }
                }
            }
            else if (type == PORT_TP) {
               // Non-uplink twisted-pair ports get the plain "Port" type. Any other connector on
               // these ports leaves null.
               portType = "Port";
            }
         }
      }
      return portType;
   }

   /**
    * Reads from the request passed as data, keyed by the unit number rather than index. A missing
    * value gives "".
    */
   protected String getUnitSerialNumber(int unit, String index, Object data) {
      NWRequest req = (NWRequest)data;
      String serialNumber = null;
      NWValueInfo valInfo = new NWValueInfo();
      if (req.getValue(UNIT_SERIAL_NUMBER, 0, String.valueOf(unit), valInfo) == true) {
         serialNumber = valInfo.getValue();
      }
      return serialNumber == null ? "" : serialNumber;
   }

   /**
    * Looks up the "UnitType" property in the unit's property file, defaulting to the decoder's
    * numeric unit type as a string. The result is cached in m_unitType until addUnit clears it.
    */
   protected String getUnitType(int unit, String index, Object data) {
      // we come here once for each port of the unit, but want to do the work only once.
      if (m_unitType == null) {
         m_unitType = getPropertyValue(getPropertyFilePath(index), "UnitType", String.valueOf(m_accelDecoder.unitType()));
         if (m_unitType == null) m_unitType = "";
      }
      return m_unitType;
   }

   /**
    * Reads the address from the cache rather than from a request. Returns null when the unit has
    * no cached value.
    */
   protected DRMacAddress   getUnitMacAddress(int unit) {
      DRMacAddress macAddress = null;
      NWValueInfo valInfo = new NWValueInfo();
      if (getValueFromCache(null, UNIT_ADDRESS, String.valueOf(unit), valInfo) == true) {
         macAddress = new DRMacAddress();
         macAddress.setValue(valInfo.getValue());
      }
      return macAddress;
   }

   /**
    * Same lookup pattern as the serial number, using the software version, with "" when missing.
    */
   protected String getUnitAgentVersion(int unit, String index, Object data) {
      NWRequest req = (NWRequest)data;
      String version = null;
      NWValueInfo valInfo = new NWValueInfo();
      if (req.getValue(SW_VERSION, 0, String.valueOf(unit), valInfo) == true) {
         version = valInfo.getValue();
      }
      return version == null ? "" : version;
   }

   /**
    * Same pattern for the hardware version.
    */
   protected String getUnitHwVersion(int unit, String index, Object data) {
      NWRequest req = (NWRequest)data;
      String version = null;
      NWValueInfo valInfo = new NWValueInfo();
      if (req.getValue(HW_VERSION, 0, String.valueOf(unit), valInfo) == true) {
         version = valInfo.getValue();
      }
      return version == null ? "" : version;
   }

   /**
    * Here data is the unit's accel decoder. A switch transceiver port reports the switch's
    * ifIndex, and every other port reports its repeater interface number.
    */
   protected int getPortIfIndex(int unit, int port, String index, Object data) {
       int ifIndex = 0;
       AADArnieAccelDecoder accelDecoder = (AADArnieAccelDecoder)data;
       
       if (isSwitchTransceiver(port, accelDecoder)) {
          // for uplinks 25,26 return the 100M ifindex
          ifIndex = accelDecoder.switchIfIndex(SWITCH_PORT_TRANSCEIVER);
       } 
       else {
          ifIndex = accelDecoder.portRptrIfNumber(port);
       }
      return ifIndex;
   }

   protected long getPortEgressSpeed(int unit, int port, String index, Object data) {
      // Ports default to 10 Mb/s, and a switch transceiver is 100 Mb/s. The raw bit rate is then
      // mapped through DEPortSpeed.
      long speed = 10000000L;
      
      if (isSwitchTransceiver(port, (AADArnieAccelDecoder)data)) {
          speed = 100000000L;
      }
      DEPortSpeed drportSpeed = new DEPortSpeed();
      return drportSpeed.getDRPortSpeed(speed);
   }

   protected int getPortResilienceMode(int unit, int port, String index, Object data) {
      int mode = 0;
      NWValueInfo valInfo = new NWValueInfo();
      // append the automatic index 1 to the given index
      index = new StringBuffer().append("1.").append(index).toString();
      if (getValueFromCache(null, PORT_RES_STATE, index ,valInfo) == true) {
         String modeString = valInfo.getValue();
         if (modeString != null) {
            mode = Integer.valueOf(modeString).intValue();
         }
      }
      return mode;
   }

   protected int getPortMedia(int unit, int port, String index, Object data) {
      int mediaType;
      AADArnieAccelDecoder accelDecoder = (AADArnieAccelDecoder)data;
      
      if (isSwitchTransceiver(port, accelDecoder)) {
         mediaType = accelDecoder.switchMediaType(SWITCH_PORT_TRANSCEIVER);
      } 
      else {
         mediaType = accelDecoder.portMediaType(port);
      }
      
      DEMediaTypes mediaTypes = new DEMediaTypes();

      // The decoded media code is mapped together with the two hub unit type codes.
      return mediaTypes.getDRPortMedia(UNIT_12_UTP, UNIT_24_UTP, mediaType);
      
   }

   protected boolean isPortEnabled(int unit, int port, String index, Object data) {
      AADArnieAccelDecoder accelDecoder = (AADArnieAccelDecoder)data;

      if (isSwitchTransceiver(port, accelDecoder)) {
         // for uplinks 25,26 return the 100M admin state
         return (accelDecoder.switchAdminState(SWITCH_PORT_TRANSCEIVER) == 1) ? true : false;
      } 
      else {
         // A state code of 1 means enabled, and any other value means disabled.
         return (accelDecoder.portAdminState(port) == 1) ? true : false;
      }
   }

   protected boolean isPortLinkPresent(int unit, int port, String index, Object data) {
      AADArnieAccelDecoder accelDecoder = (AADArnieAccelDecoder)data;

      if (isSwitchTransceiver(port, accelDecoder)) {
         // for uplinks 25,26 return the 100M link state
         return (accelDecoder.switchLinkState(SWITCH_PORT_TRANSCEIVER) == 1) ? true : false;
      } 
      else {
         // A state code of 1 means link present.
         return (accelDecoder.portLinkState(port) == 1) ? true : false;
      }
   }

   protected boolean isPortPartitioned(int unit, int port, String index, Object data) {
      AADArnieAccelDecoder accelDecoder = (AADArnieAccelDecoder)data;

      // Read from the port for every port, with no switch transceiver branch.
      return (accelDecoder.portPartitionState(port) == 1) ? true : false;
   }

   // check whether this is a switch port
   private boolean isSwitchTransceiver(int port, AADArnieAccelDecoder accelDecoder) {
      // True only for ports above 24 on UNIT_24_UTP_SWITCH with one of the four transceiver media
      // types. For example, port 25 with media 17 gives true, while port 25 on UNIT_24_UTP gives
      // false.
      boolean bIsSwitch = false;
      
      if (port > 24 && accelDecoder.unitType() == UNIT_24_UTP_SWITCH) {
         int switchType = accelDecoder.switchMediaType(SWITCH_PORT_TRANSCEIVER);
         if (switchType == SWITCH_PORT_TRANSCEIVER_UTP_FD ||
             switchType == SWITCH_PORT_TRANSCEIVER_UTP_HD || 
             switchType == SWITCH_PORT_TRANSCEIVER_FIBER_FD || 
             switchType == SWITCH_PORT_TRANSCEIVER_FIBER_HD) 
         { 
            bIsSwitch = true;
         }
      }
      return bIsSwitch;
   }

   /**
    * Leaves 1 for multi-segment, 0 for single segment and -1 when a decoded unit has no unit info
    * in the model. The first check needs more than one unit, and the second checks every port of
    * every unit.
    */
   protected void setMultiSegmentInUse() {
      // Arnie UDLT does not pass packets when the stack is partitioned. So multi segment does not exisit
      // If the rptr state as a whole is partioned and not a singlerepeater domain, return yes for multi-segment
      m_multiSegmentInUse = 0;
      AADArnieAccelDecoder accelDecoder;
      
      // 1. if the stack has more than one unit and any unit's repeater state is partitioned .. multi segment
      if (m_accelInfo.size() > 1) {
         for (int i=0; i<m_accelInfo.size(); i++) {
            accelDecoder = ((DMAccelInfo)m_accelInfo.elementAt(i)).getAccelDecoder();
            if (accelDecoder.rptrState((short)1) == 0) {
               m_multiSegmentInUse = 1;
               return;
            }
         }
      }
      
      // 2. if any port of the stack is on a repeater domain > 1, then multi segment
      for (int i=0; i<m_accelInfo.size(); i++) {
         // get accelDecoder
         DMAccelInfo accelInfo = (DMAccelInfo)m_accelInfo.elementAt(i);
         accelDecoder = accelInfo.getAccelDecoder();
         // get unitInfo, using nodemodel
         String unitIndex = accelInfo.getUnitIndex();
         DRUnitInfo unitInfo = getUnitInfo(unitIndex);
         
         if (unitInfo == null) {
            // means we have a problem
            m_multiSegmentInUse = -1;
            return;
         }
         else {
            // assume all the unit ports are present, get portinfo
            DRPortInfo ports[] = getPortsInfo(unitInfo);
            if (ports != null) {
               for (int j=0; j<ports.length; j++) {
                  // Any port whose repeater number is not 1 marks the stack as multi-segment.
                  if (accelDecoder.portRptrNumber(ports[j].getPortNum()) != 1) {
                     m_multiSegmentInUse = 1;
                     return;
                  }
               }
            }
         }
      }
   }

   /**
    * Leaves 1 when every unit's repeater state is 0, and 2 as soon as any unit reports a non-zero
    * state.
    */
   protected void set10MbsCascadeInUse() {
      // Arnie UDLT does not pass packets when the stack is partitioned. So there can not be a 10 mb cascade. 
      m_10MbsCascadeInUse = 1;

      for (int i=0; i<m_accelInfo.size(); i++) {
         AADArnieAccelDecoder accelDecoder = ((DMAccelInfo)m_accelInfo.elementAt(i)).getAccelDecoder();
         int state = accelDecoder.rptrState((short)1);
         if (state != 0) {
             // if a single unit is UP or DOWN, 10MB cascade is in use
             m_10MbsCascadeInUse = 2;
             break;
         }
      }
   }
   
   /**
    * Matches by exact string, so unit 3 finds only an entry indexed "3". Returns the decoder's
    * unit type as the key, or null when no unit matches.
    */
   protected String getAgentVersionPropertyKey(int unit) {
      String index = String.valueOf(unit);
      for (int i=0; i<m_accelInfo.size(); i++) {
         DMAccelInfo accelInfo = (DMAccelInfo)m_accelInfo.elementAt(i);
         if (index.equals(accelInfo.getUnitIndex())) {
            AADArnieAccelDecoder accelDecoder = accelInfo.getAccelDecoder();
            return String.valueOf(accelDecoder.unitType());
         }
      }
      return null;
   }

   /**
    * Same lookup as the agent version key, so both keys are the unit type.
    */
   protected String getUnitPartNumberPropertyKey(int unit) {
      String index = String.valueOf(unit);
      for (int i=0; i<m_accelInfo.size(); i++) {
         DMAccelInfo accelInfo = (DMAccelInfo)m_accelInfo.elementAt(i);
         if (index.equals(accelInfo.getUnitIndex())) {
            AADArnieAccelDecoder accelDecoder = accelInfo.getAccelDecoder();
            return String.valueOf(accelDecoder.unitType());
         }
      }
      return null;
   }

   protected int getAutoNegState(int portIfIndex) {
       // Answered from data the helper extracted from the main poll responses.
       return m_autoNegSizing.getAutoNegState(portIfIndex);
   }

   protected int getMaxDuplexCapability(int portIfIndex) {
       return m_autoNegSizing.getMaxDuplexCapability(portIfIndex);
   }

   protected long getMaxSpeedCapability(int portIfIndex) {
       return m_autoNegSizing.getMaxSpeedCapability(portIfIndex);
   }

   protected String getUnitNumberForIpAddress(DRIpAddressInfo ipAddressInfo){
       // Also answered from the helper's main poll data.
       return m_ipAddrToUnitSizing.getUnitNumberForIpAddress(ipAddressInfo);
   }
}
