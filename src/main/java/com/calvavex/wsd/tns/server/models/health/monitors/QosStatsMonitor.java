package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter32;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.prioritisation.QoSMibStats;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.prioritisation.QoSMibStatsEntry;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Monitor object that provides health information to the Server's health
 * objects.  
 **/
public class QosStatsMonitor extends SimpleMonitorLayer implements DatasourceClientListenerIfc
{
	/**
	 * Logger shared by the monitor and its inner data source client; each debug and error line
	 * checks the level first, so the message text is only built when it will be written.
	 */
	private static Logger s_logger = Logger.getLogger(QosStatsMonitor.class);
	private DatasourceClientIfc m_client;
	
	/**
	 * Columns polled from the QoS MIB
	 */
	private static final ColumnDesc[] s_cols = { QoSMibStatsEntry.TrafficClassDropEvents };
	private static final String[] s_units =
	{
		"" // traffic class drop event rate value
	};
	private static final String s_bundle = "com/calvavex/wsd/tns/server/models/health/monitors/QosStats";

	/**
	 * Health Event Generators
	 */
	private HealthEventGenerator m_qosGoodEventGenerator = null;
	private HealthEventGenerator m_qosMisconfiguredEventGenerator = null;
	
	/**
	 * Constructor
	 */
	public QosStatsMonitor()
	{
		super(s_bundle, s_units);
		
		m_qosGoodEventGenerator = new HealthEventGenerator(this, Severity.INFO, ".good", true);
		m_qosMisconfiguredEventGenerator = new HealthEventGenerator(this, Severity.WARNING, ".misconfigured", true);
		
		registerEventGenerator(m_qosGoodEventGenerator);
		registerEventGenerator(m_qosMisconfiguredEventGenerator);
	}
	
	private DatasourceClientIfc constructDatasourceClient(AbstractMonitorData data)
	{
		return new QoSDSC(this, data, s_cols);
	}
	
	public void setParent(BaseHealthObjectIfc parent)
	{
		super.setParent(parent);
		
		// The client is built here, not in the constructor, so m_client is null until setParent
		// has run. isInitialised allows for that, but monitorFindSources, monitorStartSources and
		// monitorStopSources call m_client directly, so they must not run before a parent is set.
		m_client = constructDatasourceClient(getData());
	}
	
	public int getDataType() 
	{
		return 1;
	}
	
	/**
	 * The following methods implement the Monitor specific part of the back-end interaction
	 */
	
	// Gets the DatasourceClientIfc to find its datasource
	public void monitorFindSources()
	{
		m_client.dscFindSource();
	}
	
	// Should get the initialised DatasourceClientIfc to start monitoring
	protected void monitorStartSources()
	{
		m_client.dscStartMonitoring();
	}
	
	// Should get the initialised DatasourceClientIfc to stop monitoring
	protected void monitorStopSources()
	{
		m_client.dscStopMonitoring();
	}
	
	// Should return true if the DatasourceClientIfc exists and is initialised
	protected boolean isInitialised()
	{
		return (m_client != null && m_client.dscIsInitialised());
	}

	/**
	 * The following methods implement the backend/UI interaction
	 */
	
	/**
	 *  This callback should get the polled data from the DatasourceClientIfc
	 */
	public void monitorNewPolledData(DatasourceClientIfc dsc)
	{
		//nothing to do!?
	}
	
	/**
	 *  This callback should process the data in the current MonitorData structure and generate events
	 */
    public void monitorCheckForEvents()
    {
    	// The cast relies on monitorNewMonitorData creating a QoSMonitorData. Each generator is
    	// out of error only while the state matches its own case. When QoS is not active, both
    	// generators are in error.
    	QoSMonitorData data = (QoSMonitorData)monitorGetMonitorData();
    	
    	// Good
    	if (data.getQosState() == QoSMonitorData.QOS_IN_PROGRESS_GOOD)
    		m_qosGoodEventGenerator.setErrorState(false);
    	else
    		m_qosGoodEventGenerator.setErrorState(true);
    	
    	// Misconfigured
    	if (data.getQosState() == QoSMonitorData.QOS_IN_PROGRESS_MISCONFIGURED)
    		m_qosMisconfiguredEventGenerator.setErrorState(false);
    	else
    		m_qosMisconfiguredEventGenerator.setErrorState(true);
    }
    
    /**
     *   Create a concrete instance of MonitorData
     */
    public AbstractMonitorData monitorNewMonitorData()
    {
    	return new QoSMonitorData();
    }
    
    /**
     * Method to allow the visibility of the monitor's health to be determined
     * @return false, the monitor's health is never shown to clients
     */
    public boolean isVisibleToClient(int clientType)
    {
    	return false;	            	
    }
    
	/**
     * Returns the monitor's health
     * @param d any data accepted by the monitor
     * @return null, this monitor provides no health value
     */
    public HealthValue monitorGetHealth(AbstractMonitorData d)
    {
        return null;
    }

	/**
	 * Datasource client that polls the QoS Statistics.
	 */
	private class QoSDSC extends AbstractSimpleDSC
	{
		 
		// drop event rate of each traffic class, ordered by traffic class
		TreeMap m_dropEventMap = new TreeMap();
		 
		 
		 /**
		  * Constructor
		  * @param listener The DatasourceClientListenerIfc to notify of new data and changes to health
		  * @param data The data being polled
		  * @param cols The columns being polled
		  */
		public QoSDSC(DatasourceClientListenerIfc listener, AbstractMonitorData data, ColumnDesc[] cols)
		{
			super(listener, null, null, data, cols);
		}

