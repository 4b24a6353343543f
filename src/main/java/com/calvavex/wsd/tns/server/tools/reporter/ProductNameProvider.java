package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.List;
import java.util.Vector;

/**
 * Supplies the selected devices as table data and the product names as format arguments. None of
 * its tables repeat.
 */
public class ProductNameProvider implements ReporterClientIfc
{

    //  -------------------------------------------------------------------------
    //  -- ID queries -----------------------------------------------------------
    //  -------------------------------------------------------------------------
    /**
     * This method returns the device selection as the table data.
     *
     * @param   id - id for the tables whose data is required.
     * @param   tables - definitions of tables.
     * @param   deviceSelection - the selected devices.
     *
     * @return  vector of vectors containing table information, or null if
     *          there is no device selection.
     */
    public Vector[] getTableData(String id, TableInfo[] tables, List deviceSelection)
    {
        // The selection is copied into a new Vector and returned as one table. Later changes to
        // the caller's list do not reach it. A null selection gives null, not an empty array.
        return deviceSelection == null ? null:
            new Vector[] {new Vector(deviceSelection)};
    }

    //  -------------------------------------------------------------------------
    //  -- Arguments ------------------------------------------------------------
    //  -------------------------------------------------------------------------
    /**
     * This methods returns product name for formatting into document.
     *
     */
    public Object[] getArguments(String id, RepeatContext context, int tableIndex)
    {
        SISystemInfo    si = SISystemInfo.getSystemInfo();

        // The position of each name matters: the document format refers to them in this order.
        return new Object[] {
            // return the full app name.
            si.getFullAppName(),
            // return the proper app name.
            si.getAppName(2),
            // return the (abbreviated) app name.
            si.getAppName(0)
        };
    }

    //  -------------------------------------------------------------------------
    //  -- Subtables Information ------------------------------------------------
    //  -------------------------------------------------------------------------
    /**
     * This methods returns the number of times that the table with given id
     * is to be repeated in the final output.
     */
    public int getRepeatCount(String id, RepeatContext context)
    {
        // No table from this provider is ever repeated.
        return 0;
    }

}
