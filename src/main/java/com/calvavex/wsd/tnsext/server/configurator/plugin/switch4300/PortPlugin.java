package com.calvavex.wsd.tnsext.server.configurator.plugin.switch4300;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarning;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarningType;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * The Plug-in for the <B>Port main configuration</B> of the switch.
 * 
 * <br><br> <B>Class Name:</B>com.calvavex.wsd.tnsext.server.configurator.plugin.
 * switch4300.PortPlugin
 *
 * @see com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface
 */
public class PortPlugin extends SNMPPlugin
{
	/**
	 * m_table and m_warnings stay null if the constructor fails, so doSet() checks m_table for
	 * null before use.
	 */
	private static Logger s_logger = Logger.getLogger(PortPlugin.class.getName());
  private ConfigurableTable m_table;
  private LinkedList m_warnings;

  public static final String PCMFILE                 = "switch4300/switch4300port";
  public static final String ABSTRACTINDEX           = "index";
  public static final String MIB_IFADMINSTATUS       = "ifAdminStatus";
  public static final String MIB_TRAPENABLED         = "ifLinkUpDownTrapEnable";
  public static final String MIB_SPEEDADMIN          = "swPortMgtSpeedDpxAdmin";
  public static final String MIB_FLOWADMIN           = "swPortMgtFlowCtrlAdmin";

  public static final String VAL_NOTAVAILABLE        = "n/a";
  public static final String VAL_ZERO                = "0";

  public static final String COLUMNS[] = { 
                                              ABSTRACTINDEX, 
                                              MIB_IFADMINSTATUS, 
                                              MIB_TRAPENABLED, 
                                              MIB_SPEEDADMIN,
                                              MIB_FLOWADMIN
                                         };
  
  /**
   * <B>Description:</B><br> Creates a new instance of Port plugin.
   */
  public PortPlugin()
  {
    // Any construction failure is logged and swallowed, so no exception reaches the caller.
    try
    {
      m_table = new ConfigurableTable(COLUMNS);
      m_warnings = new LinkedList();
    }
    catch(Exception e)
    {
    	if (s_logger.isEnabledFor(Level.DEBUG))
	s_logger.log(Level.ERROR, "An problem occurred initialising the Port plugin", e);
    }
  }
  
