package com.calvavex.wsd.tnsext.server.configurator.plugin.switch4300;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAMgmtEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAPortEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IASerialPortEntity;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  This plugin keeps the TNS Abstract Index abstraction layer up to date.
 *  It populates the Abstract Index helper with ports, management interfaces
 *  and console ports, mapping abstract indexes to IfIndeces and bridge ports.
 */

public class AbstractIndex extends SNMPPlugin
{
  private final static Logger s_logger = Logger.getLogger(AbstractIndex.class.getName());
    
    /** the index abstraction helper */
    private IAIndexAbstractionHelper m_iahelper;

    private static final String PCMFILE = "switch4300/switch4300AbstractIndex";
    
     // constants for MIB entries
  /**
   * Fetched to look for the console port
   */
  private static final String MIB_IFDESCR = "ifDescr";
    
  /**
   * IfIndex of each bridge port, from the dot1dBasePortTable
   */
  private static final String MIB_BASEPORTIFINDEX = "dot1dBasePortIfIndex";
  
  /**
   * IfIndex of the management interfaces, from the ipAdEntTable
   */
  private static final String MIB_MGMTIFINDEX = "ipAdEntIfIndex";
  
  /**
   * Port type from the swPortMgt table; its indeces are the abstract indexes
   */
  private static final String MIB_PORTTYPE = "swPortMgtPortType";

  /** Prefix of the ifDescr of a console (serial) port */
  private static final String VAL_CONSOLE = "Console";
    
  
  /** Columns in the GUI table */
  private static final String[] COLUMNS =
  {
      "abstractIndex", "ifIndex", "bridgePort"
  };
  
  private ConfigurableTable m_table;
  private List              m_warnings = new Vector();
  
