package com.calvavex.wsd.tns.server.tools.prioritisation;

/*
This class represents a mapping. Mapping classes (m_mappingList) are used 
as elements of ConfigurationSummary_Profile objects. It represents a 
mapping in the numbers of classifiers|groups to service levels, with an
optional rate limit. 
*/
public class ConfigurationSummary_Mapping {
  /**
   * All four values are stored as given, with no parsing or checks. The classifier, service level
   * and non-conforming level are numbers held as text, and the rate limit is also text.
   */
  private String m_classifier = null;
  private String m_serviceLevel = null;
  private String m_serviceLevelNonConform	= null;
  private String m_rateLimit = null;

  /*
  Constructor
  @param classifier The number of the classifier
  @param serviceLevel The number of the service level to which the 
  classifier is mapped
  @param serviceLevelNonConform The number of the service level used 
  for non-conforming traffic, if applicable
  @param rateLimit The rate limit for this service level, if applicable. If
  the value is non-null, then it represents a guaranteed rate up to this 
  value and a non-conformance rate above this value. If null or 0, then it 
  represents a guaranteed rate with no non-conforming rate.
  */
  public ConfigurationSummary_Mapping( String classifier, String serviceLevel,
									   String serviceLevelNonConform, String rateLimit)
  {
    m_classifier = classifier;
    m_serviceLevel = serviceLevel;
    m_serviceLevelNonConform = serviceLevelNonConform;
    m_rateLimit = rateLimit;
  }

  /* 
  Get the number of the classifier
  @return The number of the classifier
  */
  public String getClassifier() {
    return m_classifier;
  }

  /* 
  Get the number of the service level to which the classifier is mapped
  @return The number of the service level to which the classifier is mapped
  */
  public String getServiceLevel() {
    return m_serviceLevel;
  }

  /* 
  Get the number of the service level used for non-conforming traffic 
  @return The number of the service level used for non-conforming traffic 
  */
  public String getNonConformingServiceLevel() {
    return m_serviceLevelNonConform;
  }

  /* 
  Get the rate limit for this service level, if applicable. If the value 
  is non-null, then it represents a guaranteed rate up to this value and 
  a non-conformance rate above this value. If null or 0, then it represents 
  a guaranteed rate with no non-conforming rate.

  @return The service level's rate limit (null or 0 represents no limit)
  */
  public String getRateLimit() {
    // Any non-null value, including "0", makes
    // ConfigurationSummary_Profile.areRateLimitMappingsPresent() return true. Only null counts as
    // absent there.
    return m_rateLimit;
  }
}
