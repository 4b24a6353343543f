/*
 * Collects device property edits from a properties dialog and applies them to one or more network
 * nodes through server commands. Before saving, doPreValidate gives each node a bitmask of pending
 * changes, checks the custom name, asks the package coordinator for task control when an IP or
 * read string changes, and checks the poll-rate and retry/timeout fields. doValidate then writes
 * the edits into the node objects, checks new read strings over SNMP, confirms the items in the
 * database, sends inheritable values and rediscovers nodes whose read string or IP changed. Server
 * requests pass this object as listener and block in wait() until handleServerEvent calls
 * notifyAll on the same monitor, while the SNMP check waits on a separate lock that is released
 * only after any failure dialog closes on the Swing thread. doPreValidate must run before
 * doValidate because it fills m_itemsToUpdateAndOps, which every later step reads.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.client.dialogs.properties.panels.DeviceSecurityCommStringDlg;
import com.calvavex.wsd.tns.client.map.discovery.DiscoClient;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetAllNodeInfosEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseSetConfirmEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.commands.properties.PropertiesEvent;
import com.calvavex.wsd.tns.server.commands.properties.PropertiesInterface;
import com.calvavex.wsd.tns.server.commands.snmp.SnmpReadEvent;
import com.calvavex.wsd.tns.server.commands.snmp.SnmpReadInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * an implementation of the CustomDataInterface required for handling data changes.
 *
 */
public class CustomDataForDevice extends CustomCommentAndName implements BaseApi_TaskInterface {

    private static Logger s_logger = Logger.getLogger(CustomDataForDevice.class.getName());

    /**
     * Change flags, each a distinct bit so several can be ORed into one int per node and tested
     * with (ops & FLAG) == FLAG; for example a node with a new comment and a new read string
     * carries 1 | 16 = 17.
     */
    private final static int COMMENT_CHANGED = 1;
    private final static int CUSTOM_NAME_CHANGED = 2;
    private final static int IP_CHANGED = 4;
    private final static int COMM_STRING_SETTING_CHANGED = 8;
    private final static int READ_STRING_CHANGED = 16;
    private final static int WRITE_STRING_CHANGED = 32;
    private final static int MONITORING_TYPE_CHANGED = 64;
    private final static int RETRY_TIMEOUT_CHANGED = 128;


    // for ip address
    protected DRIpAddress m_ipAddress = null;
    protected DRSubnetID m_subnetId = null;

    //for comm strings
    protected Boolean m_useSpecifiedCommStrings = null;
    protected String m_readCommString = null;
    protected String m_writeCommString = null;
    /**
     * Monitor used only by the SNMP read check: checkReadCommString waits on it and
     * handleSnmpReadEvent notifies it, so the notifyAll calls on this object made for other
     * replies do not end that wait.
     */
    private Object m_checkCommStringsLock = new Object();

    //for discovery
    private Vector m_subnets = null;
    private Vector m_routers = null;

    //for checking device type
    private DTDeviceTypeInfo m_deviceType = null;

    //for updating
    private Vector m_nodesToResize = null;
    /**
     * Snapshots of each node's management info taken before its edits, in the order the keys of
     * m_itemsToUpdateAndOps are enumerated, so a key's position in that enumeration is its index
     * here as long as the table is not changed in between.
     */
    private Vector m_savedManagementInfos = null;
    /**
     * Maps each node that needs work to an Integer of ORed change flags; built in doPreValidate
     * and read by doValidate, the event handler and hasReadStringChanged.
     */
    private Hashtable m_itemsToUpdateAndOps = null;


    // Poll Rate and Monitoring Type related members
    private InheritedMonitoringValue m_monitoringType[];
    private boolean m_startMonitoring[];
    private boolean m_monitoringTypeChanged;

    // Retry And Timeout related members
    private InheritedRetryTimeoutValue m_retryTimeoutValues[];
    private boolean m_retryTimeoutValuesChanged;
    /**
     * A field set at startup may not be left blank while enabled; these flags, the text components
     * and the messages feed validateRetryTimeoutValues.
     */
    private boolean m_retrySetAtStartup = true;
    private boolean m_timeoutSetAtStartup = true;
    private javax.swing.JComponent m_retryField;
    private javax.swing.JComponent m_timeoutField;
    private String m_tabTitleForRetryTimeout = null;
    private String m_invalidRetryErrorMsg = null;
    private String m_invalidTimeoutMsg = null;
    private String m_timeoutTooLowMsg = null;
    private int m_minTimeout;

    /**
     * Poll-rate inputs for validatePollRateFields: startup flag, the text component, its tab
     * title, the warning texts and the minimum accepted value.
     */
    private boolean m_pollRateSetAtStartup = true;
    private String m_pollRateErrorMsg = null;
    private String m_minPollRateMsg = null;
    private javax.swing.JComponent m_pollRateField;
    private String m_pollRatePanelTitle = null;
    private int m_minPollRate;

    /**
     * Construct <code>CustomDataForDevice</code>.
     */
    public CustomDataForDevice() {
        super();
    }
    
    /**
     * set the ip address to be used.
     * @param newIp - DRIpAddress
     */
    public void setIpAddress(DRIpAddress newIp) {
        m_ipAddress = newIp;
    }
    /**
     * get the ip address that has been set
     * @return - DRIpAddress
     */
    public DRIpAddress getIpAddress() {
        return m_ipAddress;
    }
    /**
     * set the subnet for the devices being handled
     * @param subnetId - DRSubnetID
     */
    public void setSubnet(DRSubnetID subnetId) {
        m_subnetId = subnetId;
    }
    /**
     * get the specified subnet.
     * @return - DRSubnetID
     */
    public DRSubnetID getSubnet() {
        return m_subnetId;
    }
    
    /**
     * set the using comm strings flag
     * @param useSpecifiedStrings - boolean
     */
    public void setUseSpecifiedCommStrings(boolean useSpecifiedStrings) {
        // Boxed so the field stays null until this setter runs; that null is what tells
        // getCommStringsUpdatesFor the setting was never touched.
        m_useSpecifiedCommStrings = new Boolean(useSpecifiedStrings);
    }
    /**
     * get the using specified strings flag.
     * @return - <code>Boolean</code>
     */
    public Boolean getUseSpecifiedCommStrings() {
        return m_useSpecifiedCommStrings;
    }
    
    /**
     * set the read community (read) string
     * @param readCommString - String
     */
    public void setReadCommString(String readCommString) {
        m_readCommString = readCommString;
    }
    /**
     * get the read community string that has been set
     * @return - String
     */
    public String getReadCommString() {
        return m_readCommString;
    }
    /**
     * set the write community string to be used.
     * @param writeCommString - String
     */
    public void setWriteCommString(String writeCommString) {
        m_writeCommString = writeCommString;
    }
    /**
     * get the write communication string to be used.
     * @return - String
     */
    public String getWriteCommString() {
        return m_writeCommString;
    }

    
    /**
     * Return Monitoring Type values
     * @return InheritedMonitoringValue[]
     */
    public InheritedMonitoringValue[] getMonitoringType() {
      return m_monitoringType;
    }

    
    /** 
     * Return Start Monitoring check box values
     * @return boolean[]
     */
    public boolean[] getStartMonitoringArray() {
        return m_startMonitoring;
    }

