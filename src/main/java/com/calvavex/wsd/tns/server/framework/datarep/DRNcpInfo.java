package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;

import java.io.Serializable;

/**
 * This is the class that stores the ncp ip address, username and password. 
 * It's only purpose is to hold this information and it does no validation.
 */
public class DRNcpInfo implements Serializable {

    /**
     * Keep this fixed so stored NCP objects keep deserializing.
     */
    static final long serialVersionUID =5853236910367842825L;

    /**
     * The IP of the NCP.
     */
    private DRIpAddress m_ipAddress;
    
    /**
     * The UserName of the NCP.
     */
    private String m_userName;
    
    /**
     * The Password of the NCP.     
     */
    private String m_password;

    /**
     * May be null when set through the four-argument constructor or the setter. The copy
     * constructor replaces null with device defaults.
     */
    private InheritedRetryTimeoutValue m_retryTimeoutValue;

    public DRNcpInfo() { 
        m_ipAddress = new DRIpAddress();
        m_userName = null;
        m_password = null;
        m_retryTimeoutValue = new InheritedRetryTimeoutValueForDevices();
    }
    
    public DRNcpInfo(DRNcpInfo ncp) {
        // Shares the address and retry values objects with ncp rather than copying them.
        m_ipAddress = ncp.getIpAddress();
        m_userName = ncp.getUserName();
        m_password = ncp.getPassword();
        if (ncp.m_retryTimeoutValue != null) {
            m_retryTimeoutValue = ncp.m_retryTimeoutValue;
        } else {
            m_retryTimeoutValue = new InheritedRetryTimeoutValueForDevices();
        }
    }
    
    /**
     * Construct a new object of this class with the values passed from the 
     * arguments.
     *
     * @param ipAddress the DRIpAddress object for the NCP.
     * @param username the UserName for the NCP.
     * @param password the Password for the NCP.
     */
    public DRNcpInfo(DRIpAddress ipAddress, String username, String password) { 
        m_ipAddress = ipAddress; 
        m_userName = username; 
        m_password = password;
        m_retryTimeoutValue = new InheritedRetryTimeoutValueForDevices();
    }
    
    /**
     * Construct a new object of this class with the values passed from the 
     * arguments.
     *
     * @param ipAddress the DRIpAddress object for the NCP.
     * @param username the UserName for the NCP.
     * @param password the Password for the NCP.
     * @param retryTimeoutValue the retry and timeout values for the NCP.
     */
    public DRNcpInfo(DRIpAddress ipAddress, String username, String password, InheritedRetryTimeoutValue retryTimeoutValue) { 
        m_ipAddress = ipAddress; 
        m_userName = username; 
        m_password = password;
        // Stored as given, null included, unlike the other constructors, which always create
        // device defaults.
        m_retryTimeoutValue = retryTimeoutValue;
    }
    
    /**
     * Creates a copy of this NCP.
     *
     * @return object cloned
     */
    public Object clone() {
        // The clone is shallow and shares the address and retry values with this NCP.
        return new DRNcpInfo(this);
    }
    
    /**
     * Returns the DRIpAddress object for this NCP.
     *
     * @return the DRIpAddress object for this NCP.
     */
    public DRIpAddress getIpAddress() {
        return m_ipAddress;
    }
    
    /**
     * Sets the DRIpAddress object for this NCP to the passed DRIpAddress.
     *
     * @param ipAddress the DRIpAddress object for this NCP.
     */
    public void setIpAddress(DRIpAddress ipAddress) {
        m_ipAddress = ipAddress;
    }

    /**
     * Returns the UserName for this NCP.
     *
     * @return the UserName for this NCP.
     */
    public String getUserName() {
        return m_userName;
    }

    /**
     * Sets the UserName for this NCP to the passed UserName.
     *
     * @param userName the UserName for this NCP.
     */
    public void setUserName(String userName) {
        m_userName = userName;
    }

    /**
     * Returns the Password for this NCP.
     *
     * @return the Password for this NCP.
     */
    public String getPassword() {
        return m_password;
    }

    /**
     * Sets the Password for this NCP to the passed Password.
     *
     * @param password the Password for this NCP.
     */
    public void setPassword(String password) {
        m_password = password;
    }
    
    public void setRetryTimeoutValues(InheritedRetryTimeoutValue retryTimeoutValues) {
        m_retryTimeoutValue = retryTimeoutValues;
    }
    
    public InheritedRetryTimeoutValue getRetryTimeoutValues() {
        return m_retryTimeoutValue;
    }
    
    /**
     * Compare two NCPs 
     *
     * @return true if NCP IPs are same else false
     */
    public boolean equals(Object obj) {
        // Equality depends only on the IP address. User name, password and retry values are
        // ignored, so two NCPs with different credentials compare equal.
        if (!(obj instanceof DRNcpInfo))
            return false;
        DRNcpInfo info = (DRNcpInfo)obj;
        if (!m_ipAddress.equals(info.getIpAddress()))
            return false;
        return true;
    }
}
