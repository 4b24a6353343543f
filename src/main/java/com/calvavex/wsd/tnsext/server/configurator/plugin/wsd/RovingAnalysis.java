/*
 * Backs up and restores a device's roving analysis settings over SNMP: the study port, the copy
 * port and the enable flag. The settings are kept as a two-column table with one row per MIB
 * attribute name and its value. doGet reads the three scalars and turns the study and copy port
 * interface indexes into abstract indexes through the device's index helper. doSet reverses that
 * mapping and writes the ports before the enable flag. A caller saves the table with getData after
 * doGet and hands it back with setData before doSet.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This plugin supports the Roving Analysis switch feature.  
 *
 **/

public class RovingAnalysis extends SNMPPlugin 
{
	private static Logger s_logger = Logger.getLogger(RovingAnalysis.class.getName());
      
	/**
	 * Columns are mibItem and value, so each row holds one attribute name and its value, not one
	 * entry per port.
	 */
	private ConfigurableTable m_data;
	private BaseApi_NWRequestInterface m_request;
	private List m_warnings;
	
	protected static final String PCMFILE = "wsd/wsdRovingAnalysis";
	
	protected static final String MIB_STUDYPORT = "prConStackRAPStudyPort";
	protected static final String MIB_COPYPORT = "prConStackRAPCopyPort";
	protected static final String MIB_RAPENABLED = "prConStackRAPEnable";	
	
	protected static final String VAL_NONE = "None";
	
	//                                                                ORDER DEPENDANT
	protected static final String [] COLUMNS =   { "mibItem", 	"value"          };   
	/**
	 * Sets the order of the reads and of the rows doGet adds. doSet does not depend on this order,
	 * because it splits the rows by attribute name.
	 */
	protected static final String[]  MIBLIST = {
					MIB_STUDYPORT, 
					MIB_COPYPORT,
					MIB_RAPENABLED
	};	
	
	 /**
	  * Any exception while building the table is logged at ERROR and swallowed, so the plugin is
	  * still constructed.
	  */
	 public RovingAnalysis()
    {
      try {
    		m_data = new ConfigurableTable(COLUMNS);	
			m_warnings = new ArrayList();
		  }
      catch (Exception e)
      {
			if(s_logger.isEnabledFor(Level.ERROR)){
				s_logger.log(Level.ERROR, "An problem occurred initialising the switch unit plugin", e);
			}
      } 
    }
	
	
	/* 
	* Retrieves the roving analyser information and places it in a table
	*
	* @param <code>Device</code> the device to retrieve data from
    * @throws <code>AgentPluginException</code> when an error is received
	*
	*/ 
	public void doGet(Device dev)
            throws AgentPluginException
    {		
		m_request = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(PCMFILE),
												dev.getIP(),
												dev.getReadCommunity(),
												dev.getWriteCommunity());
		
		// Add the attributes to be retrieved from the device
		for (int i = 0; i < MIBLIST.length; i++)
		{
        	// Each attribute is read as a scalar at instance "0" with a null value, since this is
        	// a get.
        	m_request.addAttribute(MIBLIST[i],0,"0",null,0);
        }
		
		get(m_request);
		
		// Process data and put in table
		Hashtable row = new Hashtable();
		// Overwritten on each pass of the loop below.
		String value = new String();
		IAAbstractEntity entity;
		
		for (int i = 0; i < MIBLIST.length; i++) {
			value = getValueFor(MIBLIST[i]);
			// Only the two port attributes need mapping. The enable flag is stored exactly as the
			// device returned it.
			if (MIBLIST[i].equals(MIB_STUDYPORT) || MIBLIST[i].equals(MIB_COPYPORT)) {
				// Maps the device's interface index to the abstract index used in the stored
				// table.
				entity = dev.getIAHelper().getFromIfIndex(value);
				if (entity != null) {
					value = entity.getAbstrIndex();
				}
				else {
					// A port interface index with no matching entity is stored as "None".
					value = VAL_NONE;
				}
			}
			// One Hashtable is reused for every row, so it is cleared before being filled with the
			// next attribute.
			row.clear();
			row.put(COLUMNS[0], MIBLIST[i]);
			row.put(COLUMNS[1], value);			
			m_data.addRow(row);
		}		
	}

    /* 
	* Configures the device roving analysis port
	*
	* @param <code>Device</code> The device to send data to
    */  
 
    public void doSet(Device dev)
            throws AgentPluginException
    {
		
		IAAbstractEntity entity;
		
		BaseApi_NWRequestInterface portReq 
            = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(PCMFILE),
												dev.getIP(),
												dev.getReadCommunity(),
												dev.getWriteCommunity());
		BaseApi_NWRequestInterface enabledReq
			= BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(PCMFILE),
				dev.getIP(),
				dev.getReadCommunity(),
				dev.getWriteCommunity());
       
		for (int i = 0; i < m_data.getNumRows(); i++) {
			Hashtable row = m_data.getRow(i);
			String mibItem = (String)row.get(COLUMNS[0]);
			String value = (String)row.get(COLUMNS[1]);
			// Port rows go into portReq and every other row goes into enabledReq, so the enable
			// flag can be sent after both ports.
			if (mibItem.equals(MIB_STUDYPORT) || mibItem.equals(MIB_COPYPORT)) {
				entity = dev.getIAHelper().getFromAbstrIndex(value);
				if (entity == null)
				{
					// A "None" entry, or any abstract index the helper cannot resolve, is written
					// to the device as port "0".
					value = "0";
				}
				else {
					// Turns the abstract index saved by doGet back into the interface index of
					// this device.
					value = entity.getIfIndex();
				}
				portReq.addAttribute(mibItem,0,"0",value,0);
			}
			else {	
				enabledReq.addAttribute(mibItem,0,"0",value,0);
			}
		}
		// Set copy port and study port
		set(portReq);
		// Set enabled/disabled after the study/copy ports are set.
		set(enabledReq);
    }
    
    public Object getData()
    {
        return m_data;
    }

    public void setData(Object data)
    {
        m_data = (ConfigurableTable) data;
    }
    
    public boolean thereWereWarnings()
    {
        return (m_warnings.size() > 0);
    }
    
    public List getWarnings()
    {
        return m_warnings;    
    }
}
