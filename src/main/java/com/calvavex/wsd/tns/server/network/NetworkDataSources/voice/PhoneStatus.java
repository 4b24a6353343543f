/*
 * Tracks the status of one phone, identified by its MAC address, under its parent NCP, as a polled
 * network data source. A no-argument instance acts as the home: find either reuses a matching
 * known source or builds a new one through the private constructor, then ends the find.
 * startPolling ties an instance to an NcpPhonePageRequester for its NCP, and stopPolling detaches
 * it again. isNewRequestRequired gates new requests by the first listener's update rate, and
 * responseReceived passes each PhoneStatusEntry to every listener as a one-row result set.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.voice;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PolledDataListener;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PhoneStatus
    extends NetworkDataSource
    implements PhoneStatusHome, NcpPhonePageRequesterClient
{
    /*  INSTANCE VARIABLES *
     *  ------------------ */
    private static Logger s_logger = Logger.getLogger(PhoneStatus.class.getName());  
     
    /**
     * Phone address and parent NCP together identify the source in equals; only the phone address
     * goes into getKey.
     */
    private DRMacAddress                        m_phoneAddr;
    private DRNcpInfo                           m_parentNcp;
    /**
     * Milliseconds of the last request granted by isNewRequestRequired; it stays zero until then,
     * so the first check with a listener returns true.
     */
    private long                                m_lastPollTime;
    /**
     * Non-null only while polling: created in startPolling and cleared in stopPolling.
     */
    private NcpPhonePageRequester               m_ncpPageRequester = null;

    /*  CONSTRUCTORS *
     *  ------------ */
    public PhoneStatus()
    {
        super();
    } // PhoneStatus

    private PhoneStatus(DRMacAddress phoneAddr, DRNcpInfo parentNcp)
    {
        super();
        m_phoneAddr = phoneAddr;
        m_parentNcp = parentNcp;
    } // PhoneStatus

    /*  METHODS *
     *  ------- */
    public void setPhoneAddr(DRMacAddress phoneAddr)
    {
        m_phoneAddr = phoneAddr;
    } // setPhoneAddr

    public DRMacAddress getPhoneAddr()
    {
        return m_phoneAddr;
    } // getPhoneAddr

    public void setParentNcp(DRNcpInfo parentNcp)
    {
        m_parentNcp = parentNcp;
    } // setParentNcp

    public DRNcpInfo getParentNcp()
    {
        return m_parentNcp;
    } // getParentNcp

    public Vector getHomeClients()
    {
        return m_homeClients;
    } // getHomeClients

    /*  Factory find method */
    public void find(DRMacAddress phoneAddr, DRNcpInfo parentNcp,
                     NetworkDataSourceHomeCallback client)
    {
        initializeFindOperation();
        
        // The requested phone and NCP are stored on this instance before the known-source check,
        // so the check is made with them.
        setPhoneAddr(phoneAddr);
        setParentNcp(parentNcp);
        	
        getHomeClients().addElement(client);
        
        if (!matchingDataSourceAlreadyKnown()) 
        {
            if (s_logger.isEnabledFor(Level.DEBUG)) 
            {
               s_logger.log(Level.DEBUG, "This datasource does not exist - create it");
            }
            // No match, so a fresh instance for this phone and NCP becomes the found source.
            m_dataSourcesFound.addElement(new PhoneStatus(phoneAddr, parentNcp));
        }
        else
        {
           if (s_logger.isEnabledFor(Level.DEBUG)) 
           {
              s_logger.log(Level.DEBUG, "This datasource exists - reuse it");
           }
        }

        // Reached on both branches, so every find is completed.
        finishedFindOperation(null);
    } // find

    protected Object getKey()
    {
        StringBuffer key = new StringBuffer();

        key.append(m_phoneAddr.toString());
        String name = getClass().getName();
        int     lastDot = name.lastIndexOf('.');
        // Only the text after the last dot is kept; with no dot, or a dot as the last character,
        // the full name stays. Example: a name ending in ".voice.PhoneStatus" gives the address
        // text followed by "PhoneStatus".
        if (lastDot > 0 && lastDot < name.length() - 1)
          name = name.substring(lastDot + 1);
        key.append(name);
        
        return key.toString();
    } // getKey

    /**
     * Returns false, after an ERROR log, when a needed field or the argument is null
     * (NullPointerException) or the argument is not a PhoneStatus (ClassCastException).
     */
    public boolean equals(NetworkDataSource datasource)
    {
        try
        {
            PhoneStatus phoneStatus = (PhoneStatus)datasource;
            return  (getPhoneAddr().equals(phoneStatus.getPhoneAddr()) &&
                    (getParentNcp().equals(phoneStatus.getParentNcp())));
        }
        catch(NullPointerException npe)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Member variables not set", npe);
            }
        }
        catch(ClassCastException cce)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Can't compare with this datasource", cce);
            }
        }
        return false;
    } // equals
    
    public void startPolling()
    {
        // Repeated calls while polling return at once, so the object is registered only once.
        if (m_polling)
          return;
        
        m_polling = true;
        // Gets a requester for the parent NCP and registers this object as its client.
        m_ncpPageRequester = NcpPhonePageRequester.create(m_parentNcp);
        m_ncpPageRequester.addClient(this);
    }
    
    public void stopPolling()
    {
        if (!m_polling)
          return;
        
        m_polling = false;
        // Unregisters before dropping the reference; the guard above means the requester is set
        // whenever this runs.
        m_ncpPageRequester.removeClient(this);
        m_ncpPageRequester = null;
    }
    
    public boolean isNewRequestRequired()
    {
        long currentTime = System.currentTimeMillis();
        // A stored time in the future, as after the clock moves back, is reset to zero, so the
        // elapsed time is large and the check succeeds instead of waiting.
        if (m_lastPollTime > currentTime)
          m_lastPollTime = 0;
          
        // Whole seconds elapsed. Example: last 10,000 ms and now 14,500 ms give 4; with an update
        // rate of 5 no request is needed, while at 15,000 ms one is and that time is stored.
        long timeSinceLastPoll = (currentTime - m_lastPollTime) / 1000;
        
        if (m_listeners != null && m_listeners.size() > 0)
        {
            // Only the first listener's update rate is consulted; with no listeners the method
            // returns false.
            PolledDataListener pdl = (PolledDataListener)m_listeners.elementAt(0);
            if (timeSinceLastPoll >= pdl.getUpdateRate())
            {
                m_lastPollTime = currentTime;
                return true;
            }
        }
        
        return false;
    }
    
    public void responseReceived(PhoneStatusEntry response)
    {
        Vector tempVector = new Vector();
        // The single entry is wrapped so the shared result set iterates exactly one item; every
        // listener receives that same result set object.
        tempVector.addElement(response);
        
        m_resultSet.setIterator(tempVector.elements());
            
        Enumeration e = m_listeners.elements();
        while (e.hasMoreElements())
        {
            PolledDataListener listener = (PolledDataListener)e.nextElement();
            listener.newData(m_resultSet);
        }
    }
} // PhoneStatus
