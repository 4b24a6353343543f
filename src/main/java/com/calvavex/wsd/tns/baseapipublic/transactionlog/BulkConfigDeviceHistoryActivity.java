/*
 * History entry for a bulk-configuration run on one device. To the base fields it adds the device
 * name, IP address and feature details.
 */
package com.calvavex.wsd.tns.baseapipublic.transactionlog;

public class BulkConfigDeviceHistoryActivity extends DeviceHistoryActivity
{
   
    private String m_srcName;
    private String m_srcIp;
    private int m_status;
    private String m_statusMsg;
    private String m_date;
    private String m_featureDetails;

    /**
     * pkg becomes the inherited activity type, and deviceName and deviceIp are stored as the src
     * fields.
     */
    public BulkConfigDeviceHistoryActivity(int pkg, String date, int status, String statusMsg, String deviceName, String deviceIp, String featureDetails )
    {
        super(pkg, date, status, statusMsg);
        m_srcName = deviceName;
        m_srcIp   = deviceIp;
        m_status = status;
        // statusMsg is kept here as well as in the base class, so getStatusMsg and the inherited
        // getStatusMessage return the same string.
        m_statusMsg= statusMsg;
        m_date = date;
        m_featureDetails = featureDetails;
    }
        
    public String getDeviceName()
    {
        return m_srcName;
    }
    
    public String getIPAddress()
    {
        return m_srcIp;
    }

    public String getStatusMsg()
    {
        return m_statusMsg;
    }

    public String getFeatureDetails()
    {
        return m_featureDetails;
    }

}
