package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* The IPAddressColumn is an item column, showing
* the IP address of an item, if it has one.
*/
public class IPAddressColumn extends ItemColumn {

    /**
     * Both fields are reassigned on every getItemValue call for a node, and the copy constructor
     * does not carry them over; a generated report that crosses to a remote client leaves them
     * behind.
     */
    protected transient CFComponentFactory m_cf = null;
    protected transient DBDatabaseAccessInterface m_db = null; 
    
    public IPAddressColumn(IPAddressColumn col) {
        super(col.getAttributes());
    }

    public IPAddressColumn(Hashtable attributes) {
        super(attributes);
    }

    public String getName() {
        return (getString("IDS_IP_Address"));
    }

    /**
    * Type code of this column.
    */
    public int getType() {
        // Item columns report 100 here, link columns 102.
        return (100);
    }

    /**
    * Add multiple subcolumns with IP info for an item.
    *@param item The item to search for IP info.
    *@return The VALUE elements, one per IP address.
    */
    public Element[] getItemValue(DRItemInfo item, Document document) {
        // Only DRNodeInfo items yield addresses; any other item falls through to a single
        // IDS_Unknown VALUE.
        Vector ipAddresses = null;
        Vector nodeIPs = null;
        
        Element[] vals = null;

        // Find IP addresses for the item (if there is one)
        if (item instanceof DRNodeInfo)
        {
            // The vector returned here is reordered in place below so that each stack unit's
            // address sits at its unit's position.
            nodeIPs = ((DRNodeInfo)item).getIpAddresses();
            m_cf = CFComponentFactory.getComponentFactory();
            m_db = (DBDatabaseAccessInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
            Vector unitInfos = m_db.getUnitsOnNode((DRNodeID) item.getId());
            if (unitInfos != null)
            {
                DRUnitInfo unitInfo = null;
                String serialNo = null;
                int unitNum = 0;
                for(Enumeration e = unitInfos.elements(); e.hasMoreElements();)
                {
                    unitInfo = m_db.getUnit((DRUnitID) e.nextElement());
                    serialNo = unitInfo.getStackUnitSerialNumber();
                    unitNum = unitInfo.getUnitNum();
                    DRIpAddress ip = null;
                    // Units without a stack serial number cannot be matched to an address and keep
                    // the existing order.
                    if (serialNo != null)
                    {
                        ip = m_db.getIpAddress((DRNodeID) item.getId(), serialNo); 
                        DRIpAddressInfo ipInfo = null;
                        DRIpAddress ip2 = null;
                        // The loop condition ends the scan at once when no address is recorded for
                        // this serial number.
                        for (Enumeration e2 = nodeIPs.elements(); ((ip != null) && e2.hasMoreElements());)
                        {
                            ipInfo = (DRIpAddressInfo) e2.nextElement();
                            ip2 = ipInfo.getIpAddress();
                            if (ip2.toString().equals(ip.toString()))   // they match! so move it
                            {
                                // Unit numbers are 1-based. For [A,B,C,D] with unit 2 owning D,
                                // removing D and inserting it at 1 gives [A,D,B,C]. The displaced
                                // B then goes to the end, giving [A,D,C,B]. Unit numbers outside
                                // the vector's range leave the order unchanged.
                                int index = unitNum - 1;
                                if ((index >= 0) && (index < nodeIPs.size()))
                                {
                                    nodeIPs.remove(ipInfo);
                                    nodeIPs.insertElementAt(ipInfo, index);
                                    if (index + 1 < nodeIPs.size())  // move the displaced element to the end
                                    {
                                        DRIpAddressInfo tempIP = (DRIpAddressInfo) nodeIPs.get(index + 1);
                                        nodeIPs.remove(index + 1);
                                        nodeIPs.add(tempIP);
                                    }
                                }
                                break;
                            }
                        }
                    } 
                }
            }
        }

        // One VALUE per address, in the reordered sequence.
        if ((nodeIPs != null) && (nodeIPs.size() > 0)) {
            vals = new Element[nodeIPs.size()];
            for (int i = 0; i < nodeIPs.size(); i++) {
                vals[i] = document.createElement("VALUE");
                DRTools.setText(vals[i], ((DRIpAddressInfo)nodeIPs.get(i)).getIpAddress().toString());
            }
        }
        // No IP addresses found for the item
        if (vals == null) {
            vals = new Element[1];
            vals[0] = document.createElement("VALUE");
            DRTools.setText(vals[0], getString("IDS_Unknown"));
        }

        return (vals);
    }

    public Object clone() {
        return (new IPAddressColumn(this));
    }

    /**
    * All column parts and features must be set to their default state. As the 
    * previous usage of a table could have changed these states.
    */
    public void reset() {
    }
}
