/*
 * Lets a reporter fetch table data for a client, plus repeat counts and per-iteration arguments
 * within a repeat context.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.List;
import java.util.Vector;

public interface ReporterClientIfc {

    public Vector[] getTableData(String clientId, TableInfo[] infos, java.util.List tableSelections);
    public Object[] getArguments(String aClass, RepeatContext context, int i);
    public int getRepeatCount(String reporter, RepeatContext context);
}
