package com.calvavex.wsd.tns.server.health.objects;

/**
 * A MonitorDataValue consists of a floating point value and a reference to its info instance.
 */

public class MonitorDataValue{

  private MonitorDataInfo m_info;
  /**
   * NaN marks an unset value. NaN never equals itself, so test it with Float.isNaN.
   */
  private float m_value = Float.NaN;
  
  /**
   * Constructor. The value starts as NaN.
   */
   
  public MonitorDataValue(){
  }
  
  /**
   * Copy Constructor. You can use this to get a copy of a monitor value to modify safely
   * without affecting the original.
   */
  
  public MonitorDataValue(MonitorDataValue other){
    // The copy shares the same info instance; only the float value is independent.
    this.m_info = other.m_info;
    this.m_value = other.m_value;
  }

  /**
   * Report float value.
   */
   
  public float getValue(){
  	return m_value;
  }

  /**
   * Set value.
   */
  public void setValue (float value){
    this.m_value = value;
  }
  
  //**** info ****
  
  /**
   * Report data source info for the value.
   */
   
  public MonitorDataInfo getInfo(){
  	return m_info;
  }
  
  /**
   * Set the info for this value.
   */
  
  public void setInfo(MonitorDataInfo info){
    m_info = info;
  }

}
