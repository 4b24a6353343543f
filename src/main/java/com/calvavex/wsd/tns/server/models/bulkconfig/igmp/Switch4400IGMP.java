/*
 * Extends the Switch1100IGMP chain with the querying setting, so the request carries snooping,
 * router auto-discovery and querying in that order, each only when enabled.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.igmp;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchIGMPFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;

// Supports igmpQueryEnabled attribute
public class Switch4400IGMP extends Switch1100IGMP
{
	protected void buildIGMPRequest(NWRequest req, SwitchIGMPFTemplate template)
	{
		super.buildIGMPRequest(req, template);
		
		// Written as ENABLED when the querying flag is true, else DISABLED.
		if (template.getQuerying().isEnabled()) {
			String value = null;
			if (template.getQuerying().getValue())
				value = ENABLED;
			else
				value = DISABLED;
			
			req.addAttribute(QUERY_ENABLED, 0, ZERO_INDEX, value, 0);
		}
	}

	// All IGMP attributes are supported, so no errors are reported
	protected void generateErrors(SwitchIGMPFTemplate template)
	{
	}
}
