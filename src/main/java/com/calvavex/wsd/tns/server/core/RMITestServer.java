package com.calvavex.wsd.tns.server.core;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.dobjutil.DObjException;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.reportcommandserver.RCMServer;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.awt.Toolkit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class RMITestServer
{
	
	private static Logger s_logger = Logger.getLogger(RMITestServer.class.getName());

    private static CRController m_controller = null;

    private static App m_appObj = null;

    public RMITestServer()
    {
    }
	
	
	public static void main



	(String[] args)
	{
		// Logging is set up first so that failures later in startup can be logged.
		LoggingConfigurator.getInstance().initialiseLogging();
		
        RMITestServer thisServer = new RMITestServer();

        String hostName = "";
        
        // The App default server name becomes the host part of the URL the controller is bound
        // under.
        m_appObj = App.Instance(Toolkit.getDefaultToolkit());

        hostName = m_appObj.getDefaultServer();
	
		//create the remote controller
    
        CRController cr = CRController.getController();
    
        // The controller is started before it is bound, so it is already running when it becomes
        // reachable.
        cr.startup();  //start up the controller

        // The report links (a history page's CSV export, the web cache ones) run this server's
        // commands, so they are answered here, not in the remote clients.
        new RCMServer().start();

        //create an RMI registry
    
    
        try 
        {
            // Must match ServerConsts.RMI_PORT_NUM, which clients put in the lookup URL. A failure
            // is only logged, and binding is still attempted.
            DObjUtils.startObjectRegistry(new Integer(2005));
        }
        catch(DObjException e)
        {
			s_logger.log(Level.ERROR, "RMITestServer: Unable to start registry.", e);
        }


       //now bind it to the registry
        
        String objURL = ServerSession.getRemoteControllerURL(hostName);
        
        try
        {
            DObjUtils.bindRemoteObject(objURL, cr);
        }
        catch(Exception e)
        {
			// A bind failure is only logged, and main then returns.
			s_logger.log(Level.ERROR, "RMITestServer: Server Error: failed to bind Object.", e);
        }
    }



}
