/*
 * Backs up and restores the spanning tree bridge scalars over SNMP: STAP mode, priority, hello
 * time, max age and forward delay. They are held in a single-row table whose columns are the
 * attribute names. initialize must run first, because it replaces the empty default table with one
 * built from s_columns. doGet reads all five scalars in one request. doSet writes them one at a
 * time in column order, so the STAP mode goes first. After that mode is set, doSet pauses and
 * reads the mode back before the remaining attributes are set.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;

import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SpanningTreeBridgePlugin extends SNMPPlugin
{
	private static Logger s_logger = Logger.getLogger(SpanningTreeBridgePlugin.class.getName()); 
	
	/** STAP mode of the Spanning Tree protocol */
    private static final String STAP_MODE = "brSTAPMode";
    
    /** Pause for set mode to take effect */
    private static final int STAP_MODE_WAIT = 5000;

	/** 
	* 	Columns for backing up and restoring the Spanning Tree Bridge
	*
	*/
	private static final String[] s_columns =
    { 	STAP_MODE,
		"dot1dStpPriority",
		"dot1dStpBridgeHelloTime", 
		"dot1dStpBridgeMaxAge", 
		"dot1dStpBridgeForwardDelay"
	};
	
	private static final String STP_MIB = "wsd/wsdStpBridge.pcm";
	
	/**
	 * Placeholder until initialize replaces it with a table that has the five columns.
	 */
	private ConfigurableTable m_table = new ConfigurableTable();
	
	
	
	public void initialize(Hashtable attribs)
        throws AgentPluginException
    {
        try {
            m_table = new ConfigurableTable(s_columns);			
        }
        catch(InvalidConfigurableTableException e) {
			if(s_logger.isEnabledFor(Level.ERROR)){
            	s_logger.log(Level.ERROR, "Error creating table: ", e);
			}
            throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
                    "Failed to create STP bridge table");
        }
	}
	
	/**
	 * Gets all of the STP bridge attributes.
	 */
	public void doGet(Device dev) throws AgentPluginException {
 
		m_table.clearTable();
        
		BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
				SNMPPlugin.getMIBPath(STP_MIB),
				dev.getIP(), dev.getReadCommunity(),
				dev.getWriteCommunity());
        req.setMode( BaseApi_NWRequestInterface.GET_REQUEST );

		//  add all the varbinds
		for (int i = 0; i < s_columns.length; i++) {
			String attribute = s_columns[i];
            // Every attribute is a scalar read at instance "0".
            req.addAttribute(attribute, 0, "0", null, 0);
		}
		
		get(req);
        // All attributes are scalars, so the table holds a single row
        Hashtable row = new Hashtable();

        
        for (int i = 0; i < s_columns.length; i++) {
				String attribute = s_columns[i];
                List values = getValuesFor(attribute);
                // Only the first value of each attribute is kept, which gives row 0 of the table.
                row.put(attribute, values.get(0));
		}

		// A failed addRow is logged and not rethrown, so the table can be left empty after a get.
		try {
			m_table.addRow(row);
		} catch (InvalidRowOperationException e) {
			if(s_logger.isEnabledFor(Level.ERROR)){
            	s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
			}
		} catch (InvalidConfigurableTableException e) {
			if(s_logger.isEnabledFor(Level.ERROR)){
            	s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
			}
		}
	}

	public void doSet(Device dev) throws AgentPluginException {
		
		BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
				SNMPPlugin.getMIBPath(STP_MIB),
				dev.getIP(), dev.getReadCommunity(),
				dev.getWriteCommunity());
		
		for( int i = 0; i < s_columns.length; i++)
		{
			String attribute = s_columns[i];
			// Reads row 0 only. The table passed in through setData, or filled by doGet, must hold
			// that row.
			String value = m_table.getValue(attribute, 0);

			req.addAttribute(attribute, 0, "0", value, 0);
            
            boolean bStapMode = attribute.equals(STAP_MODE);
            
            // Every set clears the request afterwards, so each following set sends only its own
            // attribute.
            set(req);
            req.clear();
            // True only for the first column, so the pause happens once, straight after the mode
            // is written.
            if (bStapMode) {
                // Pause for set mode to take effect
                try {
                    Thread.currentThread();
                    // Waits STAP_MODE_WAIT, 5000 ms, before the next request reaches the device.
                    Thread.sleep(STAP_MODE_WAIT);
                }
                catch (java.lang.InterruptedException e) {}
                // A new request is used because req has just been cleared. It reads back only the
                // STAP mode attribute.
                BaseApi_NWRequestInterface stapModeReq = BaseApi_NWFactory.createRequest(
                                                            SNMPPlugin.getMIBPath(STP_MIB),
                                                            dev.getIP(),
                                                            dev.getReadCommunity(),
                                                            dev.getWriteCommunity());
                stapModeReq.addAttribute(attribute, 0, "0", value, 0);
                get(stapModeReq);
            }
		}
	}

	public void setData(Object data)
        throws AgentPluginException
	{
		m_table = (ConfigurableTable) data;
	}
	
	public Object getData()
        throws AgentPluginException
	{
		return m_table;
	}
}
