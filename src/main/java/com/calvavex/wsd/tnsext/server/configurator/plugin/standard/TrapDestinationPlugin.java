/*
 * Copies the device's trap destination table into a ConfigurableTable with an SNMP GET and writes
 * it back with one SNMP SET per row. initialize must run first, because it replaces the
 * column-less table with one built from s_columns. doGet clears and refills the shared m_table.
 * setData and getData exchange that same table with the caller, and doSet writes whatever it holds
 * at that moment. On write, the status column is turned into a row-creation value.
 */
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
 * Reads and writes the trap destination table of the TNS Agent.
 */
public class TrapDestinationPlugin extends SNMPPlugin
{
    
    private final static Logger s_logger = Logger.getLogger(TrapDestinationPlugin.class.getName());
    
    // The index for the trap table
    private static final String TABLE_INDEX = "index";
    
    // Indicates if a trap is in service or not
    private static final String TRAP_STATUS = "trapDestStatus";
    
    // Possible values for TRAP_STATUS
    private static final String STATUS_ACTIVE = "active";
    
    /**
     * Sent for every status other than "active", so a row read back with any other status is
     * written as not in service.
     */
    private static final String STATUS_NOT_IN_SERVICE = "notInService";    
    
    /**
     * Written in place of "active" so the SET can create the row if it does not exist yet.
     */
    private static final String STATUS_CREATE_AND_GO = "createAndGo";

    // The columns in the trap table
    private static final String[] s_columns =
    {
        TABLE_INDEX,
        "trapDestCommunity",
        "trapDestProtocol",
        "trapDestAddress",
        "trapDestOwner",
        TRAP_STATUS
    };
    
    private static final String TRAP_DESTINATION_MIB = "standard/traps";
    
    /**
     * Has no columns until initialize replaces it, so doGet and doSet depend on initialize having
     * run.
     */
    private ConfigurableTable m_table = new ConfigurableTable();

