package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage2SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class which implements layer 2 stage 2 topology get.  This consists of
 * FDB entries (unlike FDB-ARP)
 * 
 */
public class NMStage2FdbTopology extends STStage2SnmpTopologyElement implements NMStage2TopologyInterface
{
  private static Logger s_logger = Logger.getLogger(NMStage2FdbTopology.class.getName());

  /**
   * The default number of macs for which the bridge mib will be queried at a
   * time
   */
  private static final int DEFAULT_SNMP_GET_THROTTLE = 10;

  /**
   * The maximum number of macs that can be queued together
   */
  public static final int MAX_SNMP_GET_THROTTLE = 65535;

  /**
   * No throttle.
   */
  public static final int NO_THROTTLE = 65535;

  /**
   * The number of macs for which the bridge mib will be queried at a time
   */
  private int m_snmpGetThrottle;

  /**
   * The MIB object names used
   */
  static final String FDB_PORT = "dot1dTpFdbPort";
  /**
   * dot1dTpFdbPort gives the bridge port for a MAC and dot1dBasePortIfIndex maps that bridge port
   * to an ifIndex; populatePortMacInfoArray chains the two lookups.
   */
  static final String FDB_IFINDEX = "dot1dBasePortIfIndex";
  
  /**
   * Passed with instance -1 for the table-wide requests: the ifIndex table and the whole-FDB dump.
   */
  static final String TABLE_INDEX = "0";
 
  /**
   * Req for getting port ifindexes
   */
  NWRequest m_req;
  
  /**
   * Save the vlanID list
   */
  Vector  m_vlanIDList;
  
  /*
   * Are we on the the first request to get bridge table.?  Indicated by
   * the 0 table index
   */
  boolean m_firstPass;
  
  /*
   * Are we dumping the whole bridge table?
   */
  boolean m_dumpingWholeBridgeTable = false;
  
  /*
   * Set to true if the class derived from NMStage2FdbTopology is VLAN Aware
   */
  private boolean m_isVLANAware = false;

  /** 
   * Constructs a NMStage2FdbTopology
   */
  public NMStage2FdbTopology()
  {
    // The public getMACsOnPorts resets the pass, dump and throttle state again before each run on
    // an existing m_req, so these are only the starting values.
    m_snmpGetThrottle = DEFAULT_SNMP_GET_THROTTLE;   
    m_vlanIDList = null;
    m_firstPass = true;
    m_dumpingWholeBridgeTable = false;
    m_isVLANAware = false;
  }
  
  /** 
   * Constructs a NMStage2FdbTopology
   */
  protected NMStage2FdbTopology(boolean isVLANAware)
  {
  	this();
  	// this() runs first and clears the flag, so it must be set afterwards.
  	m_isVLANAware = isVLANAware;
  }  
 
  /**
   * Create a request to get the layer 2 topology
   */
  protected NWRequest createStage2TopologyReq(DRSortedList macList, java.lang.Integer vlanID)
  {
    NWRequest req = null;
    if(vlanID == null)
    {
      req =  createRequest();
    }
    else
    {
      req =  createRequest( vlanID.toString(), vlanID.toString() );
    }

    for (int i=0; i < macList.size(); i++)
    {
      byte[] index  =  ((DRMacAddress) macList.elementAt(i)).getValue();
      // The request uses the decremented MAC bytes, while populatePortMacInfoArray reads the
      // result back under the MAC's own bytes; both sides must change together.
      long[] decrementedIndex = decrementIndex(index);
      req.addAttribute(FDB_PORT, 1, new NWObjectID(decrementedIndex), null, 0);
    }
    
    return req;
  }

  /**
   * Create a request to get the layer 2 topology
   */
  protected NWRequest createStage2TopologyReq(DRSortedList macList)
  {
    NWRequest req = createRequest();
    
    // Only the first request built here also carries the ifIndex table and becomes m_req; later
    // ones carry FDB lookups only.
    if (m_req == null)
    {
      req.addAttribute(FDB_IFINDEX, -1, TABLE_INDEX, null, 0);
      m_req = req;
    }

    for (int i=0; i < macList.size(); i++)
    {
      byte[] index  =  ((DRMacAddress) macList.elementAt(i)).getValue();
      long[] decrementedIndex = decrementIndex(index);
      req.addAttribute(FDB_PORT, 1, new NWObjectID(decrementedIndex), null, 0);
    }
    
    return req;
  }

