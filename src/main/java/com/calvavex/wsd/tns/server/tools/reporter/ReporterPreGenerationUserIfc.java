package com.calvavex.wsd.tns.server.tools.reporter;

import java.awt.Component;

/**
 * Run before a report is generated; returning false stops the report from going ahead.
 */
public interface ReporterPreGenerationUserIfc {

    /**
     * Perform any user interaction and setup for a report and returns whether
     * or not the generation should proceed.
     *
     * @param parent
     *            Owner component of the dialog
     * @return true
     *             if the report should go ahead
     */
    public boolean preReportGenerationAction(Component parent);

}