    @Override
    public void initialize(Hashtable attribs) throws AgentPluginException
    {
        try
        {
            // The column names are fixed here, so the row keys used in doGet and doSet must be
            // exactly these strings.
            m_table = new ConfigurableTable(s_columns);

        }
        catch (InvalidConfigurableTableException e)
        {
            if( s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,"Error creating table: ",e);
            }
            // The original cause goes only to the log; the caller gets a general plugin error.
            throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Failed to create trap table");
        }
    }

    @Override
    public void doGet(Device dev) throws AgentPluginException
    {
        // Cleared first so that calling doGet again does not append duplicate rows.
        m_table.clearTable();
        BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(getMIBPath(TRAP_DESTINATION_MIB), dev.getIP(),
                                                                         dev.getReadCommunity(), dev.getWriteCommunity());
        req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
        
        // Build up a GET request with the trap destination table columns
        for (int i = 0; i < s_columns.length; i++)
        {
            String attribute = s_columns[i];
            boolean bIndex = attribute.equals(TABLE_INDEX);

            // The index is not a MIB column; it comes from the instance suffixes in the response.
            if (!bIndex)
            {
                // We want to get these attribs
                req.addAttribute(attribute, -1, "0", null, 0);
            }
        }
        // Execute the SNMP GET operation
        get(req);

        // Now get all row indeces from the response message
        List indeces = getIndecesFor(TRAP_STATUS);
        // The row count comes from the status column. Every other column's value list is read by
        // the same position i, so each must hold at least numRows entries in the same row order.
        int numRows = indeces.size();
        
        // Map to store our key/value pairs
        Hashtable currentRow = new Hashtable();

        // Loop through all row indeces
        for (int i = 0; i < numRows; i++)
        {
            // Loop through all attribs in the table (the index column comes from the row indeces)
            for (int j = 0; j < s_columns.length; j++)
            {
                String attribute = s_columns[j];
                boolean bIndex = attribute.equals(TABLE_INDEX);

                if (!bIndex)
                {
                    List values = getValuesFor(attribute);
                    currentRow.put(attribute, values.get(i));
                }
                else
                {
                    // The index is taken from the status column's instances. For example,
                    // instances ["1","3"] give rows with index "1" and "3".
                    currentRow.put(TABLE_INDEX, indeces.get(i));
                }
            }            

            // A row the table rejects is logged and skipped, and the remaining rows are still
            // loaded.
            try
            {
                // Add the row to the standard table
                m_table.addRow(currentRow);
            } 
            catch (InvalidRowOperationException e)
            {
                if( s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,"doGet() - Error adding row to table: ",e);
                }
            }
            catch( InvalidConfigurableTableException ictx )
            {
                if( s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,"doGet() - Error adding row to table: ",ictx);
                }
            }
            // One Hashtable is reused for every row, so it is emptied before the next row is
            // filled.
            currentRow.clear();
        }
    }

    @Override
    public void doSet(Device dev) throws AgentPluginException
    {
        BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(getMIBPath(TRAP_DESTINATION_MIB), dev.getIP(),
                                                                         dev.getReadCommunity(), dev.getWriteCommunity());
        // This counts the table as it stands now, which may be a table supplied through setData
        // rather than one filled by doGet.
        int numRows = m_table.getNumRows();

        boolean anyFailed = false;
        // Loop through all rows in the table (we can only write one row at a time)
        for (int i = 0; i < numRows; i++)
        {
            // The mode is set on every pass, before the row's attributes are added, because the
            // request is cleared at the end of the previous row.
            req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);
            String rowIndex = m_table.getValue(TABLE_INDEX, i);
                
                // Loop through all attribs in the table that we want to SET (all except the index)
                for (int j = 0; j < s_columns.length; j++)
                {
                    String attribute = s_columns[j];
                    boolean bIndex = attribute.equals(TABLE_INDEX);
    
                    if (!bIndex)
                    {
                        String value = m_table.getValue(attribute, i);
                        boolean bTrapStatus = attribute.equals(TRAP_STATUS);
                    
                        // For example, "active" becomes "createAndGo", while "notInService" or any
                        // other text becomes "notInService".
                        boolean bActive = value.equals(STATUS_ACTIVE);
                        if( bTrapStatus )
                        {
                            
                            if( bActive )
                                value = STATUS_CREATE_AND_GO;
                            else
                                value = STATUS_NOT_IN_SERVICE;
                        }

                        // Each column is addressed by the row's index as its instance, so one
                        // request carries exactly one row.
                        req.addAttribute(attribute, 0, rowIndex, value, 0);
                    }
                }
                // A failed row is logged but does not stop the loop, and doSet does not throw for
                // it.
                try
                {
                    // Execute the SET request
                    set(req);
                }
                catch(AgentPluginException e)
                {
                    StringBuffer buffer = new StringBuffer();
                    // The column header line is logged only for the first failure; anyFailed
                    // suppresses it for later rows.
                    if( !anyFailed )
                    {
                        if( s_logger.isEnabledFor(Level.ERROR) )
                        {
                            s_logger.log(Level.ERROR, "The following Trap destination entries could not be restored:",e);
                        
                            for( int x = 0; x < s_columns.length; x++ )
                            {
                                buffer.append( s_columns[x] + "\t" );
                                // An extra tab after the fourth column lines up the header with
                                // the row values.
                                if( x == 3 )
                                    buffer.append("\t");
                            }
                            s_logger.log(Level.ERROR, buffer.toString());
                        }
                        buffer = new StringBuffer();
                        anyFailed = true;
                    }
                    // This finds every row whose index matches the failed one and logs its values
                    // in column order, adding extra tabs after the third value.
                    for( int y = 0; y < m_table.getNumRows(); y++ )
                    {
                       String index = m_table.getValue(TABLE_INDEX,y);
                       if( rowIndex.equals(index) )
                       {
                           for( int x = 0; x < m_table.getNumCols(); x++ )
                           {
                               buffer.append(m_table.getValue(s_columns[x],y) + "\t");
                               if( x == 2 )
                                   buffer.append("\t\t");
                           }
                       }                            
                    }
                    if( s_logger.isEnabledFor(Level.ERROR) )
                    {
                        s_logger.log(Level.ERROR, buffer.toString());
                    }
                }
                // Cleared so that the next row's SET does not also resend this row's attributes.
                req.clear();                
            }
        }

    @Override
    public void setData(Object data) throws AgentPluginException
    {
        // Anything other than a ConfigurableTable fails the cast with a ClassCastException. The
        // given table becomes the one doSet writes.
        m_table = (ConfigurableTable) data;
    }

    @Override
    public Object getData() throws AgentPluginException
    {
        // This hands out the plugin's own table, so changes the caller makes show up in the next
        // doSet unless doGet clears the table first.
        return m_table;
    }

}
