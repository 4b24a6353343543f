package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.TrunkHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.WildCardID;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * Class to represent logical trunks in the network
 * 
 */
public class MonitoredTrunk extends BaseMonitoredLink implements
        MonitoredTrunkIfc {

    private static Logger s_logger = Logger.getLogger(MonitoredTrunk.class.getName());

    private ManagedDeviceIfc m_probe1;
    private DRPortInfo[] m_probe1Ports;

    private ManagedDeviceIfc m_probe2;
    private DRPortInfo[] m_probe2Ports;

    private DRNodeInfo m_endStation;
    /**
     * Chosen from the result of getProbeEnd: 1 picks probe1 and 2 picks probe2. Any other result
     * leaves it null.
     */
    private ManagedDeviceIfc m_probe; // This is m_probe1 or m_probe2
    private DRPortInfo[] m_probePorts; // This is m_probe1Ports or m_probe2Ports
    private TrunkHealthCalculatorIfc m_healthCalc;

    private String m_mapItemName;

    /**
     * Create a monitored trunk with probes at both ends.
     * 
     * @param id
     *                DRLinkID for the trunk
     * @param probe1
     *                managed switch
     * @param probe1Ports
     *                ports on probe1
     * @param probe2
     *                managed switch
     * @param probe2Ports
     *                ports on probe2
     */
    public MonitoredTrunk(String name, DRItemID id, ManagedDeviceIfc probe1,
            DRPortInfo[] probe1Ports, ManagedDeviceIfc probe2,
            DRPortInfo[] probe2Ports) {
        super(id);
        m_probe1 = probe1;
        m_probe1Ports = probe1Ports;
        m_probe2 = probe2;
        m_probe2Ports = probe2Ports;
        // Set once the probe fields are, so the first port at each end receives the trunk name.
        setMapItemName(name);
        // Only the first port of each end goes to getProbeEnd. A null or empty port array becomes
        // a null port.
        DRPortInfo port1 = null;
        if (m_probe1Ports != null && m_probe1Ports.length > 0)
            port1 = m_probe1Ports[0];
        DRPortInfo port2 = null;
        if (m_probe2Ports != null && m_probe2Ports.length > 0)
            port2 = m_probe2Ports[0];
        // For case 1 or 2, the end that is not the probe supplies the end station, but only if
        // that end has a managed device.
        switch (getProbeEnd(m_probe1, port1, m_probe2, port2)) {
        case 0:
            if (s_logger.isEnabledFor(Level.ERROR)) {
                Object[] params = { name };
                s_logger.log(Level.ERROR, Debug.getDebugMessage("NoManagedDeviceForTrunk", params));
            }
            break;
        case 1:
            m_probe = m_probe1;
            m_probePorts = m_probe1Ports;
            if (m_probe2 != null)
                m_endStation = m_probe2.getNodeInfo();
            break;
        case 2:
            m_probe = m_probe2;
            m_probePorts = m_probe2Ports;
            if (m_probe1 != null)
                m_endStation = m_probe1.getNodeInfo();
            break;
        default:
            break;
        }
        // The trunk takes its node info from the chosen probe end.
        if (m_probe != null)
            setNodeInfo(m_probe.getNodeInfo());
        m_healthCalc = HealthCalculatorFactory.getTrunkHealthCalculator(this);

        // register this trunk with the port at each monitored end
        if (m_probe1 != null)
            linkEnd(probe1, probe1Ports[0]);
        if (m_probe2 != null)
            linkEnd(probe2, probe2Ports[0]);

    } // MonitoredTrunk constructor w/ 2 probes

    /**
     * Create a monitored trunk with one probe and one end station.
     * 
     * @param id
     *                DRLinkID for the trunk
     * @param probe
     *                managed device (switch)
     * @param probePorts
     *                ports on probe
     * @param endStation
     *                node info of the end station
     */
    public MonitoredTrunk(String name, DRItemID id, ManagedDeviceIfc probe,
            DRPortInfo[] probePorts, DRNodeInfo endStation) {
        // Chains with no second end, so the switch leaves the end station unset. The node info
        // given here then supplies it.
        this(name, id, probe, probePorts, null, null);
        m_endStation = endStation;

    } // MonitoredTrunk constructor // w/ probe and end station

    /**
     * Removes the first port of each end from its device. An end with no managed device is
     * skipped.
     */
    public void disconnectLink() {
        // This cast holds because the getter returns the DRPortInfo[] field.
        disconnectLink(getProbe1(), (DRPortInfo[]) getProbe1Interfaces());
        disconnectLink(getProbe2(), (DRPortInfo[]) getProbe2Interfaces());
    }// disconnectLink()

    private void disconnectLink(ManagedDeviceIfc md, DRPortInfo[] portInfo) {
        if (md != null) {
            md.removePort(portInfo[0]);
        }
    }// disconnectLink()

    public ManagedDeviceIfc getProbe1() {
        return m_probe1;
    }

    public DRInterfaceIfc[] getProbe1Interfaces() {
        return m_probe1Ports;
    }

    public ManagedDeviceIfc getProbe2() {
        return m_probe2;
    }

    public DRInterfaceIfc[] getProbe2Interfaces() {
        return m_probe2Ports;
    }

    public ManagedDeviceIfc getProbe() {
        return m_probe;
    }

    public DRInterfaceIfc[] getProbePorts() {
        return m_probePorts;
    }

    public DRNodeInfo getEndStation() {
        return m_endStation;
    }

    /**
     * Stores the map item name and pushes it down as the link name of the
     * first port at each probe end of the trunk, so the client can tell which
     * trunk a port belongs to.
     */
    public void setMapItemName(String name) {
        // Only the first port at each end is renamed. An end with no device, no ports or no
        // matching monitored port is skipped.
        m_mapItemName = name;
        updatePortLinkName(m_probe1, m_probe1Ports, name);
        updatePortLinkName(m_probe2, m_probe2Ports, name);
    }

    public String getItemName() {
        return m_mapItemName;
    }

    public String getItemType() {
        return "Link";
    }

    private void updatePortLinkName(ManagedDeviceIfc probe,
            DRPortInfo[] ports, String name) {
        if (probe != null && ports != null && ports.length > 0) {
            MonitoredPortIfc mp = probe.getPort(ports[0]);
            if (mp != null)
                mp.setLinkName(name);
        }
    }

    private void updateLinkEnd(ManagedDeviceIfc device, DRPortInfo portInfo,
            boolean isMonitoring) {
        if (device != null) {
            MonitoredItemIfc mi = (MonitoredItemIfc) device.getParentItem();
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG,
                        "updateLinkEnd - TELLING CLIENT ABOUT MONITOR CHANGES");
            if (SDToolkit.getHealthClient() != null)
                SDToolkit.getHealthClient().itemMonitorsChanged(mi);
        }
    }

    private void linkEnd(ManagedDeviceIfc device, DRPortInfo portInfo) {
        if (device != null && portInfo != null) {
            // On a stack, the unit is picked by the port's unit number. Otherwise the device
            // itself is taken as the unit.
            MonitoredUnitIfc mu = getUnit(device, portInfo);
            if (mu != null) {
                MonitoredPortIfc mp = mu.getPort(portInfo);
                if (mp != null)
                    mp.setTrunk(this);

            }
        }
    }

    /**
     * A device that is not a stack must be a MonitoredUnitIfc; any other type makes the cast throw
     * ClassCastException.
     */
    private MonitoredUnitIfc getUnit(ManagedDeviceIfc device,
            DRPortInfo portInfo) {
        MonitoredUnitIfc mu = null;
        // The result of this call is not used.
        portInfo.getUnitNum();
        if (device instanceof MonitoredStackIfc)
            mu = ((MonitoredStackIfc) device).getUnit(portInfo.getUnitNum());
        else
            mu = (MonitoredUnitIfc) device;
        return mu;
    }

    /**
     * Returns the IDs to inspect for alerts firing on this trunk: the ID of
     * this trunk, followed by the IDs of its monitored end devices, the core
     * device first.
     */
    public DRItemID[] getAlertFiringIDs() {

        // The trunk ID always comes first. With both ends managed, probe1 precedes probe2 only if
        // probe1 is a core device; otherwise probe2 goes first, even when neither end is core.
        if (m_probe1 != null) {
            if (m_probe2 != null) {
                if (m_probe1.isCoreDevice()) {
                    return new DRItemID[] { getID(), m_probe1.getID(),
                            m_probe2.getID() };
                } else {
                    return new DRItemID[] { getID(), m_probe2.getID(),
                            m_probe1.getID() };
                }
            } else {
                return new DRItemID[] { getID(), m_probe1.getID() };
            }
        } else if (m_probe2 != null) {
            return new DRItemID[] { getID(), m_probe2.getID() };
        } else {
            // this should not happen - either a trunk is not monitored, or has
            // monitored end points.
            return new DRItemID[] { getID() };
        }

    }

    public int getType() {
        return MO_TRUNK;
    }

    public HealthObjectIfc findChild(HealthObjectID id) {
        HealthObjectIfc ho = null;
        // Only IDs of type 1 are resolved, through their monitor ID. Any other type is reported
        // and null is returned.
        if (id.getType() != 1)
            reportBadFindChildType(id);
        else {
            ho = findChild(id.getMonitorID(), CHILD_MONITOR);
            if (ho == null)
                reportBadPathToChild(id);
        }
        return ho;
    }

    public HealthObjectID getHealthObjectID() {
        HealthObjectID hoid = getCachedHealthObjectID();
        // Built once and cached, with wildcards for the three lower ID levels.
        if (hoid == null) {
            hoid = new HealthObjectID(TRUNK, this.getID(),
                    new WildCardID(), new WildCardID(), new WildCardID());
            setHealthObjectID(hoid);
        }

        return hoid;
    }

    public HealthValue getLiveHealth() {
        // Health is calculated from this trunk's monitors only.
        return m_healthCalc.calculateHealth(getMonitors());
    }

}// MonitoredTrunk
