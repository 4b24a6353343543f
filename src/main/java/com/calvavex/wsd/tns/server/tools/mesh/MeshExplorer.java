package com.calvavex.wsd.tns.server.tools.mesh;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Class that explores a set of connections
 *
 */
public class MeshExplorer
{
	static Logger s_logger = Logger.getLogger( MeshExplorer.s_meshExplorerClass == null ? (s_meshExplorerClass = loadClass( "com.calvavex.wsd.tns.server.tools.mesh.MeshExplorer" )) : MeshExplorer.s_meshExplorerClass );

	protected ArrayList m_meshes;

	private HashMap m_devices;
	private HubNodeIdentifier m_identifier;
	private boolean m_randomize = false;

	static Class s_meshExplorerClass;

	public MeshExplorer(HubNodeIdentifier identifier)
	{
		m_identifier = identifier;
	}

	/**
	 * Set whether to randomize calculation of meshes. Mostly intended for test
	 * cases with more than one possible (but still correct) solution.
	 *
	 * @param randomize true to randomize calculation, false to use in same order
	 * specified by the database.
	 */
	public void setRandom(boolean randomize)
	{
		m_randomize = randomize;
	}

	/**
	 * Load the data, find the meshes.
	 *
	 * @param db The database to get data from.
	 */
	public void buildMesh(DBDatabaseAccessInterface db)
	{
		// startTime is -1 when debug is off. It is read only when debug is on.
		long startTime;

		if (s_logger.isDebugEnabled())
		{
			startTime = System.currentTimeMillis();
			s_logger.debug("Started building meshes");
		}
		else
			startTime = -1;

		m_devices = new HashMap();
		m_meshes = new ArrayList();

		Vector links;
		ArrayList connections = new ArrayList();

		int numHubs = 0;

		// Links and their map items are read under the db lock so that both come from one
		// consistent state.
		synchronized (db)
		{
			links = db.getAllLinkInfos();
			Iterator it = links.iterator();
			while (it.hasNext())
			{
				DRLinkInfo link = (DRLinkInfo) it.next();
				Connection c = new Connection(link.getId(),
								db.getMapItem(link.getConnection1().getMapItemID()),
								db.getMapItem(link.getConnection2().getMapItemID()));
				connections.add(c);
				// A hub is counted once, when its device is first seen, so numHubs counts distinct
				// hub devices.
				numHubs += this.addDevices(m_devices, c);
			}
		}

		// With fewer than two hubs no mesh is built, and getSets then returns an empty array.
		if( numHubs > 1 )
		{
			if( m_randomize )
				Collections.shuffle(connections);

			//evaluate if we're looking at more than one hub
			Iterator it = getDeviceIterator();
			while( it.hasNext() )
			{
				Map.Entry me = (Map.Entry) it.next();
				DRItemID id = (DRItemID) me.getKey();
				// isEvaluated checks only meshes already accepted. Devices explored in a mesh that
				// failed isValid can therefore be explored again from another hub.
				if( !isEvaluated(id) )
				{
					DeviceInfo dev = (DeviceInfo) me.getValue();
					Mesh m = evaluate(id, dev);
					if( m != null && m.isValid() )
						m_meshes.add(m);
				}
			}
		}

		// Device info is released here, so getDeviceInfo works only while buildMesh is running.
		m_devices = null;

		if( s_logger.isDebugEnabled() )
		{
			s_logger.debug("Meshes completed: Took " + (System.currentTimeMillis() - startTime) + " ms");
		}
	}

	/**
	 * Get an array of all the HashSets that contain elements from a given
	 * mesh.
	 *
	 * @return The array of IDs.
	 */
	public HashSet[] getSets()
	{
		// buildMesh must have run first, otherwise m_meshes is null. Each set holds the node IDs
		// of one mesh, covering both devices and links.
		HashSet[] s = new HashSet[m_meshes.size()];
		for( int i = 0; i < m_meshes.size(); i++ )
		{
			s[i] = new HashSet();
			Mesh m = (Mesh) m_meshes.get(i);
			m.fill(s[i]);
		}
		return s;
	}

	protected DeviceInfo getDeviceInfo( DRItemID id )
	{
		return (DeviceInfo) m_devices.get( id );
	}

	private Mesh evaluate(DRItemID id, DeviceInfo device)
	{
		Mesh m;

		// if the device this link is connected to is a hub
		if (device.isHub())
		{
			m = new Mesh();
			m.explore(this, null, id, device);
		}
		else
			m = null;

		return m;
	}

	private int addDevices(Map devicesToLinks, Connection c)
	{
		int ret = 0;
		for (int i = 0; i < 2; i++)
		{
			// The hub flag is computed once per device, the first time either end of a link names
			// it.
			DeviceInfo dev = (DeviceInfo) devicesToLinks.get(c.m_items[i].getId());
			if (dev == null)
			{
				dev = new DeviceInfo(m_identifier.isHubNode(c.m_items[i]));
				if (dev.isHub())
					ret++;
				devicesToLinks.put(c.m_items[i].getId(), dev);
			}
			dev.addConnection(c);
		}
		return ret;
	}

	private boolean isEvaluated(DRItemID id)
	{
		Iterator it = m_meshes.iterator();
		while( it.hasNext() )
		{
			Mesh m = (Mesh) it.next();
			if( m.isEvaluated( id ) )
				return true;
		}
		return false;
	}

	/**
	 * Get an iterator for evaluating hubs in our m_devices map.
	 *
	 * @return The iterator.
	 */
	private Iterator getDeviceIterator()
	{
		// Without randomizing, the order is whatever order the HashMap iterates in.
		if( !m_randomize )
			return m_devices.entrySet().iterator();

		//if randomization is desired, then copy into our own list so we can
		//randomize it
		ArrayList l = new ArrayList( m_devices.size() );
		l.addAll( m_devices.entrySet() );
		Collections.shuffle( l );
		return l.iterator();
	}

	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
