package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runs a find or a device type listing for a client. Each public entry point stores its arguments,
 * sets m_state and calls execute(); runCommand then dispatches on m_state. Results go back only as
 * events through m_cbObj.
 */
public class FindNodeSrvCommand extends ServerCommand implements FindNodeInterface, FindResultsHandler {
  // Initialise logging
  private static Logger s_logger = Logger.getLogger(FindNodeSrvCommand.class.getName());

  ServerEventHandler m_cbObj;
  FindRequest m_request;
  Vector m_nodes;
  boolean m_getNBXTypesOnly;
  FindStrategy m_strategy = null;
  /**
   * Guards m_strategy so that stopSearching sees either the strategy of the running find or null,
   * never a half-set value.
   */
  Object m_strategyLock = new Object(); // Lock object for protecting access to strategy variable

  // ENUMS
  private static final int STATE_UNKNOWN      = -1; // Unknown state of object
  private static final int STATE_FIND         =  1; // Carry out a search
  private static final int STATE_TYPESEARCH   =  2; // Collect all device type names
  private static final int STATE_STOP         =  3; // Stop matching etc
  private int m_state = STATE_UNKNOWN;


  private CFComponentFactory    m_cf              = null;
  private DBDatabaseAccessInterface   m_db    = null;
  private DTDeviceTypesInterface m_dt = null;

  /**
   * Constructor
   */
  public FindNodeSrvCommand() {
  }
  
  /**
   * runCommand
   * 
   * Main command loop. Internal calls from interface functions will set command
   * state to tell us what function was to be called. 
   * 
   */
  public void runCommand() {
    // Runs before the dispatch because getAllDeviceTypesImpl needs m_db and m_dt. STATE_STOP and
    // STATE_UNKNOWN match no case, so for them only the lookup happens.
    initialise();
    switch(m_state) {
      case STATE_FIND:
        findMatchingNodesImpl(); 
        break;
      case STATE_TYPESEARCH:
        getAllDeviceTypesImpl(); 
        break;
    }
  }

  /**
   * Only request and cbObj are used; the other parameters have no effect on the search.
   */
  public ServerCmdResult findMatchingNodes(FindRequest request, String name, String loginName, String ip, String mac,
                                           String type, boolean matchCase, boolean findSubnets, int matchFields,
                                           ServerEventHandler cbObj) throws ServerException {
    return findMatchingItems(request,cbObj);
  }
  
  public ServerCmdResult findMatchingItems(FindRequest request, ServerEventHandler cbObj) throws ServerException {
    // Set local member variables and execute command
    m_cbObj   = cbObj; // Saved so we can notify the interested party
    m_request = request;
    m_state = STATE_FIND;
   
    // The success returned below says nothing about the find itself. Matches, the end of the
    // search or a failure all arrive later as events through cbObj.
    execute(); // Now we execute this command
    return ServerCmdResult.getSuccessResult(); // Return immediately
  }

  /**
   * findMatchingNodesImpl
   *
   * Runs the find request through the strategy belonging to it, or
   * reports a failure if the request is not valid.
   * 
   */
  private void findMatchingNodesImpl() {
    synchronized(m_strategyLock) {
      // The request creates its own strategy. It is stored under the lock so that stopSearching
      // can reach it while runFind is in progress.
      m_strategy = m_request.getStrategyForRequest();
    }
    // An invalid request never reaches runFind, so no searchComplete is sent. The single failure
    // event is the only reply the client gets.
    if(m_strategy.isRequestValid()) {
      // runFind always ends with searchComplete, which sends the final success event.
      m_strategy.runFind(this);
      synchronized(m_strategyLock) {
        // Cleared so that a later stopSearching does not act on a strategy that has already
        // finished.
        m_strategy = null;
      }      
    }
    else {
      FindNodeEvent event = new FindNodeEvent(ServerCmdResult.getFailureResult());
      sendEvent(event);
    }
  }

  public ServerCmdResult stopSearching() throws ServerException {
    // stopFind only asks for a stop, and only if a find is running. The strategy notices it at its
    // next isFindStopRequested check. A stop that arrives before the find starts is lost.
    m_state = STATE_STOP;
    synchronized(m_strategyLock) {
      if(m_strategy != null) {
        m_strategy.stopFind();
      }
    }    
    execute();
    // Return success
    return ServerCmdResult.getSuccessResult();
  }

