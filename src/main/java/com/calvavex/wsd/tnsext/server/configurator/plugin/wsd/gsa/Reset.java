/*
 * Reboots a managed device over SNMP and waits for it to answer again, as a configurator plugin.
 * initialize chooses a warm or cold boot from the "initialise" attribute. doSet registers for
 * database change notices on the device. For a cold boot it first snapshots the user and enable
 * tables, then calls resetAndWait, then writes the snapshots back. resetAndWait polls the reset
 * object and fires progress events until the device answers or the wait expires. Meanwhile
 * deviceIPAddressChanged may change the shared m_device address, under the same lock that the
 * polling loop takes.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd.gsa;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBChangeNotificationInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressEvent;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;

import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Reset extends SNMPPlugin
    implements BaseApi_DBChangeNotificationInterface { 
  private static Logger s_logger;
  static {
    // The logger is named after this class, which is loaded through classForName and cached in
    // s_resetClass on first use.
    s_logger = Logger.getLogger(((Reset.s_resetClass == null) ? (s_resetClass = classForName("com.calvavex.wsd.tnsext.server.configurator.plugin.wsd.gsa.Reset")) : Reset.s_resetClass).getName());
  }
  
  /**
   * Milliseconds to sleep after sending the reset and before the first poll.
   */
  protected static final int RESET_PAUSE_TIME = 4000;
  /**
   * Milliseconds to sleep after a poll that timed out, before the next one.
   */
  protected static final int RESET_RETRY_TIME = 2000;
  /**
   * Total polling budget in milliseconds, counted from the end of the initial pause.
   */
  protected static final int RESET_WAIT_TIME = 180000;

  /**
   * Only an attribute with this key and exactly the value "true" selects a cold boot.
   */
  protected static final String FEATURE_INIT_KEY = "initialise";
  protected static final String FEATURE_INIT_VALUE = "true";
  
  /**
   * Values written to the reset object; m_resetValue holds one of them.
   */
  protected static final String INITIALISE_VALUE = "coldBoot";
  protected static final String RESET_VALUE = "warmBoot";  
  /**
   * Enable-table cells with this value are left out when the table is written back.
   */
  protected static final String PERM_DISABLED = "permanentlyDisabled";

  /**
   * Communities used for cold-boot polling (read and write) and for the first restore attempt
   * (write).
   */
  protected static final String DEFAULT_READ_COMMUNITY = "public";
  protected static final String DEFAULT_WRITE_COMMUNITY = "private";

  //mibs
  protected static final String RESET_MIB = "standard/reset";
  protected static final String USER_MIB = "wsd/wsduser";
  protected static final String A3FCBR_MIB = "a3fc/a3fcBackupRestore";

  //mib objects
  protected static final String MIB_RESET = "probeResetControl";

  protected static final String MIB_USERLEVEL = "securityUserLevel";
  protected static final String MIB_USERCOMM = "securityUserCommunity";

  protected static final String MIB_NEEDS_RESET = "a3ComBackupResetNecessary";

  //table column names
  protected static final String TABLE_INDEX = "index";

  protected static final String VAL_TRUE = "true";

  /**
   * Column 0 must be the index, because getUserTable fills it from the row indexes instead of a
   * column walk.
   */
  protected static final String[] s_userColumns = {TABLE_INDEX,
						   MIB_USERLEVEL,
						   MIB_USERCOMM};

  /**
   * Column 0 is the index; column 1 supplies the row indexes when the table is read.
   */
  protected static final String[] s_enableColumns = {TABLE_INDEX,
						     "securityCommunityEnable",
						     "securityTermEnable",
						     "securityTelnetEnable",
						     "securityWebEnable"};


  /**
   * Set by initialize; stays warmBoot if initialize is never called.
   */
  protected String m_resetValue = RESET_VALUE;

  /**
   * Assigned by doSet; its IP is read by the request builders and rewritten by
   * deviceIPAddressChanged.
   */
  protected Device m_device = null;
  /**
   * Holds the last doGet result or the value given to setData, returned by getData.
   */
  protected String m_data = null;

  /**
   * Row indexes for which restoreUserTable writes back only the community, not the user level.
   */
  protected static final String[] s_defaultUsers = {"5.97.100.109.105.110",
						    "7.109.97.110.97.103.101.114",
						    "7.109.111.110.105.116.111.114",
						    "8.115.101.99.117.114.105.116.121"};


  /**
   * When true, doGet reports "true" without contacting the device.
   */
  protected boolean m_dummyCommands = false;
    
  public Reset() {
    super();  
  }

  /**
   * Any missing or other value, such as "TRUE", falls back to a warm boot; m_data is also replaced
   * with a new empty string.
   */
  public void initialize(Hashtable attribs) throws AgentPluginException {
    String initialise = (String)attribs.get(FEATURE_INIT_KEY);
    if (initialise != null && initialise.equals(FEATURE_INIT_VALUE)) {
      m_resetValue = INITIALISE_VALUE;
    } else {
      m_resetValue = RESET_VALUE;
    }
    m_data = new String();
  }

  public void doGet(Device dev) throws AgentPluginException {
    if (m_dummyCommands) {
      m_data = VAL_TRUE;
    } else {
      BaseApi_NWRequestInterface req = this.createRequest(A3FCBR_MIB, dev);
      // Reads the single instance 0 of the reset-needed flag; its value becomes the plugin data.
      req.addAttribute(MIB_NEEDS_RESET, 0, "0", null, 0);
      this.get(req);
      m_data = this.getValueFor(MIB_NEEDS_RESET);
    }
  }


  public void doSet(Device dev) throws AgentPluginException {
    try {
      m_device = dev;
      BaseApi_DBDatabaseAccessInterface dbInterface = BaseApi_DBFactory.getDatabaseAccess();
      // Registering before the reboot means that an address change reported while the device
      // restarts reaches deviceIPAddressChanged.
      dbInterface.addDBChangeListener(this, dev.getItemID());
      ConfigurableTable userTable = null;
      ConfigurableTable enableTable = null;

      // The tables are read before the reset so that their values can be written back after it.
      if (m_resetValue.equals(INITIALISE_VALUE)) {
	userTable = this.getUserTable();
	enableTable = this.getEnableTable();
      } 
	
      // False means no poll was answered within RESET_WAIT_TIME, so the failure is reported as a
      // timeout.
      if (resetAndWait() == false) {
	if (s_logger.isEnabledFor(Level.INFO)) {
	  s_logger.log(Level.INFO, "Device stopped responding after reboot");
	}
	throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_TIMEOUT,
				       "Device stopped responding after reboot");
      }

      if (m_resetValue.equals(INITIALISE_VALUE)) {
	this.restoreUserTable(userTable);
	this.restoreEnableTable(enableTable);
      }
    } catch (AgentPluginException e) {
      throw e;
    }
  }

  public void setData(Object data) throws AgentPluginException{
    m_data = (String)data;
  }
  
  public Object getData() throws AgentPluginException {
    return m_data;
  }
  
  /**
   * Reads each user column with instance -1 and the device's write community, and builds one row
   * per index that is reported for the community column. Row i takes index i and the i-th value of
   * every other column. For example, two indexes give two rows of three cells. So each column's
   * value list must be at least as long as the index list.
   */
  private ConfigurableTable getUserTable() throws AgentPluginException {
    ConfigurableTable userTable = new ConfigurableTable(s_userColumns);

    BaseApi_NWRequestInterface req = null;
    req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(USER_MIB), 
					   m_device.getIP(), 
					   m_device.getWriteCommunity(), 
					   m_device.getWriteCommunity());

    for (int i = 1; i < s_userColumns.length; i++) {
      // Starts at 1 because the index is not a MIB object.
      req.addAttribute(s_userColumns[i], -1, "0", null, 0);
    }

    try {
      this.get(req);
    } catch (AgentPluginException e) {
      throw e;
    } 

    List indexes = this.getIndecesFor(MIB_USERCOMM);

    for (int i = 0; i < indexes.size(); i++) {
      Hashtable currentUser = new Hashtable();

      for (int j = 0; j < s_userColumns.length; j++) {
	
	String attribute = s_userColumns[j];
	String value = null;
	if (j == 0) {
	  value = (String)indexes.get(i);
	} else {
	  List values = this.getValuesFor(s_userColumns[j]);
	  value = (String)values.get(i);
	}
	currentUser.put(attribute, value);
      }
      userTable.addRow(currentUser);
    }
    
    return userTable;
  }

  private ConfigurableTable getEnableTable() throws AgentPluginException {
    ConfigurableTable enableTable = new ConfigurableTable(s_enableColumns);
    BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(USER_MIB), 
								     m_device.getIP(), 
								     m_device.getWriteCommunity(), 
								     m_device.getWriteCommunity());
    for (int i = 1; i < s_enableColumns.length; i++) {  // start at 1 to avoid index
      req.addAttribute(s_enableColumns[i], -1, "0", null, 0);
    }

    try {
      this.get(req);
    } catch (AgentPluginException e) {
      throw e;
    }

    // Rows are keyed by the indexes of the first enable column; the other columns are matched by
    // position, as in getUserTable.
    List indexes = this.getIndecesFor(s_enableColumns[1]);
    for (int i = 0; i < indexes.size(); i++) {
      Hashtable currentUser = new Hashtable();

      for (int j = 0; j < s_enableColumns.length; j++) {
	
	String attribute = s_enableColumns[j];
	String value = null;
	if (j == 0) {
	  value = (String)indexes.get(i);
	} else {
	  List values = this.getValuesFor(attribute);
	  value = (String)values.get(i);
	}
	currentUser.put(attribute, value);
      }
      enableTable.addRow(currentUser);
    }

    return enableTable;
  }

  /**
   * Writes the reset value, pauses, then retries a read of the reset object until one succeeds.
   * Only timeouts are retried; any other plugin error propagates at once. An interrupted sleep is
   * ignored and the loop continues. Returns true on the first answered read and false once the
   * elapsed time reaches RESET_WAIT_TIME.
   */
  protected boolean resetAndWait() throws AgentPluginException {
    BaseApi_NWRequestInterface req = createRequest(RESET_MIB, m_device);
    req.addAttribute(MIB_RESET, 0, "0", m_resetValue, 0);
    this.set(req);

    // assume the unit actually started the reset

    try {
      Thread.currentThread().sleep(RESET_PAUSE_TIME);
    } catch (InterruptedException e) {
    }
    
    boolean deviceOk = false;

    long timeElapsed = 0; // how many milliseconds have passed, starting from 0
    long startTime = System.currentTimeMillis(); //time in milliseconds when we started
    
    while (timeElapsed < RESET_WAIT_TIME) {
      // The request is rebuilt on each pass under the device lock, so that it uses the latest IP
      // set by deviceIPAddressChanged. After a cold boot it uses the default communities;
      // otherwise it uses the device's own communities.
      synchronized (m_device) {
        req.clear();
        if (m_resetValue.equals(INITIALISE_VALUE))
          req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(RESET_MIB), m_device.getIP(), DEFAULT_READ_COMMUNITY, DEFAULT_WRITE_COMMUNITY);
        else
          req = createRequest(RESET_MIB, m_device);
      }
      req.addAttribute(MIB_RESET, 0, "0", null, 0);

      try {
      	this.get(req);
        deviceOk = true;
        break;
      } catch (AgentPluginException e) {
        // Only a timeout counts as "still rebooting"; any other error ends the wait with that
        // exception.
        if (e.getErrorCode() != AgentPluginException.PLUGIN_ERR_TIMEOUT) {
          throw e;
        }
        try {
          Thread.currentThread().sleep(RESET_RETRY_TIME);
        } catch (InterruptedException e1) {
        }
      }
      // Elapsed time includes the failed poll and the retry sleep, so a pass can overshoot the
      // budget by up to one timeout plus 2000 ms.
      timeElapsed = System.currentTimeMillis() - startTime;
      // For example, 90000 ms of 180000 gives 50. The last pass, past RESET_WAIT_TIME, reports 100.
      int percentProgress = Math.min(100, (int)Math.ceil((double)timeElapsed/RESET_WAIT_TIME * 100));
      ProgressEvent event = new ProgressEvent(percentProgress);
      this.fireProgressEvent(event);
    }

    return deviceOk;
  }
 
  /**
   * Writes each saved user row with the default write community. If that set fails, the row is
   * resent once with a fresh request built on the device's write community. A second failure
   * propagates and leaves the rest of the rows unwritten.
   */
  private void restoreUserTable(ConfigurableTable userTable) 
    throws AgentPluginException {

    BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(USER_MIB), 
								     m_device.getIP(), 
								     DEFAULT_WRITE_COMMUNITY, 
								     DEFAULT_WRITE_COMMUNITY);
    for (int i = 0; i < userTable.getNumRows(); i++) {
      Hashtable currentUser = userTable.getRow(i);
      String index = (String)currentUser.get(TABLE_INDEX);

      // Default users are found by exact match of the saved index string.
      boolean defaultUser = false;
      for (int x = 0; x < s_defaultUsers.length; x++) {
	if (index.equals(s_defaultUsers[x])) {
	  defaultUser = true;
	  break;
	}
      }

      String userLevel = (String)currentUser.get(MIB_USERLEVEL);
      String userCommunity = (String)currentUser.get(MIB_USERCOMM);

      if (!defaultUser) {
	req.addAttribute(MIB_USERLEVEL, 0, index, userLevel, 0);
      }
      req.addAttribute(MIB_USERCOMM, 0, index, userCommunity, 0);

      try {
	this.set(req);
      } catch (AgentPluginException e) {
	req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(USER_MIB), 
					      m_device.getIP(), 
					      m_device.getWriteCommunity(), 
					      m_device.getWriteCommunity());
	if (!defaultUser) {
	  req.addAttribute(MIB_USERLEVEL, 0, index, userLevel, 0);
	}

	req.addAttribute(MIB_USERCOMM, 0, index, userCommunity, 0);

	this.set(req);
      }

    }
  }

  /**
   * Writes each saved row in its own cleared request, skipping cells that hold
   * permanentlyDisabled. A failed set propagates, so the remaining rows are not written. i
   * advances only after a successful set.
   */
  private void restoreEnableTable(ConfigurableTable enableTable) 
    throws AgentPluginException {

    BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(USER_MIB), 
								     m_device.getIP(), 
								     m_device.getReadCommunity(), 
								     m_device.getWriteCommunity());

    int i = 0;
    while (i < enableTable.getNumRows()) {
      Hashtable currentUser = enableTable.getRow(i);
      String index = (String)currentUser.get(TABLE_INDEX);

      req.clear();
      for (int j = 1; j < s_enableColumns.length; j++) {
	String attribute = s_enableColumns[j];
	String value = (String)currentUser.get(attribute);

	if (!value.equals(PERM_DISABLED)) {
	  req.addAttribute(attribute, 0, index, value, 0);
	}
      }
      
      try {
	this.set(req);
	i++;
      } catch (AgentPluginException e) {
	throw e;
      }
    }
  }

  /**
   * Called through the database change listener; the lock matches the one resetAndWait holds while
   * it reads the address.
   */
  public void deviceIPAddressChanged(BaseApi_DRItemIDInterface id,
				     String oldAddress,
				     String newAddress) {
    synchronized (m_device) {
      m_device.setIP(newAddress);
    }
  }
  
  //This is what a compiler should do
   static Class s_resetClass;


   /**
    * A missing class is rethrown as NoClassDefFoundError, which carries the original message.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      } 
   } 
    
  
} // Reset
