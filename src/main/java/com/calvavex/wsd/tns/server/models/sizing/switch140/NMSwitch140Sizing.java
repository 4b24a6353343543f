/*
 * Describes a five-port, single-unit switch to the node-model sizing framework by building its
 * poll requests and reading the polled values back when the unit and its ports are added.
 * createMainPollReq asks for per-port status, the port-5 duplex mode, the unit default duplex, the
 * aging timeout and the version strings. buildNodeModel adds one unit and ports 1 to 5. The
 * per-port getters cast their data argument to NWRequest and read their answers from it. Ports 1
 * to 4 are treated alike, while port 5 gets the higher speed and is the only port whose duplex is
 * read.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch140;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

public class NMSwitch140Sizing extends NMSizingElement
                                     implements NMSwitch140SizingConsts
{
   /**
    * The change poll asks only for the system configuration-change attribute at table index 0.
    */
   protected NWRequest createChangePollReq()
   {
      NWRequest req = createRequest();
      req.addAttribute(SYS_CHANGED, 0, TABLE_INDEX, null, 0);
      return req;
   }

   // builds up the main poll request
   protected NWRequest createMainPollReq()
   {
      NWRequest req = createRequest();
      // Index 1.5 (unit 1, port NUM_PORTS): duplex is requested only for the last port, matching
      // getDuplexMode, which reads duplex for that port alone.
      String fastEthIndex = DEVICE_UNIT + "." + NUM_PORTS;

      req.addAttribute(PORT_ADMIN_STATUS, -1, TABLE_INDEX, null, 0);
      req.addAttribute(PORT_LINK_STATE, -1, TABLE_INDEX, null, 0);
      req.addAttribute(PORT_DUPLEX_MODE, 0, fastEthIndex, null, 0);
      // The unit default is fetched at index 1 so that a port reporting useDefault can be resolved
      // in getDuplexMode.
      req.addAttribute(DEFAULT_DUPLEX_MODE, 0, UNIT_INDEX, null, 0);
      req.addAttribute(AGING_TIMEOUT, 0, TABLE_INDEX, null, 0);
      req.addAttribute(SW_VERSION, -1, TABLE_INDEX, null, 0);
      req.addAttribute(HW_VERSION, -1, TABLE_INDEX, null, 0);

      return req;
   }

   protected void mainPollResponse(NWRequest req,
                                   ResizeCBData info)
   {
      CacheFlush();
      super.mainPollResponse(req, info);
   }
   // resizing methods
   protected void buildNodeModel(NWRequest req)
   {
      // send stack addition info to SNM
      NMDeviceBuilder physicalTree = addStackToNodeModel();

      // now add new board w/ ports
      buildPhysicalTree(req, DEVICE_NAME, physicalTree);
   }


   void  buildPhysicalTree(NWRequest req,
                              String deviceName,
                              NMDeviceBuilder physicalTree)
   {

      // only one unit
      DRUnitInfo unitInfo = createUnitInfo(DEVICE_UNIT, UNIT_INDEX, req);
      // addUnitToStack returns the builder used from here on, so the ports below attach to the
      // returned value, not the one passed in.
      physicalTree = addUnitToStack(physicalTree, unitInfo);

      for (int port = 1; port <= NUM_PORTS; port++) {
         // Port indexes take the form VLAN_INDEX.unit.port, so port 3 gives 1001.1.3.
         String portIndex = VLAN_INDEX + "." + DEVICE_UNIT + "." + port;
         DRPortInfo portInfo = createPortInfo(DEVICE_UNIT, port,
                                              portIndex, req);
         addPortToUnit(physicalTree, portInfo);
      }
   }


   protected String getUnitAgentVersion(
                               int unit, String index, Object data)
   {
      NWRequest req = (NWRequest)data;
      String version = null;
      NWValueInfo valInfo = new NWValueInfo();

      if (req.nextGoodValue(SW_VERSION, 0 ,"", valInfo))
         version = valInfo.getValue();

      // Returns an empty string, not null, when no usable value is found; unit and index are not
      // used.
      return (version == null) ? "": version;
   }

   protected String getUnitHwVersion(
                              int unit, String index, Object data)
   {
      NWRequest req = (NWRequest)data;
      String version = null;
      NWValueInfo valInfo = new NWValueInfo();

      if (req.nextGoodValue(HW_VERSION, 0 ,"", valInfo))                  
         version = valInfo.getValue();

      return (version == null) ? "": version;
   }

   //  Returns ifIndex of port
   //  -Port number offset by PORT_IFINDEX_OFFSET
   protected int getPortIfIndex(
                             int unit, int port, String index, Object data)
   {
      // Example: port 3 maps to ifIndex 103; unit, index and data are ignored.
      return (PORT_IFINDEX_OFFSET + port);
   }

   // Returns the egress speed for ifIndex
   protected long getPortEgressSpeed(
                              int unit, int port, String index, Object data)
   {
      // Ports 1 to 4 get 10,000,000 and port 5 gets 100,000,000, and DEPortSpeed converts the raw
      // number into the value returned.
      long speed = 10000000;

      if (port == NUM_PORTS)
         speed = 100000000;

      DEPortSpeed portSpeedDiam = new DEPortSpeed();
      return (portSpeedDiam.getDRPortSpeed(speed));
   }


   //Returns the Duplex mode for ifIndex
   // 0 assumed to be half-duplex

   protected int  getDuplexMode(int unit, int port,
                                String index, Object data)
   {
      int duplexMode = 0;     // DRDuplexMode.NA;

      // Ports 1 to 4 never enter this branch and always report 0, and a missing value on port 5
      // also leaves 0.
      if (port == NUM_PORTS) {      // fastEthernet
         NWRequest req = (NWRequest)data;
         String portIndex = "" + unit + "." + port;
         NWValueInfo valInfo = new NWValueInfo();
         if (getValueFromRequest(req, PORT_DUPLEX_MODE, portIndex, valInfo)) {
            String mode = valInfo.getValue();
            // Example: port 5 polled as useDefault with a unit default of fullDuplex gives 1, but
            // if the unit default cannot be read, mode stays useDefault and the result is 0.
            if (mode.equals(USE_DEFAULT_DUPLEX)) {
               if (getValueFromRequest(req, DEFAULT_DUPLEX_MODE,
                                String.valueOf(unit), valInfo)) {
                  mode = valInfo.getValue();
               }
            }
            if (mode.equals(FULL_DUPLEX))
               duplexMode = 1; //DRDuplexMode.FULL;
         }
      }

      return duplexMode;
   }

   // Returns port media type
   protected int getPortMedia(int unit, int port, String index, Object data)
   {
      // they always give cable.
      DEMediaTypes types = new DEMediaTypes();
      // Every port gets the same media value from DEMediaTypes for twisted pair, whatever the
      // arguments.
      return (types.getDRPortMedia(1, 1, "twistedPair"));
   }


   // returns true if port enabled, false otherwise
   protected boolean  isPortEnabled(int unit, int port,
                                    String index, Object data)
   {
      NWRequest req = (NWRequest)data;
      String status = "";
      NWValueInfo valInfo = new NWValueInfo();

      // A missing value leaves status empty, so the port reports disabled; only the exact string
      // enabled counts.
      if (getValueFromRequest(req, PORT_ADMIN_STATUS, index, valInfo))
         status = valInfo.getValue();

      return (status.equals(ENABLED_HARDCODE));
   }

   // returns true if port present
   protected boolean  isPortLinkPresent(int unit, int port,
                                        String index, Object data)
   {
      NWRequest req = (NWRequest)data;
      String status = "";
      NWValueInfo valInfo = new NWValueInfo();

      if (getValueFromRequest(req, PORT_LINK_STATE, index, valInfo))
         status = valInfo.getValue();

      // Only the exact value absent means no link, so a value that could not be read still counts
      // as a link present.
      return (!status.equals(ABSENT_HARDCODE));
   }

   protected void setAddressAgingTimeout(NWRequest req)
   {
      NWValueInfo valInfo = new NWValueInfo();

      // m_addressAgingTimeout becomes -1 when the value is missing or not a whole number, for
      // example when an empty or non-numeric string makes Integer.valueOf throw.
      if (req.getValue(AGING_TIMEOUT, 0, TABLE_INDEX, valInfo)) {
         try {
            m_addressAgingTimeout = Integer.valueOf(valInfo.getValue());
         } catch(Exception e) {
            m_addressAgingTimeout = -1;
         }
      } else {
         m_addressAgingTimeout = -1;
      }
   }
}
