package com.calvavex.wsd.tnsext.server.configurator.plugin.standard;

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

/**
 * This class handles the sending and retrieving of STP bridge parameters for a device.
 */
public class SpanningTreeBridgePlugin extends SNMPPlugin
{
    private static Logger s_logger = Logger.getLogger(SpanningTreeBridgePlugin.class.getName());
    
    // The entries in the table that this plugin deals with
    private static final String[] s_columns = {"dot1dStpPriority",
                                               "dot1dStpBridgeHelloTime",
                                               "dot1dStpBridgeForwardDelay",
                                               "dot1dStpBridgeMaxAge"};
                                               
    // The MIB file that this plugin uses
    private static final String STP_MIB = "Standard/StandardStpBridge.pcm";
    
    // The table that this plugin deals with
    private ConfigurableTable m_table = new ConfigurableTable();
    
    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#initialize(java.util.Hashtable)
     */
    public void initialize(Hashtable attribs) throws AgentPluginException
    {
        try
        {
            // Replaces the empty default table with one that has the four STP columns; on failure
            // the default table stays and code 2 is thrown.
            m_table = new ConfigurableTable(s_columns);
        }
        catch (InvalidConfigurableTableException icte)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Error creating table: ", icte);
            throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
                                           "Failed to create STP bridge table");            
        }
    }
    
    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#doGet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doGet(Device dev) throws AgentPluginException
    {
        // Cleared before the request, so a failed get leaves an empty table rather than old
        // values.
        m_table.clearTable();
        
        // Create the request object.
        BaseApi_NWRequestInterface req =
            BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(STP_MIB),
                                            dev.getIP(),
                                            dev.getReadCommunity(),
                                            dev.getWriteCommunity());
                                            
        // Check to see that the request has been created
        if (null == req)
            throw new AgentPluginException("Could not create an SNMP request for the given device");
                                            
        // Set the request mode for the get
        req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
                                            
        // Now set up the scalar attributes that we're going to send with this request.
        for (int i = 0; i < s_columns.length; i ++)
        {
            // All four objects are scalars, so they are read together in one get with instance
            // "0".
            String attribute = s_columns[i];
            req.addAttribute(attribute,
                             0,
                             "0", // zero for scalar objects,
                             null,
                             0);
        }
        
        // Now do the get.
        get(req);
        
        // Now set up and fill in the table with the entries retrieved
        Hashtable row = new Hashtable();
        // A scalar returns a single value, so only element 0 of each list is used, giving exactly
        // one row.
        for (int i = 0; i < s_columns.length; i ++)
        {
            String attribute = s_columns[i];
            List valueList = getValuesFor(attribute);
            row.put(attribute, valueList.get(0));
        }
        
        // Now create the row with the values that we have retrieved
        try
        {
            // The table holds at most this one row; a rejected row is logged and the table stays
            // empty.
            m_table.addRow(row);
        }
        catch (InvalidRowOperationException iroe)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", iroe);
        }
        catch (InvalidConfigurableTableException icte)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", icte);
        }
    }
    
    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#doSet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doSet(Device dev) throws AgentPluginException
    {
        // Create the request object.
        BaseApi_NWRequestInterface req =
            BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(STP_MIB),
                                            dev.getIP(),
                                            dev.getReadCommunity(),
                                            dev.getWriteCommunity());
        
        // Check to see that the request has been created
        if (null == req)
            throw new AgentPluginException("Could not create an SNMP request for the given device");
        
        // Set each scalar value from the first table row with a set of its own
        for (int i = 0; i < s_columns.length; i ++)
        {
            String attribute = s_columns[i];
            // Only row 0 is read, the single row doGet builds, so the table given to setData needs
            // that row.
            String value = m_table.getValue(attribute, 0);
            
            // Cleared before each attribute so every set carries exactly one scalar. If a set
            // throws, the later scalars are not sent and the earlier ones stay applied on the
            // device.
            req.clear();
            
            req.addAttribute(attribute,
                             0,
                             "0", // zero for a scalar object
                             value,
                             0);
            
            set(req);
        }
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#setData(java.lang.Object)
     */
    public void setData(Object data) throws AgentPluginException
    {
        // The given object is kept by reference and must be a ConfigurableTable, or the cast
        // throws ClassCastException.
        m_table = (ConfigurableTable) data;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#getData()
     */
    public Object getData() throws AgentPluginException
    {
        // Returns the live table, not a copy.
        return m_table;
    }
}
