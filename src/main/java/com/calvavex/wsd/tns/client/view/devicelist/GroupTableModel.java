/*
 * Swing table model whose columns all report the group-info view class and which keeps a side map
 * from row index to the ViewItem in that row; setDataVector leaves that map untouched, so mappings
 * are cleared and set separately.
 */
package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.client.view.ViewItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class GroupTableModel extends DefaultTableModel
    implements TableModelInterface
{
    Hashtable m_rowToViewItem;
    static Class viewGroupInfoClass = null;

    public GroupTableModel()
    {
        m_rowToViewItem = new Hashtable();
    }

    public Class getColumnClass(int column)
    {
        // The class is looked up once and cached in the static field, whatever column is asked.
        return viewGroupInfoClass != null ? viewGroupInfoClass : (viewGroupInfoClass = loadClass("com.calvavex.wsd.tns.client.view.data.ViewGroupInfo"));
    }

    public ViewItem getViewItemForRow(int row)
    {
        // Rows never mapped give null.
        return (ViewItem)m_rowToViewItem.get(new Integer(row));
    }

    public void setViewItemForRow(ViewItem viewItem, int row)
    {
        m_rowToViewItem.put(new Integer(row), viewItem);
    }

    public void clearRowToViewItemMappings()
    {
        m_rowToViewItem.clear();
    }

    public void setDataVector(Vector newDataVector)
    {
        // The given vector becomes the backing store itself, then a full data-changed event makes
        // listening tables redraw every row.
        dataVector = newDataVector;
        fireTableDataChanged();
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // A missing class is rethrown as an error.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
