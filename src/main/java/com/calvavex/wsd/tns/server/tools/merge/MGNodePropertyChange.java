/*
 * Compares an old and a new version of one node. Node-level differences (device type, system
 * description, system name) are recorded as bits in the inherited mask, and per-unit differences
 * go into a map keyed by unit index. The caller builds the object from node infos and unit
 * vectors, then calls fireChanges. That method runs the node checks, then the unit checks, and
 * passes the object to the sink's nodeChanged only if at least one bit was set. Listeners then
 * read the details through hasChanged, getUnitChanges and the old and new unit arrays.
 */
package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MGNodePropertyChange extends MGNodeChange
{

	//Public Methods

	public MGNodePropertyChange(DRNodeInfo oldNode, Vector oldUnits,
		     						 				DRNodeInfo newNode, Vector newUnits)
	{
		super(oldNode, newNode);
		
		// Both vectors are copied into typed arrays, so every element must be a DRUnitInfo or
		// copyInto throws ArrayStoreException; a null vector throws before any copy.
		m_oldUnits = new DRUnitInfo[oldUnits.size()];
		oldUnits.copyInto(m_oldUnits);
		
		m_newUnits = new DRUnitInfo[newUnits.size()];
		newUnits.copyInto(m_newUnits);
		
		// The TreeMap keeps unit changes sorted by index string, so "10" comes before "2".
		m_unitChanges = new TreeMap();
	}

	public void fireChanges(MGMergeSinkMux sink)
	{
		// Node checks run outside the try, so an exception there reaches the caller and
		// nodeChanged is skipped; unit-check exceptions are only logged, and changes recorded
		// before the failure are still reported.
		performNodeChecks();
		
		try
		{
			performUnitChecks();
		}
		catch (Exception e)
		{
			Logger l = Logger.getLogger(getClass());
			if (l.isEnabledFor(Level.ERROR))
			{
				l.error("Error occurred while checking units", e);
			}
		}
		
		if (hasChanged())
		{
			sink.nodeChanged(this);
		}
	}
	
	public Iterator getUnitChanges()
	{
		// Each entry has the unit index string as key and a UnitChange as value.
		return m_unitChanges.entrySet().iterator();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(m_oldNode.getName());
		sb.append(" (");
		try
		{
			// Any exception while reading the first address yields "unknown" instead.
			sb.append(m_oldNode.getIpAddressAt(0).toString());
		}
		catch (Exception e)
		{
			sb.append("unknown");
		}
		sb.append(")");
		sb.append(":");
		// Example: with TYPE and UNIT set, the text ends in ": type units".
		if (hasChanged(SYS_DESCR))
		{
			sb.append(" sysDescr");
		}
		if (hasChanged(SYS_NAME))
		{
			sb.append(" sysName");
		}
		if (hasChanged(TYPE))
		{
			sb.append(" type");
		}
		if (hasChanged(UNIT))
		{
			sb.append(" units");
		}
		
		return sb.toString();
	}

	//Private Methods

	/*
	 * Compares the node device type
	 */
	private void performNodeChecks()
	{
		// With no old node nothing is compared, so a node new to the map never gets the TYPE or
		// SYS_ bits.
		if (m_oldNode != null)
		{
			// we need to check the node
			DTDeviceTypesInterface dt = getDT();
	
			// Types are compared by the name the device-types component returns for each node's
			// sysObjectID.
			if (!getType(m_oldNode, dt)
				 		.equals(getType(m_newNode, dt)))
			{
				set(TYPE);
			}
	
			// check the management info
			DRMgmtInfo oldMgmt = m_oldNode.getMgmtInfo();
			DRMgmtInfo newMgmt = m_newNode.getMgmtInfo();
			if ((oldMgmt != null) || (newMgmt != null))
			{
				if ((oldMgmt == null) ^ (newMgmt == null))
				{
					// only one of the nodes has management info
					// regard this as a significant change
					set(SYS_DESCR);
					set(SYS_NAME);
				}
				else
				{
					// check each piece of mgmt info separately
					if (!oldMgmt.getSysDesc()
						   .equals(newMgmt.getSysDesc()))
					{
						set(SYS_DESCR);
					}
					if (!oldMgmt.getSysName()
						   .equals(newMgmt.getSysName()))
					{
						set(SYS_NAME);
					}
				}
			}
		}
	}

	/*
	 * Discovers changes in the units
	 */
	private void performUnitChecks()
	{
		//create a lookup of all new units
		HashSet nu = new HashSet();
		// Every new position starts as a candidate addition; positions matched by an old unit are
		// removed below, and whatever remains is reported as ADD.
		for (int i = 0; i < m_newUnits.length; i++)
		{
			nu.add(new Integer(i));
		}
		
		//loop through and check old units
		// A node new to the map has no old node; its units are not reported as added.
		if ((m_oldUnits.length > 0) || (m_oldNode != null))
		{
			for (int i = 0; i < m_oldUnits.length; i++)
			{
				if (m_oldUnits[i] != null)
				{
					String sIndex = m_oldUnits[i].getIndex();
					// Old units without an index are not compared at all.
					if ((sIndex != null) && (sIndex.length() > 0))
					{
						int index = findUnit(sIndex, m_newUnits);
						// Example: old indexes "1","2" and new "2","3" give REMOVE for "1" with
						// new index -1, field checks for "2", and later ADD for "3" with old index
						// -1.
						if (index == -1)
						{
							//old unit has been removed
							addChange(sIndex, 
												new UnitChange(i, -1, UnitChange.REMOVE));
						}
						else
						{
							//remove from lookup
							nu.remove(new Integer(index));
				      
							//mac address
							if (m_oldUnits[i].getMacAddress() != null)
							{
								String mac = m_oldUnits[i].getMacAddress()
													   .toString();
								// MACs are compared as strings, and only when the old unit has
								// one.
								if ((mac != null) && !mac.equals(m_newUnits[index].getMacAddress()
																			.toString()))
								{
									addChange(sIndex,
												new UnitChange(i, index, UnitChange.MAC));
								}
							}

							//type
							String type = m_oldUnits[i].getType();
							// As with the agent version below, a null old value records no change
							// even if the new unit has a value.
							if (((type != null) && !type.equals(m_newUnits[index].getType())))
							{
								addChange(sIndex,
												new UnitChange(i, index, UnitChange.TYPE));
							}
							
							// agent version.
							String version = m_oldUnits[i].getAgentVersion();
							if  (( version != null ) && !version.equals(m_newUnits[index].getAgentVersion()))
							{
								addChange(sIndex,
										new UnitChange(i, index, UnitChange.AGENT_VERSION));
							}
						}
					}
				}
			}

			//work out added units
			Iterator i = nu.iterator();
			// Only unmatched new positions reach here; with no old units but an old node, every
			// new unit is reported as added.
			while (i.hasNext())
			{
				int ind = ((Integer) i.next()).intValue();
				String sIndex = m_newUnits[ind].getIndex();
				addChange(sIndex,
								new UnitChange(-1, ind, UnitChange.ADD));
			}
		}
	}

	private void addChange(String index, UnitChange change)
	{
		set(UNIT);
		// Several differences on one unit merge into one entry: MAC (8) then TYPE (1) leave
		// m_field 9, keeping the indices of the first change.
		UnitChange val = (UnitChange) m_unitChanges.get(index);
		if (val == null)
		{
			m_unitChanges.put(index, change);
		}
		else
		{
			val.m_field |= change.m_field;
		}
	}

	private int findUnit(String index, DRUnitInfo[] units)
	{
		for (int i = 0; i < units.length; i++)
		{
			// Returns the first new unit with an equal index, or -1 when none matches.
			if (index.equals(units[i].getIndex()))
			{
				return i;
			}
		}

		return -1;
	}

	private String getType(DRNodeInfo node, DTDeviceTypesInterface dt)
	{
		return dt.getDeviceType(node.getSysObjectID())
			 		  .getName(true);
	}

	public DRUnitInfo[] getOldUnits()
	{
		return m_oldUnits;
	}
	
	public DRUnitInfo[] getNewUnits()
	{
		return m_newUnits;
	}

	private DTDeviceTypesInterface getDT()
	{
		// get the device types
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		return (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
																											false);
	}

	//constants

	public static final int SYS_DESCR = 1;
	/**
	 * Node-level bits are powers of two so several can be set together in the inherited mask; they
	 * are separate from the UnitChange bits, where TYPE is 1 rather than 4.
	 */
	public static final int SYS_NAME = 2;
	public static final int TYPE = 4;
	public static final int UNIT = 8;
	
	//private data

	private DRUnitInfo[] m_oldUnits;
	private DRUnitInfo[] m_newUnits;
	TreeMap m_unitChanges;
	
	//Public Inner Classes

	public class UnitChange
	{
		/**
		 * m_oldIndex and m_newIndex are positions in getOldUnits and getNewUnits, with -1 on the
		 * side where the unit is absent.
		 */
		public UnitChange(int oldIndex, int newIndex, int field)
		{
			m_field = field;
			m_oldIndex = oldIndex;
			m_newIndex = newIndex;
		}
		
		public int m_field;
		public int m_oldIndex;
		public int m_newIndex;
		
		public static final int TYPE = 1;
		public static final int ADD = 2;
		public static final int REMOVE = 4;
		public static final int MAC = 8;
		public static final int AGENT_VERSION = 16;
	}
}