  /**
   * <B>Description:</B><br>This method is called to get the current Port main
   * configuration from a agent.
   * 
   * @param dev        The Device for which are the stored information.
   * @exception AgentPluginException The Exceptioninformation.
   */
  public void doGet(Device dev) throws AgentPluginException
  {
    try
    {
      BaseApi_NWRequestInterface req;

      req = BaseApi_NWFactory.createRequest(getMIBPath(PCMFILE),
                                            dev.getIP(),
                                            dev.getReadCommunity(),
                                            dev.getWriteCommunity());
      req.setRemoveZeroTableIndex();
      
      // Starts at 1 so ABSTRACTINDEX, which is not a MIB attribute, is left out of the request.
      for(int i=1; i < COLUMNS.length; i++)
      {
        req.addAttribute(COLUMNS[i], -1, VAL_ZERO, null, 0);
      }

      get(req);
      
      // Every known PORT entity gets a row, even when the agent returned nothing for it. Columns
      // that cannot be matched keep "n/a".
      List allPorts = dev.getIAHelper().getAllOfType("PORT");
      for(int y=0; y < allPorts.size(); y++) 
      {
        Hashtable row = new Hashtable();
        IAAbstractEntity entity = (IAAbstractEntity)allPorts.get(y);
        
        for(int x=0; x < COLUMNS.length; x++)
        {
          String column = COLUMNS[x];
          // everything else is not available...
          String value = VAL_NOTAVAILABLE;
          
          if( column.equals(ABSTRACTINDEX) )
          {
            value = entity.getAbstrIndex();
          }
          else
          {
            // try to find the value
            String index;
            
            if(column.equals(MIB_SPEEDADMIN) || column.equals(MIB_FLOWADMIN))
            {
              // use port number instead of ifindex as index for the following MIBs
              index = entity.getAbstrIndex();
              // The port number is the text after the first dot of the abstract index, for example
              // "1.5" gives "5". With no dot, indexOf returns -1 and the whole string is kept.
              index = index.substring(index.indexOf(".")+1);
            }
            else
            {
              index = entity.getIfIndex();
            }
              
            List values = getValuesFor(column);
            List indeces = getIndecesFor(column);
            
            // assuming that since I was given all values, that they are in the
            // right order...
            if(y < values.size() && index.equals((String)indeces.get(y)))
            {
              value = (String)values.get(y);
            }
            else
            {
              for(int i=0; i < indeces.size(); i++)
              {
                if(index.equals((String)indeces.get(i)))
                {
                  value = (String)values.get(i);
                  break;
                }
              }
            }
          }
          row.put(column, value);
        }
        // Rows are appended and the table is not cleared first, so a second doGet() adds a second
        // set of rows.
        m_table.addRow(row);
      }      
    }
    catch(InvalidConfigurableTableException ictle)
    {
      // A table error ends the loop. Rows added so far remain, the remaining ports are not added,
      // and only a warning is recorded.
      m_warnings.add( new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null));
    }
    catch(InvalidRowOperationException irte)
    {
      m_warnings.add( new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null));
    }
  }
  /**
   * <B>Description:</B><br>This method is called to restore the Port main
   * configuration for a sw node.
   * 
   * @param dev        The Device for which are the stored information.
   * @exception AgentPluginException The Exceptioninformation.
   */
  public void doSet(Device dev) throws AgentPluginException
  {
    BaseApi_NWRequestInterface req;

    req = BaseApi_NWFactory.createRequest(getMIBPath(PCMFILE),
                                          dev.getIP(),
                                          dev.getReadCommunity(),
                                          dev.getWriteCommunity());
    
    if(m_table != null)
    {
      List absIndeces = m_table.getColumnValues(ABSTRACTINDEX);
      IAAbstractEntity[] entities = new IAAbstractEntity[absIndeces.size()];
      
      for(int y=0; y < entities.length; y++)
      {
        String absIndex = (String)absIndeces.get(y);
        // Rows are tied back to live entities by abstract index, so the device's current ifIndex
        // is used on restore.
        entities[y] = dev.getIAHelper().getFromAbstrIndex(absIndex);      
      }

      // One SET request is sent per column. clear() keeps attributes of the previous column out of
      // the next request.
      for(int x=0; x < m_table.getNumCols(); x++)
      {
        req.clear();
        String column = (String)m_table.getColumnNames().get(x);
        
        if( !column.equals(ABSTRACTINDEX) )
        {
          for(int y=0; y < m_table.getNumRows(); y++) 
          {
            if(entities[y] == null)
              continue;
            String index;
            
            if(column.equals(MIB_SPEEDADMIN) || column.equals(MIB_FLOWADMIN))
            {
              // use port number instead of ifindex as index for the following MIBs
              index = entities[y].getAbstrIndex();
              index = index.substring(index.indexOf(".")+1);
            }
            else
            {
              index = entities[y].getIfIndex();
            }
            
            String value = m_table.getValue(column, y);
          
            // a zero trap setting is not restored
            if( column.equals(MIB_TRAPENABLED) && VAL_ZERO.equals(value) )
              value = VAL_NOTAVAILABLE;
          
            // Null and "n/a" cells are skipped, so ports that had no value during backup are not
            // written.
            if( value != null && !value.equals(VAL_NOTAVAILABLE) )
            {
              req.addAttribute(column, 0, index, value, 0);
            }
          }
        }

        try
        {
          set(req);
        }
        catch(AgentPluginException ape)
        {
          // The first failing column ends the restore. Columns already sent stay applied and later
          // columns are not sent.
          throw ape;
        }
      }
    }
    else
    {
      if (s_logger.isEnabledFor(Level.DEBUG))
      {
	s_logger.log(Level.ERROR, "No data was available to restore the main table");
      }
    }
  }
  /**
   * <B>Description:</B><br>This method returns the table holding the
   * configuration information.
   * 
   * @return Object The Configurationinformations.
   */
  public Object getData()
  {
    return m_table;
  }
  /**
   * <B>Description:</B><br>This method sets the table holding the config 
   * informations.
   * 
   * @param data The Configurationstable.
   */
  public void setData(Object data)
  {
    m_table = (ConfigurableTable)data;
  }

  public boolean thereWereWarnings() 
  {
    return (m_warnings.size() > 0);
  }

  public List getWarnings() 
  {
    // The live list is returned, so callers see warnings added later.
    return m_warnings;
  }
}
