/*
 * Logs, at debug level only, the monitored neighbours of topology items whenever the attached
 * MonitoredObjectTopology reports an open, change or close. Building an instance registers it as a
 * listener, so the topology drives every call. Each callback checks the debug level first, so no
 * database lookups happen otherwise. dumpNeighbours builds one line per item from the topology's
 * neighbour set, and deviceName turns each ID into a readable name through the shared database
 * access.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * This class is used mainly as a diagnostic tool - it dumps info to the log when the monitoring of an object changes.
 *
 */
class MonitoredTopologyTestClient implements MonitoredObjectTopologyListener {
    
    private static Logger s_logger = Logger.getLogger(MonitoredTopologyTestClient.class.getName());

    /**
     * Fetched once when the class is initialised; every name lookup below goes through it.
     */
    private static DBDatabaseAccessInterface s_db = SDToolkit.getDB();

    private MonitoredObjectTopology m_topo;

    MonitoredTopologyTestClient(MonitoredObjectTopology t) {
        m_topo = t;
        // Registration is the only tie to the topology; without it no callback reaches this
        // object.
        m_topo.addListener(this);
    }

    public void topologyChanged(DRItemID[] neighbourChangeObjects, DRItemID[] restarts) {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "TOPO: changed");
            // Each item whose neighbours changed gets its own line, or "NM" if it is no longer
            // monitored.
            for (int i = 0; i < neighbourChangeObjects.length; i++)
                dumpNeighbours(neighbourChangeObjects[i]);
            if (restarts.length > 0) {
                s_logger.log(Level.DEBUG, "TOPO: restarts");
                for (int i = 0; i < restarts.length; i++)
                    s_logger.log(Level.DEBUG, deviceName(restarts[i]));
            }
        }
    }

    public void topologyClosed() {
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "TOPO: closed");
    }

    public void topologyOpened() {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "TOPO: opened");
            Vector nodeInfos = s_db.getAllNodeInfos();
            for (int i = 0; i < nodeInfos.size(); i++) {
                DRNodeInfo ni = (DRNodeInfo)nodeInfos.get(i);
                dumpNeighbours(ni.getId());
            }
            // Links are dumped after nodes, so opening logs every node and link the database
            // returns.
            List links = s_db.getLinks();
            for (int i = 0; i < links.size(); i++) {
                DRLinkID li = (DRLinkID)links.get(i);
                dumpNeighbours(li);
            }
        }
    }

    private void dumpNeighbours(DRItemID d) {
        String msg = deviceName(d) + ": ";
        // For an unmonitored item the built prefix is discarded and only "NM" is logged, without
        // its name.
        if (m_topo.isMonitored(d)) {
            DRItemID n[] = m_topo.getNeighbourObjects(d).getMonitored();
            for (int i = 0; i < n.length; i++) {
                // The separator goes only between names, so three neighbours give "X: a, b, c".
                if (i > 0)
                    msg += ", ";
                msg += deviceName(n[i]);
            }
            s_logger.log(Level.DEBUG, msg);
        } else
            s_logger.log(Level.DEBUG, "NM");
    }

    private String deviceName(DRItemID id) {
        if (id instanceof DRMapItemID) {
            DRMapItemInfo mii = s_db.getMapItem((DRMapItemID)id);
            return mii.getName();
        } else if (id instanceof DRLinkID) {
            DRLinkInfo li = s_db.getLink((DRLinkID)id);
            // A link is named from its two end map items, for example "A to B".
            return (deviceName(li.getConnection1().getMapItemID()) + " to " + deviceName(li.getConnection2().getMapItemID()));
        }
        // Any other ID kind falls through to a fixed label.
        return "Port";
    }

}
