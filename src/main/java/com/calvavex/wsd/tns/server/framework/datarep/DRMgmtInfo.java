package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * This class stores all the management information for a device. It holds all
 * the simple management information for a device which is 1 to 1 with the
 * device.
 */
public class DRMgmtInfo implements DRCloneable, Serializable {

    
    /**
     * Must stay fixed so serialized management info keeps deserializing. readObject below handles
     * streams that lack some fields.
     */
    static final long serialVersionUID = 6814587198603447783L;
   
    /**
     * Use the factory default values.
     */
    public static final int FACTORY     = 0;
    
    /**
     * Use the specified values.
     */
    public static final int SPECIFY     = 2;
    
    /**
     * Default value for string fields.
     */
    public static final String DEFAULT_STRING = "";
    
    /**
     * Default value for date fields.
     */
    public static final Date DEFAULT_DATE = new Date(0);
     
    /**
     * The device's system description.
     */
    protected String m_sysDesc;

    /**
     * The number of retries for SNMP.
     */
    protected int m_snmpRetries;

    /**
     * The timeout for SNMP
     */
    protected int m_snmpTimeout;

    /**
     * The number of retries for HTTP.
     */
    protected int m_httpRetries;

    /**
     * The timeout for HTTP.
     */
    protected int m_httpTimeout;

    /**
     * The device's SysName
     */
    protected String m_sysName;
    
    /**
     * The device's SysContact
     */
    protected String m_sysContact;
    
    /**
     * The device's SysLocation
     */
    protected String m_sysLocation;
    
    /**
     * The device's SysUpTime
     */
    protected Date m_sysUpTime;
    
    /**
     * The device's snmp read community
     */
    protected String m_snmpRead;
    
    /**
     * The device's snmp write community
     */
    protected String m_snmpWrite;

    /**
     * The whether which snmpSpecified values should be used by default
     * @see #FACTORY
     * @see #SPECIFY
     */
    protected int m_snmpDefault;
    
    /**
     * The device's snmp specified read community
     */
    protected String m_snmpSpecifiedRead;
    
    /**
     * The device's snmp specified write community
     */
    protected String m_snmpSpecifiedWrite;
    
    /**
     * The device's http user
     */
    protected String m_httpUser;

    /**
     * The device's http password
     */
    protected String m_httpPassword;
    
    /**
     * The device's specified http user
     */
    protected String m_httpSpecifiedUser;

    /**
     * The device's specified http password
     */
    protected String m_httpSpecifiedPassword;
    
    /**
     * The whether which httpSpecified values should be used by default
     * @see #FACTORY
     * @see #SPECIFY
     */
    protected int m_httpDefault;

    /**
     * The retry and timeout values object
     */
    protected InheritedRetryTimeoutValue m_retryTimeoutValues;
     
    /**
     * Initialize the retry value and time out value to the default values,
     * Initialize all the strings to "";
     */
    public DRMgmtInfo() {
        // Every string starts as "" rather than null, and both credential modes start as FACTORY.
        // The HTTP timeout default is ten times the SNMP one, 30000 against 3000, and each has 3
        // retries.
        m_sysDesc       = DEFAULT_STRING;
        m_snmpRetries   = 3;
        m_snmpTimeout   = 3000;
        m_httpRetries   = 3;
        m_httpTimeout   = 30000;
        m_sysName       = DEFAULT_STRING;
        m_sysContact    = DEFAULT_STRING;
        m_sysLocation   = DEFAULT_STRING;
        // All instances built here share the single DEFAULT_DATE object, and getSysUpTime hands it
        // out by reference.
        m_sysUpTime     = DEFAULT_DATE;
        m_snmpRead      = DEFAULT_STRING;
        m_snmpWrite     = DEFAULT_STRING;
        m_httpUser      = DEFAULT_STRING;
        m_httpPassword  = DEFAULT_STRING;
        m_snmpSpecifiedRead         = DEFAULT_STRING;
        m_snmpSpecifiedWrite        = DEFAULT_STRING;
        m_httpSpecifiedUser         = DEFAULT_STRING;
        m_httpSpecifiedPassword     = DEFAULT_STRING;
        m_snmpDefault   = FACTORY;
        m_httpDefault   = FACTORY;
       
        m_retryTimeoutValues = new InheritedRetryTimeoutValueForDevices();
    }

