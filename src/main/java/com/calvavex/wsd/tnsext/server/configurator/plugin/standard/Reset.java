package com.calvavex.wsd.tnsext.server.configurator.plugin.standard;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Reboots a device with one SNMP set of probeResetControl, then reads the same object until the
 * device answers, the reset is cancelled or RESET_WAIT_TIME runs out.
 */
public class Reset extends SNMPPlugin
{
    private static Logger s_logger = Logger.getLogger(Reset.class.getName());
    
    /**
     * Fixed SNMP Time that is used to pause just before the device
     * is checked after a reboot.
     */
    private static final int RESET_PAUSE_TIME = 4000;
    
    /**
     * Fixed SNMP time that is used to pause between checks while the
     * device is rebooting.
     */
    private static final int RESET_RETRY_TIME = 2000;
    
    /**
     * Fixed SNMP time the plugin will wait for the reset to happen.
     */
    private static final int RESET_WAIT_TIME = 180000; //3 minutes

    /**
     * The ObjectName of the request for the reset values.
     */
    private static final String PROBE_RESET_CONTROL = "probeResetControl";
    
    /**
     * The key for the configuration setting that defines
     * whether to reset and initialise or just reset.
     */
    private static final String FEATURE_INIT_KEY = "initialise";
    
    /**
     * The value for the initialise key.  If the actual value of the corresponding key is equal
     * to this we reset and initialise.
     */
    private static final String FEATURE_INIT_VALUE = "true";
    
    /**
     * The value to set to reset and initialise the device (Cold Boot).
     */
    private static final String INITIALISE_VALUE = "coldBoot";
    
    /**
     * The value to set to reset probeResetControl (Warm Boot).
     */
    private static final String RESET_VALUE = "warmBoot";

    /**
     * The MIB associated with this plugin.
     */
    private static final String RESET_MIB = "standard/reset";
    
    /**
     * Starts as a warm boot, so doSet sends warmBoot even if initialize was never called.
     */
    private String m_resetValue = RESET_VALUE;
    
    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#initialize(java.util.Hashtable)
     */
    public void initialize(Hashtable attribs) throws AgentPluginException
    {
        // Only the exact, case-sensitive string "true" selects a cold boot; a missing key, "TRUE"
        // or "yes" all give a warm boot.
        String initialise = (String)attribs.get(FEATURE_INIT_KEY);
        if (null != initialise && initialise.equals(FEATURE_INIT_VALUE))
        {
            m_resetValue = INITIALISE_VALUE;
        }
        else
        {
            // Assigned on every call, so a later initialize without the key undoes an earlier cold
            // boot setting.
            m_resetValue = RESET_VALUE;
        }
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#doGet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doGet(Device dev) throws AgentPluginException
    {
        // Of no use
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#doSet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doSet(Device dev) throws AgentPluginException
    {
        // Create a request
        BaseApi_NWRequestInterface req = createRequest(RESET_MIB, dev);

        // Instance "0" addresses probeResetControl as a scalar.
        req.addAttribute(PROBE_RESET_CONTROL, 0, "0", m_resetValue, 0);
        
        // Reboot the device
        set(req);

        // The first pause runs before any poll, so the first read comes only after the device has
        // had time to start rebooting.
        try
        {
            Thread.currentThread();
            Thread.sleep(RESET_PAUSE_TIME);
        }
        catch (InterruptedException ie)
        {}
        
        // Elapsed time is counted from after the pause, so the whole call can take about 4 s plus
        // 180 s, and a last poll may start just before the limit.
        long timeElapsed = 0;
        long startTime = System.currentTimeMillis();
        boolean deviceOk = false;
                
        while (timeElapsed < RESET_WAIT_TIME)
        {
            // A cancelled reset counts as success, so no error is thrown below.
            if (m_bCancelled)
            {
                deviceOk = true;
                break;
            }
            // The request still holds the set value; clearing it and adding a null value turns the
            // poll into a read of the same object.
            req.clear();
            req.addAttribute(PROBE_RESET_CONTROL, 0, "0", null, 0);
            
            try
            {
                get(req);
                deviceOk = true;
                break;
            }
            catch (AgentPluginException ape)
            {
                // Only error code 3 is retried after RESET_RETRY_TIME; it is also the code thrown
                // below when the wait runs out. Any other code ends the reset at once.
                if (ape.getErrorCode() == AgentPluginException.PLUGIN_ERR_TIMEOUT)
                {
                    try
                    {
                        Thread.currentThread();
                        Thread.sleep(RESET_RETRY_TIME);
                    }
                    catch (InterruptedException ie)
                    {}
                }
                else
                {
                    throw ape;
                }
            }
            
            long currentTime = System.currentTimeMillis();
            // Wall-clock time, so the time each read takes also counts against the limit.
            timeElapsed = currentTime - startTime;
        }
        
        // Reached only when the time ran out without a successful read.
        if (!deviceOk)
        {
            if (s_logger.isEnabledFor(Level.INFO))
                s_logger.log(Level.INFO, "Device stopped responding after reboot");
            throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_TIMEOUT, "Device stopped responding after reboot");
        }
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#setData(java.lang.Object)
     */
    public void setData(Object data) throws AgentPluginException
    {
        // Of no use
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#getData()
     */
    public Object getData() throws AgentPluginException
    {
        // Of no use
        return null;
    }
}
