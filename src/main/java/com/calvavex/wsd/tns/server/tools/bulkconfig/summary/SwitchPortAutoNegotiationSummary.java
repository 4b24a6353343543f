/*
 * Summarizes port auto-negotiation as list lines for the negotiation mode, advertised
 * capabilities, half-duplex flow control and default full-duplex flow control. Each line is added
 * only when its attribute's isEnabled() is true. The advertised capabilities line is checked only
 * inside the mode block, so it never appears unless the mode itself is enabled. Switch statements
 * turn integer codes into bundle strings, and the mode and capability lists use different
 * numberings for the same speed labels.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAutonegotiationFTemplate;

import java.util.ArrayList;

public class SwitchPortAutoNegotiationSummary extends FeatureSummary
{
	public SwitchPortAutoNegotiationSummary()
	{
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchportautonegotiation");
	}
	
    public String getFeatureSummary(int format,
    								FeatureSummaryListFormatter listFormatter, 
    								FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchPortAutonegotiationFTemplate feature = (SwitchPortAutonegotiationFTemplate)m_feature;
		ArrayList l = new ArrayList();

		String attrib;
		String value;
		StringBuffer valueBuff;
		
		int[] advCaps;
		
		if (feature.getAutonegotiationMode().isEnabled())
		{
			attrib = m_rb.getString("IDS_AutoNegMode");

			// Codes 1 to 5 name a fixed speed and duplex; any other value, such as 0, is shown as
			// Auto.
			switch(feature.getAutonegotiationMode().getValue())
			{
				case 1:	// 10 Mbps half duplex
					value = m_rb.getString("IDS_HD10mbps");
					break;

				case 3:	// 100 Mbps half duplex
					value = m_rb.getString("IDS_HD100mbps");
					break;

				case 2:	// 10 Mbps full duplex
					value = m_rb.getString("IDS_FD10mbps");
					break;

				case 4:	// 100 Mbps full duplex
					value = m_rb.getString("IDS_FD100mbps");
					break;

				case 5:	// 1 Gbps full duplex
					value = m_rb.getString("IDS_FD1gbps");
					break;

				default:
					value = m_rb.getString("IDS_Auto");
					break;
			}
			
			l.add(attrib + " = " + value);
			
			if (feature.getAdvertisedCapabilitiesList().isEnabled())
			{
				attrib = m_rb.getString("IDS_AdvertisedCap");
				
				valueBuff = new StringBuffer();
				// The selected capability codes are joined into one value. Codes 0, 1, 2 and 3 map
				// to the same labels as mode codes 1, 2, 3 and 4, code 4 maps like mode 5, and
				// code 5 adds flow control.
				advCaps = feature.getAdvertisedCapabilitiesList().getSelection();

				for( int i = 0; i < advCaps.length; i++ )
				{
					switch( advCaps[i] )
					{
						case 0:	// 10BASE-T half duplex
							valueBuff.append(m_rb.getString("IDS_HD10mbps"));
							break;
						case 2:	// 100BASE-T half duplex
							valueBuff.append(m_rb.getString("IDS_HD100mbps"));
							break;
						case 1:	// 10BASE-T full duplex
							valueBuff.append(m_rb.getString("IDS_FD10mbps"));
							break;
						case 3:	// 100BASE-T full duplex
							valueBuff.append(m_rb.getString("IDS_FD100mbps"));
							break;
						case 4:	// 1000BASE-T full duplex
							valueBuff.append(m_rb.getString("IDS_FD1gbps"));
							break;
						case 5:	// flow control
							valueBuff.append(m_rb.getString("IDS_FlowCtrl"));
							break;
					}

					// The comma goes after every entry except the last, so an empty selection
					// gives an empty value and {0, 5} gives two labels joined by ", ".
					if( i < ( advCaps.length - 1 ) )
					{
						valueBuff.append(", ");
					}
				}			
				l.add(attrib + " = " + valueBuff);
			}
		}
		
		if (feature.getHalfDuplexFlowControl().isEnabled())
		{
			attrib =  m_rb.getString("IDS_HDFlowCtrl");

			// For both flow control settings, 1 is Disabled and any other value, including 0,
			// shows as Enabled.
			switch(feature.getHalfDuplexFlowControl().getValue())
			{
				case 1:	// disabled
					value = m_rb.getString("IDS_Disabled");
					break;

				default:
					value = m_rb.getString("IDS_Enabled");
					break;
			}
			
			l.add(attrib + " = " + value);
		}

		if (feature.getDefaultFullDuplexFlowControl().isEnabled())
		{
			attrib = m_rb.getString("IDS_DefFDFlowCtrl");

			switch(feature.getDefaultFullDuplexFlowControl().getValue())
			{
				case 1:	// disabled
					value = m_rb.getString("IDS_Disabled");
					break;

				default:
					value = m_rb.getString("IDS_Enabled");
					break;
			}
			
			l.add(attrib + " = " + value);
		}
		
	    return (listFormatter.formatList((String[])l.toArray(new String[l.size()])));   
    }
}
