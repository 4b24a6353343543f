/*
 * Shows the PoE tab for a port aggregation only as an explanation message. It keeps the single
 * aggregation passed in and decides from its member ports whether the tab appears. It fills only
 * the error frame, never the PoE value fields.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class PortAggregationPoEPanel extends PoEPanel
{
	private static Logger s_logger = Logger.getLogger(PortAggregationPoEPanel.class);

	DRPortAggregationInfo m_portAgg;
	
	public PortAggregationPoEPanel(PropertiesDialog parent)
	{
		super(parent);
	}

	/**
	 * Stores the aggregation only when exactly one item of that type is given; any other input
	 * leaves the earlier value in place.
	 */
	protected void getInfoFromDB(DRItemInfo[] items)
	{
		if( items != null && items.length == 1 && items[0] instanceof DRPortAggregationInfo)
		{
			m_portAgg = (DRPortAggregationInfo)items[0];
		}
	}
	
	protected void updatePoEFrame()
	{
	}

	
	protected void updateErrorFrame()
	{
		String msg = getLocalString("IDS_MSG_PortAggregation");
		// MessageFormat puts the full application name where the localized pattern has {0}.
		String params[] = { SISystemInfo.getSystemInfo().getFullAppName() };
		msg = MessageFormat.format(msg, params);
		m_errorMsg.setText(msg);
	}
	
	protected boolean shouldShowPoETab()
	{
		// This stays false until getInfoFromDB has stored an aggregation, so the tab is hidden
		// before any data arrives.
		if( m_portAgg != null)
		{
			return DataStringizer.supportsPOE(m_portAgg.getPorts());
		}
		return false;
	}
	
	protected boolean canShowDetailedInfo()
	{
		return false;
	}
	
	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC_PoEPortAgg");
	}

}
