/*
 * Polls a 7700 switch over SNMP and drives the agent file download over telnet, turning what it
 * observes into AUDeviceEvent notifications for the update process. checkStatus compares the
 * polled uptime and software revision with each module's recorded values and with the target
 * version. checkReadable proves SNMP reads work and stores the switch's sysName. downloadFile
 * passes that stored sysName to the CLI driver, so it uses whatever checkReadable last read, or
 * null if no read has succeeded. SNMP replies arrive in handler callbacks and the CLI transfer
 * runs on its own thread, so every result reaches listeners through notify rather than through
 * return values.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_7700;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWSnmpEventInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkCliDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkModule;
import com.calvavex.wsd.tnsext.server.clidriver.Switch7700CliDriver;

import java.util.Iterator;

public class AUSwitch7700NetworkDevice
    extends AUNetworkCliDevice
{

    /**
     * Every SNMP request in this class is created against this MIB file, so each attribute name
     * below has to be defined in it.
     */
    private static final String MIB_PATH = 
        "/com/calvavex/wsd/tnsext/server/agentupdate/deviceplugin/mibs/agentupdate.pcm";
    
    private static final String MIB_ATTR_SOFTWAREREV     = "hwLswSlotSoftwareVersion";
    private static final String MIB_ATTR_SYSUPTIME       = "sysUpTime";
    private static final String MIB_ATTR_SYSNAME         = "sysName";

    /**
     * Stays null until a readable check succeeds; it is written in the SNMP handler and read later
     * on the download thread.
     */
    private String m_sysName;

    /**
     * The target version given here is the string that a polled software revision must equal
     * before checkStatus reports success.
     */
    public AUSwitch7700NetworkDevice(AUDevice deviceInformation, String newSWVersion)
    {
        super(deviceInformation, newSWVersion);
    }

    // -------------------------------------------------------------------------
    // checkStatus()
    public 
    void 
    checkStatus()
    {
        // Address and community strings are read from the device info on every poll, so edits to
        // that info take effect at the next check.
        String ipAddress = m_deviceInfo.getDeviceIP();
        String rCommString = m_deviceInfo.getReadCommunityString();
        String wCommString = m_deviceInfo.getWriteCommunityString();

        final    
        BaseApi_NWRequestInterface reqStatus =
            BaseApi_NWFactory.createRequest(MIB_PATH, ipAddress, rCommString, wCommString);
        
        reqStatus.addAttribute(MIB_ATTR_SYSUPTIME, 0, "0", null, 0);
        reqStatus.addAttribute(MIB_ATTR_SOFTWAREREV, -1, "0", null, 0);
    
        // The two checks in this handler are independent, so a reply that lacks a good uptime
        // value still gets its software revision processed.
        BaseApi_NWSnmpEventInterface statusHandler =
            new BaseApi_NWSnmpEventInterface()
            {
                public void handleSnmpEvent(BaseApi_NWRequestInterface request,
                                            Object data)
                {
                    
                    //test for status change
                    BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
                    
                    if ( request.nextGoodValue(MIB_ATTR_SYSUPTIME, 0, "", valInfo) )
                    {
                        String upTime = valInfo.getValue();
                        if ( upTime != null )
                        {
                            // loop through module list and update the time for each module
                            Iterator moduleIter = m_deviceList.iterator();
                            while (moduleIter.hasNext())
                            {
                                AUNetworkModule module  = (AUNetworkModule)moduleIter.next();
                                
                                //Notify system started
                                if (module.updateTime(upTime))
                                {
                                    AUDeviceEvent event = new AUDeviceEvent();
                                    event.setId(AUDeviceEvent.AU_DEV_DEVICE_RESET);
                                    event.setMessage("Module reset\n");		
                                    event.setModuleInfo(module.getUnitNumber());
                                    
                                    // The call is qualified because inside the anonymous handler
                                    // an unqualified notify resolves to the handler's inherited
                                    // Object.notify methods, which take no event argument.
                                    AUSwitch7700NetworkDevice.this.notify(event);						
                                }
                                
                            }
                            
                        }
                    }
                    
                    //test for sw version change or success
                    if ( request.nextGoodValue(MIB_ATTR_SOFTWAREREV, 0, "", valInfo) )
                    {
                        String swRev = valInfo.getValue();
                        if ( swRev != null )
                        {
                            // loop through module list and update the sw rev for each module
                            Iterator moduleIter = m_deviceList.iterator();
                            while (moduleIter.hasNext())
                            {
                                AUNetworkModule module  = (AUNetworkModule)moduleIter.next();
                                
                                //set original sw version for backing out
                                if (module.getOriginalSoftwareVersion() == null)
                                {
                                    module.setOriginalSoftwareVersion(swRev);
                                }
                                
                                //sw version change
                                if (module.updateSWVersion(swRev))
                                {
                                    AUDeviceEvent event = new AUDeviceEvent();
                                    event.setId(AUDeviceEvent.AU_DEV_VERSION_CHANGE);
                                    event.setMessage("Sw version change");		
                                    event.setModuleInfo(module.getUnitNumber());
                                    
                                    AUSwitch7700NetworkDevice.this.notify(event);						
                                }
                                
                            }
                            
                            // If the software version is the same as the target, then the upgrade process
                            // was successful.
                            if (swRev.equals(m_newSWVersion))
                            {
                                AUDeviceEvent event = new AUDeviceEvent();
                                event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_SUCCEED);
                                event.setMessage("Sw update successful");
                                event.setModuleInfo("0");
                                
                                AUSwitch7700NetworkDevice.this.notify(event);
                            }
                        }
                    }
                }
            };
        
        // The outcome is delivered only through the handler's events; checkStatus itself returns
        // nothing.
        m_nwf.get(statusHandler, reqStatus, null);
        
    }

    // -------------------------------------------------------------------------
    // checkReadable
    public 
    void 
    checkReadable()
    {
        String ipAddress = m_deviceInfo.getDeviceIP();
        String rCommString = m_deviceInfo.getReadCommunityString();
        String wCommString = m_deviceInfo.getWriteCommunityString();

        final
        BaseApi_NWRequestInterface reqReadable =
            BaseApi_NWFactory.createRequest(MIB_PATH, ipAddress, rCommString, wCommString);
        
        // sysName serves as the probe: getting any value back shows that the read community string
        // works, and the name itself is needed later by downloadFile.
        reqReadable.addAttribute(MIB_ATTR_SYSNAME, 0, "0", null, 0);
        
        BaseApi_NWSnmpEventInterface readableHandler =
            new BaseApi_NWSnmpEventInterface()
            {
                public void handleSnmpEvent(BaseApi_NWRequestInterface request,
                                            Object data)
                {                    
                    //test whether the system name can be read
                    BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
                    AUDeviceEvent event = new AUDeviceEvent();
                    
                    // On success the name is kept for the download; on failure m_sysName keeps its
                    // previous value.
                    if ( request.getValue(MIB_ATTR_SYSNAME, 0, "0", valInfo) )
                    {
                        event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS);
                        event.setMessage("SNMP read success\n");
                        event.setModuleInfo("0");

                        // Store the sysName so we can send it to the CLI device command to
                        // perform the download.
                        m_sysName = valInfo.getValue();
                    }
                    else
                    {
                        event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_FAILURE);
                        event.setMessage("SNMP read failed\n");
                        event.setModuleInfo("0");
                    }

                    // Set the related information for the event (only one "module")
                    AUNetworkModule module = (AUNetworkModule)m_deviceList.elementAt(0);
                    // This replaces the "0" set in either branch with the first module's unit
                    // number, so the check requires at least one module in m_deviceList.
                    event.setModuleInfo(module.getUnitNumber());
                    AUSwitch7700NetworkDevice.this.notify(event);
                }
            };
        
        m_nwf.get(readableHandler, reqReadable, null);
    }

    public void downloadFile(final String serverIPAddress,
                             final String filename)
    {
        // MASTER_TIMEOUT_SECS is parsed on the caller's thread, so a missing or non-numeric value
        // throws here, before the transfer thread starts and before any loading event is sent.
        BaseApi_ResourceHandlerInterface rb = 
            BaseApi_ResourceHandlerFactory.getResourceHandler("com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_7700.AUSwitch7700");
    
        final int exttimeout = Integer.parseInt(rb.getString("MASTER_TIMEOUT_SECS"));
        
        // The device timeout is held in milliseconds and is converted to whole seconds for the
        // driver, with -1 meaning unset and falling back to 10. For example, 30000 gives 30, but
        // 500 gives 0 through integer division.
        final int timeout = (m_deviceInfo.getHttpTelnetTimeOut() != -1) ? m_deviceInfo.getHttpTelnetTimeOut() / 1000 : 10;
        
        // Pass the command to another thread so that we are not waiting here.
        new Thread(new Runnable()
            {
                public void run()
                {
        
                // The driver is built inside the thread, so connecting and logging in do not block
                // the caller either.
                Switch7700CliDriver cliDriver = 
                    new Switch7700CliDriver(m_deviceInfo.getDeviceIP(),
                                            m_deviceInfo.getTelnetUsername(),
                                            m_deviceInfo.getTelnetPassword(),
                                            timeout);

                // Attempt the file transfer.
                int result = cliDriver.transferAgentFile(m_sysName,
                                                         filename,
                                                         filename,
                                                         serverIPAddress,
                                                         exttimeout,
                                                         true);
                // Any non-zero result is reported as a telnet connection error, which the
                // transferring and loading states turn into a move to the fail state.
                if (result != 0)
                {
                    // Something went wrong. This could be a telnet failure, or
                    // a file transfer failure; both are reported as a telnet failure.
                    AUDeviceEvent event = new AUDeviceEvent();
                    event.setId(AUDeviceEvent.AU_DEV_TELNET_CONNECTION_ERROR);
                    event.setMessage("Telnet connection failed\n");
                    event.setModuleInfo("0");
                    
                    AUSwitch7700NetworkDevice.this.notify(event);
                }        
            }
            }).start();

        // This loading event is sent right after the thread starts, without waiting for the
        // transfer, so the process moves to loading first. A telnet error from the thread can then
        // arrive later, or even race with this event.
        AUDeviceEvent event = new AUDeviceEvent();
        event.setId(AUDeviceEvent.AU_DEV_MODULE_LOADING);
        event.setMessage("Module loading\n");
        event.setModuleInfo("0");
        
        notify(event);
    }

}
