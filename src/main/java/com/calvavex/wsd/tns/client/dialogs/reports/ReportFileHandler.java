package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.MissingResourceException;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Singleton that saves report files and temporary HTML files, and
 * knows the report and temporary directories.
 */
public class ReportFileHandler
{
    /** Logging */
    static private Logger s_logger =
        Logger.getLogger(ReportFileHandler.class.getName());

    /**
     * Name of reports directory
     */
    private static final String REPORT_DIR = "reports";

    /**
     * Base file name for temporary html file names which won't be
     * saved permanently
     */
    private static final String BASE_HTML = "~3CTNS";

    /**
     * Created lazily by getInstance().
     */
    private static ReportFileHandler sm_instance;

    private ResourceHandler m_rb;

    /**
     * The temporary directory
     */
    private String m_temp;

    /**
     * The reports directory
     */
    private String m_reportDir;

    private ReportFileHandler()
    {
        try
        {
            m_rb = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.dialogs.reports.Reports");
        }
        catch (MissingResourceException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR,
                    "Missing properties file for ReportFileHandler", e);
        }

        // The temp directory falls back to the working directory, so saving can still proceed.
        m_temp = SIAppInfo.getAppInfo("bt").getProperty("Environment",
            "TempDir");
        if (m_temp == null || m_temp.length() == 0)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG,
                    "Unable to get TempDir from SIAppInfo");
            m_temp = System.getProperty("user.dir"); // keep going in this case
        }

        m_reportDir = SISystemInfo.getSystemInfo().getBottletopBaseDir();
        // Reports go in a "reports" folder under the base directory. If the base directory is
        // empty, they go in the temp directory.
        if (m_reportDir.length() > 0)
            m_reportDir += File.separator + REPORT_DIR;
        else
        {
            m_reportDir = m_temp;
        }


        // Leftover temporary HTML files from earlier runs are deleted. As a singleton, this
        // happens once per process.
        removeTemporarySaves();
    }

    /**
     * Gets a ReportFileHandler object.
     * @return a ReportFileHandler object.
     */
    public synchronized static ReportFileHandler getInstance()
    {
        // getInstance() is synchronized so concurrent callers cannot create two instances.
        if (sm_instance == null)
            sm_instance = new ReportFileHandler();
        return sm_instance;
    }

    /**
     * Gets the name of the base reports directory
     * @return the name of the base reports directory
     */
    public String getReportDirectory()
    {
        return m_reportDir;
    }

    /**
     * Saves the given contents as a temporary html file in the temporary
     * directory.  The file is marked to be deleted on exit.
     * @param contents the text that will go into the html.
     * @param parent the parent component.
     * @return the file name, or null if saving failed.
     */
    public String saveTemporaryHTML(String contents, Component parent)
    {
        String filename = getNextHTMLFile();
        File file = new File(filename);
        // Deletion on exit is registered before writing, so a file left by a failed write is
        // removed too.
        file.deleteOnExit();
        try
        {
            FileWriter out = new FileWriter(file);
            try
            {
                out.write(contents);
                out.flush();
            }
            finally
            {
                out.close();
            }
            file.deleteOnExit();
        }
        catch (Exception e)
        {
            // On failure the user sees the error, it is logged, and null is returned.
            Object[] args = {filename, e.getMessage() };
            String errMsg = MessageFormat.format(
                getString("IDS_HTMLSaveErrorMessage"), args);
            OptionPane.showMessageDialog(parent, errMsg,
                JOptionPane.ERROR_MESSAGE);
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, errMsg);
            filename = null;
        }
        return filename;
    }

    /**
     * Saves a string to file
     * @param filename the file name
     * @param contents the text that will go into the file.
     * @param parent the parent component.
     */
    public void saveFile(String filename, String contents, Component parent)
    {
        try
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Writing to file " + filename);

            // FileWriter replaces any existing file and writes in the platform default encoding.
            FileWriter out = new FileWriter(filename);
            try
            {
                out.write(contents);
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            Object[] args = {filename, e.getMessage() };
            String errMsg = MessageFormat.format(
                getString("IDS_FileSaveErrorMessage"), args);
            OptionPane.showMessageDialog(parent, errMsg,
                JOptionPane.ERROR_MESSAGE);
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, errMsg);
        }
    }

    private void removeTemporarySaves()
    {
        FileUtils.removeAllFiles(m_temp, BASE_HTML, ".html");
    }

    public String getNextHTMLFile()
    {
        // The name must use the same prefix and suffix that removeTemporarySaves deletes.
        return FileUtils.findNextAvailableFile(m_temp, BASE_HTML, ".html", 1);
    }

    private String getString(String key)
    {
        String s;
        try
        {
            s = m_rb.getString(key);
        }
        catch (Exception e)
        {
            // Any exception, including a null m_rb, gives an empty string.
            s = "";
        }
        return s;
    }
}
