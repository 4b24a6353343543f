/*
 * Reads and writes a device's serial port settings over SNMP and keeps them in a ConfigurableTable
 * with one row per port. initialize must run first, or setData must supply a table, since doGet
 * and doSet both use m_table. doGet fetches the four non-index columns, turns each device ifIndex
 * into an abstract index with the device's index helper, and fills the table. doSet walks the
 * table and maps each abstract index back to an ifIndex for the set. getData and setData hand the
 * table out and take one in, so the caller can edit it between doGet and doSet.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.standard;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;

import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SerialPortPlugin extends SNMPPlugin
{
    /**
     * Used for logging status and error messages.
     */
    private static Logger s_logger = Logger.getLogger(SerialPortPlugin.class.getName());
    
    /**
     * The key for the table index column.
     */
    private static final String TABLE_INDEX = "index";
    
    /**
     * The Object Name for the serial mode column.
     */
    private static final String SERIAL_MODE = "serialMode";

    /**
     * The MIB required by this plugin.
     */
    private static final String SERIAL_MIB = "standard/serial";
    
    /**
     * The columns of the serial port table.
     */
    private static final String[] s_columns = {TABLE_INDEX,
                                               SERIAL_MODE,
                                               "rs232AsyncPortAutobaud",
                                               "rs232PortInFlowType",
                                               "rs232PortInSpeed"
                                               };
                                               
    /**
     * The table for the current data.
     */
    private ConfigurableTable m_table;
    
    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#initialize(java.util.Hashtable)
     */
    public void initialize(Hashtable attribs) throws AgentPluginException
    {
        // A failure here leaves m_table unchanged, so the caller gets the exception instead of a
        // later null table.
        try
        {
            m_table = new ConfigurableTable(s_columns);
        }
        catch (InvalidConfigurableTableException icte)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Error creating table: ", icte);
            throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
                                           "Failed to create serial port table");            
        }
    }
    
    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#doGet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doGet(Device dev) throws AgentPluginException
    {
        // Clears the table first so a repeated get replaces the earlier rows instead of appending
        // to them.
        m_table.clearTable();
        
        IAIndexAbstractionHelper indexHelper = dev.getIAHelper();
        
        // Create the request
        BaseApi_NWRequestInterface req =
                BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(SERIAL_MIB),
                                                dev.getIP(),
                                                dev.getReadCommunity(),
                                                dev.getWriteCommunity());
                                            
        req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
                                            
        // Add the attributes we want
        for (int i = 0; i < s_columns.length; i ++)
        {
            String attribute = s_columns[i];
            boolean bIndex = attribute.equals(TABLE_INDEX);
            
            // The index is not a device object; it comes from the instance indexes the get
            // returns.
            if (!bIndex)
                req.addAttribute(attribute, -1, "0", null, 0);
        }
        
        // Now do a get
        get(req);
        
        // Now find out how many entries we've got
        List indeces = getIndecesFor(SERIAL_MODE);
        // serialMode alone sets the row count, so every other column's value list must line up
        // with it by position.
        int numRows = indeces.size();
        
        Hashtable currentRow = new Hashtable();
        
        // The label lets the inner column loop abandon the whole row when its index cannot be
        // mapped.
        rowLoop:
        for (int i = 0; i < numRows; i ++)
        {
            // TABLE_INDEX is the first entry of s_columns, so an unmapped row is skipped before
            // any value for it is stored.
            for (int j = 0; j < s_columns.length; j ++)
            {
                String attribute = s_columns[j];
                boolean bIndex = attribute.equals(TABLE_INDEX);
                
                if (!bIndex)
                {
                    List values = getValuesFor(attribute);
                    // Position i in each value list is taken to be the same port as position i in
                    // the serialMode index list.
                    currentRow.put(attribute, values.get(i));
                }
                else
                {
                    // Get the values from the IA Helper
                    String ifIndex = (String) indeces.get(i);
                    
                    // Get a reference to the abstract entity associated with this ifIndex
                    IAAbstractEntity abstractEntity = indexHelper.getFromIfIndex(ifIndex);
                    // A port the helper does not know gets no row. For example, if the indexes are
                    // "3" and "5" and only "3" maps, the table ends with one row.
                    if (null == abstractEntity)
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                            s_logger.log(Level.ERROR, "doGet() - No abstract entity for ifIndex " + ifIndex);
                        // Clears the half-built row so the next port starts empty.
                        currentRow.clear();
                        continue rowLoop;
                    }
                    
                    // Now get a reference to the abstract index associated with it
                    String abstractIndex = abstractEntity.getAbstrIndex();
                    currentRow.put(TABLE_INDEX, abstractIndex);
                }
            }
            
            // Now create a row from these
            try
            {
                // A row that addRow rejects is logged and dropped, and the remaining ports are
                // still processed.
                m_table.addRow(currentRow);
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
            
            // The one Hashtable is reused for every row, so it is emptied before the next port.
            currentRow.clear();
        }
    }
    
    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#doSet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doSet(Device dev) throws AgentPluginException
    {
        // Create the request
        BaseApi_NWRequestInterface req =
                BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(SERIAL_MIB),
                                                dev.getIP(),
                                                dev.getReadCommunity(),
                                                dev.getWriteCommunity());
        
        // Rows come from whatever table is current, which may be the one passed to setData.
        int numRows = m_table.getNumRows();
        
        // Iterate through all rows in the table and do 1 set for each
        for (int i = 0; i < numRows; i ++)
        {
            // The mode is set on each pass, before that row's attributes are added.
            req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);
            
            // Get at the abstract index
            String rowIndex = m_table.getValue(TABLE_INDEX, i);
            
            // Find the interface index from the IA Helper
            IAIndexAbstractionHelper indexHelper = dev.getIAHelper();
            // The abstract index stored by doGet is mapped back to the device ifIndex here.
            IAAbstractEntity abstractEntity = 
                            indexHelper.getFromAbstrIndex(rowIndex);
            // If the index no longer maps, no attributes are added for this row, but set below is
            // still called with the request as it stands.
            if (null != abstractEntity)
            {
                String ifIndex = abstractEntity.getIfIndex();
                
                // Now set up the complete row for this request
                for (int j = 0; j < s_columns.length; j ++)
                {
                    String attribute = s_columns[j];
                    boolean bIndex = attribute.equals(TABLE_INDEX);
                    if (!bIndex)
                    {
                        String value = m_table.getValue(attribute, i);
                        // The ifIndex is the instance string, so each column is written to that
                        // port's row on the device.
                        req.addAttribute(attribute,
                                         0,
                                         ifIndex,
                                         value,
                                         0);
                    }
                }
            }
            
            // Do the set
            set(req);
            
            // Clearing after each set keeps one row's attributes out of the next row's request.
            req.clear();
        }
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#setData(java.lang.Object)
     */
    public void setData(Object data) throws AgentPluginException
    {
        // The cast throws ClassCastException for anything that is not a ConfigurableTable. The
        // table passed in becomes the one doGet refills and doSet reads.
        m_table = (ConfigurableTable) data;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#getData()
     */
    public Object getData() throws AgentPluginException
    {
        // Returns the live table, not a copy, so the caller's edits reach the next doSet.
        return m_table;
    }
}
