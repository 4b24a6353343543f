package com.calvavex.wsd.tns.util.events.middleware;

import java.io.Serializable;

/** An entry in a SortBy object - represents a single field
 * name and a sort direction.
 *    @see        SortBy
 */

class SortByEntry implements Serializable {
    
    //
  // Attributes
  // ----------

  String  m_fieldName;
  /**
   * Package-private and mutable: SortBy flips the direction in place rather than replacing the
   * entry.
   */
  boolean m_ascending;
  
  /** 
   * Constructor
   * Initialize instance.
   * @param   fieldName   the name of the field to sort by
   * @param   ascending   true to sort in ascending order
   */
  public SortByEntry( String  fieldName, 
                      boolean ascending) {
    m_fieldName = fieldName;
    m_ascending = ascending;
  }
  
}
