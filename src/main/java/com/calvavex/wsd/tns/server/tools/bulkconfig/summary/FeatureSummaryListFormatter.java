package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

/**
 ***********************************************************************
 * Class to format lists depending on target output
 ***********************************************************************
 */
public interface FeatureSummaryListFormatter
{
    /**
     * Each implementation in FeatureSummary reads list.length, so the array must not be null.
     */
    public String formatList(String[] list);
}
