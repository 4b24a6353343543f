package com.calvavex.wsd.tns.baseapiprivate.network;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWAttribInterface;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;

//=============================================================================
// BaseApi_NWAttribInfo
//=============================================================================
/**
* An NWAttribInfo object is used to retrieve information associated with attributes.
* It is used as a parameter within the BaseApi_NWRequest getAttribute and nextAttribute methods
* to retrieve the attribute information.
*/
public class BaseApi_NWAttribInfo extends NWAttribInfo  implements BaseApi_NWAttribInterface
{
}
