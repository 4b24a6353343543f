package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi009;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceRequestEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkSNMPDevice;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * SNMP device handler for NJ200 devices. Every event this class sends is for a single module:
 * module info is "1" or the unit number of element 0 of m_deviceList.
 */
public class AUNJ200NetworkDevice extends AUNetworkSNMPDevice 
{    

     private static final String PROBECONFIG_SWVER = "probeSoftwareRev";
     private static final String PROBECONFIG_RESETCONTROL  = "probeResetControl";
     protected static final String PROBECONFIG_STATE  = "probeDownloadStatus";  // not used
     private static final String PROBECONFIG_RESETCONTROL_RUNNING = "running";   
     private static final String SYS_UPTIM = "sysUpTime";  
     //  Version compatibility table: device version prefix -> comma separated list of supported agent versions
     private static ResourceHandler s_resourceBundle = 
        ResourceHandler.getResourceHandler("com/coms/wsd/tnsext/server/agentupdate/deviceplugin/pi009/AUNJ200PI009");



    /**
     * 
     * @param deviceInfo   -  configuration parameters for the device
     * @param newSWVersion -  current agent version that supposed to run on device
     */
    public AUNJ200NetworkDevice(AUDevice deviceInfo,  String newSWVersion) 
    {
        super(deviceInfo,  newSWVersion);
    }

    /**
     * Add requests to the request list that must be
     *    executed to obtain a status result for the device.
     *         
     *  Note - requests are implemented as a number of calls
     *         to addAttribute
     *         
     * For this device we will execute only :
     *  1.   SNMP READ  FOR SYS_UPTIM
     *  2.   SNMP READ  FOR PROBECONFIG_SWVER
     *  3.   SNMP READ  FOR PROBECONFIG_RESETCONTROL
     *  4.   SNMP READ  FOR probeDownloadAction
     */
    protected void createStatusRequests()
    {
         // Status reads are for software version, reset control, uptime and download action, at
         // table index "0". handleAUCommandCheckOperational and processUpTimeResult read their
         // values at that same index.
         reqCkStatus.addAttribute(PROBECONFIG_SWVER, 0, "0", null, 0);
         reqCkStatus.addAttribute(PROBECONFIG_RESETCONTROL, 0, "0", null, 0);
         reqCkStatus.addAttribute(SYS_UPTIM, 0, "0", null, 0);

         reqCheckReadable.addAttribute(PROBECONFIG_SWVER, 0, "0", null, 0);

         reqCkStatus.addAttribute("probeDownloadAction", 0, "0", null, 0);

        // this api causes special processing of the results in the super class.
         reqCkStatus.setRemoveZeroTableIndex();

         // for checkReadable, execute reads for version and time
         reqCheckReadable.addAttribute(PROBECONFIG_SWVER, 0, "0", null, 0);
         reqCheckReadable.addAttribute(SYS_UPTIM, 0, "0", null, 0);
    }

    /**
     * handleDownloadResult  -  handle the result of a download request to the device
     * 
     * For this class, if some of the download requests failed, it means that the direct
     * snmp writes to the device failed and the bulk download will probably also fail.
     * So if this case occurs we report a download failure event. 
     * 
     * @param req               -  Base_Api request object containing get or set result(s).
     * @param requestEvent      -  AUdeviceRequestEvent contains data about the request being performed.
     */
    protected void handleDownloadResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
         // One value holder is reused for both reads. An attribute with no entry in req does not
         // count as a failure. Only an entry that has a null value does.
         BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

         boolean succeeded = true;
         
         if (req.getValue("probeDownloadTFTPServer", 0, "0", valInfo))
         {
             if (valInfo.getValue() == null )
                 succeeded = false;
         }
         
         if (req.getValue("probeDownloadFile", 0, "0", valInfo))
         {
             if (valInfo.getValue() == null )
                 succeeded = false;
         }

        if (!succeeded)
        {
            AUDeviceEvent event = new AUDeviceEvent();     
            event.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);
            event.setMessage("SNMP write failed\n");   

            // Assumes m_deviceList holds at least one module.
            AUNetworkModule module = (AUNetworkModule)m_deviceList.elementAt(0); 
            event.setModuleInfo(module.getUnitNumber());
            