    /** Sets Monitoring Type values. */
    public void setMonitoringTypeParameters(InheritedMonitoringValue monVal[], boolean startMonitoring[],
      boolean pollRateSetAtStartup, javax.swing.JComponent pollRateField, String title,
      String validPollRateMessage, String minPollRateMessage, int minPollRate) {

        // Storing values counts as a change: the flag stays true, so getItemsToUpdateAndOperations
        // marks every item with MONITORING_TYPE_CHANGED and updateNodeDetails sends monVal[i] and
        // startMonitoring[i] for item i of getItemInfos().
        m_monitoringType = monVal;
        m_monitoringTypeChanged = true;
        m_startMonitoring = startMonitoring;

        m_pollRateSetAtStartup = pollRateSetAtStartup;
        m_pollRateField = pollRateField;
        m_pollRatePanelTitle = title;
        m_minPollRate = minPollRate;
        m_pollRateErrorMsg = validPollRateMessage;
        m_minPollRateMsg = minPollRateMessage;
    }

    /** Sets Retry And Timeout values. */
    public void setRetryTimeoutParameters(
      InheritedRetryTimeoutValue retryVal[], javax.swing.JComponent retryTextField,
      javax.swing.JComponent timeoutTextField, String title, boolean retrySetAtStartup,
      boolean timeoutSetAtStartup, String validRetriesMsg, String validTimeoutMsg,
      String minTimeoutMsg, int minTimeout) {

        // As with monitoring type, storing values marks every item with RETRY_TIMEOUT_CHANGED, and
        // retryVal[i] is sent for item i of getItemInfos().
        m_retryTimeoutValues = retryVal;
        m_retryTimeoutValuesChanged = true;
        m_retrySetAtStartup = retrySetAtStartup;
        m_timeoutSetAtStartup = timeoutSetAtStartup;
        m_retryField = retryTextField;
        m_timeoutField = timeoutTextField;

        m_tabTitleForRetryTimeout = title;
        m_invalidRetryErrorMsg = validRetriesMsg;
        m_invalidTimeoutMsg = validTimeoutMsg;
        m_timeoutTooLowMsg = minTimeoutMsg;
        m_minTimeout = minTimeout;
    }


    /** Return Retry And Timeout values */
    public InheritedRetryTimeoutValue[] getRetryTimeoutValues() {
      return m_retryTimeoutValues;
    }

