package com.calvavex.wsd.tns.server.device.traplogger;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.network.NWMibNode;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;

/**
 * The <code>PCMDecoder</code> class provides a simple way to decode
 * a NWObjectID, translating it into a '.' separated series of
 * object identifiers, e.g. "mgmt.mib-2.system.sysUpTime",
 * or a fully expanded name such as "iso.org.dod.mgmt.mib-2.system.sysUpTime".
 * The decoder will fall back to a numeric depiction of the whole NW
 * object id if it has to - just in case it gets unknown Mibs.
 */
public class PCMDecoder
{
    private NWNetworkAccessInterface m_nw;

    /**
     * Looks up the network access component by class name once. Every decode then uses its MIB
     * tree.
     */
    public PCMDecoder()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_nw = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    }

    /**
     * Decode a NW Object ID to a string form.
     */
    public String decode(NWObjectID oid, boolean expandNames)
    {
        NWMibNode node;
        int matchedTo = 0;
        // An OID that already carries its MIB node uses that node, matched up to the node's own length.
        if ((node = oid.getMibNode()) == null)
        {
            // Need to fish out the node for the nearest matched item.
            node = m_nw.getMibTree(null).findNearestNode(oid.getLongArray());

            if (node != null)
            {
                // Check if perfect match: if any number extra in the list
                // then it isn't perfect.
                long[] vals = node.getOID().getLongArray();
                // Index of the node's last sub-identifier. The oid must be at least this long, or
                // the array access below throws.
                matchedTo = vals.length -1;

                // The nearest node differs from the oid at its last position, so only its parent
                // is a real prefix. One fewer sub-identifier is then matched.
                if (vals[matchedTo] != oid.getLongArray()[matchedTo])
                {
                    // If there is no parent, node becomes null and the numeric oid.toString() form
                    // is used instead.
                    node = node.getParent();
                    matchedTo--;
                }
            }
        }
        else
        {
            matchedTo = node.getOID().getLongArray().length - 1;
        }

        StringBuffer ret = new StringBuffer(32);
        if (node != null)
        {
            // Try to use the names of the nodes.
            ret.append(node);

            if (expandNames)
            {
                // Next append on the name of each of the parents.
                NWMibNode pnode = node.getParent();

                // Each ancestor is inserted at the front, building e.g. "iso.org.dod.mgmt...".
                while (pnode != null)
                {
                    ret.insert(0, '.');
                    ret.insert(0, pnode);
                    pnode = pnode.getParent();
                }
            }

            // Now append on numbers for any additional sub-identifiers.
            long[] vals = oid.getLongArray();

            // Example: nearest node sysUpTime, 1.3.6.1.2.1.1.3, with oid 1.3.6.1.2.1.1.3.0.
            // matchedTo is 7, so ".0" is added, giving "sysUpTime.0".
            for (int i = matchedTo + 1; i < vals.length; i++)
            {
                ret.append('.');
                ret.append(vals[i]);
            }
        }
        else ret.append(oid.toString());

        return ret.toString();
    }
    
    /**
     * True only when the matched node, after the same parent step as decode, has no children. Any
     * node attached to the oid is not consulted.
     */
    public boolean canDecodeToLeafNode(NWObjectID oid)
    {
    	NWMibNode node = null;
    	
        // Need to fish out the node for the nearest matched item.
        node = m_nw.getMibTree(null).findNearestNode(oid.getLongArray());

        if (node != null)
        {
            // Determine if the OID found is the the same OID.
        	// If not, then use its parent.
            long[] vals = node.getOID().getLongArray();
            int matchedTo = vals.length -1;

            if (vals[matchedTo] != oid.getLongArray()[matchedTo])
            {
                node = node.getParent();
            }
        }
        
    	return node != null && (node.getChildList() == null || node.getChildList().size() == 0);
    }
}
