package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.client.dialogs.reports.ReportFileHandler;

import java.awt.Component;

/**
 * This implementation of a URL holds the actual contents of an HTML report.
 * The location is obtained by letting the ReportFileHandler save the contents
 * as a temporary HTML file.
 */
public class TemporaryReportURL implements ReportURL {
    /**
     * Holds either a StringBuffer or a String. toString is read at each call, so StringBuffer
     * changes after construction show up.
     */
    private Object m_buf;

    public TemporaryReportURL(StringBuffer b) {
        m_buf = b;
    }

    public TemporaryReportURL(String s) {
        m_buf = s;
    }

    public String getLocation(Component parent) {
        // Each call asks the handler to save the current contents again.
        return ReportFileHandler.getInstance().saveTemporaryHTML(m_buf.toString(),
            parent);
    }
}
