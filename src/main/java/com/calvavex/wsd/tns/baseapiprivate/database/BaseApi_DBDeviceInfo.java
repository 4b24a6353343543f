package com.calvavex.wsd.tns.baseapiprivate.database;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRPhysicalID;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBLicensedFeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureState;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureType;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**  
 * BaseApi DBDeviceInfo class.   <p>
 * Contains information about a device.  It implements the DBDeviceInterface.
 * Lots of stuff is fully documented in the BaseApi.
 *
 * @see com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface
 *
 */

public class BaseApi_DBDeviceInfo implements BaseApi_DBDeviceInterface
{
    
    /**
     * Wrapped node; every getter reads through to it, and the constructor may set its units.
     */
    private DRNodeInfo m_info;
    private BaseApi_DRItemIDInterface m_id;
    
private BaseApi_DBUnitInterface[] m_unitInfos;
    private BaseApi_DRPhysicalIDInterface m_physicalID;
    private Vector m_licensedFeatures;

    /**
     * Shared by all instances and looked up once, on the first construction. If the factory
     * returns null, the lookup is tried again on the next construction.
     */
    private static DTDeviceTypesInterface m_dt = null;

    /**
     * Builds the unit wrappers, physical ID and licensed-feature wrappers up front. db may be
     * null, in which case units come only from the node.
     */
    BaseApi_DBDeviceInfo(DRNodeInfo info, DBDatabaseAccessInterface db)
    {
        m_info = info;
        m_id = null;

        if (m_dt == null)
        {
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();
            m_dt = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
        }

        // Use the units held by the node if there are any
        Vector units = m_info.getUnits();
        // Otherwise look the units up in the database
        if (units == null && db != null)
        {
            // Assumes the node's ID is a DRNodeID; any other ID type fails the cast.
            DRNodeID nid = (DRNodeID) m_info.getId();
            if (nid != null)
            {
                Vector unitIds = db.getUnitsOnNode(nid);
                if (unitIds != null)
                {
                    // Unit IDs whose lookup returns null are skipped, so this may end up shorter
                    // than unitIds.
                    units = new Vector(unitIds.size());

                    Iterator i = unitIds.iterator();
                    while (i.hasNext())
                    {
                        DRUnitID uid = (DRUnitID) i.next();
                        DRUnitInfo unitInf = db.getUnit(uid);
                        if (unitInf != null)
                        {
                            units.add(unitInf);
                        }
                    }
                }
            }
        }
        
        // Units looked up from the database are stored back into the node. units can still be null
        // here if db was null or the node had no ID.
        if (m_info.getUnits() == null)
        {
            m_info.setUnits(units);
        }
        
        m_physicalID = new BaseApi_DRPhysicalID(m_info.getPhysicalID());
        
        m_unitInfos = null;
        if(units != null)
        {
            // One slot per unit, in the same order as units.
            m_unitInfos = new BaseApi_DBUnitInterface[units.size()];
            int pos = 0;
            
            // If no unit gets an ip of its own, the "M1" unit is given the
            // device's first ip instead.
            boolean bAssignedIpToUnit = false;
            // If several units have an index starting with "M1", the last one seen is the one kept
            // for the fallback.
            int tempUnitIndex = 0;
            BaseApi_DBUnitInfo tempUnit = null;
            Iterator i = units.iterator();
            while (i.hasNext())
            {
                DRUnitInfo unitInf = (DRUnitInfo)i.next();
                String ip = null;
                Vector ipList = m_info.getIpAddresses();
                Vector macList = m_info.getMacAddresses();
                DRMacAddress mac = unitInf.getMacAddress();
                int ccIndex = unitInf.getCompoundComponentIndex();
                
                if (ipList != null && 
                    macList != null &&
                    mac != null)
                {
                    // The first MAC entry matching both the unit's compound component index and
                    // its MAC gives the interface index.
                    int ifIndex = -1;
                    boolean gotIf = false;
                    Iterator k = macList.iterator();
                    while(k.hasNext())
                    {
                        DRMacAddressInfo macInf = (DRMacAddressInfo)k.next();
                        if (macInf.getCompoundComponentIndex() == ccIndex)
                        {
                            if (macInf.getMacAddress().equals(mac))
                            {
                                ifIndex = macInf.getIf();
                                gotIf = true;
                                break;
                            }
                        }
                    }
                    
                    // If it's an interior unit, (ccIndex != -1), it doesn't have its own mac,
                    // or the mac wasn't found, then just continue
                    if (gotIf || ccIndex != -1)
                    {
                        // Counts the non-null ips on this compound component index and remembers
                        // the first. An ip on the matched interface replaces that first ip and
                        // ends the scan.
                        int ccIpCount = 0;
                        DRIpAddressInfo ccIpInf = null;
                        Iterator k2 = ipList.iterator();
                        while(k2.hasNext())
                        {
                            DRIpAddressInfo ipInf = (DRIpAddressInfo)k2.next();
                            DRIpAddress ipAddr = ipInf.getIpAddress();
                            
                            if (ipInf.getCompoundComponentIndex() == ccIndex)
                            {
                                if (ipAddr != null)
                                {
                                    ccIpCount++;
                                    
                                    if (ccIpInf == null)
                                    {
                                        ccIpInf = ipInf;
                                    }
                                    
                                    if (ifIndex != -1)
                                    {
                                        if (ipInf.getIf() == ifIndex)
                                        {
                                            ip = ipAddr.toString();
                                            ccIpInf = ipInf;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        
                        // For example, a top-level unit (ccIndex -1) with two ips on its index and
                        // no interface match gets no ip; with exactly one ip it gets that one.
                        if (ip == null && ccIpInf != null)
                        {
                            // Without an exact interface match, only interior units
                            // and units with a single associated ip get the first
                            // matching ip.
                            if (ccIndex != -1 || ccIpCount == 1)
                            {
                                ip = ccIpInf.getIpAddress().toString();
                            }
                        }
                    }
                }
                
                if (ip == null &&
                    ipList != null &&
                    !ipList.isEmpty() &&
                    ((DRIpAddressInfo)ipList.elementAt(0)).getIpAddress() != null &&
                    unitInf.getIndex().startsWith("M1"))
                {
                    // Takes element 0 of the whole device list, whatever its compound component
                    // index. The normal entry for this unit is still written below at the same
                    // slot.
                    String tempIp = ((DRIpAddressInfo)ipList.elementAt(0)).getIpAddress().toString();
                    tempUnitIndex = pos;
                    tempUnit = new BaseApi_DBUnitInfo(unitInf, tempIp, db);
                }
                
                // Once any unit gets its own ip, the M1 fallback is never applied.
                if (ip != null == true)
                {
                    bAssignedIpToUnit = true;
                }
                
                // ip may be null here.
                m_unitInfos[pos++] = new BaseApi_DBUnitInfo(unitInf, ip, db);
            }
            
            if (bAssignedIpToUnit == false &&
                tempUnit != null)
            {
                // Overwrites the M1 unit's slot with the copy that carries the device's first ip.
                m_unitInfos[tempUnitIndex] = tempUnit;
            }
        }
        
        // A null list leaves m_licensedFeatures null, so the feature getters return null rather
        // than an empty array.
        Vector baseLicensedFeatures = m_info.getLicensedFeatures();
        if(baseLicensedFeatures != null)
        {
            m_licensedFeatures = new Vector();
            Iterator it = baseLicensedFeatures.iterator();
            while(it.hasNext())
            {
                DRLicensedFeatureInfo baseLicensedFeature = (DRLicensedFeatureInfo)it.next();
                m_licensedFeatures.addElement(new BaseApi_DBLicensedFeatureInfo(baseLicensedFeature));
            }
        }
    }
    
    /**
     * Get IP address.
     *
     * @return the ip address of the main unit or null on error
     */

    public String getIpAddress()
    {
        
        DRIpAddress ip = m_info.getIpAddressAt(0);
        return (ip == null) ? null : ip.toString();
    }
    
    /**
     * Get all the ip addresses of this device.
     *
     * @return a List of Strings representing the ip addresses (can be null)
     */

    public List getIpAddresses()
    {
        // Returns null when the node has no list and an empty list when the list is empty. The
        // order matches the node's list.
        List ipList = null;
        Vector ipVector = m_info.getIpAddresses();
        if (ipVector != null)
        {
            ipList = new ArrayList(ipVector.size());
            Iterator iter = ipVector.iterator();
            while (iter.hasNext())
            {
                DRIpAddressInfo ipAddr = (DRIpAddressInfo) iter.next();
                if (ipAddr.getIpAddress() != null)
                {
                    ipList.add(ipAddr.getIpAddress().toString());
                }
            }
            
            return ipList;
        }
        
        
        return ipList;
    }
    
    
    /**
     * Get MAC address.
     *
     * @return the mac address of the main unit or null on error
     */

    public String getMacAddress()
    {
        
        // Prefers the MAC on the same interface as the first ip. This is only tried when that ip
        // is top-level (index -1) and has a known interface.
        String mac = null;
        Vector macList = m_info.getMacAddresses();
        DRIpAddressInfo ipInf = m_info.getIpInfoAt(0);
        
        if (macList != null && ipInf != null)
        {
            int ifIndex = ipInf.getIf();
            if (ifIndex != -1 && ipInf.getCompoundComponentIndex() == -1)
            {
                Iterator i = macList.iterator();
                while(i.hasNext())
                {
                    DRMacAddressInfo macInf = (DRMacAddressInfo)i.next();
                    if (macInf.getIf() == ifIndex &&
                        macInf.getCompoundComponentIndex() == -1)
                    {
                        DRMacAddress macAddr = macInf.getMacAddress();
                        if (macAddr != null)
                        {
                            mac = macAddr.toString();
                            break;
                        }
                    }
                }
            }
        }
        
        // Fallback: the first MAC in the list, which may belong to any compound component index.
        if (mac == null &&
              macList != null &&
              macList.size() > 0)
        {
              DRMacAddressInfo macInf = (DRMacAddressInfo) macList.firstElement();
              DRMacAddress macAddr = macInf.getMacAddress();
              if (macAddr != null)
              {
                  mac = macAddr.toString();
              }
        }
        
        return mac;
    }
    
    
    /**
     * Get name.
     *
     * @return the name of the device or null on error
     */

    public String getCustomName()
    {
        return m_info.getName();
    }
    
    
    /**
     * Get name.
     *
     * @return the name of the device or null on error
     */

    public String getDisplayName()
    {
        return m_info.getDisplayName();
    }
    
    /**
     * Get type.
     *
     * @return the type as a string
     */

    public String getType()
    {
        String type = null;
        
        // The raw OID is passed on even when null. The "0.1" default of getSysObjectID is not
        // applied here.
        String oid = m_info.getSysObjectID();
        
        // We now have the device's OID - now look up the DTDeviceTypes
        // component (created in the constructor) to get a DTDeviceTypeInfo
        // object representing the device's type.  Then get the name from
        // the deviceInfo object.
        if (m_dt != null)
        {
            DTDeviceTypeInfo dtInf = m_dt.getDeviceType(oid);
            if (dtInf != null)
            {
                type = dtInf.getName();
            }
        }
        
        return type;
    }
    
    /**
     * Get Family type.
     *
     * @param removeSubBrand Indicates whether or not to remove any sub-brand names in the type.
     * @return the type as a string
     */

    public String getFamilyType(boolean removeSubBrand)
    {
        String type = null;

        String oid = m_info.getSysObjectID();

        if (m_dt != null)
        {
            // Looks up the family type, not the device type used by getType.
            DTDeviceTypeInfo dtInf = m_dt.getFamilyType(oid);
            if (dtInf != null)
            {
                type = dtInf.getName(removeSubBrand);
            }
        }

        return type;
    }

    /**
     * Get type with option to remove sub-brand.
     *
     * @return the type as a string
     */

    public String getType(boolean removeSubBrand)
    {
        String type = null;
        
        String oid = m_info.getSysObjectID();
        
        // We now have the device's OID - now look up the DTDeviceTypes
        // component (created in the constructor) to get a DTDeviceTypeInfo
        // object representing the device's type.  Then get the name from
        // the deviceInfo object.
        if (m_dt != null)
        {
            DTDeviceTypeInfo dtInf = m_dt.getDeviceType(oid);
            if (dtInf != null)
            {
                type = dtInf.getName(removeSubBrand);
            }
        }
        
        return type;
    }
    
    /**
     * Get the 3CCode number
     *
     * @return the 3ccode as a string
     */
    public String get3CNumber()
    {
        // Fetches the component on every call instead of using the shared m_dt.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DTDeviceTypesInterface dt = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
        if (dt == null)
        {
            return null;
        }
        // Uses the "0.1" default when the node has no OID.
        String devSysOid = getSysObjectID();        
        DTDeviceTypeInfo devInfo = dt.getFamilyType(devSysOid);        
        if (devInfo == null)
        {
            return null;
        }
        // The product map is keyed by the family type's object ID, not by the device's own OID.
        String sysOid = devInfo.getObjectID().toString();
        String result;        

        result = BaseApi_DBProductMap.getProductNumber(sysOid);
        return result;
    }

    /**
     * Gets the part number.
     *
     * @return the part number as a string
     */
    public String getPartNumber()
    {
        return m_info.getPartNumber();
    }
    
    /**
     * Get sys name
     *
     * @return the sys name as a string
     */

    public String getSysName()
    {
        DRMgmtInfo mi = m_info.getMgmtInfo();
        
        return (mi == null) ? null : mi.getSysName();
    }
    
    /**
     * Get sys description
     *
     * @return the sys description as a string
     */

    public String getSysDescr()
    {
        
        DRMgmtInfo mi = m_info.getMgmtInfo();
        
        return (mi == null) ? null : mi.getSysDesc();
    }
    
    /**
     * Get sys object id.  If the sys object id is null then 0.1 is returned.
     *
     * @return the sys object id as a string
     */

    public String getSysObjectID()
    {
        String oid = m_info.getSysObjectID();
        if (oid == null)
        {
            oid = "0.1";
        }
        
        return(oid);
    }

    /**
     * Get the item ID of the device.
     *
     * @return the item ID or null if the device has no ID
     */

    public BaseApi_DRItemIDInterface getItemID()
    {
        // Created on first request and cached. While the node has no ID this stays null and is
        // checked again on each call.
        if (m_id == null)
        {
            if (m_info.getId() != null)
            {
                m_id = new BaseApi_DRItemID(m_info.getId());
            }
        }
        
        return(m_id);
    }
    
    
    /**
     * Get info on all units in a compound component (at least those
     * available).
     *
     * @return an array of units or null if insufficient info
     */

    public BaseApi_DBUnitInterface[] getUnitInformation()
    {
        // Returns the internal array itself, so changes made to its slots by a caller are seen by
        // every later caller. It is null when no units could be found.
        return(m_unitInfos);
    }

    /**
     * Get the SNMP read community
     *
     * @return the SNMP read community as a string or null on failure
     */
    public String getReadCommunity()
    {
        DRMgmtInfo mi = m_info.getMgmtInfo();
        return (mi == null) ? null : mi.getSnmpRead();
    }
    
    /**
     * Get the SNMP write community
     *
     * @return the SNMP write community as a string or null on failure
     */
    public String getWriteCommunity()
    {
        
        DRMgmtInfo mi = m_info.getMgmtInfo();
        return (mi == null) ? null : mi.getSnmpWrite();
    }
    
    /**
     * Get timeout.
     *
     * @return timeout, or -1 if not available
     */
    public int getTimeout()
    {
        // Stays -1 when the node has no ID or no inherited value exists. The value is looked up
        // again on every call.
        int timeout = -1;
        
        if (m_info.getId() != null)
        {
            InheritedRetryTimeoutValue retryTimeout =
                RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue((DRNodeID)m_info.getId(), true);
            if (retryTimeout != null)
            {
                timeout = retryTimeout.getSnmpTimeout();
            }
        }
        
        return(timeout);
    }
    
    /**
     * Get the number of retries.
     *
     * @return number of retries
     */

    public int getRetries()
    {
        int retries = -1;
        
        if (m_info.getId() != null)
        {
            InheritedRetryTimeoutValue retryTimeout =
                RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue((DRNodeID)m_info.getId(), true);
            if (retryTimeout != null)
            {
                retries = retryTimeout.getSnmpRetries();
            }
        }
        return(retries);
    }

    /**
     * Get Http/Telnet timeout.
     *
     * @return timeout, or -1 if not available
     */

    public int getHttpTelnetTimeout()
    {
        int timeout = -1;

        if (m_info.getId() != null)
        {
            InheritedRetryTimeoutValue retryTimeout =
                RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue((DRNodeID)m_info.getId(), true);
            if (retryTimeout != null)
            {
                timeout = retryTimeout.getHttpTelnetTimeout();
            }
        }

        return(timeout);
    }
    
    /**
     * Get the number of retries for HTTP/Telnet.
     *
     * @return number of retries
     */
    
    public int getHttpTelnetRetries()
    {
        int retries = -1;
        
        if (m_info.getId() != null)
        {
            InheritedRetryTimeoutValue retryTimeout =
                RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue((DRNodeID)m_info.getId(), true);
            if (retryTimeout != null)
            {
                retries = retryTimeout.getHttpTelnetRetries();
            }
        }
        
        return(retries);
    }
    
    /**
     * Get the DRPhysicalID
     *
     * @return a reference to the DRPhysicalID
     */
    
    public BaseApi_DRPhysicalIDInterface getPhysicalID()
    {
        
        return(m_physicalID);
    }
    
    /**
     * Get all available licensed features for the device.
     *
     * @return an array of BaseApi_DBLicensedFeatureInterface objects, might be empty or null.
     */
    
    public BaseApi_DBLicensedFeatureInterface[] getLicensedFeatures()
    {
        BaseApi_DBLicensedFeatureInterface[] retVal = null;
        if( m_licensedFeatures != null )
        {
            retVal = new BaseApi_DBLicensedFeatureInterface[m_licensedFeatures.size()];
            m_licensedFeatures.toArray(retVal);
        }
        return retVal;
    }
    
    /**
     * Get all currently active licensed features for the device.
     *
     * @return an array of active BaseApi_DBLicensedFeatureInterface objects, might be empty or null.
     */
    
    public BaseApi_DBLicensedFeatureInterface[] getActiveLicensedFeatures()
    {
        BaseApi_DBLicensedFeatureInterface[] retVal = null;
        if( m_licensedFeatures != null )
        {
            // The clone is shallow; removing entries from it leaves the stored list untouched.
            Vector activeLicensedFeatures = (Vector)m_licensedFeatures.clone();
            Iterator it = activeLicensedFeatures.iterator();
            while( it.hasNext() )
            {
                BaseApi_DBLicensedFeatureInfo currentFeature = (BaseApi_DBLicensedFeatureInfo)it.next();
                // A feature whose state has no mapping has a null state and is dropped as well.
                if( currentFeature.getState() != BaseApi_DRLicensedFeatureState.ACTIVE )
                    it.remove();
            }
            retVal = new BaseApi_DBLicensedFeatureInterface[activeLicensedFeatures.size()];
            activeLicensedFeatures.toArray(retVal);
        }
        return retVal;
    }
    
    /**
     * Returns the licensed feature requested or null if none available.
     *
     * @param type The type of feature requested, 
     *             e.g. QOS, NETWORK_LOGIN or SWITCH_LOGIN
     * @return The requested feature or null if not available
     */
    
    public BaseApi_DBLicensedFeatureInterface getLicensedFeature( BaseApi_DRLicensedFeatureType type )
    {
        BaseApi_DBLicensedFeatureInterface info = null;
        if( m_licensedFeatures != null )
        {
            Iterator it = m_licensedFeatures.iterator();
            while( it.hasNext() )
            {
                BaseApi_DBLicensedFeatureInfo currentFeature = (BaseApi_DBLicensedFeatureInfo)it.next();
                // Compares by identity, and the first match wins. A null type matches the first
                // feature whose base type has no mapping.
                if( currentFeature.getType() == type )
                {
                    info = currentFeature;
                    break;
                }
            }
        }
        return info;
    }
}
