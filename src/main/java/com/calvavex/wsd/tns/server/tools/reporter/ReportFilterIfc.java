package com.calvavex.wsd.tns.server.tools.reporter;

/**
 * Implementations are created reflectively through a public constructor called with no arguments.
 */
public interface ReportFilterIfc
{
    /**
     * Used to filter report information.
     *
     * The filter code returns true if the information is to be
     * included in the report and false otherwise.
     *
     * @param info The object in question
     * @param src The source key
     * @param args User supplied arguments for filtering
     * @return true if the information is to be included and false otherwise.
     */
    public boolean includeObject(Object info, String src, String[] args);
}
