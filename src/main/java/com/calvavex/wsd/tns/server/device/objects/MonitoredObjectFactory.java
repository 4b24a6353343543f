/*
 * Builds monitored objects for map items (managed and unmanaged nodes, links, trunks and VPN
 * tunnels) through a chain of asynchronous lookups that ends in a callback to every listener that
 * asked for the same item. A public request is merged by item ID into a CreationRequest held in
 * m_hRequests. Item details then come from the item-details server on m_queue, objects the item
 * depends on are fetched from the monitored object manager by a Dependent, and node models come
 * from the node model factory before a compiler builds and constructs the object. Items that
 * depend on other objects pass through processItemDetails twice: first to start a Dependent, then,
 * once it has every answer, again with resend set so node models are fetched. Success or failure
 * is posted as a DoMOFCallback on the response queue. The factory starts closed, so openFactory
 * must run before requests are accepted, and closeFactory cancels whatever is still pending.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;
import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.middleware.health.ItemsMonitorableIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.device.config.DeviceCompiler;
import com.calvavex.wsd.tns.server.device.config.EndStationCompiler;
import com.calvavex.wsd.tns.server.device.config.LinkCompiler;
import com.calvavex.wsd.tns.server.device.config.TrunkCompiler;
import com.calvavex.wsd.tns.server.device.config.VPNTunnelCompiler;
import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.datarep.ConnectionData;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.idserver.IDBoolean;
import com.calvavex.wsd.tns.server.idserver.IDGetItemDetailsEvent;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;
import com.calvavex.wsd.tns.server.idserver.IDItemDetailsInterface;
import com.calvavex.wsd.tns.server.idserver.IDItemDetailsServerEventInterface;
import com.calvavex.wsd.tns.server.idserver.IDItemDetailsServerInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is the Monitored Object Factory.  It builds the top level 
 * monitored objects. In the process, it compiles a ConfigObject,
 * then constructs the actual monitored object
 * 
 * The monitored objects
 * are:  MonitoredEndStation, MonitoredUnit, MonitoredStack, MonitoredLink,
 * MonitoredTrunk, MonitoredVPNTunnel
 */
