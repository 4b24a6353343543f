/*
 * Collects the per-node results of a bulk configuration run and turns selected ports into report
 * text. Device errors are kept per node ID, feature errors per node ID as a list of explanations,
 * and a reverse map from each feature to the nodes that hit an error on it; addFeatureError keeps
 * the last two in step. The success, warning and failure queries all read the per-node feature
 * error list, so they only reflect errors already added. The static helpers sort ports by unit,
 * collapse runs into text such as "Unit 1: 1-2 and 4", and then join those strings or wrap each
 * one in list item markup.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodeItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.PortItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.UnitItem;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;
import com.calvavex.wsd.tns.server.tools.bulkconfig.DeviceConfigurationError;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ConfigurationSummary
{
	private static Logger s_logger = Logger.getLogger(ConfigurationSummary.class.getName());
	
	private FeatureTemplate[] m_features;
	private DRNodeInfo[] m_nodes;
	private NodePortSelection m_selection;
	private HashMap m_deviceErrorExplanation;//key = node ID
	/**
	 * Key is the node ID and value is a List of FeatureErrorExplanation; addFeatureError keeps at
	 * most one explanation per feature in each list.
	 */
	private HashMap m_featureErrorExplanations;
	private HashMap m_failedNodes;//key = FeatureTemplate, value = List of nodes in error for that feature
	private Date m_start;
	private Date m_end;

	/**
	 * The arrays and the selection are stored as given. getNodeInfo scans m_nodes and
	 * getSelectedPorts reads m_selection, so both must be non-null before those calls.
	 */
	public ConfigurationSummary(DRNodeInfo[] nodes, FeatureTemplate[] features, NodePortSelection selection)
	{
		m_nodes = nodes;
		m_features = features;
		m_selection = selection;
		m_deviceErrorExplanation = new HashMap();
		m_featureErrorExplanations = new HashMap();
		m_failedNodes = new HashMap();
	}

	public DRNodeInfo[] getNodes()
	{
		return m_nodes;
	}

	public FeatureTemplate[] getFeatures()
	{
		return m_features;
	}

	/**
	 * The first error for a node creates its explanation, and any later error for the same node is
	 * appended to that same explanation.
	 */
	public void addDeviceError(DRNodeID nodeID, DeviceConfigurationError error)
	{
		DeviceErrorExplanation explanation = (DeviceErrorExplanation )m_deviceErrorExplanation.get(nodeID);
		if(explanation == null)
		{
			explanation = new DeviceErrorExplanation(error);
			m_deviceErrorExplanation.put(nodeID, explanation);
		}
		else
		{
			explanation.addError(error);
		}
	}

	/**
	 * An existing explanation for the same feature, matched with equals, is reused, so repeated
	 * errors for one feature accumulate in one place. The node is recorded in m_failedNodes
	 * whatever the error's severity, so getNodesInError also lists nodes that only had warnings or
	 * info.
	 */
	public void addFeatureError(DRNodeID nodeID, FeatureTemplate feature, FeatureConfigurationError error)
	{
		FeatureErrorExplanation explanation = getFeatureErrorExplanation(nodeID, feature);
		if(explanation != null)
		{
			explanation.addError(error);
		}
		else
		{
			List l = (List)m_featureErrorExplanations.get(nodeID); 
			explanation = new FeatureErrorExplanation(feature, error);
			if(l == null)
			{
				l = new ArrayList();
				m_featureErrorExplanations.put(nodeID, l);
			}
			l.add(explanation);
		}
		List l = (List)m_failedNodes.get(feature);
		if(l==null)
		{
			l = new ArrayList();
			m_failedNodes.put(feature, l);
		}
		// Without this check a node reported several times for the same feature would be listed
		// more than once in getNodesInError.
		if(!l.contains(nodeID))
			l.add(nodeID);
	}

	public DeviceErrorExplanation getDeviceErrorExplanation(DRNodeID nodeID)
	{
		return (DeviceErrorExplanation )m_deviceErrorExplanation.get(nodeID);
	}

	/**
	 * Linear search of the node's list. Returns null when the node has no feature errors or none
	 * for this feature; explanations with a null feature never match.
	 */
	public FeatureErrorExplanation getFeatureErrorExplanation(DRNodeID nodeID, FeatureTemplate feature)
	{
		List l = (List )m_featureErrorExplanations.get(nodeID);
		FeatureErrorExplanation explanation = null;
		if(l!=null)
		for(Iterator it = l.iterator(); it.hasNext();)
		{
			FeatureErrorExplanation currExplanation = (FeatureErrorExplanation )it.next();
			FeatureTemplate f = currExplanation.getFeature();
			if(f!=null && f.equals(feature))
			{
				explanation = currExplanation;
				break;
 			}
		}
		return explanation; 
	}

	/**
	 * Returns an empty array rather than null when no node has an error for the feature.
	 */
	public DRNodeID[] getNodesInError(FeatureTemplate feature)
	{
		List l = (List)m_failedNodes.get(feature);
		DRNodeID[] failedNodeIDs;
		if (l != null)
		{
			failedNodeIDs = (DRNodeID[])l.toArray(new DRNodeID[l.size()]);
		}
		else
		{
			failedNodeIDs = new DRNodeID[0];
		}
		return failedNodeIDs;
	}

	/**
	 * Linear scan matching on node ID; returns null when the ID is not among the nodes given to
	 * the constructor.
	 */
	public DRNodeInfo getNodeInfo(DRNodeID nodeID)
	{
		for(int i=0; i<m_nodes.length; i++)
		{
			DRNodeInfo node = m_nodes[i];
			if(node.getId().equals(nodeID))
			{
				return node;
			}
		}
		return null;
	}

	/**
	 * Builds new DRPortInfo objects from the selection's port items, setting only the unit index
	 * and port number. A node that is not in the selection gives an empty array.
	 */
	public DRPortInfo[] getSelectedPorts(DRNodeID nodeID)
	{
		NodeItem nodeItem = m_selection.findItem(nodeID);
		List portInfos = new ArrayList();
		if (nodeItem != null)
		{
			UnitItem[] unitItems = m_selection.getUnitItems(nodeItem);
			for (int i = 0; i < unitItems.length; i++)
			{
				PortItem[] portItems = m_selection.getPortItems(unitItems[i]);
				for (int j = 0; j < portItems.length; j++)
				{
					DRPortInfo portInfo = new DRPortInfo();
					portInfo.setUnitIndex(portItems[j].getUnitIndex());
					portInfo.setPortNum(portItems[j].getPortNum());
					portInfos.add(portInfo);
				}
			}			
		}
		return (DRPortInfo[])portInfos.toArray(new DRPortInfo[portInfos.size()]);
	}
	
	/**
	 * Get a list of features that were successfully configured without warnings on the specified node,
	 * from all the features that were supposed to be configured on that node.
	 * @param nodeID the ID of the node to look at
	 * @return the successful features
	 */
	public FeatureTemplate[] getSuccessfulFeatures(DRNodeID nodeID)
	{
		// Starts from every feature and removes each one that has any explanation for this node,
		// so a feature with only warnings is not counted as successful.
		ArrayList successList = new ArrayList(Arrays.asList(getFeatures()));
		List errExpls = (List)m_featureErrorExplanations.get(nodeID);
		if(errExpls!=null)
		for(Iterator it = errExpls.iterator(); it.hasNext();)
		{
			FeatureErrorExplanation ex = (FeatureErrorExplanation )it.next();
			FeatureTemplate feature = ex.getFeature();
			successList.remove(feature);
		}
		return (FeatureTemplate[])successList.toArray(new FeatureTemplate[successList.size()]);
	}

	/**
	 * Get a list of features that have an error of severity 0 or 1 (warnings)
	 * on the specified node.
	 * @param nodeID the ID of the node to look at
	 * @return the features with warnings
	 */
	public FeatureTemplate[] getFeaturesWithWarnings(DRNodeID nodeID)
	{
		ArrayList features = new ArrayList();
		List l = (List)m_featureErrorExplanations.get(nodeID);
		if(l!=null)
		for(Iterator it = l.iterator(); it.hasNext();)
		{
			FeatureErrorExplanation ex = (FeatureErrorExplanation )it.next();
			FeatureConfigurationError[] errors = ex.getErrors();
			for(int i=0; i<errors.length; i++)
			{
				FeatureConfigurationError error = errors[i];
				// The break adds a feature at most once. A feature holding both a warning and a
				// failure is returned here and also by getFailedFeatures.
				if(error.getSeverity() == FeatureConfigurationErrorType.SEVERITY_WARNING ||
					 error.getSeverity() == FeatureConfigurationErrorType.SEVERITY_INFO)
				{
					features.add(ex.getFeature());
					break;
				}
			}
		}
		return (FeatureTemplate[])features.toArray(new FeatureTemplate[features.size()]);
	}

	/**
	 * Get a list of features that failed to be configured on the specified node,
	 * that is, features with an error of severity 2 or higher.
	 * @param nodeID the ID of the node to look at
	 * @return the failed features
	 */
	public FeatureTemplate[] getFailedFeatures(DRNodeID nodeID)
	{
		ArrayList features = new ArrayList();
		List l = (List)m_featureErrorExplanations.get(nodeID);
		if(l!=null)
		for(Iterator it = l.iterator(); it.hasNext();)
		{
			FeatureErrorExplanation ex = (FeatureErrorExplanation )it.next();
			FeatureConfigurationError[] errors = ex.getErrors();
			for(int i=0; i<errors.length; i++)
			{
				FeatureConfigurationError error = errors[i];
				// Any severity at or above the failure level counts; the break stops at the first
				// such error, so each feature is listed once.
				if(error.getSeverity() >= FeatureConfigurationErrorType.SEVERITY_FAILURE)
				{
					features.add(ex.getFeature());
					break;
				}
			}
		}
		return (FeatureTemplate[])features.toArray(new FeatureTemplate[features.size()]);
	}

	public String getFeatureName(FeatureTemplate feature)
	{
		return FeatureSummary.getFeatureSummary(feature).getFeatureName();
	}
	
	public void setStartTime(Date start)
	{
		m_start = start;
	}
	
	public void setEndTime(Date end)
	{
		m_end = end;
	}
	
	public Date getStartTime()
	{
		return m_start;	
	}
	
	public Date getEndTime()
	{
		return m_end;
	}

	/**
	 * Gives -1 unless both times have been set; otherwise the elapsed milliseconds between start
	 * and end.
	 */
	public long getDuration()
	{
		long duration = -1;
		if (m_start != null && m_end != null)
		{
			duration = m_end.getTime() - m_start.getTime();
		}
		return duration;
	}
	
	// sort the ports by unit first, then by port number, and group them by unit number :
	private static Hashtable sortPortListByUnit(DRPortInfo[] ports)
	{
		// Sorting a copy leaves the caller's array in its original order.
		DRPortInfo[] sortedPorts = ports.clone();
		Arrays.sort(sortedPorts, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					DRPortInfo p1 = (DRPortInfo)o1;
					DRPortInfo p2 = (DRPortInfo)o2;
					if (!p1.getUnitIndex().equals(p2.getUnitIndex()))
					{
						return p1.getUnitIndex().compareTo(p2.getUnitIndex());
					}
					// Ports on the same unit are ordered by ascending port number.
					return p1.getPortNum() - p2.getPortNum();
				}
			});
		Hashtable units = new Hashtable();
		for(int i=0; i<sortedPorts.length; i++)
		{
			DRPortInfo port = sortedPorts[i];
			// The grouping key is the unit number, while the sort above uses the unit index; each
			// Vector keeps the sorted order because ports are appended in that order.
			Integer key = new Integer(port.getUnitNum());
			if(units.get(key)==null)
			{
				units.put(key, new Vector());
			}
			List l = (List )units.get(key);
			l.add(port);
		}
		return units;
	}

	/**
	 * Return the input port list as an array of formatted strings.
	 * Each string represents a unit in the format "Unit n: port list".
	 * For example, an input of ports (1,1), (1,2), and (1,4) would yield
	 * "Unit 1: 1-2 and 4".  There wil be one string in the resultant array
	 * for every unit number that is included in the list of ports. 
	 */
	public static String[] getPortsFormattedStrings(DRPortInfo[] ports)
	{
		List returnStrings = new Vector();

		Hashtable units = sortPortListByUnit(ports);
		StringBuffer buffer = null;
		ResourceHandler propertiesFile = null;
		String unitString = null;
		String andString = null;
		// When the resource bundle or either key cannot be found, the plain English words are used
		// instead.
		try
		{
			propertiesFile = ResourceHandler.getResourceHandler(
						"com.calvavex.wsd.tns.server.tools.bulkconfig.summary.ConfigurationReportColumns");
			unitString = propertiesFile.getString("IDS_targetPortOnUnit");
			andString = propertiesFile.getString("IDS_targetPortAND");
		}
		catch (MissingResourceException e)
		{	
			unitString = "Unit";
			andString = "and";
		}
		// Units are emitted in ascending order of unit number by probing 1, 2, 3 and so on, once
		// for each key in the table.
		int keyIndex = 0;
		for (int i = 0; i < units.size(); i++)
		{
			Integer key = null;
			// find the next unit number present, starting from 1
			keyIndex++;
			while(!units.containsKey(new Integer(keyIndex)))
				keyIndex++;
			key = new Integer(keyIndex);

			List portList = (List)units.get(key);
			buffer = new StringBuffer();
			int size = portList.size();
			// Starting at -1 makes the first port always print; a later duplicate of the same port
			// number is skipped.
			int lastPortNum = -1;
			for(int j=0; j<size; j++)
			{
				DRPortInfo port = (DRPortInfo)portList.get(j);
				if (port.getPortNum() != lastPortNum)
				{
					lastPortNum = port.getPortNum();
					buffer.append(port.getPortNum());
					if ((j+1) < size)
					{
						// Worked example for ports 1, 2 and 4: at j=0 "1" is written,
						// countSucessive returns 1, j moves to 1 and "-2" is added, then ", "; at
						// j=2 "4" is written with no separator. That gives "1-2, 4", which becomes
						// "Unit 1: 1-2 and 4" below.
						int noSucessive = countSucessive(portList, j);
						if (noSucessive > 0) 
						{
							j = j + noSucessive;
							DRPortInfo nextPort = (DRPortInfo)portList.get(j);
							// A run made only of repeated numbers, such as 3 and 3, prints as "3"
							// rather than "3-3".
							if (nextPort.getPortNum() != port.getPortNum())
							{ 
								buffer.append("-");
								buffer.append(nextPort.getPortNum());
							}
						}
						if ((j+1) < size) 
						{
							buffer.append(", ");
						}
					}
				}
			}
			buffer.insert(0, unitString + " " + key + ": ");
			// Only the last comma is replaced, so "1, 3, 5" becomes "1, 3 and 5"; the space
			// already after the comma keeps the spacing single.
			int index = buffer.lastIndexOf(",");
			if (index != -1)
			{
				buffer.replace(index, index+1, " " + andString);
			}
			returnStrings.add(buffer.toString());
		}
		return (String[])returnStrings.toArray(new String[returnStrings.size()]);
	}
	
	/**
	 * Convert the input array of port strings into a single formatted string,
	 * joined by commas and 'and'.  Does not print a trailing period. 
	 */	
	public static String joinPortsFormattedStrings(String[] strings)
	{
		// For ["A", "B", "C"] this gives "A, B and C"; a single string is returned unchanged and
		// an empty array gives "".
		StringBuffer returnString = new StringBuffer();
		for(int i=0; i < strings.length; i++)
		{
			returnString.append(strings[i]);
			if ((i+2) < strings.length)
			{
				returnString.append(", ");
			}
			else if((i+1) < strings.length)
			{
				returnString.append(" and ");
			}
		}
		return returnString.toString();
	}

	/**
	 * Each string is wrapped in the open and close markup from the resources, falling back to li
	 * tags. No enclosing list element is added, so the caller supplies it.
	 */
	public static String formatPortStringsAsHtmlList(String[] strings)
	{
		StringBuffer retVal = new StringBuffer();
		String listOpen = null;
		String listClose = null;
		try
		{
			ResourceHandler propertiesFile = ResourceHandler.getResourceHandler(
						"com.calvavex.wsd.tns.server.tools.bulkconfig.summary.ConfigurationReportColumns");
			listOpen = propertiesFile.getString("IDS_formatListOpen");
			listClose = propertiesFile.getString("IDS_formatListClose");
		}
		catch (MissingResourceException e)
		{	
			listOpen = "<li>";
			listClose = "</li>";
		}
		for (int i = 0; i < strings.length; i++)
		{
			retVal.append(listOpen);
			retVal.append(strings[i]);
			retVal.append(listClose);
		}
		return retVal.toString();
	}
	
	// count how many following ports continue the run (consecutive or equal port numbers)
	private static int countSucessive(List portList, int index)
	{
		int size = portList.size();
		int count = 0;
		for(; index < size; index++)
		{
			DRPortInfo current = (DRPortInfo)portList.get(index);
			if (index < (size - 1)) 
			{
				DRPortInfo next = (DRPortInfo)portList.get(index+1);
				if ((current.getPortNum() == (next.getPortNum() - 1))
					 || (current.getPortNum() == next.getPortNum()))
				{
					count++;
				}
				else
				{
					break;
				}
			}
			else
			{
				break;
			}
		}
		return count;
	}
}