            notify(event);
        }

        // clear the upgrade request           
        reqUpgrade.clear();
    }

    /**
     * handleCheckReadable    - handle the result of readable request to the device
     * 
     * Checks that the software version on the device is compatible with the agent
     * version to be installed, then checks that the uptime can be read.
     * 
     * 
     * @param req               -  Base_Api request object containing get or set result(s).
     * @param requestEvent      -  AUdeviceRequestEvent contains data about the request being performed.
     */
    protected void handleCheckReadable(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
         BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
         AUDeviceEvent event = new AUDeviceEvent();
         
         String index = "";
         // The retry count is reset to 3 on every readable check.
         m_numAllowedRetries = 3;
         boolean succeeded = false;
         boolean versionsCheckedOK = false;
         String currentDiskAgentVersion = AUNJ200Plugin.getVersion();

         // The first read uses an empty index. Later reads use "1". Once a value is found
         // compatible, later values are not checked again.
         while (req.nextGoodValue(PROBECONFIG_SWVER, 0, index, valInfo ))
         {
             index = "1";
             String existingDeviceAgentVersion = valInfo.getValue();       
             // Compatibility is judged against the agent version on disk with its 'V'/'v' prefix
             // removed. This overwrites m_newSWVersion, which handleSWVersionResult later compares
             // module versions against.
             m_newSWVersion = currentDiskAgentVersion;
             Enumeration e = s_resourceBundle.getKeys();
             while (e.hasMoreElements() && !versionsCheckedOK)
             {
                 String s = (String) e.nextElement();
                 // A resource key matches when the device version starts with it. Its value lists
                 // supported agent prefixes, separated by commas. Example: key "2.1" with value
                 // "3.0,3.1" accepts device "2.1.4" with agent "3.1.2".
                 if (existingDeviceAgentVersion.startsWith(s))
                 {
                     StringTokenizer st = new StringTokenizer(s_resourceBundle.getString(s), ",");
                     while (st.hasMoreElements() && !versionsCheckedOK)
                     {
                         String supportedAgent = st.nextToken();
                         if (m_newSWVersion.startsWith (supportedAgent ))
                         {
                             
                            versionsCheckedOK = true;
                         }
                     }  
                 }
             }

             // Event 25 has no module info. In AUNJ200StateTransferingFiles it moves the update to
             // AUStateFail.
             if (!versionsCheckedOK)
             {
                 event = new AUDeviceEvent();         
                 event.setId(AUDeviceEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR);
                 event.setMessage("version incompatible\n");   
                 notify(event);     
             }
         }

         // If no software version could be read at all, this method sends no event.
         if (versionsCheckedOK )
         {
             // Called so that the uptime reaches the first module's updateTime. Its result is
             // ignored here.
             processUpTimeResult( req ); 

             index = "";  // for time_t,  need to reset index to null
             if (req.nextGoodValue(SYS_UPTIM, 0, index, valInfo ))
             {
                    if (valInfo.getValue() != null)
                        succeeded = true;
             }

             if (succeeded)
             {
                 // Event 14 moves AUNJ200StateTransferingFiles to AUStateLoading. If uptime is
                 // missing or null, event 15 is sent instead.
                 event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS);  
                 event.setMessage("SNMP read test succeeded\n");
             }
             else 
             {
                 event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_FAILURE);  
                 event.setMessage("SNMP read failed\n");
             }
             
             // module 1 is used for this device    
             event.setModuleInfo("1");    
             notify(event);         
         }              
    }

      /**
     *  handleAUCommandCheckOperational 
     *    
     * Description not available here, see super class.     
     * 
     */
    protected void handleAUCommandCheckOperational(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
           BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

           String resetControlValue = null;
           String index = null;
           String moduleIndex ="1";        
           boolean isOperational = false;

           index = "0"; 
           // Only the text "running" means operational, in any letter case. A missing, null or
           // different value sends event 17, so exactly one of 16 and 17 is sent.
           if (req.getValue(PROBECONFIG_RESETCONTROL, 0, index, valInfo))
           {
               resetControlValue = valInfo.getValue();
               if  (resetControlValue  != null && resetControlValue.equalsIgnoreCase(PROBECONFIG_RESETCONTROL_RUNNING)) 
                 // if running is the value then it means device is ready to accept a check operational request
               {
                   isOperational = true;
                   AUDeviceEvent event = new AUDeviceEvent();
                   event.setId(AUDeviceEvent.AU_DEV_OPERATIONAL);
                   event.setMessage("Device operational\n");          
                   event.setModuleInfo(moduleIndex);
                   notify(event);  
               }
           }
    
           if (!isOperational)
           {
               AUDeviceEvent event = new AUDeviceEvent();
               event.setId(AUDeviceEvent.AU_DEV_NOT_OPERATIONAL);
               event.setMessage("Device not operational\n");          
               event.setModuleInfo(moduleIndex);
               notify(event);   
           }
    
    }

       /**
     * handleStatusResult    - handle the result of a status request to the device
     * 
     *  Description of this method is not available here, see super class
     * 
     */
    protected void handleStatusResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        String index = "1";  // here we just use module 1

        AUDeviceEvent event = new AUDeviceEvent();  
        // Event 5 is sent when uptime has not dropped, including when it could not be read. Event
        // 7 is sent when it dropped. Neither event carries a message.
        if (!processUpTimeResult (req))
        {
            // then uptime has not lowered

            event.setId(AUDeviceEvent.AU_DEV_MODULE_LOADING);            
        }
        else
        {
            // then uptime has lowered
            event.setId(AUDeviceEvent.AU_DEV_ALL_OPERATIONAL);            
        }
    
        event.setModuleInfo(index);
        notify(event);    
    }

      /**
     * handleSWVersionResult - handle the result of a request to get the swversion of the device
     * 
     *  Description of this method is not available here, see super class
     * 
     */
    protected void handleSWVersionResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {   
         BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
    
         String index = "";
         AUNetworkModule module;
         AUDeviceEvent event;
         boolean checkSWVersion;
         // The first version ever seen is kept as the original version. Event 3 fires only when
         // updateSWVersion reports a change.
         while (req.nextGoodValue(PROBECONFIG_SWVER, 0, index, valInfo ))
         {
             index = "1";
             module = (AUNetworkModule)m_deviceList.elementAt(0);
             if (module.getOriginalSoftwareVersion() == null)
                 module.setOriginalSoftwareVersion(valInfo.getValue());
    
             // compare new s/w with the remembered version so we know whether
             // to fire off an event message.
             if (module.updateSWVersion(valInfo.getValue()))
             {
                 event = new AUDeviceEvent();                
                 event.setId(AUDeviceEvent.AU_DEV_VERSION_CHANGE);
                 event.setMessage("sw version change, unit    " + index + ": " + valInfo.getValue() + "\n");          
                 event.setModuleInfo("1");    
                 notify(event);     
             }            
         }
    
         checkSWVersion = true;
         // A module whose version is null or empty counts as matching. A single other mismatch
         // turns the result into event 8. One of 8 or 9 is always sent, even when no version was
         // read.
         for (int i=0; i<getNumberOfUnits(); i++)
         {
             module = (AUNetworkModule)m_deviceList.elementAt(i);
             String swVersion = module.getSwVersion().getTimeT();
             if (swVersion != null && swVersion.length() > 0  && !swVersion.startsWith (m_newSWVersion))
                 checkSWVersion = false;            
         }
    
         event = new AUDeviceEvent();          
         if (checkSWVersion)
         {
             event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_SUCCEED);
             event.setMessage("All modules s/w version change succeeded\n");
         }
         else
         {
             event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_FAIL);
             event.setMessage("All modules s/w version change failed\n");
         }
         event.setModuleInfo("1");    
         notify(event); 
         
    }

      /**
     * handleUpTimeResult    - handle the result of a request to get uptime from the device
     * 
     *  Description of this method is not available here, see super class
     * 
     */
    protected void handleUpTimeResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {       
        // Event 4 is sent only when uptime dropped. Otherwise nothing is sent.
        if (processUpTimeResult (req))
        {
            // then uptime has lowered

              AUDeviceEvent event = new AUDeviceEvent();
              event.setId(AUDeviceEvent.AU_DEV_DEVICE_RESET);
              event.setMessage("Reset" + ", unit" + "  1\n");          
              event.setModuleInfo("1");    
              notify(event);                 
        }
    }

    
    /**
     * Returns true only when a non-null uptime was read at index "0" and updateTime on the first
     * module returns true. A missing or null value returns false and leaves the module unchanged.
     */
    private boolean processUpTimeResult(BaseApi_NWRequestInterface req)
    {
         BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

         boolean hasTimeLowered = false;
         AUNetworkModule module;
         String timeValue;
         String index = "0";
         if (req.getValue(SYS_UPTIM, 0, index, valInfo ))
         {                    
            index = valInfo.getIndex();
            timeValue = valInfo.getValue();                
            if (timeValue != null)
            { 
                module = (AUNetworkModule)m_deviceList.elementAt(0); 
                if (module.updateTime(timeValue))                
                // compare new uptime with the remembered version to detect a reset
                {
                      hasTimeLowered = true;
                }
            } 
        }
        
        return hasTimeLowered;
    }
}
