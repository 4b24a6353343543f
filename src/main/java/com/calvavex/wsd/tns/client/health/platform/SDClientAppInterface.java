/*
 * Connects the host application's client hooks to the health client: start-up, change status and
 * the open, new, close and save map steps are each passed to the HealthClientManager singleton.
 * Return values follow one code: 0 means go ahead or success, while CAI_BADSTART and
 * CAI_SAVEFAILED report a failure that getErrorMsg turns into a message from a resource bundle.
 * The frame and factory given to setClientCommandObjectContext are only stored and handed back by
 * the two getters.
 */
package com.calvavex.wsd.tns.client.health.platform;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.middleware.health.HealthClientIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ResourceBundle;

public class SDClientAppInterface implements SDClientAppInterfaceIfc
{
	/**
	 * Nonzero error codes; getErrorMsg maps each one to a resource key of matching name.
	 */
	static final int CAI_BADSTART = 1;
	static final int CAI_SAVEFAILED = 2;

	private BVCFrame m_parentFrame;
	private BVCFactory m_factory;

	public int startClientApp()
	{
                // Looks up the shared manager and creates one if none exists yet; CAI_BADSTART is
                // returned only when client is null at the check.
                HealthClientIfc client = HealthClientManager.getInstance();
                if ( client == null ) {
                    client = new HealthClientManager();
                }
                if ( client != null )
                    return 0;
                return CAI_BADSTART;
	}

	public int stopClientApp()
	{
		return 0;
	}
	
	public int checkClientChangeStatus()
	{
                // Passes the manager's own change status straight back to the host; the manager
                // must already exist, as startClientApp ensures.
                HealthClientManager manager = HealthClientManager.getInstance();
		return manager.checkChangeStatus();
	}
	
	public void setClientCommandObjectContext(BVCFrame parentFrame, BVCFactory factory)
	{
		m_parentFrame = parentFrame;
		m_factory = factory;
	}

	public BVCFrame getClientCommandObjectContextFrame()
	{
		return m_parentFrame;
	}
	
	public BVCFactory getClientCommandObjectContextFactory()
	{
		return m_factory;
	}

	///////////////////////////////////////////////////////////////////////////
	// Open map
	///////////////////////////////////////////////////////////////////////////
	public int allowOpenMap(String path, String name, boolean isDemo)
	{
		// Returning 0 lets the map be opened without any check, and each allow hook here does the
		// same.
		return 0;
	}
	
	public void aboutToOpenMap(String path, String name, boolean isDemo)
	{
                // The manager is told before the map opens, and again through completedOpenMap
                // once it has.
                HealthClientManager manager = HealthClientManager.getInstance();
		manager.openMap(path, name, isDemo);
	}
	
	public void completedOpenMap(String path, String name, boolean isDemo)
	{
                HealthClientManager manager = HealthClientManager.getInstance();
		manager.completedOpenMap(path, name, isDemo);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// New map
	///////////////////////////////////////////////////////////////////////////
	public int allowNewMap()
	{
		return 0;
	}
	
	public void aboutToNewMap()
	{
                HealthClientManager manager = HealthClientManager.getInstance();
		manager.newMap();
	}
	
	public void completedNewMap()
	{
                HealthClientManager manager = HealthClientManager.getInstance();
		manager.completedNewMap();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Close map
	///////////////////////////////////////////////////////////////////////////
	public int allowCloseMap()
	{
		return 0;
	}
	
	public void aboutToCloseMap()
	{
                HealthClientManager manager = HealthClientManager.getInstance();
		manager.closeMap();
	}
	
	public void completedCloseMap()
	{
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Save map
	///////////////////////////////////////////////////////////////////////////
	public int allowSaveMap(String path, String name)
	{
		return 0;
	}
	
	public int aboutToSaveMap(String path, String name, boolean isAboutToClose)
	{
                // The manager is notified before the server writes the map; a false result from
                // the server's saveMap becomes CAI_SAVEFAILED.
                HealthClientManager manager = HealthClientManager.getInstance();
		manager.aboutToSaveMap(path, name, isAboutToClose);

		if( !HealthClientManager.getInstance().getServer().saveMap(path, name) )
			return CAI_SAVEFAILED;
		
		return 0;
	}
	
	public void completedSaveMap(String path, String name)
	{
	}

	public String getErrorMsg(int errorVal)
	{
		// The bundle is loaded on each call; codes other than the two known ones, including 0,
		// give null.
		TaskResult result = new TaskResult();
		ResourceBundle b =	ResourceHandler.getResourceHandler(
			"com/calvavex/wsd/tns/client/health/platform/SDClientAppInterfaceResources",
			result);
		
		switch(errorVal)
		{
		case CAI_BADSTART:
			return ResourceFormatter.get(b, "BADSTART");
			
		case CAI_SAVEFAILED:
			return ResourceFormatter.get(b, "SAVEFAILED");
			
		default:
			return null;
		}
	}

}
