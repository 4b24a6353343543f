/*
 * History entry that adds a source device's name and IP, given as srcName and srcIp and returned
 * by getDeviceName and getIPAddress.
 */
package com.calvavex.wsd.tns.baseapipublic.transactionlog;

public class TongaDeviceHistoryActivity extends DeviceHistoryActivity
{
    private String m_srcName;
    private String m_srcIp;

    public TongaDeviceHistoryActivity(int pkg, String date, int status, String statusMsg, String srcName, String srcIp)
    {
        super(pkg, date, status, statusMsg);
        m_srcName = srcName;
        m_srcIp   = srcIp;
    }
    public String getDeviceName()
    {
        return m_srcName;
    }
    public String getIPAddress()
    {
        return m_srcIp;
    }
}
