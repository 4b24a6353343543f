/*
 * ViewItemID with an integer group type that starts at 2, equal to DEVICES_AND_GROUPS in
 * ViewGroupTypeID; the setter takes any int unchecked.
 */
package com.calvavex.wsd.tns.client.view.identifier;

import com.calvavex.wsd.tns.client.view.ViewItemID;

public class ViewGroupID extends ViewItemID
    implements ViewGroupTypeID
{

    public ViewGroupID()
    {
        m_groupType = 2;
    }

    public int getGroupType()
    {
        return m_groupType;
    }

    public void setGroupType(int groupType)
    {
        m_groupType = groupType;
    }

    private int m_groupType;
}
