/*
 * Keeps three lists of column generators, one per report category, and shows one of them as a
 * Swing list model, picked by the report type. setSlave pairs two instances. Once paired,
 * sendToTwin and getFromTwin move columns between them by index. setContents on the master pulls
 * matching columns out of the slave, while setContents on the slave skips columns the master
 * already holds. Columns match by class name, so each list holds at most one column per class, and
 * rows display the column titles. The transfer methods use the twin, so setSlave must be called
 * before them.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.columns.CompositeColumn;

import java.util.Vector;

import javax.swing.AbstractListModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ColumnsListModel extends AbstractListModel
{
    private static Logger s_logger =
        Logger.getLogger(ColumnsListModel.class.getName());

    /**
     * One Vector per category, indexed by NODE, LINK and VPN; m_type chooses which one the list
     * shows.
     */
    private Vector[] m_contents;
    private int m_type;
    private ColumnsListModel m_twin;
    /**
     * On the master, each column added through setContents is removed from the twin; on the slave,
     * m_checkMaster makes additions skip columns the twin already holds.
     */
    private boolean m_master = false;
    private boolean m_checkMaster = false;

    private static final int NODE = 0;
    private static final int LINK = 1;
    private static final int VPN = 2;
    private static final int TYPES = 3;

    public ColumnsListModel(int type)
    {
        m_contents = new Vector[TYPES];
        for (int i = 0; i < TYPES; i++)
            m_contents[i] = new Vector();

        // Report type 3 maps to LINK, 4 to VPN, and every other value to NODE.
        m_type = reportTypeToIndex(type);
    }

    /**
     * Sets the model to hold a different report type, and updates the
     * model accordingly.
     * @param type the new report type.
     */
    public void setType(int type)
    {
        int ctype = m_type;
        m_type = reportTypeToIndex(type);
        // Listeners see the switch as the whole old range removed, then the whole new range added.
        if (m_contents[ctype].size() > 0)
            fireIntervalRemoved(this, 0, m_contents[ctype].size() - 1);
        if (m_contents[m_type].size() > 0)
            fireIntervalAdded(this, 0, m_contents[m_type].size() - 1);
    }

    private void addWithoutNotify(int type, ColumnGenerator column)
    {
        if (shouldSetConnectionToBoth(type, column))
            column.setConnection(3);
        else
            column.setConnection(-1);
        m_contents[type].add(column);
    }

    public Vector getCurrentList()
    {
        // Returns a copy of the Vector, so callers changing it leave the model's list alone.
        return (Vector)m_contents[m_type].clone();
    }

    private boolean contains(int type, ColumnGenerator column)
    {
        return indexOf(type, column) != -1;
    }

    private int indexOf(int type, ColumnGenerator column)
    {
        int ret = -1;
        // Compares class names, not object identity, so any two columns of the same class count as
        // equal; the first match wins.
        for (int i = 0; i < m_contents[type].size(); i++)
            if (m_contents[type].elementAt(i).getClass().getName().equals(
                column.getClass().getName()))
            {
                ret = i;
                break;
            }
        return ret;
    }

    private void removeAll(int type)
    {
        if (m_contents[type].size() > 0)
        {
            int lastIndex = m_contents[type].size() - 1;
            m_contents[type].removeAllElements();
            // Only the visible category's listeners are told, because other categories have no
            // rows on screen.
            if (type == m_type)
                fireIntervalRemoved(this, 0, lastIndex);
        }
    }

    private void addWithChecks(int type, ColumnGenerator column)
    {
        if (!contains(type, column) &&
            (!m_checkMaster || !m_twin.contains(type, column)))
        {
            // A composite is never stored itself; each part goes through the same checks, so parts
            // already present are skipped.
            if (column instanceof CompositeColumn)
            {
                Vector v = ((CompositeColumn)column).getColumns();
                for (int i = 0; i < v.size(); i++)
                {
                    ColumnGenerator c = (ColumnGenerator)v.elementAt(i);
                    addWithChecks(type, c);
                }
                return;
            }
            addWithoutNotify(type, column);
            if (m_master)
                m_twin.remove(type, column);
        }
    }

    public void setContents(int reportType, ColumnGenerator[] columns)
    {
        int ttype = reportTypeToIndex(reportType);
        try
        {
            removeAll(ttype);
            for (int i = 0; i < columns.length; i++)
                if (columns[i] != null)
                    addWithChecks(ttype, columns[i]);
            // One added event covers the whole refilled list, and it fires only when the filled
            // category is the visible one.
            if (m_contents[m_type].size() > 0 && m_type == ttype)
                fireIntervalAdded(this, 0, m_contents[m_type].size() - 1);
        }
        catch (Exception e)
        {
            // If a column throws, the list keeps the columns added before the failure.
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Exception in setContents", e);
        }
    }

    private void remove(int type, ColumnGenerator column)
    {
        remove(type, indexOf(type, column));
    }

    private void remove(int type, int index)
    {
        if (index != -1)
        {
            m_contents[type].removeElementAt(index);
            if (type == m_type)
                fireIntervalRemoved(this, index, index);
        }
    }

    public void setSlave(ColumnsListModel model)
    {
        m_twin = model;
        model.m_twin = this;
        m_master = true;
        m_twin.m_master = false;
        m_twin.m_checkMaster = true;
    }

    /**
     * Take the selected columns from the other list and append them to
     * this one.
     * @param indices the indices of the items in the other list's
     * model that have been selected.
     */
    public void getFromTwin(int[] indices)
    {
        // walk backwards so removing from the twin doesn't shift the
        // indices still to be read
        for (int i = indices.length - 1; i >= 0; i--)
        {
            addWithoutNotify(m_type, m_twin.getValueAt(indices[i]));
            m_twin.remove(m_twin.m_type, indices[i]);
        }
        // Appended rows are the last indices.length entries. For example, with 2 rows here and
        // indices {1,3} sent over, twin row 3 lands at 2 and row 1 at 3, and the event covers 2 to
        // 3. Unlike setContents, this path does no duplicate check.
        fireIntervalAdded(this, m_contents[m_type].size() - indices.length,
            m_contents[m_type].size() - 1);
    }

    /**
     * Send the selected columns from this list to the other.
     * @param indices the indices of the items in this list's
     * model that have been selected.
     */
    public void sendToTwin(int[] indices)
    {
        m_twin.getFromTwin(indices);
    }

    protected ColumnGenerator getValueAt(int index)
    {
        return (ColumnGenerator)m_contents[m_type].elementAt(index);
    }

    public Object get(int index)
    {
        return getValueAt(index).getTitle();
    }

    public Object getElementAt(int index)
    {
        return get(index);
    }

    public int getSize()
    {
        return m_contents[m_type].size();
    }

    public void moveUp(int index)

    {
        // Index 0 and out-of-range indices do nothing, which also makes moveDown on the last row a
        // no-op.
        if (index > 0 && index < getSize())
        {
            ColumnGenerator c = getValueAt(index);
            m_contents[m_type].setElementAt(getValueAt(index - 1), index);
            m_contents[m_type].setElementAt(c, index - 1);
            // order of parameters to fireContentsChanged are irrelevant
            fireContentsChanged(this, index - 1, index);
        }
    }

    public void moveDown(int index)
    {
        // moveDown(2) becomes moveUp(3), which swaps rows 2 and 3.
        moveUp(index + 1);
    }

    private int reportTypeToIndex(int reportType)
    {
        switch(reportType)
        {
            case 3:
                return LINK;
            case 4:
                return VPN;
            default:
                return NODE;
        }
    }

    private boolean shouldSetConnectionToBoth(int index,
        ColumnGenerator column)
    {
        // In LINK lists, every column whose type is not 102 qualifies; in VPN lists, only type 104
        // does; in NODE lists, none do.
        return ((index == LINK && column.getType() != 102) ||
            (index == VPN && column.getType() == 104));
    }
}
