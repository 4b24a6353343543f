package com.calvavex.wsd.tns.server.tools.reporter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This TableInfo treats one table tag as the whole table with a headers row and row count
 * that applies, but with multiple embedded table elements treat as one table body for
 * column count, validation, and display purposes.
 * <p>So, the headers and row header generation and size are from the embedding table, but any
 * other data generation for initialization or display is from the embedded tables.</p>
 */
public class CompoundTableInfo extends TableInfo {
    public SimpleTableInfo[] m_tables;

    /**
     * Builds the table from the XML format, but does no processing on it beyond
     * that.
     *
     * @param table XML DOM node describing this report component.
     */
    public CompoundTableInfo(Element table) {
        super(table);
        // getElementsByTagName returns every descendant TABLE in document order, not only direct
        // children. Each table's position is stored as its table index.
        NodeList nl = table.getElementsByTagName("TABLE");
        m_tables = new SimpleTableInfo[nl.getLength()];
        for (int i = 0; i < m_tables.length; i++) {
            Element ntable = (Element) nl.item(i);
            m_tables[i] = new SimpleTableInfo(ntable);
            m_tables[i].m_tableIndex = i;
        }
    }

    public CompoundTableInfo(CompoundTableInfo cti) {
        super(cti);
        // The cloned array has the same length, and every slot is then replaced with a new copy,
        // so the two compounds share no SimpleTableInfo.
        m_tables = cti.m_tables.clone();
        // It is okay to do the clone first then go and create new objects here because we no
        // longer refer to the old objects here, in the new one.
        for (int i = 0; i < m_tables.length; i++) {
            m_tables[i] = new SimpleTableInfo(this.m_tables[i]);
        }
    }

    /**
     * Do the subtables have contents?
     * @return yes if so.
     */
    public boolean hasContents() {
        boolean ret = false;
        for (int i = 0; i < m_tables.length; i++) {
            if (m_tables[i].hasContents()) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Driven by the number of embedded tables.
     * @return number of embedded tables.
     */
    public int getRowCount() {
        // The row count is the number of embedded tables, not the number of rows inside them.
        return m_tables.length;
    }

    /**
     * Compares the embedded tables of both compound tables pairwise.
     * @param obj other table to compare.
     * @return true if the two objects are equal.
     */
    public boolean equals(Object obj) {
        // Equality needs the same number of embedded tables, compared pairwise in the same order.
        boolean ret = obj != null && (obj instanceof CompoundTableInfo);
        if (ret) {
            SimpleTableInfo[] tabs = ((CompoundTableInfo) obj).m_tables;
            if (m_tables.length == tabs.length) {
                for (int i = 0; i < tabs.length; i++) {
                    if (!tabs[i].equals(m_tables[i])) {
                        ret = false;
                        break;
                    }
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * To determine more quickly if this table can accept another row. The embedded tables
     * are compared with matches instead of equals.
     * @param obj other table to compare.
     * @return true if the two objects match.
     * @see #equals(Object)
     */
    public boolean matches(Object obj) {
        boolean ret = obj != null && (obj instanceof CompoundTableInfo);
        if (ret) {
            SimpleTableInfo[] tabs = ((CompoundTableInfo) obj).m_tables;
            if (m_tables.length == tabs.length) {
                for (int i = 0; i < tabs.length; i++) {
                    if (!tabs[i].matches(m_tables[i])) {
                        ret = false;
                        break;
                    }
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * This is patterned after the SimpleTableInfo.
     * A generator is created for each embedded table, flagged with whether it opens
     * and/or closes the rendered table.
     */
    protected String getContents(int form, ReportEnvironment env) {
        StringBuffer sb = new StringBuffer();
        if (!env.isGenerating()) {
            // For initialization/finalization, we do a simple loop over the embedded tables.
            int first = -1;
            int last = -1;
            for (int i = 0; i < m_tables.length; i++) {
                if (m_tables[i].hasContents()) {
                    if (first == -1) {
                        first = i;
                    }
                    last = i;
                }
            }
            for (int i = 0; i < m_tables.length; i++) {
                if (m_tables[i].hasContents()) {
                    TableGenerator tg = new TableGenerator(m_tables[i],
                                                           (first == i),
                                                           (last == i),
                                                           false,
                                                           true);
                    // Forms other than 1, 2 and 4 append nothing.
                    switch (form) {
                        case 1:
                            sb.append(tg.getHTML(env));
                            break;
                        case 2:
                            sb.append(tg.getText());
                            break;
                        case 4:
                            sb.append(tg.getCSV());
                            break;
                    }
                }
            }
        } else {
            // For generation, we have the complexity of indexes and do the skip-empty logic
            boolean openTable = true;
            for (int i = 0; i < m_tables.length; i++) {
                // Here "last" is the last table in the array whether or not it has contents.
                boolean last = (i == m_tables.length - 1);
                SimpleTableInfo info = m_tables[i];
                // When the table was already opened by an earlier embedded table, the last
                // embedded table also has to close it.
                boolean z = !openTable && last;
                TableGenerator tg = new TableGenerator(info, openTable, last, z, true);
                sb.append(m_tables[i].getContents(form, env, tg));
                // openTable stays true until some embedded table actually has contents.
                if (m_tables[i].hasContents()) {
                    openTable = false; // If we didn't generate anything, we can reuse the start table from the last and therefore still need to open.
                }
            }
        }
        return sb.toString();
    }

    /**
     * @see ReportComponent#getXMLForm
     */
    public Element[] getXMLForm() {
        fixDynamicValues();
        // Old TABLE children are removed before the current embedded tables are appended, so
        // repeated calls do not duplicate them. The tables end up after any other children.
        DRTools.removeNodes(m_data, "TABLE");
        Document doc = m_data.getOwnerDocument();
        // Now add back the tables.
        for (int i = 0; i < m_tables.length; i++) {
            Element[] e = m_tables[i].getXMLForm();
            for (int n = 0; n < e.length; n++) {
                // importNode copies each element into m_data's owner document before appending it.
                m_data.appendChild(doc.importNode(e[n], true));
            }
        }
        return new Element[] {m_data}; // one tag for this table and anything else underneath it.
    }

    /**
     * @see ReportComponent#clone
     */
    public Object clone() {
        // This is a deep copy through the copy constructor.
        return new CompoundTableInfo(this);
    }
}
