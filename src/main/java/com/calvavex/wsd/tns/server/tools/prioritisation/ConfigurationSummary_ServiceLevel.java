package com.calvavex.wsd.tns.server.tools.prioritisation;

/*
This class represents the configuration summary of a service level. It will 
hold information about an individual service level. This class is an element
of configurationsummary.m_serviceLevels.
*/
public class ConfigurationSummary_ServiceLevel implements Comparable {
  /**
   * All values are text as given. Priority, DSCP and queue are not parsed or range-checked here.
   */
  private String m_index = null;
  private String m_name = null;
  private String m_priority = null;
  private String m_dscp = null;
  private String m_queue = null;
  
  /*
  Constructor for service level summary
  @param index Index of this service level
  @param name Name of this service level
  @param priority Priority of this service level
  @param dscp DSCP value of this service level
  @param queue Queue of this service level
  */
  public ConfigurationSummary_ServiceLevel( String index, String name, 
                                            String priority, String dscp, 
                                            String queue )
  {
    m_index = index;
    m_name = name;
    m_priority = priority;
    m_dscp = dscp;
    m_queue = queue;
  }
  
  /* 
  Get this service level's index
  @return This service level's index
  */
  public String getIndex() {
    return m_index;
    
  }
  
  /*
  Get this service level's name
  @return This service level's name
  */
  public String getName() {
    return m_name;
  }

  /*
  Get this service level's prioirty
  @return This service level's prioirty
  */
  public String getPriority() {
    return m_priority;
  }
  
  /*
  Get this service level's DSCP value
  @return This service level's DSCP value
  */
  public String getDSCP() {
    return m_dscp;
  }
  
  /*
  Get this service level's queue
  @return This service level's queue
  */
  public String getQueue() {
    return m_queue;
  }
  
  public int compareTo(Object o) {
    ConfigurationSummary_ServiceLevel compareServiceLevel = 
      (ConfigurationSummary_ServiceLevel)o;
    // Numeric order on the index, so "3" sorts before "20", which String order would not do. Both
    // indexes must parse as int, or NumberFormatException is thrown when ConfigurationSummary
    // sorts the list.
    Integer origIndex = Integer.valueOf( m_index );
    Integer compareIndex = Integer.valueOf( 
      compareServiceLevel.getIndex() );

    return origIndex.compareTo( compareIndex );
  }
}
