package com.calvavex.wsd.tns.util.events.middleware;

import java.io.Serializable;

/**
 * This class is used as a parameter to
 * the methods in the event database
 * which retrieve events.
 * The user calls setSortField() to
 * set the field to be sorted by initially.
 * Any subsequent calls to this method
 * with the same field name will toggle
 * the sort direction. Calls with a 
 * different field name reset the sort values.
 * To sort by additional fields, use
 * the addSortField() method.
*/
public class SortBy implements Serializable {

    //
  // Attributes
  // ----------
  private int m_maxSortFields = 3;
  /**
   * Count of entries in use. Slots at or past it may hold stale entries that nothing reads.
   */
  private int m_numFields = 0;
  private SortByEntry [] m_entries;
  


	//
  // Constructors
  // ------------

  public SortBy() {
    m_entries = new SortByEntry [m_maxSortFields];
  }

  
  
  /**
   * Only the entries in use are copied. Shrinking below the count drops the trailing fields: three
   * fields with max 2 leaves the first two. An equal max changes nothing.
   */
  public void setMaxSortFields(int max) {
    
    if (max > m_maxSortFields) {
      SortByEntry [] temp = new SortByEntry [max];
      for (int i = 0; i < m_numFields; i++)
        temp[i] = m_entries[i];
      m_entries = temp;
    }
    else if( max < m_maxSortFields) {
      SortByEntry [] temp = new SortByEntry [max];
      if (m_numFields > max)
        m_numFields = max;

      for (int i = 0; i < m_numFields; i++)
        temp[i] = m_entries[i];
      m_entries = temp;
    }
      
    
    m_maxSortFields = max;
  }



  /**
	 * Gets the maximum number of fields
   * that this instance can sort by.
	 * 
   */

  public int getMaxSortFields() {
    return m_maxSortFields;
  }
  

	/**
	 * Gets the number of fields currently
   * being used to sort by.
	 * 
   */

  public int getNumFields() {
    return m_numFields;
  }
  

	/**
	 * Gets the name of the field at
   * the specified (0-based) index in the
   * sort list.
	 * 
   */

  public String getField(int index) {
    // The index is checked against the array length only, not against getNumFields, so callers
    // must keep it below the count.
    return m_entries[index].m_fieldName;
  }
  

  /**
	 * Gets the sort direction of the field at
   * the specified (0-based) index in the
   * sort list.
	 * 
   */

  public boolean getAscending(int index) {
    return m_entries[index].m_ascending;
  }  
  
  
  /**
	 * Sets the sort direction of the field at
   * the specified (0-based) index in the
   * sort list. 
	 * 
   */

  public void setAscending(int index, boolean asc) {
    m_entries[index].m_ascending = asc;
  }  
  
    
  
  /**
	 * Clears all field data and sets the number
   * of sort fields to one with an field
   * name of the passed-in string and the
   * sort order ascending.
   * Note if this is called with the same name as
   * the last call to it, then the ascending flag
   * gets set to the opposite of the state is had.
	 * 
   */

  public void setSortField(String field) {
    // Toggles only when this field is the single sort field. With two or more fields, the list
    // collapses to this one field, ascending.
    if (  (m_numFields == 1) && 
          (m_entries[0].m_fieldName.equals(field)) ) {
      m_entries[0].m_ascending = !m_entries[0].m_ascending;
    }
    else {
      m_numFields = 1;
      m_entries[0] = new SortByEntry(field, true);
    }
  }


  
  
  
  
  /**
	 * Clears all field data and sets the number
   * of sort fields to zero.
	 * 
   */

  public void reset() {
    // Only the count changes; the old entries stay in the array until they are overwritten.
    m_numFields = 0;
  }




  
  
	/**
	 * Adds the specified field name to the list
   * of fields to be sorted by. Fields
   * are sorted by firstly the first field, then
   * secondly by the second field, thirdly by
   * the third field, etc.
   * If the field is already in the list then the 
   * ascending parameter is used for that field
   * in the already positioned field.
   * If the maximum number of fields has been
   * reached, then the list is first cleared and
   * the field is added to it.
	 * 
   */

  public void addSortField(String field, boolean asc) {
    boolean found = false;

    for (int i = 0; i < m_numFields; i++) {
      // Names are matched with equals, so a field appears at most once in the list.
      if (m_entries[i].m_fieldName.equals(field)) {
        m_entries[i].m_ascending = asc;
        found = true;
        break;
      }
    }

    if (!found) {
      // When the list is full it starts over: with max 3 and fields a, b, c, adding d leaves just
      // d.
      if (m_numFields == m_maxSortFields)
        m_numFields = 0;

          m_entries[m_numFields++] = new SortByEntry(field, asc);
    }
  }







	/**
	 * Adds the specified field name to the list
   * of fields to be sorted by. Fields
   * are sorted by firstly the first field added, then
   * secondly by the second field added, thirdly by
   * the third field added, etc.
   * If the field is already in the list then the 
   * ascending flag for that field gets inverted.
   * If the maximum number of fields has been
   * reached, then the list is first cleared and
   * the field is added to it.
	 * 
   */

  public void addSortField(String field) {
    boolean found = false;

    for (int i = 0; i < m_numFields; i++) {
      if (m_entries[i].m_fieldName.equals(field)) {
        m_entries[i].m_ascending = !m_entries[i].m_ascending;
        found = true;
        break;
      }
    }

    if (!found) {
      if (m_numFields == m_maxSortFields)
        m_numFields = 0;

      m_entries[m_numFields++] = new SortByEntry(field, true);
    }
  }

}
