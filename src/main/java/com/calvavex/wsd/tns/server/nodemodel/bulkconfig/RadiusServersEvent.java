/*
 * Carries a result code and an enabled flag back to a RadiusServersEventInterface as a queued
 * command. The constructor passes the output queue to the CMCommand base and caller data to
 * setData. runCommand then calls handleRadiusServersEvent with this event.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class RadiusServersEvent extends CMCommand
{
    private int                        m_result;
    /**
     * Boxed Boolean, so it can hold null as well as true or false; the getter returns it
     * unchanged.
     */
    private Boolean                    m_radiusServersEnabled;
    private RadiusServersEventInterface m_callback;

    public RadiusServersEvent(RadiusServersEventInterface targetObj, Object targetData, CMCommandQueue outputQueue, int result, Boolean radiusServersEnabled)
    {
        super(outputQueue);
        setData(targetData);
        
        m_radiusServersEnabled = radiusServersEnabled;
        
        m_callback = targetObj;
        m_result = result;
    }
    
    public void runCommand()
    {
        m_callback.handleRadiusServersEvent(this);
    }

    /**
     * Only a result of zero counts as success; any other value, negative included, reports
     * failure.
     */
    public boolean wasSuccessful()
    {
        return (m_result == 0);
    }
    
    public Boolean getRadiusServersEnabled()
    {
        return m_radiusServersEnabled;
    }
    
    public int getResult()
    {
        return m_result;
    }
}
