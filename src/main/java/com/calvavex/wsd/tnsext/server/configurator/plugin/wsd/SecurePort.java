/*
 * Backs up and restores per-port security settings over SNMP (port mode, intrusion action and
 * number of addresses) as a table with one row per device index. initialize must run before doGet
 * or doSet, because it creates the table. doGet takes its row keys from the index list of the port
 * mode attribute and reads the other columns at the same positions. doSet sends each row in a
 * request of its own, and a port mode of "secure" is written back as "autoLearn". getData and
 * setData pass the table to and from the caller.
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

/**
 * Backup/Restore plugin for port security features.
 *
 */
public class SecurePort extends SNMPPlugin
{
	private static Logger s_logger = Logger.getLogger(SecurePort.class.getName());

    /**
     * Column that holds the device index string of each row. That string is the instance used when
     * the row is written back.
     */
    private static final String TABLE_INDEX		= "index";
	
    private static final String PORT_MODE		= "securePortMode";
	private static final String SECURE_PORT_MODE  = "wsd/portSecurity";
    private static final String AUTO_LEARN 		= "autoLearn";
    private static final String SECURE 			= "secure";
    
	/** 
	 * 	Columns for backing up and restoring the Port Security
	 *
	 */
	private static final String[] s_columns =
    { 	TABLE_INDEX, 
		PORT_MODE,
		"secureIntrusionAction",
		"secureNumberAddresses"
	};
	
    private static final String SECURE_PORT_MIB = "wsd/wsdPortSecurity";
	
	private ConfigurableTable m_table;
 
	/**
	 * Builds the table from s_columns. If that fails, the error is logged and rethrown as a
	 * general plugin error, so the plugin is not left without a table.
	 */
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
                    "Failed to create secure port table");
        }
    }

	/**
	 * Gets all of the port security attributes.
	 */
	public void doGet(Device dev) throws AgentPluginException {
 
		// Empties the table so repeated gets do not add rows to an earlier result.
		m_table.clearTable();
        
		BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
				SNMPPlugin.getMIBPath(SECURE_PORT_MIB),
				dev.getIP(), dev.getReadCommunity(),
				dev.getWriteCommunity());
        req.setMode( BaseApi_NWRequestInterface.GET_REQUEST );

		//  add all the varbinds
		for (int i = 0; i < s_columns.length; i++) {
			String attribute = s_columns[i];
            boolean bIndex = attribute.equals(TABLE_INDEX);
            // The index column is filled from getIndecesFor, not read as an attribute.
            if (!bIndex) {
                req.addAttribute(attribute, -1, "0", null, 0);
            }
		}
		
		get(req);
        // Uses seperate indeces vector,
        // because some attributes are not in the
        // port security table
        List indeces = getIndecesFor(PORT_MODE);
        // Row count comes from the port mode indexes only. Each other column's value list is read
        // at the same position i, so every list must have at least numRows entries. With 3
        // indexes, for example, rows 0 to 2 use values.get(0) to values.get(2).
        int numRows = indeces.size();
        // One Hashtable is reused for every row and cleared after each addRow.
        Hashtable currentRow = new Hashtable();

        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < s_columns.length; j++) {

                String attribute = s_columns[j];
                boolean bIndex = attribute.equals(TABLE_INDEX);

                if (!bIndex) {
                    List values = getValuesFor(attribute);
                    currentRow.put(attribute, values.get(i));
                } else {
                    String abstractIndex = (String) indeces.get(i);
                    currentRow.put(TABLE_INDEX, abstractIndex);
                }
            }
            // A row that cannot be added is logged and skipped, and the loop goes on to the next
            // port.
            try {
                m_table.addRow(currentRow);
            } catch (InvalidRowOperationException e) {
				if(s_logger.isEnabledFor(Level.ERROR)){
                	s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
				}
            } catch (InvalidConfigurableTableException e) {
				if(s_logger.isEnabledFor(Level.ERROR)){
                	s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
				}
            }

            currentRow.clear();
		}
	}

	public void doSet(Device dev) throws AgentPluginException {
		
		BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
				SNMPPlugin.getMIBPath(SECURE_PORT_MIB),
				dev.getIP(), dev.getReadCommunity(),
				dev.getWriteCommunity());
		
		int numRows = m_table.getNumRows();

		for( int i = 0; i < numRows; i++)
		{
			// The mode is set again for each row, on the same request that was cleared after the
			// previous row.
			req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);
			String rowIndex = m_table.getValue(TABLE_INDEX, i);

			for (int j = 0; j < s_columns.length; j++)
			{
				String attribute = s_columns[j];
				boolean bIndex = attribute.equals(TABLE_INDEX);
				
				if (!bIndex) 
				{
					String value = m_table.getValue(attribute, i);
					boolean bPortMode = attribute.equals(PORT_MODE);
					// Example: a row with securePortMode "secure" is sent as "autoLearn".
					// "autoLearn" and every other value are sent as stored.
					boolean bSecureMode = value.equals(SECURE);
	                
	                if(bPortMode && bSecureMode)
	                {
	                    value = AUTO_LEARN;
	                }
					req.addAttribute(attribute, 0, rowIndex, value, 0);
				}
			}
            set(req);
            // Clears the request so the next row does not resend this row's attributes.
            req.clear();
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