		/**
		 *  Called by the superclass when something has happened to change the finding state of the client
		 */
		public void dscFindSource()
		{
			//Populate Home with required Parameters so that it can find the datasource
			((QoSMibStats)dscGetHome()).find(getNode(), getMgmtInfo(),this);
		}

		// Creates the QoS MIB statistics home for the probe
        protected HomeIfc dscCreateHome()
        {
            return NetworkDataSourceFactory.getQoSMibStats(getProbe());
        }

		/**
		 *  Called by the superclass when the polling service have new data for this DSC
		 */
		public void dscNewPolledData(NetworkDataSet dataSet)
		{
				// If the first next() returns null there are no rows. The error is logged and the
				// stored QoS state is left as it was.
				NetworkDataRow item = dataSet.next();
                if (item != null)
                {
                	m_dropEventMap.clear();
                	do
                	{
                		QoSMibStatsEntry entry = (QoSMibStatsEntry)item;
                		long trafficClass = entry.getTrafficClass();
                		// The rate of change is compared, not the raw counter, which is only
                		// logged.
                		double dropRate = entry.getTrafficClassDropEvents().getRateOfChange();
                		
                		if ( s_logger.isEnabledFor(Level.DEBUG) )
                			s_logger.log(Level.DEBUG, "Class: " + trafficClass + "\tDrop val: " + ((Counter32)entry.getTrafficClassDropEvents()).getValue() + "\tDrop rate: " + dropRate);
                		
                		// Keyed by Long, so the TreeMap walks classes in ascending numeric order.
                		// A class seen twice in one poll keeps only its last rate. The map is
                		// cleared at the start of each poll, so only classes in this poll are
                		// checked below.
                		m_dropEventMap.put(new Long(trafficClass), new Double(dropRate));

                		item = dataSet.next();
                	}
                	while (item != null);
                	
                	Collection countVals = m_dropEventMap.values();
                	
                	double prevVal = 0.0;
                	boolean firstEntry = true;
                	
                	QoSMonitorData qosdata = (QoSMonitorData)getData();
                	// Reset before each evaluation so the result reflects this poll alone. If no
                	// class shows drops, the state stays QOS_NOT_ACTIVE.
                	qosdata.setQosState(QoSMonitorData.QOS_NOT_ACTIVE);
                	
                	// read the values.  If all of them equal 0 then QoS is not active
                	Iterator iter = countVals.iterator();
                	while( iter.hasNext() )
                	{
	                	Double val = (Double)iter.next();
	                	
                		// until drops are seen only the lowest priority class may be dropping
                		if (prevVal == 0.0)
                		{
	                		// The first class may drop while the others are zero. Any later class
	                		// dropping after only zero rates is misconfigured. Rates 0, 2 give
	                		// MISCONFIGURED; 0, 0 leave NOT_ACTIVE.
	                		if (val.doubleValue() > 0 && ! firstEntry)
	                		{
	                			qosdata.setQosState(QoSMonitorData.QOS_IN_PROGRESS_MISCONFIGURED);
	                			break;
	                		} 
                		}
                		else  // drop rates must fall as the class rises...
                		{
                			// Each rate is compared with the one just before it. Rates 5, 3, 4
                			// give MISCONFIGURED, because 4 >= 3.
                			// Rates 5, 5 give MISCONFIGURED.
                			if (val.doubleValue() >= prevVal)
                			{
	                			qosdata.setQosState(QoSMonitorData.QOS_IN_PROGRESS_MISCONFIGURED);
	                			break;
                			}
                			qosdata.setQosState(QoSMonitorData.QOS_IN_PROGRESS_GOOD);
                		}
                		
                		// prevVal holds the rate of the class just before. While it is non-zero,
                		// the next class goes through the falling-rate check.
                		prevVal = val.doubleValue();
                		firstEntry = false;
                	}
            	}
                else
                {
                    if ( s_logger.isEnabledFor(Level.ERROR) )
                    {
                        Object[] params = new Object[]
                                                     {
                                                     	 dscGetDataSourceName(),
                                                         QosStatsMonitor.this.getName(),
                                                         QosStatsMonitor.this.getItemName()
                                                     };
	                    s_logger.log(Level.ERROR, Debug.getDebugMessage("MonitorNoDataReturned", params));
                    }
                }
		}
	}
	
	//
	// QoS Monitor Data Class
	//
	private class QoSMonitorData extends SimpleMonitorData 
	{
		/**
		 * The state is held in the monitor value as a double. getQosState casts it back to int, so
		 * only these whole values round-trip.
		 */
		static public final int QOS_NOT_ACTIVE = -1;
		static public final int QOS_IN_PROGRESS_GOOD = 0;
		static public final int QOS_IN_PROGRESS_MISCONFIGURED = 1;
		
		public QoSMonitorData()
		{
			super();
			
			// Starts as not active, so until the first poll both event generators see an error
			// state.
			this.setValue(QOS_NOT_ACTIVE);
		}
		
		public int getQosState()
		{
			return (int)this.getValue();
		}
		
		public void setQosState(int qosState)
		{
			this.setValue(qosState);
		}
	}
}
