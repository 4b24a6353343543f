package com.calvavex.wsd.tns.server.commands.findnode;

import java.util.Collection;

/**
 * Holds the options for a find
 * 
 */
public class FindOptions implements java.io.Serializable {
  // Set initial values of search options
  private boolean   m_caseSensitive   = false;          ///< Is string search case sensitive
  /**
   * Never null: setFilter ignores null, so getFilter always returns a filter.
   */
  private FindFilter m_filter         = new FindFilter();  ///< The filter to apply to the result
  /**
   * Null until setFindSet is called. Unlike setFilter, setFindSet stores null as given.
   */
  private Collection m_findSet        = null;           ///< The set of fields to find in
  
  public FindOptions() {
  }
  
  public boolean isCaseSensitive() {
    return m_caseSensitive;
  }
  
  public void setCaseSensitive(boolean caseSensitive) {
    m_caseSensitive = caseSensitive;
  }
  
  public FindFilter getFilter() {
    return m_filter;
  }
  
  public void setFilter(FindFilter filter) {
    if(filter != null)
      m_filter = filter;
  }
  
  public Collection getFindSet() {
    return m_findSet;
  }
  
  public void setFindSet(Collection findSet) {
    m_findSet = findSet;
  }
}
