/*
 * Answers a request for the community strings mapped to access rights by reporting an empty table
 * at once; the switch is never queried.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchUserAccountsInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.DefaultConfigureFeatureElement;

import java.util.Hashtable;

public class DefaultSwitchUserAccounts 
  extends DefaultConfigureFeatureElement 
  implements ConfigureSwitchUserAccountsInterface
{
  /**
   * Builds and executes a CommunityAccessEvent carrying 1 and a new empty Hashtable. The write
   * community string is not read, so every call gives the same reply.
   */
  public void getCommunityStringsToAccessRights( CommunityAccessEventInterface target, Object cbData, CMCommandQueue queue, String writeCommunityString )
  {
    (new CommunityAccessEvent(
      target,
      cbData,
      queue,
      1,
      new Hashtable<>())).execute();
  }
}
