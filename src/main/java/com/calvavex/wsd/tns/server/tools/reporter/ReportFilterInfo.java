/*
 * Pairs a filter with its arguments, replacing null arguments with an empty array.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

public class ReportFilterInfo
{
    public ReportFilterInfo(ReportFilterIfc filt, String[] args)
    {
        m_filter = filt;
        m_args = (args == null) ? new String[0] : args;
    }
    public ReportFilterIfc m_filter;
    public String[] m_args;
}
