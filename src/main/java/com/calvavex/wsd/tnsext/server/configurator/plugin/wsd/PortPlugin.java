package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarning;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarningType;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;
import com.calvavex.wsd.tnsext.server.configurator.util.PluginDataList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Plugin implementation to configure SNMP ports.
 */
public class PortPlugin extends SNMPPlugin
{

  /** Logger */
  private static Logger s_logger = Logger.getLogger(
            ((PortPlugin.portPluginClass == null)
              ? (PortPlugin.portPluginClass = class$("com.calvavex.wsd.tnsext.server.configurator.plugin.wsd.PortPlugin"))
              : PortPlugin.portPluginClass).getName());


  /**
   * Contains this plugin's data as returned from its plugin calls - doGet()
   * The return datatype is PluginDataList. doSet() requires that an instance
   * of this list, filled with data, is set by this plugin instance.
   */
  private PluginDataList m_data = new PluginDataList();


  /** Request for get/sets */
  private BaseApi_NWRequestInterface m_request;


  // strings for no information displayed in a port field
  public static final String VAL_NOTAVAILABLE = "n/a";
  public static final String VAL_NOMAUTYPE = "0.0";

  /**
   * Column names to be returned from the interfaces MIB
   */
  public static final String ABSTRACTINDEX = "abstractIndex";
  public static final String MIB = "wsd/wsdport";
  public static final String MIB_IFADMINSTATUS = "ifAdminStatus";
  public static final String MIB_TRAPENABLED = "ifLinkUpDownTrapEnable";
  public static final String MIB_FLOWCONTROL = "prConPortFlowCntlDefaultStatus";
  public static final String MIB_PACEMODE = "prConPortPaceMode";
  public static final String MIB_INTELFLOW = "prConPortIFM";
  public static final String MIB_GMRP = "a3ComPortGmrpAdminStatus";
  public static final String MIB_GVRP = "a3ComPortGvrpAdminStatus";
  public static final String MIB_FORWARDVLANS = "a3ComPortForwardUnknownVlans";

  /**
   * The list of columns to be supplied as the header for the primary
   * table data.
   */
  public static final String[] MAIN_COLUMNS =
  {
    ABSTRACTINDEX,
    MIB_IFADMINSTATUS,
    MIB_TRAPENABLED,
    MIB_FLOWCONTROL,
    MIB_PACEMODE,
    MIB_INTELFLOW,
    MIB_GMRP,
    MIB_GVRP,
    MIB_FORWARDVLANS
  };


  /**
   * Columns related to the Multi attachment unit mib
   */
  public static final String MAUINDEX = "mauIndex";
  public static final String MIB_DEFMAUTYPE = "ifMauDefaultType";
  public static final String MIB_AUTONEGSTATUS = "ifMauAutoNegAdminStatus";
  /**
   * The list of columns to be supplied as the header for the mau table data.
   */
  public static final String[] MAU_COLUMNS =
  {
    MAUINDEX,
    MIB_DEFMAUTYPE,
    MIB_AUTONEGSTATUS
  };


