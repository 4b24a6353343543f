package com.calvavex.wsd.tns.server.models.bulkconfig.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortSecurityInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.DefaultConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEventInterface;

/**
 * Dummy implementation of ConfigureSwitchPortSecurityInterface
 * Please create an individual folder for your model under models, and
 * create the implementation under the new package.
 */
public class DefaultSwitchPortSecurity extends DefaultConfigureFeatureElement 
        implements ConfigureSwitchPortSecurityInterface
{
  /**
   * This answers synchronously: the event executes before this returns. It carries a non-null
   * empty array, so receivers see zero secure ports rather than null.
   */
  public void getSecurePorts(SecurePortsEventInterface target,
			     Object cbData,
			     CMCommandQueue queue)
  {
    // report an empty list of secure ports
    (new SecurePortsEvent(
      target,
      cbData,
      queue,
      1,
      new DRPortInfo[0])).execute();
  }
}