public class MonitoredObjectFactory
  implements IDItemDetailsServerEventInterface,
	NMNodeModelFactoryEventInterface, SettingNamesIfc,
	HealthSourceStateIfc
{

	// logging stuff
	private static Logger s_logger = Logger.getLogger(MonitoredObjectFactory.class.getName());

  /**
   * Queue on which the item-details server and the node model factory deliver their answers to
   * this factory's creation handlers.
   */
  private CMCommandQueue    m_queue;
  /**
   * Every CreationRequest is built with this queue; DoMOFCallback commands run on it to finish a
   * request and fan the result out to its requestors.
   */
  private CMCommandQueue    m_responseQueue;
  /**
   * Used only by getNodeModelBlocking, so blocking node model lookups are answered on a queue
   * apart from the creation traffic on m_queue.
   */
  private CMCommandQueue    m_blockingQueue;
  
  // The requests.
  private Hashtable         m_hRequests;

  /**
   * Static, so one persister is shared by every factory instance; it applies volatile settings and
   * new interface and port monitor settings to built objects.
   */
  private static MOPersister m_persister = new MOPersister();
  
  // The state.
  private IDBoolean         m_bClosed;

  /**
	 * Constructor. Sets up the queues, the request table and the state.
	 */

  public MonitoredObjectFactory()
  {
    m_queue = new CMCommandQueue("MonitoredObjectFactory");
    m_responseQueue = new CMCommandQueue("MonitoredObjectFactoryResponses"); 
    m_blockingQueue = new CMCommandQueue("MonitoredObjectFactoryBlockingRequestQueue"); 

    // Keyed by DRItemID, with at most one in-flight CreationRequest per item, so repeated requests
    // for an item share one build and all receive its result.
    m_hRequests = new Hashtable(5);
    
    // The factory starts closed; until openFactory is called, every request is answered at once
    // with FAILURE_CLOSED.
    m_bClosed = new IDBoolean(true);
  }


  /**
	 * Calls to build a list of top level monitored objects. These
	 * will be requested in order from the IDServer (for the first ones in the Vectors
	 * at least - not know about the dependents). After this, the
	 * dependent ones will be created (First the DR objects will be
	 * fetched from the IDServer, then if this request is for a
	 * CoEndstation, then the NodeModel will be fetched, then the 
	 * CoES created then build-with-config-object.
	 * 
	 * @param ids -
	 *          The Vector of IDs for the device.
	 * @param listener -
	 *          The listener that will be informed when the devices have been
	 *          created.
	 * @param tq -
	 *          The queue to process the result on.
	 * @param context -
	 *          The user context data for this request. An object can use this to
	 *          identify a number of requests. The context data will be returned to
	 *          the client in his monitoredObjectCreated() call.
	 * @return boolean - always true.
	 */
  
  public synchronized boolean createMonitoredObjects(Vector ids,
      MOFactoryListenerIfc listener, CMCommandQueue tq, Object context)
  {
    // Each ID either fails at once because the factory is closed, joins an existing in-flight
    // request as one more requestor, or becomes a new request. Only new requests are passed on, so
    // three calls for the same ID before it finishes trigger one build and three listener
    // callbacks.
    Enumeration e = null;
    DRItemID id = null;
    CreationRequest request = null;
    CreationRequestor requestor = null;
    Vector requests = new Vector(ids.size());
    boolean bDoRequest = false;
    e = ids.elements();
    while (e.hasMoreElements())
    {
      id = (DRItemID) e.nextElement();
      request = null;
       
      // A closed-factory request is never put in m_hRequests; it exists only to carry the
      // requestor to reportBuildFailure.
      if (isFactoryClosed())
      {
        request = new CreationRequest(id, m_responseQueue);
        requestor = new CreationRequestor(listener, context, tq);
        request.addRequestor(requestor);
        reportBuildFailure(request, FAILURE_CLOSED);
      }
      else
      {
        // An ID that is already being built gets the new requestor attached and is not requested
        // again.
        request = (CreationRequest) m_hRequests.get(id);
        if (request == null)
        {
          request = new CreationRequest(id, m_responseQueue);
          requestor = new CreationRequestor(listener, context, tq);
          request.addRequestor(requestor);
          // The request goes into the table before its details are asked for, so
          // handleGetItemDetailsEvent can find it by ID when the answer arrives.
          m_hRequests.put(id, request);
          requests.addElement(request);
		      bDoRequest = true;
        }
        else
        {
          requestor = new CreationRequestor(listener, context, tq);
          request.addRequestor(requestor);
        }
      }
    }
    // The private overload's return value is not used, and this method returns true whatever
    // happens to the individual IDs.
    if (bDoRequest)
    	createMonitoredObjects(requests);
    
    return true;
  }
  /**
   * Second stage, which Dependent.monitoredObjectCreated also re-enters once required objects are
   * known. Each request is checked, then either processed from the item details saved in its
   * Dependent (the resend pass) or its ID is collected so that one item-details request covers all
   * of them.
   */
  private synchronized boolean createMonitoredObjects(Vector requests)
  {
    boolean result = true;
    CreationRequest request = null;
    DRItemID id = null;
    Dependent dep = null;
    Enumeration e = null;
    Vector ids = new Vector(requests.size());
    e = requests.elements();
    while (e.hasMoreElements())
    {
      request = (CreationRequest) e.nextElement();
      // Requests cancelled by closeFactory while waiting on a Dependent are failed here instead of
      // being processed.
      if (request.isCancelled())
      {
        // Already cancelled, so notify the listeners of the failure.
        reportBuildFailure(request, FAILURE_CLOSED);
      }
      else
      {
        id = request.getID();
        // Only these ID types can be monitored.
        if (id.getType() != 1 && id.getType() != 2 && id.getType() != 4 && id.getType() != 9)
        {
          // A wrong-type request makes the return value false and is skipped; a not-on-map failure
          // below leaves the return value true.
          reportBuildFailure(request, FAILURE_WRONG_TYPE);
          result = false;
          continue;
        }
        // A null name from IDItemDetails means the ID is not on the map, so no details are fetched
        // for it.
        if (IDItemDetails.getName(id) == null)
        {
          if (s_logger.isEnabledFor(Level.DEBUG))
        	  s_logger.log(Level.DEBUG, "ID '" + id + "' is not on the map!");
          reportBuildFailure(request, FAILURE_NOT_ON_MAP);
        }
        else
        {
          // A request with a Dependent already had its details fetched on the first pass; reusing
          // them with resend true moves it on to the node model stage.
          dep = request.getDependent();
          if (dep != null)
          {
            processItemDetails(dep.getItemDetails(), request, true);
          }
          else
            ids.addElement(id);
        }
      }
    }
    // Answers arrive later through handleGetItemDetailsEvent on m_queue. Nothing is requested when
    // every ID failed or was resent.
    if (ids.size() != 0)
    {
      IDItemDetailsServerInterface idserver = getItemDetailsServer();
      idserver.getItemDetails(this, null, m_queue, ids);
    }
    return result;
  }

  private IDItemDetailsServerInterface getItemDetailsServer()
  {
    IDItemDetailsServerInterface ids = null;
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    ids = (IDItemDetailsServerInterface) cf.getComponent("com.calvavex.wsd.tns.server.idserver.IDItemDetailsServer", false);

    return ids;
  }
  
  public void getItemsThatCanBeMonitored(DRItemID[] items, ItemsMonitorableIfc cbk)
  {
    // Filters by ID type, then checks the survivors one at a time: each answer triggers the next
    // request, and cbk is called once, with the monitorable IDs in input order, after the last
    // answer. With IDs A, B and C, the callback asks for B after A's answer, asks for C after B's,
    // and calls cbk when m_count reaches 3.
    Vector ids = new Vector();
    for (int i = 0; i < items.length; i++)
    {
      if (items[i].getType() == 1
      		|| items[i].getType() == 2 
          || items[i].getType() == 4
      		|| items[i].getType() == 9)
      {
        ids.add(items[i]);
      }
    }
    
    final MonitoredObjectFactory monitoredObjectFactory = this;
    final int itemCount = ids.size();
    final Vector monitorableItems =	new Vector();
    
    // With nothing to check, cbk gets an empty Vector straight away instead of waiting on a
    // callback.
    if (itemCount == 0)
    {
      cbk.itemsThatCanBeMonitored(monitorableItems);
    	return;
    }
    
    // Loop through calling back to getItemDetails and adding the ID to monitorableItems if
    //  it can be monitored.  When the callback has been called once for each ID then call cbk with
    //  monitorableItems
    IDItemDetailsServerEventInterface callback = new IDItemDetailsServerEventInterface()
    {
    	// Counts answers received. Because IDs are requested in order, it also indexes the next ID
    	// to ask for.
    	private int m_count = 0;
    	
      public void handleGetItemDetailsEvent(IDGetItemDetailsEvent event)
      {
        DRItemID id = event.getItemID();
      	// Null item details count as monitorable, because canItemBeMonitored returns true for
      	// null.
      	boolean monitorable = canItemBeMonitored(event.getItemDetails());
        if (monitorable)
        	monitorableItems.addElement(id);

        m_count++;
        if (m_count == itemCount)
        {
        	cbk.itemsThatCanBeMonitored(monitorableItems);
        	return;
        }

        id = (DRItemID) ids.elementAt(m_count);
	      // The next request reuses this same anonymous callback so the counter carries over
	      // between answers.
	      monitoredObjectFactory.getItemDetailsServer().getItemDetails(this, null, m_queue, id);
      }
    };
    DRItemID id = (DRItemID) ids.elementAt(0);
    getItemDetailsServer().getItemDetails(callback, null, m_queue, id);
  }

  public void canAnyItemsBeMonitored(DRItemID[] items, ItemsMonitorableIfc cbk)
  {	
    // Same serial walk as getItemsThatCanBeMonitored, but it stops at the first monitorable item:
    // cbk receives a one-element Vector holding that ID, or an empty Vector once every ID has
    // failed. No further requests are made after a hit.
    int i;
    
    // 	Build a vector of all the items whose type can be monitored.
    Vector ids = new Vector();
    for (i = 0; i < items.length; i++)
    {
      if (items[i].getType() == 1
      		|| items[i].getType() == 2 
          || items[i].getType() == 4
          || items[i].getType() == 9)
      {
        ids.add(items[i]);
      }
    }
    
    final MonitoredObjectFactory monitoredObjectFactory = this;
    final int itemCount = ids.size();
    
    if (itemCount == 0)
    {
      cbk.itemsThatCanBeMonitored(new Vector());
    	return;
    }
    
    // Loop through calling back to getItemDetails and adding the ID to monitorableItems if
    //  it can be monitored.  Quit when we have found our first item and call cbk back with 
    //	an empty vector or with the item we found
    IDItemDetailsServerEventInterface callback = new IDItemDetailsServerEventInterface()
    {
    	private int m_count = 0;
    	
      public void handleGetItemDetailsEvent(IDGetItemDetailsEvent event)
      {
        DRItemID id = event.getItemID();
      	boolean monitorable = canItemBeMonitored(event.getItemDetails());
      	// If I get a monitorable item
        if (monitorable)
        {
        	//  Send it to cbk
    	    Vector monitorableItems = new Vector();
        	monitorableItems.addElement(id);
        	cbk.itemsThatCanBeMonitored(monitorableItems);        	
        	return;
        }
        // Else if I have checked all of the items
        m_count++;
        if (m_count == itemCount)
        {
        	//  Send the empty list
        	cbk.itemsThatCanBeMonitored(new Vector());
        	return;
        }
    	    
        // Else check the next one
        id = (DRItemID) ids.elementAt(m_count);
	      monitoredObjectFactory.getItemDetailsServer().getItemDetails(this, null, m_queue, id);
      }
    };
    DRItemID id = (DRItemID) ids.elementAt(0);
    getItemDetailsServer().getItemDetails(callback, null, m_queue, id);
  }
  
  private boolean canItemBeMonitored(IDItemDetailsInterface details)
  {	  
    // Node items with at least one IP address pass. Without one, they need phone info and an NCP
    // that isNcpValidForNode finds on the map. Item types 3, 4 and 5 always pass, and any other
    // type fails with an error log.
    DRNodeInfo nodeInfo;
    boolean canBeMonitored = true;
    
  	// 	If details is null do nothing!
    if (details == null)
    	return canBeMonitored;

    switch (details.getItemType())
    { 
      case 1: // managed node
        nodeInfo = details.getManagedNodeInfo();
        if (nodeInfo.getIpAddresses().size() == 0)
        	canBeMonitored = (nodeInfo.getPhoneInfo() != null && isNcpValidForNode(nodeInfo));
        break;
      case 2: // unmanaged node
        nodeInfo = details.getUnmanagedNodeInfo();
        if (nodeInfo.getIpAddresses().size() == 0)
        	canBeMonitored = (nodeInfo.getPhoneInfo() != null && isNcpValidForNode(nodeInfo));
        break;
      case 3:
      case 4:
      case 5:
        break;
      default:
        if (s_logger.isEnabledFor(Level.ERROR))
        	s_logger.log(Level.ERROR, "handleGetItemDetailsEvent() returns unknown type: " + details.getItemType());
      	canBeMonitored = false;
      	break;
    }
    
    return canBeMonitored;
  }
  
  private boolean isNcpValidForNode(DRNodeInfo nodeInfo)
  {
  	// Two chains of database lookups. First, the NCP-to-phone map turns the node's first MAC
  	// address into a server IP, which is resolved to a node whose NCP info is read. Then that NCP
  	// info's own IP must also resolve to a node ID that has node info. A missing step in either
  	// chain gives false.
  	boolean isValidNcpOnMap = false;
  	
  	CFComponentFactory cf = CFComponentFactory.getComponentFactory();
  	DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
  	
  	// 	Get the NCP to use for this endstation
  	DRNcpInfo ncpInfo = null;
  	DRNcpToPhoneMap map = db.getNcpToPhoneMap();
  	// With no map or no MAC address on the node, ncpInfo stays null and the method logs that no
  	// NCP is associated with the node.
  	if (map != null && nodeInfo.getMacAddresses().size() > 0)
  	{
  		DRIpAddress ncpIp = map.getServer(nodeInfo.getMacAddressAt(0));
  		if (ncpIp != null)
  		{
  			DRNodeID ncpId = db.getNodeID(ncpIp);
  			if (ncpId != null)
  			{
  		  	DRNodeInfo ncp = db.getNodeInfo(ncpId);
  		  	if (ncp != null)
  		  		ncpInfo = ncp.getNcpInfo();
  			}
  		}
  	}
  	
  	if (ncpInfo != null && ncpInfo.getIpAddress() != null)
  	{
  		DRNodeID ncpId  = db.getNodeID(ncpInfo.getIpAddress());
  		if (ncpId != null && db.getNodeInfo(ncpId)!= null)
  			isValidNcpOnMap = true;
  		else
        if (s_logger.isEnabledFor(Level.WARN))
        	s_logger.log(Level.WARN, "Failed to found NCP with IP " + ncpInfo.getIpAddress() + " associated with node " + nodeInfo.getDisplayName());
  	}
  	else
      if (s_logger.isEnabledFor(Level.WARN))
      	s_logger.log(Level.WARN, "No NCP associated with node " + nodeInfo.getDisplayName());
  	
  	return isValidNcpOnMap;
  }
  /**
	 * Shuts down the factory.
	 */
  public synchronized void closeFactory()
  {
    // Closing an already closed factory does nothing, so a second call does not report the pending
    // requests again.
    if (isFactoryClosed())
      return;

    // Flag the factory as closed.
    m_bClosed.setValue(true);

    // Collect the pending requests.
    Vector vToCancel = new Vector();
    synchronized (m_hRequests.elements())
    {
      // The pending requests are copied out first, so cancelling and failing them does not depend
      // on entries that the resulting callbacks remove from m_hRequests.
      Enumeration e = m_hRequests.elements();
      while (e.hasMoreElements())
        vToCancel.addElement(e.nextElement());
    }
    // Cancel all requests.
    CreationRequest request = null;
    Enumeration e = vToCancel.elements();
    while (e.hasMoreElements())
    {
      request = (CreationRequest) e.nextElement();
        // Marking the request cancelled makes the handlers that later receive its item details,
        // node models or dependent results drop it, because its failure is reported here.
        request.cancel();
      reportBuildFailure(request, FAILURE_CLOSED);
    }
    // Outstanding node model and item-details requests made with this factory as listener are
    // cancelled only after every pending request has been failed.
    getNodeModelFactory().cancelAll(this);
    getItemDetailsServer().cancelAll(this);
  }
  
  /**
	 * Determines if the factory is closed.
	 * 
	 * @return boolean - true for yes the factory is closed, else false.
	 */
  public synchronized boolean isFactoryClosed()
  {
    return m_bClosed.getValue();
  }
  
  /**
	 * Opens the factory.
	 */
  public synchronized void openFactory()
  {
    // Only the flag changes; requests cancelled by an earlier close are not resumed.
    m_bClosed.setValue(false);
  }

  /**
	 * Handles the response from the IDServer or the cache. We now know the
	 * itemdetails so we need to find the next level - ie. for unmanaged nodes,
	 * this is the node info, for links, nodes and port infos, then we will create
	 * a dependent object [which will in turn have its dependencies] For managed
	 * nodes, the next step is the node model, so attempt to get these from the
	 * cache
	 * 
	 * @param event -
	 *          The IDItemDetails are here.
	 */
  public void handleGetItemDetailsEvent(IDGetItemDetailsEvent event)
  {
   
    // The request is found by the event's item ID; an answer for an ID no longer in m_hRequests,
    // such as one already finished, is ignored.
    IDItemDetailsInterface itemDetails = event.getItemDetails();

    CreationRequest request = (CreationRequest) m_hRequests.get(event.getItemID());

    if (request != null)
      processItemDetails(itemDetails, request, false);
  }

  private void processItemDetails(IDItemDetailsInterface itemDetails,
      CreationRequest request, boolean resend)
  {
    // Third stage, which dispatches on the item type from the details. resend is false on the
    // first pass from the item-details server and true when createMonitoredObjects replays details
    // saved in a Dependent. Types that depend on other monitored objects start a Dependent on the
    // first pass and fetch node models on the second.
    if (request.isCancelled())
    {
      // Already cancelled; nothing to do.
    }
    else
    {
      DRNodeInfo nodeInfo;
      DRPortInfo port1, port2;
      int nNMs;
      TaskResult result = new TaskResult();

      // Null details end the request with FAILURE_NO_DETAILS.
      if (itemDetails == null)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        	s_logger.log(Level.ERROR, "CannotGetItemDetails");
        reportBuildFailure(request, FAILURE_NO_DETAILS);
      }
      else
      {
        // Core flag, name and type are copied into the request because handleGetNodeModelEvent
        // later reads them from the request, not from the details.
        request.setIsCoreDevice(itemDetails.isCore());
        String itemName = itemDetails.getItemName();
        request.setItemName(itemName);
        int itemType = itemDetails.getItemType();
        request.setItemType(itemType);
        HealthItemDetails healthDetails = new HealthItemDetails(itemName);
        // The health client gets the item name before the type is examined, so it is told even
        // when creation later fails; without a health client (-lite, remote) there is none to tell.
        if (SDToolkit.getHealthClient() != null)
        {
          SDToolkit.getHealthClient().itemDetailsChanged(request.getID(), healthDetails);
        }
        
        switch (itemType)
        {
          case 1: // managed node
            // A managed node needs no Dependent: it goes straight to its own node model, and with
            // nNMs left at 0 the first node model event builds it.
            DRNodeInfo deviceInfo = itemDetails.getManagedNodeInfo();
            request.setDevice1(deviceInfo);
            request.setLinkDetails(itemDetails.getLinkDetails());
            request.setVPNDetails(itemDetails.getVPNDetails());
            
            getNodeModel(deviceInfo, request);
            break;
          case 2: // unmanaged node
            DRNodeInfo esInfo = itemDetails.getUnmanagedNodeInfo();
            boolean canBeMonitored = false;
            
            // Same rule as canItemBeMonitored, but each failing case is given its own failure ID.
            if (esInfo.getIpAddresses().size() == 0)
            {
            	if (esInfo.getPhoneInfo() == null)
            		reportBuildFailure(request, FAILURE_ENDSTATION_NO_IP);
            	else if (!isNcpValidForNode(esInfo))
              reportBuildFailure(request, FAILURE_NO_NCP_FOR_MAC_PHONE);
              else
              	canBeMonitored = true;
            }
            else
            	canBeMonitored = true;
            
            if (canBeMonitored)
            {
              request.setDevice1(esInfo);
              // No management info, or family 7, 8 or 5, makes the node an end station. Any other
              // unmanaged node is built at once as an unsupported device, without a node model.
              boolean isEndStation =
                  (esInfo.getMgmtInfo() == null
                      || (esInfo.getFamily() == 7)
                      || (esInfo.getFamily() == 8)
                      || (esInfo.getFamily() == 5));
              if (!isEndStation)
              {
                // Not an end station: create it as an unsupported device.
                createManagedUnsupportedDevice(request, esInfo);
              }
              else
              {
                request.setLinkDetails(itemDetails.getLinkDetails());
                if (!resend)
                {
      	          // For endstation, get the probe details and dependee
      	          esInfo = new DRNodeInfo();
      	          port1 = new DRPortInfo();
      	          IDBoolean pointToPoint = new IDBoolean(true);
      	          boolean foundProbe = itemDetails.getNextProbeDetails(
      	              true, esInfo, port1, pointToPoint);
      	          if (foundProbe)
      	          {
      	            request.setDevice2(esInfo);
      	            request.setPort2(port1);
      	            request.setIsPointToPoint(pointToPoint.getValue());
      	            // The Dependent waits for the probe's monitored object; once it has an answer,
      	            // the request is replayed with resend true.
      	            Dependent dep = new Dependent(request, itemDetails);
      	            dep.addRequiredObject(esInfo.getId());
      	            dep.start();
      	          }
      	          else
      	          {
                    // Can't find a probe.  Go ahead and create a 
                    // MonitoredEndstation without a probe.
                    createMonitoredEndstationWithoutProbe(request, result);
      	          }
                }
                else
                {
                  // On the resend pass the probe found earlier is already stored as device2, so
                  // only its node model is needed.
                  getNodeModel(request.getDevice2(), request);
                }
              }
            }
            break;
          case 3: // link
            port1 = itemDetails.getLinkPortOnDevice1();
            port2 = itemDetails.getLinkPortOnDevice2();
            DRNodeInfo dev1, dev2;
            dev1 = itemDetails.getDevice1OnLink();
            dev2 = itemDetails.getDevice2OnLink();
            
            // On resend, nNMs is the number of ends that have a port, so handleGetNodeModelEvent
            // knows whether to wait for one node model or two. With port1 set and port2 null, nNMs
            // is 1 and only dev1's node model is requested.
            if (resend)
            {
              request.setPort1(port1);
              request.setPort2(port2);
              request.setDevice1(dev1);
              request.setDevice2(dev2);

							nNMs = 0;
							if( port1 != null )
								nNMs++;
							if( port2 != null )
								nNMs++;
              request.setnNMs(nNMs);
              
              if( port1 != null )
                getNodeModel(dev1, request);
              if( port2 != null )
                getNodeModel(dev2, request);
            }
            else
            {
	          	// now check to see if we can monitor the link - if ANY interface
            	// are cool, then we will try to monitor it...
	            BaseApi_FeatureInventoryInterface inventory =
	              BaseApi_FeatureInventoryFactory.getInventory();
	            BaseApi_FeatureInterface wanAndIfIndexFeature =
	              inventory.getFeature(5);
	            boolean linkIsNotSupported = false;
	            // When feature 5 is enabled, one non-null port is enough; otherwise at least one
	            // of the ports must also report a valid port number.
	            if (wanAndIfIndexFeature.isEnabled())
	            {
	            	linkIsNotSupported = (port1==null && port2==null);
	            } else
	            {
		            if ((port1 == null || !port1.isValidPortNum()) && (port2 == null || !port2.isValidPortNum()))
		              linkIsNotSupported = true;
	            }

	            if (linkIsNotSupported)
              {
                reportBuildFailure(request, FAILURE_LINK_NO_PORTS);
              } else
              {
                // Only ends with a port become required objects; when both ends are the same
                // device, addRequiredObject keeps a single ID.
                Dependent dep = new Dependent(request, itemDetails);
                if (port1 != null)
                  dep.addRequiredObject(dev1.getId());
                if (port2 != null)
                  dep.addRequiredObject(dev2.getId());
                dep.start();
              }
            }
            break;
          case 4: // trunk
            DRPortInfo[] ports1 = itemDetails.getPortsOnDevice1();
            DRPortInfo[] ports2 = itemDetails.getPortsOnDevice2();

            dev1 = itemDetails.getDevice1OnTrunk();
            dev2 = itemDetails.getDevice2OnTrunk();

            if (resend)
            {
	            // As for links, each end that has a port array counts toward nNMs and gets its
	            // node model requested.
	            nNMs = 0;
	            if( ports1 != null )
	            	nNMs += 1;
	            if( ports2 != null )
	            	nNMs += 1;
		          request.setnNMs(nNMs);
		          
              request.setPorts1(ports1);
              request.setPorts2(ports2);
              request.setDevice1(dev1);
              request.setDevice2(dev2);

              if( ports1 != null )
                getNodeModel(dev1, request);
              if( ports2 != null )
                getNodeModel(dev2, request);
            }
            else
            {
	        		// The first pass fails a trunk only when neither end has ports; each end that
	        		// has ports adds its device as a required object.
	        		if( ports1 == null && ports2 == null )
              {
                reportBuildFailure(request, FAILURE_LINK_NO_PORTS);
              } else
              {
                Dependent dep = new Dependent(request, itemDetails);
                if (ports1 != null)
                  dep.addRequiredObject(dev1.getId());
                if (ports2 != null)
                  dep.addRequiredObject(dev2.getId());
                dep.start();
              }
            }
            break;
          case 5: // VPN tunnel
        				dev1 = itemDetails.getDeviceOnVPNEnd1();
        				dev2 = itemDetails.getDeviceOnVPNEnd2();

                if (resend)
                {
              		request.setConfiguredVPNInfo1(itemDetails.getConfiguredVpnInfo1());
              		request.setConfiguredVPNInfo2(itemDetails.getConfiguredVpnInfo2());
              		request.setDevice1(dev1);
              		request.setDevice2(dev2);
              		request.setVPNInfo(itemDetails.getVPNInfo());

                	// An end counts only when both its device and its configured VPN info are
                	// present, and only such an end gets its node model requested.
                	nNMs = 0;
                	if( dev1 != null && itemDetails.getConfiguredVpnInfo1() != null )
                		nNMs++;
                	if( dev2 != null && itemDetails.getConfiguredVpnInfo2() != null )
                		nNMs++;
                	request.setnNMs(nNMs);
                	
									if( dev1 != null && itemDetails.getConfiguredVpnInfo1() != null )
										getNodeModel(dev1, request);
									if( dev2 != null && itemDetails.getConfiguredVpnInfo2() != null )
										getNodeModel(dev2, request);
          			}
          			else
          			{
		          			// now check to see if we can monitor the VPN - if either device is supported
          				boolean vpnIsNotSupported = true;
		          			
		          			// A tunnel is refused when neither end has a device or when the VPN
		          			// info reports a dead VPN; the dead check runs only when some device
		          			// exists.
		          			vpnIsNotSupported = dev1==null&&dev2==null;

		          			if (!vpnIsNotSupported)
		          				vpnIsNotSupported = itemDetails.getVPNInfo().isDeadVPN();

		          			if (vpnIsNotSupported)
                  {
                    reportBuildFailure(request, FALURE_NO_VPN_TUNNEL_ENDS);
                  } else
                  {
                    // Every end with a device becomes a required object here, including one whose
                    // configured VPN info is missing and which the resend pass will skip.
                    Dependent dep = new Dependent(request, itemDetails);
                    if (dev1 != null )
                      dep.addRequiredObject(dev1.getId());
		            				
                    if (dev2 != null)
                      dep.addRequiredObject(dev2.getId());
		            				
                    dep.start();
                  }
          			}
          			break;          		
          default:
            if (s_logger.isEnabledFor(Level.ERROR))
            	s_logger.log(Level.ERROR, "handleGetItemDetailsEvent() returns unknown type: " + itemType );
          break;
        }
      }
    }
  }

  private void getNodeModel(DRNodeInfo nodeInfo,
      CreationRequest request)
  {
    // The request is passed as the event data so that handleGetNodeModelEvent can recover it with
    // getData; the answer comes back on m_queue.
    if (request.isCancelled())
    {
      // Already cancelled; nothing to do.
    }
    else
    {
      // get the nodemodel for this device
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      getNodeModelFactory().getNodeModel(this, request, m_queue, db, nodeInfo, false);
    }
  }
  
  private NMNodeModelFactoryInterface getNodeModelFactory()
  {
    NMNodeModelFactoryInterface nmf = null;
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    nmf = (NMNodeModelFactoryInterface) cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
    return nmf;
  }
  
  /**
	 * Handles an event from the node model factory. Once all the node models
	 * the request needs are known, the monitored object is built.
	 */
  public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
  {
    // Final stage. Each node model that arrives is matched to device1 or device2 by node ID and
    // stored as NM1 or NM2, and the request's node info is replaced with the node model's. A link
    // with two ends (nNMs 2) returns on the first event and is built on the second; with nNMs 0 or
    // 1 the object is built at once.
    CreationRequest request = (CreationRequest) event.getData();
    if (request.isCancelled())
    {
      // Already cancelled; nothing to do.
    }
    else
    {
	    NMModel nodeModel = event.getNodeModel();
	    TaskResult result = new TaskResult();
	    MonitoredObjectIfc mo = null;
	    
	    DRNodeInfo nodeInfo = nodeModel.getNodeInfo();
	    if (event.getNodeModelState() == NMModel.NO_ERROR)
	    {
	    	// If this is for us then set the nm and nodeInfo's
    		if( request.getDevice1() != null && nodeInfo.getId().equals(request.getDevice1().getId()) )
    		{
    			request.setNM1(nodeModel);
    			request.setDevice1(nodeInfo);
    		}
    		// If this is for us then set the nm and nodeInfo's
    		if( request.getDevice2() != null && nodeInfo.getId().equals(request.getDevice2().getId()) )
    		{
    			// Both checks run, so when device1 and device2 are the same node, a single node
    			// model event fills both NM1 and NM2.
    			request.setNM2(nodeModel);
    			request.setDevice2(nodeInfo);
    		}
    		
    		// If we don't have all of them yet, return without taking any action
    		if( request.getnNMs() > 1 )
    			if( request.getNM1() == null || request.getNM2() == null )
    				return;
    		
    		switch (request.getItemType())
		  	{
		  	  case 1: // managed node
  			    mo = createManagedDevice(request.getNM1(), 
  			    		request.getLinkDetails(), request.getVPNDetails(), false, result);
		  	    break;
          case 2: // unmanaged node
            // For an end station, the probe's node model is NM2 because the probe was stored as
            // device2; its monitored object is taken from what the Dependent found.
            Dependent dependent = request.getDependent();
            ManagedDevice reqDevice = dependent.getDependentDevice(request.getNM2().getNodeInfo());
            mo = createMonitoredEndstation(request.getDevice1(),
    						 request.getNM2(), 
    						 reqDevice, 
							   request.getPort2(),
							   request.isPointToPoint(),
							 	 request.getLinkDetails(),
							   result);
		  	    break;
		  	  case 3: // link
		  	  	// With one node model, the end that has it is the monitored side and the other
		  	  	// end's node info is passed as the end station. If NM1 is set, port1 and device2
		  	  	// are used; otherwise port2 and device1.
		  	  	if( request.getnNMs() == 1 )
		  	  	{
		  	  		NMModel deviceNM;
		  	  		DRPortInfo portInfo;
		  	  		DRNodeInfo esInfo;
		  	  		if( request.getNM1() != null )
		  	  		{
		  	  			deviceNM = request.getNM1();
		  	  			portInfo = request.getPort1();
		  	  			esInfo = request.getDevice2();
		  	  		} else
		  	  		{
		  	  			deviceNM = request.getNM2();
		  	  			portInfo = request.getPort2();
		  	  			esInfo = request.getDevice1();
		  	  		}
		  	  		ManagedDevice device = 
		  	  			request.getDependent().getDependentDevice(deviceNM.getNodeInfo());
		  	    	mo = createMonitoredLink(request.getItemName(),
		  	    						 request.getID(),
		  	    						 deviceNM, 
		  	    						 device, 
		  	    						 portInfo, 
		  	    						 esInfo,
		  	    						 result);
		  	  	} else
		  	  	{
		  	  		// Both ends are monitored devices. Each is matched by node ID among the
		  	  		// objects the Dependent found and is null if that lookup failed.
		  	  		ManagedDevice device1 = 
	  	  				request.getDependent().getDependentDevice(request.getNM1().getNodeInfo());
		  	  		ManagedDevice device2 = 
		  	  				request.getDependent().getDependentDevice(request.getNM2().getNodeInfo());
			  	    	mo = createMonitoredLink(request.getItemName(),
			  	    						 request.getID(),
		  	    						 request.getNM1(), 
		  	    						 device1, 
		  	    						 request.getPort1(), 
		  	    						 request.getNM2(),
		  	    						 device2,
		  	    						 request.getPort2(), 
		  	  		    					result);
		  	  	}
		  	    break;
		  	  case 4: // trunk
		  			// Trunk ends are chosen as link ends are, but whole port arrays are passed.
		  			if( request.getnNMs() == 1 )
		  			{
  	  				NMModel deviceNM;
		  	  		DRPortInfo[] ports;
		  	  		DRNodeInfo endStation;
		  	  		if( request.getNM1() != null )
							{
								deviceNM = request.getNM1();
								ports = request.getPorts1();
								endStation = request.getDevice2();
							} else
							{
								deviceNM = request.getNM2();
								ports = request.getPorts2();
								endStation = request.getDevice1();
							}

		  	  		ManagedDevice device = 
			  	  			request.getDependent().getDependentDevice(deviceNM.getNodeInfo());
		  	    	mo = createMonitoredTrunk(request.getItemName(),
		  	    						 request.getID(),
		  	    						 deviceNM, 
		  	    						 device, 
		  	    						 ports, 
		  	    						 endStation,
		  	    						 result);

	  	  		} else
	  	  		{
	  	  			ManagedDevice device1 = 
	  	  				request.getDependent().getDependentDevice(request.getNM1().getNodeInfo());
	  	  			ManagedDevice device2 = 
  	  					request.getDependent().getDependentDevice(request.getNM2().getNodeInfo());
		  	    	mo = createMonitoredTrunk(request.getItemName(),
		  	    						 request.getID(),
		  	    						 request.getNM1(), 
		  	    						 device1, 
		  	    						 request.getPorts1(), 
		  	    						 request.getNM2(),
		  	    						 device2,
		  	    						 request.getPorts2(), 
		  	    						 result);
	  	  		}
		  	    break;
		  	  case 5: // VPN tunnel
            // VPN tunnel ends are chosen the same way, using the configured VPN info of the end
            // that has a node model. The two overloads take their arguments in different orders,
            // with the VPN info third in the two-ended one.
            if( request.getnNMs() == 1 )
            {
	        			NMModel deviceNM;
	        			DRConfiguredVPNInfo vpnInfo;
	        			DRNodeInfo esInfo;
	        			if( request.getNM1() != null )
	        			{
	        				deviceNM = request.getNM1();
	        				vpnInfo = request.getConfiguredVPNInfo1();
	        				esInfo = request.getDevice2();
	        			} else
	        			{
	        				deviceNM = request.getNM2();
	        				vpnInfo = request.getConfiguredVPNInfo2();
	        				esInfo = request.getDevice1();
	        			}

	        			ManagedDevice device = 
		  	  			request.getDependent().getDependentDevice(deviceNM.getNodeInfo());
          		mo = createMonitoredVPNTunnel(request.getItemName(),
                                         request.getID(),
          		    						 deviceNM, 
          		    						 device,
          		    						 request.getVPNInfo(),
          		    						 vpnInfo,
          		    						 esInfo,
          		    						 result);        				
            } else
            {
          				ManagedDevice device1 = 
	  	  				request.getDependent().getDependentDevice(request.getNM1().getNodeInfo());
          				ManagedDevice device2 = 
    	  					request.getDependent().getDependentDevice(request.getNM2().getNodeInfo());
          				
    	  		    mo = createMonitoredVPNTunnel(request.getItemName(), 
                                             request.getID(),
                                             request.getVPNInfo(),
    	  		    						 request.getNM1(),
    	  		    						 device1,
    	  		    						 request.getConfiguredVPNInfo1(),
    	  		    						 request.getNM2(),
    	  		    						 device2,
    	  		    						 request.getConfiguredVPNInfo2(), result);
            }
		  	    break;
		  	  default:
		        if (s_logger.isEnabledFor(Level.ERROR))
		        	s_logger.log(Level.ERROR, "handleGetNodeModelEvent() returns unknown type: " + request.getItemType());
		    	  break;
	  		}
	    }
	    else
	    {
	  		// A node model error fails the request with FAILURE_NO_RESPONSE without waiting for
	  		// the other end's node model.
	  		result.setSuccessful(false);
	  		result.setFailureID(FAILURE_NO_RESPONSE);
	    }
	  	  
	    // The core flag saved from the item details is applied only to a successful result that is
	    // a MonitoredItemIfc.
	    if (result.isSuccessful() && mo instanceof MonitoredItemIfc)
      {
        setIsCoreDevice((MonitoredItemIfc)mo, request.isCoreDevice());
      }
      creationFinished(request, mo, result);
    }
  }


  
  
  private void creationFinished(CreationRequest request,
      MonitoredObjectIfc mo, TaskResult result)
  {
    // A request cancelled while it was being built is reported with FAILURE_CANCEL and any built
    // object is not passed on. A successful one gets its volatile settings before listeners are
    // told.
    if (request.isCancelled())
    {
      reportBuildFailure(request, FAILURE_CANCEL);
    }
    else if (result.isSuccessful())
    {
      // Update the volatile settings of the new monitored object
      if (mo != null)
      updateVolatileSettings(mo);
      
      // Do the callback in a brand new task.
      new DoMOFCallback(request, mo, this, new TaskResult()).execute();
    }
    else
    {
      reportBuildFailure(request, result.getFailureID());
    }

  }

  private void reportBuildFailure(CreationRequest request, int reason)
  {
    // Failures are delivered the same way as successes, through a DoMOFCallback, but with a null
    // object and a TaskResult marked unsuccessful that carries the reason as its failure ID.
    timestamp("Creation Failed", request.getID());
    if (s_logger.isEnabledFor(Level.INFO))
    {
      Object[] params = {
        "" + reason,
        request.getID().toIDString()
      };
      s_logger.log(Level.INFO, Debug.getDebugMessage("MOCreationFailed", params));
    }

    TaskResult result = new TaskResult(false);
    result.setFailureID(reason);
    // Do the callback in a brand new task.
    new DoMOFCallback(request, null, this, result).execute();
  }

  private void updateVolatileSettings(MonitoredObjectIfc mo)
  {
		// The shared static persister does the work; the debug lines bracket it with millisecond
		// times.
		if (s_logger.isEnabledFor(Level.DEBUG))
    	s_logger.log(Level.DEBUG, "UpdatingVS for " + mo.getID() + " at " + System.currentTimeMillis());
  	
  	m_persister.updateVolatileSettings(mo);
  	
		if (s_logger.isEnabledFor(Level.DEBUG))
    	s_logger.log(Level.DEBUG, "UpdatingVS complete for " + mo.getID() + " at " + System.currentTimeMillis());  	
  }
  
  private void createManagedUnsupportedDevice(CreationRequest request,DRNodeInfo nodeInfo)
  {
    
    ConfigObject coDevice = null;
  	MonitoredEndstation me = null;
    TaskResult result = new TaskResult();

    // A generic unsupported-device configuration is compiled without a node model and used to
    // construct a MonitoredEndstation with no probe or port; the request is then finished
    // directly, skipping the node model stage.
    coDevice = DeviceCompiler.compileUnsupportedDevice(result);
    if (result.isSuccessful())
    {
    	me = new MonitoredEndstation(nodeInfo, null, null, false);
    	DeviceCompiler.constructUnsupportedDevice(me, coDevice, result);
      me.setIsCoreDevice(request.isCoreDevice());
    }
    creationFinished(request, me, result);
  }
  
  private ManagedDevice createManagedDevice(NMModel nodeModel, 
      IDItemDetails[] linkDetails, IDItemDetails[] vpnDetails, boolean isSupport, TaskResult result)
  {
		if (s_logger.isEnabledFor(Level.DEBUG))
    	s_logger.log(Level.DEBUG, "Creating MD for " + nodeModel.getNodeInfo().getId() + " at " + System.currentTimeMillis());
 	
    // Chooses a MonitoredUnit or a MonitoredStack from the unit count in the sizing element, then
    // records the links and VPNs the device takes part in. With isSupport set, it first reuses a
    // device the monitored object manager already holds and registers a newly built one there; the
    // only call shown here passes false.
    ManagedDevice md = null;
    boolean foundInCache = false;
    DRItemID id = null;
    
		// If we're supposed to look first
		if( isSupport )
		{
			// Now look for it in the monitored object cache
			id = nodeModel.getNodeInfo().getId();
			// A device already held by the manager is reused and is neither rebuilt nor registered
			// again.
			MonitoredObjectIfc mo = SDToolkit.getMOM().getMonitoredObject(id);
			if( mo != null )
			{
				foundInCache = true;
				md = (ManagedDevice) mo;
			}
		}

		// If we didn't find it then create it
		if( md == null )
		{
	    NMSizingInterface sizingElement = SDToolkit.getSizingElement(nodeModel, "1");
	    DRUnitInfo[] unitsInfo = sizingElement.getUnitsInfo();
	    // Without units info the device cannot be sized, so creation fails with
	    // FAILURE_NO_UNITINFO and null is returned.
	    if (unitsInfo == null)
	    {
	      if (s_logger.isEnabledFor(Level.FATAL))
	      {
	        String reason = "No unit information : " + nodeModel.getNodeInfo().getDisplayName();
	        String errMsg = Debug.getDebugMessage("MOCreationFailed",
	                new Object[] { "ManagedDevice", reason });
	        s_logger.log(Level.FATAL, errMsg);
	      }
	      result.setSuccessful(false);
	      result.setFailureID(FAILURE_NO_UNITINFO);
	      return null;
	    }

	    boolean isChassis = false;
	    String sysOid = nodeModel.getNodeInfo().getSysObjectID();
	    DTDeviceTypeInfo deviceType = null;
	    // The chassis flag comes from the device type looked up by sysObjectID; a null or empty
	    // OID, or no matching type, leaves it false.
	    if (sysOid != null && !sysOid.equals(""))
	    {
	    	CFComponentFactory cf = CFComponentFactory.getComponentFactory();
	    	DTDeviceTypesInterface dti = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
	      deviceType = dti.getDeviceType(sysOid);
	    }
	    if (deviceType != null)
	    {
	      isChassis = (deviceType.getIsChassis() == 0);
	    }

	    int nUnits = unitsInfo.length;
	    // Exactly one unit gives a standalone MonitoredUnit with no parent; any other count, zero
	    // included, goes to createMonitoredStack.
	    if (nUnits == 1)
      {
        md = createMonitoredUnit(null, nodeModel, unitsInfo[0],
            sizingElement, linkDetails, vpnDetails, false, isChassis, result);
      } else
      {
        md = createMonitoredStack(nodeModel, unitsInfo, sizingElement,
            linkDetails, vpnDetails, result);
	    }

			if( md != null && linkDetails != null )
			{
		  	if (s_logger.isEnabledFor(Level.DEBUG))
		    	s_logger.log(Level.DEBUG, "Setting links for " + nodeModel.getNodeInfo().getId() + " at " + System.currentTimeMillis());
		  	
				// Each link keeps its own core flag, while the VPN connections below are always
				// marked core. VPNs are recorded only when link details are also present.
				Vector v = new Vector(linkDetails.length);
	    	boolean isCore = false;
				ConnectionData data = null;
				IDItemDetails details = null;
				for( int i = 0; i < linkDetails.length; i++ )
				{
					details = linkDetails[i];
		    	isCore = details.isCore();
					data = new ConnectionData(details.getId(), isCore);
					v.addElement(data);
				}
				md.setLinks(v);
				if( vpnDetails != null )
				{
					v = new Vector(vpnDetails.length);
					isCore = true;
					for( int i = 0; i < vpnDetails.length; i++ )
					{
					  data = new ConnectionData(  vpnDetails[i].getId(), isCore);
					  v.addElement(data);
					}
					md.setVPNs(v);
				}
			}
			
			// Register a newly created device with the monitored object manager.
		  if( isSupport && md != null && !foundInCache )
		  {
		  	// Volatile settings are applied before the manager learns of the new device.
		  	updateVolatileSettings(md);
				SDToolkit.getMOM().createdMonitoredObject(id, md);
		  }
		}
		if (s_logger.isEnabledFor(Level.DEBUG))
    	s_logger.log(Level.DEBUG, "Finished CreateMD for " + nodeModel.getNodeInfo().getId() + " at " + System.currentTimeMillis());
		
    return md;
  }
  
  private MonitoredStack createMonitoredStack(NMModel nodeModel, DRUnitInfo[] unitsInfo, NMSizingInterface sizingElement,
  		IDItemDetails[] linkDetails, IDItemDetails[] vpnDetails, TaskResult result)
  {
		if (s_logger.isEnabledFor(Level.DEBUG))
    	s_logger.log(Level.DEBUG, "Creating MS for " + nodeModel.getNodeInfo().getId() + " at " + System.currentTimeMillis());  	

  	// Builds every unit first and compiles the stack only if all of them succeeded. A failed unit
  	// is logged with its index, and no stack is built, so null is returned with the unit's failure
  	// left in result.
  	boolean ok = true;
    MonitoredStack ms = null;
    int nUnits = unitsInfo.length;

    // Create an array of MonitoredUnits.
    MonitoredUnit[] units = new MonitoredUnit[nUnits];
    boolean isChassis = false;
    String sysOid = nodeModel.getNodeInfo().getSysObjectID();
    DTDeviceTypeInfo deviceType = null;
    if (sysOid != null && !sysOid.equals(""))
    {
    	CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    	DTDeviceTypesInterface dti = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
      deviceType = dti.getDeviceType(sysOid);
    }
    if (deviceType != null)
    {
      isChassis = (deviceType.getIsChassis() == 0);
    }
    
    for (int i = 0; i < nUnits; i++)
    {
      // ms is still null here, so units get no parent at construction; they are handed to the
      // stack through setUnits once it exists. All units share one TaskResult.
      units[i] = createMonitoredUnit(ms, nodeModel, unitsInfo[i], sizingElement, linkDetails,vpnDetails, true, isChassis, result);
      if (units[i] == null)
      {
        String reason = "MonitoredUnit[" + i + "] in Stack";
        Object[] creationParams = { reason };
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, Debug.getDebugMessage("CouldNotCreateMonitoredObject", creationParams));
        ok = false;
      }
    }
    if (ok)                     //If all the necessary units were constructed,
    {                           //compile the stack, then create the
                                //MonitoredStack, add the MonitoredUnits to it
                                //and construct it.
    	DRNodeID nodeID = (DRNodeID) nodeModel.getNodeInfo().getId();
    	MonitoringType monitoringType = SDToolkit.getMOM().getDeviceMonitoringType(nodeID);
      		
      ConfigObject coStack = DeviceCompiler.compileStack(nodeModel,
                                                         unitsInfo,
                                                         monitoringType,
                                                         result);
      if (result.isSuccessful())
      {
        // The stack object is created only after a successful compile, and constructStack then
        // configures it from the compiled configuration.
        ms = new MonitoredStack(nodeModel);
        ms.setUnits(units);
        DeviceCompiler.constructStack(ms, nodeModel, coStack, result);
      }
      else
      {
      if (s_logger.isEnabledFor(Level.ERROR))
        {
        	s_logger.log(Level.ERROR, 
        			"Stack Compile Failed! - Report:\n" + result.toString());
        }
      }
      // This check also catches a failure from constructStack, not only from the compile.
      if (!result.isSuccessful()) // General failed to build stack correctly.
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          Object[] compileParams = { "MonitoredStack" };
          s_logger.log(Level.ERROR, Debug.getDebugMessage("CompileFailed", compileParams));
        }
        ms = null;
      }
    }

    return ms;
  }
  
  private MonitoredUnit createMonitoredUnit(MonitoredObjectIfc parent, 
  		NMModel nodeModel, DRUnitInfo unitInfo, NMSizingInterface sizingElement,
    	IDItemDetails[] linkDetails, IDItemDetails[] vpnDetails, boolean isInStack, boolean isChassis, TaskResult result)
  {
    // Compiles and constructs one unit from its ports, the node model's health element, and the
    // link and VPN details. A unit built alone is compiled as standalone; inside a stack it counts
    // as a compound component when its compound component index is not -1.
    MonitoredUnit mu = new MonitoredUnit(parent, nodeModel, unitInfo, isChassis);
    DRPortInfo[] portsInfo = sizingElement.getPortsInfo(unitInfo);
    // A unit with no ports info is built with an empty port array instead of failing.
    if (portsInfo == null)
    {
      portsInfo = new DRPortInfo[0];
    }
    int unitIndex = unitInfo.getUnitNum();
    HealthElement he = SDToolkit.getHealthElement(nodeModel);
    // Without a health element the unit cannot be compiled, so it fails with
    // FAILURE_NO_HEALTH_ELEMENT.
    if (he == null)
    {
      if (s_logger.isEnabledFor(Level.FATAL))
        s_logger.log(Level.FATAL, "Call to get HealthElement returns null");
      result.setSuccessful(false);
      result.setFailureID(FAILURE_NO_HEALTH_ELEMENT);
      return null;
    }
    ConfigObject coDevice = null;
    
    boolean isCompoundComponent = false;
    if( isInStack )
    	isCompoundComponent = (unitInfo.getCompoundComponentIndex() != -1);
    			
    DRNodeID nodeID = (DRNodeID) nodeModel.getNodeInfo().getId();
    MonitoringType monitoringType = SDToolkit.getMOM().getDeviceMonitoringType(nodeID);
    		
  	coDevice = DeviceCompiler.compileDevice(unitIndex, he, 
      portsInfo, linkDetails, vpnDetails, nodeModel, !isInStack, isCompoundComponent, monitoringType, result);
    if (!result.isSuccessful())
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR, 
          "Compile Failed! Report:\n" + result.toString());
      }
    } else
    {
			DeviceCompiler.constructDevice(mu, unitIndex, he, portsInfo, coDevice, linkDetails, vpnDetails,
    		!isInStack, result);
    }

    
    // Covers failures from both compileDevice and constructDevice; the caller sees null plus the
    // failure recorded in result.
    if (!result.isSuccessful())
    {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "CreationFailed - MonitoredUnit");
      mu = null;
    }
    return mu;
  }

  
  private void setIsCoreDevice(MonitoredItemIfc mi, boolean isCore)
  {
    mi.setIsCoreDevice(isCore);
  }
  public void linkMonitoringStarted( MonitoredUnitIfc mu, DRPortInfo portInfo)
  {
  	// 	Find the monitored port to inform
  	MonitoredPortIfc port = mu.getPort(portInfo);
  	port.linkMonitoringStarted();
  }
  
  public void attachPortMonitors( MonitoredUnitIfc mu, MonitoredPortIfc mp, DRPortInfo portInfo )
  {
    // Fetches the unit's node model synchronously and attaches port monitors with it when one
    // comes back; the new interface and port monitor settings are applied to the port either way.
    TaskResult result = new TaskResult();
    NMModel model = getNodeModelBlocking(mu.getNodeInfo());
    if( model != null )
    {
    	DeviceCompiler.attachPortMonitors(mu, model, portInfo, result);
    }
    applyNewInterfaceAndPortMonitorSettings(mp);
  }
  
  // Waits until the node model factory has answered for this node.
  private NMModel getNodeModelBlocking(final DRNodeInfo nodeInfo)
  {
	  // The holder class lets the anonymous callback hand the node model back, since the callback
	  // cannot assign to a local variable of this method.
	  class NodeModelDetails
	  {
		  public NMModel m_nodeModel = null;
		  
		  NodeModelDetails()
		  {
		  }
	  }
	NodeModelDetails details = new NodeModelDetails();

  	// The caller holds task's monitor while issuing the request, and the callback must take the
  	// same monitor to mark completion, so it cannot notify before wait has released the monitor.
  	// The loop rechecks the flag after every wake-up.
  	final TaskInfo task = new TaskInfo();
  	synchronized(task)
  	{
	    NMNodeModelFactoryEventInterface callback = new NMNodeModelFactoryEventInterface()
	    {
	    	public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
	    	{
	    		// On an error state the holder stays null and the method returns null, but the
	    		// wait still ends.
	    		if (event.getNodeModelState() == NMModel.NO_ERROR)
	    		{
	    			details.m_nodeModel = event.getNodeModel();
	    		}
		       	synchronized(task)
		       	{
		       		task.setTaskComplete(true);
		       		task.notifyAll();
		       	}
	    	}
	    };
	    
	    // get the nodemodel for this device
	    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
	    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	    
	    // The request carries no data and is answered on m_blockingQueue rather than m_queue, so
	    // the factory's own handleGetNodeModelEvent is not involved.
	    getNodeModelFactory().getNodeModel(callback, null, m_blockingQueue, db, nodeInfo, false);
	    while(!task.isTaskComplete())
	    {
	    	try
	    	{
	    		// An interrupt is swallowed and waiting resumes, so the method returns only after
	    		// the callback has run.
	    		task.wait();
	    	} catch( InterruptedException ie )
	    	{
	    	}
	    }
  	}
    
  	return details.m_nodeModel;
  }
  public void linkMonitoringStopped( MonitoredUnitIfc mu, DRPortInfo portInfo)
  {
  	// 	Find the monitored port to inform
  	MonitoredPortIfc mp = mu.getPort(portInfo);
  	if( mp != null )
  		mp.linkMonitoringStopped();
  }
  private void createMonitoredEndstationWithoutProbe(CreationRequest request,
      TaskResult result)
  {
    MonitoredObjectIfc mo = null;

    // Builds the end station with no probe node model, no probe, no port and no point-to-point
    // link, keeping its link details.
    mo = createMonitoredEndstation(request.getDevice1(), null, null, null, false,
        request.getLinkDetails(), result);
    if (result.isSuccessful())
    {
      setIsCoreDevice((MonitoredItemIfc) mo, request.isCoreDevice());
    }
    creationFinished(request, mo, result);
    }

  /**
   * Private routine to determine the correct Probe for this port type
   */
