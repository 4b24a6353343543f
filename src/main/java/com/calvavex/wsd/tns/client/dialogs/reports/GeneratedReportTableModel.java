package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.server.tools.reporter.DiscoveryReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportListener;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Rows mix GeneratedReport objects and discovery report Files. There are two columns: the report
 * name and the date.
 */
public class GeneratedReportTableModel extends AbstractTableModel
    implements GeneratedReportListener, GeneratedReportHandlerIfc,
    DiscoveryReportHandlerIfc
{
    /** Logging */
    static private Logger s_logger =
        Logger.getLogger(GeneratedReportTableModel.class.getName());

    private ReportGeneratorIfc m_generator;
    private Vector m_reports = new Vector(0);
    private ResourceHandler m_rb;
    private String[] m_headers;

    public GeneratedReportTableModel(ReportGeneratorIfc generator)
    {
        m_generator = generator;
        // The model registers for change events before it asks for the existing lists. Those lists
        // come back through the retrieved callbacks.
        m_generator.addGenerateListener(this);
        m_generator.getGeneratedReports(this);
        m_generator.getDiscoveryReports(this);

        try
        {
            m_rb = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.dialogs.reports.Reports");
        }
        catch (Exception e)
        {
            // A failure is only logged, and m_rb stays null.
            if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR,
                    "Missing properties file for GeneratedReportTableModel",
                   e);
        }

        // A missing key gives an empty header. The column count stays at two either way.
        m_headers = new String[] { getString("IDS_Report_Type"),
            getString("IDS_Date_and_Time_Generated") };
    }

    /**
     * Callback for Vector of previously generated reports when
     * getGeneratedReports is called.
     * @param reports a Vector of GeneratedReports.
     */
    public void generatedReportsRetrieved(Vector reports)
    {
        // This replaces the whole list, dropping rows added earlier, including discovery files. It
        // keeps the caller's Vector itself rather than a copy.
        m_reports = reports;
        fireTableRowsInserted(0, m_reports.size() - 1);
    }

    /**
     * Callback for notification of generated reports.
     * Adds a new GeneratedReport to m_reports, at the end of the list.
     * @param gr the new GeneratedReport
     */
    public void generatedReportAdded(GeneratedReport gr)
    {
        // contains() uses equals(), so a report already listed is not added twice.
        if (!m_reports.contains(gr))
        {
            m_reports.addElement(gr);
            fireTableRowsInserted(m_reports.size() - 1, m_reports.size() - 1);
        }
    }

    /**
     * Callback for notification of discovery reports
     * @param file File that may have been added
     */
    public void discoveryReportAdded(File file)
    {
        if (!m_reports.contains(file))
        {
            m_reports.addElement(file);
            fireTableRowsInserted(m_reports.size() - 1, m_reports.size() - 1);
        }
    }

    /**
     * Callback for removal of a generated report.
     * Removes a GeneratedReport, if it exists.
     * @param gr the removed GeneratedReport
     */
    public void generatedReportRemoved(GeneratedReport gr)
    {
        // check to see if it exists
        int index = m_reports.indexOf(gr);
        if (index != -1)
        {
            m_reports.removeElementAt(index);
            fireTableRowsDeleted(index, index);
        }
    }

    /**
     * Callback for removal of a discovery report.
     * Removes a File, if it exists.
     * @param file File which may have been removed
     */
    public void discoveryReportRemoved(File file)
    {
        // check to see if it exists
        int index = m_reports.indexOf(file);
        if (index != -1)
        {
            m_reports.removeElementAt(index);
            fireTableRowsDeleted(index, index);
        }
    }

    /**
     * Callback for Vector of discovery reports File objects
     * Adds the files not yet listed to m_reports, at the end of the list.
     * @param reports Vector of File objects
     */
    public void discoveryReportsRetrieved(Vector reports)
    {
        // first row of the newly added files
        int lastIndex = m_reports.size();
        // skip files that are already listed
        for (int i = 0; i < reports.size(); i++)
            if (!m_reports.contains(reports.elementAt(i)))
                m_reports.addElement(reports.elementAt(i));
        // An event fires only if at least one new file was added.
        if (lastIndex < m_reports.size())
            fireTableRowsInserted(lastIndex, m_reports.size() - 1);
    }

    /**
     * Returns the names of the columns.
     * @param column the column number
     * @return the name as a string
     */
    public String getColumnName(int column)
    {
        return m_headers[column];
    }

    /**
     * The second column holds dates, all others plain objects.
     */
    public Class getColumnClass(int columnIndex)
    {
        Class colClass = null;
        // Declaring Date lets JTable pick its date renderer for column 1.
        if( columnIndex == 1)
        {
            colClass = Date.class;
        }
        else
        {
            colClass = Object.class;
        }
        return colClass;
    }

    /**
     * Accessor for an entire row.
     * @param row the row number
     * @return the GeneratedReport or discovery report File
     */
    public Object getRow(int row)
    {
        return m_reports.elementAt(row);
    }

    /**
     * Returns the value of the model at the given row and column
     * @param row the row in the model
     * @param column the column in the model
     * @return the value at the given row and column
     */
    public Object getValueAt(int row, int column)
    {
        // Columns outside 0 and 1 give null and are logged at debug level.
        Object ret = null;
        Object obj = m_reports.elementAt(row);
        if (obj instanceof GeneratedReport)
        {
            GeneratedReport gr = (GeneratedReport)obj;
            switch(column)
            {
                case 0:
                    ret = gr.getReportDescriptor().getName();
                break;
                case 1:
                    ret = gr.getDate();
                break;
                default:
                    if (s_logger.isEnabledFor(Level.DEBUG))
                        s_logger.log(Level.DEBUG,
                        "Non-zero column " + column);
                break;
            }
        }
        else    // must be a File
        {
            // Any row that is not a GeneratedReport is cast to File. Any other type would throw
            // ClassCastException.
            File file = (File)obj;
            switch(column)
            {
                case 0:
                    ret = getString("IDS_Discovery");
                break;
                case 1:
                    // lastModified() returns 0 for a missing file, so a deleted file shows the
                    // epoch date.
                    ret = new Date(file.lastModified());
                break;
                default:
                    if (s_logger.isEnabledFor(Level.DEBUG))
                        s_logger.log(Level.DEBUG,
                            "Non-zero column " + column);
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the number of columns in the model.
     *@return the number of columns in the model
     */
    public int getColumnCount()
    {
        return m_headers.length;
    }

    /**
     * Returns the number of rows in the model.
     * @return the number of rows in the model
     */
    public int getRowCount()
    {
        return m_reports.size();
    }

    /**
     * Callback for notification of generated htmls.
     * Not used.
     * @param gr the generated report
     * @param url the ReportURL generated
     */
    public void htmlGenerated(GeneratedReport gr, ReportURL url)
    {
    }

    /**
     * Callback for notification of generated text.
     * Not used.
     * @param gr the generated report
     * @param text the text generated.
     */
    public void textGenerated(GeneratedReport gr, String text)
    {
    }

    /**
     * Callback for notification of generated CSV.
     * Not used.
     * @param gr the generated report
     * @param csv the csv generated.
     */
    public void csvGenerated(GeneratedReport gr, String csv)
    {
    }

    /**
     * A missing key yields an empty string instead of an exception.
     */
    private String getString(String key)
    {
        String s;
        try
        {
            s = m_rb.getString(key);
        }
        catch (MissingResourceException e)
        {
            s = "";
        }
        return s;
    }
}
