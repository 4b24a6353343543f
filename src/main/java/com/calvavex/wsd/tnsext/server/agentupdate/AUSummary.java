/*
 * Holds the outcome of updating one device: the update info, time, status id, message and remedy
 * text. Device and version queries are passed through to the wrapped update info. The status id is
 * sorted into success, inconsistent success, inconsistent failure, or plain failure. Plain failure
 * is whatever matches none of the other three, so an unrecognised id counts as a failure.
 */
package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tnsext.client.agentupdate.AUUpdateDeviceInfo;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEvent;

import java.util.Date;

/**
 * 
 * This is the AUSummary Agent Uploader Summary class of the Agentupdate package.
 * 
 */

public class AUSummary 
{
    /**
     * Dereferenced by getDevice, getNewVersion and getPreviousVersion, so those calls need a
     * non-null info.
     */
    private AUUpdateDeviceInfo m_info;
    private Date m_time;
    private int m_statusId;
    private String m_message;
    private String m_remedy;

    public AUSummary(AUUpdateDeviceInfo info, Date updateTime, int statusId, String message, String remedy) 
    {
        m_info = info;
        m_time = updateTime;
        m_statusId = statusId;
        m_message = message;
        m_remedy = remedy;
    }
    

    public BaseApi_DBDeviceInterface getDevice() 
    {
        return m_info.getDevice();
    }

    public Date getUpdateTime() 
    {
        return m_time;
    }

    public String getNewVersion() 
    {
        return m_info.getNewVersion();
    }

    public String getPreviousVersion(int unit)
    {
        return m_info.getPreviousVersion(unit);
    }

    public int getStatus() 
    {
        return m_statusId;
    }

    public boolean isSuccess() 
    {
        return (m_statusId == AUDevPlugInEvent.AU_DPI_SUCCESS ||
                m_statusId == 1 ||
                m_statusId == AUDevPlugInEvent.AU_DPI_DEVICE_ALREADY_UPGRADED);
    }

    public boolean isInconsistentSuccess() 
    {
        return (m_statusId == AUDevPlugInEvent.AU_DPI_SUCCESS_MISMATCH_DETECTED);
    }

    public boolean isInconsistentFailure() 
    {
        return (m_statusId == AUDevPlugInEvent.AU_DPI_FAILURE_VERIFYING_LIVE_DETAILS || 
                m_statusId == AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_DELETED);
    }

    public boolean isFailure() 
    {
        // Defined as the complement of the other three checks, so it needs no list of failure ids
        // of its own.
        return !isSuccess() && !isInconsistentSuccess() && !isInconsistentFailure();
    }

    public String getMessage() 
    {
        return m_message;
    }

    public String getRemedy() 
    {
        return m_remedy;
    }
}
