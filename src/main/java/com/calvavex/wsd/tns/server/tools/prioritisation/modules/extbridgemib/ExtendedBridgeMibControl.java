/*
 * Reads a node's dot1dTrafficClass table through the shared prioritisation interface and turns the
 * rows into priority-to-class mappings. Only rows for the first bridge port returned are kept. An
 * unsuccessful request gives null, and so does any row whose numbers cannot be parsed.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.extbridgemib;

import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;

import java.util.Iterator;
import java.util.Vector;

public class ExtendedBridgeMibControl
{
	private static final String TRAFFIC_CLASS_CLASS = "dot1dTrafficClass";

	private PrioritisationTNSInterface m_coreInterface = null;

	public ExtendedBridgeMibControl()
	{
		m_coreInterface = PrioritisationTNSInterface.getInterface();
	}


	public TrafficClassPriorityMappingList getTrafficClassTable(ExtendedPrioritisationNodeInfo nodeInfo )
	{
		TrafficClassPriorityMappingList trafficClassMappingList = null;

		// A status of 0 counts as success; any other status leaves the result null.
		PrioritisationTNSInterface.SNMPData classResults = m_coreInterface.runSNMPGetRequest(nodeInfo, TRAFFIC_CLASS_CLASS, -1, "0");
		if(classResults.getStatus() == 0)
		{
			trafficClassMappingList = new TrafficClassPriorityMappingList();
			Vector classInfo = classResults.getData();
			String lastBasePortIndex = null;
			for (Iterator classIter = classInfo.iterator(); classIter.hasNext();)
			{
				// Element 1 of each row is the index "port.priority" and element 2 is the class,
				// so index "1.5" with value "2" maps priority 5 to class 2.
				String classData[] = (String[])classIter.next();
				String index = classData[1];	// get index
				String basePortIndex = index.substring(0,index.indexOf('.'));	// get the BasePortIndex
				// The first row's port becomes the reference, and reading stops at the first row
				// for a different port, returning the mappings built so far.
				if(lastBasePortIndex == null)
					lastBasePortIndex = basePortIndex;
				// check that the base port index is the same
				if (lastBasePortIndex != null && lastBasePortIndex.equalsIgnoreCase(basePortIndex) == false)
					return trafficClassMappingList;
				String trafficClassPriority = index.substring(index.indexOf('.')+1, index.length());
				String trafficClass = classData[2];
				try
				{					// add the Mapping to the MappingList
					trafficClassMappingList.addMapping(Integer.parseInt(trafficClassPriority), Integer.parseInt(classData[2]));
				}
				catch (NumberFormatException e)
				{					// discard the class table completely if a data number can't be parsed
					// One unparsable number discards the whole table rather than returning part of
					// it.
					trafficClassMappingList = null;
					return trafficClassMappingList;
				}
			}
		}

		return trafficClassMappingList;
	}

}