  /**
   * Correlate the mac address into the appropriate port array.
   * 
   * @param portMacInfoArray DRPortMacInfo array
   * @param macAddress: Mac address returned by the GetMacsOnPortsCB.
   * @param req NWRequest -- the actual request we fired. Used to extract and correlate data
   * @param portList portList

   */
  protected void populatePortMacInfoArray(DRPortMacInfo[] portMacInfoArray, DRMacAddress macAddress, 
      NWRequest req, DRPortInfo[] portList)
  {
    NWValueInfo valInfo = new NWValueInfo();
    req.getValue(FDB_PORT, 0, new NWObjectID(macAddress.getValue() ), valInfo);
    String fdbPortNumber = valInfo.getValue();

    // A MAC missing from the FDB response is left unassigned.
    if (fdbPortNumber != null)
    {
      // Reads from m_req, so the ifIndex table must already have been fetched; a bridge port with
      // no ifIndex entry drops the MAC.
      if ( m_req.getValue(FDB_IFINDEX, 0,  fdbPortNumber, valInfo) ) 
      {
        // A non-numeric value here throws NumberFormatException.
        int ifIndex = (Integer.valueOf( valInfo.getValue() )).intValue();

        // We have the port mac information.
        int arrayIndex = ifIndexToArrayIndex(portMacInfoArray, ifIndex, portList);
        // -1 means no entry in the array matched, so the MAC is dropped.
        if (arrayIndex != -1)
        {
          portMacInfoArray[arrayIndex].add(macAddress);
        }
      }
    }    
  }
  
  /**
   * API for getting the mac addresses that are on a given port.
   * This is just like getMACsOnPortsCB. However, this API has an additional 
   * parameter -- portMacInfo. This array consists of DRPortMacInfo corresponding to the
   * portlist i.e. # of elements in portMacInfo = # of elements in portList. The DRPortMacInfo.m_macList 
   * maybe already populated. So the implementation of this API should be aware of this
   * possibility. So it shouldn't just make a shallow copy. 
   * 
   * If portList[0].m_trunkPortMembers != NULL, then portMacInfo[0].m_macList 
   * should consist of Macs from ALL trunk port members of portList[0]. While portMacInfo[0].m_portInfo 
   * should be the portIndex corresponding to trunk port.
   * 
   * 
   * @param vlanIDList     list of vlans used in this device.
   * @param portList       What ports to get mac adresesses on
   * @param macList        macs to get. This list maybe mutated (element removed
   *                       one by one to process the results of the request).
   * @param targetObj      returned to in the event.
   * @param targetData     returned to in the event.
   * @param useCache       should the cache be used
   * @param queue          command queue we are using.
   */
  public void getMACsOnPorts(Vector vlanIDList, DRPortInfo[] portList, DRSortedList macList, 
      NMStage2TopologyEventInterface targetObj, Object targetData, boolean useCache, CMCommandQueue queue)
  {
    m_useCache = useCache;
    
    DRPortMacInfo[] portMacInfo = createPortMacInfoArray(portList);

    // The cache is only consulted on the first call, before the ifIndex table exists; the re-entry
    // after that table arrives skips it.
    if ( ( m_cache != null ) && ( m_useCache ) && (m_req == null) )
    {
      updateUsingCache(macList, portMacInfo, vlanIDList);
      // Nothing left to fetch, so the callback fires at once with result 0 and no request is sent.
      if ( m_cache.isEntireBridgeTableCached() )
      {
        //There were no macs left to be gotten
        NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(queue, targetObj, targetData, portMacInfo, 0);
        cbEvent.execute();
        return;
      }
    }
     
    enableDeviceAccess();

    // Two phases: this first call fetches only the ifIndex table, and its callback (req == m_req)
    // re-enters here with m_vlanIDList and m_useCache to take the else branch.
    if (m_req == null)
    {
      m_vlanIDList = vlanIDList;
      
      NWRequest req = createRequest();
      
      addAttributesToInitalRequest(req);
      
      m_req= req;
      
      GetMacsOnPortsCBHandler cbHandler = new GetMacsOnPortsCBHandler();
      
      NMStage2TopologyElement.GetMacsOnPortsCBHandler.CBData cbData = cbHandler.createCBData(
          portList, macList, portMacInfo, targetObj, targetData, queue, -1, null, null);
      
      getDataAsync(req, cbHandler, cbData); 
    }
    else
    {
    	// Per-run state is reset because the object is reused across runs after m_req is set.
    	m_firstPass = true;
    	m_dumpingWholeBridgeTable = false;
    	m_snmpGetThrottle = DEFAULT_SNMP_GET_THROTTLE;
  
    	if ( vlanIDList != null && m_isVLANAware )
    	{
    		// vlanIDList holds one Vector of Integer IDs per subnet; they are flattened into one
    		// list without duplicates, in order of first appearance.
    		Vector vlanIDs = new Vector();

    		for( int subnet = 0; subnet < vlanIDList.size(); subnet++ )
    		{
    			Vector vlansInSubnet = (Vector)vlanIDList.elementAt( subnet );
    			for( int id = 0; id < vlansInSubnet.size(); id++ )
    			{
    				Integer vlanID = (Integer)vlansInSubnet.elementAt( id );

    				if( vlanIDs.contains( vlanID ) == false )
    				{
    					vlanIDs.add( vlanID );
    				}
    			}

    		}
    		// The count is a ceiling division, e.g. 25 MACs at throttle 10 gives (25 + 9) / 10 = 3
    		// requests. The clone is consumed chunk by chunk, and the original is kept so each
    		// VLAN can restart from it.
    		getMACsOnPorts(
    				vlanIDs,
    				getTrunkPortMembers(portList),
    				(DRSortedList)macList.clone(), 
    				portMacInfo, targetObj, targetData, queue,
    				(macList.size() + m_snmpGetThrottle - 1) / m_snmpGetThrottle, macList
    		);
    	}
    	else
    	{
    		getMACsOnPorts(
    				null,
    				getTrunkPortMembers(portList),
    				(DRSortedList)macList.clone(), 
    				portMacInfo, targetObj, targetData, queue,
    				(macList.size() + m_snmpGetThrottle - 1) / m_snmpGetThrottle, macList);
    	}
    }
  }
  
