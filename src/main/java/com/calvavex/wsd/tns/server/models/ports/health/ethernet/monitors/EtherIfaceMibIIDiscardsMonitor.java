/*
 * Monitors MIB-II inbound and outbound discard counters on an Ethernet interface and reports them
 * as discards per second. The constructor gives the base class the resource bundle, units and
 * columns. setParent then builds the datasource client once the parent is known. A map-based
 * health calculator scores the discards-per-second value against the data's threshold.
 * provideHealthDetails turns the same data into explanation text, adding in/out percentages above
 * 20, a voice-network note and a remedy when health is not OK.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPort;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractIfaceMibIIDiscardsMonitor;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.format.Formatter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is used to monitor MIB-II interface discard counters on ethernet
 * interfaces.
 */
public class EtherIfaceMibIIDiscardsMonitor
	extends AbstractIfaceMibIIDiscardsMonitor
{
	private static Logger s_logger =
		Logger.getLogger(EtherIfaceMibIIDiscardsMonitor.class.getName());

	/**
	 * A single unit label, matching the single raw value that monitorGetRawValue returns.
	 */
	private static final String[] S_UNITS = new String[1];
	static
	{
		S_UNITS[0] = "discards/s";
	}

	private static final String S_RESOURCES =
		"com/calvavex/wsd/tns/server/models/ports/health/monitors/IfaceDiscards";

	/**
	 * In-discards first, then out-discards.
	 */
	private static final ColumnDesc[] S_COLS = new ColumnDesc[2];
	static
	{
		S_COLS[0] = InterfaceEntry.InDiscards;
		S_COLS[1] = InterfaceEntry.OutDiscards;
	}

	public EtherIfaceMibIIDiscardsMonitor()
	{
		super(S_RESOURCES, S_UNITS, S_COLS);
	}

	public AbstractMonitorData monitorNewMonitorData()
	{
		return new PacketsPerSecondBasedDiscardsData();
	}

	public void setParent(BaseHealthObjectIfc parent)
	{
		super.setParent(parent);
		// The client is built after super.setParent, so getInterfaceInfo and getData are read once
		// the parent is assigned; each call replaces m_client.
		m_client = constructDatasourceClient(getInterfaceInfo(), getData());
	}

	public Object monitorGetRawValue(
		AbstractMonitorData data, boolean	smart)
	{
		// The smart flag is ignored; the raw value is always the boxed discards-per-second rate.
		return new Double(((PacketsPerSecondBasedDiscardsData)data).getDiscardsInPacketsPerSecond());
	}

	protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator()
	{
		return HealthCalculatorFactory.getMapMonitorHealthCalculator( this,
			PacketsPerSecondBasedIfaceDiscardsHealthCalculator.class);
	}

	public DatasourceClientIfc constructDatasourceClient(
		DRInterfaceIfc		interfaceInfo, AbstractMonitorData data)
	{
		return new PacketsPerSecondBasedIfaceDiscardsDSC(this, interfaceInfo, data,m_cols);
	}

	protected void provideHealthDetails( MonitorHealthDetails details)
	{
		super.provideHealthDetails(details);
		PacketsPerSecondBasedDiscardsData	data = (PacketsPerSecondBasedDiscardsData) monitorGetMonitorData();
		// The default explanation is the formatted rate; the text below is added only when health
		// is not OK.
		details.setExplanationDefault( Formatter.format(data.getDiscardsInPacketsPerSecond()));

		if (!details.isOk())
		{
			double inPct = data.getInDiscardsPercentage();
			// Strictly above 20 percent, for example 35.2, appends the high in-discards
			// explanation with that percentage.
			if ( inPct > 20.0)
			{
				details.appendExplanationText( "\n");
				details.appendExplanationResource( "explain.highInDiscards",
					Formatter.format( inPct));
			}
			double outPct = data.getOutDiscardsPercentage();
			if ( outPct > 20.0)
			{
				details.appendExplanationText( "\n");
				details.appendExplanationResource( "explain.highOutDiscards",
					Formatter.format( outPct));
			}

			DRLinkID linkId = null;
			// A parent that is not a MonitoredPort, or a port with no link, only logs a warning
			// and skips the voice-network check.
			if (getParent() instanceof MonitoredPort)
			{
				linkId = ((MonitoredPort)getParent()).getLinkID();
			}
			else if ( s_logger.isEnabledFor( Level.WARN))
			{
				s_logger.log( Level.WARN,
					"This monitor's parent is not a port");
			}
			if (linkId == null)
			{
				if ( s_logger.isEnabledFor( Level.WARN))
				{
					s_logger.log( Level.WARN,
						"There is no link associated with the port");
				}
			}
			else
			{
				if ( VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(
					linkId))
				{
					details.appendExplanationText( "\n\n");
					details.appendExplanationResource(
						"effectOnVoiceNetwork.voiceQuality");
				}
			}

			// The remedy uses the in-discards percentage only. Exactly 20.0 picks remedy.util even
			// though highInDiscards was not appended, because that check needs a value above 20.
			if ( inPct < 20.0)
			{
				details.appendExplanationResource( "remedy.general");
			}
			else
			{
				details.appendExplanationResource( "remedy.util");
			}
		}
	}

	/**
	 * Public and static with a no-argument constructor; it is handed to the factory as a class
	 * rather than as an instance.
	 */
	public static class PacketsPerSecondBasedIfaceDiscardsHealthCalculator
		implements MapMonitorHealthCalculatorIfc
	{
		public PacketsPerSecondBasedIfaceDiscardsHealthCalculator()
		{
		}

		public HealthValue calculateHealth(
			AbstractMonitorData data, HealthMap healthMap)
		{
			PacketsPerSecondBasedDiscardsData d = (PacketsPerSecondBasedDiscardsData) data;
			// Health comes only from the discards-per-second rate mapped through the health map
			// with the data's threshold.
			int health = healthMap.map( d.getDiscardsInPacketsPerSecond(), data.threshold);
			return new HealthValue( health);
		}
	}
}