  /**
   * This method retrieves data from the port MIB.
   *
   * @param dev The device to load data from.
   * @throws AgentPluginException if a get error occurs
   */
  public void doGet(Device dev) throws AgentPluginException
  {
      // The main table must be added to m_data before the MAU table, because restoreMainTable
      // reads position 0 and restoreMauTable reads position 1. Only table-building errors are
      // caught here and reported as a backup warning. An AgentPluginException from get() passes to
      // the caller.
      try
      {
        // The request is kept in m_request. Column 0 of each column array is a key built by this
        // class, not a MIB object, so both attribute loops start at 1.
        m_request = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(MIB), dev.getIP(), dev.getReadCommunity(),
                                                                                             dev.getWriteCommunity());

        // add all attributes to request
        for (int x = 1; x < MAIN_COLUMNS.length; x++)
          m_request.addAttribute(MAIN_COLUMNS[x], -1, "0", null, 0);
        for (int x = 1; x < MAU_COLUMNS.length; x++)
          m_request.addAttribute(MAU_COLUMNS[x], -1, "0", null, 0);

        // perform get
        get(m_request);

        // fill the port table
        m_data.add(getMainTable(dev.getIAHelper()));

        // fill the multi attachment tables
        m_data.add(getMauTable(dev.getIAHelper()));
      }
      catch (InvalidConfigurableTableException ictex) { reportWarning(new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null)); }
      catch (InvalidRowOperationException iroex)      { reportWarning(new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null)); }
  }


  /**
   * This method assembles all the data from the main column table returned
   * by the MIB. Requires the IA helper instance as the ports rely on IA.
   *
   * @param helper the IAIndexAbstractionHelper instance for this device
   * @return the ConfigurableTable that encapsulates the table
   */
  private ConfigurableTable getMainTable(IAIndexAbstractionHelper helper)
  {
    // There is one row per PORT entity from the IA helper, not one per MIB row.
    ConfigurableTable table = new ConfigurableTable(MAIN_COLUMNS);

    // One row represents one indexed entity
    java.util.Hashtable row = new java.util.Hashtable();

    // the current abstract entity
    IAAbstractEntity entity = null;
    java.util.List values = null;
    java.util.List indexes = null;
    String value = null;
    String index = null;
    String column = null;


    // get all ports from entity table
    java.util.List allPorts = helper.getAllOfType("PORT");

    // With no PORT entities the table has only its header, and it still takes position 0 in
    // m_data.
    if (allPorts == null || allPorts.size() == 0)
    {
      return table;
    }


    // for each row
    for (int y = 0; y < allPorts.size(); y++)
    {
      // set attribs for this entity
      entity = (IAAbstractEntity)allPorts.get(y);
      // for each column
      for (int x = 0; x < MAIN_COLUMNS.length; x++)
      {
        // assume no value
        column = MAIN_COLUMNS[x];
        // restoreMainTable skips cells left as VAL_NOTAVAILABLE, so a port missing from the MIB
        // data is never written back.
        value = VAL_NOTAVAILABLE;

        // if abstract index then just put value into row
        if (column != null && column.equals(ABSTRACTINDEX))
        {
          // The abstract index is the row key. restoreMainTable turns it back into an entity to
          // find the device indexes.
          value = entity.getAbstrIndex();
        }
        else
        if (column != null)
        {
          // check if we need the bridge port or ifindex
          if (column.equals(MIB_GMRP) || column.equals(MIB_GVRP) || column.equals(MIB_FORWARDVLANS))
            index = entity.getBridgePort();
          else
            index = entity.getIfIndex();


          // get the index and values for this column from the MIB data
          values = getValuesFor(column);
          // Values are matched against the bridge port for the GMRP, GVRP and forward-unknown-VLAN
          // columns, and against the ifIndex for the rest. restoreMainTable makes the same split
          // and must stay in step with it.
          indexes = getIndecesFor(column);

          // If the MIB returned rows in the same order as the port list, position y already holds
          // this port's value. Otherwise the whole index list is scanned.
          if (values != null && indexes != null && (y < values.size()))
          {
              // check if index is the same position in the MIB as our index
              // in for loop
              if (index != null && index.equals((String)indexes.get(y)))
              {
                value = (String)values.get(y);
              }
              else
              {
                // otherwise, find this particular index in the MIB data
                for (int i = 0; i < indexes.size(); i++)
                {
                  if (index != null && values != null && indexes != null &&
                      index.equals((String)indexes.get(i)))
                  {
                    // now found the value match, so get and break
                    value = (String)values.get(i);
                    // If an index appears more than once, the first match wins.
                    break;
                  }
                } // end for indexes
              } // end else loop of position
          } // end if not null and good positioned
        } // end else not abstractIndex column

        // put value into the row output representation
        row.put(column, value);
      } // end for columns
      table.addRow(row);
    } // end for rows

    return table;
  }


  /**
   * This method returns all mau attachment data from the mau mib.
   * Requires the IA as port table relies on this.
   *
   * @param helper the device index abstraction helper instance
   * @return the ConfigurableTable encapsulating the data
   */
  private ConfigurableTable getMauTable(IAIndexAbstractionHelper helper)
  {
    // There is one row per index of the ifMauDefaultType column. The other MAU columns are read at
    // the same position, so they must return their indexes in the same order.
    ConfigurableTable table = new ConfigurableTable(MAU_COLUMNS);


    // one row represents one MAU index
    java.util.Hashtable row = new java.util.Hashtable();

    // the current abstract entity
    IAAbstractEntity entity = null;
    java.util.List values = null;
    java.util.List indexes = null;
    String value = null;
    String ifIndex = null;
    String mauIndex = null;
    String column = null;
    int mauIndexPos = 0;

    // use defaultmau index to iterate through table
    indexes = getIndecesFor(MIB_DEFMAUTYPE);
    // With no MAU indexes the table has only its header, and it still takes position 1 in m_data.
    if (indexes == null || indexes.size() == 0)
    {
      return table;
    }


    // for each row add index for abstractionness
    for (int y = 0; y < indexes.size(); y++)
    {
      // for each column
      for (int x = 0; x < MAU_COLUMNS.length; x++)
      {
        column = MAU_COLUMNS[x];

        // use the mau index to convert into proper abstract data
        if (column != null && column.equals(MAUINDEX))
        {
          // Each MIB index must contain a dot. The part before the first dot is the ifIndex, and
          // the rest, with its leading dot, is the MAU number. For example "5.1" gives ifIndex "5"
          // and ".1", stored as the abstract index of ifIndex 5 followed by ".1".
          ifIndex = (String)indexes.get(y);

          // get the ifIndex value
          mauIndexPos = ifIndex.indexOf(".");

          // separate the MIB index into ifindex and the rest
          mauIndex = ifIndex.substring(mauIndexPos);
          ifIndex = ifIndex.substring(0, mauIndexPos);

          // Every ifIndex here must map to an entity in the IA helper, because the result is
          // dereferenced.
          value = helper.getFromIfIndex(ifIndex).getAbstrIndex() + mauIndex;
        }
        else
        if (column != null && column.equals(MIB_DEFMAUTYPE))
        {
          // for this column, every index will be different
          value = (String)getValuesFor(column).get(y);
          // A default type of VAL_NOMAUTYPE is stored as VAL_NOTAVAILABLE, so it is never written
          // back on restore.
          value = (value != null && value.equals(VAL_NOMAUTYPE)) ? VAL_NOTAVAILABLE : value;
        }
        else
        if (column != null)
        {
          // get values
          java.util.List allValues = getValuesFor(column);
          // A column the device did not return is stored as null, and restoreMauTable skips null
          // values.
          value = (allValues != null) ? (String)allValues.get(y) : null;
        }

        // put value into the row output representation
        row.put(column, value);
      } // end for columns
      table.addRow(row);
    } // end for rows

    return table;
  }


  /**
   * This method is called by the manager to write out data to snmp.
   * It restores both tables depending on the data passed in.
   *
   * @param dev the Device instance representing the target device
   * @throws AgentPluginException if a failure occurs in restoration
   */
  public void doSet(Device dev) throws AgentPluginException
  {
    // create a request to set data into the SNMP
    BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(MIB),
                                                                     dev.getIP(), dev.getReadCommunity(), dev.getWriteCommunity());
    // The main table is restored before the MAU table, and a failure in it stops the MAU restore.
    // The request is dumped with debugPrint before the exception is thrown.
    if (!restoreMainTable(req, dev.getIAHelper()))
    {
      req.debugPrint(null, -2);
      throw new AgentPluginException("Could not restore the Port Table");
    }
    if (!restoreMauTable(req, dev.getIAHelper()))
    {
      req.debugPrint(null, -2);
      throw new AgentPluginException("Could not restore the Port MAU Table");
    }
  }


  /**
   * This method restores the main port table (column MIB),
   * the device index abstraction helper must be passed in.
   *
   * @param request the snmp request to hold the write data
   * @param helper the device index abstraction helper instance
   * @return true if the table was restored successfully
   */
  private boolean restoreMainTable(BaseApi_NWRequestInterface request,
                                   IAIndexAbstractionHelper helper)
  {
    // table data held by this plugin
    String column = null;
    ConfigurableTable mainTable = null;

    // Retrieve the main port table from the plugin data.
    if (m_data == null || m_data.size() < 1)
    {
      return false;
    }
    // Position 0 holds the main table as added by doGet().
    mainTable = (ConfigurableTable)m_data.get(0);

    if (mainTable != null)
    {
      java.util.List absIndexes = null;
      IAAbstractEntity[] entities = { null };
      String absIndex = null;

      // Each row's abstract index is mapped back to an entity, so the ifIndex or bridge port is
      // taken from the helper passed in here.
      absIndexes = mainTable.getColumnValues(ABSTRACTINDEX);
      // convert the abstraction/MIB hybrid into entities
      if (absIndexes != null)
        entities = new IAAbstractEntity[absIndexes.size()];
      if (entities != null)
        for (int y = 0; y < entities.length; y++)
        {
          absIndex = (String)absIndexes.get(y);
          if (absIndex != null)
            entities[y] = helper.getFromAbstrIndex(absIndex);
        }

      // Writes go one cell per set, column by column. The first failing set returns false, and
      // cells already written stay on the device.
      for (int x = 0; x < mainTable.getNumCols(); x++)
      {
        // clear the request data
        request.clear();

        column = (String)mainTable.getColumnNames().get(x);
        // The abstract index column is a key, not a MIB object, so it is never written.
        if (column == null || column.equals(ABSTRACTINDEX))
          continue;
        // for each row add index for abstractionness
        for (int y = 0; y < mainTable.getNumRows(); y++)
        {
          String value = mainTable.getValue(column, y);

          String index;
          // check if we need the bridge port or ifindex
          if (column.equals(MIB_GMRP) || column.equals(MIB_GVRP) || column.equals(MIB_FORWARDVLANS))
            index = entities[y].getBridgePort();
          else
            index = entities[y].getIfIndex();

          // Ports without the needed index, such as no bridge port, and cells marked
          // VAL_NOTAVAILABLE are left unchanged on the device.
          if (index == null || value == null || value.equals(VAL_NOTAVAILABLE))
            continue;

          // clear out the request
          request.clear();

          request.addAttribute(column, 0, index, value, 0);
          try
          {
            // set the information into the SNMP agent
            set(request);
          }
          catch (AgentPluginException apex)
          {
              return false;
          } // end catch
        } // end for entities
      } // end for columns
    } // end if table
    else
    {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "No data was available to restore the main table");
      return false;
    }

    // got a way through the table, must have been successful
    return true;
  }


  /**
   * This method restores the Port MAU table to the device passed in,
   * according to the data passed into the plugin as previously retrieved.
   *
   * @param request the snmp request to hold the write information
   * @param helper the device abstract index instance
   * @return true if the table restoration is successful
   */
  private boolean restoreMauTable(BaseApi_NWRequestInterface request,
                                  IAIndexAbstractionHelper helper)
  {
    // table data held by this plugin
    String column = null;
    ConfigurableTable mauTable = null;


    // retrieve retrieved information from the multi attachment unit table.
    if (m_data == null || m_data.size() < 2)
    {
      return false;
    }
    // Position 1 holds the MAU table as added by doGet().
    mauTable = (ConfigurableTable)m_data.get(1);
    request.clear();

    // Restore information
    if (mauTable != null)
    {
      // get all row indecies
      java.util.List absIndexes = null;
      String[] fullIndexes = { null };
      String absIndex = null;
      String mauIndex = null;
      int mauIndexPos = 0;

      absIndexes = mauTable.getColumnValues(MAUINDEX);
      // get hybrid value from abstract index and MIB index
      if (absIndexes != null)
        fullIndexes = new String[absIndexes.size()];
      for (int y = 0; y < fullIndexes.length; y++)
      {
        absIndex = (String)absIndexes.get(y);
        if (absIndex != null)
        {
          // convert the hybrid into indexes
          mauIndexPos = absIndex.lastIndexOf(".");
          // This reverses getMauTable. The text after the last dot, with the dot, is the MAU
          // number, and the rest is the abstract index, which must resolve to an entity. If it
          // maps to ifIndex 5, "<abstract>.1" becomes "5.1".
          mauIndex = absIndex.substring(mauIndexPos);
          absIndex = absIndex.substring(0, mauIndexPos);
          // convert the hybrid into MIB index
          fullIndexes[y] = String.valueOf(helper.getFromAbstrIndex(absIndex).getIfIndex()) + mauIndex;
        }
      } // end for indexes

      // for each column
      String index = null;
      String value = null;
      for (int x = 0; x < mauTable.getNumCols(); x++)
      {
        column = (String)mauTable.getColumnNames().get(x);

        if (column == null || column.equals(MAUINDEX))
          continue;

        // for each row
        for (int y = 0; y < mauTable.getNumRows(); y++)
        {
          // get value for this index
          value = mauTable.getValue(column, y);
          index = fullIndexes[y];
          // Null or VAL_NOTAVAILABLE cells, such as an unset default MAU type, are not written.
          if (value == null || value.equals(VAL_NOTAVAILABLE))
            continue;

          request.clear();
          request.addAttribute(column, 0, index, value, 0);

          // commit this value to the snmp
          try
          {
            // set the information into the SNMP agent
            set(request);
          }
          catch (AgentPluginException apex)
          {
              // The first failure returns false, and earlier writes stay on the device.
              return false;
          } // end catch
        } // end for rows
      } // end for two-dimensional loop
    } // end if table
    else
    {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "No data was available to restore to MAU table");
      return false;
    }
    return true;
  }


  /**
   * Accesses this plugin's data list.
   *
   * @return the device data held by this plugin.
   */
  public Object getData() { return m_data; }

  /**
   * Allows the data for this plugin to be set.
   *
   * @param data the data to set for this instance
   */
  public void setData(Object data) { m_data = (PluginDataList)data; }

  /**
   * Resolves a class by name for the logger, turning ClassNotFoundException into
   * NoClassDefFoundError.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Caches the class looked up for s_logger.
   */
  private static Class portPluginClass;
}
