package com.calvavex.wsd.tnsext.server.configurator.plugin.standard;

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

/**
 * Keeps the STP priority of each bridge port. The index column holds abstract indexes; the device
 * side uses bridge port numbers, converted through the index abstraction helper in both
 * directions.
 */
public class SpanningTreePortPlugin extends SNMPPlugin {

    private static Logger s_logger = Logger.getLogger(SpanningTreePortPlugin.class.getName());
    /**
     * The key for the index column.
     */
    private static final String TABLE_INDEX = "index";
    /**
     * The priority column name in the table.
     */
    private static final String STP_PORT_PRIORITY = "dot1dStpPortPriority";
    /**
     * The columns used by this plugin
     */
    private static final String[] COLUMNS = {TABLE_INDEX,
        STP_PORT_PRIORITY
    };
    /**
     * The MIB used by this plugin.
     */
    private static final String SPANNING_TREE_PORT_MIB = "standard/standardStpPort";
    /**
     * The in memory table that holds the data.
     */
    private ConfigurableTable m_table;

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#initialize(java.util.Hashtable)
     */
    public void initialize(Hashtable attribs) throws AgentPluginException {
        try {
            // A rejected column list is logged and rethrown with code 2, and m_table is not
            // replaced.
            m_table = new ConfigurableTable(COLUMNS);
        } catch (InvalidConfigurableTableException icte) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Error creating table: ", icte);
            }
            throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
                    "Failed to create the STP port table");
        }
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#doGet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doGet(Device dev) throws AgentPluginException {
        // Cleared before the request, so a failed get leaves an empty table rather than old rows.
        m_table.clearTable();

        // Create the request object
        BaseApi_NWRequestInterface req = createRequest(SPANNING_TREE_PORT_MIB, dev);

        req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);        

        // Now set up the attributes
        for (int i = 0; i < COLUMNS.length; i++) {
            String attribute = COLUMNS[i];
            if (!attribute.equals(TABLE_INDEX)) {
                // The index column is not requested; it is rebuilt from the returned instance
                // indexes.
                req.addAttribute(attribute, -1, "0", null, 0);
            }
        }

        // Execute the get
        get(req);

        // Get the helper
        IAIndexAbstractionHelper helper = dev.getIAHelper();
        // Get the information
        populateStpTable(helper);
    }

    /**
     * Builds one row per instance index returned for dot1dStpPortPriority. These indexes are
     * bridge port numbers, so they are resolved with getFromBridgePort, not getFromIfIndex; a
     * bridge port with no abstract entity gets no row.
     */
    private void populateStpTable(IAIndexAbstractionHelper helper) {
        // Determine the number of entries
        List indeces = getIndecesFor(STP_PORT_PRIORITY);
        // The number of rows comes from the priority column; every other column must have at least
        // this many values.
        int numentries = indeces.size();

        // One Hashtable is reused for every row and is cleared after each addRow.
        Hashtable currentRow = new Hashtable();

        rowLoop:
        for (int j = 0; j < numentries; j++) {
            for (int i = 0; i < COLUMNS.length; i++) {
                String attribute = COLUMNS[i];
                if (!attribute.equals(TABLE_INDEX)) {
                    List valueList = getValuesFor(attribute);
                    // Value j of each column is taken to belong to bridge port j.
                    currentRow.put(attribute, valueList.get(j));
                } else {

                    String bPort = (String) indeces.get(j);

                    // Get a reference to the abstract entity associated with this bridge port
                    IAAbstractEntity abstractEntity = helper.getFromBridgePort(bPort);
                    if (abstractEntity == null) {
                        currentRow.clear();
                        continue rowLoop;
                    }

                    // Now get a reference to the abstract index associated with it
                    String abstractIndex = abstractEntity.getAbstrIndex();
                    // The table stores the abstract index, not the bridge port number.
                    currentRow.put(TABLE_INDEX, abstractIndex);
                }
            }

            // Now add this row
            try {
                m_table.addRow(currentRow);
            } catch (InvalidRowOperationException iroe) {
                // A rejected row is logged and skipped; the remaining rows are still added.
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR,
                            "doGet() - Error adding row to table: ", iroe);
                }
            } catch (InvalidConfigurableTableException icte) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR,
                            "doGet() - Error adding row to table: ", icte);
                }
            }

            currentRow.clear();
        }
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#doSet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doSet(Device dev) throws AgentPluginException {
        // A new request is built for each row, so no clear is needed between the sets.
        int stpRows = m_table.getNumRows();

        // Do the appropriate set. There will be one entry per port row in the table
        for (int i = 0; i < stpRows; i++) {
            // Create the request object
            BaseApi_NWRequestInterface req = createRequest(SPANNING_TREE_PORT_MIB, dev);
            req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);  

            // Get at the abstact index
            String rowIndex = m_table.getValue(TABLE_INDEX, i);

            // Find the bridge port from the abstract index
            IAIndexAbstractionHelper helper = dev.getIAHelper();
            IAAbstractEntity abstractEntity =
                            helper.getFromAbstrIndex(rowIndex);

            String bridgePort = null;

            if (null != abstractEntity)
            {
                bridgePort = abstractEntity.getBridgePort();
            }
                
            // Now set up the complete row for this request
            for (int j = 0; j < COLUMNS.length; j ++)
            {
                String attribute = COLUMNS[j];
                boolean bIndex = attribute.equals(TABLE_INDEX);
                if (!bIndex)
                {
                    String value = m_table.getValue(attribute, i);
                    // Each value is addressed by the bridge port found for the row's abstract
                    // index.
                    req.addAttribute(attribute,
                                     0,
                                     bridgePort,
                                     value,
                                     0);
                }
            }
            set(req);
        }
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#setData(java.lang.Object)
     */
    public void setData(Object data) throws AgentPluginException {
        // The given object is kept by reference and must be a ConfigurableTable, or the cast
        // throws ClassCastException.
        m_table = (ConfigurableTable) data;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPlugin#getData()
     */
    public Object getData() throws AgentPluginException {
        // Returns the live table; changes made by the caller are what the next doSet writes.
        return m_table;
    }
}
