package com.calvavex.wsd.tns.server.health.objects;

/**
 * A MonitorDataInfo instance represents all the details of provided monitor data, excluding
 * the monitored value itself; the MonitorDataInfo instance contains the unit string (gettable),
 * the display string (gettable), and the ID - a MonitorDataInfoID instance
 * that uniquely identifies the monitored value (gettable, and the object is used in the 
 * MonitorDataValue object that actually represents the resource value itself).<br><br>
 * 
 * MonitorDataInfo instances are created by the MonitorDataInfoCache.<br><br>
 * 
 * The MonitorDataInfoCache keys the instances by the ID alone.
 */


public class MonitorDataInfo{

  MonitorDataInfoID m_id;

  String           m_displayString;

  String           m_unitString;

  boolean        m_coreValue = false;
  
  boolean        m_summaryValue = false;

  //**** constructors ****
  
  public MonitorDataInfo( MonitorDataInfoID id, String display, String units){
	// Defaults to a non-core, non-summary value.
	this( id, display, units, false, false);
  }
  
  /**
   * Constructor.
   * @param	id				The id value
   * @param	display			The display value
   * @param	units			The units of the datapoint
   * @param	coreValue		Did this come from the core, or an extended value?
   * @param	summaryValue	Is this a rollup data value?
   */
   
  public MonitorDataInfo( MonitorDataInfoID id, String display, 
  			String units, boolean coreValue, boolean summaryValue){
  
  	m_id              = id;
    m_displayString   = display;
    m_unitString      = units;
    m_coreValue       = coreValue;
    m_summaryValue    = summaryValue;
  }
    
  //**** attributes ****

  /**
   * Report ID for this datapoint.
   */
   
  public MonitorDataInfoID getID(){
    return m_id;
  }

  
  /**
   * Report monitor value units.
   */
   
  public String getUnits(){
  	return m_unitString;
  }
  
  
  /**
   * Report display string.
   */
   
  public String getDisplayString(){
    return m_displayString;
  }

  /**
   * Is this a core value?
   */
   
  public boolean isCore(){
    return m_coreValue;
  }
    
  /**
   * Set core value.
   */
   
  public void    setCore( boolean isCore){
    m_coreValue = isCore;
  }
  
  /**
   * Is the value a rollup data value?
   */
   
  public boolean isSummary(){
	return m_summaryValue;
  }
  
  /**
   * Set summary value.
   */
   
  public void    setSummary( boolean isSummary){
    m_summaryValue = isSummary;
  }
  
  /**
   * Equals method.
   */
   
  public boolean equals( Object other){
    try{
      // Equality uses only the ID; display, units, core and summary are ignored. A null or foreign
      // argument throws inside the try and yields false.
      return ((MonitorDataInfo)other).getID().equals( m_id);
    }
    catch( Exception e){
      return false;
    }
  }
  
  public int hashCode(){     
    // m_id must be non-null, or this throws.
    return m_id.hashCode();
  }
 

  public String toString(){
    return ((m_id + ", " + m_displayString + ", " + m_unitString + (( m_coreValue) ? ", core" : "")));
  }

}
