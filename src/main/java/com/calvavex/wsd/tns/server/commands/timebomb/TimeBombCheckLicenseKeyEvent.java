/*
 * Server event carrying the outcome of a license key check as a raw result code and an optional
 * extra object. It starts with a ServerCmdResult of 1, and setResultCode keeps that result in step
 * with the code.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class TimeBombCheckLicenseKeyEvent extends ServerEvent {
    
    private int    m_resultCode;
    private Object m_extraInfo;

    public TimeBombCheckLicenseKeyEvent() { 
        super(new ServerCmdResult(1));
    } 
    
    /**
     * Only code 0 maps to ServerCmdResult(0); any other code, such as 3, maps to 1. The exact code
     * is still kept for getResultCode.
     */
    public void  setResultCode(int resultCode) { 
        if (resultCode == 0) {
            m_result = new ServerCmdResult(0);
        }
        else {
            m_result = new ServerCmdResult(1);
        }
        m_resultCode = resultCode; 
    }
    public int   getResultCode() { return m_resultCode; }
    public void  setExtraInfo(Object extraInfo) { m_extraInfo = extraInfo; }
    public Object getExtraInfo() { return m_extraInfo; }

}
