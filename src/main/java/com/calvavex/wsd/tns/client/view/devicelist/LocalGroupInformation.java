/*
 * ViewItem holding only a group name; status changes passed to propogateStatus are ignored.
 */
package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.client.view.ViewItem;

class LocalGroupInformation extends ViewItem
{

    public LocalGroupInformation()
    {
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    protected void propogateStatus(int oldStatus, int newStatus)
    {
    }

    private String m_name;
}
