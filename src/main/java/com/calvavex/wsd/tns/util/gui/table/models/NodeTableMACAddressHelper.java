/*
 * Chooses the MAC address that stands for a table row and orders rows by it. Only node rows have
 * one; other rows yield null. compareRows and the column's cell text make the same choice, so the
 * sort order matches what is shown.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;

import java.util.Iterator;
import java.util.Vector;

class NodeTableMACAddressHelper
{


    static boolean hasMACAddress(
            NodeTableModel.Row r,
            boolean searchColumn
    )
    {
        DRMacAddress m = getMacAddress(r, searchColumn);
        return (null != m);
    }


    static DRMacAddress getMacAddress(
            NodeTableModel.Row r,
            boolean searchColumn
    )
    {
        if (r instanceof NodeTableModel.NodeRow)
        {
            return getMacAddress((NodeTableModel.NodeRow) r, searchColumn);
        }
        else
        {
            return null;
        }
    }

    static DRMacAddress getMacAddress(
            NodeTableModel.NodeRow nr,
            boolean searchColumn
    )
    {
        //if we are rendering the search column
        // and there is matching text
        // return the MAC address equal to the matching text
        if (searchColumn && (null != nr.getMatchingText()))
        {
            // Null addresses are skipped and the match ignores case; if the second entry's string
            // equals the matching text, that entry wins over the first.
            Vector macAddresses = nr.getNodeInfo().getMacAddresses();
            Iterator macAddressItr = macAddresses.iterator();
            while (macAddressItr.hasNext())
            {
                DRMacAddressInfo macAddressInfo = (DRMacAddressInfo) macAddressItr.next();
                DRMacAddress macAddress = macAddressInfo.getMacAddress();
                if (null != macAddress)
                {
                    if (nr.getMatchingText().equalsIgnoreCase(macAddress.toString()))
                    {
                        return macAddress;
                    }
                }
            }
        }
        // Reached when not searching, when there is no matching text, or when no address matched.
        return nr.getNodeInfo().getMacAddressAt(0);
    }

    static int compareRows(
            NodeTableModel.Row r1,
            NodeTableModel.Row r2,
            boolean searchColumn
    )
    {
        DRMacAddress m1 = getMacAddress(r1, searchColumn);
        DRMacAddress m2 = getMacAddress(r2, searchColumn);
        // Rows without an address compare below rows with one, so they lead in ascending order;
        // Row.compareTo negates the result for descending order and breaks ties by id.
        if (null == m1)
        {
            if (null == m2)
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }
        else
        {
            if (null == m2)
            {
                return 1;
            }
            else
            {
                return m1.compareTo(m2);
            }
        }
    }


}
