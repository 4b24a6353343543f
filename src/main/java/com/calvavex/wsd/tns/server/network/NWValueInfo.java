package com.calvavex.wsd.tns.server.network;

/**
 * Contains information regarding a value returned from a query.
 */
public class NWValueInfo {
  /**
   * This wraps an NWValue for callers. Every getter returns null, or NWR_NO_VALUE for the result,
   * while no value is attached.
   */
  private NWValue   m_valueObj;
  /**
   * The value's position in its list, set only through setValueObj.
   */
  private int       m_pos;
  
  
  
  
  /*==================================================================================
  public NWValueInfo
      (
      )
  ==================================================================================*/
  /**
   * Constructor.
   */
  public NWValueInfo( 
      )
  {
    // -1 means no position has been assigned yet.
    m_pos = -1;
    
  }
  
  

  
  /*==================================================================================
  public String getIndex
      (
      )
  ==================================================================================*/
  /**
   * Gets the index.
   *
   * @return  String representation of index.
   */
  public String getIndex( 
      )
  {
      String ret = null;
      
      if ( m_valueObj != null )
          ret = m_valueObj.getIndex();
      
      return ret;
  }
  
  /*==================================================================================
  public String getValue
      (
      )
  ==================================================================================*/
  /**
   * Gets the value.
   *
   * @return  String representation of the value.
   */
  public String getValue( 
      )
  {
      String ret = null;
      
      if ( m_valueObj != null )
          ret = m_valueObj.getValue();
      
      return ret;
  }  
  
  /*==================================================================================
  public int getResult
      (
      )
  ==================================================================================*/
  /**
   * Gets the result of the data fetch.
   *
   * @return  The build in result value.
   */
  public int getResult(
      )
  {
      // An empty holder reports NWR_NO_VALUE, like an NWValue that was never set.
      int ret = NWValue.NWR_NO_VALUE;
      
      if ( m_valueObj != null )
          ret = m_valueObj.getResult();
      
      return ret;
  }  
  
  /*==================================================================================
  public NWMibNode getMibNode
      (
      )
  ==================================================================================*/
  /**
   * Gets the mib node object
   *
   * @return  The mib node object
   */
  public NWMibNode getMibNode(
      )
  {
      NWMibNode ret = null;
      
      if ( m_valueObj != null )
          ret = m_valueObj.getMibNode();
      
      return ret;
  }  
  
  /*==================================================================================
  public NWObjectID getRawIndex
      (
      )
  ==================================================================================*/
  /**
   * Gets the raw index object.
   *
   * @return  Raw index object.
   */
  public NWObjectID getRawIndex(
      )
  {
      NWObjectID ret = null;
      
      if ( m_valueObj != null )
          ret = m_valueObj.getIndexObj();
      
      return ret;
  }  

  /*==================================================================================
  public NWMibVar getRawValue
      (
      )
  ==================================================================================*/
  /**
   * Gets the raw value object.
   *
   * @return  Raw value object.
   */
  public NWMibVar getRawValue(
      )
  {
      NWMibVar ret = null;
      
      if ( m_valueObj != null )
          ret = m_valueObj.getValueObj();
      
      return ret;
  }  
  
  /*==================================================================================
  int getPos
      (
      )
  ==================================================================================*/
  /**
   * Gets the position in the list - package use.
   *
   * @return  The position in the list.
   */
  int getPos(
      )
  {
      // Still -1 if setValueObj has not been called.
      return m_pos;
  }  
  
  /*==================================================================================
  void setValueObj
      (
      NWValue val,
      int pos
      )
  ==================================================================================*/
  /**
   * Sets the value object - package use.
   */
  void setValueObj(
      NWValue val,
      int pos )
  {
    // The position and the value are always replaced together, so they cannot get out of step.
    m_pos = pos;
    m_valueObj = val;
  }  
  
  /*==================================================================================
  NWValue getValueObj
      (
      )
  ==================================================================================*/
  /**
   * Gets the value object - package use.
   *
   * @return  The raw value object.
   */
  NWValue getValueObj(
      )
  {
    return m_valueObj;
  }
  
}
