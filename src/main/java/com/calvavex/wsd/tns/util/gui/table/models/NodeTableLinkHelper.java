/*
 * Converts both ends of a link row into port arrays and passes them to a link column, which
 * computes the cell text from the pair.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class NodeTableLinkHelper
{

    static DRPortInfo[] getPortArray(
            DRPortAggregationInfo portAggregation,
            DRPortInfo port
    )
    {
        // An aggregation takes precedence over a single port; a lone port becomes a one-element
        // array, and an end with neither yields null.
        if (portAggregation != null)
        {
            return portAggregation.getPorts();
        }
        else if (port != null)
        {
            DRPortInfo[] pi = new DRPortInfo[1];
            pi[0] = port;

            return pi;
        }
        else
        {
            return null;
        }
    }


    public static String getValue(
            NodeTableLinkColumn linkColumn,
            NodeTableModel.LinkRow row
    )
    {
        DRPortInfo[] portArray1 = getPortArray(row.getPortAggregationOnConnection1(), row.getPortOnConnection1());
        DRPortInfo[] portArray2 = getPortArray(row.getPortAggregationOnConnection2(), row.getPortOnConnection2());

        return linkColumn.getValue(portArray1, portArray2);
    }

}
