package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.tools.nodemodel.LiveNodeModelRetrieval;
import com.calvavex.wsd.tns.server.tools.nodemodel.LiveNodeModelRetrievalListener;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Classifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Mapping;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Profile;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_ServiceLevel;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.DSCPDescriptor;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.extbridgemib.ExtendedBridgeMibControl;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.extbridgemib.TrafficClassPriorityMappingList;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The configuration summary built from the QoS MIB tables of a node, 
 * broken down into profiles.
 * 
 */
public class QosMibConfigurationSummary implements LiveNodeModelRetrievalListener
{
    //
    // ----- protected constants -----
    //
    
    /** The resource bundle for the QoS Summary */
    protected static final ResourceHandler s_summaryBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.modules.QosDescriptionResource"); //$NON-NLS-1$
    
    
    //
    // ----- private data -----
    //
    
    
    /** The QoS MIB controller */
    private QosMibDeviceControl m_deviceControl = null;
    
    /** The Extended Bridge MIB controller for the traffic class table */
    private ExtendedBridgeMibControl m_extBridgeMibControl = null;
    
    /** The device types component */
    private DTDeviceTypesInterface m_deviceTypeInterface = null;
    
    /** The result of the node model retrieval */
    private int m_retrievalResult = -1;
    
    /** The retrieved node model */
    private NMModel m_retrievedNodeModel = null;
    
    
    /** 
     * Creates a new configuration summary with its own QoS MIB and Extended Bridge MIB controls.
     */
    public QosMibConfigurationSummary()
    {
        // Each summary instance owns its own QoS MIB and Extended Bridge MIB controls.
        m_deviceControl = new QosMibDeviceControl();
        m_extBridgeMibControl = new ExtendedBridgeMibControl();
        
        // get reference to DeviceTypes component
        m_deviceTypeInterface = (DTDeviceTypesInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);  //$NON-NLS-1$
    }

  
    /**
     *  Retrieves and builds the ConfigurationSummary for the given node.
     */
    public ConfigurationSummary getConfigurationSummary(ExtendedPrioritisationNodeInfo nodeInfo, boolean restrictToActiveProfiles)
	{
    	// The summary stays null when tables exist but no profile survives the active-port filter.
    	// Callers then get null rather than an error summary.
    	ConfigurationSummary summary = null;
        
    	Vector profileSummaryList = new Vector();
    	Vector classifierSummaryList = new Vector();
    	Vector serviceLevelSummaryList = new Vector();
        
    	ArrayList classifierList = new ArrayList();
    	ArrayList serviceLevelList = new ArrayList();
    	
    	// determine if there is a mismatch
    	boolean mismatchDetected = false;
        
    	//
    	// attempt to retrieve live model for this node
    	//
        getLiveDeviceDetails(nodeInfo);
        // A null model means retrieval failed or the wait was interrupted.
        if (m_retrievedNodeModel != null)
        {
        	// check retrieved model to make sure it is appropriate for the given node (i.e. same device type)
            mismatchDetected = checkForMismatches(nodeInfo);
            
            // if retrieved model is appropriate, build summary
            if (!mismatchDetected)
            {
                m_deviceControl.setNodeId(nodeInfo);            
                // A null result produces the same summary code 0 as a failed retrieval.
                WsdQosTables qosTables = m_deviceControl.getTables();
                if (qosTables != null)
                {
                    //
                    // set the tables
                    //
                    qosTables.setInterTableLinks();
                    
                    //
                    // get the traffic class mapping (extended bridge mib)
                    //
                    TrafficClassPriorityMappingList trafficClassMapping = m_extBridgeMibControl.getTrafficClassTable(nodeInfo); 
                    
                    //
                    // process each of the profiles
                    //
                    Enumeration profiles = qosTables.getProfiles();
                    while (profiles.hasMoreElements())
                    {
                    	// determine whether this profile should be processed or not
                    	boolean ignoreProfile = false;
                    	WsdQosProfile profile = (WsdQosProfile)profiles.nextElement();
                    	int appliedPortCount = qosTables.getProfilePortList(profile).size();
                    	// A profile applied to no port is skipped only when
                    	// restrictToActiveProfiles is set. Otherwise it is listed with an empty
                    	// port description.
                    	if (appliedPortCount == 0 && restrictToActiveProfiles)
                    		ignoreProfile = true;
                    	                    	
                    	if (!ignoreProfile)
                    	{
                    		//
                    		// process maps for this profile
                    		//
                        	ArrayList classifierToServiceLevelMappingList = new ArrayList();
                            String name = profile.getName();
                            String index = String.valueOf(profile.getNumber());
                            Enumeration maps = qosTables.getMaps();
                            while (maps.hasMoreElements())
                            {
	                    		WsdQosMap profileMap = (WsdQosMap)maps.nextElement();
	                    		// Maps are tied to profiles by profile number, so every map is
	                    		// scanned once for each profile.
	                    		if (profile.getNumber() == profileMap.getProfileNumber())
	                    		{
	                    			ArrayList mapMappingList = new ArrayList(2);
	                    			
	                    			// classifier
	                    			int classifierNumber = profileMap.getClassifierNumber();
	                                WsdQosClassifier classifier = qosTables.getClassifier(classifierNumber);
	                                // Classifiers are added once, so a classifier used by several
	                                // maps gets a single entry in the summary. Service levels are
	                                // deduplicated below.
	                                if (!classifierList.contains(classifier))
	                                	classifierList.add(classifier);
	                                
	                    			// service level/traffic aggregate
	                    			int serviceLevelNumber = profileMap.getTrafficAggregateNumber();
	                                WsdQosTrafficAggregate serviceLevel = qosTables.getTrafficAggregate(serviceLevelNumber);
	                                if (!serviceLevelList.contains(serviceLevel))
	                                	serviceLevelList.add(serviceLevel);
	                                
	                                // Entries read as "name (number)", for example a classifier
	                                // named Voice numbered 3 gives "Voice (3)".
	                                StringBuffer classifierDescription = new StringBuffer(classifier.getName());
	                                classifierDescription.append(" ("); //$NON-NLS-1$
	                                classifierDescription.append(classifier.getNumber());
	                                classifierDescription.append(")"); //$NON-NLS-1$
	                                
	                                StringBuffer serviceLevelDescription = new StringBuffer(serviceLevel.getName());
	                                serviceLevelDescription.append(" ("); //$NON-NLS-1$
	                                serviceLevelDescription.append(serviceLevel.getNumber());
	                                serviceLevelDescription.append(")"); //$NON-NLS-1$
                                
                                	classifierToServiceLevelMappingList.add(
			            			        new ConfigurationSummary_Mapping(classifierDescription.toString(), 
			            			        		serviceLevelDescription.toString(), null, null));
	                    		}
                            }
                            
                            //
                            // determine the ports on which the profile is applied
                            //
                            String appliedPortDescription = getAppliedPortDescription(nodeInfo, qosTables, profile);
                            
                            // The profile index is the profile number as a string.
                            ConfigurationSummary_Profile profileSummary = new ConfigurationSummary_Profile(name, index, appliedPortDescription, classifierToServiceLevelMappingList);
                            profileSummaryList.add(profileSummary);
                    	}
                    }
                    
                    // Classifiers and service levels are summarised only when at least one profile
                    // was kept.
                    if (profileSummaryList.size() > 0)
                    {
	                    //
	                    // process classifiers
	                    //
	                    Iterator classifierIter = classifierList.iterator();
	                    while (classifierIter.hasNext())
	                    {
	                    	WsdQosClassifier classifier = (WsdQosClassifier)classifierIter.next();
	                        
	                        // value description
	                        List classifierValueDescription = null;
	                        // A multi-field classifier supplies its own multi-line description.
	                        // Other types are wrapped as a single-entry list so both cases share
	                        // one shape.
	                        WsdQosMfClassifier multiFieldClassifier = classifier.getClassifierType().getMfClassifier();
	                        if (multiFieldClassifier != null)
	                        	classifierValueDescription = multiFieldClassifier.getSummaryDescription();
	                        else
	                        {
	                        	classifierValueDescription = new ArrayList();
	                        	classifierValueDescription.add(classifier.getClassifierType().getValueDescription());
	                        }
	                        
	                        ConfigurationSummary_Classifier classifierSummary = new ConfigurationSummary_Classifier(String.valueOf(classifier.getNumber()), classifier.getName(), classifier.getClassifierType().getTypeDescription(), classifierValueDescription);
	                        
	                        classifierSummaryList.add(classifierSummary);
	                    }
                                   
	                    
	                    //
	                    // process the service levels/traffic aggregates
	                    //
	                    Iterator serviceLevelIter = serviceLevelList.iterator();
	                    while (serviceLevelIter.hasNext())
	                    {
	                    	WsdQosTrafficAggregate serviceLevel = (WsdQosTrafficAggregate)serviceLevelIter.next();
	                    	
	                    	// 802.1p
	                    	int userPriority = serviceLevel.getUserPriority();
	                    	String userPriorityDescr = null;
	                    	// -1 means the service level does not remark this field. The same
	                    	// value is checked for DSCP below.
	                    	if (userPriority == -1)
	                    		userPriorityDescr = s_summaryBundle.getString("IDS_SERVICE_LEVEL_NOT_REMARKED");  //$NON-NLS-1$
	                    	else
	                    		userPriorityDescr = String.valueOf(userPriority);
	                    		
	                    	// DSCP
	                    	int dscpValue = serviceLevel.getDscp();
	                    	String dscpDescr = null;
	                    	if (dscpValue == -1)
	                    		dscpDescr = s_summaryBundle.getString("IDS_SERVICE_LEVEL_NOT_REMARKED");  //$NON-NLS-1$
	                    	else
	                    		dscpDescr = DSCPDescriptor.getDSCPDescription(dscpValue);
	                    	
	                    	// queue/traffic class
	                    	String queueDescr = getQueueDescription(serviceLevel, trafficClassMapping);
	                    	
	                    	ConfigurationSummary_ServiceLevel serviceLevelSummary = new ConfigurationSummary_ServiceLevel(String.valueOf(serviceLevel.getNumber()),serviceLevel.getName(), userPriorityDescr, dscpDescr, queueDescr);
	                    	
	                    	serviceLevelSummaryList.add(serviceLevelSummary);
	                    }
	                                      
	                    // TreeSet.first() and last() throw NoSuchElementException on an empty set,
	                    // so at least one traffic class is needed here. Classes are 0-based, so
	                    // the set {0, 1, 2, 3} gives a count of 4 and a range of 1 to 4.
	                    TreeSet trafficClassSet = trafficClassMapping.getTrafficClassSet();
	                    summary = new ConfigurationSummary(nodeInfo,
	    												profileSummaryList, 
	    												classifierSummaryList, 
	    												serviceLevelSummaryList, 
	    												trafficClassSet.size(), 
	    												((Integer)trafficClassSet.first()).intValue() + 1,		// convert to 1-based
	    												((Integer)trafficClassSet.last()).intValue() + 1,		// convert to 1-based 
	    					                            m_retrievedNodeModel.getNodeInfo());
	                    
                    }
                    //else there are no active profiles at this node, so don't fill the summary.
                }
                else
                {
                	// if no QoS tables found, create a 'no QoS tables' summary
                    summary = new ConfigurationSummary(nodeInfo, 0);
                }
            }
            else
            {
            	// mismatch detected. Create summary with appropriate error code 
                summary = new ConfigurationSummary(nodeInfo, 
						                   		   m_retrievedNodeModel.getNodeInfo(),
						                   		   true);
            }
        }
        else
        {
        	// if retrieval error occurred, create a retrieval error summary
        	summary = new ConfigurationSummary(nodeInfo, 0);
        }
	    	
    	return summary;
	}
    
    
    /**
     * Obtains a description of the configured queue remarking for the given traffic aggregate
     * 
     * @param serviceLevel The traffic aggregate to describe 
     * @param trafficClassMapping The traffic class priority to traffic class mapping table
     * 
     * @return The description string
     */
    protected String getQueueDescription(WsdQosTrafficAggregate serviceLevel, TrafficClassPriorityMappingList trafficClassMapping)
    {
        	// queue/traffic class
        	String queueDescr = null;
        	int userPriority = serviceLevel.getUserPriority();
            
            // if 802.1p remarking enabled, use 802.1p to select traffic class
            if (userPriority != -1)
            {
	        	List queueList = trafficClassMapping.getMappingList();
	        	Iterator queueIter = queueList.iterator();
	        	// The loop does not break, so if several entries carry this priority, the last one
	        	// wins. If none matches, null is returned. Traffic classes are shown 1-based, so
	        	// class 2 is shown as "3".
	        	while(queueIter.hasNext())
	        	{
	        		TrafficClassPriorityMappingList.ClassPriorityMapping queueMapping = (TrafficClassPriorityMappingList.ClassPriorityMapping)queueIter.next();
	        		if (userPriority == queueMapping.getTrafficClassPriority())
	        			queueDescr = String.valueOf(queueMapping.getTrafficClass() + 1);
	        	}
            }
            else
            {
            	// Without 802.1p remarking, a drop policy of 2 selects the drop text. Any other
            	// value selects the 802.1p queue text.
            	if (serviceLevel.getDropPolicy() == 2)
            		queueDescr = s_summaryBundle.getString("IDS_SERVICE_LEVEL_QUEUE_DROP"); //$NON-NLS-1$
            	else
            		queueDescr = s_summaryBundle.getString("IDS_SERVICE_LEVEL_QUEUE_8021P"); //$NON-NLS-1$
            }
        	
        	return queueDescr;
    }
    
    
    /**
     * Obtains the port numbers at the node to which a specific profile is applied
     *  
     * @param nodeInfo Reference to the node to be examined
     * @param qosTables The retrieved QoS tables
     * @param profile The specific profile to be examined.
     * 
     * @return The list of ports as a formatted string
     */
    private String getAppliedPortDescription(ExtendedPrioritisationNodeInfo nodeInfo,
    										WsdQosTables qosTables,
    										WsdQosProfile profile)
    {
        //
        // determine the ports on which the profile is applied
        //
        StringBuffer appliedPortDescription = new StringBuffer();
        Enumeration ports = qosTables.getPorts();
        // The TreeSet drops duplicate ifIndexes. An empty set leaves the description as an empty
        // string.
        TreeSet appliedPortList = new TreeSet();
        while (ports.hasMoreElements())
        {
        	WsdQosPort port = (WsdQosPort)ports.nextElement();
    		if (profile.getNumber() == port.getActiveProfileNumber())
    			appliedPortList.add(new Integer(port.getIfIndex()));
        }
        
        // if there are applied ports, process list
        if (appliedPortList.size() > 0)
        {
            // get a list of the units and ports from the node model tree
            Vector unitList = LiveNodeModelRetrieval.getUnitsFromTree(m_retrievedNodeModel);
            
            // count number of available ports
            int totalPortCount = 0;
            Iterator unitListIter = unitList.iterator();
            while(unitListIter.hasNext())
            {
                DRUnitInfo unitInfo = (DRUnitInfo)unitListIter.next();
                // Counts the ports across all units. Only the count is compared with the applied
                // set, and an equal count is reported as all ports.
                totalPortCount += LiveNodeModelRetrieval.getPortsFromTree(m_retrievedNodeModel, unitInfo).size();
            }
            
            // if number applied ports = number of available ports, just indicate all ports
            if (appliedPortList.size() == totalPortCount)
            	appliedPortDescription.append(s_summaryBundle.getString("IDS_APPLIED_PORTS_ALL"));  //$NON-NLS-1$
            else
            {
                // else process unit list to build appliedPortDescription
                unitListIter = unitList.iterator();
                while(unitListIter.hasNext())
                {
                    DRUnitInfo unitInfo = (DRUnitInfo)unitListIter.next();
                    
                    // get ports from the tree
                    Vector portInfoList = LiveNodeModelRetrieval.getPortsFromTree(m_retrievedNodeModel, unitInfo);                    

                    // collect a list of port numbers for this unit
					TreeSet matchedPortList = new TreeSet();
					// ifIndexes from the QoS port table are turned into unit-relative port numbers
					// through the node model. A unit with ports but no applied ports adds nothing
					// to the description.
					Iterator portListIter = portInfoList.iterator();
					while (portListIter.hasNext())
					{
					    DRPortInfo portInfo = (DRPortInfo)portListIter.next();
					    
	                    if (appliedPortList.contains(new Integer(portInfo.getIfIndex())))
	                        matchedPortList.add(new Integer(portInfo.getPortNum()));
					}
					
	            	String unitPrefix = new StringBuffer().append(unitInfo.getUnitNum()).append(s_summaryBundle.getString("IDS_APPLIED_PORTS_UNIT_SEPARATOR")).toString(); //$NON-NLS-1$
					
					//
					// append the port list to the description
					//
                    // if all ports of unit configured, just indicate all ports
					if (matchedPortList.size() == portInfoList.size())
                    {
                        // The buffer is shared across units, so any earlier text, including
                        // another unit's, makes the next entry start with ", ".
                        if (appliedPortDescription.length() > 0)
                        	appliedPortDescription.append(", "); //$NON-NLS-1$
                        appliedPortDescription.append(unitPrefix);
                    	appliedPortDescription.append(s_summaryBundle.getString("IDS_APPLIED_PORTS_ALL"));  //$NON-NLS-1$
                    }
                    else
                    {
						// else process portList to build appliedPortDescription
						int lastPortNumber = -1;
						Iterator portIter = matchedPortList.iterator();
						while (portIter.hasNext())
						{
						    // Matched ports are sorted, so consecutive numbers are merged into
						    // ranges. With unit prefix P, ports 1, 2, 3, 5, 7, 8 give "P1-3, P5,
						    // P7-8". An open range is marked by a trailing '-' and is closed
						    // either by the next gap or by the last port.
						    int portNumber = ((Integer)portIter.next()).intValue();
						    
						    // number sequence
						    if ((lastPortNumber > -1) && 
						        (lastPortNumber + 1 == portNumber))
						    {
						        // extend range
						        if (appliedPortDescription.charAt(appliedPortDescription.length()-1) != '-')
						        	appliedPortDescription.append("-"); //$NON-NLS-1$
						        
						        // last port in list, so close range
						        if (!portIter.hasNext())
						        	appliedPortDescription.append(portNumber);
						    }
						    // new range
						    else
						    {
						        // close previous range
						        if (appliedPortDescription.length() > 0)
						        {
						            // if not a single port then close range
						            if (appliedPortDescription.charAt(appliedPortDescription.length()-1) == '-')
						            	appliedPortDescription.append(lastPortNumber);
						            appliedPortDescription.append(", "); //$NON-NLS-1$
						        	appliedPortDescription.append(unitPrefix);
						            appliedPortDescription.append(portNumber);
						        }
						        else
						        {
						        	appliedPortDescription.append(unitPrefix);
						        	appliedPortDescription.append(portNumber);
						        }
						    }
							lastPortNumber = portNumber;
						}
					}
                }
            }
        }
        
        return appliedPortDescription.toString();
    }
    
    
    /**
     * Callback that is used to notify the listener of a live node model retrieval.
     * The result of the request and the live node model are passed as arguments.
     */
    public void liveNodeModelRetrievalComplete(int result, DRMapItemID mapItemID, NMModel nodeModel, Object userData)
    {
        // The fields are assigned before notifyAll so the woken caller sees this retrieval's
        // model. A null nodeModel leads the caller to report a retrieval error.
        m_retrievalResult = result;
        m_retrievedNodeModel = nodeModel;
        
        // notify retrieval thread 
        synchronized (this) { notifyAll(); }
    }
    
    
    /**
     * Get the live node model
     */
    private void getLiveDeviceDetails(ExtendedPrioritisationNodeInfo nodeInfo)
    {
        // retrieve live node model for the node
        LiveNodeModelRetrieval retriever = new LiveNodeModelRetrieval();
        // Both fields are reset before each request so that a model from an earlier call is never
        // taken as this node's result. The fields are per instance and are read again later while
        // building the port description, so an instance serves one getConfigurationSummary call at
        // a time.
        m_retrievedNodeModel = null;
        m_retrievalResult = -1;
        synchronized (this)
        {
            // The request is issued while this thread holds the monitor, so the callback's
            // notifyAll, which needs the same monitor, cannot run before wait releases it. An
            // interrupt ends the wait early, and m_retrievedNodeModel may then still be null.
            retriever.getLiveNodeModel((DRMapItemID)nodeInfo.getId(), this);
            
            // block until result obtained
            try { wait(); } catch (InterruptedException e) { /* nothing to do here */ }
        }
    }
    
    
    /**
     * Checks whether the retrieved node is of a different device type than the given node
     */
    private boolean checkForMismatches(ExtendedPrioritisationNodeInfo nodeInfo)
    {
        boolean mismatchDetected = false;
        
    	// check that the retrieved node is the correct node
        DTDeviceTypeInfo retrievedTypeInfo = m_deviceTypeInterface.getDeviceType(m_retrievedNodeModel.getNodeInfo().getSysObjectID());
        DTDeviceTypeInfo expectedTypeInfo = m_deviceTypeInterface.getDeviceType(nodeInfo.getSysObjectID());
        
        // if retrieved model type differs from requested mis-match has occurred
        if (!(retrievedTypeInfo.getDescription().equals(expectedTypeInfo.getDescription())))
    	    mismatchDetected = true;
    	
        return mismatchDetected;
    }
    
}
