package com.calvavex.wsd.tns.server.health.objects;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A very small class that pre-creates some resources, provides access methods to 
 * pre-expanded collections of resources, and provides a factory method that ensures
 * that MonitorDataInfo instances are shared.<br><br>
 * 
 * The link IDs are read from the "Link_DS" resource and pre-expanded into
 * MonitorDataInfoID instances.<br><br>
 * 
 * The unnamed MonitorDataInfo instance has an empty ID, display string and units.
 */


public class MonitorDataInfoCache{

  //**** static cache of Info instances ****
  
  
  /**
   * The cache: key is the MonitorDataInfo ID string (the unnamed value is stored under its ID)
   */
   
  private static Hashtable s_values = new Hashtable();


  /**
   * The "unnamed" value is the same for every caller.
   */
   
  private static MonitorDataInfo s_unnamed = new MonitorDataInfo( new MonitorDataInfoID( ""), "", "");
  
  
  static{
  	// The unnamed value is keyed by its ID object, not by a key string, so string lookups in
  	// getMonitorDataInfo never find it.
  	s_values.put( s_unnamed.getID(), s_unnamed);
  }

  //**** pre-expanded collections of instances ****
  
  private static MonitorDataInfoID[] s_linkIDs;
  
  private static String CORE_FLAG;
  
    
  static{
  	
  	ResourceHandler rb = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.server.health.objects.MonitorData");
  	// Read once at class load. The fourth token must match it exactly after trimming.
  	CORE_FLAG = rb.getString( "Core_Flag");
  	  	
    // One ID per array entry, in resource order.
    String[] ds = rb.getSingleStringArray( "Link_DS");
    s_linkIDs = new MonitorDataInfoID[ds.length];
    
    for( int i = 0; i < ds.length; i++)
      s_linkIDs[i] = new MonitorDataInfoID( ds[i]);
    

  }


  /**
   * Each definition associates a monitor value's
   * ID, a unique display string, the optional units display string and the optional core flag.
   */
   
  public static MonitorDataInfo getMonitorDataInfo( String value){
    
    // At least two tokens are needed, or nextToken() throws NoSuchElementException. Empty fields
    // are skipped, so "a,,b" yields two tokens. Example input: "cpu, CPU Load, %".
    StringTokenizer t = new StringTokenizer( value, ",");
    String idString = t.nextToken().trim();
    MonitorDataInfoID id   = new MonitorDataInfoID( idString);
    MonitorDataInfo info = new MonitorDataInfo( id,
                                                t.nextToken().trim(),
                                                t.hasMoreTokens() ? t.nextToken().trim() : "",
                                                t.hasMoreTokens() ? t.nextToken().trim().equals( CORE_FLAG) : false,
                                                false);
  
  
    // Definitions with the same ID return the first cached instance, so every caller shares it.
    MonitorDataInfo ret = (MonitorDataInfo) s_values.get( idString);
    
    // the cache is keyed by the ID string
    if ( ret == null){
      ret = info;
      s_values.put( idString, ret);
    }
    else if (!ret.getDisplayString().equals( info.getDisplayString()) || !ret.getUnits().equals( info.getUnits())) {
      // The Class for the logger name is loaded on first use and kept in a static field.
      Logger l = Logger.getLogger((monitorDataInfoClass == null)? (monitorDataInfoClass = loadClass( "com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo")): monitorDataInfoClass);
      if(l.isEnabledFor( Level.WARN)){
        l.log( Level.WARN, "Duplicate monitor DATA_VALUES with ID " + id + ": ID must be unique!");
        l.log( Level.WARN, "  Original : " + ret);
        l.log( Level.WARN, "  Duplicate: " + value);
      }
    }
        
    // The shared instance is returned; setCore or setSummary on it affects every holder.
    return ret;

  }
  
  /**
   * Report the unnamed (empty "" ID and value) MonitorDataInfo.
   */
   
  public static MonitorDataInfo getUnnamedMonitorDataInfo(){
  	return s_unnamed;
  }
  
  
  /**
   * Report link IDs as ID instances, so they can quickly be looked up.
   */
   
  public static MonitorDataInfoID[] getLinkIDs(){
  	// The static array itself is returned, so changes made by a caller are seen by everyone.
  	return s_linkIDs;
  }
  

  static Class monitorDataInfoClass;
  
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      // Turns the checked exception into an Error.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
