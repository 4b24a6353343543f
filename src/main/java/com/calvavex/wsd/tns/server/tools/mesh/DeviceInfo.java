package com.calvavex.wsd.tns.server.tools.mesh;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the information we care about for a device: specifically, whether
 * it represents a hub node and it's connections.
 *
 */
public class DeviceInfo
{
	private ArrayList m_connections;
	private boolean m_isHub;

	public DeviceInfo(boolean isHub)
	{
		m_isHub = isHub;
		m_connections = new ArrayList(1);
	}

	public void addConnection(Connection c)
	{
		m_connections.add(c);
	}

	public boolean isHub()
	{
		return m_isHub;
	}

	public List getConnections()
	{
		// This returns the live list. Mesh.addPending removes explored connections from it and
		// reuses it as a node's pending list.
		return m_connections;
	}
}
