/*
 * Keeps, for each table id, the report table components that refer to that table, with an integer
 * mark for each. componentProcessed drives it: when a TableInfo component is processed, every
 * component registered under its id is told that the table has been evaluated. When a
 * ReportTableComponent is processed, its mark is set to the given string index, which
 * getIndexForComponent returns later.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.Hashtable;
import java.util.Vector;

public class TableGenData
{
    private static final int NUM_FORMS = 3;

    /**
     * Maps each table id to a Vector of ReportComponentIndex entries in registration order.
     */
    private Hashtable m_regHash;

    private ReportComponent[] m_components;

    /**
     * Constructor
     *
     * @param components The report components; each ReportTableComponent
     * among them is registered under its table id.
     */
    public TableGenData(ReportComponent[] components)
    {
        m_components = components;

        m_regHash = new Hashtable();

        for(int i=0; i<m_components.length; i++)
        {
            if(m_components[i] instanceof ReportTableComponent)
                registerComponent((ReportTableComponent)m_components[i]);
        }
    }

    public ReportComponent[] getComponents()
    {
        return m_components;
    }

    /**
     * index points into the components array given to the constructor; other kinds of component
     * are ignored.
     */
    public void componentProcessed(int index, int strIndex)
    {
        if(m_components[index] instanceof TableInfo)
        {
            TableInfo table = (TableInfo)m_components[index];

            Vector v = getRegisteredComponents(table.getId());
            if(v != null)
            {
                for(int i=0; i<v.size(); i++)
                    ((ReportComponentIndex)v.get(i)).m_component.setTableEvaluated(table);
            }
        }
        else if(m_components[index] instanceof ReportTableComponent)
        {
            setMark((ReportTableComponent)m_components[index], strIndex);
        }
    }

    /**
     * comp must be registered under its table id, that is, it must be one of the constructor's
     * components.
     */
    public void setMark(ReportTableComponent comp, int strIndex)
    {
        ReportComponentIndex rci = findComponent(comp);
        rci.m_index = strIndex;
    }

    public int getIndexForComponent(ReportTableComponent comp)
    {
        ReportComponentIndex rci = findComponent(comp);
        // Gives 0 for an unregistered component or for one that was never marked.
        return (rci == null ? 0 : rci.m_index);
    }

    private ReportComponentIndex findComponent(ReportTableComponent comp)
    {
        ReportComponentIndex ret = null;

        Vector v = getRegisteredComponents(comp.getTableId());
        for(int i=0; v != null && i<v.size(); i++)
        {
            ReportComponentIndex rci = (ReportComponentIndex)v.get(i);
            // The first entry equal to comp under its table id is used.
            if(rci.m_component.equals(comp))
            {
                ret = rci;
                break;
            }
        }

        return ret;
    }

    private void registerComponent(ReportTableComponent component)
    {
        String id = component.getTableId();
        Vector v = (Vector)m_regHash.get(id);
        if(v == null)
        {
            v = new Vector();
            m_regHash.put(id, v);
        }

        v.addElement(new ReportComponentIndex(component));
    }

    private Vector getRegisteredComponents(String tableId)
    {
        return (Vector)m_regHash.get(tableId);
    }

    /**
     * Internal treatment of components.
     */
    private class ReportComponentIndex
    {
        public ReportTableComponent m_component;
        public int m_index;

        public ReportComponentIndex(ReportTableComponent component)
        {
            m_component = component;
        }
    }
}
