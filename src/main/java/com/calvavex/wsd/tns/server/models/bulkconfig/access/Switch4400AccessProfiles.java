/*
 * Access-profile configuration for a switch model where SSH support depends on the agent. The SSH
 * builder uses the inherited request-building only when isAgentVersionSupported accepts the "SSH"
 * key. Otherwise it raises a single SSH-not-supported error per application and adds nothing.
 * Every other column is handled by the inherited code.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.access;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

public class Switch4400AccessProfiles extends a3Com498AccessProfiles
{
  public static final String PROP_KEY_SSH_ATTRIBUTE = "SSH";
  
  private boolean m_bIsInError;

  public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
  {
    m_bIsInError = false;
    super.applyFeatureTemplate(template, target, cbData, queue);
  }

  protected boolean buildSSHRequest(NWRequest req, boolean enabled, String index)
  {
    // The check runs again for every row that reaches the SSH builder.
    boolean isSSHSupported = isAgentVersionSupported(PROP_KEY_SSH_ATTRIBUTE);
    if (isSSHSupported)
    {
      super.buildSSHRequest(req, enabled, index);
    }
    else if (!m_bIsInError)
    {
      m_bIsInError = true;
      FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.ACCESS_PROFILES_SSH_NOT_SUPPORTED, null);
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, err).execute();
    }
    
    // The caller receives the support check itself, not the result of the inherited builder. A
    // supported SSH column therefore always counts as a change.
    return isSSHSupported;
  }
}
