package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.PollingMonitor;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;

/**
 * The PingDependentMonitor class is used to monitor an object's performance by
 * looking at its response time to a ping.
 *  
 */
public abstract class PingDependentMonitor extends PollingMonitor
{

    /**
     * The PingMonitor that will be used as the source of all of the ping data
     * that will be displayed by this monitor.
     */
    private PingMonitor m_sourceMonitor = null;

    
    /**
     * Stays true until the first reading arrives from a source monitor.
     */
    private boolean m_available = true;
    
    /**
     * The HealthEventGenerator used to generate events for this monitor
     */
    protected HealthEventGenerator m_generator;

    /**
     * The string given to all <em>getRawValue</em> calls
     */
    private final static String IDS_NA = "N/A";

    /**
     * Default Constructor
     */
    public PingDependentMonitor()
    {
        //Default to not dependant on ip. Subclasses will override.
        m_dependsOnIP = false;
    }
    
    /**
     * Set the PingMonitor that will be used to monitor this object's
     * health
     *
     * @param monitor the PingMonitor through which this monitor will
     *        get its data
     */
    protected void setSourceMonitor( PingMonitor monitor )
    {
        m_sourceMonitor = monitor;
    }

    /**
     * Check to see if the source monitor has been set
     *
     * @return true if the source monitor has been set, false otherwise
     */
    protected boolean isSourceMonitorSet()
    {
        return ( m_sourceMonitor != null );
    }

    
    /**
     * Overridden so that this monitor can get the availability of the
     * device from its ping monitor
     * 
     * @param data the object that contains the new attribute value and
     *        the poll history for that attribute
     */
    public void newDataAvailable( AbstractMonitorData data )
    {
        if ( isSourceMonitorSet() )
        {
            // Available while the ping health is below 125: a health of 124 counts as available,
            // 125 does not.
            m_available  = (m_sourceMonitor.monitorGetHealth(data).getValue() < 125); 
            // Events are rechecked at once on each new ping reading instead of waiting for a poll.
            monitorCheckForEvents();
        }
    }
    

    /**
     * Returns the HealthEventgenerator used to generate events for this monitor
     *
     * @return the HealthEventgenerator used to generate events for this monitor
     */
    protected HealthEventGenerator getWhatsWrongEventGenerator()
    {
        return m_generator;
    }


    /**
     * Overridden since a PingDependentMonitor will never be visible to the
     * client
     *
     * @param whatsWrongLevel indicates if this monitor should be classified as a
     *        'whats wrong' problem
     * @return true if this monitor should be visible to the client
     */
    public boolean isVisibleToClient( int whatsWrongLevel )
    {
        //This type of monitor monitor will never be visible.
        return false;
    }

    /**
     * Always reports the monitor as initialised.
     *
     */
    protected boolean isInitialised()
    {
        return true;
    }

    /**
     * Essentially a dummy implementation
     *
     * @param data a MonitorData containing health information
     * @return a HealthValue representing the monitor's objects health
     */
    public HealthValue monitorGetHealth( AbstractMonitorData data )
    {
        // The health passed to the generator comes from getPingHealth, not from this value.
        return new HealthValue();
    }

    /**
     * Updates the event generator with the availability and the health
     * of the source ping monitor.
     */
    public void monitorCheckForEvents()
    {
        // m_generator must be assigned before this runs; nothing in this class sets it.
        m_generator.setErrorState(m_available);
        // With no source monitor the generator receives a health of 0.
        m_generator.setHealthValue(getPingHealth().getValue());
    }
    

    /**
     * Clears the source monitor
     *
     */
    protected void monitorStopSources()
    {
	//Set the source monitor to null
        if ( isSourceMonitorSet() )
        {
            // Once cleared, newDataAvailable ignores readings until a source is set again.
            setSourceMonitor(null);
        }
    }

    

    /**
     * Get the health value of the monitor on the machine on which this
     * monitor is monitoring.  This health is given by the ping success
     * rate of the monitor
     *
     * @return HealthValue representing the health of the ping monitor which
     *         provides the data for this monitor
     */
    private HealthValue getPingHealth()
    {
        if ( m_sourceMonitor == null )
        {
            return new HealthValue( 0 );
        }
        else
        {
            return m_sourceMonitor.monitorGetHealth( m_sourceMonitor.getServiceData() );
        }
    }

    public int getDataType() {
        return 1;
    }

    public Object monitorGetRawValue( AbstractMonitorData data, boolean useSymbols ) 
    {
        return getRawValue( useSymbols );
    }

    /**
     * Return "N/A"
     *
     * @param useSymbols should extra details be used?
     * @return "N/A" -- this monitor doesn't have any meaningful raw value data
     */
    protected Object getRawValue( boolean useSymbols )
    {
        return IDS_NA;
    }
    
	/**
	 * The source is supplied through setSourceMonitor instead.
	 */
	public void monitorFindSources() {
	    //source is defined elsewhere      
	}

	/**
	 * Not part of this monitor
	 */
	public void monitorNewPolledData(DatasourceClientIfc dsc) {
	}
}