    /**
     * Validation helper method. Sends an SNMP read for checking the read community strings.
     * The node(s) to use must already be assigned before using the method.
     */
    protected void checkReadCommString() {
        // Checks every item of m_itemInfos. The request carries this object as listener and the
        // thread waits on m_checkCommStringsLock until handleSnmpReadEvent notifies it; on failure
        // that notify is queued on the Swing thread behind the dialog, so the wait ends only after
        // the user answers. Any exception is logged and the method returns.
        try {
            synchronized (m_checkCommStringsLock) {
                SnmpReadInterface sri = (SnmpReadInterface)m_cpi.getServer()
                                                    .getServerCmdObj("com.calvavex.wsd.tns.server.commands.snmp.SnmpReadSrvCommand");
                Vector items = new Vector();
                for (int i = 0; i < m_itemInfos.length; i++) {
                    items.add(m_itemInfos[i]);
                }
                sri.checkNodes(items, this);
                m_checkCommStringsLock.wait();
            }
        }
        catch (Exception ex) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Failed to use SNMP read server command.", ex);
            }
        }
    }

    /**
     * Updates nodeInfos (assumes that the nodeInfos have been assigned already)
     * And calls PropertiesInterface.updateCommunityStringsForUnits();
     * @param nodesToUpdate a <code>Vector</code> of <code>DRNodeInfo</code> objects
     * to update.
     */
    protected void updateNodeDetails(Vector nodesToUpdate) {
        // Three steps run in order, each blocking until its reply arrives: confirm the nodes in
        // the database, refresh unit community strings for nodes with a read or write flag, then
        // send monitoring type and retry/timeout values. Every node passed must be a key of
        // m_itemsToUpdateAndOps, since its flags are looked up below. Without the database command
        // the method returns before any step.
        DatabaseInterface dsi = (DatabaseInterface)m_cpi.getServer()
                                            .getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        if (dsi == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Can't get databaseInterface");
            }
            return;
        }
        synchronized (this) {
            try {
                // Request and wait share one synchronized block: an event delivered on another
                // thread needs this monitor, which wait() releases, so its notifyAll (from a
                // DatabaseSetConfirmEvent) comes after this thread is waiting.
                dsi.setMapItemsConfirmed(nodesToUpdate, this);
                wait();
            }
            catch (InterruptedException ie) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Interrupted", ie);
                }
            }
            catch (ServerException se) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Could not set the map items in the DB", se);
                }
            }
        }
        // Unit community strings are refreshed only for READ_STRING_CHANGED (16) or
        // WRITE_STRING_CHANGED (32); a node with flags 1 | 2 = 3 skips this step.
        for (int i = 0; i < nodesToUpdate.size(); i++) {
            DRNodeInfo node = (DRNodeInfo)nodesToUpdate.elementAt(i);
            int ops = ((Integer)m_itemsToUpdateAndOps.get(node)).intValue();
            if ( ((ops & READ_STRING_CHANGED) != 0) || ((ops & WRITE_STRING_CHANGED) != 0)) {
                updateCommunityStringsForUnits(node);
            }
        }
        // get the inheritable values server
        InheritableValuesInterface valuesInterface = 
          (InheritableValuesInterface)m_cpi.getServer().getServerCmdObj(
            "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");

        // check the values and set the values if they have changed
        DRItemInfo items[] = getItemInfos();

        // update Monitoring Type values if needed
        if (m_monitoringTypeChanged) {
        
            for (int itemIndex = 0; itemIndex < items.length; ++itemIndex) {

                // update the device monitoring type
                try {
                    synchronized(this) {
                      // set the monitoring type for the device
                        valuesInterface
                          .setDeviceMonitoringType((DRNodeID)items[itemIndex].getId(), m_monitoringType[itemIndex],
                                                   m_startMonitoring[itemIndex], this);
                        // Woken by an InheritableValuesEvent; a failure for one item is logged and
                        // the loop moves on to the next item.
                        wait();
                    }
                } catch (Exception serverException) {

                    if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR,
                              "CustomDataForDevice:updateNodes", serverException);
                    }             
                }
            }
        }

        // update the Retry And Timeout values if needed
        if (m_retryTimeoutValuesChanged) {
            // Same per-item pattern as the monitoring loop, one blocking request per item, each
            // waiting for its own InheritableValuesEvent.
            for (int itemIndex = 0; itemIndex < items.length; ++itemIndex) {


                // update the device Retry And Timeout values
                try {
                    synchronized(this) {
                        
                        // set the retry and timeout values for the device
                        valuesInterface.setRetryTimeoutValueForDevice(
                            (DRNodeID)items[itemIndex].getId(), m_retryTimeoutValues[itemIndex],
                            this);
                        wait();
                    }
                } 
                catch (Exception serverException) {
                  if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR,
                      "CustomDataForDevice:updateNodes", serverException);
                  }             
                }
            }
        }
    }

    /**
     * called by updateNodeDetails(). Calls PropertiesInterface.updateCommunityStringsForUnits().
     * @param nodeInfo a <code>DRNodeInfo</code> object to inform the unit which belong to
     * the node that one of its attributes has been updated.
     */
    protected void updateCommunityStringsForUnits(DRNodeInfo nodeInfo) {
        // The wait ends on a PropertiesEvent of type 2; handleServerEvent ignores other
        // PropertiesEvent types, so those leave this thread waiting.
        PropertiesInterface propertiesInterface = (PropertiesInterface)m_cpi.getServer().getServerCmdObj(
          "com.calvavex.wsd.tns.server.commands.properties.PropertiesSrvCommand");

        if (propertiesInterface != null) {
            synchronized (this) {
                try {
                    propertiesInterface.updateCommunityStringsForUnits(nodeInfo,this);
                    wait();
                } catch (ServerException se) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Failed to update unit comm strings for node", se);
                    }
                } catch (InterruptedException ie) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Interrupted updating unit community strings", ie);
                    }
                }
            }
        }
        else {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Failed to get PropertiesInterface");
            }
        }
    }

    /**
     * doValidate() helper method. Calls DatabaseInterface.addNodeToSubnet().
     */
    protected void addDeviceToSubbnet(DRNodeInfo node) {
        // Adds the node to m_subnetId in the database and blocks until a reply event wakes this
        // monitor; handleSingleNode calls this in place of updateNodeDetails when the IP changed.
        DatabaseInterface dsi = (DatabaseInterface)m_cpi.getServer().getServerCmdObj(
          "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        if (dsi == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Can't get databaseInterface");
            }
            return;
        }

        synchronized (this) {
            try {
                dsi.addNodeToSubnet(node, m_subnetId, this);
                wait();
            } catch (InterruptedException ie) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Interrupted", ie);
                }

            } catch (ServerException se) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Could not add node to subnet", se);
                }
            }
        }
    }

    /**
     * doValidate() helper method. Sends an SNMP read for checking the read community strings.
     * The node(s) to use must already be assigned before using the method.
     * 
     * @param nodesToCheck A Vector of nodes to check SNMP on.
     */
    protected void checkReadCommString(Vector nodesToCheck) {
        // Same blocking check as the no-argument form but only on the given nodes. When it
        // returns, failed nodes are gone from m_nodesToResize and, if the user chose to ignore,
        // their read strings hold the saved values again.
        try {
            synchronized (m_checkCommStringsLock) {
                SnmpReadInterface sri = (SnmpReadInterface)m_cpi.getServer()
                    .getServerCmdObj("com.calvavex.wsd.tns.server.commands.snmp.SnmpReadSrvCommand");
                sri.checkNodes(nodesToCheck, this);
                m_checkCommStringsLock.wait();
            }
        } catch (Exception ex) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Failed to use SNMP read server command.", ex);
            }
        }
    }
    
    /**
     * doValidate() helper method. Calls DatabaseInterface.getSubnets() and
     * DatabaseInterface.getAllRouters().
     */
    protected synchronized void getDBData() {
        // Synchronized so both waits hold this monitor. Routers are requested first and subnets
        // second; each reply stores m_routers or m_subnets in handleServerEvent before notifying.
        // A failed request is logged and the other one still runs.
        DatabaseInterface dsi = (DatabaseInterface)m_cpi.getServer().getServerCmdObj(
                                                             "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        if (dsi != null) {
            try {
                dsi.getAllRouters(this);
                wait();
            }
            catch (Exception e) {
               if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Unable to get the routers from the DB", e);
               }
            }
            try {
                dsi.getSubnets(this);
                wait();
            }
            catch (Exception e) {
               if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Unable to get the subnets from the DB", e);
               }
            }
        }                                                 
    }
    
    /**
     * Calculates which items to update and what to do for each one.
     * @return a <code>Hashtable</code> of <code>DRNodeInfo</code>-Integer pairs. The Integer
     * is made up of ints which define the operations to perform on each map item.
     */
    protected Hashtable getItemsToUpdateAndOperations() {
         // A fresh table on each call; only items with at least one flag become keys, so an
         // unchanged item is absent and doValidate does nothing for it.
         Hashtable itemsToUpdateAndOps = new Hashtable();

        // Determine what we need to update for each item
         for (int i = 0; i < m_itemInfos.length; i++) {
             DRItemInfo item = m_itemInfos[i];
             // ops restarts at 0 for each item and each check ORs its bit onto the value stored so
             // far; for example a new comment plus a monitoring change give 1, then 1 | 64 = 65.
             int ops = 0;
             if (isCommentUpdateRequiredFor(item)) {
                 if (itemsToUpdateAndOps.get(item) != null) {
                     ops = ((Integer)itemsToUpdateAndOps.get(item)).intValue();
                 }
                 ops |= COMMENT_CHANGED;
                 itemsToUpdateAndOps.put(item, new Integer(ops));
             }
             if (isCustomNameUpdateRequiredFor(item)) {
                 if (itemsToUpdateAndOps.get(item) != null) {
                     ops = ((Integer)itemsToUpdateAndOps.get(item)).intValue();
                 }
                 ops |= CUSTOM_NAME_CHANGED;
                 itemsToUpdateAndOps.put(item, new Integer(ops));
             }
             if (isIpUpdateRequiredFor(item)) {
                 if (itemsToUpdateAndOps.get(item) != null) {
                     ops = ((Integer)itemsToUpdateAndOps.get(item)).intValue();
                 }
                 ops |= IP_CHANGED;
                 itemsToUpdateAndOps.put(item, new Integer(ops));
             }
             // getCommStringsUpdatesFor can return several bits at once, for example 8 | 16 | 32 =
             // 56 for a node that had no management info.
             if (getCommStringsUpdatesFor(item) != 0) {
                 if (itemsToUpdateAndOps.get(item) != null) {
                     ops = ((Integer)itemsToUpdateAndOps.get(item)).intValue();
                 }
                 ops |= getCommStringsUpdatesFor(item);
                 itemsToUpdateAndOps.put(item, new Integer(ops));
             }

             // The monitoring and retry/timeout bits do not depend on the item: once their
             // parameters were set, every item gets the bit and so becomes a key.
             if (m_monitoringTypeChanged) {
               if (itemsToUpdateAndOps.get(item) != null) {
                 ops = ((Integer)itemsToUpdateAndOps.get(item)).intValue();
               }
               ops |= MONITORING_TYPE_CHANGED;
               itemsToUpdateAndOps.put(item, new Integer(ops));
             }

             if (m_retryTimeoutValuesChanged) {
               if (itemsToUpdateAndOps.get(item) != null) {
                 ops = ((Integer)itemsToUpdateAndOps.get(item)).intValue();
               }
               ops |= RETRY_TIMEOUT_CHANGED;
               itemsToUpdateAndOps.put(item, new Integer(ops));
             }

         }

         return itemsToUpdateAndOps;
    }
    
    /**
     * Helper method of doValidate().
     * @param nodes a Vector of DRNodeInfo objects.
     */
    protected void resizeNodes(Vector nodes) {
        // Rediscovers the nodes one after another; each resizeNode call blocks until its discovery
        // completes and is merged.
        for (int i = 0; i < nodes.size(); i++) {
            resizeNode((DRNodeInfo)nodes.elementAt(i));
        }
    }

    /**
     * Helper method of doValidate().
     * @param node the DRNodeInfo object to rediscover.
     */
    protected void resizeNode(DRNodeInfo node) {
        try {
            String[] readStrings = null;
            String[] writeStrings = null;

            // Choosing discovery strings: a node set to SPECIFY uses its own specified read and
            // write strings; otherwise the first subnet in m_subnets that contains the node's
            // first IP supplies its string lists.
            if (node.getMgmtInfo().getSnmpDefault() == DRMgmtInfo.SPECIFY) {
                String[] readSp = {node.getMgmtInfo().getSnmpSpecifiedRead()};
                String[] writeSp = {node.getMgmtInfo().getSnmpSpecifiedWrite()};
                readStrings = readSp;
                writeStrings = writeSp;
            }
            else {
                boolean foundSubnet = false;
                int subnetIndex = 0;
                DRSubnetInfo currSubnet = null;
                // Linear search that stops at the first match; currSubnet holds the last subnet
                // tested and is used only when foundSubnet is true.
                while ( (!foundSubnet) && (subnetIndex < m_subnets.size())) {
                    currSubnet = (DRSubnetInfo)m_subnets.elementAt(subnetIndex);
                    if (currSubnet.isOnSubnet(node.getIpAddressAt(0))) {
                        foundSubnet = true;
                    }
                    else {
                        subnetIndex++;
                    }
                }
                if (foundSubnet) {
                    readStrings = currSubnet.getSnmpRead();
                    writeStrings = currSubnet.getSnmpWrite();

                }
            }

            // Fallback when no subnet matched or it gave no list: the node's own read and write
            // strings as one-element arrays, so a factory-set node on no known subnet is
            // discovered with just its management info's strings.
            if (readStrings == null) {
                String[] defaultRead = {node.getMgmtInfo().getSnmpRead()};
                readStrings = defaultRead;
            }
            if (writeStrings == null) {
                String[] defaultWrite = {node.getMgmtInfo().getSnmpWrite()};
                writeStrings = defaultWrite;
            }
            // send get for node in subnet
            DiscoClient c = DiscoClient.getInstance(m_cpi.getServer());
            synchronized (this) {
                c.startDiscovery(node.getIpAddressAt(0),
                                 readStrings, writeStrings, m_routers, this);
                wait();
            } 
            c.mergeAndUpdate();            
        }
        catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Failed to use discoTopo server command.", e);
            }
        }
    }
    
    /**
     * Checks if an item's ip address needs updating or not.
     * @param item a <code>DRItemInfo</code> object to be checked.
     * @return true if the item needs updating, else false.
     */
    protected boolean isIpUpdateRequiredFor(DRItemInfo item) {
        // True only when an IP and a subnet were both set and the node has no address or its first
        // address differs from m_ipAddress; with either one unset the answer is false.
        boolean isIpUpdateRequired = false;
        DRNodeInfo node = (DRNodeInfo)item;
        Vector ipAdds = node.getIpAddresses();
        if (m_ipAddress != null && m_subnetId != null) {
            if (ipAdds == null || ipAdds.size() < 1) {
                isIpUpdateRequired = true;
            }
            else {
                if (! (m_ipAddress.equals(node.getIpAddresses().elementAt(0))) ) {
                    isIpUpdateRequired = true;
                }
            }
        }
        return isIpUpdateRequired;
    }
    
    /**
     * Compares the node's current read string with the one saved before the changes.
     */
    protected boolean hasReadStringChanged(DRNodeInfo node) {
        // The new value is the node's current read string; the old one comes from the snapshot in
        // m_savedManagementInfos found by the node's position among the keys of
        // m_itemsToUpdateAndOps, which works because doValidate filled the snapshots in that same
        // order.
        boolean changed = false;
        String newRead = null;
        String oldRead = null;
        DRMgmtInfo newInfo = node.getMgmtInfo();
        if (node.getMgmtInfo() != null) {
            newRead = newInfo.getSnmpRead();
        }
        int index = -1;
        int i = 0;
        // Position of the node among the keys, or -1 when it is not a key, which leaves oldRead
        // null.
        Enumeration e = m_itemsToUpdateAndOps.keys();
        while(e.hasMoreElements() && index == -1) {
            DRNodeInfo nodeInfo = (DRNodeInfo)e.nextElement();
            if (nodeInfo.equals(node)) {
                index = i;
            }
            i++;
        }        
        if (index != -1) {
            DRMgmtInfo mgmtInfo = (DRMgmtInfo)m_savedManagementInfos.elementAt(index);
            if (mgmtInfo != null) {
                oldRead = mgmtInfo.getSnmpRead();
            }
        }
        // Outcomes: new null and old set logs an error and returns false; new set and old null
        // returns true; both set compares the text; both null returns false.
        if ( (newRead == null) && (oldRead != null)) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Management info was removed!");
            }
        }
        else if((newRead != null) && (oldRead == null)) {
            changed = true;
        }
        else if((newRead != null) && (oldRead != null)) {
            changed = !newRead.equals(oldRead);
        }
        
        return changed;
    }

    /**
     * Checks if an item's community strings need updating or not. Checks
     * conditions that are common to devices and vsd units.
     *
     * @param item a <code>DRItemInfo</code> object to be checked.
     * @return the community string change flags for the item, 0 if none.
     */
    protected int getCommStringsUpdatesFor(DRItemInfo item) {
        // Returns the ORed setting, read and write flags for one node, comparing its stored
        // management info with what the dialog will write; under the factory choice it blocks on a
        // database lookup to learn the device type's strings.
        int commStringUpdates = 0;

        DRNodeInfo node = (DRNodeInfo)item;

        // With the setting never chosen (null) no flag is reported and the stored strings are not
        // examined.
        if (m_useSpecifiedCommStrings != null) {
            DRMgmtInfo mgmtInfo = node.getMgmtInfo();
            String oldReadString = null;
            String oldWriteString = null;
            // Node without management info: one with no IP that was not user added gets no flags;
            // any other gets all three, 8 | 16 | 32 = 56, because makeChangesToDevice will create
            // a new info object for it.
            if (mgmtInfo == null) { // prior to this change, does device have a mgmt info obj?
                if ( (node.getIpAddresses() == null || node.getIpAddresses().size() <= 0)
                        && !node.isUserAdded()) {
                    if (s_logger.isEnabledFor(Level.DEBUG)) {
                        s_logger.log(Level.ERROR, "node " + node.getName() + " can't have mgmt info");
                    }
                }
                else { // assume changes since selected specify but never had
                    commStringUpdates |= COMM_STRING_SETTING_CHANGED;
                    commStringUpdates |= READ_STRING_CHANGED;
                    commStringUpdates |= WRITE_STRING_CHANGED;
                }
            }
            else {
                oldReadString = mgmtInfo.getSnmpRead();
                oldWriteString = mgmtInfo.getSnmpWrite();
                boolean isOldSpecify = mgmtInfo.getSnmpDefault() == DRMgmtInfo.SPECIFY;
                // The Boolean is unboxed here; the setting flag is raised when the new choice and
                // the stored SPECIFY state differ, for example stored SPECIFY and new factory.
                if (m_useSpecifiedCommStrings ^ isOldSpecify) {
                    commStringUpdates |= COMM_STRING_SETTING_CHANGED;
                }
                // Strings are compared only when either side is SPECIFY; factory to factory adds
                // no string flags.
                if (m_useSpecifiedCommStrings || isOldSpecify) {
                    String newReadString = m_readCommString;
                    String newWriteString = m_writeCommString;
                    // For the factory choice the expected strings are the device type's: the map
                    // item is fetched, its reply sets m_deviceType, and each non-null community
                    // replaces the typed string. Example: stored SPECIFY with read A and
                    // device-type read B gives 8 | 16, plus 32 if the write strings also differ.
                    if (!m_useSpecifiedCommStrings) {
                        DatabaseInterface dsi = (DatabaseInterface)m_cpi.getServer().
                          getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                        if (dsi != null) {
                            synchronized (this) {
                                try {
                                    dsi.getMapItem( (DRMapItemID)node.getId(), this);
                                    wait();
                                }
                                catch (Exception e) {
                                    if (s_logger.isEnabledFor(Level.ERROR)) {
                                        s_logger.log(Level.ERROR, "Unable to get the map item " +
                                          "from the DB", e);
                                    }
                                }
                            }
                        }
                        if (m_deviceType != null) {
                            if (m_deviceType.getSnmpReadCommunity() != null) {
                                newReadString = m_deviceType.getSnmpReadCommunity();
                            }
                            if (m_deviceType.getSnmpWriteCommunity() != null) {
                                newWriteString = m_deviceType.getSnmpWriteCommunity();
                            }
                        }
                    }
                    // A null stored string always counts as a change.
                    if (oldReadString == null || !oldReadString.equals(newReadString)) {
                        commStringUpdates |= READ_STRING_CHANGED;
                    }
                    if (oldWriteString == null || !oldWriteString.equals(newWriteString)) {
                        commStringUpdates |= WRITE_STRING_CHANGED;
                    }
                }
            }
        }
        return commStringUpdates;
    }

    /**
     * Makes changes to a device for read, write, comment, custom name, use specified
     * strings that can happen prior to validating
     * @param node
     * @param ops 
     */
    private void makeChangesToDevice(DRNodeInfo node, int ops) {
        // The snapshot is taken before any setter runs, so it holds the pre-edit state; one entry,
        // possibly null, is added per call, keeping m_savedManagementInfos aligned with the key
        // enumeration in doValidate.
        DRMgmtInfo info = node.getMgmtInfo();
            if (info != null) {
                m_savedManagementInfos.add(((DRMgmtInfo)node.getMgmtInfo().clone()));
            }
            else {
                m_savedManagementInfos.add(null);
            }
            if ( (ops & COMMENT_CHANGED) == COMMENT_CHANGED) {
                node.setUserComment(m_comment);
            }
            if ( (ops & CUSTOM_NAME_CHANGED) == CUSTOM_NAME_CHANGED) {
                node.setCustomName(m_customName);
            }
            // The node gets a new DRIpAddressInfo that wraps m_ipAddress.
            if ( (ops & IP_CHANGED) == IP_CHANGED) {
                DRIpAddressInfo ipInfo = new DRIpAddressInfo();
                ipInfo.setIpAddress(m_ipAddress);
                node.setIpAddress(ipInfo);
            }
            if ( ( (ops & COMM_STRING_SETTING_CHANGED) == COMM_STRING_SETTING_CHANGED) ||
                ( (ops & READ_STRING_CHANGED) == READ_STRING_CHANGED) ||
                ( (ops & WRITE_STRING_CHANGED) == WRITE_STRING_CHANGED)) {
                DRMgmtInfo mgmtInfo = node.getMgmtInfo();
                // Community-string flags need an info object to write into, so a node without one
                // gets a new one here.
                if (mgmtInfo == null) {
                    mgmtInfo = new DRMgmtInfo();
                    node.setMgmtInfo(mgmtInfo);
                }
                // Any false choice stores FACTORY.
                if ( (ops & COMM_STRING_SETTING_CHANGED) == COMM_STRING_SETTING_CHANGED) {
                    if (m_useSpecifiedCommStrings) {
                        mgmtInfo.setSnmpDefault(DRMgmtInfo.SPECIFY);
                    }
                    else {
                        mgmtInfo.setSnmpDefault(DRMgmtInfo.FACTORY);
                    }
                }
                if ( ( (ops & READ_STRING_CHANGED) == READ_STRING_CHANGED) ||
                    ( (ops & WRITE_STRING_CHANGED) == WRITE_STRING_CHANGED)) {
                    // Same source choice as getCommStringsUpdatesFor: typed strings under SPECIFY,
                    // device-type communities (when non-null) under factory, fetched again here;
                    // both the current and the specified field receive the new value.
                    String newReadString = m_readCommString;
                    String newWriteString = m_writeCommString;
                    if (!m_useSpecifiedCommStrings) {
                        DatabaseInterface dsi = (DatabaseInterface)m_cpi.getServer().
                          getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                        if (dsi != null) {
                            synchronized (this) {
                                try {
                                    dsi.getMapItem( (DRMapItemID)node.getId(), this);
                                    wait();
                                }
                                catch (Exception e) {
                                    if (s_logger.isEnabledFor(Level.ERROR)) {
                                        s_logger.log(Level.ERROR, "Unable to get the map item from " +
                                          "the DB", e);
                                    }
                                }
                            }
                        }
                        if (m_deviceType != null) {
                            if (m_deviceType.getSnmpReadCommunity() != null) {
                                newReadString = m_deviceType.getSnmpReadCommunity();
                            }
                            if (m_deviceType.getSnmpWriteCommunity() != null) {
                                newWriteString = m_deviceType.getSnmpWriteCommunity();
                            }
                        }
                    }
                    if ( (ops & READ_STRING_CHANGED) == READ_STRING_CHANGED) {
                        mgmtInfo.setSnmpRead(newReadString);
                        mgmtInfo.setSnmpSpecifiedRead(newReadString);
                    }
                    if ( (ops & WRITE_STRING_CHANGED) == WRITE_STRING_CHANGED) {
                        mgmtInfo.setSnmpWrite(newWriteString);
                        mgmtInfo.setSnmpSpecifiedWrite(newWriteString);
                    }
                }
            }
    }
    
    //restores the saved read string of a node
    protected void restoreReadString(DRNodeInfo node, DRMgmtInfo savedMgmtInfo) {
        // Used after a failed SNMP check the user chose to ignore: a null snapshot drops the
        // management info; otherwise SPECIFY is set and the saved read string goes back into both
        // read fields, while the write string keeps its edited value.
        if (savedMgmtInfo == null) {
            node.setMgmtInfo(null);
        }
        else {
            node.getMgmtInfo().setSnmpDefault(DRMgmtInfo.SPECIFY);
            node.getMgmtInfo().setSnmpRead(savedMgmtInfo.getSnmpRead());
            node.getMgmtInfo().setSnmpSpecifiedRead(savedMgmtInfo.getSnmpRead());
        }
    }

    /**
     * see the CustomDataInterface class for details.
     */
    public void handleServerEvent(ServerEvent e) {
        // Replies carrying data (subnets, routers, device type) are stored under the monitor
        // before notifyAll, so the waiting thread sees them when it wakes. SNMP reads go to their
        // own lock instead.
        if(e instanceof SnmpReadEvent) {
            handleSnmpReadEvent((SnmpReadEvent)e);
        }
        else if(e instanceof DatabaseGetSubnetsEvent) {
            DatabaseGetSubnetsEvent dgse = (DatabaseGetSubnetsEvent)e;
            synchronized(this) {
                m_subnets = dgse.getSubnets();
                notifyAll();
            }
        }
        else if(e instanceof DatabaseGetAllNodeInfosEvent) {
            DatabaseGetAllNodeInfosEvent dgane = (DatabaseGetAllNodeInfosEvent)e;
            synchronized (this) {
                m_routers = dgane.getAllNodeInfos();
                notifyAll();
            }
        }
        else if (e instanceof DatabaseSetConfirmEvent) {
            synchronized (this) {
                notifyAll();
            }
        }
        else if (e instanceof DatabaseGetMapItemEvent) {
            DatabaseGetMapItemEvent dgmie = (DatabaseGetMapItemEvent)e;            
            synchronized (this) {
                m_deviceType = dgmie.getDeviceTypeInfo();
                notifyAll();
            }
        }
        else if (e instanceof DiscoTopoEvent) {
            DiscoTopoEvent tpe = (DiscoTopoEvent)e;
            // Only a completed discovery wakes resizeNode; other discovery updates return without
            // waking.
            if (tpe.getOperation() == DiscoTopoEvent.DISCOVERY_OPERATION &&
                tpe.getOperStatus() == DiscoTopoEvent.OPERATION_COMPLETE) {
                synchronized (this) {
                    notifyAll();
                }
            }
        }
        else if (e instanceof InheritableValuesEvent) {
            synchronized (this) {
                notifyAll();
            }
        }
        else if (e instanceof PropertiesEvent) {
            if ( ((PropertiesEvent)e).getType() == 2) {
                synchronized(this) {
                    notifyAll();
                }
            }
        }
        else {
            // Unknown event types still wake every thread waiting on this object.
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Uncaught event type: " + e);
            }
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /**
     * helper method for handleServerEvent. Handles SNMP_READ events.
     *
     * @param sre an <code>SnmpReadEvent</code> object.
     */
    private void handleSnmpReadEvent(SnmpReadEvent sre) {
        // Failed nodes leave m_nodesToResize at once on the event's thread, so no rediscovery runs
        // for them after the check returns.
        if (!sre.getSuccess()) {

            Vector failedNodes = sre.getFailedNodes();
            for (int i = 0; i < failedNodes.size(); i++) {
                DRNodeInfo node = (DRNodeInfo)failedNodes.elementAt(i);
                m_nodesToResize.remove(node);
            }

            final Vector failedNodes2 = failedNodes;
            // The dialog receives the failed nodes and whether the factory strings were in use; it
            // is shown on the Swing thread, and the waiter on m_checkCommStringsLock stays blocked
            // until it closes.
            final DeviceSecurityCommStringDlg ndlg = new DeviceSecurityCommStringDlg(
                m_cpi.getParentFrame(), (Component)m_cpi, failedNodes,
                !m_useSpecifiedCommStrings);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ndlg.show();

                    // Ignore restores each failed node's read string from its snapshot, found by
                    // key position as in hasReadStringChanged.
                    if (ndlg.isIgnoreSelected()) {

                        for (int i = 0; i < failedNodes2.size(); i++) {
                            // get device
                            DRNodeInfo node = (DRNodeInfo)failedNodes2.elementAt(i);
                            // look for device in internal list
                            int index = -1;
                            int j = 0;
                            Enumeration e = m_itemsToUpdateAndOps.keys();
                            while(e.hasMoreElements() && index == -1) {
                                DRNodeInfo nodeInfo = (DRNodeInfo)e.nextElement();
                                if (nodeInfo.equals(node)) {
                                    index = j;
                                }
                                j++;
                            }

                            // restore old string
                            if (index != -1) {

                                DRMgmtInfo mgmtInfo =
                                    (DRMgmtInfo)m_savedManagementInfos.elementAt(index);
                                restoreReadString(node, mgmtInfo);
                            }
                        }
                    }

                    // Released after the dialog whatever the choice, so the check ends only after
                    // the user answered.
                    synchronized (m_checkCommStringsLock) {
                        m_checkCommStringsLock.notifyAll();
                    }
                }
            });
        }
        else {

            // All nodes passed: the waiting check is released immediately.
            synchronized (m_checkCommStringsLock) {
                m_checkCommStringsLock.notifyAll();
            }
        }
    }

    /**
     * see the CustomDataInterface class for details.
     */
    protected void doPreValidate() {

        // The flag table built here drives the rest of the save; the loop only records whether any
        // node needs a name, IP or read-string check.
        m_itemsToUpdateAndOps = getItemsToUpdateAndOperations();
        // See if the name has conflict.
        boolean hasIpChanged = false;
        boolean hasReadCommStringChanged = false;
        boolean hasCustomNameChanged = false;
        DRNodeInfo node = null;
        Enumeration keys = m_itemsToUpdateAndOps.keys();
        while (keys.hasMoreElements()) {
            // After the loop node is the last key enumerated, and that node is the one given to
            // the custom-name check.
            node = (DRNodeInfo)keys.nextElement();
            int ops = ((Integer)m_itemsToUpdateAndOps.get(node)).intValue();
            if ( (ops & READ_STRING_CHANGED) == READ_STRING_CHANGED) {
                hasReadCommStringChanged = true;
            }
            if ( (ops & CUSTOM_NAME_CHANGED) == CUSTOM_NAME_CHANGED) {
                hasCustomNameChanged = true;
            }
            if ( (ops & IP_CHANGED) == IP_CHANGED) {
                hasIpChanged = true;
            }
        }

        PreValidationEvent e = null;
        // Checks run in order and the first failure wins: name, task conflict, poll rate,
        // retry/timeout; each later check does nothing once e is set.
        if (hasCustomNameChanged) { // check to look for uniqueness of name
            if (node == null) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Could not get node to validate the custom name");
                }
            }
            else {
                e = getPreValidationEventIfCustomNameNotValid(node);
            }
        }
        if ((hasIpChanged || hasReadCommStringChanged) && e == null) {
            // IP or read-string changes ask the package coordinator for control; a non-null return
            // names a conflicting task and cancels this save.
            BaseApi_PackageCoordinationInterface packageCoordination =
                                                     BaseApi_PackageCoordinationFactory.getPackageCoordinator(
                                                           m_cpi.getParentFrame());

            ResourceBundle bundle = null;
            try {
                bundle = ResourceHandler.getResourceHandler(
                    "com.calvavex.wsd.tns.client.dialogs.properties.panels.SecurityPanel");
            }
            catch (MissingResourceException mre) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Failed to load resource bundle - ", mre);
                }

                // Substitute bundle used when the real one is missing, so the getString calls
                // below have a bundle to call.
                bundle = new FakeResourceHandler();
            }
            String conflictingTask =
                packageCoordination.getControlAndCancelNewTaskIfConflict(bundle.getString(
                                                                  "IDS_STRING_TaskName"),
                    this,BaseApi_TaskCompatibilityList.VALIDATE_PROPERTIES_LIST);

            if (conflictingTask != null) {
                String msg = bundle.getString("IDS_MSG_TaskInProgress");

                // The message takes the application's full name as argument 0 and the conflicting
                // task as argument 1.
                msg = MessageFormat.format(msg,
                  new String[] {
                  SISystemInfo.getSystemInfo().getFullAppName(), conflictingTask});
                final String errMsg = msg;

                // The warning is queued on the Swing thread and this method goes on without
                // waiting for it.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        OptionPane.showMessageDialog(m_cpi.getParentFrame(), errMsg, OptionPane.WARNING_MESSAGE);
                    }
                });

                // Cancel the save
                e = new PreValidationEvent(false);
                e.setItems(getItemInfos());
            }
        }
		
		// Both field checks take the current event and return it unchanged when it is already set.
		e = validatePollRateFields(e);
		e = validateRetryTimeoutValues(e);
        if (e == null) {
            e = new PreValidationEvent(true);
        }

        // The outcome reaches m_cpi through customPropertyPreValidated on every path, passing or
        // failing.
        m_cpi.customPropertyPreValidated(e);
    }
    
    /**
     * Runs only when no earlier check failed and retry/timeout values were set. Both fields are
     * cast to JTextField, so the components passed to setRetryTimeoutParameters must be text
     * fields.
     */
    private PreValidationEvent validateRetryTimeoutValues( PreValidationEvent e )
    {
      if (e == null && m_retryTimeoutValuesChanged) {

        // test proper retry field
        if ( m_retrySetAtStartup &&
          ((((javax.swing.JTextField) m_retryField).getText() == null) ||
          (((javax.swing.JTextField) m_retryField).getText()).length() == 0) &&
          m_retryField.isEnabled())
        {
          SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                 OptionPane.showMessageDialog(m_cpi.getParentFrame(),
                  m_invalidRetryErrorMsg, OptionPane.WARNING_MESSAGE);
                }
            });
          
          // A failing event names the offending field, its tab title and the items, and cancels
          // the save.
          e = new PreValidationEvent(false);
          e.setOffender(m_retryField);
          e.setTabTitle(m_tabTitleForRetryTimeout);
          e.setItems(getItemInfos());          
        }// end: test proper retry field

        // test proper timeout field
        if (e == null) {
        
          // Timeout: blank and enabled fails; blank and disabled passes without a minimum check;
          // any other case goes on to the minimum test.
          boolean checkTimeoutTooLow = false; // assume timeout var is properly set
          
          // timeout can't be blank
          if (m_timeoutSetAtStartup)
          {
            if ((((javax.swing.JTextField) m_timeoutField).getText() == null) ||
              (((javax.swing.JTextField) m_timeoutField).getText()).length() == 0)
            {
              if (m_timeoutField.isEnabled()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                      OptionPane.showMessageDialog(m_cpi.getParentFrame(),
                        m_invalidTimeoutMsg, OptionPane.WARNING_MESSAGE);
                    }
                });

                e = new PreValidationEvent(false);
                e.setOffender(m_timeoutField);
                e.setTabTitle(m_tabTitleForRetryTimeout);
                e.setItems(getItemInfos());
              }
            } // end:if(((javax.swing.JTextField)m_timeout... length() == 0)
            else {
              checkTimeoutTooLow = true; // timeout is set
            } // end: else part of if(((javax.swing.JTextField)m_timeout...length() == 0)
          }
          else { // timeout was not allowed to be entered by user
            checkTimeoutTooLow = true;
          } // end: if (m_timeoutSetAtStartup)
          
          // test for valid timeout value if timeout is not blank
          if (checkTimeoutTooLow
            && (((javax.swing.JTextField) m_timeoutField).getText() != null)
            && (((javax.swing.JTextField) m_timeoutField).getText().length() > 0)
            && Integer.parseInt(((javax.swing.JTextField) m_timeoutField).getText()) < m_minTimeout)
          {
            if (m_timeoutField.isEnabled()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  OptionPane.showMessageDialog(m_cpi.getParentFrame(),
                  java.text.MessageFormat.format(m_timeoutTooLowMsg, 
                  Integer.toString(m_minTimeout)), OptionPane.WARNING_MESSAGE);
                }
              });

              // Cancel the save
              e = new PreValidationEvent(false);
              e.setOffender(m_timeoutField);
              e.setTabTitle(m_tabTitleForRetryTimeout);
              e.setItems(getItemInfos());
            }
          }  // end: test for valid timeout value if timeout is not blank
  
        } // end: if (e == null)
      } //end:   if (e == null && m_retryTimeoutValuesChanged)
      
      return e;
    
    } // end: private PreValidationEvent validateRetryTimeoutValues(PreValidationEvent e)


    /**
     * Runs only when no earlier check failed and monitoring values were set; the poll-rate
     * component must be a JTextField because of the casts below.
     */
    private PreValidationEvent validatePollRateFields( PreValidationEvent e )
    {
      // validate the poll rate field value based on monitoring type
      if (e == null && m_monitoringTypeChanged)
      {
        
        boolean checkMinPollRate = false;
  
        // test proper poll rate field
        if (m_pollRateSetAtStartup)
        {
          // Set at startup, blank and enabled fails; blank and disabled passes with no further
          // test.
          if ((((javax.swing.JTextField) m_pollRateField).getText() == null) ||
            ((((javax.swing.JTextField) m_pollRateField).getText()).length() == 0))
          {
            if (m_pollRateField.isEnabled()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  OptionPane.showMessageDialog(m_cpi.getParentFrame(),
                    m_pollRateErrorMsg, OptionPane.WARNING_MESSAGE);
                }
              });
  
              e = new PreValidationEvent(false);
              e.setOffender(m_pollRateField);
              e.setTabTitle(m_pollRatePanelTitle);
              e.setItems(getItemInfos());
            }
          } // end: if(((javax.swing.JTextField)m_pollRate... == null)
          else {
            checkMinPollRate = true; // poll rate field has value
          } // end: else part of if(((javax.swing.JTextField)m_pollRate...==null)
        } // end: if (m_pollRateSetAtStartup)
        else {
          checkMinPollRate = true;
        }
  
        // test for poll rate value
        if (checkMinPollRate &&
          (((javax.swing.JTextField) m_pollRateField).getText() != null) &&
          (((javax.swing.JTextField) m_pollRateField).getText().length() > 0) &&
          Integer.parseInt(((javax.swing.JTextField) m_pollRateField).getText()) <
          m_minPollRate)
        {
          if (m_pollRateField.isEnabled()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  OptionPane.showMessageDialog(m_cpi.getParentFrame(),
                  java.text.MessageFormat.format(m_minPollRateMsg,
                  Integer.toString(m_minPollRate)), OptionPane.WARNING_MESSAGE);
              }
            });
  
            // Cancel the save
            e = new PreValidationEvent(false);
            e.setOffender(m_pollRateField);
            e.setTabTitle(m_pollRatePanelTitle);
            e.setItems(getItemInfos());
          }
  
        }  // end: test poll rate value
  
      } // end: if (e == null && m_monitoringTypeChanged)
      
      return e;
            
    } // end: private validatePollRateFields(PreValidationEvent e)

    /**
     * see the CustomDataInterface class for details.
     */
    protected void doValidate() {
        // Requires doPreValidate to have built m_itemsToUpdateAndOps. Every node's edits are first
        // applied in memory with a snapshot per node, then one node goes to handleSingleNode and
        // any other count, zero included, to handleMultipleNodes; control is released and m_cpi
        // told the save finished in every case.
        m_savedManagementInfos = new Vector();
        Enumeration keys = m_itemsToUpdateAndOps.keys();
        DRNodeInfo node;
        while (keys.hasMoreElements()) {
            node = (DRNodeInfo)keys.nextElement();
            int ops = ((Integer)m_itemsToUpdateAndOps.get(node)).intValue();
            makeChangesToDevice(node, ops);
        }

        // A fresh enumeration, because the loop above consumed the first one.
        Enumeration e = m_itemsToUpdateAndOps.keys();
        if (m_itemsToUpdateAndOps.size() == 1) {
            node = (DRNodeInfo)e.nextElement();
            int ops = ((Integer)m_itemsToUpdateAndOps.get(node)).intValue();
            handleSingleNode(node, ops);
        }
        else {
            handleMultipleNodes(e);
        }

        // Called whether or not doPreValidate asked for control.
        releaseControl();

        m_cpi.customPropertyValidated();
    }

    /**
    * Applies the changes when several nodes are edited.
    */
   private void handleMultipleNodes(Enumeration e) {
       // Read-string changes go to the SNMP check and the rediscovery list; any other tested flag
       // puts the node on the update list. IP_CHANGED is not among the tested flags.
       Vector nodesToCheck = new Vector();
       Vector nodesToUpdate = new Vector();
       // Created before the check because handleSnmpReadEvent removes failed nodes from it.
       m_nodesToResize = new Vector();
       DRNodeInfo node;
       while (e.hasMoreElements()) {
           node = (DRNodeInfo)e.nextElement();
           int ops = ((Integer)m_itemsToUpdateAndOps.get(node)).intValue();

           if ( (ops & READ_STRING_CHANGED) == READ_STRING_CHANGED) {
               m_nodesToResize.addElement(node);
               nodesToCheck.addElement(node);
           }
           if (((ops & COMMENT_CHANGED) == COMMENT_CHANGED) ||
               ((ops & CUSTOM_NAME_CHANGED) == CUSTOM_NAME_CHANGED) ||
               ((ops & WRITE_STRING_CHANGED) == WRITE_STRING_CHANGED) ||
               ((ops & COMM_STRING_SETTING_CHANGED) == COMM_STRING_SETTING_CHANGED) ||
               ((ops & MONITORING_TYPE_CHANGED) == MONITORING_TYPE_CHANGED) || 
               ((ops & RETRY_TIMEOUT_CHANGED) == RETRY_TIMEOUT_CHANGED)) {
               nodesToUpdate.addElement(node);
           }
       }

       if (nodesToCheck.size() > 0) {
           checkReadCommString(nodesToCheck);  //failed nodes are dropped from the resize list and may be undone by the user

           // After the check, a node whose read string still differs from its snapshot, meaning it
           // was not restored, joins the update list once.
           for (int i = 0; i < nodesToCheck.size(); i++) {
               node = (DRNodeInfo)nodesToCheck.elementAt(i);
               if (hasReadStringChanged(node)) {
                   if (!nodesToUpdate.contains(node)) {
                       nodesToUpdate.addElement(node);
                   }
               }
           }
       }
       if (nodesToUpdate.size() > 0) {
           updateNodeDetails(nodesToUpdate);
       }
       // Remaining nodes are rediscovered after the database update, with routers and subnets
       // loaded first.
       if (m_nodesToResize.size() > 0) {
           getDBData();
           resizeNodes(m_nodesToResize);
       }     
   }

   /**
    * Applies the changes when a single node is edited.
    */
   private void handleSingleNode(DRNodeInfo node, int ops) {
       // Trace: read changed and check passed keeps the node for rediscovery, updates its details
       // and rediscovers it; check failed removes it, and an ignored failure restores the string.
       Vector singleNodeVector = new Vector();
       singleNodeVector.addElement(node);
       // Created before the check because handleSnmpReadEvent removes a failed node from it.
       m_nodesToResize = new Vector();

       if ( (ops & READ_STRING_CHANGED) == READ_STRING_CHANGED) {
           m_nodesToResize.addElement(node);
           checkReadCommString(singleNodeVector); //will undo if needed on failure
       }

       // An IP change takes this branch even without a read change, and uses addDeviceToSubbnet as
       // its database write instead of updateNodeDetails; both cases then load routers and subnets
       // and rediscover the node.
       if ( ( (ops & IP_CHANGED) == IP_CHANGED) || (m_nodesToResize.size() > 0)) {
           if ( (ops & IP_CHANGED) == IP_CHANGED) {
               addDeviceToSubbnet(node);
           }
           else {
               updateNodeDetails(singleNodeVector);
           }
           getDBData();
           resizeNode(node);
       }
       else if ( ( (ops & COMMENT_CHANGED) == COMMENT_CHANGED) ||
                ( (ops & CUSTOM_NAME_CHANGED) == CUSTOM_NAME_CHANGED) ||
                ( (ops & WRITE_STRING_CHANGED) == WRITE_STRING_CHANGED) ||
                ( (ops & COMM_STRING_SETTING_CHANGED) == COMM_STRING_SETTING_CHANGED) ||
                (((ops & READ_STRING_CHANGED) == READ_STRING_CHANGED) && hasReadStringChanged(node)) ||
                ( (ops & MONITORING_TYPE_CHANGED) == MONITORING_TYPE_CHANGED) ||
                ( (ops & RETRY_TIMEOUT_CHANGED) == RETRY_TIMEOUT_CHANGED)) {
           // Reached with no IP change and nothing to rediscover; a read flag counts only if the
           // string still differs from the snapshot, so after an ignored failed check it does not
           // by itself cause an update.
           updateNodeDetails(singleNodeVector);
       }
   }

    /**
     * see the CustomDataInterface class for details.
     */
    protected void releaseControl() {
        // Asks the coordinator for the parent frame to release this task; the result only decides
        // what is logged.
        BaseApi_PackageCoordinationInterface packageCoordination =
            BaseApi_PackageCoordinationFactory.getPackageCoordinator(
                m_cpi.getParentFrame());

        boolean success = packageCoordination.releaseControl(this);

        if (!success) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                    "Failed to release task control on completion of properties validation");
            }
        }
        else {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG,
                    "Released task control on completion of properties validation");
            }
        }
    }

    /**
     * inherited from BaseApi_TaskInterface. Not applicable in this context
     */
    public void cancelTask() {
    }

  
}
