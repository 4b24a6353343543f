/*
 * Carries the state of one generation run, in which each report component appends its text to a
 * shared buffer and can call back for selections, the client, the filter, the document and table
 * presence. Generation mode is on only when a document is supplied, and only then are the client
 * and filter taken from the descriptor. generateReportContents appends every component, then
 * inserts table component output at recorded offsets and may add a nothing-to-report paragraph. It
 * marks itself finalised and drops the buffer reference, so later calls do no further work.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Document;

public class ReportEnvironment
{
    /**
     * Passes no selections, document or date, so the environment is not in generation mode.
     */
    public ReportEnvironment(StringBuffer str, ReportComponent[] comps, int reqForm, ReportDescriptor rd)
    {
        this(str, comps, null, reqForm, rd, null, null);
    }

    public ReportEnvironment(StringBuffer str, ReportDescriptor rd, ReportComponent[] comps, Vector[] selection, 
        int reqForm, Date date, Document doc)
    {
        this(str, comps, selection, reqForm, rd, doc, date);
    }

    private ReportEnvironment(StringBuffer str, ReportComponent[] comps, Vector[] selection, int reqForm,
                              ReportDescriptor rd, Document doc, Date date)
    {
        m_str = str;
        m_sel = selection;
        m_reqForm = reqForm;
        m_tabData = new TableGenData(comps);
        // The placeholder message is possible only when the requested form is 1 and the descriptor
        // allows it.
        m_showNoContents = rd.showNoContents() && (reqForm == 1);
        m_doc = doc;
        m_date = date;

        // The assignment sets generation mode exactly when a document is given; otherwise the
        // client and filter stay null.
        if (m_generating = (doc != null))
        {
            m_client = rd.getClientIfc();
            m_filter = rd.getFilterInfo();
        }

        if (rd.isHTML())
        {
            // HTML reports get their output file name from the data handler, keyed by the report
            // id.
            m_file = ReportDataHandler.getInstance().getNextHTMLReport(rd.getId());
        }
    }

    public Date getDate()
    {
        return m_date;
    }

    public ReporterClientIfc getClient()
    {
        return m_client;
    }

    public ReportFilterInfo getFilter()
    {
        return m_filter;
    }

    public String getFile()
    {
        return m_file;
    }

    public boolean isGenerating()
    {
        return m_generating;
    }

    /**
     * Hands out selections in order, and repeats the last one once the end is reached. For
     * example, with 3 vectors, calls return entries 0, 1, 2, 2 and so on.
     */
    public Vector getNextSelection()
    {
        Vector ret = m_sel[m_index];
        if (m_index < (m_sel.length - 1))
            m_index++;
        return ret;
    }

    public Document getDocument()
    {
        return m_doc;
    }

    public void generateReportContents()
    {
        if (!m_finalised)
        {
            ReportComponent[] comps = m_tabData.getComponents();
            for (int i=0; i < comps.length; i++)
            {
                m_str.append(comps[i].getString(m_reqForm, this));
                // Records the buffer length after each component so that table output can be
                // placed later.
                m_tabData.componentProcessed(i, m_str.length());
            }

            updateReport();

            if (m_showNoContents && !m_tablePresent)
            {
                m_str.append("<P>" + DRTools.getString("IDS_Nothing_to_report") + "</P>");
                m_tablePresent = true;
            }

            m_finalised = true;
        }
        m_str = null;
    }

    /**
     * Form 0 skips insertion. For other forms, offsets are cumulative: each table component's
     * index is added to the running offset before its text is inserted there.
     */
    private void updateReport()
    {
        if (m_reqForm != 0)
        {
            int offset = 0;

            ReportComponent[] comps = m_tabData.getComponents();

            for (int i=0; i < comps.length; i++)
            {
                if (comps[i] instanceof ReportTableComponent)
                {
                    offset += m_tabData.getIndexForComponent((ReportTableComponent)comps[i]);
                    m_str.insert(offset, comps[i].getString(m_reqForm, this));
                }
            }
        }
    }

    // Marks that a table has been output in the report.
    public void setTablePresent()
    {
        m_tablePresent = true;
    }

    private ReporterClientIfc m_client = null;
    private ReportFilterInfo m_filter = null;

    private Vector[] m_sel;
    private TableGenData m_tabData;

    private Document m_doc;
    private int m_index = 0;
    private boolean m_generating;
    private Date m_date;

    private boolean m_tablePresent = false;
    private boolean m_finalised = false;
    private boolean m_showNoContents;
    private StringBuffer m_str;
    private int m_reqForm;
    private String m_file;
}
