package com.calvavex.wsd.tnsext.server.configurator.plugin.switch4300;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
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
 * This Class represents the port default user priority configuration plug-in.
 *
 */
public class PriorityPlugin extends SNMPPlugin
{
	private static Logger s_logger = Logger.getLogger(PriorityPlugin.class.getName());

  private final static String TABLE_INDEX               = "index";
  private final static String MIB_DUPRIORITY            = "dot1dPortDefaultUserPriority";


  private final static String[] COLUMNS =
  {
    TABLE_INDEX,
    MIB_DUPRIORITY
  };

  private final static String PCM_FILE   = "switch4300/Switch4300Priority";
  
  private ConfigurableTable m_table;
  private List m_warnings;

  /**
   * Must run before doGet(), doSet() or getData(), since it creates the table those methods use. A
   * table creation failure is raised as code 2.
   */
  public void initialize(Hashtable attribs) throws AgentPluginException
  {
    try
    {
      m_table = new ConfigurableTable(COLUMNS);
      m_warnings = new ArrayList(0);
    }
    catch(InvalidConfigurableTableException icte)
    {
      if (s_logger.isEnabledFor(Level.ERROR))
	s_logger.log(Level.ERROR, "Error creating table: ", icte);
      throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Failed to create the priority table");
    }
  }
 
  /**
   * This method retrieves the current priority configuration.
   *
   * @param dev is the device which contains the current priority configuration.
   *
   * @exception AgentPluginException is thrown if an error occurs reading the
   *            Priority values.
   */
  public void doGet(Device dev) throws AgentPluginException
  {
    // Cleared so that repeated reads replace the previous rows rather than append to them.
    m_table.clearTable();
    
    BaseApi_NWRequestInterface req = createRequest(PCM_FILE, dev);
    req.setRemoveZeroTableIndex();
    for(int i=0; i < COLUMNS.length; i++)
    {
      String attribute = COLUMNS[i];
      if( !attribute.equals(TABLE_INDEX))
      {
        req.addAttribute(attribute, -1, "0", null, 0); 
      }
    }
    get(req);
    
    // The row count comes from the indices of the priority column. Values are read at the same
    // positions, so both lists are expected to match in order and length.
    List indeces = getIndecesFor(MIB_DUPRIORITY);
    int numRows = indeces.size();
    
    // One map is reused for every row and cleared after addRow(), which relies on the table not
    // keeping a reference to it.
    Hashtable currentRow = new Hashtable();
    rowLoop:
    for(int i=0; i < numRows; i++)
    {
      for(int j=0; j < COLUMNS.length; j++)
      {
	String attribute = COLUMNS[j];
	if(attribute.equals(TABLE_INDEX))
        {
	  String index = (String)indeces.get(i);
	  // The agent's bridge port is stored as the abstract index, so a restore can find the port
	  // even if its bridge port has changed.
	  IAAbstractEntity port = dev.getIAHelper().getFromBridgePort(index);
	  if(port == null)
	  {
	    currentRow.clear();
	    continue rowLoop;
	  }
	  currentRow.put(TABLE_INDEX, port.getAbstrIndex());
	}
        else
        {
	  List values = getValuesFor(attribute);
	  currentRow.put(attribute, values.get(i));
	}
      }
      try
      {
	// A row that cannot be added is logged and skipped. The remaining rows are still processed.
	m_table.addRow(currentRow);
      }
      catch(InvalidRowOperationException irte)
      {
	if (s_logger.isEnabledFor(Level.ERROR))
	  s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", irte);
      }
      catch(InvalidConfigurableTableException icte)
      {
	if (s_logger.isEnabledFor(Level.ERROR))
	  s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", icte);
      }
      currentRow.clear();
    }
  }

  /**
   * This method restores the Priority configuration.
   *
   * @param dev is the Device which we wish to restore the Priority configuration to.
   *
   * @exception AgentPluginException is thrown if there is some error writing the Priority
   *                         information.
   */
  public void doSet(Device dev) throws AgentPluginException
  {
    BaseApi_NWRequestInterface req = createRequest(PCM_FILE, dev);
   
    for(int y=0; y < m_table.getNumRows(); y++) 
    {
      String index = m_table.getValue(TABLE_INDEX, y);
      IAAbstractEntity port = dev.getIAHelper().getFromAbstrIndex(index);
      // Restore addresses the port by bridge port, as doGet() maps returned indices through
      // getFromBridgePort().
      String ifIndex = port.getBridgePort();
      
      for(int x=0; x < COLUMNS.length; x++)
      {
        String attribute = COLUMNS[x];
        if( !attribute.equals(TABLE_INDEX))
        {
          String value = m_table.getValue(attribute,y);
          // All rows go into one request and are written by a single set() call.
          req.addAttribute(attribute, 0, ifIndex, value, 0);
        }
      }
    }
    set(req);
  }

  /**
   *  abstract implementation when using tabular data for backup/restoration
   */
  public void setData(Object data) throws AgentPluginException
  {
    // The passed table replaces the current one without copying. A non-ConfigurableTable argument
    // throws ClassCastException.
    m_table = (ConfigurableTable)data;
  }

  /**
   *  abstract implementation when using tabular data for backup/restoration
   *
   *  @return The ConfigurableTable object containing the priority data
   */
  public Object getData() throws AgentPluginException
  {
    return m_table;
  }
}
