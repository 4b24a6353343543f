package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class stores the required information about a multinet.
 */
public class DRMultinetInfo extends DRItemInfo {
 
    /**
     * Keep this fixed so stored multinets keep deserializing.
     */
    static final long serialVersionUID = -6632188363868958927L;
    
    private static final String DEFAULT_STRING = "";
    
    /**
     * A vector of the DRSubnetInfo objects for this multinet.
     */
    protected Vector m_subnets;

    /**
     * A vector of the DRCloudInfo objects the multinet connects.
     */
    protected Vector m_clouds;

    /**
     * The name of the multinet.
     */
    protected String m_name;

    /**
     * The default constructor sets the all pointers to null and the
     * name to an empty String.
     */
    public DRMultinetInfo() {
        super(new DRMultinetID(-1));
        m_subnets = null;
        m_clouds  = null;
        m_name    = DEFAULT_STRING;
    }

    /**
     * Same as call of the DRMultinetInfo(old, true).
     *
     * @param old Object the new copy is created from.
     */
    public DRMultinetInfo(DRMultinetInfo old) {
        this(old, true);
    }

    /**
     * Copy constructor for the MultinetInfo objects.
     *
     * @param old Object the new copy is created from.
     * @param bCopySubnets True if the subnets should be coppied, false
     * otherwise.
     */
    public DRMultinetInfo(DRMultinetInfo old, boolean bCopySubnets) {
        // m_clouds is never copied and stays null in the new object. With bCopySubnets false, or a
        // null source list, m_subnets is also null rather than shared.
        super(old);
        Vector oldSubnets;

        if (bCopySubnets) {
            oldSubnets = old.m_subnets;
            if (oldSubnets != null) {
                m_subnets = new Vector();
                for (int i = 0; i < oldSubnets.size(); i++) {
                    // Each subnet is cloned, so the copy's subnet list and its entries are
                    // independent of old.
                    m_subnets.addElement(((DRSubnetInfo)oldSubnets.elementAt(i)).
                        clone());
                }
            }
        }
        m_name = old.m_name;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Clouds never survive deserialization. Whatever was written, m_clouds is null afterwards.
        m_clouds = null;
    }

    /**
     * @see com.calvavex.wsd.tns.server.framework.datarep.DRCloneable#clone()
     */
    public Object clone() {
        return new DRMultinetInfo(this);
    }

    /**
     * Returns a Vector of subnets that make up the multinet. 
     *
     * @return Vector of subnets.
     */
    public Vector getSubnets() {
        return m_subnets;
    }

    /**
     * Adds a DRSubnetInfo object to this multinet's subnet vector only if 
     * it does not already exist there.
     *
     * @param obj The object to add.
     */
    public void addSubnet(DRSubnetInfo obj) {
        // Create subnet vector if it does not already exist
        if (m_subnets == null)
            m_subnets = new Vector();

        // The duplicate check uses DRSubnetInfo.equals in a linear scan, so each add costs one
        // comparison per existing subnet.
        boolean bAdd = true;
        for (int i = 0; i < m_subnets.size(); i++){
            if (m_subnets.elementAt(i).equals(obj)){
                bAdd = false;
                break;
            }
        }
        if (bAdd) m_subnets.addElement(obj);
    }

    /**
     * Set the vector of subnets that make up this multinet.
     * 
     * @param subnets The vector of subnets to set.
     */
    public void setSubnets(Vector subnets) {
        m_subnets = subnets;
    }

    /**
     * Convenience method to set the list of subnets to 1.
     *
     * @param subnet The subnet to add.
     */
    public void setSubnet(DRSubnetInfo subnet) {
        // Replaces any existing list instead of adding to it.
        m_subnets = new Vector();
        m_subnets.addElement(subnet);
    }

    /**
     * Indicates whether any of the multinet's subnets have been discovered.
     *
     * @return True if any subnet was discovered, else false.
     */
    public boolean isDiscovered() {
        boolean isDiscovered = false;
        int i = 0;
        DRSubnetInfo currSubnet;
        if (m_subnets != null) {
            // Stops at the first discovered subnet. A null subnet list counts as not discovered.
            for(; !isDiscovered && i < m_subnets.size(); i++) {
                currSubnet = (DRSubnetInfo)m_subnets.elementAt(i);
                isDiscovered = currSubnet.isDiscovered();
            }
        }
        return isDiscovered;
    }

    /**
     * Gets the name of this multinet.
     * @return multinet name.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Sets the name of this multinet.
     * @param name The multinet name to set.
     */
    public void setName(String name) {
        m_name = name;
    }

    // Create default name from the sorted subnet addresses, separated by " / "
    public void createDefaultName(boolean includeSubnetMask) {
        StringBuffer name = new StringBuffer();
        if (m_subnets != null) {
            DRSortedList ips = new DRSortedList();

            // Store Subnet IP to Mask mapping
            HashMap ipToMaskMap = new HashMap(m_subnets.size());
            for (int i = 0; i < m_subnets.size(); ++i) {
                DRSubnetInfo subnetInfo = 
                        (DRSubnetInfo)m_subnets.elementAt(i);
                DRIpAddress ip = subnetInfo.getIpAddress();
                DRIpAddress subnetMask = subnetInfo.getSubnetMask();
                ips.addElement(ip);
                ipToMaskMap.put(ip, subnetMask);
            }

            // Set brackets flag (true if more than 1 Subnet is used and
            // subnet masks are included.)
            int ipCount = ips.size();
            // Example with masks: two subnets give "( A / M ) / ( B / N )", while one subnet gives
            // "A / M" with no brackets.
            boolean createBrackets = ((ipCount > 1) && includeSubnetMask);

            // Sort may not be necessary, but good to show network address
            // sorted by order.
            for (int i = 0; i < ipCount; ++i) {
                DRIpAddress ip = (DRIpAddress)ips.elementAt(i);
                DRIpAddress mask = (DRIpAddress)ipToMaskMap.get(ip);
                if (i != 0) {
                    name.append(" / ");            
                }
                createNetworkAddress(ip, mask, 
                                     includeSubnetMask, 
                                     createBrackets, 
                                     name);
            }
        }
        // A null subnet list yields an empty name, not null.
        m_name = name.toString();
    }
    
    // Create default name without any Subnet Mask
    public void createDefaultName() {
        createDefaultName(false);
    }
    
    private void createNetworkAddress(DRIpAddress ipAddress, 
                                      DRIpAddress subnetMask,
                                      boolean includeSubnetMask,
                                      boolean includeBrackets,
                                      StringBuffer name) {
        if (includeBrackets) {
            name.append("( ");
        }
        name.append(ipAddress.toString());
        if (includeSubnetMask) {
            name.append(" / ");
            name.append(subnetMask.toString());
        }
        if (includeBrackets) {
            name.append(" )");
        }
    }
}
