package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

import java.util.List;

/**
 * This class has logic to determine the correct severity for a RADIUS service event.
 */

public class RADIUSSeverityHandler extends SeverityHandler
{
    private static final StringID RADIUS_MONITOR_NAME = new StringID("RADIUS service");

    /**
     * Sets the source event for this RADIUSSeverityHandler.
     * 
     * @param event the original RADIUS monitor event
     */
    public RADIUSSeverityHandler(Event event)
    {
        super(event);
    }

    public Severity getSeverity() {
        if (m_event.getSource().getAffectedItems().size() == 1) {
            return m_event.getSeverity();
        } else {
            return null;
        }
    }

    public Severity getSeverity(DRItemID id) {
        DRItemID serverId = m_event.getSource().getEventItem();
        Severity ret;
        if (serverId.equals(id)) {
            ret = Severity.EVENT;
        } else {
            DRMacAddress mac = getMac(id);
            if (isServerUp(mac, 0) &&
                   !isServerUp(mac, 1)) {
                ret = Severity.WARNING;
            } else {
                ret = Severity.EVENT;
            }
        }
        return ret;
    }

    /**
     * Determines whether the given event should be handled by this class.
     * 
     * @param e the event to be checked
     * @return true if this class should actually process the given event, false otherwise
     */
    public static boolean shouldHandle(Event e) {
        if (e.getSource() instanceof MonitorEventSource) {
            HealthObjectID hoid = ((MonitorEventSource)e.getSource()).getHoid();
            if (hoid != null) {
                return RADIUS_MONITOR_NAME.equals(hoid.getMonitorID());
            }
        }
        return false;
    }

    private boolean isServerUp(DRMacAddress mac, int mode) {
        DRRADIUSInfo info = SDToolkit.getDB().getRADIUSInfo();
        boolean ret = true;

        for (int i = 0; i < 2; i++) {
            String ip = info.getServer(mac, i, mode);
            if (ip != null && !isServerAvailable(ip)) {
                ret = false;
                break;
            }
        }

        return ret;
    }

    private boolean isServerAvailable(String ip) {
        // The logic is: if there is an EVENT severity RADIUS service event for the server with
        // this IP address, then that server's RADIUS service is down.

        DRIpAddress addr = new DRIpAddress();
        addr.setValue(ip);
        DRNodeID id = SDToolkit.getDB().getNodeID(addr);
        if (id != null) {

            // Check for unresolved events.  If any of them correspond to a RADIUS service, then
            // return false
            List events = EventStatusNotifier.getInstance().getUnresolvedEvents(id, Severity.EVENT);
            for (int i = 0; i < events.size(); i++) {
                Event e = (Event)events.get(i);
                if (e.getSource() instanceof MonitorEventSource) {
                    HealthObjectID hoid = ((MonitorEventSource)e.getSource()).getHoid();
                    if (hoid != null && RADIUS_MONITOR_NAME.equals(hoid.getMonitorID())) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            // We'll assume the server is still available
            return true;
        }
    }

    private DRMacAddress getMac(DRItemID id) {
        DRNodeInfo node = SDToolkit.getDB().getNodeInfo((DRNodeID)id);
        return (node == null) ? null : node.getMacAddressAt(0);
    }
}
