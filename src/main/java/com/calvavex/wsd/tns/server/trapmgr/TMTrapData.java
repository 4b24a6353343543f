package com.calvavex.wsd.tns.server.trapmgr;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWTimeticks;
import com.calvavex.wsd.tns.server.network.NWTrapEvent;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class to deliver trap information
 */
class TMTrapData implements TMTrapDataInterface
{

    /**
     * Constructor
     * 
     * @param event
     *            the received trap event
     */
    TMTrapData(NWTrapEvent event)
    {
        // Keep the relevant data
        m_trapEvent = event;
        // m_trapEvent must be assigned first, because getSourceAddr reads it when the node ID is
        // looked up below.
        m_enterprise = event.getEnterprise();
        // Generic traps pass a null enterprise, so their name is built under the standard traps
        // prefix instead.
        m_notifName = makeNotifName(event.isGeneric() ? null : m_enterprise, event.getTrapID());
        // The node is looked up once, at construction. The result is null when no node matches or
        // the database is unavailable.
        m_device = findNodeID(getSourceAddr());
    }

    /**
     * Get the notification name of the received trap.
     * 
     * @return the notification name
     */
    public DRDotDecString getNotifName()
    {
        return m_notifName;
    }

    /**
     * Gets the enterprise of the received trap.
     * 
     * @return the enterprise
     */
    public NWObjectID getEnterprise()
    {
        return m_enterprise;
    }

    /**
     * Node ID of the sender of trap (when device is identifed).
     * 
     * @return device node id, null otherwise
     */
    public DRNodeID getNodeID()
    {
        return m_device;
    }

    /**
     * Get the trap source address
     * 
     * @return the source address.
     */
    public DRIpAddress getSourceAddr()
    {
        // When the FixTrapSource property is set, it replaces the event's address for every trap,
        // including the node lookup.
        return s_trapSource == null ? m_trapEvent.getSourceAddr() : s_trapSource;
    }

    /**
     * Gets the community of the received trap.
     * 
     * @return the community
     */
    public String getCommunity()
    {
        return m_trapEvent.getCommunity();
    }

    /**
     * Gets the timestamp of the received trap.
     * 
     * @return the timestamp
     */
    public NWTimeticks getTimeStamp()
    {
        return m_trapEvent.getTimeStamp();
    }

    /**
     * Gets the number of variables in the varbind of the received trap.
     * 
     * @return the number of variables
     */
    public int getNumVars()
    {
        return m_trapEvent.getNumVars();
    }

    /**
     * Gets the n-th varbind OID of the received trap.
     * 
     * @param n
     *            the index of the Vb wanted
     * @return the varbind OID
     */
    public NWObjectID getVarOID(int n)
    {
        return m_trapEvent.getVarOID(n);
    }

    /**
     * Gets the n-th varbind value of the received trap.
     * 
     * @param n
     *            the index of the Vb wanted
     * @return the varbind value
     */
    public NWMibVar getVarValue(int n)
    {
        return m_trapEvent.getVarValue(n);
    }

    /**
     * Makes the notification names for the trap. For vendor specific traps, the
     * enterprise field is appended with .0.<traptype>, and for generic traps,
     * 1.3.6.1.6.3.1.1.5.<traptype>+1. Note that the trap type is incremented
     * by one for the generic traps.
     * 
     * @param enterprise
     *            the enterprise of the trap, null for generic traps
     * @param trapType
     *            the trap type
     * @return the notification name
     */
    private static DRDotDecString makeNotifName(NWObjectID enterprise, int trapType)
    {
        DRDotDecString result;
        if (enterprise == null)
        {
            // Example: generic trap type 2 gives 1.3.6.1.6.3.1.1.5.3.
            result = new DRDotDecString(OID_SNMP_TRAPS);
            result.append(trapType + 1);
        } else
        {
            // The value is cloned so that appending does not alter the enterprise OID held by the
            // event. Example: enterprise E with trap type 7 gives E.0.7.
            result = (DRDotDecString) enterprise.getValue().clone();
            result.append(0L);
            result.append(trapType);
        }
        return result;
    }

    /**
     * Tries to find the node ID of the manage object that sent this trap.
     * 
     * @param address
     *            the address of the trap source
     * @return the Node Id
     */
    private static DRNodeID findNodeID(DRIpAddress address)
    {
        DRNodeID result = null;

        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                false);
        if (db != null)
        {
            // Try to find the corresponding node
            DRIpAddressInfo ipAddrInfo = new DRIpAddressInfo();
            ipAddrInfo.setIpAddress(address);
            DRNodeInfo nodeInfo = new DRNodeInfo();
            nodeInfo.setIpAddress(ipAddrInfo);
            result = db.getNodeID(nodeInfo);
        } else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Failed to get Database component");
            }
        }
        return result;
    }

    /**
     * Debugging.
     * 
     * @return a string describing this object
     */
    public String toString()
    {
        // Requires a non-null notification name and source address.
        return new StringBuffer().append("Notification name: ").append(getNotifName().toString()).append(
                "\nSource addr: ").append(getSourceAddr().toString()).append("\nCommunity: ").append(
                getCommunity()).append("\nVarbinds: ").append(getNumVars()).append("\n").toString();
    }

    private static Class s_classCache;
    private static Logger s_logger;

    // class initializer
    static
    {
        if (s_classCache == null)
        {
            s_classCache = loadClass("com.calvavex.wsd.tns.server.trapmgr.TMTrapData");
        }

        s_logger = Logger.getLogger(s_classCache.getName());

        // A missing FixTrapSource property leaves s_trapSource null, so each event's own address
        // is used.
        try
        {
            ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.trapmgr.TrapManager");
            String ipStr = rb.getString("FixTrapSource");
            DRIpAddress ip = new DRIpAddress();
            // If the value cannot be parsed, an error is logged and s_trapSource stays null.
            if (ip.setValue(ipStr))
            {
                s_trapSource = ip;
            } else
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Invalid value for FixTrapSource property");
            }
        } catch (MissingResourceException ex)
        {
            // the property is optional; the event's source address is used
        }
    }

    private NWTrapEvent m_trapEvent;
    private DRDotDecString m_notifName;
    private DRNodeID m_device;
    private NWObjectID m_enterprise;
    private static final String OID_SNMP_TRAPS = "1.3.6.1.6.3.1.1.5";
    private static DRIpAddress s_trapSource;

    // loads the named class
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            // not a very graceful error, but it does indicate what the
            // problem was.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
