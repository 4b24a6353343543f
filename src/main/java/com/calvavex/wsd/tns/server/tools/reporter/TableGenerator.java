package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnGenerator;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Contains column information and objects to be used to create all
 * the output components needed for a table.
 */
public class TableGenerator {
    private static Logger s_logger = Logger.getLogger(TableGenerator.class);
    private final static String LS = System.getProperty("line.separator");

    private Vector m_sel;
    private StringBuffer m_html;
    private StringBuffer m_text;
    private StringBuffer m_csv;
    private SimpleTableInfo m_table;
    private Document m_document;
    
    private ReportFilterInfo m_filterInfo = null;

    /** Column information */
    private ColumnGenerator[] m_columns;

    /** True if a close table should be printed */
    private boolean m_closeTable;

    /** True if the close table should be printed even if there are no records
     * (and thus no table should be opened)
     */
    private boolean m_forceClose;

    /** True if a header & columns should be printed */
    private boolean m_openTable;

    /** True if the title should be rendered for this table */
    private boolean m_renderTitle;

    private static final String HTML_FONT_TAG = "<FONT size=2>";

    public TableGenerator(SimpleTableInfo table) {
        this(table, true, true, false, false);
    }

    public TableGenerator(SimpleTableInfo table,
                          boolean openTable, boolean closeTable,
                          boolean forceClose,
                          boolean renderTitle)
    {
        m_table = table;
        m_openTable = openTable;
        m_closeTable = closeTable;
        m_forceClose = forceClose;
        m_renderTitle = renderTitle;

        m_columns = m_table.m_columns;

        // initialize StringBuffers
        m_html = new StringBuffer();
        m_text = new StringBuffer();
        m_csv = new StringBuffer();
    }

    public SimpleTableInfo getTableData() {
        return m_table;
    }

    /**
     * Sets the vector that determines which items should be included in table.
     */
    public void setSelection(Vector selection) {
        m_sel = (Vector)selection.clone();
    }
    
    public void setFilter(ReportFilterInfo filter) {
    	m_filterInfo = filter;
    }

    public GenerationData generate(ReportEnvironment env, int reqFields) {
        m_document = env.getDocument();

        // bit flags: 1 = HTML, 2 = text, 4 = CSV
        boolean genhtml = (reqFields & 1) > 0;
        boolean gentext = (reqFields & 2) > 0;
        boolean gencsv =  (reqFields & 4) > 0;

        // find nodes that match specified criteria
        populateNodes();

        boolean hasContents = (m_sel != null && m_sel.size() != 0);

        if (hasContents) {
            // clear column generators
            for (int i = 0; i < m_columns.length; i++)
                m_columns[i].reset();

            // add table header(s)
            if (genhtml) m_html.append(getHTMLHeader(env));
            if (gentext) m_text.append(getTextHeader());

            m_table.setOwnerDocument(m_document);
            getTableContents(genhtml, gencsv, gentext);
        }

        // close the table if it has contents and closing is requested,
        // or always when closing is forced
        if (m_forceClose || (hasContents && m_closeTable)) {
            if (genhtml) m_html.append(getHTMLFooter());
            if (gentext) m_text.append(getTextFooter());
        }

        return new GenerationData(m_html, m_text, m_csv);
    }

    /**
     * Returns the contents of the XMLTable argument in HTML with a header
     * and, if requested, a footer.
     */
    public String getHTML(ReportEnvironment env) {
    	m_html.append(getHTMLHeader(env));
        getHTMLForTable(m_table.getTable());
        if (m_closeTable) {
            Element tableElem = m_table.getTable();
            m_html.append(
                getHTMLFooterFromSummary(DRTools.getElement(tableElem, "SUMMARY"))
        	);
        }
        return m_html.toString();
    }

    private StringBuffer getHTMLForTable(Element table) {
        Element data = DRTools.getElement(table, "DATA");
        if (m_columns.length == 0) {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Zero length columns in getHTMLForTable");
            return m_html;
        }
        if (data != null) {
            NodeList nodes = data.getElementsByTagName("CELL");
            for (int nodeInd = 0; nodeInd < nodes.getLength();) {
                m_html.append("<TR>");
                for (int c = 0; c < m_columns.length; c++) {
                    Element cell = (Element)nodes.item(nodeInd++);
                    try { addHTMLCell(m_html, c, cell); }
                    catch (Exception e1) {
						if (s_logger.isEnabledFor(Level.ERROR)) {
							String err = "Exception in getHTMLCell - ";
							err += "Column " + c + ": " + m_columns[c] + "\n";
							err += "Cell: " + cell;
							s_logger.log(Level.ERROR,err,e1);
						}
                    }
                }
                m_html.append("</TR>");
                m_html.append(LS);
            }
        }
        return m_html;
    }

