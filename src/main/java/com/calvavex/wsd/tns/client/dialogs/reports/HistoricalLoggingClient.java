package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.server.commands.reports.HistoricalLoggingListener;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Frame;
import java.io.File;

/**
 * Asks the user where a historical graph CSV should be saved.
 */
public class HistoricalLoggingClient implements
    HistoricalLoggingListener
{
    /**
     * Prefix string for the csv file name
     */
    private static final String CSV_FILE_PREFIX  = "hist_graph";

    private Frame m_parentFrame;
    private ResourceHandler m_rb;

    /**
     * Instantiates a HistoricalLoggingClient
     * @param f the main frame
     */
    public HistoricalLoggingClient(Frame f)
    {
        m_parentFrame = f;
        m_rb = ResourceHandler.getResourceHandler(
            "com.calvavex.wsd.tns.client.dialogs.reports.Reports");
    }

    /**
     * Asks the user where to save a CSV export.
     * @param id The itemID associated with this report
     * @return the chosen file, or null if none was chosen
     */
    public synchronized File exportToCSVRequested(DRItemID id)
    {
        String dir = SISystemInfo.getSystemInfo().getDefaultLoggingDir();
        // The suggested name is the next free hist_graph file in the default logging directory.
        String tempfile = FileUtils.findNextAvailableFile(dir, CSV_FILE_PREFIX,
            ".csv", 1, false);
        // The frame is raised first so the dialog appears over it.
        m_parentFrame.toFront();
        FileChooserDialog dlg = new FileChooserDialog(m_parentFrame,
            getString("IDS_Save_as..."), 1,
            dir, tempfile, getString("IDS_CSVFileFilter").substring(2));
        String f = dlg.getFilePathAndName();
        return (f == null) ? null : new File(f);
    }

   /**
    * There is no fallback here, so a missing key throws MissingResourceException.
    */
   private String getString(String key)
    {
        return m_rb.getString(key);
    }
}
