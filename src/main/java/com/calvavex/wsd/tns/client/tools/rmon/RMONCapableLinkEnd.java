package com.calvavex.wsd.tns.client.tools.rmon;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.Collections;
import java.util.Vector;

/**
 * This class holds a Device (as a node), and a list of one or more ports that are part of the LinkEnd.
 */
public class RMONCapableLinkEnd implements Comparable
{
	// the device for the link end
	private RMONCapableDevice m_device;
	// The ports that are associated with the link end
	private Vector m_associatedPorts;
	
	/**
	 * Construct an RMONCapableLinkEnd from an RMONCapableDevice and a Vector of its
	 * associated ports.
	 * 
	 * @param device The device for the link end.
	 * @param associatedPorts A Vector containing all the ports for the device.
	 */
	public RMONCapableLinkEnd(RMONCapableDevice device, Vector associatedPorts)
	{
		// set the linkend's ports (sorted in order)
		m_associatedPorts = associatedPorts;
		
		// set the linkend's device
		m_device = device;
		
		
		// This sorts the caller's Vector in place and keeps it, so the caller sees the new order
		// and later changes to it alter this link end. The elements must be mutually comparable.
		// compareTo relies on element 0 being the lowest port.
		Collections.sort(m_associatedPorts);
		
	}
	
	/**
	 * Get all the ports belonging to this link end.
	 * 
	 * @return A Vector of DRPortInfo objects representing the associated ports.
	 */
	public Vector getAssociatedPorts()
	{
		return m_associatedPorts;
	}
	
	/**
	 * Get the device associated with the RMONCapableLinkEnd.
	 * 
	 * @return The device for the link end.
	 */
	public RMONCapableDevice getDevice()
	{
		return m_device;
	}
	
	/**
	 * See if this link end is equal to another one, as decided by <code>compareTo</code>.
	 * 
	 * @param entry The other link end.
	 * @return Whether the link ends compare as equal.
	 */
	public boolean equals(RMONCapableLinkEnd entry)
	{
		// This overloads rather than overrides Object.equals. Two link ends are equal exactly when
		// compareTo returns 0.
		return (compareTo(entry) == 0);
	}
	
	/**
	 * Compare an RMONCapableLinkEnd to a different one.   Link ends on the same node are compared
	 * by the unit and port of their first ports; otherwise they are compared by node name, with a
	 * link end without ports sorting before one with ports when the names are equal.
	 * 
	 * @param entry The Object to be compared.
	 * @return A negative number if the current object is less than the incoming object, 
	 * 		   a positive number if the current object is greater than the incoming object,
	 * 		   and zero if the current object is equal to the incoming object.
	 */
	public int compareTo(Object entry)
	{
		// An argument that is not a link end throws ClassCastException.
		RMONCapableLinkEnd newEntry = (RMONCapableLinkEnd)entry;
		
		DRNodeInfo currentNode = getDevice().getNodeInfo();
		DRNodeInfo newNode = newEntry.getDevice().getNodeInfo();
		Vector currentPorts = getAssociatedPorts();
		Vector newPorts = newEntry.getAssociatedPorts();
		
		DRPortInfo currentPort = null;
		DRPortInfo newPort = null;
		
		int retval;
		
		// switch on the ports being null or not, or neither or both
		if (!currentPorts.isEmpty())
		{
			// Only the first, lowest-sorted port of each end takes part in the comparison.
			currentPort = (DRPortInfo)currentPorts.elementAt(0);
		}
		if (!newPorts.isEmpty())
		{
			newPort = (DRPortInfo)newPorts.elementAt(0);
		}
		
		// Exactly one end has ports. The order is by node name, and with equal names the end
		// without ports sorts first.
		if (((currentPort == null) && (newPort != null)) || ((currentPort != null) && (newPort == null)))
		{
			// The second argument is this end's own first port. A null there means this end is the
			// one without ports.
			retval = compareLinkByNodeNameWhereOneNodeHasNoPortInfo(newNode, currentPort);
		}
		else if ((currentPort == null) && (newPort == null))
		{
			// Two portless ends on the same node compare equal.
			if (currentNode.getId().equals(newNode.getId()))
			{
				retval = 0;
			}
			else
			{				
				retval = currentNode.getName().compareTo(newNode.getName());
				
				if (retval == 0)
				{
					// Same name on different nodes: the ID breaks the tie, so distinct nodes never
					// compare as 0.
					retval = compareDifferingNodesByID(newNode);
				}
			}
		}
		else
		{
			if (currentNode.getId().equals(newNode.getId()))
			{
				// Both ends have ports on one node, so they are ordered by the unit number and
				// then the port number of their first ports.
				retval = compareLinkEndsOnSameNodeByUnitAndPort(currentPort, newEntry, newPort);
			}
			else
			{
				retval = compareLinkEndsOnDifferingNodesByNodeNameWhereBothLinkEndsHavePortInfo(newNode);
			}
		}
		
		return retval;
	}

