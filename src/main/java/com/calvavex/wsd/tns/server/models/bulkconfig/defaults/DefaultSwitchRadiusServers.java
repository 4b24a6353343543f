package com.calvavex.wsd.tns.server.models.bulkconfig.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchRadiusServersInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.DefaultConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEventInterface;

/**
 * Dummy implementation of ConfigureSwitchRadiusServersInterface
 * Please create an individual folder for your model under models, and
 * create the implementation under the new package.
 */
public class DefaultSwitchRadiusServers extends DefaultConfigureFeatureElement 
        implements ConfigureSwitchRadiusServersInterface
{
  /**
   * This always reports RADIUS as not enabled, whatever the switch holds. The event is executed at
   * once, before this method returns.
   */
  public void getRadiusEnabled(RadiusServersEventInterface target,
			       Object cbData,
			       CMCommandQueue queue)
  {
    (new RadiusServersEvent(
      target,
      cbData,
      queue,
      1,
      new Boolean(false))).execute();
  }
}
