package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * DRCloneable is an interface.  Global Call common objects implement
 * this interface to provide an standard way to clone objects.
 *
 */
public interface DRCloneable extends Cloneable
{

   /**
    * Global Call common objects that implement this interface will declare this method
    * as public instead of protected.
    *
    * @return a new instance of the calling object.
    */
  public Object clone();
}
