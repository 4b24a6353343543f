/*
 * Declares string-keyed access to a health object's properties and to its data source and health
 * calculator overrides; HealthObjectIfc extends this interface.
 */
package com.calvavex.wsd.tns.server.health.objects;

import java.util.Enumeration;

/**
 * Properties and data source / health calculator overrides of a health object.
 */
 
public interface HealthObjectConfigIfc { 

  public void   setProperty( String key, String value);
  
  public String   getProperty( String key);
  
  /**
   * The raw Enumeration type means callers must cast each element themselves.
   */
  public Enumeration  getProperties(); 

  public String  getDataSourceOverride( String key);
  
  public void    setDataSourceOverride( String key, String value);
  
  public void    setHealthCalculatorOverride( String key, String value);
  
  public String  getHealthCalculatorOverride( String className);
  
}
