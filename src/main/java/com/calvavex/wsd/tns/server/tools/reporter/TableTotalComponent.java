/*
 * A report component that shows how many entries its parent table has, such as "N links".
 * tableEvaluated stores the row count and a localized noun chosen from the table info; getString
 * and toXML then format both through the IDS_NumberOfTableEntries pattern. Until tableEvaluated
 * runs, m_type is null, and toXML writes a TABLE_TOTAL placeholder element carrying the table id
 * instead of text.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import java.text.MessageFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This component shows the number of entries in the collection it reports on. This can either be tables, devices, links or
 * objects, depending on its parent table.
 */
public class TableTotalComponent extends ReportTableComponent {
    /**
     * Row count of the evaluated table.
     */
    private int m_entries;
    /**
     * Localized noun for the entries; null until tableEvaluated sets it, which is what toXML
     * tests.
     */
    private String m_type;

    public TableTotalComponent(Element node) {
        super(node);
    }

    public TableTotalComponent(String tableId) {
        super((Element) null); // need to specify the NULL to be sure not to pick up the wrong constructor.

        m_id = tableId;
    }

    /**
     * Copy constructor used by clone; it copies the count and the noun along with the base state.
     */
    public TableTotalComponent(TableTotalComponent ttc) {
        super(ttc);

        m_entries = ttc.m_entries;
        m_type = ttc.m_type;
    }

    public void tableEvaluated(TableInfo info) {
        if (info instanceof SimpleTableInfo) {
            int type = ((SimpleTableInfo) info).getType();

            // Types 1 and 2 are counted as devices, type 3 as links, and any other simple table as
            // objects; table infos that are not simple are counted as tables.
            if (type == 1 || type == 2) {
                m_type = DRTools.getString("IDS_devices");
                m_entries = -1;
            } else if (type == 3) {
                m_type = DRTools.getString("IDS_links");
                m_entries = -1;
            } else {
                m_type = DRTools.getString("IDS_objects");
            }
        } else {
            m_type = DRTools.getString("IDS_tables");
        }

        // The row count is always taken from the info, whichever noun was chosen above.
        m_entries = info.getRowCount();
    }

    public String getString(int form, ReportEnvironment env) {
        String s = "";

        // Output is produced only for form 1 once m_evaluated is set, wrapped in a paragraph tag;
        // any other case yields an empty string.
        if (m_evaluated && form == 1) {
            s = "<P>" + getUnformattedString() + "</P>";
        }

        return s;
    }

    public Element[] toXML(Document document) {
        Element ret[];

        if (m_type == null) {
            Element e = document.createElement("TABLE_TOTAL");

            e.setAttribute("id", getTableId());
            ret = new Element[] { e };
        } else {
            ret = BaseTextComponent.toFixedText(getUnformattedString(), document);
        }

        return ret;
    }

    private String getUnformattedString() {
        // The noun fills argument {0} and the count fills {1}; for example, a links table with 12
        // rows passes the links noun and 12 to the pattern.
        return MessageFormat.format(DRTools.getString("IDS_NumberOfTableEntries"), new Object[] { m_type, new Integer(m_entries) });
    }

    public Object clone() {
        return new TableTotalComponent(this);
    }
}
