package com.calvavex.wsd.tns.baseapiprivate.network;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

//=============================================================================
// BaseApi_NWValueInfo
//=============================================================================
/**
* An BaseApi_NWValueInfo holds information and value about an attribute. Used for
* GET operations performed by a <code>BaseApi_NWRequest</code>.
*/
//=============================================================================
public class BaseApi_NWValueInfo extends NWValueInfo implements BaseApi_NWValueInterface
{
  //=============================================================================
  // getIndexAsArray
  //=============================================================================
  /**
   * Get the index for the value as an array of <code>long</code>s.
   */
  public long[] getIndexAsArray()
  {
    // The array comes straight from the raw index held by NWValueInfo. This class applies no
    // conversion or null check.
    return getRawIndex().getLongArray();
  }
}
