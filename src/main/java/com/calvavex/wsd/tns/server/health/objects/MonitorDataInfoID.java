package com.calvavex.wsd.tns.server.health.objects;

/**
 * The ID of a collected, named, monitored value.
 */

public class MonitorDataInfoID{

  String m_id;

  
  /**
   * Constructor.
   * @param	id		The id representing the monitored value
   */
   
  public MonitorDataInfoID( String id){
  	m_id = id;
  }
      
   
  //**** cache keys ****
  
  public int hashCode(){     
    // The ID string must be non-null; hash and equality use only that string.
    return m_id.hashCode();
  }
  
  
  public boolean equals( Object other){
    try{
      // A null or non-ID argument throws inside the try and yields false.
      return ((MonitorDataInfoID)other).m_id.equals( m_id);
    }
    catch( Exception e){
      return false;
    }
  }
  
  
  public String toString(){
    return m_id.toString();
  }

}
