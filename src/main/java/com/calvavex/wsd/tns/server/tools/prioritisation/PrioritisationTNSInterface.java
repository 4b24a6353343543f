/*
 * Process-wide singleton that gives the prioritisation tool blocking access to server components:
 * the database, device types and network access. Node queries look up the node's units in the
 * database and gather their distinct values. An HTTP request hands a fresh HttpEventContainer to
 * NWHttpConnection, and the calling thread waits on it until handleHttpEvent stores the event.
 * parseHttpResult then turns transport error codes and 401 or 406 status lines into
 * PrioritisationHTTPException. SNMP get and set block in the same way on a
 * BlockedSNMPRequestHandler, whose handleSnmpEvent fills an SNMPData and notifies. Components are
 * fetched on first use and cached, except network access, which is fetched per call.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWHttpConnection;
import com.calvavex.wsd.tns.server.network.NWHttpEvent;
import com.calvavex.wsd.tns.server.network.NWHttpEventInterface;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationNodeID;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationNodeInfo;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements NWHttpEventInterface so that the instance itself can be passed to downloadData as the
 * callback that receives each finished HTTP event.
 */
public class PrioritisationTNSInterface implements NWHttpEventInterface {
  //
  //  Member Data -- Logger
  //
  private static Logger s_logger = Logger.getLogger(PrioritisationTNSInterface.class.getName());
  
  //
  //  Constants
  //
  private static final boolean USE_SNMP_TEST_HARNESS = false;
  
  //
  //  Data
  //
  private DBDatabaseAccessInterface m_database = null;
  private DTDeviceTypesInterface m_deviceTypesInterface = null;
  /**
   * The single shared instance, created only by getInterface.
   */
  protected static PrioritisationTNSInterface m_interface = null;
  /**
   * Queue handed to every SNMP get and set issued by this instance.
   */
  private CMCommandQueue m_commandQueue = null;
  
  //
  //  Inner classes
  //
  protected class HttpEventContainer {
    /**
     * Stays null until handleHttpEvent stores the event. Waiters loop on this field, and volatile
     * makes the write from the callback thread visible to them.
     */
    public volatile NWHttpEvent m_event;
  }
  
  //
  //  Constructors
  //
  private PrioritisationTNSInterface() {
    m_commandQueue = new CMCommandQueue("Prioritisation CMQueue");
  }
  
  //
  //  Public Member Methods
  //
  public static synchronized PrioritisationTNSInterface getInterface() {
    // The synchronized static method makes concurrent first calls create only one instance.
    if (null == m_interface)
      m_interface = new PrioritisationTNSInterface();
    return m_interface;
  }
  
  /**
   * All callers in this class pass false for singleton.
   */
  public static CFComponent getComponent(String compName, boolean singleton) {
    return CFComponentFactory.getComponentFactory().getComponent(compName, singleton);
  }
    
  public String getNodeInfoIpAddress(ExtendedPrioritisationNodeInfo nodeInfo) {
    // Uses only the node's first IP address. A node with no addresses makes elementAt(0) throw
    // ArrayIndexOutOfBoundsException.
    return ((DRIpAddressInfo) (nodeInfo.getIpAddresses().elementAt(0))).getIpAddress().toString();
  }  
  
  public String getNodeInfoSysOid(ExtendedPrioritisationNodeInfo nodeInfo) {
    return nodeInfo.getSysObjectID();
  }
  
  public String getNodeInfoDescription(ExtendedPrioritisationNodeInfo nodeInfo) {
       /*
      Description needed for this is not that of node.
      Pulled out of TNS Device.Type
      */
      return getDeviceTypesInterface().getDeviceType(nodeInfo.getSysObjectID()).getDescription();
  }
  
  public String getNodeInfoDisplayName(ExtendedPrioritisationNodeInfo nodeInfo) {
        return nodeInfo.getDisplayName();
  }
  
  public Vector getNodeInfoAgentVersions(ExtendedPrioritisationNodeInfo nodeInfo) {
    // Versions are gathered from every unit on the node, with duplicates skipped via contains.
    // Unlike part numbers, a null version is not filtered and can be added once.
    Vector versions = new Vector();
    Vector units = getDatabaseAccessInterface().getUnitsOnNode((DRNodeID) nodeInfo.getId());
    if (units != null){
        Iterator unitsi = units.iterator();
        while (unitsi.hasNext()) {
            DRUnitID unit = (DRUnitID)unitsi.next();
            String version = getDatabaseAccessInterface().getUnit(unit).getAgentVersion();
            if (!versions.contains( version )){
                versions.add( version );
            }
        }
    } else {
        // A null unit list yields an empty Vector, and the only sign of it is this debug log.
        if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Got node with no units!");
    }
    return versions;
  }
  
