/*
 * Measures the non-unicast share of interface traffic from the MIB II interface table, separately
 * for the inbound and outbound directions, and reports the higher of the two. After setParent
 * builds a BcastBidirectionalDSC for the monitored interface, each poll hands the first returned
 * row to dscNewPolledData. That method feeds the rates of change of six unicast and non-unicast
 * counters into the shared BcastBidirectionalData. The data object stores the in, out and combined
 * percentages. monitorGetRawValue and the percentage health calculator read the higher directional
 * value, and provideHealthDetails explains it by naming the busier direction beside the quieter
 * one.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

///
//Monitors the percentage of broadcast traffic on the topology interface monitored. 
//<p>
//<b> 
//This monitor is designed to be used when the interface counter source is the relevant MIB II counters on the 
// device monitored. 
//</b>
//
public	abstract class AbstractBcastMibIIPercentageMonitor extends AbstractBcastIfaceMibIIMonitor
{	
	/**
	 * Shared by every instance; used only to log polls that return no row.
	 */
	private static Logger s_logger = Logger.getLogger(AbstractBcastMibIIPercentageMonitor.class.getName());
	/**
	 * Single unit label passed to the base monitor and appended to the smart-format text in
	 * monitorGetRawValue, giving for example "< 1 % broadcasts".
	 */
	private  static final String[] S_UNITS = { "% broadcasts" };
	
	//
	//Counter columns
	//
	private static final ColumnDesc [] S_COLS =
	{
		InterfaceEntry.NUcastPkts,
		InterfaceEntry.UcastPkts,
		InterfaceEntry.InNUcastPkts,
		InterfaceEntry.OutNUcastPkts,
		InterfaceEntry.InUcastPkts,
		InterfaceEntry.OutUcastPkts
	};
  
	/**
	 * Builds the bidirectional client only after the base setParent has run; the cast holds only
	 * while getData returns the BcastBidirectionalData created by monitorNewMonitorData.
	 */
	public void setParent(BaseHealthObjectIfc parent) 
	{
		super.setParent(parent); 
		m_client = constructDatasourceClient(getInterfaceInfo(), (BcastBidirectionalData)getData());
	}
	
	
	/**
	 * Passes the percentage unit instead of the default broadcasts-per-second unit, so smart
	 * values read as percentages.
	 */
	public AbstractBcastMibIIPercentageMonitor (String resources)
	{  
		super(resources, S_UNITS); 
	}
	
	/**
	 * Adds the directional explanation after the base details, setting it here without checking
	 * the health state.
	 */
	protected void provideHealthDetails(MonitorHealthDetails details)
	{
		super.provideHealthDetails(details);
		BcastBidirectionalData d = (BcastBidirectionalData)monitorGetMonitorData();
		double lowPercent, lowNonUnicastsPackets, lowPackets; 
		double highPercent, highNonUnicastsPackets, highPackets; 
		ComplexString direction;
		// Ranks the two directions by non-unicast percentage; a tie falls to the else branch,
		// treating inbound as low and outbound as high. Example: inbound 12% and outbound 3% make
		// inbound the high side with the "towards" resource text.
		if (d.getInNonUnicastsPercent() > d.getOutNonUnicastsPercent()) 
		{
			lowPercent = d.getOutNonUnicastsPercent();
			lowNonUnicastsPackets = d.getOutNonUnicastPacketsPerSecond();
			lowPackets = d.getOutPacketsPerSecond();
			highPercent = d.getInNonUnicastsPercent(); 
			highNonUnicastsPackets = d.getInNonUnicastPacketsPerSecond();
			highPackets = d.getInPacketsPerSecond();
			direction = new ComplexString(getResourceBundleName(), "towards", null);
		}
		else 
		{
			lowPercent = d.getInNonUnicastsPercent();
			lowNonUnicastsPackets = d.getInNonUnicastPacketsPerSecond();
			lowPackets = d.getInPacketsPerSecond();
			highPercent = d.getOutNonUnicastsPercent(); 
			highNonUnicastsPackets = d.getOutNonUnicastPacketsPerSecond();
			highPackets = d.getOutPacketsPerSecond();
			direction = new ComplexString(getResourceBundleName(), "away", null);
		}
		// The parent must implement BaseMonitoredConnectionIfc, or the cast below throws
		// ClassCastException; its probe item name fills the third explanation argument.
		BaseHealthObjectIfc parent = getParentDevice();
		// Argument order must match the default explanation resource: high percent, direction,
		// probe name, high non-unicast and total rates, then the low side's percent and two rates.
		details.setExplanationDefault(
			Formatter.format(highPercent), 
			direction,
			((BaseMonitoredConnectionIfc)parent).getProbe().getItemName(),
			Formatter.format(highNonUnicastsPackets),
			Formatter.format(highPackets),
			Formatter.format(lowPercent),
			Formatter.format(lowNonUnicastsPackets),
			Formatter.format(lowPackets));
	}	 	
	
	public AbstractMonitorData monitorNewMonitorData() 
	{	
		return new BcastBidirectionalData();
	}
	
	/**
	 * Loads the percentage calculator class by name on first use and caches it in the shared
	 * static field; a missing class surfaces as NoClassDefFoundError from classForName.
	 */
	protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator() 
	{
		return HealthCalculatorFactory.getMapMonitorHealthCalculator(
			this,
			percentageCalculatorClass == null ? percentageCalculatorClass =
			classForName("com.calvavex.wsd.tns.server.models.ports.health.calculators.PercentageBcastHealthCalculator") :
				percentageCalculatorClass);
	}
	
	protected DatasourceClientIfc constructDatasourceClient (DRInterfaceIfc monitoredInterface, 
			BcastBidirectionalData data)
	{
		return new BcastBidirectionalDSC(this, monitoredInterface, data);
	}
	
	/**
	 * Holds one poll's per-second rates and the percentages derived from them; before update runs,
	 * the rate fields are zero.
	 */
	public static class BcastBidirectionalData
	extends AbstractMonitorData
	{
		private static final int DIRECTION_BOTH = 1;
		private static final int DIRECTION_IN = 2;
		private static final int DIRECTION_OUT = 3;
		private static final String NON_UNICASTS = "NON_UCAST";
		private static final String IN_NON_UNICASTS = "IN_NON_UCAST";
		private static final String OUT_NON_UNICASTS = "OUT_NON_UCAST";
		private double m_inNonUnicastPacketsPerSecond; 
		private double m_outNonUnicastPacketsPerSecond; 
		private double m_inPacketsPerSecond; 
		private double m_outPacketsPerSecond; 
		private double m_totalPacketsPerSecond; 
		private double m_unicastPercent;

		/**
		 * Sets the rate fields first because calculateDirectionalBcastPercent reads them. Example:
		 * inbound 90 unicast and 10 non-unicast give 10%, outbound 95 and 5 give 5%, so the stored
		 * NON_UCAST value is 10. The overall total comes from the combined counters, not from
		 * summing the two directions.
		 */
		public void update(
			double unicasts, 
			double nonUnicasts, 
			double inUnicasts, 
			double inNonUnicasts, 
			double outUnicasts, 
			double outNonUnicasts) 
		{
			m_inNonUnicastPacketsPerSecond = inNonUnicasts; 
			m_outNonUnicastPacketsPerSecond = outNonUnicasts; 
			m_inPacketsPerSecond = inUnicasts + inNonUnicasts; 
			m_outPacketsPerSecond = outUnicasts + outNonUnicasts; 
			m_totalPacketsPerSecond = unicasts + nonUnicasts; 
			m_unicastPercent = calculateDirectionalBcastPercent(DIRECTION_BOTH);
			double inNonUnicastsPercent = calculateDirectionalBcastPercent(DIRECTION_IN);
			double outNonUnicastsPercent = calculateDirectionalBcastPercent(DIRECTION_OUT);
			setValue(IN_NON_UNICASTS, inNonUnicastsPercent);
			setValue(OUT_NON_UNICASTS, outNonUnicastsPercent);
			setValue(NON_UNICASTS, Math.max(inNonUnicastsPercent, outNonUnicastsPercent));
		}

		/**
		 * Returns the larger directional percentage, the value that the graph and the threshold
		 * use.
		 */
		public double getNonUnicastsPercentageForGraphAndThreshold()
		{
			return getValue(NON_UNICASTS);
		}

		public double getInNonUnicastsPercent()
		{
			return getValue(IN_NON_UNICASTS);
		}

		public double getOutNonUnicastsPercent()
		{
			return getValue(OUT_NON_UNICASTS);
		}

		public double getInNonUnicastPacketsPerSecond()
		{
			return m_inNonUnicastPacketsPerSecond;
		}

		public double getInPacketsPerSecond()
		{
			return m_inPacketsPerSecond;
		}

		public double getOutNonUnicastPacketsPerSecond()
		{
			return m_outNonUnicastPacketsPerSecond;
		}

		public double getOutPacketsPerSecond()
		{
			return m_outPacketsPerSecond;
		}

		public double getTotalPacketsPerSecond()
		{
			return m_totalPacketsPerSecond;
		}

		/**
		 * Returns the combined-direction percentage from update: both directions' non-unicasts
		 * over the overall packet total.
		 */
		public double getNonUnicastPercent()
		{
			return m_unicastPercent;
		}

		/**
		 * Caps the result at 100; a total of zero or less gives 100 if any non-unicasts were seen,
		 * else 0. Example for both directions: total 150 with 10 in and 5 out gives 15 * 100 / 150
		 * = 10.
		 */
		private double calculateDirectionalBcastPercent(int direction)
		{
			double percent = 0;
			double total, bcasts;
			if (direction == DIRECTION_BOTH)
			{
				total = m_totalPacketsPerSecond;
				bcasts = m_inNonUnicastPacketsPerSecond + m_outNonUnicastPacketsPerSecond;
			}
			else
			{
				total = direction == DIRECTION_IN ? m_inPacketsPerSecond : m_outPacketsPerSecond;
				bcasts = direction == DIRECTION_IN ? m_inNonUnicastPacketsPerSecond : m_outNonUnicastPacketsPerSecond;
			}
			if (total > 0)
			{
				percent = ((bcasts) * 100) / total;
				if (percent > 100)
				{
					percent = 100;
				}  
			}
			else if (bcasts > 0)
			{
				percent = 100;
			}
			return percent;
		}
	}

	/**
	 * Non-static, so the no-data log message can name the enclosing monitor and its item.
	 */
	public class BcastBidirectionalDSC extends DatasourceClient
	{  
		public BcastBidirectionalDSC(DatasourceClientListenerIfc listener, 
			DRInterfaceIfc monitoredInterface, 
			BcastBidirectionalData data) 	
		{	
			super(listener, null, monitoredInterface, data);
		}
		//
		//@see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#
		//                                        dscCreateHome()
		//
		protected HomeIfc dscCreateHome() {
					 // Uses the probe's interface table as the home, which is what makes the
					 // InterfaceHome cast in dscFindSource hold.
					 return NetworkDataSourceFactory.getIfTable(getProbe());
		}

		//
		//Finds the source for this client in the Interface Home. 
		//@see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscFindSource()
		//
		public void dscFindSource() 
		{
			((InterfaceHome)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), this);
		} 

		//
		//@see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscGetColumns()
		//
		public ColumnDesc[] dscGetColumns() 
		{
			// Requests the six MIB II counters that dscNewPolledData reads from each row.
			return S_COLS;
		}

		//
		//@see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscNewPolledData(com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet)
		//
		public void dscNewPolledData(NetworkDataSet dataSet) 
		{
			// Only the first row is used; any further rows in the set are left unread here.
			NetworkDataRow row = dataSet.next();
			if (row == null) {
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					final Object[] params = 
					{ 
							dscGetDataSourceName(), 
							AbstractBcastMibIIPercentageMonitor.this.getName(), 
							AbstractBcastMibIIPercentageMonitor.this.getItemName() 
					};
					final String message = Debug.getDebugMessage("MonitorNoDataReturned", params);                     s_logger.log(Level.ERROR, message);
				}
				// Reports the empty poll to the listener whether or not the error was logged.
				getListener().dataSourceNoDataReturned(this, null);
			}
			else 
			{
				InterfaceEntry entry = ((InterfaceEntry)row);
				BcastBidirectionalData data = (BcastBidirectionalData)getData();
				// Argument order matches update: overall unicast, overall non-unicast, then the
				// inbound and outbound pairs, each as a rate of change.
				data.update(
						entry.getUcastPkts().getRateOfChange(), 
						entry.getNUcastPkts().getRateOfChange(),
						entry.getInUcastPkts().getRateOfChange(), 
						entry.getInNUcastPkts().getRateOfChange(), 
						entry.getOutUcastPkts().getRateOfChange(), 
						entry.getOutNUcastPkts().getRateOfChange());
			}
		}
	}
	
	/**
	 * Example: a percentage of 0.4 in smart mode returns the text "< 1 % broadcasts"; otherwise a
	 * Double is returned, so callers must handle both types.
	 */
	public Object monitorGetRawValue(AbstractMonitorData data, boolean smart) 
	{
		BcastBidirectionalData d = (BcastBidirectionalData)data;
		//
		//get broadcast percentage
		//
		double  bcastPercentage = d.getNonUnicastsPercentageForGraphAndThreshold();
		//
		//check if displayed value is to be 
		//given in smart format and if value
		//returned is less than 1
		//
		Object o = null;
		if ( (smart != true) || (bcastPercentage >= 1) )
		{
			o = new Double(bcastPercentage);
		}
		else
		{		
			//
			//it is, so display formatted
			//
			o = "< " + 1 + " " + S_UNITS[0]; 
		}
		return o;
	}
	
	/**
	 * Lazily filled cache for the percentage calculator class, shared by all instances.
	 */
	static Class percentageCalculatorClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so callers need no try
	 * block.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
