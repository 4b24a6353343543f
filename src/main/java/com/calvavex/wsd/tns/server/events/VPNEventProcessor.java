/*
 * Inspects VPN-related events for the connection-processing logic inherited from
 * AbstractConnectionProcessor. Device traps with a VPN notification name are parsed into
 * VPNTrapData. A state change for a supported, known and live VPN updates the stored VPN:
 * renegotiation copies the new SPIs onto both ends, and deletion or loss marks the reporting end
 * dead. getEventType sorts events into up, down, other-link, available or unavailable classes, and
 * getKey groups them by their source's zoom item.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.models.ports.health.vpn.monitors.VPNLinkAvailabilityMonitor;
import com.calvavex.wsd.tns.server.vpn.VPNTools;
import com.calvavex.wsd.tns.server.vpn.VPNTrapData;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;

/**
 * An event processor for VPN events.
 */
public class VPNEventProcessor extends AbstractConnectionProcessor {

    ///////////////////////////////////////////////////////////////////////////
    //// EventProcessor Methods
    ///////////////////////////////////////////////////////////////////////////

    /** 
     * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#
     *          allowEventToBeReplaced(com.calvavex.wsd.tns.util.events.
     *          middleware.Event, 
     *          com.calvavex.wsd.tns.util.events.middleware.Event,
     *          com.calvavex.wsd.tns.util.events.server.EventProcessingHints)
     */
    public boolean allowEventToBeReplaced(Event e1, Event e2, EventProcessingHints hints) {
    	// Replacement is never vetoed here; every call returns true.
    	return true;
    }

    /**
     * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#getSequenceNumber()
     */
	public int getSequenceNumber() {
		return SEQUENCE_VPN_TRAP_PROCESSOR;
	}

    ///////////////////////////////////////////////////////////////////////////
    //// AbstractConnectionProcessor Methods
    ///////////////////////////////////////////////////////////////////////////

    /** 
     * @see com.calvavex.wsd.tns.server.events.AbstractConnectionProcessor#
     *          allowLinkEventToBePublished(
     *          com.calvavex.wsd.tns.util.events.middleware.Event, 
     *          com.calvavex.wsd.tns.util.events.server.EventProcessingHints)
     */
    protected boolean allowLinkEventToBePublished(Event e, EventProcessingHints hints) {
        // Events that are not device traps, or traps with another notification name, skip every
        // check below and are published unchanged.
        boolean ret = true;
    	if (e.getSource() instanceof DeviceTrapEventSource) {
        	DeviceTrapEventSource s = (DeviceTrapEventSource)e.getSource();
        	if ("1.3.6.1.4.1.43.0.666".equals(s.getNotifName().toString())) {
                VPNTrapData data = new VPNTrapData(s);
                int state = data.getState();
                // Only a trap for a supported VPN that VPNTools reports as known and live changes
                // the stored VPN; other traps skip the database updates but still reach the
                // renegotiation check below.
                if (data.isSupportedVPN() && VPNTools.isKnownAndLiveVPN(s.getNodeID(), data)) {
            		if (state == VPNTrapData.STATE_RENEGOTIATED) {
            			DRVPNInfo vpn = VPNTools.getVPN(s.getNodeID(), data);
                        DRConfiguredVPNInfo vpnEnd = vpn.getVPNInfo(s.getNodeID());
        				if (vpnEnd != null) {
        					// The trap's SPIs are as seen from the reporting node, so the peer end
        					// gets them swapped: a trap with incoming A and outgoing B leaves this
        					// end at A/B and the other end at B/A.
        					vpnEnd.setIncomingSPI(data.getIncomingSPI());
        					vpnEnd.setOutgoingSPI(data.getOutgoingSPI());
        					
                            DRConfiguredVPNInfo otherEnd;
                            // Picks whichever configured end is not the reporting node's own end.
                            if (! vpnEnd.equals(vpn.getVPNInfo1())) {
                                otherEnd = vpn.getVPNInfo1();
                            } else {
                                otherEnd = vpn.getVPNInfo2();
                            }
        					if (otherEnd != null) {
        						otherEnd.setIncomingSPI(data.getOutgoingSPI());
        						otherEnd.setOutgoingSPI(data.getIncomingSPI());
          					}	
        					
        					// Both ends were changed on the same DRVPNInfo object, so this one
        					// setVPN call stores them together.
        					getDB().setVPN(vpn);
        				}
            		} else if ((state == VPNTrapData.STATE_DELETED) || (state == VPNTrapData.STATE_DOWN) && data.markDownVPNAsDead()) {
            			DRVPNInfo vpn = VPNTools.getVPN(s.getNodeID(), data);
        				vpn.getVPNInfo(s.getNodeID()).setDeadVPN(true);
        				getDB().setVPN(vpn);
            		}
                }
                
                // A renegotiation trap is blocked from publication even when the VPN was unknown
                // or unsupported; traps in every other state are published.
                ret = state != VPNTrapData.STATE_RENEGOTIATED;
                if (ret == false) {
                	if (s_logger.isDebugEnabled()) s_logger.debug("- Suppressing renegotiated state change trap");
                }
        	}
    	}
    	return ret;
    }

