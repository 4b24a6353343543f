package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForTopLevel;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides very high level synchronized control of the 
 * number of Managed Devices currently being maintained by a single
 * Broker.
 * 
 * Depending on this number the value of the initial refresh rates 
 * of the Managed Devices created by the MDFactory will be adjusted.
 * 
 *
 */
public class MORefreshRateController 
{
    private MORefreshRateController() 
    {
		// Thresholds are space-separated. One extra slot holds -99, which counts reached by
		// increments from zero never equal, so m_index + 1 stays in bounds. E.g. "0 50 200" gives
		// {0, 50, 200, -99}.
		ResourceHandler rb = ResourceHandler.getResourceHandler(MOR_BUNDLE_NAME);

		StringTokenizer st = new StringTokenizer(rb.getString("thresholds"));
		Vector v = new Vector();
		while (st.hasMoreTokens())
			v.addElement(st.nextToken());
		m_thresholds = new int[v.size() + 1];
		m_thresholds[m_thresholds.length - 1] = -99;
		for (int i = 0; i < v.size(); ++i)
			m_thresholds[i] = Integer.parseInt((String)v.elementAt(i));
		m_polls = new int[TYPE_COUNT][v.size()];
		StringTokenizer[] sta = new StringTokenizer [TYPE_COUNT];
		sta[CORE] = new StringTokenizer(rb.getString("corePolls"));
		sta[EDGE] = new StringTokenizer(rb.getString("edgePolls"));
		// corePolls and edgePolls each need at least one token per threshold; fewer makes
		// nextToken throw.
		for (int i = 0; i < v.size(); ++i)
			for (int t = 0; t < TYPE_COUNT; ++t)
				m_polls[t][i] = Integer.parseInt(sta[t].nextToken());
		m_index = 0;
    }

    
    public static synchronized MORefreshRateController getInstance()
    {
        if ( sm_instance == null )
        {
            sm_instance = new MORefreshRateController();
        }
        return sm_instance;
    }

    
    // There is no checking of the value of m_moCount as it will need
    // to be decremented if the MDFactory ends up not creating the
    // MO being constructed.
    public synchronized boolean increaseMonitoredObjectCount()
	{
		InheritedMonitoringValueForTopLevel tlVal = (InheritedMonitoringValueForTopLevel)MonitoringTypeFactory.getInstance().getTopLevelMonitoringType();
		// If the top-level rates differ from the current level's values, the count is left
		// unchanged and false is returned.
		if (tlVal.getCoreDevicesPollRate() != m_polls[CORE][m_index] ||
			tlVal.getNonCoreDevicesPollRate() != m_polls[EDGE][m_index])
			return false;	
		++m_moCount;
		// Equality steps up at most one level per call: with threshold 50, the 50th object
		// switches to level 1 rates.
		if (m_thresholds[m_index + 1] == m_moCount)
		{
			++m_index;
			MonitoringTypeFactory.getInstance().setTopLevelRefreshRates(m_polls[CORE][m_index], m_polls[EDGE][m_index]);
			return true;
		}
		return false;
	}

    
    public synchronized boolean decreaseMonitoredObjectCount()
	{
		InheritedMonitoringValueForTopLevel tlVal = (InheritedMonitoringValueForTopLevel)MonitoringTypeFactory.getInstance().getTopLevelMonitoringType();
		if (tlVal.getCoreDevicesPollRate() != m_polls[CORE][m_index] ||
			tlVal.getNonCoreDevicesPollRate() != m_polls[EDGE][m_index])
			return false;
		--m_moCount;
		// Steps back only once the count falls one below the current threshold, e.g. 49 for a
		// threshold of 50.
		if (m_index > 0 && m_thresholds[m_index] - 1 == m_moCount) //threshold not crossed til lower than designated amount
		{
			--m_index;
			MonitoringTypeFactory.getInstance().setTopLevelRefreshRates(m_polls[CORE][m_index], m_polls[EDGE][m_index]);
			return true;
		}
		return false;
	}
    
    
    /**
     * Only the counters are reset; the top-level refresh rates stay as they are.
     */
    public synchronized void resetMonitoredObjectCount()
    {
        m_moCount = 0;
        m_index = 0;
    }
    
    
    public synchronized int getDefaultRefreshRate( ClientHealthObjectIfc egc )
    {
        InheritedMonitoringValueForTopLevel topLevelValues = (InheritedMonitoringValueForTopLevel)MonitoringTypeFactory.getInstance().getTopLevelMonitoringType();
        return egc.isCoreDevice() ?topLevelValues.getCoreDevicesPollRate() : topLevelValues.getNonCoreDevicesPollRate();
    }
    
    public synchronized int getDefaultRefreshRate( boolean coreDevice )
    {
        InheritedMonitoringValueForTopLevel topLevelValues = (InheritedMonitoringValueForTopLevel)MonitoringTypeFactory.getInstance().getTopLevelMonitoringType();
        return coreDevice ?topLevelValues.getCoreDevicesPollRate() : topLevelValues.getNonCoreDevicesPollRate();
    }
    
    
    /**
     * Number of Managed Devices being monitored by this Broker
     */
    private int m_moCount = 0;
	private int [] m_thresholds;
	private int [][] m_polls;
	private int m_index;

    private static MORefreshRateController sm_instance;
    
    /**
     * Row indices into m_polls.
     */
    private static final int EDGE = 0;
    private static final int CORE = 1;
	private static final int TYPE_COUNT = 2;
    private static final String MOR_BUNDLE_NAME = "com.calvavex.wsd.tns.server.device.objects.MORefreshRates";
}
