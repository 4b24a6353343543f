/*
 * Access-profile configuration for a switch model that supports neither web nor SSH access
 * control. The inherited code applies the SNMP, console and telnet columns. The web and SSH
 * builders add nothing and return false. Each raises its own not-supported error the first time it
 * is reached.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.access;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

public class Switch4005AccessProfiles extends a3Com498AccessProfiles
{
  /**
   * Separate flags let one application report both the web error and the SSH error, each at most
   * once. applyFeatureTemplate clears both before delegating.
   */
  private boolean m_bWebIsInError;
  private boolean m_bSshIsInError;
  
  public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
  {
    m_bWebIsInError = false;
    m_bSshIsInError = false;
    super.applyFeatureTemplate(template, target, cbData, queue);
  }

  protected boolean buildWebRequest(NWRequest req, boolean enabled, String index)
  {
    if (!m_bWebIsInError)
    {
      m_bWebIsInError = true;
      FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.ACCESS_PROFILES_4005_WEB_NOT_SUPPORTED, null);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
    // A false result means this row's web column does not mark the request as changed.
    return false;
  }

  protected boolean buildSSHRequest(NWRequest req, boolean enabled, String index)
  {
    if (!m_bSshIsInError)
    {
      m_bSshIsInError = true;
      FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.ACCESS_PROFILES_SSH_NOT_SUPPORTED, null);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
    return false;
  }
}
