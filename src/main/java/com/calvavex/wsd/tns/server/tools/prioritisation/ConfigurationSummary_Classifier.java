package com.calvavex.wsd.tns.server.tools.prioritisation;

import java.util.List;

/*
This class represents the configuration summary of a classifier. It will 
hold information about an individual classifier. This class is an element of
configurationsummary.m_classifiers.
*/
public class ConfigurationSummary_Classifier implements Comparable {
  /**
   * The index is kept as a String but ordered as a number in compareTo.
   */
  private String m_index = null;
  private String m_name = null;
  private String m_type = null;
  private List m_value = null;
  
  /*
  Constructor for classifier summary
  @param index Index of this classifier
  @param name Name of this classifier
  @param type Type of this classifier
  @param value Value of this classifier (template-dependant type)
  */
  public ConfigurationSummary_Classifier( String index, String name, 
                                          String type, List value )
  {
    m_index = index;
    m_name = name;
    m_type = type;
    m_value = value;
  }
  
  /* 
  Get this classifier's index
  @return This classifier's index
  */
  public String getIndex() {
    return m_index;
  }
  
  /*
  Get this classifier's name
  @return This classifier's name
  */
  public String getName() {
    return m_name;
  }
  
  /*
  Get this classifier's type
  @return This classifier's type
  */
  public String getType() {
    return m_type;
  }
  
  /*
  Get this classifier's value. The returned object will depend on the 
  classifier's type as defined in the template.
  @return This classifier's value
  */
  public List getValue() {
    return m_value;
  }
  
  public int compareTo(Object o) {
    ConfigurationSummary_Classifier compareClassifier = 
      (ConfigurationSummary_Classifier)o;
    // Numeric, not text, order: "9" sorts before "10", whereas String order would put "10" first.
    // A null or non-numeric index on either side throws NumberFormatException. A non-classifier
    // argument throws ClassCastException.
    Integer origIndex = Integer.valueOf( m_index );
    Integer compareIndex = Integer.valueOf( 
      compareClassifier.getIndex() );

    return origIndex.compareTo( compareIndex );
  }
}
