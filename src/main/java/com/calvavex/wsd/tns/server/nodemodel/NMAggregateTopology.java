package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.Enumeration;
import java.util.Vector;


/**
 * This class represents a aggregate element (container that is built via a set of
 * standard elements).
 *
 * 
 */

public abstract class NMAggregateTopology extends NMAggregateElement
{
/**
 * NMAggregateTopology constructor.
 *
 * @param ifname - name of the interface this element will fetch
 */
public NMAggregateTopology(String ifname)
{
	super(ifname);
}
/**
 * getConnectedPorts method.  will only return ports that are directly connected.
 * subclass overrides if different functionality is needed
 *
 * @return DRPortInfo[] -- null if the value could not be determined
 */
public DRPortInfo[] getConnectedPorts()
{
	// Counts sub-interfaces that returned a non-null array, not ports. Sorting happens only when
	// at least two contributed.
	int size = 0;

	// set the initial size and create the vector
	Vector portList = new Vector();

	// iterate through all the subInterfaces
	for (Enumeration enumIf = getSubIfs();
			enumIf.hasMoreElements();)
	{
		// get the next element
		NMTopologyInterface topologyIf = (NMTopologyInterface)enumIf.nextElement();

		// add the elements if all the subInterface return values
		if (topologyIf != null)
		{
			// get the ports
			DRPortInfo[] portInfos = topologyIf.getConnectedPorts();

			// add the ports to the vector
			if (portInfos != null)
			{
				// add the ports to the overall vector
				size++;
				// Ports are appended in sub-interface order, and null entries are kept.
				for (int i = 0; i < portInfos.length; i++)
				{
					portList.addElement(portInfos[i]);
				}
			}
		}
	}

	// prune the port list
	aggregateTrunkPortMembers(portList);

	// return the ports (sorted if the size is more than 1 sub-containers in the container)
	return getPortInfoArray(portList, size > 1);
}
/**
 * getTopologyExclusiveMACs method
 *
 * @return Vector - exclusive MACs contained in the topology
 */
public Vector getTopologyExclusiveMACs()
{
	// Merges the MAC lists without removing duplicates across sub-interfaces.
	Vector aggregatedExclusiveMACs = new Vector();

	// iterate through all the subInterfaces
	for (Enumeration enumIf = getSubIfs();
			enumIf.hasMoreElements();)
	{
		// get the next element
		NMTopologyInterface topologyIf = (NMTopologyInterface)enumIf.nextElement();

		// add the elements
		if (topologyIf != null)
		{
			// get the MACs
			Vector exclusiveMACs = topologyIf.getTopologyExclusiveMACs();

			// add them to the list
			if (exclusiveMACs != null)
			{
				for (int i = 0; i < exclusiveMACs.size(); i++)
				{
					aggregatedExclusiveMACs.addElement(exclusiveMACs.elementAt(i));
				}
			}
		}
	}

	// return all the exclusive MACs.
	return aggregatedExclusiveMACs;
}
/**
 * aggregateTrunkPortMembers method.  The ports returned by the top level container could have duplicate trunk ports (trunk member ports).  
 * This prunes the duplicates out of the port list in place.
 *
 * This is defined as private since subclass should not override this method.
 *
 * @param portList - list of ports that needs to be scanned for duplicate trunk members
 */
private void aggregateTrunkPortMembers(Vector portList)
{
	// Keeps the first port for each trunk ID and removes later ones in place. Ports with ID -1 are
	// never removed, so IDs [3, -1, 3, 5] become [3, -1, 5].
	Vector trunkIdList = new Vector();
	int trunkId;
	Integer trunkIdInt;

	// iterate through the port list.
	for (int i = 0; i < portList.size(); i++)
	{
		// get the port infos
		DRPortInfo portInfo = (DRPortInfo)portList.elementAt(i);
		if (portInfo != null)
		{
			// get the trunk id
			trunkId = portInfo.getTrunkID();

			// if the trunkid is part of trunk port
			if (trunkId != -1)
			{
				// convert to Integer if the trunk
				trunkIdInt = Integer.valueOf(trunkId);

				// add it to the list and case the list
				if (trunkIdList.indexOf(trunkIdInt) == -1)
				{
					trunkIdList.addElement(trunkIdInt);
				}
				// remove the port from the list
				else
				{
					// Steps back so the element shifted into slot i is examined next.
					portList.removeElementAt(i);
					i--;
				}
			}
		}
	}
}
/**
 * getPortInfoArray method. Sorts the ports by unitNum and then by portnum.
 *
 * This is defined as private since subclass should not override this method.
 *
 * @param portList - list of ports
 * @param bSort - true to sort, false if not
 * @return DRPortInfo[] - array of ports that is part of the port list.
 */
private DRPortInfo[] getPortInfoArray(Vector portList, boolean bSort)
{
	DRPortInfo[] portInfos = null;
	DRPortInfo nextPortInfo;
	DRPortInfo currPortInfo;
	int pos;
	// Returns null, not an empty array, when there are no ports. portList is emptied by the passes
	// below.
	int numPorts = portList.size();

	if (numPorts > 0) portInfos = new DRPortInfo[numPorts];
	else
	{
		return portInfos;
	}

	// iterate through the portlist to select ports sorted by unit and port.  this selection sort has timeO(n*2), but the number
	// is very small number and will not impact performance and this mechanism avoids creating and destroying multiple objects
	// such as DRPortInfo objects, which makes the garbage collection more performance intensive.
	for (int i = 0; i < numPorts; i++)
	{
		// Each pass starts at the head of what remains and removes the chosen port. Unsorted,
		// ports are simply taken in list order.
		pos = 0;

		// get the first element to compare
		portInfos[i] = (DRPortInfo)portList.elementAt(pos);

		// check if sorting is required
		if (bSort)
		{
			// iterate through the list to check for a port with lesser unit num
			for (int j = 0; j < portList.size() && portInfos[i] != null; j++)
			{
				// get the next port
				nextPortInfo = (DRPortInfo)portList.elementAt(j);

				// null entries are selected first, in list order
				if (nextPortInfo == null)
				{
					portInfos[i] = null;
					pos = j;
				}
				// if the unit num of the currentport info if more than the comparator port info, set it to current.
				else if (portInfos[i].getUnitNum() > nextPortInfo.getUnitNum())
				{
					// Strict comparisons keep the earliest of equal ports, so ties stay in list
					// order. For example, (unit, port) (1,2), (0,5), (1,1) sort to (0,5), (1,1),
					// (1,2).
					portInfos[i] = nextPortInfo;
					pos = j;
				}
				// else if the unit numbers are identical, then compare based on portnum
				else if (portInfos[i].getUnitNum() == nextPortInfo.getUnitNum())
				{
					// if the port num of the currentport info if more than the comparator port info, set it to current.
					if (portInfos[i].getPortNum() > nextPortInfo.getPortNum())
					{
						portInfos[i] = nextPortInfo;
						pos = j;
					}
				}
			}
		}

		// remove the element from the list after this pass, so that the next run can pick the port with
		// next lesser to the current selected port.
		portList.removeElementAt(pos);
	}

	return portInfos;
}
/**
 * createCache method. Creates a cache for the elements. This should act as a delegator and delegate execution to
 * all the subelements.
 *
 * NOTE.  Subclass must override this method if different implementation is needed.
 *
 * @return Object - cache
 */
public Object createCache()
{
	Object cache = null;
	// The first non-null sub-interface creates the cache and every later one is given that same
	// object. setCache's result is ignored here.
	boolean firstPass = true;

	NMTopologyInterface topologyIf;

	// iterate through all the subInterfaces
	for (Enumeration enumIf = getSubIfs();
			enumIf.hasMoreElements();)
	{
		// get the next element
		topologyIf = (NMTopologyInterface)enumIf.nextElement();

		// add the elements if all the subInterface return values
		if (topologyIf != null)
		{
			// create the cache if it is the first pass
			if (firstPass)
			{
				// create the cache from the first object in the list
				cache = topologyIf.createCache();

				// set the flags to false, so that it enters the next block.
				firstPass = false;
			}
			else
			{
				topologyIf.setCache(cache);
			}
		}
	}

	return cache;
}
/**
 * getCache method.  NOTE.  This implementation of the Topology aggregate container uses the first object to retrieve
 * the cache. Subclass must override this if different implementation is needed.
 *
 * @return Object - cache
 */
public Object getCache()
{
	Object cache = null;

	// get the enum
	Enumeration enumIf = getSubIfs();

	// no sub-interfaces means there is no cache
	NMTopologyInterface topologyIf = enumIf.hasMoreElements() ? (NMTopologyInterface)enumIf.nextElement() : null;

	// add the elements if all the subInterface return values
	if (topologyIf != null)
	{
		cache = topologyIf.getCache();
	}

	return cache;
}
/**
 * setCache method.  NOTE.  This implementation of the Topology aggregate container uses the first object to retrieve
 * the cache. Subclass must override this if different implementation is needed.
 *
 * @param cache - the cache
 */
public boolean setCache(Object cache)
{
	// create the enum
	Enumeration enumIf = getSubIfs();
	NMTopologyInterface topologyIf;

	// iterate through all the subInterfaces
	while (enumIf.hasMoreElements())
	{
		// get the next element
		topologyIf = (NMTopologyInterface)enumIf.nextElement();

		// add the elements if all the subInterface return values
		if (topologyIf != null)
		{
			// set the cache for each interface
			if (!topologyIf.setCache(cache))
			return false;
		}
	}
	// Stops at the first sub-interface that rejects the cache, leaving earlier ones already set.
	// Returns true when there are none.
	return true;
}
}
