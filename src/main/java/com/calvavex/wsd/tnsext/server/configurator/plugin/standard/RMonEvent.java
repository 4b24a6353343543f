/*
 * Backs up and restores the RMON event table of a device over SNMP. doGet reads the event columns,
 * eventIndex included, into a ConfigurableTable that getData and setData expose. doSet writes each
 * stored row back under its original index in a single set request. Failures of the table itself
 * are logged and added to m_warnings instead of being thrown, while SNMP errors are thrown as
 * AgentPluginException. thereWereWarnings and getWarnings report the collected warnings.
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RMonEvent extends SNMPPlugin {
    
    //data members
    private static Logger s_logger = 
        Logger.getLogger(RMonEvent.class.getName());

    //Constants
    private static final String PCMFILE = "standard/standardRmonEvent";

    //MIB objects
    public static final String MIB_INDEX = "eventIndex";
    public static final String MIB_DESCRIPTION = "eventDescription";
    public static final String MIB_TYPE = "eventType";
    public static final String MIB_COMMUINITY = "eventCommunity";
    public static final String MIB_OWNER = "eventOwner";
    public static final String MIB_STATUS = "eventStatus";

    //MIB object values
    private static final String VAL_CHANGE = "3";
    private static final String VAL_VALID = "1";
    private static final String VAL_DELETE = "4";
    
    /**
     * eventIndex is stored as a column here, so each event is restored under the index it was read
     * with.
     */
    private static final String[] COLUMNS = {MIB_INDEX, MIB_DESCRIPTION, MIB_TYPE, MIB_COMMUINITY, MIB_OWNER};

    private ConfigurableTable m_table;
    /**
     * Warnings accumulate across doGet and doSet calls, since neither method clears the list.
     */
    private List m_warnings;

    /**
     * Constructor
     */
    public RMonEvent() {
        try {
            m_table = new ConfigurableTable(COLUMNS);
            m_warnings = new ArrayList(1);
        }
        catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR)) 
                s_logger.log(Level.ERROR, "An error occured initialising the RMonEvent plugin: ", e);
            throw new IllegalStateException("An error occured initialising the RMonEvent plugin: " + e, e);
        }    
    }

    /**
     * Get the RMon events
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin#doGet(Device)
     */
    public void doGet(Device dev) throws AgentPluginException {
        try {    	
            //clear any data
            m_table.clearTable();

            BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(getMIBPath(PCMFILE), dev.getIP(),  
                    dev.getReadCommunity(), dev.getWriteCommunity());

            //Get values
            for (int y = 0; y < COLUMNS.length; y++) {
                String curColumn = COLUMNS[y];
                req.addAttribute(curColumn, -1, "0", null, 0);
            }                 
            get(req);            

            // This AgentPluginException leaves doGet, because only the two table exceptions are
            // caught below. A null eventIndex list means the device has no events and leaves the
            // table empty.
            if (m_reqError) {
                //Something went wrong
                throw new AgentPluginException(getSnmpErrorsString());
            }    

            //Check if any events are configured
            String firstColumn = COLUMNS[0];
            if (getValuesFor(firstColumn) == null) { 
                //No events present
                return;
            }        

            //Store the results into m_table
            //-------------------------------    
            //Store values for every column in a row
            for (int x = 0; x < getValuesFor(firstColumn).size(); x++) {
                Hashtable values = new Hashtable();
                // Row x takes entry x of every column list, so all the lists must line up with
                // eventIndex.
                for (int y = 0; y < COLUMNS.length; y++) {
                    String curColumn = COLUMNS[y];
                    String value = (String)getValuesFor(curColumn).get(x);  	
                    values.put(curColumn, value);
                }                      
                m_table.addRow(values);
            }                 
        }
        catch (InvalidConfigurableTableException e) {
            // Table failures are reported as warnings and logged, not thrown, so doGet can end
            // with a partly filled table.
            String message = "An error occured storing the event table";
            m_warnings.add(message);    
            message += ": " + e;
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, message, e);
            }      
        }    
        catch (InvalidRowOperationException e) {    
            String message = "An error occured storing a row in the event table";
    		m_warnings.add(message);
    		message += ": " + e;
    		if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, message, e);
            }
    	}         
    }

    /**
     * Restore the events from the ConfigurableTable
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin#doSet(Device)
     */
    public void doSet(Device dev) throws AgentPluginException {  
    	BaseApi_NWRequestInterface req;    	
    	try {
	        req = BaseApi_NWFactory.createRequest(getMIBPath(PCMFILE), dev.getIP(),  
	                                              dev.getReadCommunity(), dev.getWriteCommunity());
	               
	        //Get the eventIndex's
	        req.addAttribute(MIB_INDEX, -1, "0", null, 0);           
	        get(req);
	        // eventIndex values already on the device, read before any change; null when the
	        // device has none.
	        List indeces = getValuesFor(MIB_INDEX);
	
	        //Return if there is nothing to do        
	        req.clear();
	        if (m_table == null) {
	            return;
	        }
		        
	        //Restore
	        //-------
	        //a) Get the event index
	        LinkedList indexToRestore = m_table.getColumnValues(MIB_INDEX);
	        // Row i of the stored table is the event whose index is entry i here. A missing index
	        // column ends doSet without any set.
	        if (indexToRestore == null) return;
	        //Restore the table        
	        for (int i = 0; i < indexToRestore.size(); i++) {                     
	            //Set the index
	            String curIndex = (String)indexToRestore.get(i);
	            // Each row opens with status 3 and closes with status 1. Between them it writes
	            // every stored column except eventIndex, all into the one request.
	            req.addAttribute(MIB_STATUS, 0, curIndex, VAL_CHANGE, 0);                
	            for (int j = 0; j < COLUMNS.length; j++) { 
	                String curCol = COLUMNS[j];
	                if (curCol.compareToIgnoreCase(MIB_INDEX) != 0) {	                	
	                	String value = m_table.getValue(curCol, i);
		                // eventDescription is written only for indices not yet on the device,
		                // matched ignoring case; existing events keep their current description.
		                if (curCol.compareToIgnoreCase(MIB_DESCRIPTION) == 0) {
		                	//Only set the description if the index doesn't already exist
		                	if (indeces == null || ! isInList(curIndex, indeces)) {
			                    req.addAttribute(curCol, 0, curIndex, value, 0);
		                	}
		                }
		                else {
		                	//All columns besides index and description
		                	req.addAttribute(curCol, 0, curIndex, value, 0);
		                }
	                }
	            }
	            //Change Status
	            req.addAttribute(MIB_STATUS, 0, curIndex, VAL_VALID, 0);                
		    }  
	        //set all the values at once
	        set(req);        

	        // All rows go out in the single set above, so m_reqError reflects the whole restore.
	        // This exception also passes the catches below.
	        if (m_reqError) {
	            throw new AgentPluginException("SNMP error(s): " + getSnmpErrorsString());
	        }       
    	}
    	catch (InvalidConfigurableTableException e) {
            // As in doGet, table errors become warnings and are logged rather than thrown.
            String message = "An error occured restoring the event table";
            m_warnings.add(message);
            message += ": " + e;
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, message, e);
            }      
        }    
        catch (InvalidRowOperationException e) {    
            String message = "An error occured restoring a row in the event table";
            m_warnings.add(message);
            message += ": " + e;
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, message, e);
            }
        }
    }
    
    private boolean isInList(String s, List l)
    {
    	boolean result = false;
    	// Compares ignoring case and skips elements that are not Strings; an empty list gives
    	// false.
    	for (int i = 0; i < l.size(); i++) {
    		if (l.get(i) instanceof String) {
    			if (s.compareToIgnoreCase((String)l.get(i)) == 0) {
    				result = true;
    				break;
    			}
    		}
    	}
    	return result;
    }

    //Implementation of SNMPPlugin's abstract methods    
    //-----------------------------------------------
    public void setData(Object data) throws AgentPluginException {
        // Replaces the table wholesale; a non-ConfigurableTable argument fails the cast with
        // ClassCastException.
        m_table = (ConfigurableTable)data;
    }

    public Object getData() throws AgentPluginException {
        return m_table;
    }
    
    public boolean thereWereWarnings() 
    { 
        return m_warnings.size() > 0; 
    }

    public List getWarnings()
    {    	 
        // Returns the internal list itself, so callers also see warnings added later.
        return m_warnings;
    }

    
}
