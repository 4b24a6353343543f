/*
 * History entry for a version change. It stores the version before and after as strings, set once
 * in the constructor.
 */
package com.calvavex.wsd.tns.baseapipublic.transactionlog;

public class UpdateHistoryActivity extends DeviceHistoryActivity
{
    private String m_oldVersion;
    private String m_newVersion;

    /**
     * The old version comes before the new one; both are Strings, so swapped arguments compile
     * without error.
     */
    public UpdateHistoryActivity(int pkg, String date, int status, String statusMsg, String oldVersion, String newVersion)
    {
        super(pkg, date, status, statusMsg);
        m_oldVersion = oldVersion;
        m_newVersion = newVersion;
    }
    public String getOldVersion()
    {
        return m_oldVersion;
    }
    public String getNewVersion()
    {
        return m_newVersion;
    }
}
