/*
 * Summarizes port security as list lines for secure mode, intrusion action, number of authorized
 * addresses and VLAN QoS mode, in that order. Each line is added only when its attribute's
 * isEnabled() is true. Coded values go through switch statements to bundle strings, with a default
 * branch that catches unlisted codes. The address count is printed as a decimal number.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSecurityFTemplate;

import java.util.ArrayList;

public class SwitchPortSecuritySummary extends FeatureSummary
{
	public SwitchPortSecuritySummary()
	{
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchportsecurity");
	}
	
    public String getFeatureSummary(int format,
    								FeatureSummaryListFormatter listFormatter, 
    								FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchPortSecurityFTemplate feature = (SwitchPortSecurityFTemplate)m_feature;
		ArrayList l = new ArrayList();

		String attrib;
		String value;
		
		// SECURE MODE
		
		if (feature.getSecureMode().isEnabled())
		{
			attrib = m_rb.getString("IDS_SecureMode");

			// Codes 1 to 6 name a learning or login mode; 0 or any value outside that range is
			// shown as No Security.
			switch (feature.getSecureMode().getValue())
			{
				case 1: 
					value = m_rb.getString("IDS_ContinuousLearning");
					break;
					
				case 2: 
					value = m_rb.getString("IDS_AutoLearning");
					break;
					
				case 3: 
					value = m_rb.getString("IDS_FullSecurity");
					break;
					
				case 4: 
					value = m_rb.getString("IDS_NetworkLogin");
					break;
					
				case 5: 
					value = m_rb.getString("IDS_SecureNetworkLogin");
					break;
					
				case 6: 
					value = m_rb.getString("IDS_NbxNetworkLogin");
					break;
					
				default:
					value = m_rb.getString("IDS_NoSecurity");
					break;
			}
			
			l.add(attrib + " = " + value);
		}

		// INTRUSION ACTION
		
		if (feature.getIntrusionAction().isEnabled())
		{
			attrib = m_rb.getString("IDS_IntrusionAction");

			// Only 1 and 2 name an action; any other value is shown as No Action.
			switch (feature.getIntrusionAction().getValue())
			{
				case 1:
					value = m_rb.getString("IDS_DisablePort");
					break;
					
				case 2:
					value = m_rb.getString("IDS_DisableTemp");
					break;
					
				default: 
					value = m_rb.getString("IDS_NoAction");
					break;
			}
			
			l.add(attrib + " = " + value);
		}
		
		if (feature.getNumberOfAuthorizedAddresses().isEnabled())
		{
			attrib = m_rb.getString("IDS_NumAuthAddresses");
			value = Integer.toString(feature.getNumberOfAuthorizedAddresses().getValue());

			l.add(attrib + " = " + value);
		}
		
		// VLAN QOS MODE
		
		if (feature.getVlanQosMode().isEnabled())
		{
			attrib = m_rb.getString("IDS_VlanQosMode");

			// The default branch reuses the IDS_NoAction string, so an unlisted VLAN QoS code such
			// as 0 reads as No Action.
			switch (feature.getVlanQosMode().getValue())
			{
				case 1:
					value = m_rb.getString("IDS_VlanAutomatic");
					break;
					
				case 2:
					value = m_rb.getString("IDS_VlanManual");
					break;
					
				default: 
					value = m_rb.getString("IDS_NoAction");
					break;
			}
			
			l.add(attrib + " = " + value);
		}

	    return (listFormatter.formatList((String[])l.toArray(new String[l.size()])));   
    }
}
