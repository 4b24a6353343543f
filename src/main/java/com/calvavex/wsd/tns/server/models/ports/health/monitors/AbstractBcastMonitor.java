/*
 * Reports the non-unicast packet rate of an interface and ties the monitor lifecycle to one
 * datasource client. Subclasses assign m_client, and the find, start and stop calls are forwarded
 * to it. BcastData stores each poll's values for monitorGetRawValue and the lazily loaded
 * broadcast health calculator.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;

///
//Monitors the rate of broadcast traffic on the topology interface monitored. 
//	
public	class AbstractBcastMonitor extends InterfaceMonitor implements RMONDatasourceClientListenerIfc 
{	
	/**
	 * Set by subclasses in setParent; find, start and stop dereference it, so they need it set
	 * first, while isInitialised treats null as not initialised.
	 */
	protected DatasourceClientIfc m_client;
	private String[] m_units;
		
	private  static final String[] S_UNITS = { "broadcasts/s" };	
	
	public AbstractBcastMonitor ( String resources) 	{		super(resources, S_UNITS); m_units = S_UNITS; 	}
	public AbstractBcastMonitor ( String resources, String[] units) 	{		super(resources, units); m_units = units; }
		
	/**
	 * Caches the calculator class in the static field on the first call.
	 */
	protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator() {
		return HealthCalculatorFactory.getMapMonitorHealthCalculator( this, 
				bcastCalculatorClass == null ? bcastCalculatorClass =
				classForName("com.calvavex.wsd.tns.server.models.ports.health.calculators.BcastHealthCalculator") :
					bcastCalculatorClass);
	}
	 
	 public void  monitorFindSources(){ m_client.dscFindSource(); }
	 protected void  monitorStartSources(){ m_client.dscStartMonitoring(); }
	 protected void  monitorStopSources(){ m_client.dscStopMonitoring(); }
	 protected boolean  isInitialised(){ return (m_client != null && m_client.dscIsInitialised()); }
	 
	 public void monitorNewPolledData(DatasourceClientIfc dsc) {}
	 
	 /**
	  * Example: 0.5 non-unicasts per second in smart mode yields "< 1 broadcasts/s"; otherwise a
	  * Double is returned.
	  */
	 public Object monitorGetRawValue(AbstractMonitorData data, boolean smart) {
			BcastData d = (BcastData)data;
			//
			//get new broadcast counter value
			//
			double  bcasts = d.getNonUnicasts();
			//
			//check if displayed value is to be given in smart format and 
			//if value returned is less than 1
			//
			Object o;
			if ( (smart != true   ) || (bcasts >= 1) )
			{
				o = new Double(bcasts);
			}
			else
			{		
				//
				//it is, so display formatted
				//
				o = "< " + 1 + " " + m_units[0]; 
			}
			return o;
		} 
		protected boolean isDataDeltaBased() {
			return true;
		}
		/**
		 * The two-argument update stores only the total and the non-unicast value; broadcast and
		 * multicast values are set only by the three-argument form.
		 */
		public static class BcastData extends AbstractMonitorData {
			private static final String NON_UNICASTS = "NON_UCAST";
			private static final String BROADCASTS = "BCAST";
			private static final String MULTICASTS = "MCAST";
			private double m_total;
			public void update(double unicasts, double nonUnicasts) {
				m_total = unicasts + nonUnicasts;
				setValue(NON_UNICASTS, nonUnicasts);
			}
			public void update(double total, double broadcasts, double multicasts) {
				m_total = total;
				setValue(BROADCASTS, broadcasts	);
				setValue(MULTICASTS, multicasts);
				setValue(NON_UNICASTS, broadcasts + multicasts);
			}
			public double getNonUnicasts() {
				return getValue(NON_UNICASTS);
			}

			public double getBroadcasts() {
				return getValue(BROADCASTS);
			}
			public double getMulticasts() {
				return getValue(MULTICASTS);
			}
			/**
			 * Uses broadcasts plus multicasts, capped at 100. Example: total 200 with 6 broadcasts
			 * and 4 multicasts gives 5; a zero total with any non-unicasts gives 100.
			 */
			public double getBroadcastPercent() {
				double value = 0;
				double nonunicasts = getNonUnicasts();
				if (m_total > 0) {
					value = (nonunicasts * 100)/ m_total;
					if (value > 100) {
						value = 100;
					}  
				}
				else if (nonunicasts > 0) {
					value = 100;
				}
				return value;
			}
		}
	    static Class bcastCalculatorClass;

		/**
		 * Wraps ClassNotFoundException as NoClassDefFoundError so the conditional in
		 * monitorConstructHealthCalculator needs no try block.
		 */
		static Class classForName(String className) {
			try {
				return Class.forName(className);
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
}
