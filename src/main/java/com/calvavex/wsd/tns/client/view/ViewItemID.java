package com.calvavex.wsd.tns.client.view;

/**
 * This class is used to uniquely identify view items across different view types. A single application level unique ID
 * is used to manage view selections.
 */
public class ViewItemID
{
    private int m_id;
    private int m_type;

    private static int s_viewItemIndex = 0;

    /**
     * Pre-increment, so the first call returns 1. IDs are not assigned automatically; callers pass
     * this value to setId.
     */
    public static int getIncrementedViewItemIndex()
    {
        return ++s_viewItemIndex;
    }

    public static int getViewItemIndex()
    {
        return s_viewItemIndex;
    }

    public int getId()
    {
        return m_id;
    }

    public void setId(int id)
    {
        m_id = id;
    }

    public int getType()
    {
        return m_type;
    }

    public void setType(int type)
    {
        m_type = type;
    }

    /**
     * Equality and hashCode use only m_id, so two IDs with different types but the same id are
     * equal. Changing m_id while the ID is in a hash collection breaks lookups.
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (obj instanceof ViewItemID)
            isEqual = ((ViewItemID) obj).m_id == this.m_id;
        else
            isEqual = super.equals(obj);

        return isEqual;
    }
    
    public int hashCode()
    {
        return m_id;
    }

}
