package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import java.util.Hashtable;

/**
 * AUAbstractColumns is the base class for all AUColumns. It wraps
 * around the Column API to add support for AUColumn specific resource
 * file
 */
public abstract class
AUAbstractColumn
  extends
    AbstractColumn
{
  ////////////////////////////////////////////////////////////////////////////
  //
  // Constructors

  public
  AUAbstractColumn( Hashtable attributes )
  {
    // Every IDS_ key that subclasses pass to getString is looked up in this one resource.
    super(
      "com/calvavex/wsd/tns/baseapipublic/reporter/columns/AUColumns",
      attributes
      );
  }
}
