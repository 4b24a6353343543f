/*
 * Lets a BaseAPI filter decide which objects a report includes by adapting it to ReportFilterIfc.
 * includeObject hands the filter a BaseApi_DRItemID wrapping the id of a DRItemInfo, and passes
 * any other object through unchanged along with id and args.
 */
package com.calvavex.wsd.tns.baseapiprivate.reporter;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportFilterInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.tools.reporter.ReportFilterIfc;

public class BaseApi_ReportFilter
    implements ReportFilterIfc
{
    private BaseApi_ReportFilterInterface m_reportFilter;

    public BaseApi_ReportFilter(BaseApi_ReportFilterInterface reportFilter)
    {
        m_reportFilter = reportFilter;
    }

    public boolean includeObject(Object obj, String id, String[] args)
    {
        boolean retVal;
        // The filter's answer is returned as is; for a DRItemInfo it sees only the wrapped id, not
        // the item.
        if (obj instanceof DRItemInfo) {
            DRItemID baseItemId = ((DRItemInfo)obj).getId();
            BaseApi_DRItemID safeItemId = new BaseApi_DRItemID(baseItemId);
            retVal = m_reportFilter.includeObject(safeItemId, id, args);
        } else {
            retVal = m_reportFilter.includeObject(obj, id, args); 
        }
        return retVal;
    }
}
