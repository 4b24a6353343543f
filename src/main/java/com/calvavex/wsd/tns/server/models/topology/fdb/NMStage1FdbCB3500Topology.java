package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Performs fdb stage 1 topology building specific to CB3500 devices.
 * CB3500 devices do not have dot1dTpFdb table entries for
 * the switch management MAC on the 1st port and so special
 * code needs to determine this and inject that MAC on the 1st port.
 */
public class NMStage1FdbCB3500Topology extends NMStage1FdbTopology {
   private static Logger s_logger =
         Logger.getLogger(NMStage1FdbCB3500Topology.class.getName());
   
    /**
     * This method is overridden to obtain any MAC save away and used
     * during the IP to MAC resolution logic which is used to correctly
     * identify routers for which the expected IF and MAC address has 
     * been verified as seen.
     * <p>
     * The reason this is done here is because specifically for CB3500
     * the management IP address shows up on the first port as learned
     * MAC addresses.
     * 
     * @return a <code>Vector</code> object containing one DRPortMacInfo
     * data object that demonstrates proof of the system management 
     * MAC address having been verified to have been seen on the port 
     * that is attached to that device, or <code>null</code> if none. 
     */
    public Vector getTopologyExclusiveMACs() {

        Vector portMacInfoVect = null;
        /*
         * The first port on the base unit in this config device will have
         * been learned from the management addr. We can determine that
         * this is the case by looking for the mgmt MAC in the learned 
         * mac data. If found then we go ahead and set the port to that 
         * port and the MAC address to the mgmt MAC.
         */
        DRMacAddress macAddress = m_nodeInfo.getBaseMacAddress();

        // Without a base MAC the method returns null and logs nothing.
        if (macAddress != null) {

            // get all the mac addresses discovered for this node
            Vector macAddresses = m_nodeInfo.getMacAddresses();
            boolean foundMac = false;
            /**
             * instance snapshot of a MAC info object because it is needed 
             * during the search for the corresponding port where it was seen 
             * later.
             */
            DRMacAddressInfo macInfo = null;
            // macInfo ends up holding the last element examined. It is only used further down when
            // foundMac is true, so at that point it is the matching entry.
            for (int i=0; i< macAddresses.size(); i++) {
                macInfo = (DRMacAddressInfo) macAddresses.elementAt(i);
                if (macInfo.getMacAddress().equals(macAddress)) {
                    foundMac = true;
                    break;
                }
            }

            boolean foundPort = false;
            DRPortInfo portInfo  = null;
            if (foundMac) {
                // if we found it then look for the port associated with it.
                DRPortInfo portInfos[] = getSizingIf().getAllPortsInfo();
                if (portInfos != null) {
                    for (int i=0; i< portInfos.length; i++) {
                        portInfo = portInfos[i];
                        if (portInfo.getIfIndex() == macInfo.getIf()) {
                            foundPort = true;
                            break;
                        }
                    }
                }
            } else {
                // When the MAC is missing, foundPort stays false, so the port warning below is
                // logged as well.
                if (s_logger.isEnabledFor(Level.WARN))
                    s_logger.log(Level.WARN,
                                 "Failed to find MAC info for mgmt MAC address " 
                                 + macAddress + " on CB3500: " 
                                 + m_nodeInfo.getDisplayName());
            }

            if (foundPort) {
               DRPortMacInfo portMacInfo = new DRPortMacInfo();
               // Clones are returned, so callers do not share the node's MAC object or the sizing
               // port object.
               portMacInfo.add((DRMacAddress)macInfo.getMacAddress().clone());
               portMacInfo.setPortInfo((DRPortInfo) portInfo.clone());

               // On success the vector always holds exactly one entry. Otherwise the method
               // returns null.
               portMacInfoVect = new Vector(1);
               portMacInfoVect.add(portMacInfo);
            } else if (s_logger.isEnabledFor(Level.WARN)) {
                s_logger.log(Level.WARN,
                    "Failed to find port for mgmt MAC address " 
                    +  macAddress + " on CB3500: " 
                    + m_nodeInfo.getDisplayName());
            }
        }
        return portMacInfoVect;
    }
}
