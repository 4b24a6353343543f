/*
 * Resets a device's SNMP agent and waits for it to come back online. resetAndWait first sends a
 * SET of probeResetControl and pauses four seconds. It then polls with a GET that uses the
 * "private" community, trying again after each timeout for up to three minutes and firing a
 * progress event on every retry. The return value tells whether the agent answered within that
 * time.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd.gsa;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBChangeNotificationInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressEvent;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;

public class NonReadCommunityReset extends Reset
implements BaseApi_DBChangeNotificationInterface  
{

    protected boolean resetAndWait() throws AgentPluginException
    {
        BaseApi_NWRequestInterface req = createRequest("standard/reset", 
                m_device);
        
        // set reset attribute          
        req.addAttribute("probeResetControl", 0, "0", m_resetValue, 0);
        set(req);
        
        //sleep for 4 seconds to allow agent to reset
        try
        {
            Thread.currentThread().sleep(4000);
        }
        catch(InterruptedException e)
        {}
    
        //wait for 3 minutes for agent to come back.
        boolean deviceOk = false;
        // 3 * 60 * 1000 = 180000 ms; the clock starts after the four-second pause.
        final long THREE_MINUTES = 3 * 60 * 1000;
        long timeElapsed = 0;
        long startTime = System.currentTimeMillis();
        
        while (timeElapsed < THREE_MINUTES)
        {
            // The request is rebuilt under the device's lock on every pass, using the device's IP
            // with "private" as both communities.
            synchronized (m_device)
            {
                req.clear();
                req = 
                    BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath("standard/reset"), 
                                      m_device.getIP(), 
                                      "private",
                                      "private");
            }
            
            req.addAttribute("probeResetControl", 0, "0", null, 0);
            try
            {
                get(req);// check to see what has happened
                // Any successful GET means the agent is back, whatever value it returns.
                deviceOk = true;
                break;  // we're done
            }
            catch (AgentPluginException agpex)
            {
                // Only timeouts cause a retry; any other plugin error ends the wait at once by
                // propagating.
                if (agpex.getErrorCode() != AgentPluginException.PLUGIN_ERR_TIMEOUT)
                   throw agpex;
                   
                try
                {
                    Thread.currentThread().sleep(2000);
                }
                catch(InterruptedException e)
                {}
                
                // timeElapsed is updated only after a failed attempt, so the loop ends once a
                // timeout lands past three minutes.
                timeElapsed = System.currentTimeMillis() - startTime;
                // report progress
                int percentProgress =  
                    Math.min(100, (int) Math.ceil(((double)timeElapsed/(double)THREE_MINUTES)*100.0));
                ProgressEvent event = new ProgressEvent(percentProgress);
                fireProgressEvent(event);
            }
        }
        
        return deviceOk;
    }
}
