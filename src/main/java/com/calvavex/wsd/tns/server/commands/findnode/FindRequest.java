package com.calvavex.wsd.tns.server.commands.findnode;

/**
 * Base class for find requests.
 * 
 * Concrete derived classes need to provide implementation for getStrategyForRequest.
 * 
 * Options are used to determine how the request is actually run.
 * Request based options will be used to provide parameters for the request to search for.
 * In remote mode the request crosses RMI to the server, so it is serializable with its options.
 */
public abstract class FindRequest implements java.io.Serializable {
  private FindOptions m_options;

  FindRequest() {
    this(null);
  }
  
  /**
   * A null options argument is replaced by default FindOptions, so getOptions is non-null after
   * construction.
   */
  FindRequest(FindOptions options) {
    if(options != null)
      m_options = options;
    else
      m_options = new FindOptions();
  }
  
  /**
   * Each implementation gets exactly one strategy objects that corresponds
   * with the concrete instance of the implementation.
   * 
   * @return FindStrategy object that represents concrete find mechanism that the request
   * uses to actually find the results. It is a concrete instance of the abstract FindStrategy
   * class
   * 
   */
  abstract FindStrategy getStrategyForRequest();
  
  public FindOptions getOptions() {
    return m_options;
  }
  
  /**
   * Unlike the constructor, this stores null as given, with no default put in its place.
   */
  void setOptions(FindOptions options) {
    m_options = options;
  }
}
