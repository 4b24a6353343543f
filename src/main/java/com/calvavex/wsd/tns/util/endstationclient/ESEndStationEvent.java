/*
 * Carries the result of polling one end station as a command. It is built with the polled IP
 * address and the handler to notify. Its setters then fill in the station type, operating-system
 * version, user ID, MAC address, machine name and a server-timeout flag. When run, it passes
 * itself to the handler's handleEndStationEvent. The setters for type and user ID are
 * package-private, so only this package can record them, while the other values can be set from
 * anywhere.
 */
package com.calvavex.wsd.tns.util.endstationclient;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;

public class ESEndStationEvent extends CMCommand
{
    private ESEndStationEventInterface m_target;
    private int m_endStationType;
    private int m_osMajorVersion;
    private int m_osMinorVersion;
    private DRIpAddress m_address;
    private int m_userID;
    /**
     * Starts false in the queue constructor and changes only through setServerTimedOut.
     */
    private boolean m_serverTimedOut;
    private DRMacAddress m_macAddress;
    private String m_machineName;
        
    public ESEndStationEvent(ESEndStationEventInterface eventTarget,
        CMCommandQueue queue, DRIpAddress addr)
    {
        super(queue);
        m_target = eventTarget;
        m_address = addr;
        m_serverTimedOut = false;
    }
    
    /**
     * Passes no queue to the superclass, unlike the other constructor, and leaves the timeout flag
     * at Java's default of false.
     */
    public ESEndStationEvent(ESEndStationEventInterface eventTarget,
        DRIpAddress addr)
    {
        m_target = eventTarget;
        m_address = addr;
    }
    
    void setEndStationType(int endStationType)
    {
        m_endStationType = endStationType;
    }

    public int getEndStationType()
    {
        return m_endStationType;
    }
    
    public void setOSMajorVer(int nOSMajorVer)
    {
         m_osMajorVersion = nOSMajorVer;
    }
    
    public int getOSMajorVer()
    {
         return m_osMajorVersion;
    }
    
    public void setOSMinorVer(int nOSMinorVer)
    {
         m_osMinorVersion = nOSMinorVer;
    }
    
    public int getOSMinorVer()
    {
         return m_osMinorVersion;
    }
    
    public void runCommand()
    {
        // A null target makes this throw NullPointerException. The handler reads the results back
        // through this event's getters.
        m_target.handleEndStationEvent(this);
    }
    
    public DRIpAddress getAddress()
    {
        return m_address;
    }
    
    void setUserID(int id)
    {
        m_userID = id;
    }
    
    public int getUserID()
    {
        return m_userID;
    }
    
    public boolean getServerTimedOut() 
    {
        return m_serverTimedOut;
    }
    
    public void setServerTimedOut(boolean bTimedOut)
    {
        m_serverTimedOut = bTimedOut; 
    }

    public DRMacAddress getMacAddress() 
    {
    	return m_macAddress;
    }

    public void setMacAddress(DRMacAddress macAddress) 
    {
        m_macAddress = macAddress;
    }
    
    public String getMachineName()
    {
        return m_machineName;
    }
    
    public void setMachineName(String machineName)
    {
        m_machineName = machineName;
    }
}
