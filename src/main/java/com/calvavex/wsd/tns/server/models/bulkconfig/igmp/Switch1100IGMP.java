/*
 * Configures IGMP on a switch model that accepts router auto-discovery as well as the parent's
 * snooping setting. The inherited applyFeatureTemplate calls both overrides here: buildIGMPRequest
 * adds the auto-discovery attribute after the parent's snooping one, and generateErrors reports
 * only querying as unsupported.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.igmp;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchIGMPFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

// Does not support igmpQueryEnabled attribute
public class Switch1100IGMP extends Switch4005IGMP
{
	protected void buildIGMPRequest(NWRequest req, SwitchIGMPFTemplate template)
	{
		super.buildIGMPRequest(req, template);
		
		if (template.getRouterAutoDisc().isEnabled()) {
			String value = null;
			if (template.getRouterAutoDisc().getValue())
				value = ENABLED;
			else
				value = DISABLED;
			
			req.addAttribute(ROUTER_AUTO_DISCOVERY, 0, ZERO_INDEX, value, 0);
		}
	}
	
	/**
	 * Replaces the parent's checks instead of extending them, so an enabled router auto-discovery
	 * setting is sent rather than reported.
	 */
	protected void generateErrors(SwitchIGMPFTemplate template)
	{
		if (template.getQuerying().isEnabled()) {
			FeatureConfigurationError error = new FeatureConfigurationError(
					FeatureConfigurationErrorType.IGMP_QUERYING_NOT_SUPPORTED, null);
			
			new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
		}
	}
}
