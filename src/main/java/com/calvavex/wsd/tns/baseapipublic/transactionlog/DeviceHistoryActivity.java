/*
 * Abstract base for one entry in a device's history. It holds a type code, a date string, a status
 * code and a message. All are set once in the constructor and have no setters, and subclasses add
 * kind-specific fields.
 */
package com.calvavex.wsd.tns.baseapipublic.transactionlog;

public abstract class DeviceHistoryActivity
{
    private int m_package;
    private String m_date;
    private String m_message;
    private int m_status;

    public DeviceHistoryActivity(int pkg, String date, int status, String message)
    {
        m_package = pkg;
        m_date = date;
        m_status = status;
        m_message = message;
    }
    public String getDate()
    {
        return m_date;
    }
    /**
     * Returns the value passed as pkg; callers decide what that number means.
     */
    public int getActivityType()
    {
        return m_package;
    }
    public String getStatusMessage()
    {
        return m_message;
    }
    public int getStatus()
    {
        return m_status;
    }
}
