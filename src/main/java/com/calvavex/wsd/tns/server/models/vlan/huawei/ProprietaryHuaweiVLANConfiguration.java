/*
 * Creates and edits VLANs on Huawei switches through a chain of asynchronous SNMP requests. Each
 * step's response handler starts the next step. createVLAN and editVLANs first read the current
 * VLAN table, then build a HuaweiPortVlanMembership holding the target untagged and tagged VLAN
 * sets for each changed port. The chain then reads port VLAN types, validates them, converts
 * access ports that must carry tagged VLANs, writes hybrid or trunk VLAN lists, and sets PVIDs or
 * access-port membership. It ends with one NMConfigurationEvent to the client. The three instance
 * fields hold the running operation's state, so a second operation started before the chain ends
 * overwrites them.
 */
package com.calvavex.wsd.tns.server.models.vlan.huawei;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.models.sizing.util.HuaweiPortList;
import com.calvavex.wsd.tns.server.models.sizing.util.HuaweiVlanList;
import com.calvavex.wsd.tns.server.models.sizing.util.ProprietaryHuaweiVLANSizing;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMCreateVLANData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMEditVLANsData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationElement;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Drives the VLAN workflow for one node; every SNMP step reports failure through
 * SNMPResponseHandler, which sends the client an error event instead of going on.
 */
public class ProprietaryHuaweiVLANConfiguration extends NMVLANConfigurationElement implements ProprietaryHuaweiVLANConsts {

    private static Logger s_logger = Logger.getLogger(ProprietaryHuaweiVLANConfiguration.class.getName());

    /**
     * VLAN 1 is the default VLAN. In a vLANTrunk device a port with tagged VLANs must keep it, and
     * an access port whose PVID is set back to it is taken out of its other VLAN.
     */
    public static final DRDot1QVLANID HUAWEI_DEFAULT_VLAN = new DRDot1QVLANID(1);

    /**
     * Set by configurePortVlanMembership and read by every later step, so those steps act on the
     * ports and VLAN sets of the current operation only.
     */
    private HuaweiPortVlanMembership m_pendingPortMembership;
    /**
     * Client and queue that receive the final NMConfigurationEvent; both are overwritten at the
     * start of createVLAN and editVLANs.
     */
    private NMConfigurationEventInterface m_client;
    private CMCommandQueue m_cbQueue;

    /**
     * Always answers false, so a port is not to be left with no untagged VLAN at all.
     */
    public boolean canPortsHaveNoUntaggedVLANMembership() {
        return false;
    }

