package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.calculators.EtherCollHealthCalculator;
import com.calvavex.wsd.tns.server.networkrules.LinkAnalysisDetails;
import com.calvavex.wsd.tns.server.networkrules.NetworkProblemFinder;

 /************************************************************************
 * Abstract class that declares methods and provides implementation. This class is responsible
 * for finding out the network data and providing a value for the collisions/seconds monitor.
 * This is done using a <code>RMON</code> data source.
 *
 ***************************************************************************/

public abstract class AbstractEtherCollMonitor extends InterfaceMonitor implements RMONDatasourceClientListenerIfc
{

	/**Constructs the monitor.*/
	public AbstractEtherCollMonitor()
	{
		// S_UNITS is static, so it is already set when this constructor runs, even though it is
		// declared further down.
		super("com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherColl", S_UNITS);
	}

	/**Constructs the data source client that will populate the monitor data.
	 * @param interfaceInfo Identifies the interface being monitored
	 * @param data Monitor data that should be populated
	 */
	protected abstract DatasourceClientIfc constructDatasourceClient(DRInterfaceIfc interfaceInfo, SimpleMonitorData data);

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor#setParent(com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc)
	 */
	public void setParent(BaseHealthObjectIfc parent) {
		super.setParent(parent);
		// m_client stays null until this line runs. Find, start and stop all dereference it, so
		// they throw NullPointerException if called before setParent.
		m_client = constructDatasourceClient(getInterfaceInfo(), (SimpleMonitorData) getData());
	}

    /**
     * Constructs the health calculator for this class. An <code>EtherCollHealthCalculator</code>
     * object is returned.
     * @return new health calculator.
     */
    protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator()
    {
    	// The factory is given the calculator class. That calculator casts to SimpleMonitorData,
    	// which matches the data this monitor passes to its client.
    	return HealthCalculatorFactory.getMapMonitorHealthCalculator(this, EtherCollHealthCalculator.class);
    }

	/**
     * Notify monitor that it can find its data sources.
     */
    public void monitorFindSources()
    {
		m_client.dscFindSource();
    }

	/**
	 * Starts the <code>DatasourceClient</code> that is associated with this monitor.
	 */
	protected void monitorStartSources()
	{
		m_client.dscStartMonitoring();
	}

	/**
	 * Stops the <code>DatasourceClient</code> that is associated with this monitor.
	 */
 	protected void monitorStopSources()
	{
		m_client.dscStopMonitoring();
	}

	/**
	 * Returns true if the DSC used by this monitor has been initialised, false otherwise.
	 * @return true if the DSC is initialised, false otherwise.
	 */
	protected boolean isInitialised()
	{
	    // The null check covers the time before setParent has built the client, when the monitor
	    // reports itself as not initialised.
	    return ((m_client != null) && m_client.dscIsInitialised());
	}

	/**
	 * Implements the <code>MonitorDatasourceClientIfc</code> method, but doesn't do anything.
	 */
	public void monitorNewPolledData(DatasourceClientIfc dsc)
	{
	}

	/**
	 * Creates a new <code>Double</code> containing the collisions/s value passed in, or some string representation of
	 * the value.
	 */
	public Object monitorGetRawValue(AbstractMonitorData data, boolean smart)
	{
	    double collisions = ((SimpleMonitorData)data).getValue();
		Object o = null;

	    // In smart mode, values below 1 become text. For example, 0.4 gives "< 1 collisions/s",
	    // while with smart false the result is the Double 0.4.
	    if (!smart || collisions >= 1.0)
		{
			o = new Double(collisions);
		}
		else {
			o = "< 1 " + S_UNITS[0];
		}

		return o;
	}

	/**
     * Adds some Ethernet-specific information to the details about the health of this monitor,
     * e.g. likely duplex mismatches and so on.
     * @param details Details about the monitors health.
     */
    protected void provideHealthDetails(MonitorHealthDetails details)
    {
		super.provideHealthDetails(details);
		
    	// if monitor health is not OK
    	if ((!details.isOk()) && (! isParentVPNRelated()))
    	{
		    // VPN-related parents skip the link analysis entirely and get only the additional
		    // remedy below.
		    LinkAnalysisDetails link = getLinkAnalysis();
		    
		    // A duplex mismatch is reported on its own. The config, other and duplex-maybe
		    // remedies are only added when the duplex modes match.
		    if (! NetworkProblemFinder.duplexModesMatch(link.getPort1Duplex(), link.getPort2Duplex()))
			{
				details.appendExplanationResource("remedy.duplex");
	    	}
	    	else
	    	{
				if (link.hasMisconfigurations())
				{
					details.appendExplanationResource("remedy.config");
				}

		        details.appendExplanationResource("remedy.other");
		        
	        	if ((link.getPort1Duplex() == 2) ||
					(link.getPort2Duplex() == 2))
	        	{
			        details.appendExplanationResource("remedy.duplexmaybe");
	        	}
			}
    	}
		
		// An empty string means there is no extra remedy. Any other text is appended whatever the
		// health state.
		String additionalRemedy = super.getAdditionalRemedy();
		if (!additionalRemedy.equals("")) {
			details.appendExplanationText(additionalRemedy);
		}
	}
    
	/**
     * Stores the data source client that actually interrogates the RMON datasource to find/create/start/stop
     * any monitors.
     */
	private DatasourceClientIfc m_client;

	/**
     * Tells this monitor whether it should be using the current absolute value, or the
     * change in value to calculate its health.
	 */
	protected boolean isDataDeltaBased()
	{
	    // Returning true makes health use the change between polls, in line with the per-second
	    // units.
	    return true;
	}
	
	/** An array of strings that represent the units used for this monitor. For collisions, this
	 * is "collisions/s".
	 */
	private static final String[] S_UNITS = {"collisions/s"};
}
