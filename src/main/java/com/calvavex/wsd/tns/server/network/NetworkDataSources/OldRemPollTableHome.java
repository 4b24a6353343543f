/*
 * Ways to obtain a remote poll data source: create asks the agent for a new poll row and find
 * looks for an existing one. Each call takes a callback that receives the resulting source or
 * error.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public interface OldRemPollTableHome
  extends HomeIfc
{
   public void create(
     DRIpAddress addr,
     DRMgmtInfo mgmtInfo,
     DRPortInfo port,
     DRIpAddress pollNode,
     Integer period,
     RMONDataSourceHomeCallback client);
     
   public void find(
     DRIpAddress addr,
     DRMgmtInfo mgmtInfo,
     DRPortInfo port,
     DRIpAddress pollNode,
     Integer period,
     RMONDataSourceHomeCallback client);
}