    /**
     * Stores the callback target, then reads the VLAN table with the sizing helper. vlanCreateData
     * rides on the request as its data and is recovered from response.getData() in the handler.
     * The handler rebuilds NMVLANInfo for the node's ports and goes on to the protected
     * createVLAN.
     */
    public void createVLAN(final NMCreateVLANData vlanCreateData, boolean isIPInterfaceToBeCreatedLater, final NMConfigurationEventInterface client, final CMCommandQueue cbQueue) {
        m_client = client;
        m_cbQueue = cbQueue;
        NWRequest req = createRequest();

        ProprietaryHuaweiVLANSizing.addVLANAttributesToSizingRequest(req);
        req.setRemoveZeroTableIndex();
        SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
            protected void handleSNMPResponse(NWSnmpEvent response) {
                NWRequest req = response.getRequest();
                DRPortInfo[] ports = getManagedPortsOnNode();
                NMVLANInfo[] vlanInfo = ProprietaryHuaweiVLANSizing.extractVLANInfoFromResponse(req, ports);
                NMCreateVLANData vlanCreateData = (NMCreateVLANData) response.getData();
                createVLAN(vlanInfo, vlanCreateData);
            }
        };
        getDataAsync(req, responseHandler, vlanCreateData);
    }

    /**
     * Creates the row with its name and a createAndGo row status in one set request indexed by the
     * VLAN ID, then moves on to port membership. A rejected name ends the operation with error
     * code 4 before anything is written. For example, VLAN 10 named "VLAN 12" is rejected.
     */
    protected void createVLAN(final NMVLANInfo[] vlanInfo, final NMCreateVLANData vlanCreateData) {
        DRDot1QVLANID vlanID = vlanCreateData.getVLANID();
        DRVLANName vlanName = vlanCreateData.getVLANName();
        try {
            NWRequest req = createRequest();

            // The table index is the decimal VLAN ID, so VLAN 10 uses index "10".
            String index = Integer.toString(vlanID.intValue());
            DROctetString name = translateVlanName(vlanID, vlanName);
            req.addAttribute("hwdot1qVlanName", 0, index, name.toString(), 0);
            req.addAttribute("hwdot1qVlanRowStatus", 0, index, "createAndGo", 0);

            SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
                protected void handleSNMPResponse(NWSnmpEvent response) {
                    // vlanInfo was read before the row existed, so the new VLAN's ports come only
                    // from the untagged and tagged port lists in vlanCreateData.
                    configurePortVlanMembership(new HuaweiPortVlanMembership(vlanInfo, vlanCreateData));
                }
            };
            setDataAsync(req, responseHandler, null);
        } catch (InvalidVlanNameException e) {
            performClientCallback(4);
        }
    }

    /**
     * Returns the name as US-ASCII bytes after a consistency check. A name that starts with "VLAN
     * " (case-sensitive) followed by digits must name this VLAN's ID. For VLAN 20, "VLAN 20" and
     * "VLAN 0020" both parse to 20 and pass, "VLAN 21x" parses to 21 and throws, and "VLAN abc"
     * has no digits and passes.
     */
    protected DROctetString translateVlanName(DRDot1QVLANID vlanID, DRVLANName vlanName) throws InvalidVlanNameException {
        DROctetString translation = null;
        String nameStr = vlanName.toString();
        // A name of the form "VLAN <n>" must carry this VLAN's own ID
        if (nameStr.regionMatches(false, 0, "VLAN ", 0, "VLAN ".length())) {
            String suffix = nameStr.substring("VLAN ".length());
            StringBuffer numericSeq = new StringBuffer();
            // Reads at most four leading digits, enough for any 802.1Q VLAN ID. A longer run such
            // as "VLAN 12345" is compared as 1234.
            for (int index = 0; index < suffix.length() && index < 4; ++index) {
                char next = suffix.charAt(index);
                if (!Character.isDigit(next))
                    break;
                numericSeq.append(next);
            }
            if (numericSeq.length() > 0) {
                try {
                    int id = Integer.parseInt(numericSeq.toString());
                    if (id != vlanID.intValue()) {
                        throw new InvalidVlanNameException(vlanID, vlanName);
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        try {
            // String.getBytes replaces a character that US-ASCII cannot encode with '?', so such
            // names reach the device altered.
            byte[] bytes = vlanName.toString().getBytes("US-ASCII");
            translation = new DROctetString(bytes);
        } catch (UnsupportedEncodingException e) {
        }
        return translation;
    }

    /**
     * Same read-first pattern as createVLAN. The edit lists ride on the request and, with the
     * current table, give the target membership, which goes straight to the port membership step
     * because no row is created.
     */
    public void editVLANs(final NMEditVLANsData editsToBeMadeToVLANs, final NMConfigurationEventInterface client, final CMCommandQueue cbQueue) {
        m_client = client;
        m_cbQueue = cbQueue;
        NWRequest req = createRequest();

        ProprietaryHuaweiVLANSizing.addVLANAttributesToSizingRequest(req);
        req.setRemoveZeroTableIndex();
        SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
            protected void handleSNMPResponse(NWSnmpEvent response) {
                NWRequest req = response.getRequest();
                DRPortInfo[] ports = getManagedPortsOnNode();
                NMVLANInfo[] vlanInfo = ProprietaryHuaweiVLANSizing.extractVLANInfoFromResponse(req, ports);
                NMEditVLANsData editsToBeMadeToVLANs = (NMEditVLANsData) response.getData();
                configurePortVlanMembership(new HuaweiPortVlanMembership(vlanInfo, editsToBeMadeToVLANs));
            }
        };
        getDataAsync(req, responseHandler, editsToBeMadeToVLANs);
    }

    /**
     * Keeps the membership in the shared field for the later steps. With no changed ports, the
     * client gets a success event at once and no request is sent. Otherwise the VLAN type of every
     * interface is read, and the handler validates before writing anything.
     */
    protected void configurePortVlanMembership(HuaweiPortVlanMembership portVlanMembership) {
        m_pendingPortMembership = portVlanMembership;
        DRPortInfo[] ports = portVlanMembership.getPortsWithMembershipChanges();
        if (ports.length > 0) {
            HuaweiVLANModeHandler vlanModeHandler = new HuaweiVLANModeHandler() {
                public void handleVlanMode(String deviceVlanMode, HashMap portToVlanModeMap) {
                    int error = validatePortVlanMembership(deviceVlanMode, portToVlanModeMap, m_pendingPortMembership);
                    if (error == 0) {
                        configureAccessPortsVlanMembership(deviceVlanMode, portToVlanModeMap);
                    } else {
                        performClientCallback(error);
                    }
                }
            };
            HuaweiVLANModeRequester req = new HuaweiVLANModeRequester(vlanModeHandler, ports);
            req.requestVlanMode();
        } else {
            performClientCallback();
        }
    }

    /**
     * Checks a rule only when the device mode is vLANTrunk; every other mode returns 0. The first
     * changed port that would carry tagged VLANs without VLAN 1 among its untagged or tagged VLANs
     * gives 6. For example, tagged {10} and untagged {20} gives 6, while untagged {1} gives 0.
     */
    protected int validatePortVlanMembership(String deviceVlanMode, HashMap portToVlanModeMap, HuaweiPortVlanMembership portVlanMembership) {
        int retVal = 0;
        if (deviceVlanMode.equals("vLANTrunk")) {
            DRPortInfo[] ports = portVlanMembership.getPortsWithMembershipChanges();
            for (int i = 0; i < ports.length; ++i) {
                DRPortInfo port = ports[i];
                DRDot1QVLANID[] untaggedVlans = portVlanMembership.getUntaggedVlanMembership((DRPortID) port.getId());
                DRDot1QVLANID[] taggedVlans = portVlanMembership.getTaggedVlanMembership((DRPortID) port.getId());
                if (taggedVlans.length > 0 && !Arrays.asList(untaggedVlans).contains(HUAWEI_DEFAULT_VLAN) && !Arrays.asList(taggedVlans).contains(HUAWEI_DEFAULT_VLAN)) {
                    retVal = 6;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * An access port cannot carry tagged VLANs, so each changed access port with tagged VLANs is
     * switched to the device mode, or to hybrid when the device mode is access. All switches go in
     * one request, and the map is updated so the next steps see the new type. With nothing to
     * switch, the device mode alone picks the next step, and an access device goes straight to
     * PVIDs.
     */
    protected void configureAccessPortsVlanMembership(String deviceVlanMode, HashMap portToVlanModeMap) {
        NWRequest req = createRequest();
        boolean bSend = false;
        DRPortInfo[] ports = m_pendingPortMembership.getPortsWithMembershipChanges();
        // An access device has no trunk or hybrid port yet, so hybrid is chosen; for example, an
        // access device with one access port tagged on VLAN 30 turns that port hybrid.
        String newMode = deviceVlanMode.equals("access") ? "hybrid" : deviceVlanMode;
        for (int i = 0; i < ports.length; ++i) {
            DRPortInfo port = ports[i];
            String portMode = (String) portToVlanModeMap.get(port.getId());
            DRDot1QVLANID[] taggedVlans = m_pendingPortMembership.getTaggedVlanMembership((DRPortID) port.getId());
            if (portMode.equals("access") && taggedVlans.length > 0) {
                String index = Integer.toString(port.getIfIndex());
                req.addAttribute("hwifVLANType", 0, index, newMode, 0);
                portToVlanModeMap.put(port.getId(), newMode);
                bSend = true;
            }
        }

        if (bSend) {
            SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
                protected void handleSNMPResponse(NWSnmpEvent response) {
                    if (newMode.equals("hybrid")) {
                        configureHybridPortVlanMembership((HashMap) response.getData());
                    } else {
                        configureTrunkPortVlanMembership((HashMap) response.getData());
                    }
                }
            };
            // The updated map rides on the request and comes back through response.getData() for
            // the hybrid or trunk step.
            setDataAsync(req, responseHandler, portToVlanModeMap);
        } else {
            if (deviceVlanMode.equals("hybrid")) {
                configureHybridPortVlanMembership(portToVlanModeMap);
            } else if (deviceVlanMode.equals("vLANTrunk")) {
                configureTrunkPortVlanMembership(portToVlanModeMap);
            } else {
                configurePortPVIDs(portToVlanModeMap);
            }
        }
    }

    /**
     * Sends one set request per changed port whose type is hybrid, all sharing one handler. The
     * handler moves on to PVIDs only on the response that brings its outstanding count to zero. A
     * hybrid port with no tagged VLANs left is turned back to access, and the map records this so
     * the PVID step treats it as an access port.
     */
    protected void configureHybridPortVlanMembership(HashMap portToVlanModeMap) {
        SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
            protected void handleSNMPResponse(NWSnmpEvent response) {
                if (getOutstandingReqs() <= 0) {
                    configurePortPVIDs((HashMap) response.getData());
                }
            }
        };
        DRPortInfo[] ports = m_pendingPortMembership.getPortsWithMembershipChanges();
        for (int i = 0; i < ports.length; ++i) {
            DRPortInfo port = ports[i];
            String portMode = (String) portToVlanModeMap.get(port.getId());
            if (portMode.equals("hybrid")) {
                NWRequest req = createRequest();
                DRDot1QVLANID[] taggedVlans = m_pendingPortMembership.getTaggedVlanMembership((DRPortID) port.getId());
                if (taggedVlans.length > 0) {
                    HuaweiVlanList untaggedVlanList = new HuaweiVlanList();
                    HuaweiVlanList taggedVlanList = new HuaweiVlanList();
                    untaggedVlanList.addVlans(m_pendingPortMembership.getUntaggedVlanMembership((DRPortID) port.getId()));
                    taggedVlanList.addVlans(taggedVlans);

                    // Each VLAN set is written as separate low and high lists, as HuaweiVlanList
                    // splits it.
                    NWOctetString lowUntagged = new NWOctetString(untaggedVlanList.getLowVlanList());
                    NWOctetString highUntagged = new NWOctetString(untaggedVlanList.getHighVlanList());
                    NWOctetString lowTagged = new NWOctetString(taggedVlanList.getLowVlanList());
                    NWOctetString highTagged = new NWOctetString(taggedVlanList.getHighVlanList());
                    NWObjectID index = new NWObjectID(Integer.toString(port.getIfIndex()));
                    req.addAttribute("hwifHybridUnTaggedVlanListLow", 0, index, lowUntagged, 0);
                    req.addAttribute("hwifHybridUnTaggedVlanListHigh", 0, index, highUntagged, 0);
                    req.addAttribute("hwifHybridTaggedVlanListLow", 0, index, lowTagged, 0);
                    req.addAttribute("hwifHybridTaggedVlanListHigh", 0, index, highTagged, 0);
                } else {
                    String index = Integer.toString(port.getIfIndex());
                    req.addAttribute("hwifVLANType", 0, index, "access", 0);
                    portToVlanModeMap.put(port.getId(), "access");
                }
                // The count goes up before the send; handleSnmpEvent lowers it before calling the
                // handler, so each request is matched by exactly one decrement.
                responseHandler.incOutstandingReqs();
                setDataAsync(req, responseHandler, portToVlanModeMap);
            }
        }
        // When no changed port is hybrid, no request was sent and the count is still zero, so the
        // chain goes on directly.
        if (responseHandler.getOutstandingReqs() <= 0) {
            configurePortPVIDs(portToVlanModeMap);
        }
    }

    /**
     * Same counting scheme as the hybrid step, for vLANTrunk ports. A trunk's allow list is the
     * union of its untagged and tagged VLANs, so untagged {1} and tagged {10, 20} allows 1, 10 and
     * 20.
     */
    protected void configureTrunkPortVlanMembership(HashMap portToVlanModeMap) {
        SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
            protected void handleSNMPResponse(NWSnmpEvent response) {
                if (getOutstandingReqs() <= 0) {
                    configurePortPVIDs((HashMap) response.getData());
                }
            }
        };
        DRPortInfo[] ports = m_pendingPortMembership.getPortsWithMembershipChanges();
        for (int i = 0; i < ports.length; ++i) {
            DRPortInfo port = ports[i];
            String portMode = (String) portToVlanModeMap.get(port.getId());
            if (portMode.equals("vLANTrunk")) {
                NWRequest req = createRequest();
                DRDot1QVLANID[] taggedVlans = m_pendingPortMembership.getTaggedVlanMembership((DRPortID) port.getId());
                if (taggedVlans.length > 0) {
                    HuaweiVlanList allowList = new HuaweiVlanList();
                    allowList.addVlans(m_pendingPortMembership.getUntaggedVlanMembership((DRPortID) port.getId()));
                    allowList.addVlans(taggedVlans);

                    NWOctetString lowVlans = new NWOctetString(allowList.getLowVlanList());
                    NWOctetString highVlans = new NWOctetString(allowList.getHighVlanList());
                    NWObjectID index = new NWObjectID(Integer.toString(port.getIfIndex()));
                    req.addAttribute("hwifVLANTrunkAllowListLow", 0, index, lowVlans, 0);
                    req.addAttribute("hwifVLANTrunkAllowListHigh", 0, index, highVlans, 0);
                } else {
                    String index = Integer.toString(port.getIfIndex());
                    req.addAttribute("hwifVLANType", 0, index, "access", 0);
                    portToVlanModeMap.put(port.getId(), "access");
                }
                responseHandler.incOutstandingReqs();
                setDataAsync(req, responseHandler, portToVlanModeMap);
            }
        }
        if (responseHandler.getOutstandingReqs() <= 0) {
            configurePortPVIDs(portToVlanModeMap);
        }
    }

    /**
     * Reads the port list of every VLAN before PVIDs are set, because an access port's VLAN is
     * changed by rewriting whole VLAN port lists. The map of port types is captured for the second
     * stage.
     */
    protected void configurePortPVIDs(final HashMap fPortToVlanModeMap) {
        HuaweiVlanPortListHandler handler = new HuaweiVlanPortListHandler() {
            public void handleVlanPortLists(HashMap vlanIDToPortListMap) {
                configurePortPVIDs(fPortToVlanModeMap, vlanIDToPortListMap);
            }
        };
        DRPortInfo[] ports = m_pendingPortMembership.getPortsWithMembershipChanges();
        HuaweiVlanPortListRequester req = new HuaweiVlanPortListRequester(handler, ports);
        req.requestVlanPortLists();
    }

    /**
     * Builds one set request for all changed ports that have an untagged VLAN; ports with none are
     * skipped. The PVID is the first entry of an array built from a set, so when a port has
     * several untagged VLANs the choice follows the set's iteration order. Access ports change
     * VLAN port lists, and hybrid and trunk ports get dot1qPvid on their ifIndex. With nothing to
     * write, the client gets success at once.
     */
    protected void configurePortPVIDs(HashMap portToVlanModeMap, HashMap vlanIDToPortListMap) {
        NWRequest req = createRequest();
        boolean bSend = false;
        DRPortInfo[] ports = m_pendingPortMembership.getPortsWithMembershipChanges();
        for (int i = 0; i < ports.length; ++i) {
            DRPortInfo port = ports[i];
            String portMode = (String) portToVlanModeMap.get(port.getId());
            DRDot1QVLANID[] untaggedVlans = m_pendingPortMembership.getUntaggedVlanMembership((DRPortID) port.getId());
            if (untaggedVlans.length > 0) {
                DRDot1QVLANID pvid = untaggedVlans[0];
                if (portMode.equals("access")) {
                    if (pvid.equals(HUAWEI_DEFAULT_VLAN)) {
                        // Back to the default VLAN: drop the port from the first other VLAN that holds it
                        Iterator it = vlanIDToPortListMap.keySet().iterator();
                        while (it.hasNext()) {
                            DRDot1QVLANID currentVlanID = (DRDot1QVLANID) it.next();
                            HuaweiPortList portList = (HuaweiPortList) vlanIDToPortListMap.get(currentVlanID);
                            // Only one list is rewritten; which one is found first depends on the
                            // map's iteration order.
                            if (!currentVlanID.equals(HUAWEI_DEFAULT_VLAN) && portList.containsPort(port)) {
                                portList.removePort(port);
                                NWObjectID index = new NWObjectID(Integer.toString(currentVlanID.intValue()));
                                NWOctetString val = new NWOctetString(portList.getPortList());
                                req.addAttribute("hwdot1qVlanPorts", 0, index, val, 0);
                                bSend = true;
                                break;
                            }
                        }
                    } else {
                        // The list read for the PVID's VLAN gets the port added and is written
                        // back whole, indexed by the VLAN ID.
                        HuaweiPortList portList = (HuaweiPortList) vlanIDToPortListMap.get(pvid);
                        portList.addPort(port);
                        NWObjectID index = new NWObjectID(Integer.toString(pvid.intValue()));
                        NWOctetString val = new NWOctetString(portList.getPortList());
                        req.addAttribute("hwdot1qVlanPorts", 0, index, val, 0);
                        bSend = true;
                    }
                } else {
                    String index = Integer.toString(port.getIfIndex());
                    String val = Integer.toString(pvid.intValue());
                    req.addAttribute("dot1qPvid", 0, index, val, 0);
                    bSend = true;
                }
            }
        }

        if (bSend) {
            SNMPResponseHandler responseHandler = new SNMPResponseHandler() {
                protected void handleSNMPResponse(NWSnmpEvent response) {
                    performClientCallback();
                }
            };
            setDataAsync(req, responseHandler, null);
        } else {
            performClientCallback();
        }
    }

    /**
     * Success event, sent to the client and queue stored by the last createVLAN or editVLANs call.
     */
    private void performClientCallback() {
        NMConfigurationEvent cbEvent = new NMConfigurationEvent(m_client, m_cbQueue);
        cbEvent.execute();
    }

    /**
     * Error event carrying one of the codes used here: 4 for a rejected name, 6 for a trunk rule
     * violation, or a code taken from a failed SNMP response.
     */
    private void performClientCallback(int error) {
        NMConfigurationEvent cbEvent = new NMConfigurationEvent(m_client, m_cbQueue);
        cbEvent.setConfigurationError(error);
        cbEvent.execute();
    }

    /**
     * Collects the ports of every unit of the node into one set, so a port listed twice appears
     * once. A null unit list or port list is skipped, and a node with no units gives an empty
     * array. The array order is not defined.
     */
    private DRPortInfo[] getManagedPortsOnNode() {
        Set ports = new HashSet();
        List units = m_nodeInfo.getUnits();
        if (units != null) {
            Iterator it = units.iterator();
            while (it.hasNext()) {
                DRUnitInfo unit = (DRUnitInfo) it.next();
                if (unit.getPorts() != null) {
                    ports.addAll(unit.getPorts());
                }
            }
        }

        return (DRPortInfo[]) ports.toArray(new DRPortInfo[ports.size()]);
    }

    /**
     * Base for every response callback in the chain. It counts outstanding requests for handlers
     * shared by several sends and turns the first failed response into one error event.
     */
    protected abstract class SNMPResponseHandler implements NWSnmpEventInterface {
        private int m_outstandingReqs = 0;
        private boolean m_failed = false;

        protected void incOutstandingReqs() {
            ++m_outstandingReqs;
        }

        protected int getOutstandingReqs() {
            return m_outstandingReqs;
        }

        /**
         * The count is lowered for every response, even after a failure, so it stays in step with
         * what was sent. Once m_failed is set, later responses to the same handler are dropped,
         * and the client gets only one error event.
         */
        public void handleSnmpEvent(NWSnmpEvent response) {
            final NWRequest req = response.getRequest();
            --m_outstandingReqs;
            if (m_failed) {
                return;
            }
            if (!req.getRequestContainsAnyError()) {
                handleSNMPResponse(response);
            } else {
                m_failed = true;
                // SNMP request failed
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "SNMP request failed:\n" + req.debugPrint(null, -2));
                }
                // getErrorCodeFromResponse is inherited; its result becomes the error code in the
                // client event.
                performClientCallback(getErrorCodeFromResponse(response.getRequest()));
            }
        }

        protected abstract void handleSNMPResponse(NWSnmpEvent response);
    }

    /**
     * Target untagged and tagged VLAN sets for each port touched by the requested change. Changed
     * ports are kept as DRPortInfo, and both maps are keyed by the port's DRPortID.
     */
    protected class HuaweiPortVlanMembership {

        private Set m_portsWithMembershipChanges = new HashSet();
        private HashMap m_portToUntaggedVlanIDsMap = new HashMap();
        private HashMap m_portToTaggedVlanIDsMap = new HashMap();

        /**
         * A create carries only additions, all for the one new VLAN, so the remove maps are null
         * and setPortVlanMembership skips them.
         */
        protected HuaweiPortVlanMembership(NMVLANInfo[] vlans, NMCreateVLANData createVlanData) {
            HashMap untaggedAddsMap = new HashMap();
            HashMap taggedAddsMap = new HashMap();

            addPortEdits(untaggedAddsMap, createVlanData.getVLANID(), createVlanData.getUntaggedPorts());
            addPortEdits(taggedAddsMap, createVlanData.getVLANID(), createVlanData.getTaggedPorts());

            setPortVlanMembership(vlans, untaggedAddsMap, null, taggedAddsMap, null);
        }

        /**
         * An edit can add and remove ports on several VLANs, each of the four lists grouped per
         * port before the sets are combined.
         */
        protected HuaweiPortVlanMembership(NMVLANInfo[] vlans, NMEditVLANsData editVlansData) {
            HashMap untaggedAddsMap = new HashMap();
            HashMap untaggedRemovesMap = new HashMap();
            HashMap taggedAddsMap = new HashMap();
            HashMap taggedRemovesMap = new HashMap();

            addPortEdits(untaggedAddsMap, editVlansData.getUntaggedPortsToBeAdded());
            addPortEdits(untaggedRemovesMap, editVlansData.getUntaggedPortsToBeRemoved());
            addPortEdits(taggedAddsMap, editVlansData.getTaggedPortsToBeAdded());
            addPortEdits(taggedRemovesMap, editVlansData.getTaggedPortsToBeRemoved());

            setPortVlanMembership(vlans, untaggedAddsMap, untaggedRemovesMap, taggedAddsMap, taggedRemovesMap);
        }

        /**
         * Each list element pairs one VLAN with its ports and is folded into the map one by one.
         */
        private void addPortEdits(HashMap map, List vlanPortList) {
            Iterator it = vlanPortList.iterator();
            while (it.hasNext()) {
                NMEditVLANsData.VLANPorts vlanPorts = (NMEditVLANsData.VLANPorts) it.next();
                addPortEdits(map, vlanPorts.getVLAN(), vlanPorts.getPorts());
            }
        }

        /**
         * A null VLANPorts adds nothing.
         */
        private void addPortEdits(HashMap map, NMEditVLANsData.VLANPorts vlanPorts) {
            if (vlanPorts != null) {
                addPortEdits(map, vlanPorts.getVLAN(), vlanPorts.getPorts());
            }
        }

        /**
         * Adds the VLAN to each port's set in the map, creating the set on first use, and marks
         * the port as changed. A duplicate port or VLAN collapses in the sets.
         */
        private void addPortEdits(HashMap map, DRDot1QVLANID vlan, List ports) {
            Iterator it = ports.iterator();
            while (it.hasNext()) {
                DRPortInfo port = (DRPortInfo) it.next();
                Set vlans = (Set) map.get(port.getId());
                if (vlans == null) {
                    vlans = new HashSet();
                    map.put(port.getId(), vlans);
                }
                vlans.add(vlan);
                m_portsWithMembershipChanges.add(port);
            }
        }

        /**
         * Starts each changed port from its current membership in the table read earlier, matched
         * by port index, then applies the edits in a fixed order. Untagged adds replace the whole
         * untagged set, then untagged removes apply. Tagged adds are unioned in, then tagged
         * removes apply. Because removes run after adds, a VLAN both added and removed for a port
         * ends up removed. For example, untagged {1} and tagged {10}, with untagged 20 added and
         * tagged 10 removed, gives untagged {20} and tagged {}.
         */
        private void setPortVlanMembership(NMVLANInfo[] vlans, HashMap untaggedAddsMap, HashMap untaggedRemovesMap, HashMap taggedAddsMap, HashMap taggedRemovesMap) {
            Iterator ports = m_portsWithMembershipChanges.iterator();
            while (ports.hasNext()) {
                DRPortInfo port = (DRPortInfo) ports.next();
                DRPortID portID = (DRPortID) port.getId();
                Set untaggedVlanIDs = new HashSet();
                Set taggedVlanIDs = new HashSet();
                for (int i = 0; i < vlans.length; ++i) {
                    NMVLANInfo vlan = vlans[i];
                    if (isPortOnVLAN(vlan, port)) {
                        DRDot1QVLANID vlanID = new DRDot1QVLANID(vlan.getId());
                        if (isPortUntaggedOnVLAN(vlan, port)) {
                            untaggedVlanIDs.add(vlanID);
                        } else {
                            taggedVlanIDs.add(vlanID);
                        }
                    }
                }
                if (untaggedAddsMap != null) {
                    Set untaggedAdds = (Set) untaggedAddsMap.get(portID);
                    if (untaggedAdds != null) {
                        untaggedVlanIDs.clear();
                        untaggedVlanIDs.addAll(untaggedAdds);
                    }
                }
                if (untaggedRemovesMap != null) {
                    Set untaggedRemoves = (Set) untaggedRemovesMap.get(portID);
                    if (untaggedRemoves != null) {
                        untaggedVlanIDs.removeAll(untaggedRemoves);
                    }
                }
                if (taggedAddsMap != null) {
                    Set taggedAdds = (Set) taggedAddsMap.get(portID);
                    if (taggedAdds != null) {
                        taggedVlanIDs.addAll(taggedAdds);
                    }
                }
                if (taggedRemovesMap != null) {
                    Set taggedRemoves = (Set) taggedRemovesMap.get(portID);
                    if (taggedRemoves != null) {
                        taggedVlanIDs.removeAll(taggedRemoves);
                    }
                }
                m_portToUntaggedVlanIDsMap.put(portID, untaggedVlanIDs);
                m_portToTaggedVlanIDsMap.put(portID, taggedVlanIDs);
            }
        }

        /**
         * Order of the returned array follows the HashSet and is not defined.
         */
        protected DRPortInfo[] getPortsWithMembershipChanges() {
            return (DRPortInfo[]) m_portsWithMembershipChanges.toArray(new DRPortInfo[m_portsWithMembershipChanges.size()]);
        }

        /**
         * A port with no entry yields an empty array, never null, so callers can test length
         * directly.
         */
        protected DRDot1QVLANID[] getUntaggedVlanMembership(DRPortID port) {
            Set s = (Set) m_portToUntaggedVlanIDsMap.get(port);
            return (s != null) ? (DRDot1QVLANID[]) s.toArray(new DRDot1QVLANID[s.size()]) : new DRDot1QVLANID[0];
        }

        protected DRDot1QVLANID[] getTaggedVlanMembership(DRPortID port) {
            Set s = (Set) m_portToTaggedVlanIDsMap.get(port);
            return (s != null) ? (DRDot1QVLANID[]) s.toArray(new DRDot1QVLANID[s.size()]) : new DRDot1QVLANID[0];
        }

        /**
         * Matches by index string rather than by object, since the ports in vlan come from a
         * separate read. A member with a null index never matches.
         */
        private boolean isPortOnVLAN(NMVLANInfo vlan, DRPortInfo port) {
            DRPortInfo[] members = vlan.getMemberPorts();
            boolean retVal = false;
            for (int i = 0; i < members.length; ++i) {
                DRPortInfo member = members[i];
                String index = member.getIndex();
                if (index != null && index.equals(port.getIndex())) {
                    retVal = true;
                    break;
                }
            }
            return retVal;
        }

        /**
         * Same index matching against the untagged member list; a port on the VLAN but not in this
         * list counts as tagged.
         */
        private boolean isPortUntaggedOnVLAN(NMVLANInfo vlan, DRPortInfo port) {
            DRPortInfo[] untaggedMembers = vlan.getUntaggedMemberPorts();
            boolean retVal = false;
            for (int i = 0; i < untaggedMembers.length; ++i) {
                DRPortInfo member = untaggedMembers[i];
                String index = member.getIndex();
                if (index != null && index.equals(port.getIndex())) {
                    retVal = true;
                    break;
                }
            }
            return retVal;
        }

    }

    /**
     * Reads the hwifVLANType table and hands the handler two things: one VLAN mode for the whole
     * device, and the type of each given port. It is its own response handler, so a failed read
     * reports an error instead of reaching the handler.
     */
    protected class HuaweiVLANModeRequester extends SNMPResponseHandler {

        HuaweiVLANModeHandler m_handler;
        DRPortInfo[] m_ports;

        protected HuaweiVLANModeRequester(HuaweiVLANModeHandler handler, DRPortInfo[] ports) {
            m_handler = handler;
            m_ports = ports;
        }

        protected void requestVlanMode() {
            NWRequest req = createRequest();
            req.addAttribute("hwifVLANType", -1, "0", null, 0);
            getDataAsync(req, this, null);
        }

        /**
         * The device mode is the first vLANTrunk or hybrid row found, and access if there is none.
         * For example, rows access, hybrid, vLANTrunk give hybrid. Each given port's own type is
         * then looked up by its ifIndex and keyed by port ID.
         */
        protected void handleSNMPResponse(NWSnmpEvent response) {
            String deviceVlanMode = "access";
            NWRequest req = response.getRequest();
            NWValueInfo portModeInfo = new NWValueInfo();
            String index = new String();
            // index starts empty and is set to the last row's index, so each call to nextGoodValue
            // continues after the previous row.
            while (req.nextGoodValue("hwifVLANType", 0, index, portModeInfo)) {
                index = portModeInfo.getIndex();
                String portMode = portModeInfo.getValue();
                if (portMode.equals("vLANTrunk")) {
                    deviceVlanMode = "vLANTrunk";
                    break;
                } else if (portMode.equals("hybrid")) {
                    deviceVlanMode = "hybrid";
                    break;
                }
            }

            HashMap portToVlanModeMap = new HashMap();

            for (int i = 0; i < m_ports.length; ++i) {
                DRPortInfo port = m_ports[i];
                String ifIndex = Integer.toString(port.getIfIndex());
                // portModeInfo is reused from the walk above, so each lookup overwrites it before
                // its value is stored.
                req.getValue("hwifVLANType", 0, ifIndex, portModeInfo);
                portToVlanModeMap.put(port.getId(), portModeInfo.getValue());
            }
            m_handler.handleVlanMode(deviceVlanMode, portToVlanModeMap);
        }
    }

    public interface HuaweiVLANModeHandler {
        void handleVlanMode(String deviceVlanMode, HashMap portToVlanModeMap);
    }

    /**
     * Reads every VLAN's hwdot1qVlanPorts list, plus the hwifVLANType of each given port, in one
     * request. The handler gets a map from VLAN ID to the parsed HuaweiPortList, which the PVID
     * step edits in place and writes back.
     */
    protected class HuaweiVlanPortListRequester extends SNMPResponseHandler {

        HuaweiVlanPortListHandler m_handler;
        DRPortInfo[] m_ports;

        protected HuaweiVlanPortListRequester(HuaweiVlanPortListHandler handler, DRPortInfo[] ports) {
            m_handler = handler;
            m_ports = ports;
        }

        protected void requestVlanPortLists() {
            NWRequest req = createRequest();
            req.addAttribute("hwdot1qVlanPorts", -1, "0", null, 0);
            for (int i = 0; i < m_ports.length; ++i) {
                DRPortInfo port = m_ports[i];
                String index = Integer.toString(port.getIfIndex());
                req.addAttribute("hwifVLANType", 0, index, null, 0);
            }
            req.setRemoveZeroTableIndex();
            getDataAsync(req, this, null);
        }

        protected void handleSNMPResponse(NWSnmpEvent response) {
            NWRequest req = response.getRequest();
            HashMap vlanIDToPortListMap = new HashMap();
            String index = new String();
            NWValueInfo portPvidInfo = new NWValueInfo();
            // Each row's index is the VLAN ID in decimal, so row "30" becomes VLAN 30 with its
            // port list parsed from the octet string.
            while (req.nextGoodValue("hwdot1qVlanPorts", 0, index, portPvidInfo)) {
                index = portPvidInfo.getIndex();
                DRDot1QVLANID vlan = new DRDot1QVLANID(Integer.parseInt(index));
                DROctetString pvidPorts = ((NWOctetString) portPvidInfo.getRawValue()).getDROctetString();
                HuaweiPortList pvidPortList = new HuaweiPortList(pvidPorts);
                vlanIDToPortListMap.put(vlan, pvidPortList);
            }

            m_handler.handleVlanPortLists(vlanIDToPortListMap);
        }
    }

    public interface HuaweiVlanPortListHandler {
        void handleVlanPortLists(HashMap vlanIDToPortListMap);
    }

    /**
     * Thrown by translateVlanName when a "VLAN <n>" name names another VLAN ID; createVLAN turns
     * it into error code 4.
     */
    protected class InvalidVlanNameException extends Exception {

        DRVLANName m_name;
        DRDot1QVLANID m_id;

        protected InvalidVlanNameException(DRDot1QVLANID id, DRVLANName name) {
            m_id = id;
            m_name = name;
        }

        public DRDot1QVLANID getId() {
            return m_id;
        }

        public DRVLANName getName() {
            return m_name;
        }

    }

}