private ManagedDevice getProbe(ManagedDevice probeDevice, DRPortInfo port) 
{
	// For a stack, the probe is the unit whose number matches the port's unit; any other device is
	// its own probe. A missing unit is logged and null is returned.
	if( probeDevice == null )
	  	return null;

	ManagedDevice probe = probeDevice;
	if( probeDevice instanceof MonitoredStackIfc)
	{
	  	MonitoredStackIfc stack = (MonitoredStackIfc) probe;
	  	probe = (ManagedDevice) stack.getUnit(port.getUnitNum());
	  	if( probe == null && s_logger.isEnabledFor(Level.ERROR) )
	  		s_logger.log(Level.ERROR, "probe is null! ProbeDevice = "+probeDevice+", port = "+port);
	}
	
	return probe;
}

private ManagedDevice getVPNProbe(ManagedDevice probeDevice) 
{
	// Like getProbe, but with no port to go by, a stack's probe is always its unit 1.
	if( probeDevice == null )
	  	return null;

	ManagedDevice probe = probeDevice;
	if( probeDevice instanceof MonitoredStackIfc)
	{
	  	MonitoredStackIfc stack = (MonitoredStackIfc) probe;
	  	probe = (ManagedDevice) stack.getUnit(1);
	  	if( probe == null && s_logger.isEnabledFor(Level.ERROR) )
	  		s_logger.log(Level.ERROR, "probe is null! ProbeDevice = "+probeDevice);
	}
	
	return probe;
}

  private MonitoredEndstation createMonitoredEndstation(
  		DRNodeInfo device, NMModel probeNM, 
  		ManagedDevice probe, 
  		DRPortInfo port, 
  		boolean isPointToPoint, 
  		IDItemDetails[] linkDetails, 
  		TaskResult result)
  {
    ConfigObject coES = null;
    MonitoredEndstation me = null;

    // A probe node model without a matching probe device is only logged; building continues with a
    // null probe.
    if( probeNM != null && probe == null )
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        Object[] params = { "ManagedDevice probe for EndStation" };
        s_logger.log(Level.ERROR, Debug.getDebugMessage("CouldNotCreateMonitoredObject", params));
      }
    }
    
    probe = getProbe(probe, port);
    
    MonitoringType monitoringType = SDToolkit.getMOM().getDeviceMonitoringType((DRNodeID) device.getId());
    coES = EndStationCompiler.compileEndStation(probeNM, probe, port, monitoringType, result);
    // Construction needs both a successful compile and a non-null configuration.
    if (result.isSuccessful() && coES != null)
    {
      me = new MonitoredEndstation(device, probe, port, isPointToPoint);
      EndStationCompiler.constructEndStation(me, probeNM, port, coES, result);
    }

    if (!result.isSuccessful())
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        Object[] debugParams = { "MonitoredEndStation" };
        s_logger.log(Level.ERROR, Debug.getDebugMessage("CompileFailed", debugParams));
      }
      me = null;
    }
    else
    {

      // now, create a vector for this thing
      Vector v;
      // All of an end station's links are recorded as non-core; null link details give an empty
      // list rather than none.
      if (linkDetails != null)
      {
        v = new Vector(linkDetails.length);
        IDItemDetails details = null;
        ConnectionData data = null;
        for (int i = 0; i < linkDetails.length; i++)
        {
          details = linkDetails[i];
          data = new ConnectionData(details.getId(), false);
          v.addElement(data);
        }
      }
      else
        v = new Vector(0);
      me.setLinks(v);
    }

    return me;
  }
  


  /**
   *  Method to create a MonitoredVPNTunnel
   * 
   * 		A MonitoredVPNTunnel is a link that has either a:
   * 		- MonitoredVPNInterface on one end and an MonitoredEndStation at the other
   * 	-   MonitoredVPNInterface at both ends when both devices are supported in the same vpn
   * 
   */
  private MonitoredVPNTunnel createMonitoredVPNTunnel(String itemName, 
		  		DRItemID itemId,
		  		DRVPNInfo vpnInfo,
          NMModel device1NM,
		  		ManagedDevice device1, 
		  		DRConfiguredVPNInfo configuredVpn1, 
          NMModel device2NM,
		  		ManagedDevice device2,
		  		DRConfiguredVPNInfo configuredVpn2,
		  		TaskResult result)
  {
  	// A tunnel with no end device at all fails with FAILURE_NO_DEVICES_AT_END_OF_VPN_TUNNEL.
  	// Otherwise each end is narrowed to its probe unit and both must then exist; with only one end
  	// device present, the tunnel fails with FAILURE_NO_PROBEINFO.
  	MonitoredVPNTunnel mvt = null;

  	// 	Neither end has a controlled device
  	if( device1 == null && device2 == null )
  	{
		result.setSuccessful(false);
		result.setFailureID(FAILURE_NO_DEVICES_AT_END_OF_VPN_TUNNEL);
		return null;
  	}
	
	device1 = getVPNProbe(device1);
	device2 = getVPNProbe(device2);
    if( device1 != null && device2 != null )
    {
	  	// 	These are the same vpn on the two supported devices
	  	mvt = new MonitoredVPNTunnel(itemName, itemId, vpnInfo, device1, configuredVpn1, device2, configuredVpn2, null);
	  	// The tunnel picks its own probe. The node model passed on is device1NM when the probe's
	  	// node ID matches it and device2NM otherwise; with no probe it stays null.
	  	NMModel probeNodeModel = null;
	  	ManagedDeviceIfc probe = mvt.getProbe();
	  	if (probe != null)
	  	{
	  		if (probe.getNodeInfo().getId().equals(device1NM.getNodeInfo().getId()))
	  			probeNodeModel = device1NM;
	  		else
	  			probeNodeModel = device2NM;
	  	}
	  	return setupMonitoredVPN(mvt, itemId, vpnInfo, probeNodeModel, result);
	} 

    result.setSuccessful(false);
    result.setFailureID(FAILURE_NO_PROBEINFO);
    return null;
  }
  
  private MonitoredVPNTunnel createMonitoredVPNTunnel(String itemName, 
                                                      DRItemID itemId,
				  										  NMModel deviceNM, 
				  										  ManagedDevice device, 
				  										  DRVPNInfo vpnInfo,
				  										  DRConfiguredVPNInfo confVpnInfo,
				  										  DRNodeInfo endStation,
				  										  TaskResult result)
  {
  	MonitoredVPNTunnel mvt = null;

  	// The single end device is narrowed to its probe unit; the tunnel's other side is the end
  	// station's node info.
  	device = getVPNProbe(device);
  	
  	if( device == null )
  	{
  		result.setSuccessful(false);
  		result.setFailureID(FAILURE_NO_DEVICES_AT_END_OF_VPN_TUNNEL);
  	}else
  	{
  		mvt = new MonitoredVPNTunnel(itemName, itemId, vpnInfo,
					 device, confVpnInfo, null, null, endStation);
  		mvt = setupMonitoredVPN(mvt, itemId, vpnInfo, deviceNM, result);
  	}
	
	return mvt;
  }
  
  public void vpnMonitoringStarted( MonitoredUnitIfc mu, DRVPNID vpnID, DRConfiguredVPNInfo vpnInfo)
  {
    // Relays the start to the unit's tunnel interface for this VPN and configuration; an unknown
    // interface is ignored.
    MonitoredVPNTunnelInterfaceIfc vpnInterface = mu.getVPNTunnelInterface(vpnID, vpnInfo);
  	if( vpnInterface != null )
  		vpnInterface.vpnMonitoringStarted();
  }
  
  public void vpnMonitoringStopped( MonitoredUnitIfc mu, DRVPNID vpnID, DRConfiguredVPNInfo vpnInfo)
  {
    MonitoredVPNTunnelInterfaceIfc vpnInterface = mu.getVPNTunnelInterface(vpnID, vpnInfo);
  	if( vpnInterface != null )
  		vpnInterface.vpnMonitoringStopped();
  }
  
  private MonitoredVPNTunnel setupMonitoredVPN(MonitoredVPNTunnel ml,
  		DRItemID id, DRVPNInfo vpnInfo, NMModel nodeModel, TaskResult result )
  {
    // Monitors are attached on both probe ends only after configuration succeeds; a failed
    // configuration returns null.
    if (!configureMonitoredVPN(ml, nodeModel, result))
    {
      ml = null;
    }
    else
    {
      attachVPNTunnelMonitors(ml.getProbe1(), id, vpnInfo, ml.getProbe1ConfiguredVPNInterface());
      attachVPNTunnelMonitors(ml.getProbe2(), id, vpnInfo, ml.getProbe2ConfiguredVPNInterface());
    }
    return ml;
  }
  
  private void attachVPNTunnelMonitors(ManagedDeviceIfc dev, DRItemID id, DRVPNInfo vpnInfo, DRConfiguredVPNInfo confVpnInterface)
  {
    // Attaches only for an end with configured VPN info whose tunnel interface exists, has no
    // monitors yet and sits on a fully monitored device, so running setup again does not attach a
    // second time.
    if(confVpnInterface != null)
    {
      MonitoredVPNTunnelInterfaceIfc mvpi = dev.getVPNTunnelInterface(id, confVpnInterface);
      if( mvpi != null && !mvpi.areMonitorsAttached() )
      {
        if( dev.isFullyMonitored() )
          attachVPNMonitors((MonitoredUnitIfc)dev, mvpi, vpnInfo, confVpnInterface );
      }
    }
  }
  
  public void attachVPNMonitors( MonitoredUnitIfc mu, MonitoredVPNTunnelInterfaceIfc mvpi,
  		DRVPNInfo vpnInfo, DRConfiguredVPNInfo confVpnInterface )
  {
    // Same pattern as the public attachPortMonitors: blocking node model fetch, attach when a
    // model comes back, then apply the new settings.
    TaskResult result = new TaskResult();
    NMModel model = getNodeModelBlocking(mu.getNodeInfo());
    if( model != null )
    {
    	DeviceCompiler.attachTunnelInterfaceMonitors(mu, model, vpnInfo, confVpnInterface, result);
    }
    applyNewInterfaceAndPortMonitorSettings(mvpi);
  }
  
  private boolean configureMonitoredVPN(MonitoredVPNTunnelIfc mvt, NMModel probeNodeModel, TaskResult result)
  {
  	// 	Now construct it
  	ManagedDeviceIfc device = mvt.getProbe();
  	// The probe's configured interface and monitoring type drive the tunnel compile, and
  	// construction runs only after a successful, non-null compile. An empty monitor list or a
  	// compile failure is logged only for a fully monitored tunnel.
  	DRVPNInfo vpnInfo = mvt.getvpnInfo();
  	DRConfiguredVPNInfo configuredVPNInfo = mvt.getProbeConfiguredVPNInterface();

    DRNodeID nodeID = (DRNodeID) device.getNodeInfo().getId();
    MonitoringType monitoringType = SDToolkit.getMOM().getDeviceMonitoringType(nodeID);		
  	ConfigObject coTunnel = VPNTunnelCompiler.compileTunnel(probeNodeModel, vpnInfo, configuredVPNInfo, device, monitoringType, result);
  	if( result.isSuccessful() && coTunnel != null )
  	{
			VPNTunnelCompiler.constructTunnel( mvt, probeNodeModel, configuredVPNInfo, coTunnel, result );
			MonitorIfc[] monitors = mvt.getMonitors();
			if( (monitors == null||monitors.length==0) && mvt.isFullyMonitored() )
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "No monitors for fully monitored VPN");
			}
		}
  	
  	if (!result.isSuccessful() && (mvt == null || (mvt != null && mvt.isFullyMonitored()))
      && s_logger.isEnabledFor(Level.ERROR))
    {
      Object[] params = {"MonitoredVPNTunnel"};
      s_logger.log(Level.ERROR, Debug.getDebugMessage("CompileFailed", params));
    }
    
    
  	return result.isSuccessful();
  }
  
  private MonitoredTrunk createMonitoredTrunk(String name, 
		  		DRItemID id, 
		  		NMModel device1NM, 
		  		ManagedDevice device1, 
		  		DRPortInfo[] ports1, 
		  		NMModel device2NM, 
		  		ManagedDevice device2, 
		  		DRPortInfo[] ports2,
		  		TaskResult result )
  {
    MonitoredTrunk ml = null;
    
    // Both ends need port arrays, and each probe unit is chosen by the first port in its array.
    // Without both arrays, null is returned after a log and result is left unchanged.
    if (ports1 != null && ports2 != null)
    {
			device1 = getProbe(device1, ports1[0]);
			device2 = getProbe(device2, ports2[0]);
      if( device1 == null || device2 == null )
      {
      	result.setSuccessful(false);
        result.setFailureID(FAILURE_NO_PROBEINFO);
        return null;
      }

      // Create the monitored trunk from its two ends.
      ml = new MonitoredTrunk(name, id, device1, ports1, device2, ports2);

      NMModel probeNodeModel = null;
      // The node model used for configuration is the one whose node matches the trunk's chosen
      // probe, as for VPN tunnels.
      ManagedDeviceIfc probe = ml.getProbe();
      if (probe != null)
      {
        if (probe.getNodeInfo().getId().equals(device1NM.getNodeInfo().getId()))
          probeNodeModel = device1NM;
        else
          probeNodeModel = device2NM;
      }
      if (!configureMonitoredTrunk(ml, probeNodeModel, result))
      {
        ml = null;
      }
    }
    else if (s_logger.isEnabledFor(Level.ERROR))
    {
      Object[] params = { name };
      s_logger.log(Level.ERROR, Debug.getDebugMessage("NoManagedDeviceForTrunk", params));
    }

    return ml;    
  }
  
  private MonitoredTrunk createMonitoredTrunk(String name, 
		  		DRItemID id, 
		  		NMModel deviceNM, 
		  		ManagedDevice device, 
		  		DRPortInfo[] ports, 
		  		DRNodeInfo endStation,
		  		TaskResult result )
  {

    // Find the probe unit for the trunk ports
		device = getProbe(device, ports[0]);
    // The probe unit is chosen by the first trunk port; without one the trunk fails with
    // FAILURE_NO_PROBEINFO.
    if( device == null )
    {
    	result.setSuccessful(false);
      result.setFailureID(FAILURE_NO_PROBEINFO);
      return null;
    }

    // Create the monitored trunk between the device and the end station.
    MonitoredTrunk ml =
      new MonitoredTrunk(name, id, device, ports, endStation);

    if (!configureMonitoredTrunk(ml, deviceNM, result))
    {
      ml = null;
    }

    return ml;    
  }
  
  private boolean configureMonitoredTrunk(MonitoredTrunkIfc ml, NMModel probeNodeModel, TaskResult result)
  {
   
    // 	Now construct it 
    ManagedDeviceIfc device = ml.getProbe();
    // Same compile-then-construct pattern as links, but using the probe's whole port array.
    DRPortInfo[] ports = (DRPortInfo[]) ml.getProbePorts();

    DRNodeID nodeID = (DRNodeID) device.getNodeInfo().getId();
   	MonitoringType monitoringType = SDToolkit.getMOM().getDeviceMonitoringType(nodeID);		
  	ConfigObject coTrunk = TrunkCompiler.compileTrunk(probeNodeModel, ports, device, monitoringType, result);
    if (result.isSuccessful() && coTrunk != null)
    {
    	TrunkCompiler.constructTrunk( ml, probeNodeModel, ports, coTrunk, result );
      
      MonitorIfc[] monitors = ml.getMonitors();
      if ((monitors == null || monitors.length == 0) && ml.isFullyMonitored())
      {
    	  if (s_logger.isEnabledFor(Level.ERROR))
    		  s_logger.log(Level.ERROR, "No monitors for fully monitored trunk");
      }
    }

    if (!result.isSuccessful() && (ml == null
        || (ml != null && ml.isFullyMonitored())) && s_logger.isEnabledFor(Level.ERROR))
    {
      Object[] params = { "MonitoredTrunk" };
      s_logger.log(Level.ERROR, Debug.getDebugMessage("CompileFailed", params));
    }

    return result.isSuccessful();
  }
  
  /**
	 * Method to create a MonitoredLink
	 * 
	 * A MonitoredLink is a link that has MonitoredPorts on each end
	 */
  private MonitoredLink createMonitoredLink( String name, 
		  	  	DRItemID id,
		  		NMModel device1NM,
		  	  	ManagedDevice device1,
		  	  	DRPortInfo port1, 
		  	  	NMModel device2NM,
		  	  	ManagedDevice device2,
		  	  	DRPortInfo port2, 
		  	  	TaskResult result)
  {
    MonitoredLink ml = null;

    // Both ports must be present. The ends are narrowed to probe units, and each unit must have a
    // monitored port for its port info; both ends are checked and logged before failing with
    // FAILURE_LINK_BAD_PORT_NUMBERS, so every bad end appears in the log.
    if (port1 != null && port2 != null)
    {
      // Both devices missing gives FAILURE_LINK_NO_ENDS; a single missing device gets past this
      // check and fails with FAILURE_NO_PROBEINFO below.
      if( device1 == null && device2 == null )
      {
      	// 	Both devices are unsupported
      	result.setSuccessful(false);
        result.setFailureID(FAILURE_LINK_NO_ENDS);
        return null;
      }

      // Find the probe units for the ports
      device1 = getProbe(device1, port1);			
      device2 = getProbe(device2, port2);
      if( device1 == null || device2 == null )
      {
      	result.setSuccessful(false);
        result.setFailureID(FAILURE_NO_PROBEINFO);
        return null;
      }
      
      MonitoredPortIfc port = device1.getPort(port1);
      if (port == null)
      {
      	// This logger is looked up by the runtime class rather than using s_logger.
      	if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
      	{
      		Logger.getLogger(getClass()).log(Level.ERROR, 
      			"No monitored port for port info: "+device1NM.getNodeInfo().getDisplayName()+
      			" "+device1NM.getNodeInfo().getIpAddressAt(0)+" "+
      			port1.getPortDescription(false, false));
      	}
      	device1 = null;
      }
      port = device2.getPort(port2);
      if( port == null)
      {
      	if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
      	{
      		Logger.getLogger(getClass()).log(Level.ERROR, 
      			"No monitored port for port info: "+device2NM.getNodeInfo().getDisplayName()+
      			" "+device2NM.getNodeInfo().getIpAddressAt(0)+" "+
      			port2.getPortDescription(false, false));
      	}
      	device2 = null;
      }
      
      if (device1 == null || device2 == null)
      {
	      result.setSuccessful(false);
	      result.setFailureID(FAILURE_LINK_BAD_PORT_NUMBERS);
	      return null;
      }
      // Create the monitored link from its two ends.
      ml = new MonitoredLink(name, id, device1, port1, device2, port2);
      
			// Next, correctly construct this thing
      NMModel probeNodeModel = null;
      ManagedDeviceIfc probe = ml.getProbe();
      if (probe != null)
      {
        if (probe.getNodeInfo().getId().equals(device1NM.getNodeInfo().getId()))
          probeNodeModel = device1NM;
        else
          probeNodeModel = device2NM;
      }
      
      return setupMonitoredLink(ml, probeNodeModel, result);
    }
    else
    {
      // Without both ports nothing is built; result is left as it was and null is returned.
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        Object[] params = { name };
        s_logger.log(Level.ERROR, Debug.getDebugMessage("NoManagedDeviceForLink", params));
      }
      return null;
    }
  }

  /**
   * Method to create a MonitoredLink that has a monitored port on one end
   * and an end station at the other.
   */
  private MonitoredLink createMonitoredLink( String name, 
				    		DRItemID id,
				    		NMModel deviceNM, 
				    		ManagedDevice device, 
				    		DRPortInfo port, 
				    		DRNodeInfo endStation,
				    		TaskResult result)
  {
    MonitoredLink ml = null;

    // Find the probe unit for this port
    device = getProbe(device, port);
    // The probe unit must exist and must have a monitored port for this port; the checks fail with
    // FAILURE_NO_PROBEINFO and then FAILURE_LINK_BAD_PORT_NUMBERS, in that order.
    if( device == null )
    {
    	result.setSuccessful(false);
        result.setFailureID(FAILURE_NO_PROBEINFO);
        return null;
    }

    MonitoredPortIfc mp = device.getPort(port);
    if( mp == null )
    {
    	result.setSuccessful(false);
        result.setFailureID(FAILURE_LINK_BAD_PORT_NUMBERS);
        return null;
    }
    
    if( device == null )
    {
    	result.setSuccessful(false);
        result.setFailureID(FAILURE_LINK_NO_ENDS);
    }else
    {
	    // Create the monitored link between the device and the end station.
	    ml = new MonitoredLink(name, id, device, port, endStation);
	
		// Next, correctly construct this thing
		ml = setupMonitoredLink(ml, deviceNM, result);
	}
	
    return ml;
  }

  private MonitoredLink setupMonitoredLink(MonitoredLink ml,NMModel nodeModel, TaskResult result)
  {
    // Port monitors are attached on each probe end only after configuration succeeds; an end with
    // no probe or no port is skipped by attachPortMonitors.
    if (!configureMonitoredLink(ml, nodeModel, result))
    {
      ml = null;
    }
    else
    {
    	attachPortMonitors(ml.getProbe1(), ml.getProbe1Port());
      attachPortMonitors(ml.getProbe2(), ml.getProbe2Port());
    }
    return ml;
  }
  
  private void attachPortMonitors( ManagedDeviceIfc dev, DRPortInfo port )
  {
  	// Attaches only when the port has no monitors yet and the device is fully monitored; the
  	// device is then treated as a MonitoredUnitIfc for the blocking node model fetch.
  	if( port == null || dev == null )
  		return;
  	
  	// 	Find the monitored port to inform
    MonitoredPortIfc mp = dev.getPort(port);
    if( !mp.areMonitorsAttached() )
    {
    	if( dev.isFullyMonitored() )
    		attachPortMonitors((MonitoredUnitIfc)dev, mp, port );
    }
  }
  
  private boolean configureMonitoredLink(MonitoredLinkIfc ml, NMModel probeNodeModel, TaskResult result)
  {
   
    // 	Now construct it 
    ManagedDeviceIfc device = ml.getProbe();
    // Compiles the link configuration for the probe port with the probe's node model and
    // monitoring type, then constructs it. An unsuccessful result is logged only when the link is
    // fully monitored.
    DRPortInfo port = ml.getProbePort();

    DRNodeID nodeID = (DRNodeID) device.getNodeInfo().getId();
   	MonitoringType monitoringType = SDToolkit.getMOM().getDeviceMonitoringType(nodeID);		
  	ConfigObject coLink = LinkCompiler.compileLink(probeNodeModel, port, device, monitoringType, result);
    if (result.isSuccessful() && coLink != null)
    {
			LinkCompiler.constructLink(ml, probeNodeModel, port,
				coLink, result );    	
      MonitorIfc[] monitors = ml.getMonitors();
      if ((monitors == null || monitors.length == 0)
          && ml.isFullyMonitored())
      {
    	  if (s_logger.isEnabledFor(Level.ERROR))
    		  s_logger.log(Level.ERROR, "No monitors for fully monitored link");
      }
    }

    if (!result.isSuccessful() && (ml == null
        || (ml != null && ml.isFullyMonitored())) && s_logger.isEnabledFor(Level.ERROR))
    {
      Object[] params = { "MonitoredLink" };
      s_logger.log(Level.ERROR, Debug.getDebugMessage("CompileFailed", params));
    }

    return result.isSuccessful();
  }
  
  public static void applyNewInterfaceAndPortMonitorSettings(MonitoredObjectIfc mo)
  {
  	// Being static, it can be called without a factory instance; it delegates to the shared
  	// persister.
  	m_persister.applyNewInterfaceAndPortMonitorSettings(mo);
  }
  
  // Timing methods
  private void timestamp(String msg, DRItemID id)
  {
    // Debug-only trace that stamps the message with the current time in milliseconds.
    if (s_logger.isEnabledFor(Level.DEBUG))
      s_logger.log(Level.DEBUG, System.currentTimeMillis() + " : " + msg + " for " + id.toIDString());
  }

  ////////////////////////////////////////////////////////////
  // INNER CLASSES
  ////////////////////////////////////////////////////////////
  /**
	 * Request class.
	 */
  private class CreationRequest
  {
    // The object identify.
    private DRItemID          m_id;
    /**
     * Listeners waiting on this item; each one receives the result through its own
     * DoMOFRequestorCallback.
     */
    private Vector            m_requestors;
    /**
     * The factory's response queue, on which DoMOFCallback runs for this request.
     */
    private CMCommandQueue             m_queue;
    private String            m_itemName;
    private int               m_itemType;
    private DRNodeInfo        m_device1;
    private DRNodeInfo        m_device2;
    /**
     * Number of node models to wait for before building: with 0 or 1 the object is built on the
     * first node model event, while 2 waits for both NM1 and NM2.
     */
    private int               m_nNMs;
    private NMModel           m_nm1;
    private NMModel           m_nm2;
    private DRPortInfo        m_port1;
    private DRPortInfo        m_port2;
    private DRPortInfo[]      m_ports1;
    private DRPortInfo[]      m_ports2;
    private boolean           m_isPointToPoint;
    private IDItemDetails[]   m_linkDetails;
    private IDItemDetails[]   m_vpnDetails;
    private boolean           m_isCoreDevice;
    private DRVPNInfo         m_vpnInfo;
    private DRConfiguredVPNInfo m_configuredVPNInfo1;
    private DRConfiguredVPNInfo m_configuredVPNInfo2;
    /**
     * Set by closeFactory; each stage checks it and drops the request.
     */
    private boolean						  m_bCancelled = false;
    /**
     * Set by the Dependent's constructor; its presence tells createMonitoredObjects to replay the
     * saved details with resend true.
     */
    private Dependent			m_dependent = null;

    public CreationRequest(DRItemID id, CMCommandQueue queue)
    {
      m_id = id;
      m_queue = queue;
      m_requestors = new Vector(5);
    }

    public synchronized void addRequestor(CreationRequestor requestor)
    {
      // Duplicates are detected with equals. CreationRequestor does not override it, so only the
      // same instance counts as already added, and each createMonitoredObjects call makes a new
      // one.
      boolean alreadyAdded = false;
      CreationRequestor aRequestor;
      for (int i = 0; i < m_requestors.size(); i++)
      {
        aRequestor = (CreationRequestor) m_requestors.elementAt(i);
        if (aRequestor.equals(requestor))
        {
          alreadyAdded = true;
          break;
        }
      }
      if (!alreadyAdded)
        m_requestors.addElement(requestor);
    }

    public Enumeration getRequestors()
    {
      // Returns a live Enumeration over the requestor Vector, not a copy.
      return m_requestors.elements();
    }

    public DRItemID getID()
    {
      return m_id;
    }

    public CMCommandQueue getQueue()
    {
      return m_queue;
    }
    
    public IDItemDetails[] getLinkDetails()
    {
    	return m_linkDetails;
    }
    public IDItemDetails[] getVPNDetails()
    {
    	return m_vpnDetails;
    }
    
    public Dependent getDependent()
    {
    	return m_dependent;
    }
    
	public String getItemName() {
		return m_itemName;
	}
	public int getItemType() {
		return m_itemType;
	}
	public DRNodeInfo getDevice1() {
		return m_device1;
	}
	public DRNodeInfo getDevice2() {
		return m_device2;
	}
	public int getnNMs() {
		return m_nNMs;
	}
	public NMModel getNM1() {
		return m_nm1;
	}
	public NMModel getNM2() {
		return m_nm2;
	}
	public DRPortInfo getPort1() {
		return m_port1;
	}
	public DRPortInfo getPort2() {
		return m_port2;
	}
	public DRPortInfo[] getPorts1() {
		return m_ports1;
	}
	public DRPortInfo[] getPorts2() {
		return m_ports2;
	}
	public boolean isPointToPoint() {
		return m_isPointToPoint;
	}
	/**
	 * Synchronized together with cancel, so a cancellation made on another thread is seen by the
	 * later stages.
	 */
	public synchronized boolean isCancelled() {
		return m_bCancelled;
	}
	
	public boolean isCoreDevice() {
		return m_isCoreDevice;
	}
	public DRConfiguredVPNInfo getConfiguredVPNInfo1() {
		return m_configuredVPNInfo1;
	}
	
	public DRConfiguredVPNInfo getConfiguredVPNInfo2() {
		return m_configuredVPNInfo2;
	}
	
	public DRVPNInfo getVPNInfo() {
		return m_vpnInfo;
		}

	public void setLinkDetails(IDItemDetails[] details)
	{
		m_linkDetails = details;
	}
	
	public void setVPNDetails(IDItemDetails[] details)
	{
		m_vpnDetails = details;
	}

	public void setDependent( Dependent dep )
	{
		m_dependent = dep;
	}
	public void setItemName(String name) {
		m_itemName = name;
	}
	public void setItemType(int type) {
		m_itemType = type;
	}
	public void setDevice1( DRNodeInfo device) {
		m_device1 = device;
	}
	public void setDevice2(DRNodeInfo device) {
		m_device2 = device;
	}
	public void setnNMs(int num) {
		m_nNMs = num;
	}
	public void setNM1(NMModel nodeModel) {
		m_nm1 = nodeModel;
	}
	public void setNM2(NMModel nodeModel) {
		m_nm2 = nodeModel;
	}
	public void setPort1(DRPortInfo portInfo) {
		m_port1 = portInfo;
	}
	public void setPort2(DRPortInfo portInfo) {
		m_port2 = portInfo;
	}
	public void setPorts1(DRPortInfo[] portInfo) {
		m_ports1 = portInfo;
	}
	public void setPorts2(DRPortInfo[] portInfo) {
		m_ports2 = portInfo;
	}

	public void setIsPointToPoint( boolean val ) {
		m_isPointToPoint = val;
	}

	public void setIsCoreDevice(boolean value) {
		m_isCoreDevice = value;
	}
	
	public void setConfiguredVPNInfo1(DRConfiguredVPNInfo info) {
		m_configuredVPNInfo1 = info;
		}

	public void setConfiguredVPNInfo2(DRConfiguredVPNInfo info) {
		m_configuredVPNInfo2 = info;
		}

	public void setVPNInfo(DRVPNInfo vpnInfo)
	{
		m_vpnInfo = vpnInfo;
	}
	
	public synchronized void cancel()
    {
    	m_bCancelled = true;
    }

  }

  private class DoMOFRequestorCallback extends CMCommand
  {
    private CreationRequestor  m_requestor;
    private CreationRequest    m_request;
    private MonitoredObjectIfc m_mo;
    private TaskResult         m_result;

    public DoMOFRequestorCallback(CreationRequestor requestor,
    		MonitoredObjectIfc mo, CreationRequest request, TaskResult result)
    {
      // Runs on the requestor's own queue, so each listener is called back on the queue it
      // supplied.
      super(requestor.getQueue());
      m_requestor = requestor;
      m_request = request;
      m_mo = mo;
      m_result = result;

    }

    public void runCommand()
    {
        // All requestors of one request receive the same object and the same TaskResult instance.
        m_requestor.getListener().
          monitoredObjectCreated(m_mo, m_requestor.getContext(),m_request.getID(), m_result);
    }
  }

  private class DoMOFCallback extends CMCommand
  {
    private CreationRequest        m_request;
    private MonitoredObjectIfc     m_mo;
    private TaskResult             m_result;
    private MonitoredObjectFactory m_factory;

    public DoMOFCallback(CreationRequest request, MonitoredObjectIfc mo,
        MonitoredObjectFactory factory, TaskResult result)
    {
      // Runs on the request's queue, which is the factory's response queue.
      super(request.getQueue());
      m_request = request;
      m_factory = factory;
      m_mo = mo;
      m_result = result;
    }

    public void runCommand()
    {
      CreationRequestor requestor = null;
      Enumeration e = null;
      // Holding the factory lock, which createMonitoredObjects also takes, makes the removal
      // atomic with its table lookup: a later call for this ID starts a new request rather than
      // joining this finished one.
      synchronized (m_factory)
      {
        e = m_request.getRequestors();
        m_hRequests.remove(m_request.getID());
      }
      // Requestors are walked after the lock is released, with one callback command posted for
      // each.
      while (e.hasMoreElements())
      {
        requestor = (CreationRequestor) e.nextElement();
        new DoMOFRequestorCallback(requestor, m_mo, m_request,	m_result).execute();
      }
    }
  }

  public class CreationRequestor
  {
    private MOFactoryListenerIfc m_listener;
    private Object               m_context;
    private CMCommandQueue              m_queue;

    /**
     * Holds the listener to call, the caller's context (handed back unchanged), and the queue to
     * call on.
     */
    public CreationRequestor(MOFactoryListenerIfc listener, Object context, CMCommandQueue queue)
    {
      m_context = context;
      m_listener = listener;
      m_queue = queue;
    }
    public MOFactoryListenerIfc getListener()
    {
      return m_listener;
    }

    public Object getContext()
    {
      return m_context;
    }

    public CMCommandQueue getQueue()
    {
      return m_queue;
    }
  }

  private class Dependent implements MOFactoryListenerIfc
  {
  	/**
  	 * Waits for the monitored objects a request depends on. It asks the monitored object manager
  	 * with itself as listener and counts answers until every required ID has one.
  	 */
  	private CreationRequest m_request;
  	private IDItemDetailsInterface m_details;
    /**
     * Required IDs, kept free of duplicates.
     */
    private Vector				m_vLookFor = new Vector(5);
    /**
     * Objects returned successfully. Failed lookups are counted but not stored, so
     * getDependentDevice returns null for them.
     */
    private Vector				m_vFound = new Vector(5);
    private int							m_nResults;
    private int							m_nRequests;
    
    public Dependent( CreationRequest request, IDItemDetailsInterface details )
    {
    	m_request = request;
    	// Registering on the request is what makes createMonitoredObjects treat it as a resend.
    	m_request.setDependent(this);
    	m_details = details;
			m_nRequests = 0;
    }
    
    public IDItemDetailsInterface getItemDetails()
    {
    	return m_details;
    }
    
    public void addRequiredObject( DRItemID id )
    {
    	if( !m_vLookFor.contains(id))
    		m_vLookFor.add(id);
    }
    
    public void start()
    {
    	// Resets the found list and counters, so the expected count equals the number of distinct
    	// required IDs; every caller adds at least one ID before start.
    	m_vFound.removeAllElements();
    	m_nResults = 0;
			m_nRequests = m_vLookFor.size();
			SDToolkit.getMOM().getMonitoredObject(m_vLookFor, this);
    }

		public void monitoredObjectCreated(MonitoredObjectIfc mo, Object context, DRItemID id, TaskResult result)
		{
			// A cancelled request stops counting, so it is never replayed.
			if( m_request.isCancelled() )
				return;
			
			m_nResults++;
			if( (m_nResults > m_nRequests) )
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "monitoredObjectCreated(): nResults > nRequests!");
				
			if( result.isSuccessful() )
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "Successfully found a required object");
				m_vFound.addElement(mo);
			}else
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "Couldn't find required object");
			}
			// Once every required ID has answered, successfully or not, the request is resubmitted
			// on its own. For a link whose two ends are the same device there is one ID, so one
			// answer is enough.
			if( m_nResults == m_nRequests )
			{
        Vector req = new Vector(1);
				req.addElement(m_request);
				createMonitoredObjects(req);
			}
		}
    
    ManagedDevice getDependentDevice(DRNodeInfo deviceInfo)
    {
    	// Find the managed device from the list
    	Iterator iFound = m_vFound.iterator();
    	Object oFound = null;
    	ManagedDevice dependentDevice = null;
    	// Linear search of the found objects for a ManagedDevice with the same node ID; objects
    	// that are not devices are skipped, and no match gives null.
    	while( iFound.hasNext() )
    	{
    		oFound = iFound.next();
    		if( oFound instanceof ManagedDevice )
    		{
    			ManagedDevice managedDevice = (ManagedDevice) oFound;
        	if( managedDevice.getNodeInfo().getId().equals(deviceInfo.getId()))
        	{
        		dependentDevice = managedDevice;
        		break;
        	}
    		}
    	}
    	return dependentDevice;
    }
  }
  private static class TaskInfo
  {
  	/**
  	 * Read and set only while holding the TaskInfo instance's monitor, as getNodeModelBlocking
  	 * does.
  	 */
  	private boolean m_taskComplete = false;
  	
  	boolean isTaskComplete()
  	{
  		return m_taskComplete;
  	}
  	
  	void setTaskComplete( boolean complete )
  	{
  		m_taskComplete = complete;
  	}
  }
} // End class Monitored Object Factory
