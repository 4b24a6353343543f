/*
 * Holds a server's name, DNS name, IP address, priority level and service-level queue
 * characteristics as a serializable value object. Every accessor and setValues is synchronized on
 * the instance, so each single read or write happens under the object's lock; toString reads the
 * fields without taking it. The copy constructor, the five-argument constructor and setValues all
 * fill the same five fields. toString renders the priority level by its constant name when it
 * matches one of the PriorityLevelIfc levels.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;

import java.io.Serializable;

/**
 * Stores details about a server that is being prioritised.
 */
public class ServerInfo implements Serializable, PriorityLevelIfc
{
    /**
     * Fixed serial version, so serialized instances stay readable across builds as long as the
     * field layout remains compatible.
     */
    static final long serialVersionUID = -511656147009321223L;

    //
    // MEMBERS
    //

    private String m_name = null;
    private String m_dnsName = null;
    private String m_ipAddress = null;
    private boolean m_prioritised = false;
    /**
     * Compared against PRIORITISED, NOT_PRIORITISED and DROP in toString; any other value is
     * printed as a plain number.
     */
    private int m_priorityLevel = 0;
    private QueueCharacteristics m_serviceLevel;


    //
    // CTOR
    //

    public ServerInfo()
    {
    }


    /**
     * Copies field by field through copyFrom's synchronized getters, so each value is read under
     * copyFrom's lock but the reads are separate lock acquisitions. The service-level object is
     * shared by reference, not cloned, and a null copyFrom throws NullPointerException.
     */
    public ServerInfo( ServerInfo copyFrom )
    {
        m_name = copyFrom.getName();
        m_dnsName = copyFrom.getDnsName();
        m_ipAddress = copyFrom.getIpAddress();
        m_priorityLevel = copyFrom.getPriorityLevel();
        m_serviceLevel = copyFrom.getServiceLevel();
    }


    public ServerInfo( String name,
                       String dnsName,
                       String ipAddress,
                       int priorityLevel,
                       QueueCharacteristics serviceLevel )
    {
        m_name = name;
        m_dnsName = dnsName;
        m_ipAddress = ipAddress;
        m_priorityLevel = priorityLevel;
        m_serviceLevel = serviceLevel;
    }


    //
    // ACCESSORS
    //

    public synchronized void setName( String name )
    {
        m_name = name;
    }


    public synchronized String getName()
    {
        return m_name;
    }


    public synchronized void setDnsName( String dnsName )
    {
        m_dnsName = dnsName;
    }


    public synchronized String getDnsName()
    {
        return m_dnsName;
    }


    public synchronized void setIpAddress( String ipAddress )
    {
        m_ipAddress = ipAddress;
    }


    public synchronized String getIpAddress()
    {
        return m_ipAddress;
    }


    public synchronized boolean isPrioritised()
    {
        return m_prioritised;
    }


    public synchronized void setPriorityLevel( int level )
    {
        m_priorityLevel = level;
    }


    public synchronized int getPriorityLevel()
    {
        return m_priorityLevel;
    }


    public synchronized void setServiceLevel( QueueCharacteristics serviceLevel )
    {
        m_serviceLevel = serviceLevel;
    }


    public synchronized QueueCharacteristics getServiceLevel()
    {
        return m_serviceLevel;
    }


    /**
     * Replaces the five fields in one synchronized call, so no other synchronized accessor on this
     * instance can run between the assignments.
     */
    public synchronized void setValues( String name,
                                        String dnsName,
                                        String ipAddress,
                                        int priorityLevel,
                                        QueueCharacteristics serviceLevel )
    {
        m_name = name;
        m_dnsName = dnsName;
        m_ipAddress = ipAddress;
        m_priorityLevel = priorityLevel;
        m_serviceLevel = serviceLevel;
    }


    //
    // PRINT SERVERINFO AS A STRING
    //
    public String toString()
    {
        // Defaults to the decimal text of the level, e.g. 7 becomes "7", and is replaced only when
        // the level equals one of the three named constants.
        String priorityLevel = "" + m_priorityLevel;
        if ( m_priorityLevel == PRIORITISED )
        {
            priorityLevel = "PRIORITISED";
        }
        else if ( m_priorityLevel == NOT_PRIORITISED )
        {
            priorityLevel = "NOT_PRIORITISED";
        }
        else if ( m_priorityLevel == DROP )
        {
            priorityLevel = "DROP";
        }

        // Produces "ServerInfo(name, dnsName, ipAddress, level, serviceLevel)". Null fields appear
        // as "null", and the service level is rendered by its own toString.
        return new StringBuffer()
                .append( "ServerInfo(" )
                .append( m_name )
                .append( ", " )
                .append( m_dnsName )
                .append( ", " )
                .append( m_ipAddress )
                .append( ", " )
                .append( priorityLevel )
                .append( ", " )
                .append( m_serviceLevel )
                .append( ")" )
                .toString();
    }
}

// end of file
