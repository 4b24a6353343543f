package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter32;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataValue;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgeEntry;
import com.calvavex.wsd.tns.util.format.Formatter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <code>BridgeTopChangesMonitor</code> is a SNMP table 
 *   Bridge Monitor that calculates topology stability.
 */
public class BridgeTopChangesMonitor extends AbstractBridgeMonitor 
{
    private static Logger s_logger = Logger.getLogger(BridgeTopChangesMonitor.class.getName());

    /**
     * updateData reads only the first entry of this array, so the topology change counter must
     * stay at index 0.
     */
    private static final ColumnDesc[] S_COLS = 
    {BridgeEntry.TopologyChanges};

    private static final String[] S_UNITS = 
    {"minutes of instability"};

    private static final String S_BUNDLE = "com/calvavex/wsd/tns/server/models/health/monitors/BridgeTopChanges";

    private static final String SAMPLE_INTERVAL = "SAMPLE_INTERVAL";

    // Minimum number of changes in a sample interval for that interval to count
    // as unstable; an interval below it resets the counter to zero.
    private static final String MIN_SIGNIFICANT_CHANGES_PER_SAMPLE_INTERVAL = "MIN_SIGNIFICANT_CHANGES_PER_SAMPLE_INTERVAL";

    /**
     * Health bands returned by monitorGetHealth: above the threshold, at or above the warning
     * fraction of it, and otherwise.
     */
    private static HealthValue MAX_STRESS     = new HealthValue(125);
    private static HealthValue WARNING_STRESS = new HealthValue(99);
    private static HealthValue LOW_STRESS     = new HealthValue(0);

    private long         m_sampleInterval;
    private int          m_minSignificantChangesPerSampleInterval;

    /**
     * Creates an BridgeTopChangesMonitor instance. 
     */
    public BridgeTopChangesMonitor() 
    {
        super(S_BUNDLE, S_UNITS);
    }