    /**
     * Copy constructor for this class.
     *
     * @param old The old DRMgmtInfo object
     */
    public DRMgmtInfo(DRMgmtInfo old) {
        // Strings are immutable, so sharing them is enough. m_sysUpTime, however, ends up as the
        // same Date object as in old.
        m_sysDesc   = old.m_sysDesc;
        m_snmpRetries   = old.m_snmpRetries;
        m_snmpTimeout   = old.m_snmpTimeout;
        m_httpRetries   = old.m_httpRetries;
        m_httpTimeout   = old.m_httpTimeout;
        m_sysName    = old.m_sysName;
        m_sysContact = old.m_sysContact;
        m_sysLocation= old.m_sysLocation;
        m_sysUpTime  = old.m_sysUpTime;
        m_snmpRead   = old.m_snmpRead;
        m_snmpWrite  = old.m_snmpWrite;
        m_httpUser        = old.m_httpUser;
        m_httpPassword = old.m_httpPassword;    
        m_snmpSpecifiedRead         = old.m_snmpSpecifiedRead;
        m_snmpSpecifiedWrite        = old.m_snmpSpecifiedWrite;
        m_httpSpecifiedUser         = old.m_httpSpecifiedUser;
        m_httpSpecifiedPassword     = old.m_httpSpecifiedPassword;
        m_httpDefault   = old.m_httpDefault;    
        m_snmpDefault   = old.m_snmpDefault;

        // The retry and timeout values object is shared, not copied
        if (old.m_retryTimeoutValues != null) {
            m_retryTimeoutValues = old.m_retryTimeoutValues;
        } else {
            // Fall back to the device defaults
            m_retryTimeoutValues = new InheritedRetryTimeoutValueForDevices();
        }
    }

    /**
     * Writes the default form only and pairs with readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * The constructor does not run on deserialization, so fields assigned here act as defaults for
     * values the stream lacks. Each is assigned before defaultReadObject so that stream values
     * win.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        /* Default retry and timeout values, kept if the stream holds none. */
        m_retryTimeoutValues = new InheritedRetryTimeoutValueForDevices();
        
