/*
 * Checks that DiscoSummaryReport finds its log through the Environment property of the bt
 * application, and turns an L2X extra line into a device table row. The test points the property
 * at a temporary log and restores it afterwards.
 */
package com.calvavex.wsd.tns.server.tools.reporter.generators;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

/**
 * The discovery summary turns the configured discovery log into HTML tables.
 */
public class DiscoSummaryReportTest {

    @Test
    public void anExtraLineWithoutAVersionFillsOnlyTheFieldsItHas() throws Exception {
        File log = File.createTempFile("disco", ".log");
        FileWriter out = new FileWriter(log);
        // The L2X line gives Type, Units and SwVersion, so the row's fifth cell must read N/A, and
        // the line's tag must not appear in the HTML.
        out.write("L2S:\nL2 : Name=sw1, IP=10.0.0.1\nL2X: Type=4400, Units=2, SwVersion=3.1\nLE :\n");
        out.close();
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        String oldLog = appInfo.getProperty("Environment", DiscoSummaryReport.DISCO_LOG_PROPERTY);
        appInfo.setProperty("Environment", DiscoSummaryReport.DISCO_LOG_PROPERTY, log.getPath());
        try {
            String html = new DiscoSummaryReport().getData();
            assertTrue(html, html.contains("<TD>4400</TD><TD>10.0.0.1 </TD><TD>2</TD><TD>3.1</TD><TD>N/A</TD>"));
            assertFalse(html, html.contains("L2X"));
        } finally {
            // When no path was set before, an empty string is written back in place of null.
            appInfo.setProperty("Environment", DiscoSummaryReport.DISCO_LOG_PROPERTY, oldLog == null ? "" : oldLog);
            log.delete();
        }
    }
}
