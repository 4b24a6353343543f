package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** <h3>Description</h3>
*   This class maintains the mapping between an NCP and it's
*   clients.
*
*
*/
public class DRNcpToPhoneMap implements Serializable
{
	/**
	 * Every public method reads or changes m_ncps with no lock around the whole operation.
	 * addClient's get-then-put is two separate Hashtable calls, so concurrent callers need their
	 * own synchronization.
	 */
	private static Logger s_logger = Logger.getLogger(DRNcpToPhoneMap.class.getName());
	static final long serialVersionUID = -8154030048882687512L;

	// key: DRIpAddress, value: (Vector)DRMacAddress
	private Hashtable m_ncps;

	public DRNcpToPhoneMap()
	{
		m_ncps = new Hashtable();
	}

	public DRNcpToPhoneMap(DRNcpToPhoneMap info)
	{
		// Hashtable.clone copies only the table, so the copy and the original share each server's
		// client Vector. Adding or removing a client under an existing server in either map
		// changes both.
		m_ncps = (Hashtable)info.m_ncps.clone();
	}

	/**
	 * Adds the given MAC address as a client to the given NCP (identified
	 * by its IP address.
	 *
	 * @param mac MAC address of the client we want to add.  MUST NOT
	 * be null.
	 * @param serverAddr The IP of the server we want to add.
	 */
	public void addClient(DRMacAddress mac, DRIpAddress serverAddr)
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "NCP info: server for " + mac + "  is " + serverAddr);

		// A server's list is created on its first client.
		Vector v = (Vector)m_ncps.get(serverAddr);
		if (v == null)
		{
			v = new Vector();
			m_ncps.put(serverAddr, v);
		}

		// Duplicates are dropped using equals. The same MAC can still be filed under two different
		// servers.
		if (!v.contains(mac))
			v.add(mac);
	}

	/**
	 * Returns the list of clients of the given NCP.
	 *
	 * @param serverAddr IP of the NCP to look for
	 * @return Vector Returns a vector of DRMacAddress
	 */
	public Vector getClients(DRIpAddress serverAddr)
	{
		// Returns a copy, so changes by the caller never reach the stored list. A null or unknown
		// server gives an empty Vector, never null.
		if (serverAddr != null && (Vector)m_ncps.get(serverAddr) != null)
			return (Vector)((Vector)m_ncps.get(serverAddr)).clone();

		return new Vector();
	}

	/**
	 * Looks through the current mapping for the server
	 * associated with the given MAC address.
	 *
	 * @param mac The client to look for
	 * @return The IP address of the NCP associated with this client.  This
	 * 	will be null if no info is found.
	 */
	public DRIpAddress getServer(DRMacAddress mac)
	{
		DRIpAddress ret = null;
		Enumeration e;
		Object key;
		Vector v;
		Hashtable table = m_ncps;

		// Linear scan over every server. If a MAC sits under more than one server, which one is
		// returned depends on Hashtable order.
		e = table.keys();
		while (e.hasMoreElements())
		{
			key = e.nextElement();
			v = (Vector)table.get(key);
			if (v != null && v.contains(mac))
			{
				ret = (DRIpAddress)key;
				break;
			}
		}

		return ret;
	}

	/**
	 * Clears out all network phone info.
	 */
	public void clear()
	{
		m_ncps.clear();
	}

	/**
	 * Returns true if the given IP is a server for any
	 * clients, false otherwise.
	 *
	 * @param ipAddr of the NCP in question
	 * @return true if the given IP is a server for any
	 * clients, false otherwise.
	 */
	public boolean isServer(DRIpAddress ipAddr)
	{
		// A server whose list is empty still counts. Hashtable.get throws NullPointerException for
		// a null key.
		if (m_ncps.get(ipAddr) != null)
			return true;

		return false;
	}

	public Object clone()
	{
		return new DRNcpToPhoneMap(this);
	}

	/**
	 * Removes the given MAC address as a client from the server
	 * 
	 * @param serverAddr The server address of concern
	 * @param client The MAC of the client to be removed
	 */
	public void removeClient(DRIpAddress serverAddr, DRMacAddress client)
	{
		if (serverAddr == null)
			return;

		Vector clients = (Vector)m_ncps.get(serverAddr);
		// Removing a missing client does nothing. The server stays even when its list becomes
		// empty.
		if (clients != null && clients.size() > 0 && clients.contains(client))
			clients.remove(client);
	}

	/**
	 * This function removes all the clients belonging to the given
	 * NCP and keeps the NCP with an empty client list.
	 * 
	 * @param serverAddr The NCP to purge.
	 */
	public void removeClientsFromServer(DRIpAddress serverAddr)
	{
		if (serverAddr == null)
			return;

		if (m_ncps.containsKey(serverAddr) == true)
		{
			// A fresh empty Vector replaces the old one instead of clearing it, so copies still
			// sharing the old Vector keep their clients.
			m_ncps.remove(serverAddr);
			addServer(serverAddr);
		}
	}

	public Enumeration getKeys()
	{
		return m_ncps.keys();
	}

	public void addServer(DRIpAddress serverAddr)
	{
		Vector v = (Vector)m_ncps.get(serverAddr);
		if (v == null)
		{
			v = new Vector();
			m_ncps.put(serverAddr, v);
		}
	}

	public String toString()
	{

		StringBuffer sb = new StringBuffer();

		Iterator i = m_ncps.entrySet().iterator();

		Map.Entry entry;
		Vector clients;

		while (i.hasNext())
		{

			entry = (Map.Entry)i.next();
			sb.append(" server ");
			sb.append(entry.getKey().toString());
			sb.append(":");

			clients = (Vector)entry.getValue();
			for (int c=0; c < clients.size(); c++)
			{
				sb.append(" ").append(clients.get(c));
			}

		}

		// One newline ends the whole dump, not each server.
		sb.append("\n");
		return sb.toString();
	}

}
