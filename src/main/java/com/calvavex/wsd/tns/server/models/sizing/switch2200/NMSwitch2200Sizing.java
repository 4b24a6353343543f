/*
 * Describes an 18-port, single-unit switch to the node-model sizing framework, with ports 1 to 16
 * as Ethernet and ports 17 and 18 as FDDI. createMainPollReq polls admin state, operational state
 * and physical address for interface indexes 1 to 17, plus the FDDI connect state, aging timeout
 * and versions. mainPollResponse hands the physical addresses to addMacsToNode before the base
 * handling. buildNodeModel adds the unit and all 18 ports, and the per-port getters map a port
 * number to the interface index it was polled under, with both FDDI ports sharing interface 1.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch2200;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

public class NMSwitch2200Sizing extends NMSizingElement
                                     implements NMSwitch2200SizingConsts
{
   protected NWRequest createMainPollReq()
   {
      NWRequest req = createRequest();

      // Loops to 17 rather than 16 because Ethernet port n is polled as interface n+1 (2 to 17)
      // and the FDDI ports share interface 1, so indexes 1 to 17 cover every port.
      for (int port = 1; port <= (NUM_ETHERNET_PORTS + 1); port++) {
         String index = "" + port;

         req.addAttribute(PORT_ADMIN_STATUS, 0, index, null, 0);
         req.addAttribute(PORT_LINK_STATE, 0, index, null, 0);
         req.addAttribute(PHYS_ADDRESS, 0, index, null, 0);
      }

      req.addAttribute(FDDI_CONNECT_STATE, -1, TABLE_INDEX, null, 0);
      req.addAttribute(AGING_TIMEOUT, 0, TABLE_INDEX, null, 0);

      req.addAttribute(SW_VERSION, 0, TABLE_INDEX, null, 0);
      req.addAttribute(HW_VERSION, 0, TABLE_INDEX, null, 0);

      return req;
   }

   protected void mainPollResponse(NWRequest req,
                                   ResizeCBData info)
   {
      CacheFlush();
      // Runs after the cache flush and before the base handling, passing the name of the
      // physical-address attribute polled per interface.
      addMacsToNode(req, PHYS_ADDRESS);
      super.mainPollResponse(req, info);
   }


   // resizing methods
   protected void buildNodeModel(NWRequest req)
   {
      // send stack addition info to SNM
      NMDeviceBuilder node = addStackToNodeModel();

      DRUnitInfo unitInfo = createUnitInfo(1, MODULE_INDEX, req);
      // Keeps the builder returned by addUnitToStack, because the ports are added to that value.
      node = addUnitToStack(node, unitInfo);

      for (int port = 1; port <= NUM_ETHERNET_PORTS; port++) {
         // Ethernet ports are indexed 1.1 to 1.16, and the FDDI ports follow as 1.17 and 1.18.
         String index = MODULE_INDEX + "." + port;
         DRPortInfo portInfo = createPortInfo(1, port,
                                              index, req);
         addPortToUnit(node, portInfo);
      }

      DRPortInfo portInfo = createPortInfo(1, FDDI_PORT1, "1.17", req);
      addPortToUnit(node, portInfo);
      portInfo = createPortInfo(1, FDDI_PORT2, "1.18", req);
      addPortToUnit(node, portInfo);
   }


   protected String getUnitAgentVersion(
                            int unit, String index, Object data)
   {
      NWRequest req = (NWRequest)data;
      String version = null;
      NWValueInfo valInfo = new NWValueInfo();

      // Both version getters ignore unit and index, read the single value at table index 0 and
      // return an empty string when it is absent.
      if (req.getValue(SW_VERSION, 0 ,TABLE_INDEX, valInfo))
         version = valInfo.getValue();

      return (version == null) ? "": version;
   }

   protected String getUnitHwVersion(
                           int unit, String index, Object data)
   {
      NWRequest req = (NWRequest)data;
      String version = null;
      NWValueInfo valInfo = new NWValueInfo();


      if (req.getValue(HW_VERSION, 0 ,TABLE_INDEX, valInfo)) 
         version = valInfo.getValue();

      return (version == null) ? "": version;
   }

   //  Returns ifIndex of port
   protected int getPortIfIndex(int unit, int port,
                                        String index, Object data)
   {
      // fddi port 17 ifIndex = 1
      // fddi port 18 ifIndex = 1
      int ifIndex = 1;
      // Example: port 1 gives 2 and port 16 gives 17, while 17, 18 and any higher port number fall
      // through to 1.
      if (port <= NUM_ETHERNET_PORTS)
          ifIndex = port + 1;

      return (ifIndex);
   }

   // 16 ethernet and 2 fddi ports
   // the last 2 ports are fddi

   protected int getPortIfType(
                            int unit, int port, String index, Object data)
   {
      int ifType = 6;                  ////DRIfTypes.Ethernet

      if ((port == FDDI_PORT1) ||
          (port == FDDI_PORT2))
          ifType = 15;                 //DRIfTypes.FDDI

      return ifType;
   }

   // Returns the egress speed for ifIndex
   protected long getPortEgressSpeed(
                                 int unit, int port, String index, Object data)
   {
      // Ethernet ports get 10,000,000 and the two FDDI ports get 100,000,000 before DEPortSpeed
      // converts the number.
      long speed = 10000000;

      if ((port == FDDI_PORT1) ||
          (port == FDDI_PORT2))
         speed = 100000000;

      DEPortSpeed portSpeedDiam = new DEPortSpeed();
      return (portSpeedDiam.getDRPortSpeed(speed));
   }


   // Returns port media type
   protected int getPortMedia(int unit, int port, String index, Object data)
   {
      // Ethernet ports report 0 and FDDI ports report 201, returned as is with no conversion.
      int mediaType = 0;

      if ((port == FDDI_PORT1) ||
          (port == FDDI_PORT2))
         mediaType = 201;

      return mediaType;
   }


   // returns true if port enabled, false otherwise
   protected boolean  isPortEnabled(int unit, int port,
                                    String index, Object data)
   {
      NWRequest req = (NWRequest)data;
      String status = "";
      String ifIndex = "1";

      // Uses the same port-to-interface mapping as getPortIfIndex, so both FDDI ports share the
      // admin state of interface 1; a missing value means disabled.
      if (port <= NUM_ETHERNET_PORTS)
         ifIndex = "" + (port + 1);

      NWValueInfo valInfo = new NWValueInfo();

      if (getValueFromRequest(req, PORT_ADMIN_STATUS, ifIndex, valInfo))
         status = valInfo.getValue();

      return (status.equals(ADMIN_ENABLED));
   }


   // return true if port has a link present
   protected boolean  isPortLinkPresent(int unit, int port,
                                        String index, Object data)
   {
      NWRequest req = (NWRequest)data;
      boolean bLinkPresent = false;

      // Ethernet links are judged by operational state at interface port+1, and once a value is
      // read, anything but down counts as present.
      if (port <= NUM_ETHERNET_PORTS) {
         String ifIndex =  "" + (port + 1);
         NWValueInfo valInfo = new NWValueInfo();

         if (getValueFromRequest(req, PORT_LINK_STATE, ifIndex, valInfo)) {
            String status = valInfo.getValue();
            bLinkPresent = (!status.equals(LINK_ABSENT));
         }
      } else {
         // FDDI ports are looked up by their position in the FDDI table, so port 17 gives 1.1 and
         // port 18 gives 1.2; only standby or active counts as a link, and a missing value means
         // none.
         String portIndex = MODULE_INDEX + "." + (port - 17 + 1);
         NWValueInfo valInfo = new NWValueInfo();

         if (getValueFromRequest(req, FDDI_CONNECT_STATE, portIndex, valInfo)) {
            String status = valInfo.getValue();
            bLinkPresent = (status.equals(STANDBY) ||
                            status.equals(ACTIVE));
         }
      }

      return (bLinkPresent);
   }


   protected void setAddressAgingTimeout(NWRequest req)
   {
      NWValueInfo valInfo = new NWValueInfo();

      // A missing or non-numeric aging time leaves m_addressAgingTimeout at -1.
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


   // Unit part number cannot be determined WRT devices that dont support
   //    ENTMIB. So return sys object id.
   protected String getUnitTypePropertyKey(int unit)
   {
      return m_nodeInfo.getSysObjectID();
   }
   /**
    * Uses the same sysObjectID key as the unit type, for the same reason.
    */
   protected String getUnitPartNumberPropertyKey(int unit)
   {
      return m_nodeInfo.getSysObjectID();
   }
}
