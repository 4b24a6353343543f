package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi009;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

/**
 * 
 *  AUNJ200Plugin  is the device plugin for NJ200 devices. 
 * 
 *  It takes the device and agent data, creates an AUNJ200NetworkDevice and an
 *  AUNJ200UpdateProcess and runs the update process in a control thread. 
 *
 */
public class AUNJ200Plugin extends AUDevicePlugin  implements Runnable
{  
	/**
	 * The control thread runs theUpgradeProcess.execute(). Fields are filled in start() before the
	 * thread is started.
	 */
	private Thread threadControl; 
    private AUpdateProcess theUpgradeProcess; 
    private AUNJ200NetworkDevice   theTargetUpgradeDevice;     
    private BaseApi_ResourceHandlerInterface m_auGenericProperties = null;


    /**
     * These fields are static, so every instance and AUNJ200NetworkDevice see the values from the
     * most recent start().
     */
    public static  String agentVersion;
    public static  String fileName;

     
    protected static String getFileNameValue() 
    {        
        return fileName;
    }

    
    /**
     * Strips everything up to the first 'V' or 'v'. Example: "V2.3" becomes "2.3". agentVersion
     * must already be set by start(), or this throws NullPointerException.
     */
    protected static String getVersion() 
    {        
        String returnAgentVersion = agentVersion;

        int pos = returnAgentVersion.indexOf('V');
        if( pos != -1  ) 
        {
           returnAgentVersion = returnAgentVersion.substring(pos + 1);
        }
       
        pos = returnAgentVersion.indexOf('v');
        if( pos != -1  ) 
        {
           returnAgentVersion = returnAgentVersion.substring(pos + 1);
        }
              
        return returnAgentVersion;
    }

    /*
     * Method not available here, see super class
     */
    public void start()
    {
         m_logDevicePlugin.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi009.AUNJ200Plugin");

         threadControl      = new Thread(BaseThreadGroup.getInstance(), this, "Agentupdate control thread");    
         AUModule controller = (AUModule)theDevice.getModuleList().elementAt(0);         
         // Only the first agent's version and file name are used. The device gets the version with
         // its prefix still in place.
         AUAgentData agent = (AUAgentData)theAgents.elementAt(0);
         agentVersion = agent.getVersion();         
         m_auGenericProperties = BaseApi_ResourceHandlerFactory.getResourceHandler( "com/coms/wsd/tnsext/server/agentupdate/deviceplugin/pi009/AUNJ200PI009" ); 
         
           
         theTargetUpgradeDevice = new AUNJ200NetworkDevice( theDevice,  agent.getVersion());   // one device for all agents                 
       
         fileName = agent.getFileName();

         theUpgradeProcess = new AUNJ200UpdateProcess( theAgents, 
                                           s_devicePollingInterval,
                                           s_progressPollingInterval,
                                           this, 
                                           theTargetUpgradeDevice,                                        
                                           supervisorIfc.getServerIp(),
                                           supervisorIfc );             

         // Set master timeout for this device         
         Integer timeoutSec = new Integer( m_auGenericProperties.getString( "AUGENERIC_TIMEOUT_SEC" ) );
         // AUGENERIC_TIMEOUT_SEC must be a decimal integer. Otherwise new Integer throws
         // NumberFormatException and the control thread is never started.
         theUpgradeProcess.setMasterTimeout( timeoutSec );
         
         m_logDevicePlugin.info("Setting master timeout (s) = " + timeoutSec.intValue() );

         
         // Started last, so run() sees a fully built update process.
         threadControl.start();    
    }
    
    /**
     * run  -  implements start of control thread to implement s/w update for the simple upgrade case
     */
    public void run() 
    {    //  start watching for poll results and don't return 
         //from this method until something happens to indicate that
         //the upgrade is over.  
         //
         theUpgradeProcess.execute();            
    }





} // END public class AUNJ200Plugin