  /**
   * getAllDeviceTypes
   * 
   * Checks the nodes in the database for any device types that they may be
   * of. If something of a particular type is discovered it will get it's
   * name of the type added to the vector. If there is a match in the vector
   * then it doesn't add so we do not get multiple entries for a type.
   * 
   * For example if there are three Infra Fax G200's it should only add 
   * NBXG200 to the list once. If twenty were present, that would be
   * okay but we do not want to fill up the vector.
   * 
   * @param getNBXTypesOnly This will either find all non-nbx nodes or only nbx.
   *                        This is provided so we can return a list that the
   *                        Help > Find menu item can use.
   * @param cbObj If these functions do not return synchronously they will
   *               send a ServerEvent/RequestResult to the client through
   *               the event handler supplied.
   *
   * @return The result of the command. If it is nt a void or success
   * then the result will always be a ServerCmdResult
   *
   */
  public ServerCmdResult getAllDeviceTypes(boolean getNBXTypesOnly, ServerEventHandler cbObj) 
                                           throws ServerException {
    // Set local member variables 
    m_cbObj   = cbObj;
    m_getNBXTypesOnly = getNBXTypesOnly;
    m_state = STATE_TYPESEARCH;
    
    // Schedule get of self struct
    execute(); // Now we execute this command
    
    // Return success
    return ServerCmdResult.getSuccessResult();
  }

