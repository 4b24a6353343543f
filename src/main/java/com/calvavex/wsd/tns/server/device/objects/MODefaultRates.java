package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;

public class MODefaultRates implements SDConstantsIfc {
    /**
     * Rates are in seconds; HealthTicker multiplies them by 1000.
     */
    private static int defaultMonitorMajorRefreshRate = 30;
    private static int defaultMonitorMinorRefreshRate = 120;
    
    static
    {
        String sdgd = null;
        if((sdgd = SDServerInfo.getProperty( "health", "defaultMonitorMajorRefreshRate")) == null )
            defaultMonitorMajorRefreshRate = 30;
        else 
            defaultMonitorMajorRefreshRate = Integer.parseInt(sdgd);
        
        sdgd = null;
        if((sdgd = SDServerInfo.getProperty( "health", "defaultMonitorMinorRefreshRate")) == null )
            defaultMonitorMinorRefreshRate = 120;
        else 
            defaultMonitorMinorRefreshRate = Integer.parseInt(sdgd);
    }
    
	
	/**
	 * This method takes a HealthObjectIfc and returns the default refresh rate
	 * for this object based on the object's importance.
	 * @param ho HealthObjectIfc to check
	 */
    public static int getDefaultMonitorRefreshRate(final BaseHealthObjectIfc ho)
	{
        ClientHealthObjectIfc chi = null;
        
        if(ho instanceof ClientHealthObjectIfc)
            chi = (ClientHealthObjectIfc)ho;
        else if(ho instanceof HealthObjectIfc)
            chi = ((HealthObjectIfc)ho).toClientHealthObject();
        
		// Objects that are neither client nor server health objects get the minor rate.
		int refreshRate = defaultMonitorMinorRefreshRate;
        
        if(chi != null)
        {
    		// Only core devices (importance 0) use the major rate; every other object falls
    		// through to the minor rate.
    		switch(chi.isCoreDevice() ? 0 : 1)
    		{
    		case 0:
    			refreshRate = defaultMonitorMajorRefreshRate;
    			break;
    		default:
    		case 1:
    			refreshRate = defaultMonitorMinorRefreshRate;
    			break;
    		}
        }
		return refreshRate;
	}	
	
}
