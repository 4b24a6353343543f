package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.UnitHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.MACAddress;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.health.datarep.WildCardID;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapConsumerInterface;
import com.calvavex.wsd.tns.util.data.ResettableEnumeration;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This object acts standalone when it is not a part of a stack, otherwise this
 * object forwards any calls to its stack.
 *
 */
public class MonitoredUnit extends ManagedDevice implements MonitoredUnitIfc {

    /**
     * Debug log category
     */
    private static Logger s_logger = Logger.getLogger(MonitoredUnit.class.getName());

    /**
     * Information about this unit
     */
    private DRUnitInfo m_unitInfo;
    /**
     * This unit's health calculator
     */
    private UnitHealthCalculatorIfc m_healthCalc;

    private ConfigObject m_configObject = null;
    /**
     * Passed to getUnitDescription, so it decides how a stacked unit's name is worded.
     */
    private boolean m_isParentNodeChassis = false;

    private static final String IS_ROUTER = "IS_ROUTER";

    /**
     * Constructor
     * @param parent the parent object for this unit
     * @param nm the node model reference for this unit
     * @param unitInfo the unit information reference for this unit
     * @param isParentNodeChassis whether the parent node is a chassis
     */
    public MonitoredUnit(MonitoredObjectIfc parent, NMModel nm, DRUnitInfo unitInfo, boolean isParentNodeChassis) {
        super(nm);
        m_unitInfo = unitInfo;
        m_isParentNodeChassis = isParentNodeChassis;
        setParent(parent);
        m_healthCalc = HealthCalculatorFactory.getUnitHealthCalculator(this);

    }//MonitoredUnit( MonitoredObjectIfc, NMModel, DRUnitInfo, boolean )

    /**
     * Return the DRUnitInfo where this object has stored the information for the unit
     * @return the DRUnitInfo where this object has stored the information for the unit
     */
    public DRUnitInfo getUnitInfo() {
        return m_unitInfo;
    }//getUnitInfo()

    /**
     * Indicates if this unit is in a stack
     * @return true if unit is in the stack
     */
    public boolean isInStack() {
        // Being in a stack means only having a parent. Name, persistent ID, health ID, enablement,
        // alerts, health and node info all switch on this.
        return m_parent != null;
    }//isInStack()

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.device.objects.MonitoredUnitIfc#getConfigObject()
     */
    public ConfigObject getConfigObject() {
        return m_configObject;
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.device.objects.MonitoredUnitIfc#setConfigObject(com.calvavex.wsd.tns.server.device.config.ConfigObject)
     */
    public void setConfigObject(ConfigObject co) {
        m_configObject = co;
    }

    /**
     * Method to indicate if a certain linkID is found in this unit.  The unit will check each
     * of its monitored ports to see if they link to the specified linkID
     * @param linkID the linkID that needs to be checked
     * @return true if this unit's port is linked to the specified linkID
     */
    public boolean isEndOfLink(DRLinkID linkID) {
        boolean bLinkEnd = false;
        Vector v = getPorts();
        // Locks the port vector for the whole walk. Vector's own methods take the same lock, so
        // ports cannot be added or removed mid-scan.
        synchronized (v) {
            MonitoredPortIfc port = null;
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                port = (MonitoredPortIfc) e.nextElement();
                if (port.isLinkEnd(linkID)) {
                    bLinkEnd = true;
                    break;
                }//if (port.isLinkEnd(linkID))
            }//while (e.hasMoreElements()) { ...
        }//synchronized (v) {}
        return bLinkEnd;
    }//isEndOfLink(DRLinkID)

    /**
     * Return the name of this object. If we are in a stack, return the unit description,
     * otherwise the super's name.
     * @return the name of this object (see above)
     */
    public String getName() {
        String s = null;
        if (isInStack()) {
            s = getUnitInfo().getUnitDescription(m_isParentNodeChassis);
        } else {
            s = super.getName();
        }
        return s;
    }

    /**
     * Return the type of this object (unit)
     * @return the type of this object (unit)
     */
    public int getType() {
        return MO_UNIT;
    }//getType()

