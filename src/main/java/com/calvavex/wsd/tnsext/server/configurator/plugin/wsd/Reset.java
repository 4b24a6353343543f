package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressEvent;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Plugin implementation to reset a device.
 * Two reset values are available, a warm boot and a cold boot.
 * Which is used is chosen by the "initialise" attribute passed to
 * initialize(): "true" performs a cold boot (initialise), any other
 * value a warm boot (reset - default).
 */
public class Reset extends SNMPPlugin
{
  /** Logger */
  private static Logger s_logger = Logger.getLogger(
            ((Reset.resetClass == null)
              ? (Reset.resetClass = class$("com.calvavex.wsd.tnsext.server.configurator.plugin.wsd.Reset"))
              : Reset.resetClass).getName());

  /**
   * Reset timings and options that can be used by this class
   */
  private static final int RESET_PAUSE_TIME   = 4000;   // give the reset time to set in
  /**
   * After the reset the device is polled every 2 s until 180000 ms (3 minutes) have passed since
   * polling began. The pause before polling is not counted.
   */
  private static final int RESET_RETRY_TIME   = 2000;   // how often to try an ack after first ack failure
  private static final int RESET_WAIT_TIME    = 180000; // 3 minutes to timeout


  /**
   * Key of the initialise attribute and the value that enables it.
   */
  private static final String FEATURE_INIT_KEY = "initialise";
  /**
   * Only this exact, case-sensitive value selects a cold boot. Any other value, or none, selects a
   * warm boot.
   */
  private static final String FEATURE_INIT_VALUE = "true";


  // used for resets
  private static final String INITIALISE_VALUE = "coldBoot";
  /**
   * These are the values written to probeResetControl.
   */
  private static final String RESET_VALUE = "warmBoot";

  // enable value that is not restored
  private static final String PERM_DISABLED = "permanentlyDisabled";



  // default community strings so we can later specify which are preloaded
  private static final String DEFAULT_READ_COMMUNITY = "public";
  /**
   * Polling after a cold boot, and the first attempt at restoring users, use these instead of the
   * device's own communities.
   */
  private static final String DEFAULT_WRITE_COMMUNITY = "private";

   // mib information for reset control
  private static final String RESET_MIB = "standard/reset";

  // user mib information for user and community restore
  private static final String USER_MIB = "wsd/wsduser";
  private static final String MIB_RESET = "probeResetControl";
  private static final String MIB_USERLEVEL = "securityUserLevel";
  private static final String MIB_USERCOMM = "securityUserCommunity";
  private static final String TABLE_INDEX = "index";
  /**
   * Column 0 is the row index, not a MIB object, so reads and writes start at column 1.
   */
  private static final String[] s_userColumns = { TABLE_INDEX, MIB_USERLEVEL, MIB_USERCOMM };
  private static final String[] s_enableColumns =
  {
    TABLE_INDEX,
    "securityCommunityEnable",
    "securityTermEnable",
    "securityTelnetEnable",
    "securityWebEnable"
  };

  // holds the value read from the initialise setting
  private String m_resetValue = RESET_VALUE;
  /**
   * This is set at the start of doSet(). The table and reset helpers read it and need it to be
   * non-null.
   */
  private Device m_device = null;

  // list of the default users that exist on boot
  private static final String[] s_defaultUsers =
  {
    "5.97.100.109.105.110",
    "7.109.97.110.97.103.101.114",
    "7.109.111.110.105.116.111.114",
    "8.115.101.99.117.114.105.116.121"
  };



  /**
   * Initializes the plugin. Used here to set the initialise status.
   *
   * @param attribs the Hashtable containing the initialise feature
   * @throws AgentPluginException thrown if read of initialise fails, but never will
   */
  public void initialize(Hashtable attribs) throws AgentPluginException
  {
    // attribs must not be null.
    String initialise = (String)attribs.get(FEATURE_INIT_KEY);
    // check if the initialise value was enabled
    if (initialise != null && initialise.equals(FEATURE_INIT_VALUE))
      m_resetValue = INITIALISE_VALUE;
    else
      m_resetValue = RESET_VALUE;
  }




