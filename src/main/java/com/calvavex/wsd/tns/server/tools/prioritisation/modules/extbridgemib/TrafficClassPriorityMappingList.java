/*
 * Keeps priority-to-class pairs in the order addMapping receives them. getTrafficClassSet reduces
 * the pairs to the distinct traffic classes in ascending order.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.extbridgemib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class TrafficClassPriorityMappingList
{
	private ArrayList m_classPriorityMappingList = null;

	public TrafficClassPriorityMappingList()
	{
		m_classPriorityMappingList = new ArrayList();
	}

	public void addMapping(int trafficClassPriority, int trafficClass)
	{
		ClassPriorityMapping classPriorityMapping = new ClassPriorityMapping(trafficClassPriority, trafficClass);
		m_classPriorityMappingList.add(classPriorityMapping);
	}

	/**
	 * Returns the internal list itself, so changes made by a caller alter this object.
	 */
	public ArrayList getMappingList()
	{
		return m_classPriorityMappingList;
	}

	/**
	 * The TreeSet sorts and removes duplicates, so mappings with classes 2, 0 and 2 give {0, 2}.
	 */
	public TreeSet getTrafficClassSet()
	{
		TreeSet classSet = null;
		if (m_classPriorityMappingList != null)
		{
			classSet = new TreeSet();
			for (Iterator mappingIter = m_classPriorityMappingList.iterator(); mappingIter.hasNext();)
			{
				ClassPriorityMapping mapping = (ClassPriorityMapping)mappingIter.next();
				classSet.add(new Integer(mapping.getTrafficClass()));
			}
		}
		return classSet;
	}

	/**
	 * Inner class, so each mapping belongs to an enclosing list instance; the constructor always
	 * replaces the -1 defaults.
	 */
	public class ClassPriorityMapping
	{
		private int m_trafficClass = -1;
		private int m_trafficClassPriority = -1;

		public ClassPriorityMapping(int trafficClassPriority, int trafficClass)
		{
			m_trafficClass = trafficClass;
			m_trafficClassPriority = trafficClassPriority;
		}

		public int getTrafficClass()
		{
			return m_trafficClass;
		}

		public int getTrafficClassPriority()
		{
			return m_trafficClassPriority;
		}
	}


}
