/*
 * Holds one NCP phone-list reply: a map from MAC address to status text, plus flags telling
 * whether the list was retrieved and the NCP node found. The code that fills it uses the add and
 * set methods, and readers use the PhoneStatusEntry getters.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.voice;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRowImpl;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataValue;

import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PhoneStatusEntryImpl
    extends NetworkDataRowImpl
    implements PhoneStatusEntry
{
    /*  INSTANCE VARIABLES *
     *  ------------------ */
    private static Logger s_logger = Logger.getLogger(PhoneStatusEntryImpl.class.getName()); 
    
    /**
     * Keyed by MAC address; adding the same MAC again replaces its status.
     */
    protected HashMap m_macToStatus = new HashMap(10);
    /**
     * Both flags stay false until set, so an untouched entry reports failure.
     */
    protected boolean m_wasListSuccessfullyRetrieved = false;
    protected boolean m_wasNcpNodeFound = false;
        
    /*  CONSTRUCTOR *
     *  ----------- */
    public PhoneStatusEntryImpl()
    {
        super();
    } // PhoneStatusEntryImpl

    /*  METHODS *
     *  ------- */
    public void addPhoneAndStatus(DRMacAddress phoneMac, String status)
    {
        m_macToStatus.put(phoneMac, status);
    } // addPhoneAndStatus

    public boolean wasListSuccessfullyRetreived()
    {
        return m_wasListSuccessfullyRetrieved;
    } // wasListSuccessfullyRetreived

    public boolean wasNcpNodeFound()
    {
        return m_wasNcpNodeFound;
    } // wasNcpNodeFound

    public void setListSuccessfullyRetrieved(boolean success)
    {
        m_wasListSuccessfullyRetrieved = success;
    } // setListSuccessfullyRetrieved

    public void setNcpNodeFound(boolean success)
    {
        m_wasNcpNodeFound = success;
    } // setNcpNodeFound

    /**
     * Get the status of one phone
     */
    public String getStatusString(DRMacAddress phoneMac)
    {
        // Returns null for a MAC that was never added.
        return (String)m_macToStatus.get(phoneMac);
    } // getStatusString

    public NetworkDataValue getValue(ColumnDesc column)
    {
        // This row does not support column lookup: it logs at ERROR and returns null, and phone
        // status is read through getStatusString.
        if (s_logger.isEnabledFor(Level.ERROR)) 
        {
           s_logger.log(Level.ERROR, "getValue - This method should not be called!");
        }

        return null;
    } // getValue

} // PhoneStatusEntryImpl
