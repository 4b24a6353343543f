package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.device.traplogger.TrapModificationType;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractLinkAvailabilityMonitor;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;

/**
 * Top level processor for link up/down traps and link availability monitor
 * events. Suppresses duplicate link traps. Marks link down traps for trunk
 * links and unmonitored links.
 *
 */
public class LinkUpDownProcessor extends AbstractConnectionProcessor {

    protected boolean allowLinkEventToBePublished(Event event, EventProcessingHints hints) {
    	return true;
    }
    
    protected boolean suppressDuplicateTraps() {
        return true;
    }
    
    /**
     * @see EventProcessor#getSequenceNumber()
     */
    public int getSequenceNumber() {
        return SEQUENCE_LINKSTATE_PROCESSOR;
    }
    
    /**
     * Event types: 2 = link up trap, 0 = link down trap,
     * 3 = resolved link monitor event, 1 = outstanding link monitor event,
     * -1 = not a link event.
     */
    protected int getEventType(Event event) {
    	int ret = OTHER_EVENT;
        if (event.getSource() instanceof DeviceTrapEventSource) {
        	DRDotDecString notif = 
        		((DeviceTrapEventSource)event.getSource()).getNotifName();
            
            // The two OIDs differ only in their last arc, so neither is a prefix of the other and
            // the test order does not change the result.
            if (notif.startsWith(LinkEventTools.LINK_UP)) {
            	ret = UP_EVENT;
        	} else if (notif.startsWith(LinkEventTools.LINK_DOWN)) {
            	ret = DOWN_EVENT;
        	}
        } else if (event.getSource() instanceof MonitorEventSource &&
		        LinkEventTools.isLinkAvailabilityMonitor(
                ((MonitorEventSource)event.getSource()).getMonitor())) {
        	// Monitor events are only counted when they come from an Ethernet or WAN link
        	// availability monitor. Any other monitor stays at -1.
        	ret = event.isResolved() ? AVAIL_EVENT : UNAVAIL_EVENT;
        }
        return ret;
    }
    
    /**
     * Determine whether the specified trap affects connectivity. A trap
     * from a port belonging to a trunk link whose availability monitor
     * health is not 125 does not affect connectivity.
     * 
     * @param source - trap event source emitted from the port
     * 
     * @return <code>false</code> if the trap's trunk link has an availability
     * monitor with a health value other than 125, otherwise <code>true</code>.
     */
    public static boolean isConnectivityAffected(DeviceTrapEventSource source) {
        boolean ret = true;
        DRItemID id = getTrunkLink(source);
        AbstractLinkAvailabilityMonitor mon = getLinkAvailabilityMonitor(id);
        // Only a found monitor whose health is not 125 clears the flag. A port that is not a trunk
        // port, or a trap without an ifIndex, counts as affecting connectivity.
        if (mon != null && mon.getHealth().getValue() != 125) {
            ret = false;
        }
        
        return ret;
    }
    
    protected Object getKey(Event event) {
    	DRItemID id = event.getSource().getZoomItem();
    	// item type 2 is used directly as the key
    	if (id != null && id.getType() == 2) {
    		return id;
    	}
    	
        // Every event that gets here without a type-2 zoom item must come from a device trap, or
        // this cast throws ClassCastException.
        DeviceTrapEventSource trap = (DeviceTrapEventSource) event.getSource();
    	if (id != null) {
    		return id.toIDString() + ":" + LinkEventTools.getIfIndex(trap);
    	}
    	
        return trap.getSourceAddr() + ":" + LinkEventTools.getIfIndex(trap);
    }
        
    protected boolean requiresModifications(int type, Event event) {
		boolean ret = false;
		
        // Only link down traps (type 0) are ever modified. Every other type returns false.
        if (type == DOWN_EVENT) {
			TrapModificationType mod = null;
            DeviceTrapEventSource src = (DeviceTrapEventSource) event.getSource();

			// The trunk test runs first, so a trunk port's trap is marked TRUNK_LINK_DOWN even
			// when its link is also unmonitored.
			if (!isConnectivityAffected(src)) {
				mod = TrapModificationType.TRUNK_LINK_DOWN;
			} else {
			    DRItemID id = src.getZoomItem();
				if (id instanceof DRLinkID) {
	                MonitoredObjectIfc mo = EventServerToolkit.getMonitoredObject(id);
				    // A link with no monitored object is treated the same as one whose monitoring
				    // is disabled.
				    if (mo == null || !mo.isEnabled()) {
					    mod = TrapModificationType.UNMONITORED_LINK_DOWN;
				    }
				}
			}
			
			ret = (mod != null);
			if (ret) {
	            // The event's severity is overridden only when the modification type defines one.
	            if (mod.getSeverity() != null) {
	                event.setSeverity(mod.getSeverity());
	            }
	            src.setTrapType(mod);
			}

        } 
        
		return ret;
    }
    
    /**
     * Return the trunk link aggregation related to the port that emitted the
     * specified trap, or <code>null</code> if the associated port is not a 
     * trunk port.
     */
    private static DRItemID getTrunkLink(DeviceTrapEventSource trap) {
        DRItemID ret = null;
        int ifIndex = LinkEventTools.getIfIndex(trap);
        // -1 means the trap carried no usable ifIndex, so no database lookup is done.
        if (ifIndex != -1) {
            DBDatabaseAccessInterface db = SDToolkit.getDB();
            if (trap.getNodeID() != null) {
                DRPortAggregationInfo[] pa = db.getPortAggregationsOnNode(trap.getNodeID());
                for (int i = 0; i < pa.length; i++) {
                    DRPortInfo[] ports = pa[i].getPorts();
                    for (int p = 0; p < ports.length; p++) {
                        // The first aggregation that holds the port ends the search. If that
                        // aggregation has no link the result is null, and later aggregations are
                        // not checked.
                        if (ifIndex == ports[p].getIfIndex()) {
                            if (pa[i].getLink() != null) {
                                ret = pa[i].getLink().getId();
                            }
                            return ret;
                        }
                    }
                }
            }
        }
        
        return ret;
    }
    
    public boolean allowEventToBeReplaced(Event oldEvent, Event newEvent, EventProcessingHints hints) {
    	return true;
    }
}