  /**
   * If the table cannot be built, the error is only logged at DEBUG and m_table stays null;
   * getData covers that case.
   */
  public AbstractIndex()
  {
      try
      {
          m_table = new ConfigurableTable( COLUMNS );
      } catch ( InvalidConfigurableTableException e )
      {
          if( s_logger.isEnabledFor(Level.DEBUG) )
          {
              s_logger.log(Level.DEBUG, e.getMessage(), e );
          }
      }
  }
  /**
   * Refreshes the index abstraction layer from the device
   */
  public void doGet(Device dev) throws AgentPluginException
  {    
      populateIndexHelper(dev);
  }
  protected void populateIndexHelper( Device dev ) throws AgentPluginException
  {
      // Grab a local link to the IA helper
      m_iahelper = dev.getIAHelper();
      // Emptied here and replaced by a fresh table at the end of this method.
      m_table.clearTable();
      // Build the SNMP request so we can do some MIB GETs
      BaseApi_NWRequestInterface req = BaseApi_NWFactory
      .createRequest(getMIBPath(PCMFILE), dev.getIP(),
                     dev.getReadCommunity(), dev.getWriteCommunity());
      req.setRemoveZeroTableIndex();
      req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
      
    
      //------------------------------------------------------------------------
      // -- Populate Real Ports
      //------------------------------------------------------------------------

      // Get everything from the dot1dBasePortTable
      req.addAttribute(MIB_BASEPORTIFINDEX, -1, "0", null, 0);        
      // Get everything from the swPortMgt table
      req.addAttribute(MIB_PORTTYPE, -1, "0", null, 0);
      // Get the mgmt ports
      req.addAttribute( MIB_MGMTIFINDEX, -1, "0", null, 0 );      
      //get the ifDescrs
      req.addAttribute( MIB_IFDESCR, -1, "0", null, 0 );
      
      get(req);
      
      // Abstract indexes are the row indexes of the swPortMgt table. The part after the first '.'
      // is the bridge port, for example "1.5" gives "5". An index with no '.' is kept whole,
      // because indexOf returns -1 and substring then starts at 0.
      List abstrIndexes = getIndecesFor(MIB_PORTTYPE);
      List ifIndexes    = getValuesFor(MIB_BASEPORTIFINDEX);
      List basePorts    = getIndecesFor(MIB_BASEPORTIFINDEX);
      
      for(int i=0; i < abstrIndexes.size(); i++)
      {
          String abstrIndex = (String)abstrIndexes.get(i);
          // strip everything up to the first '.' of the abstract index
          String bridgePort = abstrIndex.substring(abstrIndex.indexOf(".")+1,abstrIndex.length());
          // Stays "" when no dot1dBasePortTable row has this bridge port.
          String ifIndex = "";
          // remember that base port tables may be sparce
          if( i >= basePorts.size() || !((String)basePorts.get(i)).equals( bridgePort ) )
          {
              // basePorts don't match abstract indexes
              for( int j=0; j<basePorts.size(); j++)
              {
                  if( ((String)basePorts.get(j)).equals( bridgePort ) )
                  {
                      ifIndex = (String)ifIndexes.get(j);
                      break;
                  }
              }
          }
          else
          {
              // basePorts and abstract indexes match
              ifIndex = (String)ifIndexes.get(i);
          }
          IAPortEntity port = new IAPortEntity( abstrIndex );
          port.setBridgePort( bridgePort );
          port.setIfIndex( ifIndex );
          m_iahelper.addEntity( port );
      }
      
      //------------------------------------------------------------------------
      // -- Populate Mgmt Interfaces
      //------------------------------------------------------------------------

      List mgmtInterfaces = getValuesFor( MIB_MGMTIFINDEX );
      for(int i=0; i < mgmtInterfaces.size(); i++)
      {
          // Management entities get abstract indexes 1..n in response order, for example three
          // addresses give "1", "2" and "3".
          IAMgmtEntity mgmt = new IAMgmtEntity( new Integer(i+1).toString() );
          mgmt.setIfIndex( (String)mgmtInterfaces.get(i) );
          mgmt.setBridgePort("");
          m_iahelper.addEntity( mgmt );
      }
      
      //------------------------------------------------------------------------
      // -- Populate Serial Interfaces (only the Console Port on S4300 Series)
      //------------------------------------------------------------------------
      
      List ifDescs = getValuesFor( MIB_IFDESCR );
      // the ifIndexes now come from the ifDescr table
      ifIndexes = getIndecesFor(MIB_IFDESCR);
      // Console entities are numbered from 1 in the order they are found.
      int count=0;
      for( int i=0; i < ifDescs.size(); i++ )
      {
          // Skips any IfIndex already held by a port or management entity. For that reason those
          // entities must be added before this loop, and only interfaces not yet mapped can become
          // console ports.
          if( m_iahelper.getFromIfIndex((String)ifIndexes.get(i)) == null )
          {
              //make sure we haven't already got it
              String descr = (String)ifDescs.get(i);
              if( descr.startsWith(VAL_CONSOLE) )
              {
                  // then we've got a console port
                  IASerialPortEntity serial = new IASerialPortEntity(new Integer(++count).toString());
                  serial.setIfIndex( (String)ifIndexes.get(i) );
                  serial.setBridgePort("");
                  m_iahelper.addEntity(serial);
              }
          }
      }
      // Rows are added in the order PORT, then SERIAL, then MGMT.
      m_table = new ConfigurableTable( COLUMNS );
      addEntitesToTable( "PORT" );
      addEntitesToTable( "SERIAL" );
      addEntitesToTable( "MGMT" );
  }
  
  protected void addEntitesToTable( String type )
  {
      ArrayList entities = m_iahelper.getAllOfType(type);
      for( int i=0; i < entities.size(); i++ )
      {
          IAAbstractEntity entity = (IAAbstractEntity)entities.get(i);
          Hashtable values = new Hashtable();
          // Missing fields are stored as "" because Hashtable rejects null values, and every row
          // then has all three columns.
          if( entity.getAbstrIndex() != null )
              values.put( COLUMNS[0], entity.getAbstrIndex() );
          else
              values.put( COLUMNS[0], "");
          if( entity.getIfIndex() != null )
              values.put( COLUMNS[1], entity.getIfIndex() );
          else
              values.put( COLUMNS[1], "");
          if( entity.getBridgePort() != null )
              values.put( COLUMNS[2], entity.getBridgePort() );
          else
              values.put( COLUMNS[2], "");
          m_table.addRow( values );          
      }
  }
  
  /**
   * Nothing is written to the device; a SET only refreshes the mapping.
   */
  public void doSet(Device dev) throws AgentPluginException
  {
      populateIndexHelper(dev);
  }
  
  /**
   * Incoming data is ignored; the table is always rebuilt from the device.
   */
  public void setData(Object data) throws AgentPluginException
  {
  }
  
  public Object getData() throws AgentPluginException
  {
      Object retVal = m_table;
      // Null only when the constructor failed to build the table.
      if( retVal == null )
          retVal = new ConfigurableTable();
      return retVal;
  }
  
  public boolean thereWereWarnings()
  {
      return m_warnings.size() > 0;
  }
  
  public List getWarnings()
  {
      return m_warnings;
  }
}
