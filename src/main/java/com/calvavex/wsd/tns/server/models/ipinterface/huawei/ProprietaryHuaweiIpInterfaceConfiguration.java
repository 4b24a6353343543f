/*
 * Creates a routed IP interface on a switch VLAN through a chain of asynchronous SNMP requests,
 * then reports the outcome to a client as an event on a command queue. createIPInterface stores
 * the caller's data, client and queue in fields. It then sets the primary address, mask and row
 * status in one request indexed by the VLAN ID. When secondary addresses exist and the device
 * allows one primary with multiple secondaries, the response looks up the primary's ifIndex and
 * then creates the secondary rows. Every handler shares a base class that ends the chain with an
 * error callback if any step fails.
 */
package com.calvavex.wsd.tns.server.models.ipinterface.huawei;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIPRoutingInterfacesCapability;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWIpAddress;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMCreateIPInterfaceData;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationElement;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ProprietaryHuaweiIpInterfaceConfiguration extends NMIPInterfaceConfigurationElement implements ProprietaryHuaweiIpInterfaceConsts {
    private static Logger s_logger = Logger.getLogger(ProprietaryHuaweiIpInterfaceConfiguration.class.getName());

    /**
     * The VLAN ID must be set. Only primary entries supply the address and mask: if several are
     * primary, the last one wins, and if none is, both keep their freshly constructed values. The
     * client is called back once, after the last SNMP step completes or the first one fails.
     */
    public void createIPInterface(NMCreateIPInterfaceData ipInterfaceData, NMConfigurationEventInterface client, CMCommandQueue cbQueue) {
        m_client = client;
        m_ipInterfaceData = ipInterfaceData;
        m_cbQueue = cbQueue;

        DRDot1QVLANID vlanID = m_ipInterfaceData.getVlanID();
        NMCreateIPInterfaceData.IPInterface[] ipInterfaces = m_ipInterfaceData.getIPInterfaces();

        // The VLAN number itself is the row index, so VLAN 100 writes to row 100 of the primary
        // address columns.
        NWObjectID index = new NWObjectID(java.lang.Integer.toString(vlanID.intValue()));

        NWIpAddress address = new NWIpAddress();
        NWIpAddress mask    = new NWIpAddress();

        boolean bSecondaryIfs = false;
        for (int i=0; i<ipInterfaces.length; ++i) {
            NMCreateIPInterfaceData.IPInterface ipInterface = ipInterfaces[i];

            if (ipInterface.isPrimary()) {
                address.setValue(ipInterface.getIpAddress().toString());
                mask.setValue(ipInterface.getSubnetMask().toString());
            }
            else {
                bSecondaryIfs = true;
            }
        }

        NWRequest req = createRequest();
        req.addAttribute(VLAN_IP_ADDRESS,      0, index, address, 0);
        req.addAttribute(VLAN_IP_MASK,         0, index, mask, 0);
        req.addAttribute(VLAN_IP_ROW_STATUS,   0, index.toString(), ROW_STATUS_CREATE_AND_GO, 0);

        // These are copied into finals so the anonymous handler can still read them after this
        // method has returned.
        final boolean createSecondaryIfs = bSecondaryIfs;
        final DRIpAddress primaryIP      = address.getValue();

        SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
            protected void handleSNMPResponse(NWSnmpEvent response) {
                DRIPRoutingInterfacesCapability routingCaps = getIPRoutingInterfacesCapability();

                // If secondaries exist but the capability is anything else, they are never written
                // and the client still gets a success callback.
                if (createSecondaryIfs && routingCaps.equals(DRIPRoutingInterfacesCapability.ONE_PRIMARY_MULTIPLE_SECONDARY)) {
                    createSecondaryIPInterfaces(primaryIP);
                } else {
                    performClientCallback();
                }
            }
        };

        setDataAsync(req, responseHandler, null);
    }

    /**
     * Reads ipAdEntIfIndex for the primary address, which the previous step created, so that
     * secondary rows can be keyed by the interface's ifIndex.
     */
    protected void createSecondaryIPInterfaces(DRIpAddress primaryIP) {
        NWRequest req = createRequest();
        req.addAttribute(IP_ADDR_IF_INDEX, 0, primaryIP.toString(), null, 0);

        SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
            protected void handleSNMPResponse(NWSnmpEvent response) {
                NWRequest req = response.getRequest();

                NWValueInfo value = new NWValueInfo();
                req.nextValue(IP_ADDR_IF_INDEX, 0, "", value);

                // The ifIndex read back is converted to an int and passed to the overload below,
                // which does the actual writes.
                createSecondaryIPInterfaces(new java.lang.Integer(value.getValue()).intValue());
            }
        };

        getDataAsync(req, responseHandler, null);
    }

    protected void createSecondaryIPInterfaces(int primaryIfIndex) {
        NWRequest req = createRequest();

        NMCreateIPInterfaceData.IPInterface[] ipInterfaces = m_ipInterfaceData.getIPInterfaces();
        for (int i=0; i<ipInterfaces.length; ++i) {
            NMCreateIPInterfaceData.IPInterface ipInterface = ipInterfaces[i];

            if (!ipInterface.isPrimary()) {
                // row index is "<primary ifIndex>.<secondary ip address>"
                NWObjectID index = new NWObjectID(java.lang.Integer.toString(primaryIfIndex) + "." + ipInterface.getIpAddress());

                NWIpAddress mask = new NWIpAddress(ipInterface.getSubnetMask());

                req.addAttribute(VLAN_INTERFACE_IP_MASK, 0, index, mask, 0);
                req.addAttribute(VLAN_INTERFACE_TYPE, 0, index.toString(), VLAN_INTERFACE_TYPE_SUB, 0);
                req.addAttribute(VLAN_INTERFACE_ROW_STATUS, 0, index.toString(), ROW_STATUS_CREATE_AND_GO, 0);
            }
        }

        SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
            protected void handleSNMPResponse(NWSnmpEvent response) {
                performClientCallback();
            }
        };

        setDataAsync(req, responseHandler, null);
    }

    private void performClientCallback() {
        NMIPInterfaceConfigurationEvent cbEvent = new NMIPInterfaceConfigurationEvent(m_client, m_cbQueue);
        cbEvent.execute();
    }

    private void performClientCallback(int error) {
        NMIPInterfaceConfigurationEvent cbEvent = new NMIPInterfaceConfigurationEvent(m_client, m_cbQueue);
        cbEvent.setConfigurationError(error);
        cbEvent.execute();
    }

    /**
     * Set by createIPInterface and read later by the callbacks. Starting a second creation before
     * the first has called back replaces these values, and the first chain would then report to
     * the new client.
     */
    private NMConfigurationEventInterface m_client;
    private NMCreateIPInterfaceData       m_ipInterfaceData;
    private CMCommandQueue                m_cbQueue;

    protected abstract class SNMPResponseHandler implements NWSnmpEventInterface {
        protected void incOutstandingReqs() {
            ++m_outstandingReqs;
        }

        protected int getOutstandingReqs() {
            return(m_outstandingReqs);
        }

        /**
         * Runs once per SNMP event. On a clean response it hands off to the subclass step.
         * Otherwise it logs a dump of the request at ERROR and ends the chain with an error
         * callback whose code is derived from the failed request.
         */
        public void handleSnmpEvent(NWSnmpEvent response) {
            NWRequest req = response.getRequest();
            --m_outstandingReqs;

            if (!req.getRequestContainsAnyError()) {
                handleSNMPResponse(response);
            } else {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "SNMP request failed:\n" + req.debugPrint(null, -2));
                }

                performClientCallback(getErrorCodeFromResponse(response.getRequest()));
            }
        }

        protected abstract void handleSNMPResponse(NWSnmpEvent response);

        private int m_outstandingReqs=0;
    }
}