  public Vector getNodeInfoUnitPartNumbers(ExtendedPrioritisationNodeInfo nodeInfo) {
    // Distinct non-null part numbers, kept in the order the units are returned.
    Vector partNumbers = new Vector();
    Vector units = getDatabaseAccessInterface().getUnitsOnNode((DRNodeID) nodeInfo.getId());
    if (units != null){
        Iterator unitsi = units.iterator();
        while (unitsi.hasNext()) {
            DRUnitID unit = (DRUnitID)unitsi.next();
            String partNumber = getDatabaseAccessInterface().getUnit(unit).getPartNumber();
            if (partNumber != null){
              if (!partNumbers.contains( partNumber )){
                  partNumbers.add( partNumber );
              }
            }
        }
    }else{
        if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Got node with no units!");
    }
    return partNumbers;
  }
  
  public boolean isQoSFeatureLicensedAndActiveOnNodeInfo(ExtendedPrioritisationNodeInfo node){
      boolean ret = false;
      // The result is true only when the QOS feature exists and its state equals ACTIVE. A missing
      // feature or a null state gives false.
      DRLicensedFeatureInfo featureInfo = node.getLicensedFeature( DRLicensedFeatureType.QOS );
      if(featureInfo != null){
            DRLicensedFeatureState state = featureInfo.getState();
            if( state != null &&  state.equals( DRLicensedFeatureState.ACTIVE )){
                ret = true;
            }
        }
      return ret;
  }
  
  public String getFamilyDeviceTypeName(String sysOID){
    return getDeviceTypesInterface().getFamilyType( sysOID ).getName( true );
  }
  
  /**
   * Makes a single attempt with no retry. It blocks until the connection calls handleHttpEvent.
   */
  public String runHttpRequest(PrioritisationNodeInfo info,
                               String request)
    throws PrioritisationHTTPException
  {
    HttpEventContainer container = new HttpEventContainer();
    NWHttpConnection connection = new NWHttpConnection();
    
    // Holding the container lock across downloadData and the wait means an immediate callback
    // blocks at notify until wait releases the lock. A callback that sets m_event before the wait
    // begins is caught by waitForEvent's null check.
    synchronized (container) {
      connection.downloadData(info, request, "", this, container);
      waitForEvent(container);
    }
    // m_event is non-null here because waitForEvent returns only once it is set.
    return parseHttpResult(container.m_event);
  }
  