    public String getText() {
        if (m_openTable) {
            m_text.append(getTextHeader());
        }
        Element data = DRTools.getElement(m_table.getTable(), "DATA");
        NodeList nodes = data.getElementsByTagName("CELL");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element cell = (Element)nodes.item(i);
            int c = i % m_columns.length;
            m_text.append(getTextCell(c, cell));
            if (c == m_columns.length - 1) m_text.append("\n");
        }
        if (m_closeTable) {
            m_text.append(getTextFooter());
        }
        return m_text.toString();
    }

    public String getCSV() {
        if (m_openTable) {
            m_csv.append(getCSVHeader());
        }
        getCSVForTable(m_table.getTable());
        if (m_closeTable) {
            m_csv.append(getCSVFooter());
        }
        return m_csv.toString();
    }

    private void getCSVForTable(Element table) {
        Element data = DRTools.getElement(table, "DATA");
        NodeList nodes = data.getElementsByTagName("CELL");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element cell = (Element)nodes.item(i);
            int c = i % m_columns.length;
            addCSVCell(m_csv, c, cell);
            if (c == m_columns.length - 1) m_csv.append(LS);
        }
    }

    /**
     * Builds the DATA element of the table from the selection and generates
     * the requested HTML, CSV and text output in the same pass.
     */
    private void getTableContents(boolean html, boolean csv, boolean text)
    {
        Element data = m_document.createElement("DATA");
        boolean applyFilter = (m_filterInfo != null);
        m_table.getTable().appendChild(data);

        // will hold all rows of cells - sorted or in selection order
        TreeMap hash = new TreeMap();

        // for each item in selection, add cells from each column
        for (int i = 0; i < m_sel.size(); i++) {
        	Object obj = m_sel.get(i);
        	if(applyFilter && !m_filterInfo.m_filter.includeObject(obj, m_table.getId(), m_filterInfo.m_args)) continue;
        	
            Vector row = null;
            for (int c = 0; c < m_columns.length; c++) {
                Element cell = null;
                try { cell = m_columns[c].getCell(m_sel.get(i), m_document); }
                catch (Exception e2) {
                    if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "Exception getting cell in getTableContents, column; " + m_columns[c].getClass().getName(), e2);
                }
                if (cell == null) {
                    cell = m_document.createElement("CELL");
                    if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
                        Logger.getLogger(getClass()).log(Level.ERROR, "Null cell supplied to table generator, column;" +
                                                         m_columns[c].getClass().getName());
                }

                // new row needed for each column of a particular item
                if (row == null) {
                    row = new Vector();

                    // add row to appropriate location in sorted order
                    if (m_table.isSorted()) {
                        hash.put(getCellHashKey(cell), row);
                    }
                    // add row in order of occurrence in selection
                    else hash.put(new Integer(i), row);
                }
                row.add(cell);
            }
        }

        // iterate through hash, creating the html & csv
        Iterator iter = hash.entrySet().iterator();
        while (iter.hasNext()) {
            Vector row = (Vector)((Map.Entry)iter.next()).getValue();

            if (html) {
                m_html.append("<TR>");
            }
            for (int c = 0; c < row.size(); c++) {
                Element cell = (Element)row.get(c);

                // add cell to table
                data.appendChild(cell);
                try {
                    if (html) addHTMLCell(m_html, c, cell);
                    if (csv) addCSVCell(m_csv, c, cell);
                    if (text) m_text.append(getTextCell(c, cell));
                } catch (Exception e) {
                	if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "getTC: Exception getting output for column " + c, e);
                }
            }
            if (html) {
                m_html.append("</TR>");
                m_html.append(LS);
            }
            if (csv) m_csv.append(LS);
            if (text) m_text.append("\n");
        }
    }

    private Comparable getCellHashKey(Element cell) {
        return DRTools.getElementText(cell, "VALUE")
            + '\u0000' + cell.hashCode();
    }

    private String getTextHeader() {
        String s = m_columns[0].getTitle();
        for (int i = 1; i < m_columns.length; i++) {
            s += ", " + m_columns[i].getTitle();
        }
        s += "\n\n";
        return s;
    }

    private String getTextFooter() {
        return "\n\n";
    }

    public String getTextCell(int column, Element cell) {
        return (column == 0) ? m_columns[column].getTextValue(cell)
            : ", " + m_columns[column].getTextValue(cell);
    }

    private String getHTMLHeader(ReportEnvironment env) {
    	StringBuffer s = new StringBuffer();
        if (m_openTable) {
            s.append(
            	"<TABLE border=1 frame=box rules=all cellspacing=0 cellpadding=5 width=\"100%\">"
            	+ LS);
            for (int i = 0; i < m_columns.length; i++) {
                String width = m_columns[i].getAttribute("width");
                s.append(
                	(width.length() > 0) ?
						"<COL width=\"" + width + "\">\n"
		            :	"<COL>\n"
                );
            }
            s.append("<TR>");
            for (int i = 0; i < m_columns.length; i++) {
                s.append("<TH>" + HTML_FONT_TAG + m_columns[i].getTitle() + "</FONT></TH>");
            }
            s.append("</TR>" + LS);
        }
        String title = m_table.getTitle(env);
        if (m_renderTitle && title.length() > 0) {
            s.append("<TR><TD colspan=\"");
            s.append(m_columns.length);
            s.append("\"><B>")
            	.append(title)
            	.append("</B></TD></TR>")
            	.append(LS);
        }

        return s.toString();
    }

    private void addHTMLCell(StringBuffer sb,int column, Element cell) {
        sb.append("<TD>")
        	.append(HTML_FONT_TAG);
        sb.append(m_columns[column].getHTMLValue(cell, false));
        sb.append("</FONT></TD>");
    }

    private String getHTMLFooterFromSummary(Element summaries) {
        String s = "";
        if (summaries != null) {
            s = "<TR>";
            NodeList nodes = summaries.getElementsByTagName("CELL");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element cell = (Element)nodes.item(i);
                try {
                    s += "<TD>" + HTML_FONT_TAG
                        + m_columns[i].getHTMLSummary(cell) + "</FONT></TD>";
                }
    			catch (Exception e1) {
					if (s_logger.isEnabledFor(Level.ERROR)) {
						String err = "Exception in getHTMLFooterFromSummary\n";
						err += "Column " + i + ": " + m_columns[i] + "-";
						err += "Cell: " + cell;
						s_logger.log(Level.ERROR,err,e1);
					}
    			}
            }
            s += "</TR>" + LS;
        }
        s += "</TABLE>" + LS;
        return s;
    }

    private String getHTMLFooter() {
        StringBuffer sb = new StringBuffer();
        boolean noSummaries = true;
        Element[] summaries = new Element[m_columns.length];

        // get a summary for each column. If none of them has a value,
        // the summary row is left out.
        for (int i = 0; i < m_columns.length; i++) {
            summaries[i] = m_columns[i].getSummary(m_document);

            if (DRTools.getElement(summaries[i], "VALUE") != null) {
                noSummaries = false;
            }
        }
        if (!noSummaries) {
            Element summary = m_document.createElement("SUMMARY");
            sb.append("<TR>");
            for (int i = 0; i < summaries.length; i++) {
                sb.append("<TD>"+HTML_FONT_TAG);
                summary.appendChild(summaries[i]);
                sb.append(m_columns[i].getHTMLSummary(summaries[i]));
                sb.append("</FONT></TD>");
            }
            sb.append("</TR>" + LS);

            m_table.getTable().appendChild(summary);
        }
        sb.append("</TABLE>");

        return sb.toString();
    }

    public String getCSVHeader() {
        String s = m_columns[0].getTitle();
        for (int i = 1; i < m_columns.length; i++) {
            s += ", " + m_columns[i].getTitle();
        }
        s += LS + LS;
        return s;
    }

    private void addCSVCell(StringBuffer sb, int column, Element cell) {
        if (column != 0) sb.append(',');
        sb.append(m_columns[column].getCSVValue(cell, false));
    }

    private String getCSVFooter() {
        return LS;
    }

    private void populateNodes() {
        if (m_sel == null) m_sel = TableSelection.getAllItems(m_table.getType());
        else filterSelection(m_table.getType());
    }

    private void filterSelection(int type) {
        TableSelection sel = new TableSelection(type);
        m_sel = new Vector(sel.getFilteredSelection(m_sel));
    }
}