  /**
   * Overridable so subclasses can change what the ifIndex request carries.
   */
  protected void addAttributesToInitalRequest(NWRequest req)
  {
      req.addAttribute(FDB_IFINDEX, -1, TABLE_INDEX, null, 0);
  }
  
  /**
   * Get mac addressing on ports. This method simply cuts up the request into chunks
   * and caches all of them up at once. The cumulated portMacInfo array is passed
   * back at the end.
   * <p>
   * This method is called once for each VLAN, if vlans are being used.
   * <p>
   * This is just like getMACsOnPortsCB. However, this API has an additional 
   * parameter -- portMacInfo. This array consists of DRPortMacInfo corresponding to the
   * portlist i.e. # of elements in portMacInfo = # of elements in portList. The DRPortMacInfo.m_macList 
   * maybe already populated. So the implementation of this API should be aware of this
   * possibility. So it shouldn't just make a shallow copy. 
   * 
   * If portList[0].m_trunkPortMembers != NULL, then portMacInfo[0].m_macList 
   * should consist of Macs from ALL trunk port members of portList[0]. While portMacInfo[0].m_portInfo 
   * should be the portIndex corresponding to trunk port.
   * 
   * 
   * @param vlanIDs        list of vlans used in this device.
   * @param portList       What ports to get mac adresesses on
   * @param macList        macs to get. This list maybe mutated (element removed
   *                       one by one to process the results of the request).
   * @param portMacInfoArray DRPortMacInfo array
   * @param targetObj      returned to in the event.
   * @param targetData     returned to in the event.
   * @param queue          command queue we are using.
   * @param outstandingResponses outstanding number of responses before calling back.
   * @param originalMacList the list of macs originally passed in. it then becomes clear
   *                        why we are passing both macList and originalMacList. This is
   *                        also useful in consolidating and recursing again.         
   */
  public void getMACsOnPorts(Vector vlanIDs,
                             DRPortInfo[] portList,
                             DRSortedList macList,                             
                             DRPortMacInfo[] portMacInfoArray,                          
                             NMStage2TopologyEventInterface targetObj,
                             Object targetData,
                             CMCommandQueue queue,
                             int outstandingResponses,
                             DRSortedList originalMacList)
  {
      Integer vlanID = null;
   
    	// Only the first VLAN is queried here; the rest are taken one at a time from the callback
    	// after this VLAN's chunks are done.
    	if ( vlanIDs != null && vlanIDs.size() != 0)
    	{
    		vlanID = (Integer)vlanIDs.elementAt( 0 );
    	}

    	NWRequest req = createStage2TopologyReq( createThrottledMacList(macList), vlanID );

      GetMacsOnPortsCBHandler cbHandler = new GetMacsOnPortsCBHandler();
     
      NMStage2TopologyElement.GetMacsOnPortsCBHandler.CBData cbData = cbHandler.createCBData(
          portList, macList, portMacInfoArray, targetObj, targetData, queue, outstandingResponses,
          vlanIDs, originalMacList);
      
      getDataAsync(req, cbHandler, cbData);
  }

