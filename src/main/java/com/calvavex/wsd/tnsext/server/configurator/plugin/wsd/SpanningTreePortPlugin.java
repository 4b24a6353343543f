/*
 * Reads and writes per-port spanning tree settings on a device over SNMP and holds them in two
 * ConfigurableTables whose rows are keyed by abstract index rather than by device index.
 * initialize creates the tables, or setData replaces them, and one of these must run before doGet
 * or doSet. doGet fetches both columns in one GET request. It then converts device indexes to
 * abstract indexes: bridge ports for the priority table and ifIndex values for the fast-start
 * table. doSet reverses that mapping and sends one SET request per row. getData and setData move
 * both tables as a PluginDataList, with the priority table first.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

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
import com.calvavex.wsd.tnsext.server.configurator.util.PluginDataList;

import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SpanningTreePortPlugin extends SNMPPlugin
{
    private static Logger s_logger = Logger.getLogger(SpanningTreePortPlugin.class.getName());
    /**
     * This column holds the abstract index of a row. Every loop skips it when building SNMP
     * attributes because it is not a MIB object.
     */
    private static final String TABLE_INDEX = "index";
    private static final String STP_PORT_PRIORITY = "dot1dStpPortPriority";
    private static final String STP_FAST_START = "prConPortStpFastStart";
    /**
     * Each non-index name here is both a table column and the SNMP attribute name. On the device
     * these rows are addressed by bridge port.
     */
    private static final String[] s_stpColumns =
    {
        TABLE_INDEX,
        STP_PORT_PRIORITY,
    };
    /**
     * These rows are addressed on the device by ifIndex, not bridge port, which is why this table
     * is kept separate from the priority table.
     */
    private static final String[] s_portConfigColumns =
    {
        TABLE_INDEX,
        STP_FAST_START,
    };
    /**
     * Resolved through getMIBPath for every request this plugin builds.
     */
    private static final String SPANNING_TREE_PORT_MIB = "wsd/wsdStpPort";
    private ConfigurableTable m_stpTable;
    private ConfigurableTable m_portConfigTable;

    /**
     * Creates empty tables. A construction failure is logged and rethrown as a general plugin
     * error, so doGet never runs against null tables after a successful call.
     */
    public void initialize(Hashtable attribs) throws AgentPluginException
    {
        try
        {
            m_stpTable = new ConfigurableTable(s_stpColumns);
            m_portConfigTable = new ConfigurableTable(s_portConfigColumns);
        }
        catch (InvalidConfigurableTableException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Error creating table: ", e);
            }

            throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Failed to create STP port tables");
        }
    }

    public void doGet(Device dev) throws AgentPluginException
    {
        // Clearing first keeps repeated doGet calls from appending duplicate rows to earlier
        // results.
        m_stpTable.clearTable();
        m_portConfigTable.clearTable();
        BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(SPANNING_TREE_PORT_MIB),
                                                                         dev.getIP(),
                                                                         dev.getReadCommunity(),
                                                                         dev.getWriteCommunity());
        // One request carries the attributes of both tables, so a single get call fetches
        // everything the two populate methods read.
        req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
        for (int i = 0;
                i < s_stpColumns.length;
                i++)
        {
            String attribute = s_stpColumns[i];
            boolean bIndex = attribute.equals(TABLE_INDEX);
            if (!bIndex)
            {
                // Read attributes are added with index "0" and a null value, unlike the per-row
                // instance indexes and values used in doSet.
                req.addAttribute(attribute,
                                 -1,
                                 "0",
                                 null,
                                 0);
            }
        }

        for (int i = 0;
                i < s_portConfigColumns.length;
                i++)
        {
            String attribute = s_portConfigColumns[i];
            boolean bIndex = attribute.equals(TABLE_INDEX);
            if (!bIndex)
            {
                req.addAttribute(attribute,
                                 -1,
                                 "0",
                                 null,
                                 0);
            }
        }

        get(req);
        // The populate calls must come after get, because they read the index and value lists that
        // get stored.
        IAIndexAbstractionHelper indexHelper = dev.getIAHelper();
        populateStpTable(indexHelper);
        populatePortConfigTable(indexHelper);
    }

    public void doSet(Device dev) throws AgentPluginException
    {
        // Each row becomes its own SET request holding every non-index column of that row.
        int numStpRows = m_stpTable.getNumRows();
        for (int i = 0;
                i < numStpRows;
                i++)
        {
            BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(SPANNING_TREE_PORT_MIB),
                                                                             dev.getIP(),
                                                                             dev.getReadCommunity(),
                                                                             dev.getWriteCommunity());
            req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);
            String rowIndex = m_stpTable.getValue(TABLE_INDEX, i);
            IAIndexAbstractionHelper indexHelper = dev.getIAHelper();
            // The stored index is abstract and must be mapped back to the device's bridge port.
            // For example, a row whose abstract index maps to bridge port "3" sets
            // dot1dStpPortPriority at instance "3".
            IAAbstractEntity abstractEntity = indexHelper.getFromAbstrIndex(rowIndex);
            String bridgePortIndex = abstractEntity.getBridgePort();
            for (int j = 0;
                    j < s_stpColumns.length;
                    j++)
            {
                String attribute = s_stpColumns[j];
                boolean bIndex = attribute.equals(TABLE_INDEX);
                if (!bIndex)
                {
                    String value = m_stpTable.getValue(attribute, i);
                    req.addAttribute(attribute,
                                     0,
                                     bridgePortIndex,
                                     value,
                                     0);
                }
            }

            set(req);
            // Drops the row's attributes after sending; the next row builds a new request anyway.
            req.clear();
        }

        int numPortConfigRows = m_portConfigTable.getNumRows();
        for (int i = 0;
                i < numPortConfigRows;
                i++)
        {
            BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(SPANNING_TREE_PORT_MIB),
                                                                             dev.getIP(),
                                                                             dev.getReadCommunity(),
                                                                             dev.getWriteCommunity());
            req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);
            String rowIndex = m_portConfigTable.getValue(TABLE_INDEX, i);
            IAIndexAbstractionHelper indexHelper = dev.getIAHelper();
            // This uses ifIndex rather than bridge port, matching how populatePortConfigTable
            // resolved these rows.
            IAAbstractEntity abstractEntity = indexHelper.getFromAbstrIndex(rowIndex);
            String ifIndex = abstractEntity.getIfIndex();
            for (int j = 0;
                    j < s_portConfigColumns.length;
                    j++)
            {
                String attribute = s_portConfigColumns[j];
                boolean bIndex = attribute.equals(TABLE_INDEX);
                if (!bIndex)
                {
                    String value = m_portConfigTable.getValue(attribute, i);
                    req.addAttribute(attribute,
                                     0,
                                     ifIndex,
                                     value,
                                     0);
                }
            }

            set(req);
            req.clear();
        }
    }

    /**
     * The list must hold the priority table at position 0 and the port-config table at position 1,
     * the order getData writes. Both tables are replaced wholesale.
     */
    public void setData(Object data) throws AgentPluginException
    {
        PluginDataList pdl = (PluginDataList)data;
        m_stpTable = (ConfigurableTable)pdl.get(0);
        m_portConfigTable = (ConfigurableTable)pdl.get(1);
    }

    /**
     * Both tables are added in the fixed order that setData reads back.
     */
    public Object getData() throws AgentPluginException
    {
        PluginDataList pdl = new PluginDataList();
        pdl.add(m_stpTable);
        pdl.add(m_portConfigTable);
        return pdl;
    }

    /**
     * Builds one row per bridge port that returned a port priority and has an abstract entity.
     * Each other column's value list must line up with that index list position by position. A
     * shorter list makes values.get(i) throw IndexOutOfBoundsException.
     */
    private void populateStpTable(IAIndexAbstractionHelper indexHelper)
    {
        // The index list returned for the priority attribute decides how many rows are attempted;
        // its entries are bridge port numbers.
        List indeces = getIndecesFor(STP_PORT_PRIORITY);
        int numEntries = indeces.size();
        // One map is reused for every row and cleared after each add or skip, so no value carries
        // over into the next row.
        Hashtable currentRow = new Hashtable();
        rowLoop:
        for (int i = 0;
                i < numEntries;
                i++)
        {
            for (int j = 0;
                    j < s_stpColumns.length;
                    j++)
            {
                String attribute = s_stpColumns[j];
                boolean bIndex = attribute.equals(TABLE_INDEX);
                if (!bIndex)
                {
                    List values = getValuesFor(attribute);
                    // Values are taken by position i, pairing them with the i-th bridge port
                    // index.
                    currentRow.put(attribute, values.get(i));
                }
                else
                {
                    String bridgePortIndex = (String)indeces.get(i);
                    IAAbstractEntity abstractEntity = indexHelper.getFromBridgePort(bridgePortIndex);
                    // Because the index is the first column, a missing entity is found before any
                    // value is added, and the row is dropped.
                    if (abstractEntity == null)
                    {
                        currentRow.clear();
                        continue rowLoop;
                    }
                    String abstractIndex = abstractEntity.getAbstrIndex();
                    currentRow.put(TABLE_INDEX, abstractIndex);
                }

            }

            // A row the table rejects is logged and dropped, and the loop goes on with the next
            // index.
            try
            {
                m_stpTable.addRow(currentRow);
            }
            catch (InvalidRowOperationException e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
                }
            }
            catch (InvalidConfigurableTableException e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
                }
            }

            currentRow.clear();
        }
    }

    private void populatePortConfigTable(IAIndexAbstractionHelper indexHelper)
    {
        // Rows are driven by the indexes returned for the fast-start attribute, and these are
        // ifIndex values.
        List indeces = getIndecesFor(STP_FAST_START);
        int numEntries = indeces.size();
        Hashtable currentRow = new Hashtable();
        for (int i = 0;
                i < numEntries;
                i++)
        {
            for (int j = 0;
                    j < s_portConfigColumns.length;
                    j++)
            {
                String attribute = s_portConfigColumns[j];
                boolean bIndex = attribute.equals(TABLE_INDEX);
                if (!bIndex)
                {
                    List values = getValuesFor(attribute);
                    // As in populateStpTable, the value at position i belongs to the i-th ifIndex.
                    currentRow.put(attribute, values.get(i));
                }
                else
                {
                    String ifIndex = (String)indeces.get(i);
                    // The ifIndex is converted to the abstract index stored in the table.
                    IAAbstractEntity abstractEntity = indexHelper.getFromIfIndex(ifIndex);
                    String abstractIndex = abstractEntity.getAbstrIndex();
                    currentRow.put(TABLE_INDEX, abstractIndex);
                }

            }

            try
            {
                m_portConfigTable.addRow(currentRow);
            }
            catch (InvalidRowOperationException e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
                }
            }
            catch (InvalidConfigurableTableException e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
                }
            }

            currentRow.clear();
        }
    }

}
