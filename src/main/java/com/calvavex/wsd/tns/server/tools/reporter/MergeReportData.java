package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGItemAndPorts;
import com.calvavex.wsd.tns.server.tools.merge.MGLinkMergeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGLinkPropertyChange;
import com.calvavex.wsd.tns.server.tools.merge.MGVPNPropertyChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This holds details required for a Merge Report.
 * 
 *  
 */
public class MergeReportData
{

	private static Logger s_logger = Logger.getLogger(MergeReportData.class.getName());

	/**
	 * Three topology maps indexed by end type 0 to 2. Each maps an item's string form to its
	 * ConnectionDetails, in sorted key order.
	 */
	private TreeMap[] m_tops;

	/**
	 * Indexes into m_changes. CHANGES_NUM must stay one past the last index, because it sizes the
	 * array and bounds the counting loop.
	 */
	protected static final int NODE_PROPS = 0;
	protected static final int LAYER_4 = 1;
	protected static final int WEBCACHE = 2;
	protected static final int VLAN_ADD = 3;
	protected static final int VLAN_DEL = 4;
	protected static final int VLAN_CHANGE = 5;
	protected static final int VPN_ADD = 6;
	protected static final int VPN_DEL = 7;
	protected static final int VPN_CHANGE = 8;
	protected static final int CHANGES_NUM = 9;
	private TreeMap[] m_changes;
	/**
	 * Devices with any VLAN change, by device key. m_vlanChangeNum counts every VLAN change, so
	 * one device can add several to it.
	 */
	private TreeMap m_vlanNodes;
	private int m_vlanChangeNum;

	/*
	 * list of device pairs (DRMapItemInfo[2]s) for which VPN changes are reported
	 */
	private ArrayList /* <DRMapItemInfo[2]> */m_devicePairs;

	private int m_nodes;

	public MergeReportData()
	{
		// Every change map is created here, so any change type can be indexed without a null
		// check.
		m_changes = new TreeMap[CHANGES_NUM];
		m_vlanNodes = new TreeMap();
		m_vlanChangeNum = 0;

		m_devicePairs = new ArrayList();
		m_nodes = 0;

		for (int i = 0; i < m_changes.length; ++i)
		{
			m_changes[i] = new TreeMap();
		}

		// One map for each end type; getData and getTopologyChanges assume exactly three.
		m_tops = new TreeMap[3];
		for (int i = 0; i < m_tops.length; i++)
		{
			m_tops[i] = new TreeMap();
		}
	}

	public void addBothConnections(MGItemAndPorts common, MGItemAndPorts oldEnd, MGItemAndPorts newEnd)
	{
		// The old and new far ends are recorded under the common end's details.
		ConnectionDetails details = getConnectionDetails(common);
		details.set(oldEnd, newEnd);
	}

	public void addConnection(MGLinkMergeInfo value, int changeType)
	{
		addConnection(value.m_end[0], value.m_end[1], changeType);
	}

	public void addConnection(MGItemAndPorts port1, MGItemAndPorts port2, int changeType)
	{
		ConnectionDetails details = getConnectionDetails(port1);
		details.set(port2, changeType);
	}

	/**
	 * return an <code>Iterator</code> that will enumerate the top connections. The order of the connections is the
	 * same as the order of keys in the map.
	 * 
	 * @param type
	 *            the end type whose connections are enumerated.
	 * @return an <code>Iterator</code> that will enumerate the top connections in the order corresponding with map
	 *         order of keys
	 */
	public Iterator getTopology(int type)
	{
		// type must be 0 to 2, or the array access throws.
		return m_tops[type].entrySet().iterator();
	}


	public void setLinkValidatedState(MGLinkMergeInfo link, boolean state)
	{
		MGItemAndPorts c1 = link.m_end[0], c2 = link.m_end[1];
		// The link is kept under the details of its first end.
		ConnectionDetails cd = getConnectionDetails(c1);
		cd.set(c2, 1);
		cd.setIfNull(c2, 0);

		cd.setLinkValidatedState(state);

	}

