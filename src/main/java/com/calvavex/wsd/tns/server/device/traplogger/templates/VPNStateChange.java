package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.server.vpn.VPNTools;
import com.calvavex.wsd.tns.server.vpn.VPNTrapData;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;

//
// VPNStateChange
//
// Formal definition of trap -
//
// cpSslVpnTraps OBJECT IDENTIFIER ::= { cpSslVpnMIBTraps 0 }
//
// cpSslVpnStateChange TRAP-TYPE
//
// ENTERPRISE cpSslVpnMIBTraps
//
// VARIABLES { ifIndex, cpVPNProtocol, cpVPNState }
//
// ::= 1
//
// cpEnterpriseTraps OBJECT IDENTIFIER ::= { checkPoint 0 }
// checkPoint OBJECT IDENTIFIER ::= { 1 3 6 1 4 1 2620 }
//
// cpMibVariables OBJECT IDENTIFIER ::= { cpEnterpriseTraps 1 }
//
// ifIndex OBJECT-TYPE
//
// SYNTAX INTEGER
//
// MAX-ACCESS read-only
//
// STATUS current
//
// DESCRIPTION "The value of ifIndex in the VPN ifTable for this VPN
// tunnel"
//
// ::= { cpMibVariables 1 }
//
// cpVPNProtocol OBJECT-TYPE
//
// SYNTAX INTEGER { unknown(0),
//
// icsIKE(1),
//
// cpSSLVPN(2) }
//
// MAX-ACCESS read-only
// STATUS current
//
// DESCRIPTION "The type of protocol used to establish the VPN tunnel"
//
// ::= { cpMibVariables 2 }
//
// cpVPNState OBJECT-TYPE
//
// SYNTAX INTEGER { unknown(0),
//
// up(1),
//
// down(2),
//
// created(3),
//
// disabled(4),
//
// deleted(5) }
//
// MAX-ACCESS read-only
//
// STATUS current
//
// DESCRIPTION "The state of the VPN tunnel associated with the ifIndex.
//
// ::= { cpMibVariables 3 }
//
public class VPNStateChange extends TrapEventTemplate {


    /**
     * The event is tied to the VPN record when the trap is valid and a VPN matches; otherwise to
     * the sending node, which may be null.
     */
    public DRItemID getTargetId(TMTrapDataInterface trapData) {
        VPNTrapData vpnTrap = new VPNTrapData(trapData);
        if (vpnTrap.isValidTrap()) {
            DRVPNInfo vpn = VPNTools.getVPN(trapData.getNodeID(), vpnTrap);
            if (vpn != null) {
                    return vpn.getId();
            }
        }
        return trapData.getNodeID();
    }
    /**
     * get the source for this trap
     */
    public String getSourceId(TMTrapDataInterface trapData) {

        // Forms: invalid trap gives "<node or addr>:BADVPN"; known VPN gives "<vpnId>:<state>";
        // unknown VPN gives "<node or addr>:<ifIndex>:<state>", e.g. ifIndex 7 and state 2 give
        // "<node>:7:2".
        StringBuffer ret = new StringBuffer();
        VPNTrapData vpnTrap = new VPNTrapData(trapData);
        if (!vpnTrap.isValidTrap()) {
            if (trapData.getNodeID() == null) {
                ret.append(trapData.getSourceAddr());
            } else {
                ret.append(trapData.getNodeID().toIDString());
            }

            ret.append(':');
            ret.append("BADVPN");
        } else {
            DRVPNInfo vpn = VPNTools.getVPN(trapData.getNodeID(), vpnTrap);
            if (vpn != null) {
                ret.append(vpn.getId().toIDString());
            } else {
                if (trapData.getNodeID() != null) {
                    ret.append(trapData.getNodeID().toIDString());
                } else {
                    ret.append(trapData.getSourceAddr());
                }
				ret.append(':');
                ret.append(vpnTrap.getIfIndex());
            }
            ret.append(':');
            ret.append(vpnTrap.getState());
        }
        return ret.toString();
    }

