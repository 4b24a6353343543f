package com.calvavex.wsd.tns.server.ipchange;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

/**
 * Simple interface for the ICIPConfigChange (Trap Manager Feature) class.
 */
public interface ICIPConfigChangeInterface extends CFComponent 
{  
  /**
   * Name under which zeroRef dereferences the component in the factory.
   */
  public static final String NAME = "com.calvavex.wsd.tns.server.ipchange.ICIPConfigChange";
  /**
   * Get a Wrapper which supports the interface.
   * 
   * @return	the component object
   */
  public CFComponent getComponent();

  /**
   * All clients of the component have dropped their references -
   * give up our ref. 
   */
  public void zeroRef();
}
