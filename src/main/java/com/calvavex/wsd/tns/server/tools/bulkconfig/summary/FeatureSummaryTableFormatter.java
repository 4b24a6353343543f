package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

/**
 ***********************************************************************
 * Class to format tables depending on target output
 ***********************************************************************
 */
public interface FeatureSummaryTableFormatter
{
    /**
     * The implementations in FeatureSummary index each row directly, so neither the table nor any
     * of its rows may be null.
     */
    public String formatTable(String[][] table);
}
