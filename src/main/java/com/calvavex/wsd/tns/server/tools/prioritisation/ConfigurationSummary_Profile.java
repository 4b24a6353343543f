package com.calvavex.wsd.tns.server.tools.prioritisation;

import java.util.ArrayList;
import java.util.Iterator;

/*
This class represents a profile. Profile classes (m_profiles) are used 
as elements of ConfigurationSummary objects. It stores data regarding 
each profile. One of these objects is needed for each profile applied.
*/
public class ConfigurationSummary_Profile implements Comparable {
  private String 	m_profileName		= null;
  private String 	m_profileIndex		= null;
  /**
   * The applied ports are one String as given; they are not split or parsed here.
   */
  private String 	m_appliedPorts	= null;
  private ArrayList m_mappingList     = null;
    
  /* 
  Constructor
  @param profileName The short name for this configuration profile
  @param profileIndex This profile's ifIndex
  @param appliedPorts The list of ifIndex's to which this profile is applied
  @param mappingsList The collection of mappings associated with this 
  profile
  */
  public ConfigurationSummary_Profile( String profileName , 
  										String profileIndex, 
  										String appliedPorts,
  										ArrayList mappingsList ) {
    m_profileName = profileName;
    m_profileIndex = profileIndex;
    m_appliedPorts = appliedPorts;
    // The mapping list is held by reference. Its elements must be ConfigurationSummary_Mapping
    // objects, or areRateLimitMappingsPresent() throws on the cast.
    m_mappingList = mappingsList;
  }
  
  /*
  Get the name of this profile
  @return The name of this profile
  */
  public String getName() {
    return m_profileName;
  }
  
  /* 
  Get the ifIndex of this profile
  @return The ifIndex of this profile
  */
  public String getProfileIndex() {
    return m_profileIndex;
  }
  
  /* 
  Get this profile's list of ifIndex's to which it's applied 
  @return The list of ifIndex's to which this profile is applied
  */
  public String getAppliedPorts() {
    return m_appliedPorts;
  }
  
  /* 
  Get the collection of mappings available for this profile
  @return The collection of mappings available for this profile
  */
  public ArrayList getMappingList() {
    return m_mappingList;
  }
  
  /*
  Work out if we have any rate limit mappings present.
  @return True if we've any associated rate limiting information.
  */
  public boolean areRateLimitMappingsPresent()
  {
	  boolean rateLimitMappingFound = false;
	  
	  if( m_mappingList != null ) {
	  	Iterator mappingIter = m_mappingList.iterator();
	    ConfigurationSummary_Mapping currMapping = null;
	    
	    while( mappingIter.hasNext() ) {
	    	currMapping = (ConfigurationSummary_Mapping)mappingIter.next();
	    	// Only null counts as having no rate limit; a value of "0" still counts as present.
	    	// False for a null or empty list.
	    	if( currMapping.getRateLimit() != null ) {
	    	  rateLimitMappingFound = true;
	    	  break;
	    	}
	    }
	  }
	  
	  return rateLimitMappingFound;
  }
  
  public int compareTo(Object o) {
    ConfigurationSummary_Profile compareProfile = 
       (ConfigurationSummary_Profile)o;
    // Ordered by numeric profile index, so "2" sorts before "11". A null or non-numeric index on
    // either side throws NumberFormatException.
    Integer origIndex = Integer.valueOf( m_profileIndex );
    Integer compareIndex = Integer.valueOf( 
      compareProfile.getProfileIndex() );

    return origIndex.compareTo( compareIndex );
  }
}
