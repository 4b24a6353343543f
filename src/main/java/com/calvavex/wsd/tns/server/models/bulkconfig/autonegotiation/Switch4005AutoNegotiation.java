/*
 * Rejects every auto-negotiation request for this switch model and sends no SNMP operation:
 * applying a template only reports a configuration error and then signals that the feature has
 * finished.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.autonegotiation;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureFinishedEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigurePortFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortAutoNegotiationInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

/**
 * <P><FONT SIZE=4 COLOR="#CC0000">
 *
 *  For 4005 switch, Auto-Negotiation configuration.
 *
 * </FONT></P>
 */

public class Switch4005AutoNegotiation extends ConfigurePortFeatureElement implements ConfigureSwitchPortAutoNegotiationInterface
{
  /**
   * The template is ignored. The error carries AUTONEG_NOT_CONFIGURABLE_SNMP with a null second
   * argument. The error event runs first and the finished event second, both on the caller's
   * feature, data and queue, so the request ends only after its failure is reported.
   */
  public void applyFeatureTemplate(FeatureTemplate template,
                                   ConfigureFeatureEventInterface feature,
                                   Object data,
                                   CMCommandQueue commandQueue)
  {
    // Auto-negotiation cannot be configured via SNMP on this model
    FeatureConfigurationError error
      = new FeatureConfigurationError(FeatureConfigurationErrorType.AUTONEG_NOT_CONFIGURABLE_SNMP, null);
    (new ConfigureFeatureErrorEvent(feature,data,commandQueue,error)).execute();
    (new ConfigureFeatureFinishedEvent(feature,data,commandQueue)).execute();
  }

}