  /**
   * Correlate the appropriate port. It simply throttles its way through.
   * (don't refetch more macs until port information for the current throttle
   * are fetched).
   *
   * There are three possibilities here:
   *
   * (1) - time(avg response time of 10 macs) * # of macs on the device  <
   * the time to do an snmpwalk of the bridge table ->  fetch entire bridge
   * table
   * (2) - outstandingResponses - 1 is 0 at this point - in which case the cb
   * needs to be executed
   * (3) - outstandingResponses - 1 > 0 at this point - in which case more requests
   * must be made.
   */
  public void getMACsOnPortsCB(NWRequest req,
                               DRPortInfo[] portList,
                               DRSortedList macList,
                               DRPortMacInfo[] portMacInfoArray,  
                               NMStage2TopologyEventInterface targetObj,
                               Object targetData,
                               CMCommandQueue queue,
                               boolean bSuccess, int outstandingResponses,
                               Vector vlanIDs, DRSortedList originalMacList)
  {
    if (req != null && bSuccess)
    {
      // This is the ifIndex table response, so restart the public entry, which now finds m_req
      // set.
      if (req == m_req)
      {
        getMACsOnPorts(m_vlanIDList, portList, macList, targetObj, targetData, m_useCache, queue);
        return;
      }
      else if (m_firstPass && outstandingResponses > 0 && m_cache != null)
      {        
        // The timing comparison is made only once per run, on the first FDB chunk that succeeds.
        m_firstPass = false;
        
        // The chunk's time per MAC multiplied by the MACs still in macList (this chunk included),
        // e.g. 200 / 10 * 50 = 1000. Integer division makes the estimate 0 when the chunk took
        // less than m_snmpGetThrottle, so no dump is chosen.
        long timeToGetMacList = req.getTime()/m_snmpGetThrottle * macList.size();
        long timeToGetBridgeTable = m_cache.getTime();
        if (timeToGetBridgeTable < timeToGetMacList)
        {
          // With the throttle set to the full list size, the correlation loop handles every MAC
          // from the single dump response in one pass.
          m_dumpingWholeBridgeTable = true;
          // dump the whole bridge table.
          m_snmpGetThrottle = originalMacList.size();

          if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "NMStage2FdbTopology: Quicker to dump "
                + "entire bridge table for "
                + m_nodeInfo.getDisplayName());
          }
          
          // This chunk's results are dropped; the dump request carries a fresh clone of the whole
          // original list to correlate.
          sendOutRequestToDumpBridgeTable(portList, macList, portMacInfoArray,
              targetObj, targetData, queue, vlanIDs, originalMacList);
          
          return;
        }        
      }
                 
