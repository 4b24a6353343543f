package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.columns.DeviceAndPorts;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class extends the DeviceAndPorts class with some customisations for the
 * topology merge.
 *
 */
public class MGItemAndPorts extends DeviceAndPorts
{
    private static Logger s_logger = Logger.getLogger(MGItemAndPorts.class.getName());

    /**
     * End types returned by getEndType. NULL remains when the map item is missing or of an
     * unsupported kind. TYPES is one past the last real type.
     */
    public final static int NULL = -1;
    public final static int SUBNET = 0;
    public final static int CLOUD = 1;
    public final static int NODE = 2;
    public final static int TYPES = 3;

    private int m_type = NULL;
    /**
     * Stays -1 for cloud ends and for ends whose map item could not be loaded. Only node ends get
     * a real count.
     */
    private int m_portNum = -1;

    /**
     * Contructor
     *
     * @param conn Connection details
     * @param db Database access interface
     */
    public MGItemAndPorts(DRConnectionInfo conn, DBDatabaseAccessInterface db)
    {
        // The superclass receives a null port array. The next line replaces it, so m_ports is
        // never null afterwards, and getUniqueKey, isEqual and toString can read its length.
        super(db.getMapItem(conn.getMapItemID()), null);
        m_ports = new DRPortInfo[0];

        if(m_device != null)
        {
            if (m_device instanceof DRNodeInfo)
            {
			    DRNodeInfo ni = (DRNodeInfo)m_device;
                // Units are attached to the node before it is handed to the DRTools port lookups
                // below.
                ni.setUnits(db.getUnitsOnNode((DRNodeID)ni.getId()));
                m_portNum = DRTools.getNumberOfPortsOnNode(ni, db);

                m_ports = DRTools.getPortsOnConnection(conn.getMapItemID(), conn.getPortID(), db);

                // A node end is SUBNET only when the capability value 8 is set, the connection has
                // at least one port and getSubnet finds an address for the first port. Every other
                // node end is NODE.
                if(((ni.getCapabilities() & DRNodeInfo.ROUTING) > 0)  &&
                    (m_ports.length > 0))
                {
                    DRIpAddressInfo ipInfo = DRTools.getSubnet(ni, m_ports[0]);
                    if (ipInfo == null)
                    {
                        m_type = NODE;
                    }
                    else
                    {
                        m_type = SUBNET;
                    }
                }
                else
                {
                    m_type = NODE;
                }
            }
            else
            if (m_device instanceof DRCloudInfo)
            {
                m_type = CLOUD;
            }
            else
            {
                // Any other map item kind leaves the type NULL, so isEqual can only match it
                // against another NULL end, by display name.
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        "Unsupported end type for "
                        + this);
                }
            }
        }

    }

    /**
     * Does nothing when the map item could not be loaded.
     */
    public void setLabelType(int labelType)
    {
        if (m_device != null)
        {
            m_device.setName(labelType);
        }
    }
    /**
     * Method getEndType
     *
     * @return Returns the detected type for this object
     * one of the following NODE,SUBNET,CLOUD or NULL
     *
     */
    public int getEndType()
    {
        return(m_type);
    }
    /**
     * Method getNumberOfPorts
     * 
     * @return Returns the number of ports on the node
     * 
     */
    public int getNumberOfPorts()
    {
        return(m_portNum);
    }
    /**
     * Method merge - keeps the larger port count of the two objects
     *
     * @param iap
     *
     */
    public void merge(MGItemAndPorts iap)
    {
        // Keeps the larger count, so merging A into B or B into A gives the same result.
        if(m_portNum < iap.m_portNum)
        {
            m_portNum = iap.m_portNum;
        }
    }
    /**
     * Method isEqual
     *
     * @param iap
     *
     * @return true if the objects are deemed equal
     *
     */
    public boolean isEqual(MGItemAndPorts iap)
    {
        // Ends of different types never match.
        boolean ret = (m_type == iap.m_type);
        if (ret)
        {
            // NODE and SUBNET ends match on their first MAC address. When both sides have ports,
            // the unit and port number of the first port must also match. With no ports on either
            // side, the MAC alone decides.
            if ((m_type == NODE) || (m_type == SUBNET))
            {
                try
                {
                    // Only node ends get the NODE or SUBNET type, so m_device is a DRNodeInfo
                    // here.
                    DRMacAddress mac1 = ((DRNodeInfo) m_device).getMacAddressAt(0);
                    DRMacAddress mac2 = ((DRNodeInfo) iap.m_device).getMacAddressAt(0);
    				
                    if (mac1 != null && mac2 != null)
                    {
                        ret = mac1.equals(mac2);
                    }
                    else
                    {
                        // if either have no MAC address we dont know
                        ret = false;
                    }

                    if (ret && (m_ports.length > 0) && (iap.m_ports.length > 0))
                    {
                        ret = (m_ports[0].getUnitNum() == iap.m_ports[0].getUnitNum()) &&
                            (m_ports[0].getPortNum() == iap.m_ports[0].getPortNum());
                    }
                }
                catch (Exception e)
                {
                    // After an exception, ret keeps whatever value it held when the exception was
                    // raised.
                    if(s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.error("isEqual failed", e);
                    }
                }
            }
            else
            {
                // CLOUD and NULL ends compare by display name only. An end whose map item could
                // not be loaded matches nothing.
                ret = (m_device != null) && (iap.m_device != null) &&
                    m_device.getDisplayName().equals(iap.m_device.getDisplayName());
            }
        }
        return(ret);
    }
    /**
     * Method toString
     *
     * @return Returns the String representation of this object
     *
     */
    public String toString()
    {
        // The last argument tells the description whether the node has more than one port.
        return(DRTools.getConnectionDescr(m_device, m_ports, (m_portNum > 1)));
    }
    /**
     * Method getUniqueKey
     * 
     * @return Returns a string that will consist of the mac address for the device (if
     * it exists) along with unit/port information
     * 
     */
    public String getUniqueKey()
    {
        // Example: device key K with first port unit 1, port 3 gives "K:1:3". With no ports the
        // result is "K:".
        return(
            getDeviceKey(m_device) + ":"+
            ((m_ports.length==0)?
                "" :
                ((m_ports[0].getUnitNum()) + ":" +
                    (m_ports[0].getPortNum()))
            )
        );
    }
    /**
     * Method getDeviceKey
     * 
     * @param mi
     * 
     * @return Returns a unique key for a MapItem (will be the mac address for device
     * nodes otherwise it is the label information
     * 
     */
    public static String getDeviceKey(DRMapItemInfo mi)
    {
        String key; 
        // Nodes without a MAC address, and non-node items, fall back to the display name. Such
        // keys are therefore only as distinct as the names.
        if ((mi instanceof DRNodeInfo) && (((DRNodeInfo)mi).getMacAddresses().size()>0))
        {
            key = ((DRNodeInfo)mi).getMacAddressAt(0).toString();
        }
        else
        {
            key = (mi == null) ? "" : mi.getDisplayName();
        }
        return(key);
    }
}