	/**
	 * This method will compare 2 RMONCapableLinkEnds which refer to different nodes and have PortInfo.<br/>
	 * 
	 * It will compare them by name, and if they have the same name it will compare them by ID.
	 * 
	 * @param otherNode The other node to compare with the current one.
	 * @return	A negative number, zero or a positive number as the current node sorts before,
	 * 			with or after the other node.
	 */
	private int compareLinkEndsOnDifferingNodesByNodeNameWhereBothLinkEndsHavePortInfo(DRNodeInfo otherNode)
	{
		// we know that the 2 link ends are not on the same node, so compare by name
		// and if not equal compare by ID
		int retval = getDevice().getNodeInfo().getName().compareTo(otherNode.getName());
		
		// if the names were the same then compare by ID
		if (retval == 0)
		{
			retval = compareDifferingNodesByID(otherNode);
		}
		
		return retval;
	}
	
	/**
	 * This method will compare 2 RMONCapableLinkEnds where one does not have PortInfo.<br/>
	 * 
	 * It will compare them by name, and if they have the same name it will consider the<br/>
	 * one without PortInfo as less than the one with PortInfo.
	 * 
	 * @param newNode The other node to compare.
	 * @param newPort The current link end's first port, or null if it has none.
	 * @return	A negative number if the current node sorts first, otherwise a positive number.
	 */
	private int compareLinkByNodeNameWhereOneNodeHasNoPortInfo(DRNodeInfo newNode, DRPortInfo newPort)
	{
		// compare names
		int retval = getDevice().getNodeInfo().getName().compareTo(newNode.getName());
		
		// if the names are equal, then use the null properties to decide
		if (retval == 0)
		{
			if (newPort == null)
			{
				// For example, if this end has no ports, the other has some, and both nodes are
				// named "sw1", this end sorts first with -1.
				retval = -1;
			}
			else
			{
				retval = 1;
			}
		}
		
		return retval;
	}
	
	/**
	 * This method will compare 2 RMONCapableLinkEnds which refer to the same node.<br/>
	 * 
	 * It will compare by unit, and if units are the same by port.
	 * 
	 * @param currentPort  The current first port for this class.
	 * @param newEntry The other link end to compare.
	 * @param newPort The first port for the new link end.
	 * @return	-1 iff current unit/port &lt; new unit/port.<br/>
	 * 			0 iff current unit/port == new unit/port.<br/>
	 * 			1 iff current unit/port &gt; new unit/port.
	 */
	private int compareLinkEndsOnSameNodeByUnitAndPort(DRPortInfo currentPort, RMONCapableLinkEnd newEntry, DRPortInfo newPort)
	{
		// get the current ports unit and port numbers
		int currentUnitNumber 	= getDevice().getNodeInfo().getUnitWithPort((DRPortID)currentPort.getId()).getUnitNum();
		// This assumes the port's ID is a DRPortID and that the port belongs to a unit of this
		// node.
		int currentPortNumber 	= currentPort.getPortNum();
		// get the new ports unit and port numbers
		int newUnitNumber 		= newEntry.getDevice().getNodeInfo().getUnitWithPort((DRPortID)newPort.getId()).getUnitNum();
		int newPortNumber 		= newPort.getPortNum();
		int retval;
		
		// compare units
		if (currentUnitNumber < newUnitNumber)
		{
			retval = -1;
		}
		else if (currentUnitNumber > newUnitNumber)
		{
			retval = 1;
		}
		// units are equal, compare ports
		else if (currentPortNumber < newPortNumber)
		{
			retval = -1;
		}
		else if (currentPortNumber > newPortNumber)
		{
			retval = 1;
		}
		else
		{
			// Same unit and port compare equal even when later ports differ.
			retval = 0;
		}
		
		return retval;
	}
	
	/**
	 * This method will compare 2 RMONCapableLinkEnds which refer to different nodes.<br/>
	 * 
	 * It will compare by ID.
	 * 
	 * @param otherNode The node to compare with the current one.
	 * @return	-1 iff current node ID &lt; other node ID.<br/>
	 * 			1 otherwise.
	 */
	private int compareDifferingNodesByID(DRNodeInfo otherNode)
	{
		// can't be equal ids as we are calling this after comparing entities with the same name
		if (getDevice().getNodeInfo().getId().getID() < otherNode.getId().getID())
		{
			// This never returns 0. Callers reach it only for nodes whose IDs differ. For example,
			// IDs 7 and 12 give -1, and 12 against 7 gives 1.
			return -1;
		}
		else
		{
			return 1;
		}
	}
}
