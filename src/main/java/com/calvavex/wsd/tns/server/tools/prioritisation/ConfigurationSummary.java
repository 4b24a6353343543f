package com.calvavex.wsd.tns.server.tools.prioritisation;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/*
This class represents a configuration summary report for a device. It holds
the profiles, classifiers, service levels and queue details stored with a 
device, or the reason why a summary could not be produced.
*/
public class ConfigurationSummary {

  /* Enumerated reasons for a valid ConfigurationSummary not being available */
  public static final int NO_FAILURE					= -1;
  /**
   * getFailureReason() returns NO_FAILURE (-1) unless the failure constructor was used. With any
   * other value, the profile, classifier and service level lists are null.
   */
  public static final int GENERAL_RETRIEVAL_FAILURE		= 0;


  private ExtendedPrioritisationNodeInfo	m_nodeInfo			= null;
  private Vector 			            m_profiles	        = null;
  private Vector 			            m_classifiers	    = null;
  private Vector 			            m_serviceLevels	    = null;
  /**
   * -1 means not set. Only the full constructor fills the queue values.
   */
  private int    			            m_queueCount	    = -1;
  private int		    	            m_lowestPriorityQueue  = -1;
  private int				            m_highestPriorityQueue  = -1;
  private DRNodeInfo					m_liveNodeInfo		= null;
  private boolean						m_mismatchDetected	= false;
  private int							m_failureReason		= NO_FAILURE;


  /* 
  Constructor
  */
  public ConfigurationSummary( ExtendedPrioritisationNodeInfo nodeInfo, 
  							   Vector profiles, 
                    	   	   Vector classifiers,
                       		   Vector serviceLevels, 
                       		   int queueCount, 
                       		   int lowestPriorityQueue, 
                       		   int highestPriorityQueue, 
                       		   DRNodeInfo liveNodeInfo ) {
    // The three lists are sorted in place by numeric index, so the caller's Vectors are reordered
    // too. Every index must parse as an int, or sorting throws NumberFormatException.
    m_nodeInfo = nodeInfo;

    m_profiles = profiles;
    if( m_profiles != null ) {
      Collections.sort( m_profiles );
    }
    
    m_classifiers = classifiers;
    if( m_classifiers != null ) {
      Collections.sort( m_classifiers );
    }

    m_serviceLevels = serviceLevels;
    if( m_serviceLevels != null ) {
      Collections.sort( m_serviceLevels );
    }

    m_queueCount = queueCount;
    m_lowestPriorityQueue = lowestPriorityQueue; 
    m_highestPriorityQueue = highestPriorityQueue; 
    m_liveNodeInfo = liveNodeInfo;   
  }


  /*
  Constructor - called when a mismatch is detected 
  @param nodeInfo Stored node info
  @param liveNodeInfo Live (postpoll) node info
  @param mismatchDetected Flag to tell ConfigurationSummary that a mismatch 
  						  occurred.
  */

  public ConfigurationSummary( ExtendedPrioritisationNodeInfo nodeInfo,
							   DRNodeInfo liveNodeInfo, 
							   boolean mismatchDetected ) {
    // The lists stay null and the queue values stay -1. Only the stored and live node info and the
    // flag are set.
    m_nodeInfo = nodeInfo; 
    m_liveNodeInfo = liveNodeInfo;
    m_mismatchDetected = mismatchDetected;
  }


  /*
  Constructor - called when retrieval failure occurs - reason = number
  @param nodeInfo Stored node info
  @param failureReason A constant describing the cause of live retrieval failure.
  */

  public ConfigurationSummary( ExtendedPrioritisationNodeInfo nodeInfo,
							   int failureReason ) {
    // Mismatch stays false and live node info stays null. Callers should check getFailureReason()
    // before using the other getters.
    m_nodeInfo = nodeInfo;
    m_failureReason = failureReason;
  }

  /*
  Get the int reason why we couldn't get the summary 
  */
  public int getFailureReason() {
    return m_failureReason;
  }


  /*
  Get the ExtendedPrioritisationNodeInfo for the configured node related to 
  this ConfigurationSummary object
  @return The ExtendedPrioritisationNodeInfo for the node
  */
  public ExtendedPrioritisationNodeInfo getNodeInfo() {
    return m_nodeInfo;
  }
  
  /*
  Get a DRNodeInfo object that was retrieved from the live network when checks 
  were being carried out.
  @return A DRNodeInfo object that was retrieved from the live network
  */
  public DRNodeInfo getLiveNodeInfo() {
    return m_liveNodeInfo;
  }

 
  /*
  The flag given on construction when a mismatch was detected
  */
  public boolean mismatchDetected() {
    return m_mismatchDetected;
  }
 
 
  /*
  Get a collection of configuration profiles. Each entry will be a 
  ConfigurationSummary_Profile object.
  @return The collection of profiles
  */
  public Vector getProfiles() {
    return m_profiles;
  }

  /*
  Get a collection of traffic classifiers. Each entry will be a
  ConfigurationSummary_Classifier object
  @return The collection of classifiers
  */
  public Vector getClassifiers() {
    return m_classifiers;
  }
  
  /*
  Get a collection of service levels. Each entry will be a
  ConfigurationSummary_ServiceLevel object
  @return The collection of service levels
  */
  public Vector getServiceLevels() {
    return m_serviceLevels;
  }
  
  /*
  Get the number of queues configured on the device
  @return The number of queues configured on the device
  */
  public int getQueueCount() {
    return m_queueCount;
  }
  
  /*
  Get the number of the lowest prioirty queue available on the device
  @return The number of the lowest priority queue available on the device
  */
  public int getLowestPriorityQueue() {
    return m_lowestPriorityQueue;
  }
  
  /*
  Get the number of the highest prioirty queue available on the device
  @return The number of the highest priority queue available on the device
  */
  public int getHighestPriorityQueue() {
    return m_highestPriorityQueue;
  }

  /*
  Work out if we can display rate limiting information.
  @return True if at least one configuration profile has rate limit data.
  */
  public boolean areProfilesWithRateLimitMappingsPresent()
  {
	  boolean rateLimitMappingPresent = false;
	  
	  // False for null or empty profiles. Every element must be a ConfigurationSummary_Profile, or
	  // the cast throws.
	  if( m_profiles != null ) {
		  Iterator profileIter = m_profiles.iterator();
		  ConfigurationSummary_Profile currProfile = null;
		  while( profileIter.hasNext() ) {
		    currProfile = (ConfigurationSummary_Profile)profileIter.next();
		    if( currProfile.areRateLimitMappingsPresent() ) {
		      rateLimitMappingPresent = true;
		      break;
		    }
		  }
	  }

	  return rateLimitMappingPresent;
  }

}