    /**
     * Sets the property with the given new value.
     * @param property The name of the property.
     * @param value The new value of the property.
     */
    public void setProperty(String property, String value) {
        // Upper-cased so property names match case-insensitively; the upper-cased name is also
        // what reaches the superclass and the log.
        property = property.toUpperCase();
        try {
            if      (property.equals(SAMPLE_INTERVAL))
                m_sampleInterval = Long.parseLong(value);
            else if (property.equals(MIN_SIGNIFICANT_CHANGES_PER_SAMPLE_INTERVAL))
                m_minSignificantChangesPerSampleInterval = Integer.parseInt(value);
            else
                super.setProperty(property, value);
        }
        catch (NumberFormatException ex) {
            // A value that does not parse is only logged, and the field keeps its previous value.
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                Object[] params = {value, property};
                s_logger.log(Level.ERROR, Debug.getDebugMessage("BadPropertyValue", params), ex);
            }
        }
    }

    /**
     * Gets the raw value of this monitor.
     * @param data The monitor's data.
     */
    public Object monitorGetRawValue(AbstractMonitorData data, boolean smart) {
        // The raw value is the stored minutes of instability, boxed as a Double.
        return new Double(((BridgeTopoData)data).getMinutesOfChange());
    }

    /**
     * Sets the update rate to the configured sample interval;
     * the given rate is ignored.
     * @param rate The requested collection rate.
     */
    public void setUpdateRate(long rate) {
        // The requested rate is ignored, so if this runs before SAMPLE_INTERVAL is set, the update
        // rate becomes 0.
        super.setUpdateRate(m_sampleInterval);
    }

    /**
     * Factory method to create the DSC, called by AbstractMonitor; 
     * monitor subclasses should implement this method.
     */
    public DatasourceClientIfc constructDatasourceClient(AbstractMonitorData data)
    {
        return new TopoChangeDSC(this, data, S_COLS);
    }

    public void dataSourceFetchComplete(DatasourceClientIfc client, boolean success, Exception ex)
    {
        // The superclass handles the fetch first; only a successful fetch then moves the state to
        // 1.
        super.dataSourceFetchComplete(client, success, ex);

        // a successful fetch moves the monitor to state 1
        if (success)
            setState(STATE_WORKING);
    }

    /**
     * Checks to see if we should fire or clear an alarm.
     */
    public void monitorCheckForEvents() 
    {
        // lookup the health 
        m_eventGenerator.setHealthValue(monitorGetHealth(getTopoData()).getValue());
    }

    /**
     * Gets the health from the minutes of instability.
     */
    public HealthValue monitorGetHealth(AbstractMonitorData data)
    {
        BridgeTopoData d = (BridgeTopoData)data;

        double minutesOfChange = d.getMinutesOfChange();
        // NaN means no minutes have been stored yet, and it falls through to LOW_STRESS.
        if (!Double.isNaN(minutesOfChange)) {
            if (minutesOfChange >= getThreshold()) {
                return MAX_STRESS;
            } else {
                // With a threshold of 10 and a warning threshold of 80, the warning level starts
                // at 10 * 80 / 100 = 8 minutes.
                double warningThreshold = getThreshold() * getWarningThreshold()/100.0;
                if (minutesOfChange >= warningThreshold) {
                    return WARNING_STRESS;
                }
            }
        }
        return LOW_STRESS;
    }

    public AbstractMonitorData monitorNewMonitorData() {
        return new BridgeTopoData();
    }

    protected void provideHealthDetails(MonitorHealthDetails details) 
    {
        super.provideHealthDetails(details);

        BridgeTopoData d = (BridgeTopoData)monitorGetMonitorData();

        // there is no instance name to pass in,
        // so set the default explanation parameter
        details.setExplanationDefault(Formatter.format(d.getMinutesOfChange()));
    }

    /**
     * Gets the data corresponding to the device we're monitoring.
     * @return A BridgeTopoData object.
     */
    private BridgeTopoData getTopoData() {
        return (BridgeTopoData)monitorGetMonitorData();
    }

    /**
     * The datasource client, extends AbstractBridgeMonitor's helper class,
     * and simply copies the data from the collection to the monitor data object.
     */
    public class TopoChangeDSC extends BridgeDSC 
    {
        public TopoChangeDSC(DatasourceClientListenerIfc listener,
                             AbstractMonitorData data,
                             ColumnDesc[] columns) {
            super(listener, data, columns);
        }
        
        /**
         * Fills up the bridge data with appropriate values
         *
         * @param row the network data row.
         */
        public void updateData(NetworkDataRow row)
        {
            NetworkDataValue val = row.getValue(dscGetColumns()[0]);
            // A value that is not a Counter32 leaves both the counter and the stored values
            // untouched.
            if (val instanceof Counter32) {
                getTopoData().update(((Counter32)val).getDelta(),
                                     ((Counter32)val).getRateOfChange());
            }
        }
    }

    /**
     * Object to hold bridge data.
     */
    class BridgeTopoData extends AbstractMonitorData 
    {
	// data keys
	private static final String BR_INS = "BR_INS";
	private static final String BR_TOP = "BR_TOP";

	/**
	 * Counts consecutive intervals at or above the minimum; one quiet interval resets it to zero.
	 */
	private int    m_numConsecutiveIntervalsWithChanges = 0;

	/**
	 * Gets the minutes of instability.
	 */
	protected double getMinutesOfChange() {
	    return getValue(BR_INS);
	}

	/**
	 * Updates the instability counter given the number of top changes and sample interval.
	 *  @param changesSinceLastSample The number of top changes seen since the last sample.
         *  @param changesPerSecond The rate of topology changes measures as changes per second
	 */
	void update(double changesSinceLastSample, double changesPerSecond)
	{
	    // With a minimum of 0, every sample counts, so the counter never resets.
	    if (changesSinceLastSample >= m_minSignificantChangesPerSampleInterval) {
		// if changes reach the minimum, count one more unstable interval
		m_numConsecutiveIntervalsWithChanges++;
                
	    } else {
		// if changes were below min, dont count them, reset
                m_numConsecutiveIntervalsWithChanges = 0;
	    }		
	    // store the minutes of instability
	    setValue(BR_INS, m_numConsecutiveIntervalsWithChanges * m_sampleInterval/60d);

	    // store the rate of change, in changes per second
	    setValue(BR_TOP, changesPerSecond);
	}
    }
}