    /** 
     * @see com.calvavex.wsd.tns.server.events.AbstractConnectionProcessor#requiresModifications(int, 
     *          com.calvavex.wsd.tns.util.events.middleware.Event)
     */
    protected boolean requiresModifications(int type, Event e) {
    	return false;
    }

    /**
     * Uses the zoom item of the event's source as the key.
     * 
     * @see com.calvavex.wsd.tns.server.events.AbstractConnectionProcessor#getKey(com.calvavex.wsd.tns.util.events.middleware.Event)
     */
    protected Object getKey(Event e) {
    	return e.getSource().getZoomItem();
    }

    /**
     * @see com.calvavex.wsd.tns.server.events.AbstractConnectionProcessor#getEventType(com.calvavex.wsd.tns.util.events.middleware.Event)
     */
    protected int getEventType(Event e) {
    	// Non-trap events keep OTHER_EVENT unless they come from the VPN link availability
    	// monitor.
    	int ret = OTHER_EVENT;
    	if (e.getSource() instanceof DeviceTrapEventSource) {
        	DeviceTrapEventSource s = (DeviceTrapEventSource)e.getSource();
        	if (VPNTrapData.NOTIF_NAME.equals(s.getNotifName().toString())) {
        		VPNTrapData data = new VPNTrapData(s);
                if (data.isSupportedVPN() && VPNTools.isKnownAndLiveVPN(s.getNodeID(), data)) {
                	if (data.getState() == VPNTrapData.STATE_DOWN) {
                		ret = DOWN_EVENT;
                	} else if (data.getState() == VPNTrapData.STATE_UP) {
                		ret = UP_EVENT;
                	}
            	}
        		// A VPN trap that is neither a down nor an up state, or that is for an unsupported
        		// or unknown VPN, is still classed as a link event rather than OTHER_EVENT.
        		if (ret == OTHER_EVENT) ret = OTHER_LINK_EVENT;
    		}
    	} else if (e.getSource() instanceof MonitorEventSource) {
    		MonitorEventSource mesrc = (MonitorEventSource)e.getSource();
    		if (mesrc.getMonitor() instanceof VPNLinkAvailabilityMonitor) {
        		// For this monitor, a resolved event means the link is available again and an
        		// unresolved one means it is unavailable.
        		ret = e.isResolved() ? AVAIL_EVENT : UNAVAIL_EVENT;
    		}
    	}
    	return ret;
    }
    
    /**
     * The database component is fetched from the component factory on each call rather than kept
     * in a field.
     */
    private DBDatabaseAccessInterface getDB() {
    	return (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory()
    				.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    }
}