    /**
     * get the severity for this trap: EVENT when a known, live VPN tunnel
     * goes down and that is a problem, otherwise INFO.
     */
    public Severity getSeverity(TMTrapDataInterface trapData) {
        Severity ret = Severity.INFO;

        VPNTrapData vpnTrap = new VPNTrapData(trapData);
        // Short-circuit order matters: the VPN lookup and state checks run only on a valid,
        // supported trap.
        if ((vpnTrap.isValidTrap())
         && (vpnTrap.isSupportedVPN())
         && (VPNTools.isKnownAndLiveVPN(trapData.getNodeID(), vpnTrap))
         && (vpnTrap.getState() == VPNTrapData.STATE_DOWN) // down
         && (vpnTrap.tunnelDownIsProblem())) {

            ret = Severity.EVENT;
        }

        return ret;
    }

    /**
     * For the trap templates which use the {format string} and {message format}
     * fields we supply this object array of parameters.
     */
    protected Object[] createMessageFormatParams(TMTrapDataInterface trapData)
    {
        VPNTrapData vpnTrap = new VPNTrapData(trapData);
        ResourceHandler rb = ResourceHandler.getResourceHandler(getClass().getName());
        StringBuffer detail = new StringBuffer(64);


        // State and remote-node text is built only for a supported VPN whose record exists and is
        // not dead.
        if (vpnTrap.isSupportedVPN()) {
            // see if we can find out more about the remote node
            DRNodeID srcId = trapData.getNodeID();
            DRNodeID remoteId;
            DRVPNInfo vpn;

            vpn = VPNTools.getVPN(srcId, vpnTrap);
            if (vpn != null) {
                if (!vpn.isDeadVPN()) {
                    // The remote end is whichever node did not send the trap.
                    if (srcId.equals(vpn.getNode1ID())) {
                        remoteId = vpn.getNode2ID();
                    } else {
                        remoteId = vpn.getNode1ID();
                    }
                    // Without a remote id, the connection text is left out.
                    if (remoteId != null) {
                        detail.append(MessageFormat.format(rb.getString("connText"), getSource(remoteId)));
                    }
                    // States up, created and unknown add no text; down adds text only when it
                    // counts as a problem.
                    switch (vpnTrap.getState()) {
                        case 2: // down
                            if (vpnTrap.tunnelDownIsProblem()) {
                                detail.append(rb.getString("down"));
                            }
                            break;
                        case 4: // disabled
                            detail.append(rb.getString("disabled"));
                            break;
                        case 5: // deleted
                            detail.append(rb.getString("deleted"));
                            break;
                    }
                }
            }
        }

        // When nothing was added above, the ifIndex text is used so detail is never empty.
        if (detail.length() == 0) {
            detail.append(MessageFormat.format(rb.getString("indexText"), Integer.toString(vpnTrap.getIfIndex())));
        }

        // Order fixes the format indexes: {0} state, {1} protocol, {2} name, {3} source, {4}
        // detail.
        return new Object[]{
            new Integer(vpnTrap.getState()),
            vpnTrap.getProtocol(),
            vpnTrap.getName(),
            this.getSource(trapData),
            detail
        };
    }

    /**
     * Prefers the node's display name, falling back to the source address when there is no node id
     * or no DB entry.
     */
    private String getSource(TMTrapDataInterface trap) {
        String ret = null;
        if (trap.getNodeID() != null) {
            ret = getSource(trap.getNodeID());
        }
        if (ret == null) {
            ret = trap.getSourceAddr().toString();
        }
        return ret;
    }

    private String getSource(DRNodeID id) {
        // Returns null when the node is not in the database.
        DRNodeInfo node = SDToolkit.getDB().getNodeInfo(id);
        if (node != null) {
            return node.getDisplayName();
        }
        return null;
    }
}
