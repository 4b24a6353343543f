/*
 * Keeps a table for each pairing of service (accounting or authentication) and role (primary or
 * backup). Each table maps a RADIUS server address string to a Vector of the client MAC addresses
 * that use it. addServer registers clients and add merges in another instance. getServer,
 * getClients and isServer query the tables, while removeClient and clear take entries out. subset
 * builds a new instance holding only the servers one client uses. Every method that takes service
 * and mode indexes the 2x2 array directly, so both values must be 0 or 1.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DRRADIUSInfo implements Serializable
{
    private static Logger s_logger = Logger.getLogger(DRRADIUSInfo.class.getName());

    static final long serialVersionUID = 4239533668990089107L;

    // The kinds of servers known
    public static final int ACCOUNTING = 0;
    public static final int AUTHENTICATION = 1;
    /**
     * SERVICES and MODES are array sizes, not a kind or role; every loop runs from 0 up to them.
     */
    public static final int SERVICES = 2;

    // The server roles
    public static final int PRIMARY = 0;
    public static final int BACKUP = 1;
    public static final int MODES = 2;

    // This array will pull together the multiple-service information into one structure
    private Hashtable[][] m_servers;

    public DRRADIUSInfo()
    {
        // Every cell gets its own empty table, so later lookups never find a null cell.
        m_servers = new Hashtable[SERVICES][MODES];
        for( int i = 0; i < SERVICES; i++ )
        {
            m_servers[i] = new Hashtable[MODES];
            for( int n = 0; n < MODES; n++ ) {
              m_servers[i][n] = new Hashtable<>();
            }
        }
    }

    public DRRADIUSInfo( DRRADIUSInfo info )
    {
        // Hashtable.clone copies the table but not its keys and values, so the copy's client
        // Vectors are the same objects as in info; a MAC added through either object shows in
        // both.
        m_servers = new Hashtable[SERVICES][MODES];
        for( int i = 0; i < SERVICES; i++ )
        {
            m_servers[i] = new Hashtable[MODES];
            for( int n = 0; n < MODES; n++ )
            	m_servers[i][n] = (Hashtable) info.m_servers[i][n].clone();
        }
    }

    public void addServer( DRMacAddress mac, String serverAddr, int service, int mode )
    {
        // The guard avoids building the message string when debug logging is off.
        if (s_logger.isDebugEnabled()) {
          s_logger.debug("Set " + mode + " " + service + " server for " + mac + " to " + serverAddr);
        }

        // A MAC is stored once per server, but it is not removed from other servers in the same
        // cell, so one client can sit under several servers.
        Vector v = (Vector)m_servers[service][mode].get(serverAddr);
        if ( v == null )
            m_servers[service][mode].put(serverAddr, v = new Vector() );
        if ( !v.contains( mac ) )
            v.add( mac );
    }

    public void add( DRRADIUSInfo r )
    {
    	
        // Accept all <server, clients> pairs from the given RADIUSInfo    	
        for( int service = 0; service < SERVICES; service++ )
            for( int mode = 0; mode < MODES; mode++ )
            {
            	Hashtable t = r.m_servers[service][mode];
            	Iterator it = t.entrySet().iterator();
            	while( it.hasNext() ) { // process all <server, vec(client)> pairs
            		Map.Entry me = (Map.Entry)it.next();
            		// A new key stores r's Vector itself, which is then shared by both objects; an
            		// existing key only gets the MACs it lacks, appended in r's order.
            		Vector tgt = (Vector)m_servers[service][mode].get(me.getKey());
            		if( tgt == null ) { // this entry does not yet exist on the client
            			m_servers[service][mode].put(me.getKey(), me.getValue());
            		} else { // vector exists - add all elements
            			Vector src = (Vector)me.getValue();
            			Iterator sit = src.iterator();
            			while( sit.hasNext() ) {
            				Object o = sit.next();
            				if( !tgt.contains( o ) )
            					tgt.add( o );
            			}
            		}            		
            	}
            }

    }

    public Vector getClients( String serverAddr, int service, int mode )
    {
        return (Vector)m_servers[service][mode].get(serverAddr);
    }

    public void removeClient( DRNodeInfo client )
    {
        // Only the node's first MAC address, at index 0, identifies the client.
        DRMacAddress mac = client.getMacAddressAt(0);

        // Remove all clients with the same address
        for( int service = 0; service < SERVICES; service++ )
            for( int mode = 0; mode < MODES; mode++ )
                removeClient( mac, service, mode );

    }

    public boolean removeClient( DRMacAddress clientMac, int service, int mode )
    {
        Hashtable table = m_servers[service][mode];
        boolean retVal = false;
        Iterator it = table.values().iterator();
        while( it.hasNext() )
        {
            Vector v = (Vector)it.next();
            if ( v.remove( clientMac ) )
            {
                retVal = true;

                // Dropping an emptied Vector matters because isServer counts any present key as a
                // server: removing the last client of server S makes isServer(S) false.
                // Iterator.remove is used so the running iteration stays valid.
                if ( v.isEmpty() )
                    it.remove();
            }
        }

        // True if the MAC was found under at least one server.
        return retVal;
    }

    public String getServer( DRMacAddress mac, int service, int mode )
    {
        String ret = null;
        Hashtable table = m_servers[service][mode];

        // The first server whose list contains mac wins; if the MAC sits under several servers,
        // Hashtable iteration order decides which one. null when none matches.
        Iterator it = table.entrySet().iterator();
        while( it.hasNext() )
        {
            Map.Entry e = (Map.Entry)it.next();
            Vector v = (Vector)e.getValue();
            if ( v.contains( mac ) )
            {
                ret = (String)e.getKey();
                break;
            }
        }

        return ret;
    }

    public void clear()
    {
        for( int i = 0; i < SERVICES; i++ )
            for( int n = 0; n < MODES; n++ )
                m_servers[i][n].clear();
    }

    public DRRADIUSInfo subset( DRNodeInfo client )
    {

        DRRADIUSInfo r = new DRRADIUSInfo();

        // The result has at most one server per cell, the one getServer finds, each with this
        // client as its only MAC.
        DRMacAddress mac = client.getMacAddressAt(0);
        String server = null;

        for( int service = 0; service < SERVICES; service++ )
            for( int mode = 0; mode < MODES; mode++ )
                if( (server = getServer( mac, service, mode )) != null )
                    r.addServer( mac, server, service, mode );


        return r;

    }

    public boolean isServer( String ipAddr )
    {
        for( int service = 0; service < SERVICES; service++ )
            for( int mode = 0; mode < MODES; mode++ )
                if( m_servers[service][mode].get( ipAddr) != null )
                    return true;

        return false;

    }

    public Object clone()
    {
        // Shares client Vectors with this object, just as the copy constructor does.
        return new DRRADIUSInfo(this);
    }

    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	for( int service = 0; service < SERVICES; service++ )
    	    for( int mode = 0; mode < MODES; mode++ ) {
    	    	// get all <server, clients> pairs
    	    	Iterator i = m_servers[service][mode].entrySet().iterator();
    	    	while( i.hasNext() ) {
    	    		Map.Entry entry = (Map.Entry)i.next();
    	    		
    	    		// Mode 0 prints as Primary and any other mode as Backup; service 0 prints as
    	    		// accounting and any other as authentication.
    	    		sb.append((mode == 0 ? "Primary " : "Backup "));
    	    		sb.append((service == 0 ? "accounting" : "authentication"));
    	    		sb.append(" server ");
    	    		sb.append(entry.getKey());
    	    		sb.append(":");
    	    		
    	    		Vector clients = (Vector)entry.getValue();
    	    		for( int c = 0; c < clients.size(); c++ )
    	    			sb.append(" ").append(clients.get(c));
    	    	}
    	    	// A newline follows each of the four cells, even empty ones, so every server of
    	    	// one cell is written on a single line.
    	    	sb.append("\n");
    	    }
    	return sb.toString();
    }
}
