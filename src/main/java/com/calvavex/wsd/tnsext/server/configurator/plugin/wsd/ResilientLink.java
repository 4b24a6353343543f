package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarning;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarningType;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This plugin supports the resilient link feature.  This feature allows for a redundant link to be setup on a
 * switch.
 *
 **/

public class ResilientLink extends SNMPPlugin
{
	private static Logger s_logger = Logger.getLogger(ResilientLink.class.getName());
    private static final String PCMFILE                    = "wsd/wsdResLink";		// Name of pcm file that contains MIB info	
	private static final String INDEX                      = "index";            	// Entry index
	private static final String MIB_STANDBYSLOT            = "resStandbySlot";           
	private static final String MIB_STANDBYPORT            = "resStandbyPort"; 
	private static final String MIB_MODSTATUS        	   = "resPairModificationStatus";
	private static final String VAL_UNDERMOD         	   = "under-modification"; 
	private static final String VAL_STABLE             	   = "stable";
	private static final String VAL_NOTAVAILABLE           = "n/a";
	
	//                                                                                     -- ORDER DEPENDENT --
	// Name of columns in abstract table.  Note: This has to start with the index, the 'fixed' column, followed
	// by all of the 'entry' columns.
	private static final String[] COLUMNS = 
	{ 
		INDEX, MIB_STANDBYSLOT, MIB_STANDBYPORT 
	}; 
        
    // Create instance of a ConfigurableTable to hold the data after or during processing   
    private ConfigurableTable m_table;
    // collection of warnings
	private List m_warnings; 

    public ResilientLink()
    {
		try
        {
        	// Column order comes from COLUMNS, with the index first and the entry columns after
        	// it. doGet starts its value loop at 1 on that basis.
        	m_table = new ConfigurableTable(COLUMNS); 
			m_warnings = new ArrayList(1);	
        }
        catch (Exception e)
        {
			String warning = "An error occurred initialising the resillient link plugin";	
			m_warnings.add(warning);
			if(s_logger.isEnabledFor(Level.ERROR)){
				s_logger.log(Level.ERROR, warning + ": ", e);				
			}
        }
    }
	
