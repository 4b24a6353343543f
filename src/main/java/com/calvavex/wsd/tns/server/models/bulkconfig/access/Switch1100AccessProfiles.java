/*
 * Access-profile configuration for a switch model that cannot control SSH access, while the
 * inherited code applies every other column of the template. Each row that reaches the SSH builder
 * adds no attribute to the request. Instead, an SSH-not-supported error event is raised. The flag
 * is cleared at the start of each applyFeatureTemplate, so the error is reported at most once per
 * application.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.access;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

public class Switch1100AccessProfiles extends a3Com498AccessProfiles
{
  private boolean m_bIsInError;

  public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
  {
    m_bIsInError = false;
    super.applyFeatureTemplate(template, target, cbData, queue);
  }

  protected boolean buildSSHRequest(NWRequest req, boolean enabled, String index)
  {
    if (!m_bIsInError)
    {
      m_bIsInError = true;
      FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.ACCESS_PROFILES_SSH_NOT_SUPPORTED, null);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
    // Returning false means SSH never marks the request as changed.
    return false;
  }
}
