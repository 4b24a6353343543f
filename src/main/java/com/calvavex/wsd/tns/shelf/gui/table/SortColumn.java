/*
 * Holds one sort key, a model column index and an ascending flag; the flag can be flipped in place
 * without building a new key.
 */
package com.calvavex.wsd.tns.shelf.gui.table;

class SortColumn
{
    public int getCol()
    { return m_column; }

    private int m_column;
    private boolean m_ascending;
    public SortColumn(int column, boolean ascending)
    {
        m_column = column;
        m_ascending = ascending;
    }

    public boolean getAscending()
    {
        return m_ascending;
    }

    public void setAscending(boolean ascending)
    {
        m_ascending = ascending;
    }
}