  /**
   * Sends one event holding the sorted, distinct device type names of every node in the database.
   * When m_getNBXTypesOnly is set, only nodes that are phone related or of family 12 are counted.
   * An empty database gives an empty list.
   */
  private void getAllDeviceTypesImpl() {
    // Outer loop get every node in the database
    Vector nodes = m_db.getAllNodeInfos();
    
    // The vector we will fill with string names
    Vector types = new Vector();    
    // Go through the nodes
    for(int i=0;i<nodes.size();i++) {
      DRNodeInfo ni = (DRNodeInfo)nodes.elementAt(i);
      // getDeviceType must return a type for every node's sysObjectID, because getName is called
      // on it below without a check.
      DTDeviceTypeInfo dti = m_dt.getDeviceType(ni.getSysObjectID());    
      
      // Check if the node is in a match state and if we are checking
      // only for NBX or not. If it doesn't match, we don't add it.
      boolean isPresent = false;
      if(!m_getNBXTypesOnly || ni.isPhoneRelated() || ni.getFamily() == DTDeviceTypeInfo.CALL_PROCESSOR) {

        // Go through vector all the strings that are there and make sure there
        // is no match.
        for(int j=0;j<types.size();j++) {
          // Duplicates are found by an exact, case-sensitive equals on getName(true), using a
          // linear scan of the names collected so far.
          if(dti.getName(true).equals(types.elementAt(j))) {
            isPresent = true;
            break;          
          }
        }
        // If it wasn't present then we can add it
        if(!isPresent) {
          types.addElement(dti.getName(true));
        }
      }
      // If it is present or is it is not the right type than skip it
    }
    
    // Now that we have a holding place we need to sort it so we can 
    // add each name individually to the vector so we sort as we go
    DRSortedList sort = new DRSortedList();
    // The order comes from ComparableString, i.e. String.compareTo. For example, "b", "A", "a"
    // come out as "A", "a", "b", because upper case sorts before lower case.
    for(int k=0;k < types.size();k++) {
      // Create a comparable string object from the string name
      ComparableString cs = new ComparableString((String)types.elementAt(k));      
      
    // Add to the sorted list. This will put it in the right order.
      sort.addElement(cs);        
    }

    // Empty the vector and add all the strings that are were in the 
    // sorted list
    int size = types.size();
    // size is read before the clear. sort holds exactly one entry for each name added above.
    types.removeAllElements();
    for(int m=0;m < size;m++) {
      types.addElement(sort.elementAt(m).toString());
    }
    
    // Create a complete event
    FindNodeEvent event = new FindNodeEvent(types, ServerCmdResult.getSuccessResult());

    // Send asynchronous event back to client
    try {
      // If delivery fails, the failure is only logged and the client gets no other reply.
      m_cbObj.handleServerEvent(event);
    }
    catch(Exception e) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "FindNodeSrvCommand.runCommand - findTypes - (Remote Exception): "
                     +"Failed to send server event to client. - ",
                     e);
      }      
    }
  }

  private void initialise() {
    m_cf = CFComponentFactory.getComponentFactory();
    m_db = (DBDatabaseAccessInterface)m_cf.getComponent(
                                    "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    m_dt = (DTDeviceTypesInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
  }  
  
  // FindResultsHandler
  public void foundNodeMatch(DRNodeInfo nodeInfo, DTDeviceTypeInfo deviceTypeInfo, DRUnitInfo unitInfo,
      String matchingText)
  {
    FindNodeEvent event = new FindNodeEvent(nodeInfo, deviceTypeInfo, unitInfo, matchingText,
        ServerCmdResult.getSuccessResult());
    sendEvent(event);
  }

  public void foundCloudMatch(DRCloudInfo cloudInfo, String matchingText)
  {
    FindNodeEvent event = new FindNodeEvent(cloudInfo, matchingText, ServerCmdResult.getSuccessResult());
    sendEvent(event);
  }
  
  public void foundSubmapMatch(DRSubmapInfo submapInfo, DRMultinetInfo multinetInfo, DRSubnetInfo subnetInfo,
      String matchingText)
  {
    FindNodeEvent event = new FindNodeEvent(subnetInfo, multinetInfo, submapInfo, matchingText,
        ServerCmdResult.getSuccessResult());
    sendEvent(event);
  }
  
  public void foundLinkMatch(DRLinkInfo linkInfo, DRMapItemInfo mapItemOnConnection1,
      DRMapItemInfo mapItemOnConnection2, DRPortInfo portOnConnection1, DRPortInfo portOnConnection2,
      DRPortAggregationInfo portAggregationOnConnection1, DRPortAggregationInfo portAggregationOnConnection2,
      DRMapItemID matchingMapItemID, String matchingText, String otherEndMatchingText)
  {
    FindLinkEvent event = new FindLinkEvent(linkInfo, mapItemOnConnection1, mapItemOnConnection2, portOnConnection1,
        portOnConnection2, portAggregationOnConnection1, portAggregationOnConnection2, matchingMapItemID,
        matchingText, otherEndMatchingText, ServerCmdResult.getSuccessResult());
    sendEvent(event);
  }
  
  public void foundVPNMatch(DRVPNInfo vpnInfo, DRNodeInfo node1, DRNodeInfo node2, DRNodeID matchingNodeID,
      String matchingText, String otherEndMatchingText)
  {
    FindVPNEvent event = new FindVPNEvent(vpnInfo, node1, node2, matchingNodeID, matchingText, otherEndMatchingText,
        ServerCmdResult.getSuccessResult());
    sendEvent(event);
  }
  
  /**
   * A success event with no payload marks the end of the results. The same form carrying a failure
   * result reports an invalid request.
   */
  public void searchComplete() {
    FindNodeEvent event = new FindNodeEvent(ServerCmdResult.getSuccessResult());
    sendEvent(event);
  }
  
  /**
   * Every result goes through here. A delivery exception is logged and swallowed, so a failed send
   * never stops the strategy, and it keeps calling back for later matches.
   */
  private void sendEvent(ServerEvent event) {
    // Send asynchronous event back to client
    try {
      m_cbObj.handleServerEvent(event);
    }
    catch(Exception e) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR,
                     "FindNodeSrvCommand - (Remote Exception): "
                     +"Failed to send server event to client. - ",
                     e);
      }      
    }
  }  
  
  /**
   * Wraps a String so it can be kept in a DRSortedList. compareTo casts its argument, so it can
   * only be compared with another ComparableString.
   */
  public class ComparableString implements DRComparable {
    private String m_str = null;
    public ComparableString(String value) {m_str = value;}
    public int compareTo(Object obj) { return m_str.compareTo(((ComparableString)obj).m_str);}
    public String toString() {return m_str;}
  }
}