  /**
   * Does nothing; the user and enable tables are saved in doSet()
   * right before the reset.
   *
   * @param dev the device
   * @throws AgentPluginException never
   */
  public void doGet(Device dev) throws AgentPluginException
  {
    // doGet not needed - tables are read in doSet
    return;
  }


  /**
   * This method restores the table back to the device. The device
   * will be reset, and tables placed back.
   *
   * @param dev the device we reset and place tables back to...
   * @throws AgentPluginException if an error occurs in setting
   */
  public void doSet(Device dev) throws AgentPluginException
  {
    // remember the device we are to deal with
    m_device = dev;

    try
    {
      // Backup the user data specially before the reset.
      ConfigurableTable userTable = null;
      ConfigurableTable enableTable = null;
      // The user and enable tables are only saved and restored for a cold boot. They must be read
      // before resetAndWait(), because they are written back after it.
      if (m_resetValue.equals(INITIALISE_VALUE))
      {
        userTable = getUserTable();
        enableTable = getEnableTable();
      }

      // Now perform the reset. Make sure that the reset completes successfully
      if (resetAndWait() == false)
      {
        if (s_logger.isEnabledFor(Level.INFO))
          s_logger.log(Level.INFO, "Device stopped responding after reboot");
        // Error code 3 is the same code resetAndWait() treats as no reply from the device yet.
        throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_TIMEOUT,
                                       "Device stopped responding after reboot");
      }


      // Put user table back specially after the reboot.
      if (m_resetValue.equals(INITIALISE_VALUE))
      {
        restoreUserTable(userTable); // user table restored
        restoreEnableTable(enableTable); // enable table restored
      }
    }
    catch (AgentPluginException apex)
    {
      throw apex;
    }
  }


  /**
   * Method made available for this reset plugin to restore it's tables.
   * Does nothing as there is just one reset command to SNMP.
   *
   * @param data the data to set
   * @throws AgentPluginException if a preset data error occurs
   */
  public void setData(Object data) throws AgentPluginException {}

  /**
   * Reset will have no properties specified. The whole idea of this is to
   * reset the device, not look at table information, this is just for grouping.
   *
   * @return null always
   * @throws AgentPluginException if some getData was failure
   */
  public Object getData() throws AgentPluginException
  {
    return null;
  }


  /**
   * This method gets the user data from the SNMP device
   */
  private ConfigurableTable getUserTable()
    throws AgentPluginException
  {
    ConfigurableTable userTable = new ConfigurableTable(s_userColumns);

    BaseApi_NWRequestInterface req = null;
    // The write community is used for the read as well.
    req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(USER_MIB),
                                          m_device.getIP(),
                                          m_device.getWriteCommunity(),
                                          m_device.getWriteCommunity());

    // get all attributes from the s_userColumns array
    for (int i = 1; i < s_userColumns.length; i++)
    {
      // optimise phase - don't pass in the indecies as retrieval
      // of all indecies is just as quick or quicker for smaller tables
      req.addAttribute(s_userColumns[i], -1, "0", null, 0);
    } // end for

    try
    {
      get(req);
    }
    catch (AgentPluginException apex)
    {
      throw apex;
    }

    // one row per index of the user community column
    java.util.List indexes = getIndecesFor(MIB_USERCOMM);
    // The row count comes from the community column. The level column is read at the same
    // position, so both must return the same indexes in the same order.
    for (int i = 0; i < indexes.size(); i++)
    {
      java.util.Hashtable currentUser = new java.util.Hashtable();
      for (int j = 0; j < s_userColumns.length; j++)
      {
        // get the column for this entry
        String attribute = s_userColumns[j];
        String value = null;

        // index column
        if (j == 0)
          value = (String)indexes.get(i);
        else
        {
          // get the values for the column we are positioned at in this table
          java.util.List values = getValuesFor(s_userColumns[j]);
          value = (String)values.get(i);
        } // end if else

        currentUser.put(attribute, value);
      } // end for columns

      userTable.addRow(currentUser);
    } // end for rows

    return userTable;
  }


  /**
   * This method gets the enable settings from the SNMP device
   */
  private ConfigurableTable getEnableTable()
    throws AgentPluginException
  {
    ConfigurableTable enableTable = new ConfigurableTable(s_enableColumns);

    BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(USER_MIB),
                                                                     m_device.getIP(),
                                                                     m_device.getWriteCommunity(),
                                                                     m_device.getWriteCommunity());

    // get all attributes from the s_enableColumns array
    for (int i = 1; i < s_enableColumns.length; i++)
    {
      // optimise phase - don't pass in the indecies as retrieval
      // of all indecies is just as quick or quicker for smaller tables
      req.addAttribute(s_enableColumns[i], -1, "0", null, 0);
    } // end for

    try
    {
      get(req);
    }
    catch (AgentPluginException apex)
    {
      throw apex;
    }

    // one row per index of the first enable column
    java.util.List indexes = getIndecesFor(s_enableColumns[1]);
    // The row count comes from the first enable column. Every other enable column is read at the
    // same position, so they must match its index order.
    for (int i = 0; i < indexes.size(); i++)
    {
      java.util.Hashtable currentUser = new java.util.Hashtable();
      for (int j = 0; j < s_enableColumns.length; j++)
      {
        // get the column for this entry
        String attribute = s_enableColumns[j];
        String value = null;

        // index column
        if (j == 0)
          value = (String)indexes.get(i);
        else
        {
          // get the values for the column we are positioned at in this table
          java.util.List values = getValuesFor(attribute);
          value = (String)values.get(i);
        } // end if else

        currentUser.put(attribute, value);
      } // end for columns

      enableTable.addRow(currentUser);
    } // end for row

    return enableTable;
  }


  /**
   * Perform a reset, may be a reboot or a reset to default settings.
   * Depending on the value in m_resetValue, the device wil be reset, then
   * we wait for the device to come back up after waiting for the reset
   * wait period, where we try ping at intervals.
   */
  private boolean resetAndWait()
    throws AgentPluginException
  {
    // setup this request to perform the reset.
    BaseApi_NWRequestInterface req = createRequest(RESET_MIB, m_device);
    // The reset itself is a single set of probeResetControl to warmBoot or coldBoot.
    req.addAttribute(MIB_RESET, 0, "0", m_resetValue, 0);


    // Now that tables saved, reset the device
    set(req);

    // give the reset time to take effect before polling the device
    try
    {
      // An interrupt only ends the pause early.
      Thread.currentThread().sleep(RESET_PAUSE_TIME);
    }
    catch (InterruptedException iex) { }


    // reset info
    boolean deviceOk = false;
    long timeElapsed = 0;
    long startTime = System.currentTimeMillis();

    // loop while not finished waiting - 3 minutes
    while (timeElapsed < RESET_WAIT_TIME)
    {
      // check if the agent has cancelled the operation
      if (m_bCancelled)
      {
        // A cancel counts as success, so doSet() still goes on to restore the saved tables.
        deviceOk = true;
        break;
      }


      // ping the device; a cold boot brings back the default communities, a warm boot keeps the device's own
      if (m_resetValue.equals(INITIALISE_VALUE))
        req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(RESET_MIB), m_device.getIP(), DEFAULT_READ_COMMUNITY, DEFAULT_WRITE_COMMUNITY);
      else
        req = createRequest(RESET_MIB, m_device);
      // indicate that we want to get this object
      req.addAttribute(MIB_RESET, 0, "0", null, 0);
      // Any successful get ends the wait. Only error code 3 is retried, and any other error ends
      // the wait by propagating.
      try
      {
        // send ping
        get(req);
        // ack, got a ping, stop wait
        deviceOk = true;
        break;
      }
      catch (AgentPluginException apex)
      {
        // device not returned yet, try to return
        if (apex.getErrorCode() == AgentPluginException.PLUGIN_ERR_TIMEOUT)
        {
          // device not ready so wait before trying again
          try
          {
            Thread.currentThread().sleep(RESET_RETRY_TIME);
          }
          catch (InterruptedException iex) { }

          // adjust the time waited for
          timeElapsed = System.currentTimeMillis() - startTime;

          // update the time elapsed and fire event
          int percentProgress = Math.min(100, (int)(Math.ceil(((double)timeElapsed / (double)RESET_WAIT_TIME) * 100.0)));
          // This is the percentage of the 3-minute wait used, rounded up. 45000 ms gives
          // ceil(25.0) = 25, and 45100 ms gives 26. The last round, past the wait, reports 100.
          ProgressEvent event = new ProgressEvent(percentProgress);
          fireProgressEvent(event);
        } // end checking for timeout exception
        else
          throw apex;
      } // end catch
    } // end while

    // This is false only when 3 minutes of polling pass without a reply.
    return deviceOk;
  }


  /**
   * This method restores the user table back to the device. Based
   * on the unique user index (A key) and the user level/community membership,
   * information is restored. If the set with the default write community
   * fails, it is retried with the device's write community.
   */
  private void restoreUserTable(ConfigurableTable userTable)
    throws AgentPluginException
  {
    // create a request to set data into the SNMP (write community)
    BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
                                            SNMPPlugin.getMIBPath(USER_MIB),
                                            m_device.getIP(),
                                            DEFAULT_WRITE_COMMUNITY,
                                            DEFAULT_WRITE_COMMUNITY);

    // for each row of info in the table, add user information
    for (int i = 0; i < userTable.getNumRows(); i++)
    {
      java.util.Hashtable currentUser = userTable.getRow(i);
      String index = (String)currentUser.get(TABLE_INDEX);
      // Each row index must be non-null. Rows that match an entry of s_defaultUsers get only their
      // community restored, not their level.
      boolean defaultUser = false;

      // check if this is one of the built-in users
      for (int x = 0; x < s_defaultUsers.length; x++)
      {
        if (index.equals(s_defaultUsers[x]))
        {
          defaultUser = true;
          break;
        }
      }

      // put the information into the request to be sent
      String userLevel = (String)currentUser.get(MIB_USERLEVEL);
      String userCommunity = (String)currentUser.get(MIB_USERCOMM);

      if (!defaultUser)
        req.addAttribute(MIB_USERLEVEL, 0, index, userLevel, 0);
      req.addAttribute(MIB_USERCOMM, 0, index, userCommunity, 0);

      // send to device as a single transmit
      try
      {
        set(req);
      }
      catch (AgentPluginException apex)
      {
        // this set failed with the default community,
        // so retry with the device's write community
        req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(USER_MIB),
                                              m_device.getIP(),
                                              m_device.getWriteCommunity(),
                                              m_device.getWriteCommunity());

        // The retry builds a new request with the device's write community. If that set fails too,
        // the exception propagates and the remaining rows are not restored.
        if (!defaultUser)
          req.addAttribute(MIB_USERLEVEL, 0, index, userLevel, 0);
        req.addAttribute(MIB_USERCOMM, 0, index, userCommunity, 0);
        set(req);
      }
    }
  }


  /**
   * This method restores the enable table back to the device, one row
   * per user index. Values that are permanently disabled are not restored.
   */
  private void restoreEnableTable(ConfigurableTable enableTable)
    throws AgentPluginException
  {
    // create a request to set data into the SNMP
    BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
                                            SNMPPlugin.getMIBPath(USER_MIB),
                                            m_device.getIP(),
                                            m_device.getReadCommunity(),
                                            m_device.getWriteCommunity());

    // for each row of info in the table, add user information
    for (int i = 0; i < enableTable.getNumRows(); i++)
    {
      java.util.Hashtable currentUser = enableTable.getRow(i);
      String index = (String)currentUser.get(TABLE_INDEX);
      // Each row is sent in its own set, holding only that row's attributes.
      req.clear();

      // put the information into the request to be sent
      for (int j = 1; j < s_enableColumns.length; j++)
      {
        String attribute = s_enableColumns[j];
        String value = (String)currentUser.get(attribute);

        // Every enable value must be non-null. permanentlyDisabled values are not written back.
        if (!value.equals(PERM_DISABLED))
          req.addAttribute(attribute, 0, index, value, 0);
      } // end for columns

      // make the restoration call
      try
      {
        set(req);
      }
      catch (AgentPluginException apex)
      {
        // The first failed row stops the restore of the rows after it.
        throw apex;
      } // end catch
    } // end for rows
  }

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
  private static Class resetClass;
}