    /**
     * Locate the child for the input HealthObjectID
     * @param id the HealthObjectID where to find a child from
     * @return a HealthObjectIfc representation of the child found or null if
     * no object (child) could be found
     */
    public HealthObjectIfc findChild(HealthObjectID id) {
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "MU: find child '" + id + "'");
        HealthObjectIfc ho = null;
        int type = id.getType();
        // Type 2 is a monitor held directly by the unit. Types 1, 3 and 10 first find the port;
        // type 3 returns the port itself, while 1 and 10 continue the search inside it.
        if (type == 2) {
            ho = findChild(id.getMonitorID(), CHILD_MONITOR);
        } else if (type == 1 || type == 3 || type == 10) {
            ho = findChild(id.getPortID(), CHILD_PORT);
            if (type == 1 || type == 10) {
                if (ho == null)
                    reportBadPathToChild(id);
                else
                    ho = ho.findChild(id);
            }
        } else
            reportBadFindChildType(id);

        return ho;
    }//findChild(HealthObjectID)

    /**
     * Return the persistent ID for this object: the MAC address of the unit, or
     * its index if it has no MAC address
     * @return persistent ID for this object, or null for a unit that is not in a stack
     */
    public PersistentID getPersistentID() {
        PersistentID id = null;
        // A standalone unit has no persistent ID of its own here, so an error is logged and null
        // is returned.
        if (getParent() == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                //MonitoredUnit.getPersistentID can't be called for a standalone managed unit.  Call MonitoredUnit.getPersistentID only on a managed unit that's part of a stack
                Object[] params = {"getPersistentID"};
                s_logger.log(Level.ERROR, Debug.getDebugMessage("MethodShouldBeImplementedByChild", params));
            }
        } else {
            //the parent is not null, so use the unit's MAC address
            try {
                DRMacAddress address = getUnitInfo().getMacAddress();
                // The MAC address is preferred and the unit index is used when there is none. Any
                // exception is logged and null is returned.
                if (address == null) {
                    id = new StringID(getUnitInfo().getIndex());
                } else {
                    id = new MACAddress(address.toString());
                }
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "Unit PersistentID: " + id);
            } catch (Exception e) {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, Debug.getDebugMessage("ErrorGettingMACAddress"));
            }
        }
        return id;
    }//getPersistentID()

    /**
     * Return the HealthObjectID representation of this object
     * @return the HealthObjectID representation of this object
     */
    public HealthObjectID getHealthObjectID() {
        HealthObjectID hoid = getCachedHealthObjectID();
        if (hoid == null) {
            if (isInStack()) {
                // Starts from the stack's ID, then sets type 4 and this unit's persistent ID. If
                // that ID came back null, the null is cached too.
                hoid = getParentHealthObjectID();
                hoid.setType(UNIT);
                hoid.setUnitID(getPersistentID());
            } else {
                hoid = new HealthObjectID(DEVICE, this.getID(), new WildCardID(), new WildCardID(), new WildCardID());
            }
            //set the object's cached HealthObjectID
            setHealthObjectID(hoid);
        }
        return hoid;
    }//getHealthObjectID()

    /**
     * Indicates if the monitoring for this unit is enabled or not. If the unit is in a stack,
     * use the enablement of the stack. Otherwise use the super's unit enablement
     * @return true if monitoring for this unit is enabled, else false
     */
    public boolean isEnabled() {
        boolean enabled = false;
        if (isInStack()) {
            enabled = m_parent.isEnabled();
        } else {
            enabled = super.isEnabled();
        }
        return enabled;
    }//isEnabled()

    /**
     * If in a stack, attached alerts belong to the stack. Otherwise use
     * super.getAttachedAlerts()
     * @return if in a stack, attached alerts belong to the stack. Otherwise
     * use super.getAttachedAlerts()
     */
    public Vector getAttachedAlerts() {
        Vector v;
        if (isInStack()) {
            v = m_parent.getAttachedAlerts();
        } else {
            v = super.getAttachedAlerts();
        }
        return v;
    }//getAttachedAlerts()

    /**
     * Return the unit's health value based on unit children ports
     * @return the unit's health based on unit children ports. A unit that is
     * not in a stack and is in state 10 gets a fixed HealthValue. Otherwise
     * it delegates health calculation to the UnitHealthCalculatorIfc
     */
    protected HealthValue getLiveHealth() {
        HealthValue health;
        // Only a standalone unit in state 10 skips the calculator. A stacked unit is always
        // calculated from its monitors and ports.
        if (getState() == STATE_IP_DOWN && !isInStack()) {
            health = new HealthValue(STRESS_MAX, STATE_IP_DOWN, true);
        } else {
            Vector portChildren = getPorts();
            health = m_healthCalc.calculateHealth(getMonitors(), new ResettableEnumeration(portChildren));
        }
        return health;
    }//getLiveHealth()

    /**
     * Two units are equal if their unit infos have equal ids.
     */
    public boolean equals(TMTrapConsumerInterface ti) {
        boolean ret = false;
        try {
            // Returns false instead of throwing when ti is not a MonitoredUnit or either unit info
            // or ID is null. This overloads rather than overrides Object.equals, so collections
            // comparing with equals(Object) do not use it.
            ret = m_unitInfo.getId().equals(((MonitoredUnit) ti).m_unitInfo.getId());
        } catch (Exception e) {
        }
        return ret;
    }//equals( TMTrapConsumerInterface )

    /**
     * Return the node info for this object
     * @return the node info for this object
     */
    public DRNodeInfo getNodeInfo() {
        //If we are in a stack, return the stack's node info
        if (isInStack()) {
            return m_parent.getNodeInfo();
        }
        //Otherwise, return the super's node info
        return super.getNodeInfo();
    }//getNodeInfo()

    /**
     * For compound stacks, get the Ip Address Info for this member. The compound
     * stack's unit info should contain the component id (index) and the proper IP in
     * there. Also look the stock stuff up in the super class as well
     * @return the DRIpAddressInfo for this member
     */
    public DRIpAddressInfo getAddressInfo() {
        // The compound component lookup comes first. A null result falls back to the inherited
        // address.
        DRIpAddressInfo info = getAddressInfoForCompoundUnit(m_unitInfo.getCompoundComponentIndex());
        if (info == null) {
            info = super.getAddressInfo();
        }
        return info;
    }//getAddressInfo()

    /**
     * For compount stacks, get all the Ip Address infos for the stack component.
     * Also get the Ip Address for a non-compound stack or router.
     * @return the DRIpAddressInfos for this member
     */
    public DRIpAddressInfo[] getAddressInfos() {
        DRIpAddressInfo info[] = getAddressInfosForCompoundUnit(m_unitInfo.getCompoundComponentIndex());
        if (info == null || info.length == 0) {
            // use the super information for a non-compound unit or for a
            // compound unit that has its own management info
            if (m_unitInfo.getCompoundComponentIndex() == -1 || getMgmtInfoForCompoundUnit(m_unitInfo) != null)
                info = super.getAddressInfos();
            else
                info = new DRIpAddressInfo[0];
        }
        return info;
    }//getAddressInfos()

    /**
     * If in a compound stack, return the DRMgmtInfo specified in the Unit Info. Otherwise
     * return the super's DRMgmtInfo
     * @return the DRMgmtInfo for a compound stack, the super's DRMgmtInfo otherwise
     */
    public DRMgmtInfo getMgmtInfo() {
        DRMgmtInfo mgmtInfo;
        // get the management info for a compound unit
        if (m_unitInfo.getCompoundComponentIndex() != -1) {
            mgmtInfo = getMgmtInfoForCompoundUnit(m_unitInfo);
            if (mgmtInfo == null) {
                mgmtInfo = new DRMgmtInfo();
            }
        } else {
            // the default should be the parent's info
            mgmtInfo = super.getMgmtInfo();
            // we can overwrite some things with unit specific info
            if (m_unitInfo.getReadCommunity() != null || m_unitInfo.getWriteCommunity() != null) {
                mgmtInfo = (DRMgmtInfo) mgmtInfo.clone();
                // set the default community
                if (m_unitInfo.getReadCommunity() != null)
                    mgmtInfo.setSnmpRead(m_unitInfo.getReadCommunity());
                // set the default write community
                if (m_unitInfo.getWriteCommunity() != null)
                    mgmtInfo.setSnmpWrite(m_unitInfo.getWriteCommunity());
            }
        }
        return mgmtInfo;
    }//getMgmtInfo()

    public String getDump(String indent) {
        return "";
    }

    public String toString() {
        return getDump("");
    }

}//MonitoredUnit
