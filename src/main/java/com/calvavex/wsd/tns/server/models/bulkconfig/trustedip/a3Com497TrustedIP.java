package com.calvavex.wsd.tns.server.models.bulkconfig.trustedip;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IPAddressAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrustedIPFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureFinishedEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchTrustedIPInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Plugin to perform the "Trusted IP" feature configuration on a node. 
 */
public class a3Com497TrustedIP extends ConfigureFeatureElement
    implements ConfigureSwitchTrustedIPInterface, a3Com497TrustedIPConsts,
    NWSnmpEventInterface {

  /**
   * Used to internally identify get mode requests 
   */
  private static Integer GET_HOST_MODE = new Integer(1);

  /**
   * Used to internally identify get host table requests 
   */
  private static Integer GET_HOST_TABLE = new Integer(2);

  /**
   * Used to internally identify clear host table requests 
   */
  private static Integer CLEAR_HOST_TABLE = new Integer(3);

  /**
   * Used to internally identify create host row requests 
   */
  private static Integer CREATE_HOST_ENTRY = new Integer(4);

  /**
   * Used to internally identify read host row requests 
   */
  private static Integer READ_HOST_ENTRY = new Integer(6);

  /**
   * Used to internally identify set host row requests 
   */
  private static Integer SET_HOST_ENTRY = new Integer(7);

  /**
   * Used to internally identify remove local entry requests.
   */
  private static Integer REMOVE_LOCAL_ENTRY = new Integer(8);
  
  /**
   * Used to internally identify set mode requests.
   */
  private static Integer SET_HOST_MODE = new Integer(9);

  /**
   * Used for logging. 
   */
  private static Logger s_logger =
    Logger.getLogger(a3Com497TrustedIP.class.getName());
  
  /**
   * Used to call us back when we are finished with our job.
   */
  private ConfigureFeatureEventInterface m_target;
  
  /**
   * Used to identify ourselves to our call back handler. 
   */
  private Object m_cbData;
  
  /**
   * The queue holding us. Used by the call back handler. 
   */
  private CMCommandQueue m_queue;
  
  /**
   * The original read community that we need to restore when we finish.
   */
  private String m_oldReadCommunity;
  
  /**
   * The template we are supposed to apply. 
   */
  private SwitchTrustedIPFTemplate m_template;
  
  /**
   * The initial mode before we began configuring objects. 
   */
  private boolean m_initialMode;
  
  /**
   * The host row we are currently configuring. This is used as an 
   * index into the host table template to read the IP address and subnet mask 
   * for this table entry. 
   */
  private int m_currTemplateIndex;
  
  /**
   * The host row we are currently configuring as far as the devices 
   * indexing scheme goes. This is the index used when performing SNMP requests
   * on the device.
   */
  private String m_currDeviceIndex;
  
  /**
   * Either contains the device index that matches the subnet of the local IP 
   * or null. This is used to minimize the number of rows required to be 
   * created to opposed to removing all rows and adding them back in.
   */
  private String m_localEntryIndex;
  
  /**
   * Set to true when we have used the row that corresponds to the nms' entry
   * to the device in order to avoid removing it later (which could loose us
   * our communication with the device).  
   */
  private boolean m_reusedLocalEntry;
  
  /**
   * @see com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement#applyFeatureTemplate(
   *      com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate, 
   *      com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface, 
   *      java.lang.Object, 
   *      com.calvavex.wsd.tns.server.framework.command.CMCommandQueue)
   */
  public void applyFeatureTemplate(FeatureTemplate template, 
      ConfigureFeatureEventInterface target, Object cbData,
      CMCommandQueue queue) {
    m_target = target;
    m_cbData = cbData;
    m_queue = queue;
    
    m_template = (SwitchTrustedIPFTemplate)template;
    
    
    // Use the write community as the read community for the node so we 
    // can do our job.
    DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo();
    
    // The real read community is saved so finished() can put it back. Until then reads use the
    // write community.
    m_oldReadCommunity = mgmtInfo.getSnmpRead();
    mgmtInfo.setSnmpRead(mgmtInfo.getSnmpWrite());
    
    BooleanAttribute trustedIpMode = m_template.getTrustedIPMode();
    // When the mode attribute is not enabled in the template, no request is sent and the job
    // finishes at once.
    if (trustedIpMode.isEnabled()) {
      if (trustedIpMode.getValue()) {
        NWRequest req = createRequest();

        // The mode is a scalar, read with instance "0".
        req.addAttribute(HOST_MODE, 0, "0", null, 0);
        getDataAsync(req, this, GET_HOST_MODE);
      }
      else {
        // Just disable the mode. It is not read first, so it is taken as enabled and the set is
        // always sent.
        m_initialMode = true;
        setTrustedIpMode(false);
      }
    }
    else {
      finished(true);
    }
  }

  /**
   * Read the host table so we can figure out which ones we need to delete.
   * 
   * @param response The response from the get mode request.
   */
  private void readHostTable(NWRequest response) {
    // The first reply carries the mode before anything is changed. clearHostTable and
    // setTrustedIpMode both depend on m_initialMode being set here.
    NWValueInfo value = new NWValueInfo();
    
    response.getValue(HOST_MODE, 0, "0", value);
    m_initialMode = ENABLED.equals(value.getValue());

    if (s_logger.isEnabledFor(Level.INFO)) {
      String message = new StringBuffer("The trusted IP mode was initially ")
        .append(m_initialMode ? "enabled." : "disabled.").toString();

      s_logger.log(Level.INFO, message);
    }
    
    NWRequest req = createRequest();

    // clearHostTable walks the SNMPV1 values in this reply to find each row's index and whether it
    // permits SNMP.
    req.addAttribute(SNMPV1, -1, "0", null, 0);
    getDataAsync(req, this, GET_HOST_TABLE);
  }
  
  /**
   * Clear the hosts table so we can start adding our hosts. We'd rather 
   * modify existing entries but the indexing of the table forbids us from
   * doing so.
   * <p> 
   * This method also functions to re-use an existing entry corresponding to 
   * the local network address so we don't have to remove it and create a new 
   * one (which could cause us to loose our communication with the device). 
   * 
   * @param tableContents The contents of the hosts table as gathered by 
   *    readHostTable().
   */
  private void clearHostTable(NWRequest tableContents) {
    boolean coversLocalIp;
    String index;
    NWValueInfo value;
    DRIpAddress localIp = null;
    int debugCount;
    
    // We'll only need the local IP address if the initial mode is enabled.
    if (m_initialMode) {
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      NWNetworkAccessInterface nw = (NWNetworkAccessInterface)cf.getComponent(
          "com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
      NWLocalInfo localInfo = nw.getLocalInfo();
      
      localIp = localInfo.getIpAddress();
    }
    
    // The index is reset on each run so an entry from a previous template is never treated as the
    // local one.
    m_localEntryIndex = null;
    
    NWRequest req = createRequest();
    
    index = "";
    value = new NWValueInfo();
    debugCount = 0;
    
    // Walks every row of the SNMPv1 column; each reply's index becomes the start point for the
    // next lookup.
    while (tableContents.nextGoodValue(SNMPV1, 0, index, value)) {
      index = value.getIndex();
      coversLocalIp = false;
      
      // With the mode initially disabled localIp stays null and no row is kept, so every row gets
      // destroyed.
      if (m_initialMode) {
        String valueStr = value.getValue();

        // Only rows that permit SNMPv1 can carry the management station's access, so only those
        // are tested against the local address.
        if (PERMIT.equals(valueStr)
            || PERMANENTLY_PERMITTED.equals(valueStr)) {
          DRIpAddress hostIp = extractHostAddressFromIndex(index);
          DRIpAddress hostMask = extractHostMaskFromIndex(index);
          DRSubnetInfo subnet = new DRSubnetInfo();
          
          subnet.setIpAddress(hostIp);
          subnet.setSubnetMask(hostMask);
          
          coversLocalIp = subnet.isOnSubnet(localIp);
        }
      }
    
      // At most one covering row is kept, the first one found; any further covering rows are
      // destroyed with the rest.
      if (coversLocalIp && (m_localEntryIndex == null)) {
        m_localEntryIndex = index;
      }
      else {
        req.addAttribute(ROW_STATUS, 0, index, DESTROY, 0);
        debugCount++;
      }
    }
    
    // With no rows to destroy, no set request is sent and row creation starts at once.
    if (req.findAttribute(ROW_STATUS, 0)) {
      setDataAsync(req, this, CLEAR_HOST_TABLE);
    }
    else {
      m_reusedLocalEntry = false;
      m_currTemplateIndex = 0;
      createHostTableRow();
    }
    
    // This logs after the async request has been sent, so the reply may already have been handled.
    if (s_logger.isEnabledFor(Level.INFO)) {
      String message = new StringBuffer("Removing ")
        .append(debugCount).append(" entries from the trusted host table.")
        .toString();
      s_logger.log(Level.INFO, message);
      
      if (m_localEntryIndex != null) {
        s_logger.log(Level.INFO, new StringBuffer("The existing entry \"")
          .append(m_localEntryIndex).append("\" was left in place.")
          .toString());
      }
    }
  }
  
  /**
   * Create a host table row so we can configure it. 
   * <p>
   * This method also functions the move on to the next step in configuration 
   * once all the rows have been create. This next step is to remove the local 
   * entry (if we can). If the local entry cannot be removed then we'll move 
   * directly to setting the trusted IP mode. 
   */
  private void createHostTableRow() {
    Map rowData;
    IPAddressAttribute host;
    IPAddressAttribute mask;
    StringBuffer indexBuff;
    NWRequest req;
    
    TableAttribute hostTable = m_template.getTrustedHosts();
    
    if (m_currTemplateIndex < hostTable.getRowCount()) {
      rowData = hostTable.getRow(m_currTemplateIndex);
      host = (IPAddressAttribute)rowData.get(SwitchTrustedIPFTemplate.IP_ADDRESS);
      mask = (IPAddressAttribute)rowData.get(SwitchTrustedIPFTemplate.SUBNET_MASK);
      
      // The device index is the host address and the mask joined by a dot, the same form that
      // extractIpFromIndex splits apart.
      indexBuff = new StringBuffer(host.getValue().toString());
      indexBuff.append('.').append(mask.getValue().toString());
      m_currDeviceIndex = indexBuff.toString();
    
      req = createRequest();
      // A template row matching the kept local entry is written in place. Recreating it would mean
      // destroying the row the management station may rely on.
      if (!m_currDeviceIndex.equals(m_localEntryIndex)) {
        req.addAttribute(ROW_STATUS, 0, m_currDeviceIndex, CREATE_AND_GO, 0);
        setDataAsync(req, this, CREATE_HOST_ENTRY);
        
        if (s_logger.isEnabledFor(Level.INFO)) {
          s_logger.log(Level.INFO, 
              new StringBuffer("Creating a new entry \"")
                .append(m_currDeviceIndex).append("\".").toString());
        }
      }
      else {
        m_reusedLocalEntry = true;
        
        if (s_logger.isEnabledFor(Level.INFO)) {
          s_logger.log(Level.INFO, 
              new StringBuffer("Re-used the local entry \"")
                .append(m_localEntryIndex).append("\".").toString());
        }
        
        readHostTableRow();
      }
    }
    else if (!removeLocalEntry()) {
      // No local entry to remove, so we just need to set the mode if need be.
      setTrustedIpMode();
    }
  }
  
  /**
   * Read the current host table row before writing to it so we can check for 
   * things like permanent modes.
   */
  private void readHostTableRow() {
    NWRequest req = createRequest();
    
    req.addAttribute(SNMPV1, 0, m_currDeviceIndex, null, 0);
    req.addAttribute(REMOTE_TELNET, 0, m_currDeviceIndex, null, 0);
    req.addAttribute(WEB_HTTP, 0, m_currDeviceIndex, null, 0);
    req.addAttribute(SSH, 0, m_currDeviceIndex, null, 0);
    
    getDataAsync(req, this, READ_HOST_ENTRY);
  }
  
  /**
   * Write the host table row that is currently being created or re-used.
   *  
   * @param defaultValues The values read from the device.
   */
  private void setHostTableRow(NWRequest defaultValues) {
    boolean value;
    String valueStr;
    BooleanAttribute attribute;
    NWRequest req;
    String[] attributes = new String[] {REMOTE_TELNET, SNMPV1, WEB_HTTP, SSH};
    ColumnType[] columnTypes = new ColumnType[] {
        SwitchTrustedIPFTemplate.TELNET, SwitchTrustedIPFTemplate.SNMP, 
        SwitchTrustedIPFTemplate.WEB, SwitchTrustedIPFTemplate.SSH};
    
    TableAttribute hostTable = m_template.getTrustedHosts();
    Map rowData = hostTable.getRow(m_currTemplateIndex);
    
    req = createRequest();
    for (int i = 0; i < attributes.length; ++i) {
      // Permanent values cannot be changed, so those columns are left out of the set request.
      if (isAttributeConfigurable(attributes[i], defaultValues)) {
        attribute = (BooleanAttribute) rowData.get(columnTypes[i]);
        value = attribute.getValue();
        valueStr = value ? PERMIT : DENY;
    
        req.addAttribute(attributes[i], 0, m_currDeviceIndex, valueStr, 0);
        
        if (s_logger.isEnabledFor(Level.INFO)) {
          s_logger.log(Level.INFO,
              new StringBuffer("Setting the ")
                .append(attributes[i]).append(" attribute to ")
                .append(valueStr).toString());
        }
      }
      else {
        if (s_logger.isEnabledFor(Level.INFO)) {
          s_logger.log(Level.INFO, 
              new StringBuffer("The ")
                .append(attributes[i])
                .append(" attribute was permenantly ")
                .append("set and will not be confgured.").toString());
        }
      }
    }
    
    // The request is sent even when every column was permanent and nothing was added.
    setDataAsync(req, this, SET_HOST_ENTRY);    
  }
  
  /**
   * Remove the local entry. If we were not able to re-use the local entry in 
   * our attempt to configure then we must remove the row.
   * 
   * @return <code>true</code> if we removed an entry, otherwise 
   *    <code>false</code>.
   */
  private boolean removeLocalEntry() {
    boolean result;
    NWRequest req;
    
    result = false;
    // A reused entry is now one of the template rows and must stay. An entry that was never reused
    // is not part of the template and is destroyed.
    if (!m_reusedLocalEntry && (m_localEntryIndex != null)) {
      req = createRequest();
      
      req.addAttribute(ROW_STATUS, 0, m_localEntryIndex, DESTROY, 0);
      setDataAsync(req, this, REMOVE_LOCAL_ENTRY);
      result = true;
      
      if (s_logger.isEnabledFor(Level.INFO)) {
        s_logger.log(Level.INFO, 
            new StringBuffer("Removing the local entry \"")
              .append(m_localEntryIndex).append("\".").toString());
      }
    }
    
    return result;
  }

  /**
   * Set the trusted IP mode of the device.
   */
  private void setTrustedIpMode() {
    BooleanAttribute mode = m_template.getTrustedIPMode();
    
    setTrustedIpMode(mode.getValue());
  }
  
  /**
   * Set the trusted IP mode of the device.
   * 
   * @param state The state to set the mode to.
   */
  private void setTrustedIpMode(boolean state) {
    NWRequest req;
    
    // The mode is only written when it differs from m_initialMode, so a job that needs no mode
    // change still reaches finished through the else branch.
    if (m_initialMode != state) {
      req = createRequest();
      req.addAttribute(HOST_MODE, 0, "0", state ? ENABLED : DISABLED, 0);
      setDataAsync(req, this, SET_HOST_MODE);
      
      if (s_logger.isEnabledFor(Level.INFO)) {
        s_logger.log(Level.INFO, 
            new StringBuffer("Setting trusted IP mode to ")
              .append(state ? "enabled." : "disabled.").toString());
      }
    }
    else { 
      if (s_logger.isEnabledFor(Level.INFO)) {
        s_logger.log(Level.INFO, 
            new StringBuffer("Trusted IP mode will remain ")
              .append(state ? "enabled." : "disabled.").toString());
      }
      finished(true);
    }
  }
  
  /**
   * Finished method that notifies the calling queue that we've been completed
   * and also restores the read community on the node.
   *  
   * @param result Set to <code>true</code> if the configuration of the node
   *    was completed successfully, otherwise <code>false</code> which will 
   *    cause a failure to be reported.
   */
  private void finished(boolean result) {
    DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo();
    
    // The read community is restored before any event fires, so every path that ends the job must
    // pass through here.
    mgmtInfo.setSnmpRead(m_oldReadCommunity);
    
    // On failure an error event is raised first; the finished event is sent in both cases.
    if (!result) {
      FeatureConfigurationError error = new FeatureConfigurationError(
          FeatureConfigurationErrorType.DEVICE_ERROR, new Object[] {});
      
      new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error)
        .execute();
    }

    if (s_logger.isEnabledFor(Level.INFO)) {
      s_logger.log(
          Level.INFO, 
          new StringBuffer("The operation has ")
            .append(result ? "finished successfully." :
              "failed.").toString());
    }
    
    new ConfigureFeatureFinishedEvent(m_target, m_cbData, m_queue).execute();
  }

  /**
   * Check to see if an attribute is permanent or not. 
   * 
   * @param attribute The string name of the attribute to check.
   * @param defaultValues The values read from the device.
   * 
   * @return <code>true</code> if the value of the attribute is not permanantly
   *    denied or permenantly permitted.
   */
  private boolean isAttributeConfigurable(String attribute,
      NWRequest defaultValues) {
    boolean result;
    
    result = false;
    NWValueInfo value = new NWValueInfo();
    
    // A column with no good value in the read reply counts as not configurable and is skipped.
    if (defaultValues.nextGoodValue(attribute, 0, "", value)) {
      if (!PERMANENTLY_DENIED.equals(value.getValue())
          && !PERMANENTLY_PERMITTED.equals(value.getValue())) {
        result = true;
      }
    }
    
    return result;
  }
  
  /**
   * Extract the host address from the index.
   * 
   * @param index The index from the host table.
   * 
   * @return The host address portion of the index or <code>null</code> if an
   *   error occurs.
   */
  private DRIpAddress extractHostAddressFromIndex(String index) {
    return extractIpFromIndex(index, true);
  }
  
  /**
   * Extract the host mask from the index.
   * 
   * @param index The index from the host table.
   * 
   * @return The host mask portion of the index or <code>null</code> if an
   *   error occurs.
   */
  private DRIpAddress extractHostMaskFromIndex(String index) {
    return extractIpFromIndex(index, false);    
  }
  
  /**
   * Extract the ip address from the index.
   * 
   * @param index The index from the host table.
   * @param firstIp Set to <code>true</code> if we want the first four bytes 
   *    from the index to be the IP address, otherwise set to 
   *    <code>false</code> if we want the last four bytes to be the IP address.
   *    
   * @return The ip address portion of the index or <code>null</code> if an
   *   error occurs.
   */
  private DRIpAddress extractIpFromIndex(String index, boolean firstIp) {
    int bytePos;
    DRIpAddress hostAddress;
    
    hostAddress = new DRIpAddress();
    bytePos = 0;
    
    for (int i = 0; i < 4; ++i) {
      bytePos = index.indexOf('.', bytePos + 1);
    }
    
    String ipString = firstIp ? index.substring(0, bytePos) : 
        index.substring(bytePos + 1);
    
    // A string that DRIpAddress rejects gives null rather than a partial address.
    if (!hostAddress.setValue(ipString)) {
      hostAddress = null;
    }
    
    return hostAddress;
  }
  
  /**
   * @see com.calvavex.wsd.tns.server.network.NWSnmpEventInterface#handleSnmpEvent(
   *   com.calvavex.wsd.tns.server.network.NWSnmpEvent)
   */
  public void handleSnmpEvent(NWSnmpEvent event) {
    NWRequest response;
    Integer reqType;
    
    response = event.getRequest();
    // Request types are compared by identity, so the callback data must be the very static Integer
    // objects above; a fresh or autoboxed Integer with the same value falls through to the
    // unknown-request branch.
    reqType = (Integer)event.getData();
    
    if (!response.getRequestContainsAnyError()) {
      if (reqType == GET_HOST_MODE) {
        readHostTable(response);
      }
      else if (reqType == GET_HOST_TABLE) {
        clearHostTable(response);
      }
      else if (reqType == CLEAR_HOST_TABLE) {
        // Row creation restarts from the first template row after the table has been cleared.
        m_reusedLocalEntry = false;
        m_currTemplateIndex = 0;
        createHostTableRow();
      }
      else if (reqType == CREATE_HOST_ENTRY) {
        // Now we can read the host table row before we set it.
        readHostTableRow();
      }
      else if (reqType == READ_HOST_ENTRY) {
        setHostTableRow(response);
      }
      else if (reqType == SET_HOST_ENTRY) {
        // The row was written, so the next template row is created; past the last row
        // createHostTableRow moves on to removal or the mode.
        m_currTemplateIndex += 1;
        createHostTableRow();
      }
      else if (reqType == REMOVE_LOCAL_ENTRY) {
        // Clearing the index means removeLocalEntry returns false from now on, so a second create
        // failure goes straight to setting the mode instead of looping.
        m_localEntryIndex = null;
        // Rows remain only when a create failed for lack of space; the freed slot lets that same
        // row be created again.
        if (m_currTemplateIndex < m_template.getTrustedHosts().getRowCount()) {
          createHostTableRow();
        }
        else {
          // With every row created, the only step left is the mode.
          setTrustedIpMode();
        }
      }
      else if (reqType == SET_HOST_MODE) {
        // This is the last step so we are finished.
        finished(true);
      }
      else {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, 
              "didn't understand that request, need to update handleSNMPEvent()");
        }
        // An unknown request type ends the job as a failure so the queue is still notified.
        finished(false);
      }
    }
    else {
      // A failed create is taken to mean the table is full. m_currTemplateIndex is left on the
      // failed row so it can be tried again once the local entry has been destroyed.
      if (reqType == CREATE_HOST_ENTRY) {
        // We're running out.Stop trying to create entries and remove the local
        // entry.
        
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, 
              "No more entries could be added to the trusted hosts table.");
        }
        
        // A true result means the REMOVE_LOCAL_ENTRY reply continues the sequence, so nothing else
        // may be started here.
        if (!removeLocalEntry()) {
          // There is no local entry in the host table. Finally we can set the 
          // mode.
          setTrustedIpMode();
        }
      }
      else {
        s_logger.log(Level.ERROR,
            "The TrustedIP Hosts plugin failed with the following request:");
        response.debugPrint(null, -2);

        finished(false);
      }
    }
  }

}