  /**
   * Waits, with the container's lock held, until handleHttpEvent has stored the event. An
   * interrupt does not end the wait; it is restored once the event is in.
   */
  private void waitForEvent(HttpEventContainer container) {
    boolean interrupted = false;
    // Looping on the field, rather than waiting once, also absorbs spurious wakeups and a notify
    // that came before the wait.
    while (container.m_event == null) {
      try {
        container.wait();
      } catch (InterruptedException ie) {
        interrupted = true;
      }
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }
  
  protected String parseHttpResult(NWHttpEvent event)
    throws PrioritisationHTTPException
  {
    String response = event.getResponseData();
    switch (event.getErrorCode()) {
    // Code 0 is transport success. The status line is still checked for 401 and 406.
    case 0:
      // The status line is the text before the first '\r'. For example, "HTTP/1.1 401
      // Unauthorized\r\nBody" gives codeline "HTTP/1.1 401 Unauthorized" and response "\nBody",
      // because only the '\r' is skipped.
      int eol = response.indexOf('\r');
      
      // With no '\r' present, the whole response is returned without any status check.
      if (-1 != eol) {
        String codeline = response.substring(0, eol);
        if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "First line of HTTP response: " + codeline);
        response = response.substring(eol + 1);
        
        // This is a substring match, so "401" anywhere in the first line counts, including in the
        // reason text.
        if (codeline.indexOf("401") != -1) {
          throw new PrioritisationHTTPException(PrioritisationHTTPException.ERROR_HTTP_UNAUTHORIZED,
                                                response);
        } else if (codeline.indexOf("406") != -1) {
          if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Caught HTTP 406! Whole response:\n" + response);
          throw new PrioritisationHTTPException(PrioritisationHTTPException.ERROR_HTTP_NOT_ACCEPTABLE,
                                                response);
        }
      }
      break;
      
    case 1:
      throw new PrioritisationHTTPException(PrioritisationHTTPException.ERROR_UNKNOWN,
                                            response);
      
    case 2:
      throw new PrioritisationHTTPException(PrioritisationHTTPException.ERROR_FILE_NOT_FOUND,
                                            response);
      
    case 3:
      throw new PrioritisationHTTPException(PrioritisationHTTPException.ERROR_CONNECTION_REFUSED,
                                            response);
      
    case 4:
      throw new PrioritisationHTTPException(PrioritisationHTTPException.ERROR_TIMEOUT,
                                            response);
      
    case 5:
      throw new PrioritisationHTTPException(PrioritisationHTTPException.ERROR_INCOMPLETE_PAGE,
                                            response);
    // Codes outside 0 to 5 fall through and return the response as if the request had succeeded.
    default:
    }
    if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "HTTP response:\n" + response);
    return response;
  }
  
  /**
   * Makes up to retries attempts and returns the first response that parses without throwing. For
   * example, with retries 3 the tries are 0, 1 and 2, and only a failure on try 2 is rethrown.
   * With retries of 0 or less, no request is made.
   */
  public String runHttpRequest(String ipAddress,
                               String username,
                               String password,
                               String request,
                               int retries)
    throws PrioritisationHTTPException
  {
    HttpEventContainer container = new HttpEventContainer();
    NWHttpConnection connection = new NWHttpConnection();
    // Returned unchanged when the loop never runs.
    String response = "";
    
    // Get retry timeout values
    DRIpAddress ip = new DRIpAddress();
    ip.setValue(ipAddress);
    // The device's SNMP timeout from this lookup is passed to downloadData as the HTTP timeout.
    InheritedRetryTimeoutValue retryTimeout = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(ip,true);
    
    for (int i = 0; i < retries; i++) {
      if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Running HTTP request " + request + "; this is try " + i);
      
      // The same container is reused on every try; m_event is cleared before each request.
      synchronized (container) {
        // Without this reset, waitForEvent would return at once with the previous try's event.
        container.m_event = null;
        connection.downloadData(ipAddress,
                                request,
                                username,
                                password,
                                null,
                                retryTimeout.getSnmpTimeout(),
                                0,
                                this,
                                container);
        waitForEvent(container);
      }
      try {
        // Parsing happens outside the lock, so a failed parse cannot hold up a late callback.
        response = parseHttpResult(container.m_event);
        break;
      } catch (PrioritisationHTTPException che) {
        // Failures before the last try are dropped without logging, and the loop moves on to the
        // next try.
        if (i == retries - 1) {
          throw che;
        }
      }
    }
    
    return response;
  }
  
  /**
   * Both SNMP methods are synchronized on the singleton, so only one SNMP get or set runs at a
   * time. HTTP requests are not serialised this way.
   */
  public synchronized SNMPData runSNMPGetRequest(PrioritisationNodeInfo nodeInfo, String mibVariable, 
                                          int scope, String unitPortNumber) 
  {
    // create NWRequest object and add the attribute
    NWRequest nwRequest = new NWRequest(null, nodeInfo);
    // A get carries no value, so null is passed where the set passes valueToSet.
    nwRequest.addAttribute(mibVariable, scope, unitPortNumber, null, 0);
    
    // get net access component
    NWNetworkAccessInterface netAccess = 
      (NWNetworkAccessInterface) PrioritisationTNSInterface.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    
    // create callback interface for blocking on SNMP request
    BlockedSNMPRequestHandler requestHandler = new BlockedSNMPRequestHandler();
    
    // create GetOrSetInfo informational object to pass to get()
    GetOrSetInfo getOrSetInfo = new GetOrSetInfo();
    getOrSetInfo.setSNMPSetFlag(false);
    getOrSetInfo.setMibVariable(mibVariable);
    
    // run the SNMP get request, and wait until it finishes.
    // use this lock to prevent handleSnmpEvent() from doing the 
    // notify() before we go into the wait().
    synchronized(requestHandler) {
      try {
        // handleSnmpEvent() will be called once the request completes
        netAccess.get(null, requestHandler, m_commandQueue, nwRequest, getOrSetInfo);
        // A single wait with no condition check. If the thread is interrupted, the method goes on
        // to return whatever the handler holds, which for an untouched SNMPData is status 1 and
        // null data.
        requestHandler.wait();
      } catch (InterruptedException ex) {
        if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "PrioritisationTNSInterface:runSNMPGetRequest - interrupted exception", ex);
      }
    }
    
    return requestHandler.getResponse();
  }
  
  public synchronized SNMPData runSNMPSetRequest(PrioritisationNodeInfo nodeInfo, String mibVariable, 
                                          String unitPortNumber, String valueToSet) {
    // create NWRequest object and add the attribute
    NWRequest nwRequest = new NWRequest(null, nodeInfo);
    // Scope is fixed at 0 for a set.
    nwRequest.addAttribute(mibVariable, 0, unitPortNumber, valueToSet, 0);
    
    // get net access component
    NWNetworkAccessInterface netAccess = 
      (NWNetworkAccessInterface) PrioritisationTNSInterface.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    
    // create callback interface for blocking on SNMP request
    BlockedSNMPRequestHandler requestHandler = new BlockedSNMPRequestHandler();
    
    // create GetOrSetInfo informational object to pass to set()
    GetOrSetInfo getOrSetInfo = new GetOrSetInfo();
    // With the set flag true, the handler collects no values, so the returned SNMPData carries
    // only a status.
    getOrSetInfo.setSNMPSetFlag(true);
    getOrSetInfo.setMibVariable(mibVariable);
    
    // run the SNMP set request and wait until the call finishes.
    // synchronize to prevent handleSnmpEvent() notify() from running
    // before the wait.
    synchronized (requestHandler) {
      try {
        // handleSnmpEvent() will be called when the request completes
        netAccess.set(null, requestHandler, m_commandQueue, nwRequest, getOrSetInfo);
        requestHandler.wait();
      } catch (InterruptedException ex) {
        if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "PrioritisationTNSInterface:runSNMPSetRequest - interrupted exception", ex);
      }
    }
    
    return requestHandler.getResponse();
  }
  
  /**
   * Runs on the connection's thread. The container is the last argument given to downloadData, and
   * it comes back as the event data.
   */
  public void handleHttpEvent(NWHttpEvent event) {
    HttpEventContainer container = (HttpEventContainer) event.getData();
    // The field is written before the lock is taken. A waiter that has not yet reached wait sees
    // it through its null check, so an early notify is not lost.
    container.m_event = event;
    synchronized (container) {
      container.notify();
    }
  }
  
  protected DTDeviceTypesInterface getDeviceTypesInterface() {
    // Fetched on first use and cached in the field.
    if (m_deviceTypesInterface == null)
      m_deviceTypesInterface = (DTDeviceTypesInterface) PrioritisationTNSInterface.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
    return m_deviceTypesInterface;
  }
  
  public ExtendedPrioritisationNodeInfo[] getAllNodeInfos() {
    Vector tnsNodeInfoList = getDatabaseAccessInterface().getAllNodeInfos();
    // Builds one wrapper per DRNodeInfo, keeping the database order.
    ExtendedPrioritisationNodeInfo[] oeNodeInfoList = new ExtendedPrioritisationNodeInfo[tnsNodeInfoList.size()];
    
    for (int c = 0; c < oeNodeInfoList.length; c++) {
      oeNodeInfoList[c] = new ExtendedPrioritisationNodeInfo((DRNodeInfo)tnsNodeInfoList.elementAt(c));
    }
    
    return oeNodeInfoList;
  }
  
  /*  Get all device Ids */
  public Vector getDeviceIds(){
    Vector nodeInfoList = getDatabaseAccessInterface().getAllNodeInfos();
    Vector deviceIds = new Vector();
    
    // A null list from the database gives an empty Vector.
    if (nodeInfoList != null) {
      for (int c = 0; c < nodeInfoList.size(); c++) {
        // Each node's DRNodeID is wrapped in a PrioritisationNodeID.
        PrioritisationNodeID pni = new PrioritisationNodeID((DRNodeID)((DRNodeInfo) nodeInfoList.elementAt(c)).getId());
        deviceIds.add(pni);
      }
    }
    return deviceIds;
  }
  
  private DBDatabaseAccessInterface getDatabaseAccessInterface() {
    if (m_database == null)
      m_database = (DBDatabaseAccessInterface) PrioritisationTNSInterface.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    return m_database;
  }
  
  
  
  //
  //  Inner Classes
  //
  protected class GetOrSetInfo {
    /**
     * True for a set. handleSnmpEvent then skips value collection.
     */
    private boolean m_isSNMPSet;
    private String m_mibVar;
    
    protected void setSNMPSetFlag(boolean isSNMPSet) {
      m_isSNMPSet = isSNMPSet;
    }
    
    protected boolean isSNMPSet() {
      return m_isSNMPSet;
    }
    
    protected void setMibVariable(String mibVar) {
      m_mibVar = mibVar;
    }
    
    protected String getMibVariable() {
      return m_mibVar;
    }
  }
  
  /**
   * Result of an SNMP get or set. For a successful get, data holds String[3] rows of {mibVariable,
   * index, value}.
   */
  public class SNMPData {
    private int m_status;
    private Vector m_data;
    
    public SNMPData() {
      // These defaults remain if the handler never sets a status, for example when nextAttribute
      // returns false.
      m_status = 1;
      m_data = null;
    }
    
    public SNMPData(int status, Vector data) {
      setStatus(status);
      setData(data);
    }
    
    public int getStatus() {
      return m_status;
    }
    
    public void setStatus(int status) {
      m_status = status;
    }
    
    public Vector getData() {
      return m_data;
    }
    
    public void setData(Vector data) {
      m_data = data;
    }
  }
  
  /**
   * One handler per request. Its monitor is both the object the requester waits on and the guard
   * of handleSnmpEvent.
   */
  protected class BlockedSNMPRequestHandler implements NWSnmpEventInterface {
    private SNMPData m_response;
    
    protected BlockedSNMPRequestHandler() {
      m_response = new SNMPData();
    }
    
    /**
     * Because the method is synchronized, it cannot start until the requester's wait has released
     * the monitor, so the notify reaches a waiting thread.
     */
    public synchronized void handleSnmpEvent(NWSnmpEvent snmpEvent) {
      GetOrSetInfo getOrSetInfo = (GetOrSetInfo) snmpEvent.getData();
      boolean isSnmpSet = getOrSetInfo.isSNMPSet();
      String mibVariable = getOrSetInfo.getMibVariable();
      
      NWRequest request = snmpEvent.getRequest();
      NWAttribInfo attribInfo = new NWAttribInfo();
      
      //get top level result
      boolean ok = request.nextAttribute(null, 0, attribInfo);
      if (ok) {
        m_response.setStatus(attribInfo.getResult());
      }
      
      attribInfo = null;      // don't need attribInfo anymore
      
      // When the request is in error, data stays null and status keeps the attribute result or the
      // default 1.
      if (!request.getRequestIsInError()) {
        if (!isSnmpSet) {
          NWValueInfo valueInfo = new NWValueInfo();
          String index = "";
          Vector responseData = new Vector();
          // Data is attached before the loop, so a get that yields no values returns an empty
          // Vector rather than null.
          m_response.setData(responseData);
          
          do {
            // Each call passes the previous row's index, so the loop walks the variable's rows in
            // turn until nextValue returns false.
            ok = request.nextValue(mibVariable, 0, index, valueInfo);
            if (ok) {
              //check value status
              if (valueInfo.getResult() == 0) {
                index = valueInfo.getIndex();
                String value = valueInfo.getValue();
                String[] rowData = new String[3];
                rowData[0] = mibVariable;
                rowData[1] = index;
                rowData[2] = value;
                responseData.addElement (rowData);
              } else {
                // The first value with a non-zero result replaces the status and discards every
                // row collected so far.
                m_response.setStatus(valueInfo.getResult());
                m_response.setData(null);
                break;
              }
            }
          } while (ok);
        }
      } else if (s_logger.isEnabledFor(Level.DEBUG)) {
        s_logger.log(Level.DEBUG, "PrioritisationTNSInterface:handleSnmpEvent - get/set failed");
      }
      
      // wake up the sleeping thread that ran NWNetworkAccessInterface.get()
      notify();
    }
    
    protected SNMPData getResponse() {
      return m_response;
    }
  }
}