        in.defaultReadObject();
        // Fields absent from the stream come back null. They are filled with the constructor's
        // defaults so the getters keep returning non-null values.
        if (m_sysContact == null) {
            m_sysContact = DEFAULT_STRING;
        }
        if (m_sysLocation == null) {
            m_sysLocation = DEFAULT_STRING;
        }
        if (m_sysUpTime == null) {
            m_sysUpTime = DEFAULT_DATE;
        }
        // Normalizes a mode that is neither FACTORY nor SPECIFY. If both communities are
        // non-empty, they become the specified pair and the mode becomes SPECIFY; otherwise the
        // mode becomes FACTORY. Example: mode 1 with read "a" and write "" gives FACTORY and
        // leaves the specified pair unchanged. m_snmpRead and m_snmpWrite must be non-null here,
        // or reading fails with a NullPointerException. m_httpDefault gets no such check.
        if (m_snmpDefault != FACTORY && m_snmpDefault != SPECIFY) {
            if (m_snmpRead.length() != 0 && m_snmpWrite.length() != 0) {
                 m_snmpDefault = SPECIFY;
                 m_snmpSpecifiedRead = m_snmpRead;
                 m_snmpSpecifiedWrite = m_snmpWrite;
            } else {
                 m_snmpDefault = FACTORY;
            }
        }
    }

    /**
     * Clone a DRMgmtInfo object.
     * @see #DRMgmtInfo(DRMgmtInfo)
     * @return DRMgmtInfo cloned object.
     * @see DRCloneable
     */
    public Object clone() {
        // Goes through the copy constructor, so the clone shares the retry and timeout values and
        // the uptime Date with this object.
        return new DRMgmtInfo(this);
    }

    public int getSnmpRetries() {
        return m_snmpRetries;
    }

    public int getSnmpTimeout() {
        return m_snmpTimeout;
    }

    /**
     * Get the system description for the device.
     * 
     * @return the system description for the device
     */
    public String getSysDesc() {
        return m_sysDesc;
    }

    /**
     * Set the system description for the device.
     * 
     * @param obj The system description to use
     */
    public void setSysDesc(String obj) {
        this.m_sysDesc = obj;
    }

    /**
     * Set the retry and timeout values
     */
    public void setRetryTimeoutValues(InheritedRetryTimeoutValue retryTimeoutValues) {
        // Accepts null as given. Only the copy constructor substitutes device defaults for a null.
        m_retryTimeoutValues = retryTimeoutValues;
    }
    
    /**
     * Get the retry and timeout values
     * @return the retry and timeout values
     */
    public InheritedRetryTimeoutValue getRetryTimeoutValues() {
        return m_retryTimeoutValues;
    }
    
    /**
     * Get the device's system name.
     * @return System name.
     */
    public String getSysName() {
        return m_sysName;
    }
    
    /**
     * Sets the device's system name.
     * @param sysName Sets the device's system name to sysName.
     */
    public void setSysName(String sysName) {
        m_sysName = sysName;
    }
        
    /**
     * Gets the device's system contact.
     * @return System contact.
     */
    public String getSysContact()  {
        return m_sysContact;
    }
        
    /**
     * Sets the device's system contact to sysContact.
     * @param sysContact The new contact person.
     */
    public void setSysContact(String sysContact) {    
        m_sysContact = sysContact;        
    }
        
    /**
     * Gets the device's system location.
     * @return System location.
     */
    public String getSysLocation()  {
        return m_sysLocation;
    }
    
    /**
     * Sets the device's system location to sysLocation.
     * @param sysLocation New location name.
     */
    public void setSysLocation(String sysLocation) {    
        m_sysLocation = sysLocation;
    }

    /**
     * Gets the device's system uptime.
     * @return System uptime.
     */
    public Date getSysUpTime()  {
        return m_sysUpTime;
    }
    
    /**
     * Sets the device's system uptime to sysUpTime.
     * @param sysUpTime New uptime length.
     */
    public void setSysUpTime(Date sysUpTime) {    
        // Stores the caller's Date reference without copying it.
        m_sysUpTime = sysUpTime;
    }

    /**
     * Get the read community name needed to gain read access to the device.
     * @return the read community.
     */
    public String getSnmpRead() {
        return m_snmpRead;
    }
    
    /**
     * Set the read community name needed to gain read access to the device,
     * to obj.
     * @param obj Read community name.
     */
    public void setSnmpRead(String obj) {    
        m_snmpRead = obj;
    }
    
    /**
     * Get the write community name needed to gain write access to the device.
     * @return the write community.
     */
    public String getSnmpWrite() {
        return m_snmpWrite;
    }
    
    /**
     * Set the write community name needed to gain write access to the device.
     * @param obj Write community name.
     */
    public void setSnmpWrite(String obj) {    
        m_snmpWrite = obj;
    }
    
    /**
     * Get the user name needed to gain HTTP access to the device.
     * @return the user name.
     */
    public String getHttpUser() {
        return m_httpUser;
    }
    
    /**
     * Set the user name needed to gain HTTP access to the device.
     * @param obj the user name.
     */
    public void setHttpUser(String obj) {
        this.m_httpUser = obj;
    }
    
    /**
     * Get the password name needed to gain HTTP access to the device.
     * @return the password name.
     */
    public String getHttpPassword() {
        return m_httpPassword;
    }
    
    /**
     * Set password name needed to gain HTTP access to the device.
     * @param obj Password name.
     */
    public void setHttpPassword(String obj) {
        this.m_httpPassword = obj;
    }
 

    /**
     * Get the read community name specified to gain read access to the device.
     * @return the read specified community.
     */
    public String getSnmpSpecifiedRead() {
        return m_snmpSpecifiedRead;
    }
    
    /**
     * Set the read community name specified to gain read access to the device.
     * @param obj Read specified community.
     */
    public void setSnmpSpecifiedRead(String obj) {    
        m_snmpSpecifiedRead = obj;
    }
    
    /**
     * Get the specified write community name needed to gain write access to the device.
     * @return the specified write community.
     */
    public String getSnmpSpecifiedWrite() {
        return m_snmpSpecifiedWrite;
    }
    
    /**
     * Set the write community name specified to gain write access to the device.
     * @param obj Write specified community.
     */
    public void setSnmpSpecifiedWrite(String obj) {    
        m_snmpSpecifiedWrite = obj;
    }
    
    /**
     * Get the specified http user name needed to gain HTTP access to the device.
     * @return the http specified user name.
     */
    public String getHttpSpecifiedUser() {
        return m_httpSpecifiedUser;
    }
    
    /**
     * Set the http specified user name.
     * @param obj the user name.
     */
    public void setHttpSpecifiedUser(String obj) {
        this.m_httpSpecifiedUser = obj;
    }
    
    /**
     * Get the password name needed to gain specified HTTP access to the device.
     * @return the specified password name.
     */
    public String getHttpSpecifiedPassword() {
        return m_httpSpecifiedPassword;
    }
    
    /**
     * Set password name needed to gain specified HTTP access to the device.
     * @param obj Password name.
     */
    public void setHttpSpecifiedPassword(String obj) {
        this.m_httpSpecifiedPassword = obj;
    }
    
  
    /**
     * Get the default for which value to use 
     * @return the default
     */
    public int getHttpDefault() {
        return m_httpDefault;
    }
    
    /**
     * Set the default for which set of values to use
     * @param obj Value to either pull the values from the Community dynamic 
     * commumnity table or to pull from the specified static values  
     */
    public void setHttpDefault(int obj) {    
        // No range check is done here. Any int is kept, and readObject only normalizes the SNMP
        // mode.
        m_httpDefault = obj;
    }
    
    /**
     * Get the default for which value to use 
     * @return the default
     */
    public int getSnmpDefault() {
        return m_snmpDefault;
    }
    
    /**
     * Set the default for which set of values to use
     * @param obj Value to either pull the values from the Community dynamic 
     * commumnity table or to pull from the specified static values  
     */
    public void setSnmpDefault(int obj) {    
        // No range check is done here. Values other than FACTORY or SPECIFY are replaced only when
        // the object is deserialized.
        m_snmpDefault = obj;
    }

}