	private ConnectionDetails getData(Object key, int type)
	{
		// Out-of-range types are logged and return null. getConnectionDetails then indexes m_tops
		// with the same type, so its callers must supply an end type from 0 to 2.
		if (type < 3 && type >= 0)
		{
			return (ConnectionDetails) m_tops[type].get(key);
		}
		else
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.error(new StringBuffer().append("Illegal type ").append(type).append(" requested")
						.toString());
			}
			return null;
		}
	}

	private ConnectionDetails getConnectionDetails(MGItemAndPorts con)
	{
		String key = con.toString();

		if (key == null)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.error(new StringBuffer().append("No key for item ").append(con).toString());
			}
		}

		ConnectionDetails details = getData(key, con.getEndType());

		// Created on first use, so each key and end type has one details object.
		if (details == null)
		{
			details = new ConnectionDetails(con);
			m_tops[con.getEndType()].put(key, details);
		}

		return details;
	}


	/////////////////////////////////
	// Changes involving nodes
	////////////////////////////////

	/** associates a MGItemAndPorts with a MGLinkPropertyChange */
	protected void setLinkChange(MGLinkPropertyChange change)
	{
		MGItemAndPorts[] iap = change.getNewLink().m_end;

		// The change is stored under each end's unique key so it can be found from either device.
		for (int i = 0; i < 2; ++i)
		{
			Object key = iap[i].getUniqueKey();

			MGLinkPropertyChange c;

			// the second end gets a copy with the link ends swapped over
			if (i == 1)
			{
				c = new MGLinkPropertyChange(change, true);
				c.swapOverLinkEnds();
			}
			else
			{
				c = change;
			}

			// put replaces any earlier change stored for this end.
			m_changes[NODE_PROPS].put(key, c);
		}
	}

	protected void removeLinkChange(MGLinkMergeInfo link)
	{
		for (int i = 0; i < 2; ++i)
		{
			removeEndChange(link.m_end[i]);
		}
	}

	protected void removeEndChange(MGItemAndPorts iap)
	{
		m_changes[NODE_PROPS].remove(iap.getUniqueKey());
	}

	/** Adds a change object to the list of changes recorded for the item */
	public void addChange(int change, DRMapItemInfo item, Object changeObject)
	{
		Object key = MGItemAndPorts.getDeviceKey(item);
		// VLAN changes also register the device and increase m_vlanChangeNum, which
		// getNumberOfChanges counts for these types in place of map sizes.
		if (change == VLAN_ADD || change == VLAN_DEL || change == VLAN_CHANGE)
		{
			m_vlanChangeNum++;
			m_vlanNodes.put(key, item);
		}

		Vector v = (Vector) m_changes[change].get(key);

		if (v == null)
		{
			// One Vector per device key gathers every change of this type for that device.
			v = new Vector(1);

			m_changes[change].put(key, v);
		}

		v.add(changeObject);
	}

	public void addChange(int change, DRMapItemInfo item1, DRMapItemInfo item2, Object changeObject)
	{
		// The pair key is ordered: device keys A and B give "A:B", and (B, A) is a separate entry.
		Object key = new StringBuffer().append(MGItemAndPorts.getDeviceKey(item1)).append(":").append(
				MGItemAndPorts.getDeviceKey(item2)).toString();

		Vector v = (Vector) m_changes[change].get(key);
		if (v == null)
		{
			v = new Vector(1);
			m_changes[change].put(key, v);

			// A pair is added only when its key is first created, so it appears once per change
			// type but can repeat across types.
			m_devicePairs.add(new DRMapItemInfo[] { item1, item2 });
		}

		v.add(changeObject);
	}

	/**
	 * Stores the object directly rather than in a Vector, replacing any earlier value.
	 * getChangesByKey casts to Vector, so it must not be used on types filled this way.
	 */
	public void setChange(int change, DRMapItemInfo item, Object changeObject)
	{
		Object key = MGItemAndPorts.getDeviceKey(item);

		m_changes[change].put(key, changeObject);
	}

	/**
	 * This does not update m_vlanNodes or m_vlanChangeNum.
	 */
	public void removeChange(int change, DRMapItemInfo item)
	{
		m_changes[change].remove(MGItemAndPorts.getDeviceKey(item));
	}

	public void removeUndiscoveredLinks()
	{
		// Only layer-4 connections are filtered. Each is kept only if its first device lies in a
		// discovered subnet, and it is removed through the iterator so the loop stays valid.
		HashSet undisco = DRTools.getUndiscoveredSubmapIDs();

		for (Iterator i = m_tops[LAYER_4].values().iterator(); i.hasNext();)
		{
			ConnectionDetails cd = (ConnectionDetails) i.next();
			DRMapItemID id = (DRMapItemID) cd.getDeviceAndPorts()[0][0].m_device.getId();

			if (!DRTools.isInDiscoveredSubnet(undisco, id))
			{
				i.remove();
			}
		}
	}

	/**
	 * Returns a collection of the changed objects.
	 * 
	 * @param change
	 *            one of the constants defined above.
	 * @return a collection of changed objects, whose type depends on the value of <code>change</code>.
	 */
	public Collection getChanges(int change)
	{
		// A live view of the map values in key order; later changes to the map show through.
		return m_changes[change].values();
	}

	/**
	 * Returns an object containing details of a change if one has been added otherwise null.
	 * 
	 * @param change
	 *            one of the constants defined above.
	 * @return the changed object, whose type depends on the value of <code>change</code>.
	 */
	public Object getChange(int change, DRMapItemInfo item)
	{
		return m_changes[change].get(MGItemAndPorts.getDeviceKey(item));
	}

	/**
	 * Returns an object containing details of a change if one has been added otherwise null.
	 * 
	 * @param change
	 *            one of the constants defined above.
	 * @return the changed object, whose type depends on the value of <code>change</code>.
	 */
	public Object getChange(int change, DRMapItemInfo item1, DRMapItemInfo item2)
	{
		// The devices must be given in the same order as when the change was added.
		return m_changes[change].get(new StringBuffer().append(MGItemAndPorts.getDeviceKey(item1)).append(":").append(
				MGItemAndPorts.getDeviceKey(item2)).toString());
	}

	/**
	 * Returns an object containing details of a change if one has been added otherwise null.
	 * 
	 * @param change
	 *            one of the constants defined above.
	 * @param key
	 *            the key of the node/item whose change is required.
	 * @return a Vector containing the changed object(s), whose type depends on the value of <code>change</code>.
	 */
	public Vector getChangesByKey(int change, Object key)
	{
		return (Vector) m_changes[change].get(key);
	}

	/**
	 * Gets a set containing the <code>Objects</code> which are the keys of the nodes for which a VLAN change
	 * has been found.
	 * 
	 * @return a Set containing the keys.
	 */
	public Set getVLANKeys()
	{
		// A live view; keys added later show through.
		return m_vlanNodes.keySet();
	}

	/**
	 * Gets the <code>DRMapItemInfo</code> of the device with the VLAN on it.
	 */
	public DRMapItemInfo getVLANDevice(Object vlanKey)
	{
		return (DRMapItemInfo) m_vlanNodes.get(vlanKey);
	}

	public List getDevicePairs()
	{
		// A read-only view that still reflects pairs added later.
		return Collections.unmodifiableList(m_devicePairs);
	}
	/**
	 * Retrieve the number of changes that the report will have. For most categories, that means the number of
	 * <code>Object</code>s interested, for VLAN categories, this is the number of VLAN changes.
	 * 
	 * @return the number of changes.
	 */
	public int getNumberOfChanges()
	{
		int ret = getTopologyChanges(); // getTopologyChanges() doesn't count node
										// additions/deletions

		if (ret == 0)
		{
			ret += getNumberOfNodes();
		}

		for (int i = 0; i < CHANGES_NUM; ++i)
		{
			// VLAN maps hold one entry per device, so they are skipped here and m_vlanChangeNum is
			// added instead.
			if (i != VLAN_ADD && i != VLAN_DEL && i != VLAN_CHANGE)
			{
				ret += m_changes[i].size();
			}
		}

		ret += m_vlanChangeNum;

		return ret;
	}

	/**
	 * Increment the node count.
	 */
	protected void addNode()
	{
		++m_nodes;
	}

	protected int getNumberOfNodes()
	{
		return m_nodes;
	}

	/**
	 * Returns the number of entries held across the topology maps.
	 * 
	 * @return the total size of the topology maps
	 */
	protected int getTopologyChanges()
	{
		int ret = 0;

		for (int i = 0; i < 3; i++)
		{
			ret += m_tops[i].size();
		}

		return ret;
	}

	/**
	 * Added and removed VPNs go to separate maps, and each map records a new device pair the first
	 * time it sees it.
	 */
	public void addVPN(DRNodeInfo node1, DRNodeInfo node2, DRVPNInfo vpn)
	{
		addChange(VPN_ADD, node1, node2, vpn);
	}

	public void removeVPN(DRNodeInfo node1, DRNodeInfo node2, DRVPNInfo vpn)
	{
		addChange(VPN_DEL, node1, node2, vpn);
	}

	public void vpnChanged(DRNodeInfo node1, DRNodeInfo node2, MGVPNPropertyChange vpnValidationDetails)
	{
		addChange(VPN_CHANGE, node1, node2, vpnValidationDetails);
	}
}