    public void doGet( Device dev) throws AgentPluginException
    {
		try {
				// Clear table to remove anything from previous iterations
			    m_table.clearTable();
				
				// Create a request and set the port in it
				BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
											SNMPPlugin.getMIBPath(PCMFILE),
                                            dev.getIP(),
                                            dev.getReadCommunity(),
                                            dev.getWriteCommunity());
      
				//Add the attributes to be retrieved from the device to the request
				for ( int y = 0; y < COLUMNS.length; y++ )
				{
					// The index is not requested as an attribute. The device returns it as the row
					// indices of the other columns.
					if ( ! COLUMNS[y].equals(INDEX) )
				 {
						req.addAttribute(COLUMNS[y], -1, "0", null, 0);
				 }
				}
      
			 //Get the data and check for errors
			 get(req);
			 
			 // m_reqError is set by get(). Any SNMP error aborts the read, leaving the table empty
			 // after the clear above.
			 if (m_reqError)
			{
				 throw new AgentPluginException(getSnmpErrorsString());
			}
	
			// Default case: No resilient link is defined
			List indeces = getIndecesFor(MIB_STANDBYSLOT);
			// No standby-slot rows, or a single row whose index starts with '0', means no
			// resilient link is defined. The table is then left empty, so a later doSet writes
			// nothing.
			if (indeces == null)
			{
				return;
			}
			else if ((indeces.size() == 1) && (((String) indeces.get(0)).charAt(0) == '0'))
			{
				return;
			}	    
		  
			//Process list of indeces and corresponding values into entries		      
			for ( int y = 0; y < indeces.size(); y++ )
			{                        
				Hashtable values = new Hashtable();
	
				// Use index from device as index for table
				values.put( INDEX, (String) indeces.get(y));
				
				// Starts at 1 to skip INDEX, which was already filled from the device index.
				for ( int x = 1; x < COLUMNS.length; x++ )
				{
					String curColumn = COLUMNS[x];
					//If any of the fields does not have a value, flag it now with the notavailable value
					if (getValuesFor(curColumn) == null)
					{
					// A column the device did not return is stored as "n/a" in every row. doSet
					// skips that value, so it is never written back.
					values.put(curColumn, VAL_NOTAVAILABLE);
					}
					else
					{
						// The value at position y is taken to belong to the standby-slot index at
						// position y, so every column must return its entries in the same order.
						values.put(curColumn, (String) getValuesFor(curColumn).get(y));
					}	
				}
				m_table.addRow(values);
			}

			} catch (InvalidConfigurableTableException e) { 
				// Table errors become a warning instead of an exception. Callers see them only
				// through thereWereWarnings() and getWarnings().
				AgentPluginWarning apWarning = new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null);
					m_warnings.add(apWarning);		
			} catch (InvalidRowOperationException e) {			
				AgentPluginWarning apWarning = new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null);
				m_warnings.add(apWarning);		
			}
    }
        
	

	 
	/**
	 * Writes each row in three sets: mark the pair under-modification, write slot and port, then
	 * mark it stable. The first SNMP error stops all remaining rows, and rows already written stay
	 * written.
	 */
	public void doSet(Device dev) throws AgentPluginException
	{
	   // Nothing to do if no rows in the table
	    if (m_table.getNumRows() == 0)
	   {
		return;
	   }
	     
	  try{     
		// Create a request for updating the table
       
		BaseApi_NWRequestInterface req	
			= BaseApi_NWFactory.createRequest(
				SNMPPlugin.getMIBPath(PCMFILE),
				dev.getIP(),
				dev.getReadCommunity(),
				dev.getWriteCommunity());
     
		// Process each line in the table and add it to the request.
		for (int y = 0; y < m_table.getNumRows(); y++)
		{             
			// clear the request of the previous line
			req.clear();
			
			// Get index of current entry
			String index = m_table.getValue(INDEX, y);
			
			// Set 'under-modification' flag 
			req.addAttribute(MIB_MODSTATUS, 0, index, VAL_UNDERMOD, 0);
			set(req);
			
			// Check for errors
			if (m_reqError)
			{
			 throw new AgentPluginException("SNMP error(s): " + getSnmpErrorsString());
			}
			
			// Drops the status attribute so the field set below does not send it again.
			req.clear();      
	             
			// Add all fields
			for (int x = 0; x < COLUMNS.length; x++)
			{
				String value = m_table.getValue(COLUMNS[x], y); 
				// Skips the index (it is the instance, not a value), empty cells, and the "n/a"
				// placeholders left by doGet.
				if (!COLUMNS[x].equals(INDEX) && (value != null) && !value.equals(VAL_NOTAVAILABLE))					{
					req.addAttribute(COLUMNS[x], 0, index, value, 0);
				}
			}
			set(req);
			
			// Check for errors
			if (m_reqError)
			{
			 throw new AgentPluginException("SNMP error(s): " + getSnmpErrorsString());
			}
		  
			// Set modstatus to stable, committing all parameters at once
			req.clear();
			req.addAttribute(MIB_MODSTATUS, 0, index, VAL_STABLE, 0);
			set(req);
		   
			// Check for errors
			if (m_reqError)
			{
				throw new AgentPluginException("SNMP error(s): " + getSnmpErrorsString());
			}
       }
	
	    } catch (InvalidConfigurableTableException e) { 
			AgentPluginWarning apWarning = new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null);
			m_warnings.add(apWarning);		
		} catch (InvalidRowOperationException e) {			
			AgentPluginWarning apWarning = new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null);
			m_warnings.add(apWarning);		
		}
    }    
	   
    /**
     * Replaces the table outright. The cast throws ClassCastException for anything other than a
     * ConfigurableTable.
     */
    public void setData(Object data) throws AgentPluginException
    {
    m_table = (ConfigurableTable)data;
    }

	
    public Object getData() throws AgentPluginException
    {
        return m_table;
    }
	
	public boolean thereWereWarnings()
	{
		// Warnings accumulate over every doGet and doSet on this instance; nothing here clears
		// them.
		return (m_warnings.size() > 0);
	}
	
	public List getWarnings()
	{
		return m_warnings;	
	}
}