      // correlate the port for the macs given the current request's port number
      // get the corresponding ifindex.
      for (int i=0; i < m_snmpGetThrottle && macList.size() > 0; i++)
      {
        // MACs are taken from the front, up to one throttle's worth per response, so this must
        // stay in step with how the chunks were sent.
        DRMacAddress macAddress  =  (DRMacAddress) macList.elementAt(0);
        macList.removeElementAt(0);
        populatePortMacInfoArray(portMacInfoArray, macAddress, req, portList);
      }
    }

    // process all outstanding responses.
    if ( (outstandingResponses > 0) && bSuccess )
    {
      // Once dumping is chosen, each further VLAN is dumped whole rather than queried in chunks.
      if (m_dumpingWholeBridgeTable)
      {
        sendOutRequestToDumpBridgeTable(portList, macList, portMacInfoArray,
            targetObj, targetData, queue, vlanIDs, originalMacList);
      }
      else
      {
        getMACsOnPorts(vlanIDs, portList, macList, portMacInfoArray,
            targetObj, targetData, queue, outstandingResponses, originalMacList);
      }
    }
    else
    {
    	// Only the chunked path moves to the next VLAN here; the dump path takes VLANs off the
    	// list itself in sendOutRequestToDumpBridgeTable.
    	if (bSuccess && !m_dumpingWholeBridgeTable && vlanIDs != null && vlanIDs.size() > 1)
    	{
    		// Mutates the shared vlanIDs vector in place.
    		vlanIDs.removeElementAt( 0 );
    		// Process the next vlan
    		getMACsOnPorts(vlanIDs, portList, (DRSortedList)originalMacList.clone(), portMacInfoArray,
    				targetObj, targetData, queue,
    				(originalMacList.size() + m_snmpGetThrottle - 1) / m_snmpGetThrottle, originalMacList
    		);
    	}
    	else
    	{
    		// 0 means success and 1 failure; a failed request ends the whole run with whatever
    		// portMacInfoArray holds so far.
    		int result = bSuccess ? 0 : 1;
    		//processed macs in batches. now lets execute the call back.
    		NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(queue, targetObj, targetData, portMacInfoArray, result);
    		cbEvent.execute();
    	}
    }
  }

  
 /**
   * Create a request for dumping the whole bridge table.
   */
  protected NWRequest createStage2TopologyBridgeTableReq(Integer vlanID)
  {
	  NWRequest req = null;
	
      if(vlanID == null)
      {
          req =  createRequest();
      }
      else
      {
          req =  createRequest( vlanID.toString(), vlanID.toString() );
      }
      
      
    // Walks the whole dot1dTpFdbPort column instead of looking up single MACs.
    req.addAttribute(FDB_PORT, -1, TABLE_INDEX, null, 0);
    
    return req;
  }
  
  /**
   * Dump the whole bridge table
   *
   * @param portList         ports to get mac addresses on
   * @param macList          macs still to get
   * @param portMacInfoArray DRPortMacInfo array
   * @param targetObj        returned to in the event.
   * @param targetData       returned to in the event.
   * @param queue            command queue we are using.
   * @param vlanIDs          vlans still to be dumped; the first one is consumed
   * @param originalMacList  the list of macs originally passed in
   */
  protected void sendOutRequestToDumpBridgeTable(
      DRPortInfo[] portList, 
      DRSortedList macList,      
      DRPortMacInfo[] portMacInfoArray,  
      NMStage2TopologyEventInterface targetObj,
      Object targetData,
      CMCommandQueue queue,
      Vector vlanIDs,
      DRSortedList originalMacList )
  {
	NWRequest tableReq = null;
    // Counts the VLANs left, including the one about to be sent, or 1 when there are no VLANs.
    int outstandingResponses = vlanIDs == null ? 1 : vlanIDs.size();

    Integer vlanID = null;
    if( vlanIDs != null )
    {
		// An empty VLAN list ends the run successfully without sending anything.
		if( vlanIDs.size() <= 0 )
		{
			NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(queue, targetObj, targetData, portMacInfoArray, 0);
			cbEvent.execute();
			return;
		}

		// Takes the VLAN off the shared vector, so each call dumps the next one.
		vlanID = (Integer)vlanIDs.remove( 0 );
    }

    tableReq = createStage2TopologyBridgeTableReq( vlanID );

    GetMacsOnPortsCBHandler cbHandler = new GetMacsOnPortsCBHandler();
    
    // The working list is always a full clone of the original, so every MAC is correlated against
    // this dump.
    NMStage2TopologyElement.GetMacsOnPortsCBHandler.CBData cbData = cbHandler.createCBData(portList, (DRSortedList)originalMacList.clone(), 
        portMacInfoArray, targetObj, targetData,
        queue, outstandingResponses, vlanIDs,
        originalMacList);
    
    getDataAsync(tableReq, cbHandler, cbData);
  }
}
