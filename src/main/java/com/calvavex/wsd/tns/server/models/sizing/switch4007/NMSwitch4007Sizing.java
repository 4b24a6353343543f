package com.calvavex.wsd.tns.server.models.sizing.switch4007;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMResizeEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Sizing class for the 4007 switch chassis.
*/
public class NMSwitch4007Sizing extends NMSizingElement implements NMSwitch4007SizingConsts
{
    /**
    * Logging object
    */
    private static Logger s_logger = Logger.getLogger(NMSwitch4007Sizing.class.getName());

    /**
     * Separates the chassis base community from the per-slot suffix, e.g. "base@slot_3". The part
     * from this character on is kept when the base is replaced.
     */
    private static final char SLOT_COMMUNITY_STRING_DELIMITER = '@';
    /**
     * The SNMP timeout is multiplied by this before the sizing requests and divided by it again
     * after the last response. Multiplying and then dividing by the same integer gives the
     * original back, e.g. 5 x 4 = 20 and 20 / 4 = 5.
     */
    private static final int TIMEOUT_MULTIPLIER = 4;
    /**
     * Spreads interface indexes by slot so interfaces of different modules do not collide, e.g.
     * ifIndex 5 on slot 3 becomes 3005. getUnitNumberFromMACAddress recovers slot 3 as 3005 /
     * 1000. A module ifIndex of 1000 or more would spill into the next slot.
     */
    private static final int IF_INDEX_FUDGE_FACTOR = 1000;

    /**
    * Extracts any index  elements out of an OID
    */
    protected int extract(String oid, int i)
    {
        // Elements are 1-based, and an index outside the parsed elements gives 0. A string that
        // cannot be parsed throws NumberFormatException, which several callers catch.
        DottedDecimalExtractor ex = new DottedDecimalExtractor(oid);
        return ex.getElement(i);
    }

    /**
    * Override of NMDeviceSizing, used to create poll requests for checking
    * whether index values have changed.
    */
    protected NWRequest createIndexPollReq()
    {
        NWRequest req;

        //Clear the slot and agent lists
        initialiseMembers();

        // initialiseMembers above empties the agent and module lists, which the extract methods
        // only ever append to. Without it, a later mainPoll would hold each agent and module
        // twice.
        req = createRequest();

        //
        // Get the base information.
        //
        req.addAttribute("cb9000InvChassisType"                     , 0, "0", null, 0);
        req.addAttribute("cb9000InvChassisSerialNo"                 , 0, "0", null, 0);
        req.addAttribute("cb9000ConcNumSlots"                       , 0, "0", null, 0);
        //Build up the agent table. Use the logical community strings.
        req.addAttribute("entLogicalCommunity"          , -1, "0", null, 0);//The agent information.
        //
        //Get the individual module information.
        //
        req.addAttribute("cb9000InvModModel"       , -1, "1.0", null, 0);
        req.addAttribute("cb9000InvModSerialNo"    , -1, "1.0", null, 0);

        req.addAttribute("ifPhysAddress", -1, "0", null, 0);
        req.addAttribute("cb9000ModEntLogicalIndex", -1, "0", null, 0);
        return(req);
    }

    /**
    * Quick processing of device agent information to determine agent community string names
    * from the cache.
    */
    private void extractAgentListFromCache()
    {
       NWValueInfo  valInfo = new NWValueInfo();
       String index = "";
       String community="";
       NWOctetString oct;

       // Each entLogicalCommunity row becomes one agent, keyed by its row index and kept in the
       // order the cache returns the rows. That order decides which agent is polled first and
       // which "@"-free community is the default. A row index that is not a plain integer makes
       // parseInt throw NumberFormatException.
       while(getNextValueFromCache("entLogicalCommunity",index,valInfo))
       {
            oct = (NWOctetString)valInfo.getRawValue();
            index = valInfo.getIndex();
	        //Make sure we store the agent for this module.
	        byte[] b=oct.getValue();
            // The community bytes are turned into a String with the platform default charset.
            community = new String(b);
            m_agents.addAgent(community,Integer.parseInt(index));
       }
    }

  /**
  * Quick processing of device chassis information to determine the S/N from the cache.
  */
  private void extractChassisSerialNumberFromCache()
  {
    NWValueInfo chassisSerialNumberValInfo = new NWValueInfo();
    String serialNumber;

    if(getValueFromCache(null, "cb9000InvChassisSerialNo", "0", chassisSerialNumberValInfo) == true)
    {
        serialNumber = chassisSerialNumberValInfo.getValue();

        // A present but null value is stored as an empty serial number. A missing row leaves the
        // node's serial number unchanged.
        if(serialNumber == null)
        {
            serialNumber = "";
        }

        m_nodeInfo.setSerialNumber(serialNumber);
    }
  }

  /**
  * Quick processing of device chassis information to determine the part number from the cache.
  */
  private void extractChassisPartNumberFromCache()
  {
    NWValueInfo chassisPartNumberValInfo = new NWValueInfo();
    String partNumber;

    if(getValueFromCache(null, "cb9000InvChassisType", "0", chassisPartNumberValInfo) == true)
    {
        partNumber = chassisPartNumberValInfo.getValue();

        if(partNumber == null)
        {
            partNumber = "";
        }

        m_nodeInfo.setPartNumber(partNumber);
    }
  }


    /**
    * Quick processing of device module information to determine modules present.
    */
    private void extractModuleListFromCache()
    {
       NWValueInfo valInfo = new NWValueInfo();
       NWValueInfo serialNumberValInfo = new NWValueInfo();
       NWValueInfo logicalIndex = new NWValueInfo();
       String index = "";
       String serialNumber = "";
       String moduleTypeString = "";
       int moduleType;
        String value;

       // A module is recorded only if it also has a cb9000ModEntLogicalIndex row. Modules without
       // one stay out of m_modules and get no unit in the node model. A missing serial number row
       // gives an empty string.
       while(getNextValueFromCache("cb9000InvModModel", index, valInfo) == true)
       {
            index = valInfo.getIndex();
            moduleTypeString = valInfo.getValue();
            moduleType = getType(moduleTypeString);

            if(getValueFromCache(null, "cb9000InvModSerialNo", index, serialNumberValInfo) == true)
            {
                serialNumber = serialNumberValInfo.getValue();

                if(serialNumber == null)
                {
                    serialNumber = "";
                }
            }
            else
            {
                serialNumber = "";
            }


            if(getValueFromCache(null, "cb9000ModEntLogicalIndex", index, logicalIndex) == true)
            {
                 value = logicalIndex.getValue();
                 // parseInt throws NumberFormatException on a non-numeric logical index, and it is
                 // not caught here. The module is added before setAgent and setSerialNumber below,
                 // because those look the slot up and change nothing if it is absent.
                 int iLogicalIndex = Integer.parseInt(value);
                 //
                 //Create the module list entry.
                 //
                 m_modules.addModule(index, moduleType);

                  // 90000001 is the type getType gives for "3cb9eme". For that module, the agent
                  // is always taken to be the default agent (the one whose community has no "@")
                  // rather than its logical index.
                  if(moduleType == 90000001)
                 {
                    //In case the logical index does not match the community string, find the default agent.
                    iLogicalIndex = m_agents.findDefaultAgent ();
                 }

                 //
                 //Special processing for fabric units.
                 //
                 if(isFabric(moduleType) == true)
                 {
                    // Only a fabric with a positive logical index moves the fabric agent's primary
                    // slot to this module's slot.
                    if(iLogicalIndex > 0)
                    {
                       //Remember the fabric agent.
                       m_agents.updateFabricSlot(index);
                    }
                 }

                 //Make sure we store the agent for this module.
                 m_modules.setAgent(index, iLogicalIndex);
                 //Store the serial number of this module.
                 m_modules.setSerialNumber(index, serialNumber);

            }
       }
    }

    /**
    * Extract EME MAC Address.
    */
    private void extractEMEMacAddressFromCache()
    {
        NWValueInfo addressValInfo = new NWValueInfo();
        String index = "";
        String physAddress = "";
        int ifIndex;
        boolean fabricSeen = false;


       while(getNextValueFromCache("ifPhysAddress", index, addressValInfo) == true)
       {
            index = addressValInfo.getIndex();
            //The EME MAC address is the one on ifIndex 3
            ifIndex = Integer.valueOf (index).intValue ();
            // Only the row at ifIndex 3 is kept, as the EME MAC. A row index that is not an
            // integer makes valueOf throw NumberFormatException.
            if(ifIndex == 3)
            {
                physAddress = addressValInfo.getValue();
                m_emeMacAddress = physAddress;
            }

       }
    }

    private void extractSlotCountFromCache()
    {
       NWValueInfo valInfo = new NWValueInfo();
       String index = "";
       String moduleTypeString = "";
        boolean fabricSeen = false;

        //Default slot count
        m_numberSlots = 9;

        // The slot count defaults to 9, and a missing or non-numeric value keeps 9. The count
        // drives the fabric agent's slot, the backplane port mapping (only 9, 10 and 18 are
        // handled) and the slots searched in extractManagementMacs.
        try
        {
            if(getValueFromCache(null, "cb9000ConcNumSlots", "0", valInfo)==true)
            {
                m_numberSlots = Integer.valueOf (valInfo.getValue());
            }
        }
        catch(Exception e)
        {
            if ( s_logger.isEnabledFor(Level.DEBUG) ) s_logger.log(Level.DEBUG, "Failed to extract slot count", e);
        }
    }

    /**
    * Return the agent index for the given module.
    */
    public int getAgentForModule(String moduleIndex, int moduleType)
    {
        int mod = 0;
        try
        {
            // The slot is the first element of the module index. An index that cannot be parsed
            // falls back to the default agent.
            mod = extract(moduleIndex, 1);
            return( getAgentForModule(mod, moduleType));
        }
        catch(NumberFormatException e)
        {
            //Return the default agent if we could not parse the index
   	        return m_agents.findDefaultAgent();
        }
    }

    /**
    * Return the agent index for the given module and type.
    */
    public int getAgentForModule(int moduleIndex, int moduleType)
    {
        AgentInfo ag;
        int candidateAgentSlot=moduleIndex;

        // Gen IO module types are looked up through the fabric's primary slot instead of their own
        // slot. The agent is then the one whose primary slot matches the candidate, or the default
        // agent if none does.
        switch (moduleType)
        {
            //Gen IO modules (3CB9LG2MC, 3CB9LG2SC, 3CB9LG4) are served by the fabric agent.
        	case 90000402: //Fall Through
            case 90000404: //Fall Through
        	case 90000405:
                candidateAgentSlot = m_agents.findFabricAgent ();
            break;
            default:
            break;
        }

        ag = m_agents.agentAtSlot (candidateAgentSlot);
        if (ag != null)
        {
            return(ag.getIndex());
        }


        return (m_agents.findDefaultAgent ());
    }

    private String getAgentCommunity(int agent)
    {
        Enumeration en;
        AgentInfo ag;
        String community = "";

        for (en = m_agents.elements(); en.hasMoreElements(); )
        {
            ag = (AgentInfo) en.nextElement();
            if (ag.getIndex() == agent)
            {
                community = ag.getCommunity();
            }
        }
        return(community);
    }

    private String getModuleCommunityFromBase(int module, int moduleType, String baseCommunity)
    {
        String result = "";
        String agentCommunity;
        int agent;

        agent = getAgentForModule(module, moduleType);
        agentCommunity = m_agents.getCommunity(agent);

        // An empty base gives an empty community. Otherwise, an agent community that already
        // starts with the base is kept. Any other has its part before "@" replaced, e.g. base "rd"
        // with agent "base@slot_3" gives "rd@slot_3". An agent community without "@" makes
        // substring(-1) throw, and the result is empty.
        if (baseCommunity.length() > 0)
        {
            if (agentCommunity.startsWith(baseCommunity))
            {
                result = agentCommunity;
            }
            else
            {
                try
                {
                    agentCommunity = agentCommunity.substring(agentCommunity.indexOf (SLOT_COMMUNITY_STRING_DELIMITER));
                    result = baseCommunity + agentCommunity;
                }
                catch (StringIndexOutOfBoundsException e)
                {
                    result = "";
                }
            }
        }
        return(result);
    }

    private NWRequest buildRequest(String communityString)
    {
        NWRequest theRequest;
        String communityExtension = "";
        StringTokenizer st = new StringTokenizer(communityString, "@");
        int numFields = st.countTokens();
        // Only a community that splits into exactly two "@" tokens uses the second token, for both
        // arguments; e.g. "base@slot_3" uses "slot_3". One token or three or more give the default
        // request. StringTokenizer drops empty tokens, so "@x" counts as one token and "a@@b" as
        // two.
        if (numFields == 2)
        {
            st.nextToken();
            communityExtension = st.nextToken();
        }

        theRequest = null;

        if (communityExtension.length()!=0)
        {
            theRequest = createRequest(communityExtension, communityExtension);
        }
        else
        {
            theRequest = createRequest();
        }
        return(theRequest);
    }

    private int addAttributesForModule(NWRequest req, int moduleType)
    {
        int requestCount=0;
        // The count for each type is passed on as the ifStack start index, e.g. 24 gives "24.0".
        // Types not listed add nothing and return 0, which the callers treat as "skip this agent".
        switch (moduleType)
        {
          // 3CB9FG24, 3CB9FG24T
          case 90000124:
          case 90000125:
            requestCount += addStandardRequests(req, 24, false, false);
          break;

          // 3CB9FG9
          case 90000163:
            requestCount += addStandardRequests(req, 9, true, false);
          break;

          // 3CB9LF10MC
          case 90000210:
            requestCount += addStandardRequests(req, 11, true, false);
          break;

          // 3CB9LF20R, 3CB9LF20MM
          case 90000220:
          case 90000221:
            requestCount += addStandardRequests(req, 21, true, false);
          break;

          // 3CB9LF36R, 3CB9LF36T
          case 90000236:
          case 90000237:
            requestCount += addStandardRequests(req, 38, true, false);
          break;

          // 3CB9LF36RL
          case 90000238:
            requestCount += addStandardRequests(req, 37, true, false);
          break;

          // 3CB9LF36TL
          case 90000239:
            requestCount += addStandardRequests(req, 37, true, false);
          break;

          // 3CB9RF10MC
          case 90000310:
            requestCount += addStandardRequests(req, 12, false, true);
          break;

          // 3CB9RG4
          case 90000311:
            requestCount += addStandardRequests(req, 8, false, true);
          break;

          // 3CB9RF12R
          case 90000312:
            requestCount += addStandardRequests(req, 13, false, true);
          break;

          // 3CB9RD6MC
          case 90000313:
            requestCount += addStandardRequests(req, 7, true, true);
          break;

          // 3CB9LG9MC, 3CB9LG9SC
          case 90000509:
          case 90000519:
            requestCount += addStandardRequests(req, 12, true, false);
          break;

          default:
          break;
        }

        //Ensure we correctly read the GEN IO ifphysaddress table.
        req.setMaxPduSize(500);
        // The PDU size is set even when nothing was added.
        return(requestCount);
    }

    private int addStandardRequests(NWRequest req, int count, boolean supportsResilience, boolean supportsLayer3)
    {
        int requests;

        requests = addIfTableRequests(req, count);
        requests += add3SysEthernetPortTableRequests(req, count);
        requests += addRevisionRequests(req);
        requests += addBridgeTableRequests(req);

        if (supportsResilience == true)
        {
            requests += addResilienceRequests(req);
        }

        requests += addIfStackTableRequests(req, count);

        // Used to determine which VLANs the port(s) belong to
        requests += addVlanTableRequests(req);
        requests += addVlanEncapsTableRequests(req);

        // Used to determine which Trunk(s) the port(s) belong to
        requests += addTrunkTableRequests(req);

        if (supportsLayer3 == true)
        {
            requests += addIPAddressTableRequests(req);
        }

        // A new VLAN sizing object is made for every request built. Only the one from the most
        // recently built request is left for extractVLANsFromResponse and buildNodeModel.
        m_vlanSizing = new NMSwitch4007VLANSizing(this, m_nodeInfo);
        requests += m_vlanSizing.addVLANAttributesToSizingRequest(req, supportsLayer3);

        return(requests);
    }

    private int addIfTableRequests(NWRequest req, int count)
    {
        int requests;

        requests  = addRequests(req, "ifSpeed"            , 1, count);
        requests += addRequests(req, "ifPhysAddress" , 1, count);
        requests += addRequests(req, "ifAdminStatus" , 1, count);
        requests += addRequests(req, "ifType"        , 1, count);

        return(requests);
    }

    private int add3SysEthernetPortTableRequests(NWRequest req, int count)
    {
        int requests;

        requests  = addRequests(req, "a3ComSysEthernetPortLinkStatus"  , 1, count);
        requests += addRequests(req, "a3ComSysEthernetPortType"        , 1, count);

        // To get duplex information
        requests += addRequests(req, "a3ComSysEthernetPortActualPortMode" , 1, count);


        return(requests);
    }

    private int addVlanTableRequests(NWRequest req)
    {
        req.addAttribute("a3ComVlanIfStatus", -1, "0", null, 0);
        return(1);
    }

    private int addVlanEncapsTableRequests(NWRequest req)
    {
        req.addAttribute("a3ComVlanEncapsIfStatus", -1, "0", null, 0);
        return(1);
    }

    private int addIPAddressTableRequests(NWRequest req)
    {
        req.addAttribute("ipAdEntIfIndex", -1, "0", null, 0);
        req.addAttribute("ipAdEntNetMask", -1, "0", null, 0);
        return(2);
    }

    private int addTrunkTableRequests(NWRequest req)
    {
        req.addAttribute("a3ComTrunkTcmpMacState"  , -1, "0", null, 0);
        req.addAttribute("a3ComTrunkIfStatus"      , -1, "0", null, 0);
        return(1);
    }

    private int addRevisionRequests(NWRequest req)
    {
        req.addAttribute("a3ComSysSystemSoftwareRevision", 0, "0", null, 0);
        req.addAttribute("a3ComSysSystemHardwareRevision", 0, "0", null, 0);

        return(2);
    }

    private int addBridgeTableRequests(NWRequest req)
    {
        req.addAttribute("dot1dTpAgingTime", 0, "0", null, 0);
        return(1);
    }

    private int addResilienceRequests(NWRequest req)
    {
        req.addAttribute("resStandbyPort"    , -1, "0", null, 0);
        req.addAttribute("resMainState"      , -1, "0", null, 0);
        req.addAttribute("resStandbyState"   , -1, "0", null, 0);
        return(1);
    }

    private int addIfStackTableRequests(NWRequest req, int startIndex)
    {
        String s;

        s = String.valueOf(startIndex);

        // The ifStack table is indexed by a pair of ifIndex values;
        // the request starts at <startIndex>.0
        s = s + ".0";

        // For example, a start index of 24 begins the walk at "24.0".
        req.addAttribute("ifStackStatus", -1, s, null, 0);

        return(1);
    }

    private int addRequests(NWRequest req, String attribute, int minIndex, int maxIndex)
    {
        int reqCount;
        String s2;

        reqCount = 0;

        s2 = "0";

        // A minimum of 1 starts the request at "0", and any other minimum starts at that number.
        // The method returns 1 only when addAttribute reports the attribute as added.
        if (minIndex != 1)
        {
            s2 = String.valueOf(minIndex);
        }

        if (req.addAttribute(attribute, -1, s2, null, 0) == true)
        {
            reqCount++;
        }

        return(reqCount);
    }

    /**
    * Function to start main sizing poll.
    */
    protected void mainPoll(ResizeCBData cbData)
    {
        DM_STRUCT_poll info = new DM_STRUCT_poll();
        DM_REQUEST_STRUCT_poll reqInfo;
        NWRequest req;
        boolean requestIssued = false;
        Enumeration e;
        AgentInfo agent;
        int moduleType;
        int moduleIndex;

        //
        //Any information that needs to be specific to this
        //poll should be stored here.
        //
        info.clientObj   = cbData.clientObj;
        info.clientData  = cbData.clientData;
        info.clientQueue = cbData.clientQueue;
        info.outstandingResponses = 0;  //When we have get replies from all requests
                                        //we know the processing is complete.
        info.sentRequests = 0;          //Used to determine when to flush the cache.
        info.lastAgentProcessedIndex = -1;//The index of the last agent processed.

        //Process the information from the cached table ready to make the requests.
        extractSlotCountFromCache();
        // These extracts must run in this order. The slot count comes first because each AgentInfo
        // constructor uses m_numberSlots to place the fabric agent. The agent list must exist
        // before the module list, because module extraction looks up the default agent and records
        // the fabric slot on an agent.
        extractAgentListFromCache();
        extractModuleListFromCache();
        extractEMEMacAddressFromCache();
        extractChassisSerialNumberFromCache();
        extractChassisPartNumberFromCache();

        //Log the extracted information.
        m_agents.debugPrint ();
        m_modules.debugPrint();


        //Go through the agent table finding just one agent to make a requests to.
        for (e = m_agents.elements(); e.hasMoreElements(); )
        {
            agent = (AgentInfo)e.nextElement();
            //
            //Create the request to build up all info we need.
            //
            req = buildRequest(agent.getCommunity ());
            moduleIndex = agent.getPrimarySlot ();
            moduleType = m_modules.getModuleType (moduleIndex);
            // An agent whose primary slot holds an unknown module type adds no attributes and is
            // skipped. If every agent is skipped, no request goes out.
            if (addAttributesForModule(req, moduleType) <= 0)
            {
                //No issued requests for this module, continue loop to next Agent
                continue;
            }

            //Keep track of the number out here.
            info.outstandingResponses++;
            info.sentRequests++;
            info.lastAgentProcessedIndex = agent.getIndex ();
            if(info.sentRequests == 1)
            {
            }
            //
            //Add the current modules information to the request callback data.
            //
            reqInfo = new DM_REQUEST_STRUCT_poll();
            reqInfo.m_dm_info = info;
            reqInfo.m_moduleType = moduleType;
            reqInfo.m_moduleIndex = moduleIndex;
            reqInfo.m_agentIndex = agent.getIndex();

            //Raise the device timeout for the sizing requests; it is restored when the responses are in.
            InheritedRetryTimeoutValueForDevices devRetryTimeout = (InheritedRetryTimeoutValueForDevices) RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(m_nodeInfo);
            
            // The current timeout and whether defaults were in use are saved before the timeout is
            // raised by TIMEOUT_MULTIPLIER, so mainPollResponse can put both back. This runs only
            // on the path that issues a request.
            int timeout = devRetryTimeout.getSnmpTimeout();
            m_useRetryDefaults = devRetryTimeout.isUsingDefaults();
            devRetryTimeout.setUseDefaults(false);
            
            devRetryTimeout.setSnmpTimeout( timeout * TIMEOUT_MULTIPLIER );
            m_nodeInfo.getMgmtInfo().setRetryTimeoutValues(devRetryTimeout);

            // Only the first agent that yields attributes gets a request here. Each later agent is
            // sent from mainPollResponse through issueMoreRequests once the previous reply is in.
            MainPollCBHandler cbHandler = new MainPollCBHandler();
            getDataAsync(req, cbHandler, reqInfo);
            requestIssued = true;

            //Issue only one request for main poll
            break;


        }

        //Update the node info cache
        if (m_db != null) m_db.setMapItem(m_nodeInfo);

        // If no agent produced any attributes, the timeout was never raised, and no reply will
        // come to finish the poll, so the failure is reported here.
        if ( requestIssued == false )
        {
            // Force a failed event if no requests could be issued.
            ForceFailedResponse( info );
        }
}

    /**
    * Forces a failed event to be returned if no requests could be issued to the node to
    * discover the node model (represents failure)
    */
    void ForceFailedResponse(DM_STRUCT_poll info)
    {
        // The node model is still rebuilt and saved from whatever the cache holds, with the same
        // steps as a completed poll except extractManagementMacs, and then DM_FAILURE is reported.
        // The timeout is not restored because it was never raised on this path.
        invalidateNodeModel( m_deviceTree );

        buildNodeModel( null );
        m_vlans = extractVLANsFromResponse( null );

        saveNodeModelToDb( m_deviceTree, m_db, (DRNodeID)m_nodeInfo.getId() );
        saveVLANsToDB();
        
        purgeNodeModel();

        //Reset the totals
        m_multiSegmentInUse = 0;
        m_10MbsCascadeInUse = 0;
        m_100MbsCascadeInUse = 0;
        setAddressAgingTimeout(null);

        if(info.clientObj != null)
            {
            NMResizeEvent         cbEvent;
            int                   poll_result;
            poll_result = NMBaseElement.DM_FAILURE;
            cbEvent = new NMResizeEvent(info.clientObj, info.clientData, info.clientQueue, poll_result);
            cbEvent.execute();
            }
    }

    /**
    * Processes the response to the main poll request.
    */
    protected void mainPollResponse(NWRequest req,
                                    DM_REQUEST_STRUCT_poll reqInfo)
    {
        DM_STRUCT_poll info;
        int poll_result = 0;

        poll_result = NMBaseElement.DM_NORESPONSE;

        if ( s_logger.isEnabledFor(Level.DEBUG) )
        {
            String debugString = "Processing main poll response from Module " + String.valueOf(reqInfo.m_moduleIndex) + " Type " + m_modules.getModuleTypeString (reqInfo.m_moduleIndex);
            s_logger.log(Level.DEBUG, debugString);
        }

        //Debug the numbers received from it.
        req.debugPrint(null, -2);

        // Requests go out one at a time, each only after the previous response is in. So
        // outstandingResponses equals sentRequests - 1 only on the first response (one sent, none
        // left). That test gates both the cache flush and the module list below, so each happens
        // once per poll.
        info = reqInfo.m_dm_info;
        //Decrement the number outstanding.
        info.outstandingResponses--;
        //
        //Check for a valid response.
        //
        if (req.getRequestIsInError() == false)
        {
                //Flush the cache now before we write the new data.
            if(info.outstandingResponses == (info.sentRequests - 1))
            {
                // We have just processed the initial agent in the list.
                CacheFlush();
            }
            // The response has to be reindexed before CacheWrite below, so the cache holds the
            // agent-prefixed names that unitGetValue builds.
            handleResponse(reqInfo.m_moduleIndex, reqInfo.m_moduleType, reqInfo.m_agentIndex, req);
            //Add this modules list back into cache request,
            //this allows create node model functions to run through
            //the cache as they know it exists.
            if(info.outstandingResponses == (info.sentRequests - 1))
            {
                // The module list is added after reindexing so "XyzModuleInfo" keeps its plain
                // name. Added earlier, it would get the agent prefix, and buildNodeModel and the
                // property key methods, which read "XyzModuleInfo" unprefixed, would find nothing.
                AddModuleListToRequest(req);
            }

            //Add the response of this request to the cache.
            CacheWrite(req, true, true);

            // issueMoreRequests runs first. If it sends the next agent's request,
            // outstandingResponses goes back up and the completion work waits for the last agent.
            // On an error response it is not called, so any remaining agents are skipped and the
            // callback below reports DM_NORESPONSE.
            if (issueMoreRequests(info) == false && info.outstandingResponses <= 0)
            {
                //
                //All requests are complete.
                //
                invalidateNodeModel( m_deviceTree );

                buildNodeModel( null );
                m_vlans = extractVLANsFromResponse( null );

                saveNodeModelToDb( m_deviceTree, m_db, (DRNodeID)m_nodeInfo.getId() );
                saveVLANsToDB();
                extractManagementMacs( null );

                //Purge the node model now to free memory.
                purgeNodeModel();

                //Reset the totals
                m_multiSegmentInUse = 0;
                m_10MbsCascadeInUse = 0;
                m_100MbsCascadeInUse = 0;
                setAddressAgingTimeout(null);
            }
            //Indicate success in the callback
            poll_result = NMBaseElement.DM_OKAY;
        }

        //
        // Call the client callback.
        //
        if(info.outstandingResponses <= 0)
        {
                //Restore the normal timeout values so that many other operations are not
                //affected by the raised sizing timeout.
            InheritedRetryTimeoutValueForDevices devRetryTimeout = (InheritedRetryTimeoutValueForDevices) RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(m_nodeInfo);
            // The timeout raised in mainPoll is undone by dividing the current value by the same
            // multiplier, e.g. 5 raised to 20 comes back to 5. This holds only if nothing else
            // changes the device timeout while the poll runs, and it runs only once the last
            // outstanding response has arrived.
            int timeout = devRetryTimeout.getSnmpTimeout();
            devRetryTimeout.setSnmpTimeout( timeout / TIMEOUT_MULTIPLIER );
            devRetryTimeout.setUseDefaults(m_useRetryDefaults);
            m_nodeInfo.getMgmtInfo().setRetryTimeoutValues(devRetryTimeout);

            if(info.clientObj != null)
            {
                NMResizeEvent         cbEvent;

                cbEvent = new NMResizeEvent(
                    info.clientObj,
                    info.clientData,
                    info.clientQueue,
                    poll_result);
                cbEvent.execute();
            }

            info = null;
        }
    }

    /**
    * Issues the request for the next agent after the last one processed.
    * Returns true if a request was issued.
    */
    protected boolean issueMoreRequests(DM_STRUCT_poll info)
{
        DM_REQUEST_STRUCT_poll reqInfo;
        NWRequest req;
        Enumeration e;
        AgentInfo agent;
        int moduleType;
        int moduleIndex;
        boolean foundPreviousAgent = false;
        //Main work selection. Select the next set of module
        //information to process.
        for (e = m_agents.elements(); e.hasMoreElements(); )
        {
            agent = (AgentInfo)e.nextElement();
            //
            //
            if(agent.getIndex () == info.lastAgentProcessedIndex)
            {
               //
               //We have found the last agent we used.
               //Indicate to the next block that the next time around,
               //we have the new agent to use for the next requests.
               //
               foundPreviousAgent = true;
                continue;
            }
            // Agents up to and including the last one used are passed over, so the next request
            // goes to the first agent after it, in list order, that adds attributes. This relies
            // on agent indexes being unique. If the last index is no longer in the list, nothing
            // more is sent.
            if(foundPreviousAgent == false)
            {
               //
               //Continue until we have found the last agent we used.
               //
                continue;
            }
            //
            //Create the request to build up all info we need.
            //
            req = buildRequest(agent.getCommunity ());
            moduleIndex = agent.getPrimarySlot ();
            moduleType = m_modules.getModuleType (moduleIndex);
            if (addAttributesForModule(req, moduleType) <= 0)
            {
                //No issued requests for this module, continue loop to next Agent
                continue;
            }
            //Keep track of the number out here.
            info.outstandingResponses++;
            info.sentRequests++;
            info.lastAgentProcessedIndex = agent.getIndex();

            if(info.sentRequests == 1)
            {
            }
            //
            //Add the current modules information to the request callback data.
            //
            reqInfo = new DM_REQUEST_STRUCT_poll();
            reqInfo.m_dm_info    = info;
            reqInfo.m_moduleType = moduleType;
            reqInfo.m_moduleIndex= moduleIndex;
            reqInfo.m_agentIndex = agent.getIndex();
            //
            //Request for the module information.
            //
            MainPollCBHandler cbHandler = new MainPollCBHandler();
            getDataAsync(req, cbHandler, reqInfo);
            return(true);
        }

        return(false);
    }

    /**
    * Builds the main poll request.
    */
    protected NWRequest createMainPollReq()
    {
        NWRequest req = createRequest();
        int numPorts = 0;

        NWValueInfo valInfo = new NWValueInfo();

        // The slot count from the cache is used as the port index here. A non-numeric value makes
        // valueOf throw NumberFormatException.
        if(getValueFromCache(null, "cb9000ConcNumSlots", "0", valInfo) == true)
        {
            numPorts = Integer.valueOf (valInfo.getValue());
        }


        req.addAttribute("ifSpeed", numPorts, "0", null, 0);
        req.addAttribute("ifAdminStatus", numPorts, "0", null, 0);
        req.addAttribute("a3ComSysEthernetPortLinkStatus", numPorts, "0", null, 0);

        req.addAttribute("ifPhysAddress", numPorts, "0", null, 0);

        req.addAttribute("a3ComTrunkTcmpMacState"  , -1, "0", null, 0);
        req.addAttribute("a3ComTrunkIfStatus"      , -1, "0", null, 0);
        req.addAttribute("a3ComVlanIfStatus"       , -1, "0", null, 0);
        req.addAttribute("ifStackStatus"           , -1, "0", null, 0);
        req.addAttribute("dot1dTpAgingTime", 0, "0", null, 0);

        req.addAttribute("a3ComSysSystemSoftwareRevision", 0, "0", null, 0);

        req.addAttribute("a3ComSysSystemHardwareRevision", 0, "0", null, 0);

        req.addAttribute("resStandbyPort"    , -1, "0", null, 0);
        req.addAttribute("resMainState"      , -1, "0", null, 0);
        req.addAttribute("resStandbyState"   , -1, "0", null, 0);

        // Get the actual port mode (duplex) of the ports
        req.addAttribute("a3ComSysEthernetPortActualPortMode", -1, "0", null, 0);

        // Get the port types at the last two indexes - one may fail
        req.addAttribute("a3ComSysEthernetPortType", 0, String.valueOf(numPorts - 1), null, 0);
        // Asks for the port type at the last two indexes, e.g. a count of 9 gives "8" and "9". One
        // of the two may fail.
        req.addAttribute("a3ComSysEthernetPortType", 0, String.valueOf(numPorts), null, 0);

        req.setMode(NWRequest.GET_REQUEST);


        return(req);
    }

    /**
    * Handle the response from a single request.
    */
    private void handleResponse(int moduleIndex, int moduleType, int agentIndex, NWRequest req)
    {
        switch (moduleType)
        {
            default:
                // MAC addresses are read while the attribute still has its plain name
                // "ifPhysAddress", since reindexResults renames it. fixupResilienceResults also
                // runs before the reindex, so the rows it adds get the agent prefix along with
                // everything else.
                addMacsToNode(req, "ifPhysAddress", moduleIndex);
                fixupResilienceResults(req);
                reindexResults(req, agentIndex);
            break;
        }
    }

    private void AddModuleListToRequest(NWRequest req)
    {
       Enumeration saveEn;
       ModuleInfo mod;
       int moduleIndex;
       int moduleType;

        for (saveEn = m_modules.elements(); saveEn.hasMoreElements(); )
        {
           mod = (ModuleInfo)saveEn.nextElement();
           moduleIndex = mod.getIndex ();
           moduleType = mod.getType ();
        // One row per module: the index is the slot and the value is the module type as a string.
        // For example, slot 3 with type 90000210 gives index "3" and value "90000210".
        // buildNodeModel and the property key methods read these rows back from the cache.
        req.addAttribute("XyzModuleInfo", 0, String.valueOf(moduleIndex), String.valueOf(moduleType), 0);
        }
    }

    /**
    * Resilience Mode is a index combination. We fake the effect if this by constructing
    * the old index value from the correct new ones.
    */
    private void fixupResilienceResults(NWRequest req)
    {
        int standbyport;
        String index;
        String standbyIndex;
        NWAttribInfo attInfo=new NWAttribInfo();
        NWValueInfo valInfo = new NWValueInfo();
        NWValueInfo standbyStateValInfo = new NWValueInfo();

        //iterate through the rows of the resStandbyPort. Combine the primary
        //index and the standbyPort value to create a new index for
        //resStandbyState and add it to the request.
        index = "";
        while (req.nextGoodValue("resStandbyPort", 0, index, valInfo ) == true)
        {
            index = valInfo.getIndex();
            //standbyport is the index of the standby port.
            standbyport = Integer.valueOf (valInfo.getValue()).intValue ();
            // The added rows use index "1.1.<standby port>", the form getPortResilienceMode looks
            // up, e.g. standby port 5 gives "1.1.5". A non-numeric resStandbyPort value throws
            // NumberFormatException out of the loop.
            standbyIndex = "1.1." + standbyport;

            req.getValue("resStandbyState", 0, index, standbyStateValInfo);

            //just add back in
            req.addAttribute("resStandbyState", 0, standbyIndex, standbyStateValInfo.getValue(), 0);

        }
    }

    /**
    * Re-indexes the entire response for a single agent by prefixing every attribute
    * name with "XyzAgent" and the agent index, so that responses from different
    * agents can be kept apart in the cache.
    */
    private void reindexResults(NWRequest req, int prefix)
    {
        NWObjectID index;
        NWAttribInfo attInfo=new NWAttribInfo();
        NWValueInfo valInfo = new NWValueInfo();
        String newAttrName;

        // Each attribute is renamed by agent, e.g. prefix 2 turns "ifSpeed" into
        // "XyzAgent2ifSpeed", the same name unitGetValue builds. Names already starting with
        // "XyzAgent" are left alone, so a repeated pass does not prefix them twice.
        while (req.nextAttribute(attInfo.getName(), attInfo.getScope(), attInfo) == true)
        {
           if(attInfo.getName().startsWith("XyzAgent") == true)
           {
              //Do not bother with those that are already
              //prefixed.
              continue;
           }
           newAttrName = "XyzAgent";
           newAttrName = newAttrName + String.valueOf(prefix);
           newAttrName = newAttrName + attInfo.getName();
           req.changeAttribute(attInfo.getName(), attInfo.getScope(), newAttrName);
        }
    }

    /**
    * This class constructs a new node model from a given response and calculates the ports
    * present within that node or compound unit.
    */
    protected void buildNodeModel( NWRequest req )
    {
        NMDeviceBuilder           stackNode;
        NMDeviceBuilder           moduleNode;
        DRPortInfo                portInfo;
        DRUnitInfo                unitInfo;
        int                       port;
        NWValueInfo               valInfo = new NWValueInfo();
        String                    index = "";

        DRCompoundComponentInfo   compInfo;
        int                       compoundComponentIndex;
        DRNodeInfo                modelNodeInfo;
        DRIpAddressInfo           moduleAddress;
        DRIpAddress               ipAddr;
        DRIpAddress               myIp;
        int                       pos;
        int                       moduleIndex;
        String                    community;
        Vector                 moduleIps;
        Vector                 compVect;
        int                       moduleType;
        String                    value;
        int                       ipCount;

        // Units are built only on the cache path (req null). With any other request, only the
        // empty stack is added.
        stackNode = addStackToNodeModel();

        // Empty the back plane ports as they're a node model variable.
        m_internalPorts.clear();

        compoundComponentIndex = -1;

        // The model is only built from the cache.
        if (req == null)
        {
            compVect = new Vector();
            boolean vlansAdded = false;
        	boolean foundEME = false;
        	
        	//A compound unit has at most 18 slots
            for (moduleIndex=1; moduleIndex<=18 ; moduleIndex++)
            {

                // Slots 1 to 18 are tried whatever the slot count, and a slot with no module row
                // is skipped. A non-numeric type becomes 0, which has no ports.
                if(getValueFromCache(null, "XyzModuleInfo", String.valueOf(moduleIndex), valInfo) == true)
                {
                    value = valInfo.getValue();
                    moduleType = 0;
                    try
                    {
                        moduleType = Integer.parseInt(value);
                    }
                    catch(NumberFormatException e)
                    {
                        //invalid module type
                    }
                    // Read and write communities come from the node's current base strings, with
                    // each module's slot suffix kept.
                    unitInfo = createUnitInfo (moduleIndex, String.valueOf(moduleIndex), req);
                    community = getModuleCommunityFromBase(moduleIndex, moduleType, m_nodeInfo.getMgmtInfo().getSnmpRead());
                    unitInfo.setReadCommunity(community);
                    community = getModuleCommunityFromBase(moduleIndex, moduleType, m_nodeInfo.getMgmtInfo().getSnmpWrite());
                    unitInfo.setWriteCommunity(community);

                    unitInfo.setIndex (String.valueOf(moduleIndex));

                    // See if we are in a layer3 switch. If we are then we
                    // store a list of all of the ip address on the switch in
                    // the backplane definition.
                    // First put all of the in our little list and then add them
                    // to the node and update the unit info.
                    if (isLayer3Module(moduleType))
                    {
                        // Do this first
                        moduleIps = getModuleIp(req, moduleIndex);

                        // Now go through the list and store their details in
                        // the node model.
                        if ((moduleIps != null) && (moduleIps.size() > 0))
                        {
                            // Counts only layer 3 modules that report addresses, so the component
                            // index is their position in slot order, starting at 0. The same
                            // vector is set on both node infos each time.
                            compoundComponentIndex++;
                            compInfo = new DRCompoundComponentInfo();
                            compVect.addElement(compInfo);
                            m_nodeInfo.setCompounds(compVect);
                            modelNodeInfo = m_parentContainer.getNodeInfo();
                            modelNodeInfo.setCompounds(compVect);

                            // Need to make sure we know which component this
                            // we added to the node.
                            unitInfo.setCompoundComponentIndex (compoundComponentIndex);

                            for (ipCount = 0; ipCount < moduleIps.size(); ipCount++)
                            {
                                if(moduleIps.elementAt(ipCount).toString().length() > 0 &&
                                    (moduleIps.elementAt(ipCount).toString().compareTo ("no value") != 0))
                                {
                                    ipAddr = (DRIpAddress)moduleIps.elementAt(ipCount);
                                    pos = modelNodeInfo.getIpAddressPos (ipAddr);
                                    if (pos < 0)
                                    {
                                        moduleAddress = new DRIpAddressInfo();
                                        moduleAddress.setCompoundComponentIndex(compoundComponentIndex);
                                        moduleAddress.setIpAddress(ipAddr);
                                        Vector ipAddrList = modelNodeInfo.getIpAddresses ();
                                        ipAddrList.addElement(moduleAddress);
                                        modelNodeInfo.setIpAddresses(ipAddrList);
                                    }
                                }
                            }
                        }
                    }

                    // Set the module index for all the ip address on this component.
                    setModuleIndexForIpAddresses(req, moduleIndex);

                    unitInfo.setStackUnitSerialNumber (m_modules.getSerialNumber(moduleIndex));

                    // Add the module to the stack
                    moduleNode = addUnitToStack(stackNode, unitInfo);

                    // getModulePortCount includes internal ports. Those go into m_internalPorts
                    // instead of the unit. The port index is "slot.port", e.g. "3.21".
                    for (port=1; port<=getModulePortCount(moduleType); port++)
                    {
                        index = String.valueOf(moduleIndex) + "." + String.valueOf(port);
                        if (isInternalPort (moduleIndex, port) == false)
                        {
                            portInfo = createPortInfo(moduleIndex, port, index, req);
                            addPortToUnit(moduleNode, portInfo);
                        }
                        else
                        {
                            m_internalPorts.add (createPortInfo(moduleIndex, port, index, req));
                        }
                    }

                    // For the first management module, link the management IP address
                    // to it and add its single management port.
                    if(moduleType==90000001 && foundEME == false)
                    {
                    	// Only the first management module gets the management IP and port. Any
                    	// later one is handled like the other modules.
                    	foundEME = true;
                        myIp = getMgmtIp ();
                        modelNodeInfo = m_parentContainer.getNodeInfo();
                        Vector ipAddrList = modelNodeInfo.getIpAddresses();
                        
                        pos = modelNodeInfo.getIpAddressPos (myIp);
                        if (pos < 0)
                        {
                            DRIpAddressInfo info = new DRIpAddressInfo();

							info.setIpAddress(myIp);                        	
                        	info.setUnitNumber( Integer.toString(moduleIndex));
                        	ipAddrList.addElement(info);
                        }
                        else
                        {
                        	((DRIpAddressInfo)ipAddrList.elementAt(pos)).setUnitNumber( Integer.toString(moduleIndex));
                        }
                        modelNodeInfo.setIpAddresses(ipAddrList);
                        
                        portInfo = new DRPortInfo();
                        portInfo.setUnitIndex(String.valueOf(moduleIndex));
                        portInfo.setPortNum(1);
                        portInfo.setIndex(String.valueOf(moduleIndex)+"."+1);
                        // ifIndex 3 is the interface whose MAC was kept as the EME MAC, and ifType
                        // 6 is one of the types getPortIfType accepts.
                        portInfo.setIfIndex(3);
                        portInfo.setIfType(6);
                        portInfo.setEgressSpeed(10000000L);
                        portInfo.setIngressSpeed(portInfo.getEgressSpeed());
                        portInfo.setLearningState(-1);
                        portInfo.setDuplexMode(0);
                        portInfo.setResilienceMode(0);
                        portInfo.setTrunkID(-1);
                        portInfo.setMediaType(0);
                        portInfo.setAdminState(1);
                        portInfo.setLinkState(1);
                        portInfo.setPartitionState(0);
                        portInfo.setPortVLANId(-1);
                        addPortToUnit(moduleNode, portInfo);
                    }

                    // m_vlanSizing is set only when a request was built. Without one, units get no
                    // VLAN information.
                    if (m_vlanSizing != null)
                    {
                        m_vlanSizing.createUnitVLANInformation(req, unitInfo, isLayer3Module(moduleType));
                    }
                }
            }

        }
    }

    /**
    * Get the VLAN info associate with the sizing request. This does not need
    * to be over-ridden unless the device has valid Vlan info which cannot be gained
    * via the standard mechanism
    */
    protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req)
    {
        NMVLANInfo[] vlans = null;
        if (m_vlanSizing != null)
        {
            vlans = m_vlanSizing.getVLANs();
        }
        return vlans;
    }

// Helper function to always extract information from the correct place:
// the request if there is one, otherwise the agent-prefixed cache entries.
    boolean unitGetValue(NWRequest req, int unitIndex, String attribute, String attrIndex, NWValueInfo valInfo)
    {
       boolean result = false;

        if(req != null)
        {
            result = req.getValue(attribute, 0, attrIndex, valInfo);
        }
        else
        {
            // From the cache, the attribute is read under its agent-prefixed name, e.g. unit 3
            // served by agent 2 reads "XyzAgent2ifType". A unit not in m_modules uses the default
            // agent.
            String constructedAttributeName = "XyzAgent";
            int agentIndex = m_modules.getModuleAgent(unitIndex);
            constructedAttributeName = constructedAttributeName + String.valueOf(agentIndex);
           constructedAttributeName = constructedAttributeName + attribute;

           result=getValueFromCache(null, constructedAttributeName, attrIndex, valInfo);
        }

        return result;
    }

    /**
    * Pick out the values in the response for a node. Handles response and cache
    * cases.
    */
    boolean unitNextGoodValue(NWRequest req, int unitIndex, String attribute, String attrIndex, NWValueInfo valInfo)
    {
       boolean result = false;

        if(req != null)
        {
              result = req.getValue(attribute, 0, attrIndex, valInfo);
        }
        else
        {
            String constructedAttributeName = "XyzAgent";
            int agentIndex = m_modules.getModuleAgent(unitIndex);
            constructedAttributeName = constructedAttributeName + String.valueOf(agentIndex);
           constructedAttributeName = constructedAttributeName + attribute;

           // From the cache this returns the row after attrIndex. Callers start with "" and pass
           // back each returned index to walk the table.
           result=getNextValueFromCache(constructedAttributeName, attrIndex, valInfo);
        }

        return result;
    }

    /**
    * Used to line up the DRChassisInfo.partNumber so that the
    * device can be identified.
    */
    protected String getChassisPartNumber(String index)
    {
        String partType;
        String filePath;

        filePath = getPropertyFilePath(index);
        // Pick out the part number definition associated with this node
        partType = getPropertyValue(
             filePath,
             "PartNumber",
             "chassis");

        return(partType);

    }

    // ***************
    // Unit Information
    // ***************

    /**
    * Function to get the software version of the unit's agent
    */
    protected String getUnitAgentVersion(int unit, String index, Object data)
    {
        NWRequest req;
        String version = null;

        req = (NWRequest)data;

        NWValueInfo valInfo = new NWValueInfo();
        if(unitGetValue(req, unit, "a3ComSysSystemSoftwareRevision", "0", valInfo) == true)
        {
            version = valInfo.getValue();
        }

        // A fixed fallback is returned when no revision is cached, so the result is never null.
        return (version == null ? "03-00" : version);
    }

    /**
    * Function to get the hardware ( Target) version
    */
    protected String getUnitHwVersion(int unit, String index, Object data)
    {
        NWRequest req;
        String version = null;

        req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        if(unitGetValue(req, unit, "a3ComSysSystemHardwareRevision", "0", valInfo) == true)
        {
            version = valInfo.getValue();
        }

        return (version == null ? "" : version);
    }

    // ********************
    // Port Information
    // ********************

    /**
    * Function to return the ifIndex given the port number
    */
    protected int getPortIfIndex(int unit, int port, String index, Object data)
    {
        int fabPort;

        // Gen IO ports report the fabric port they map to, or -1 when the port has no mapping.
        // Every other module uses its own port number.
        switch (getModuleType(unit))
        {

            case 90000402: //Fall Through
            case 90000404: //Fall Through
            case 90000405:
                // We are only interested in a valid fabric port
                // for these modules
                fabPort = getFabricPortForMappedPort(unit, port);
            return(fabPort);

            default:
            return(port);
        }
    }

    /**
    * Function to return the interface type.
    */
    protected int getPortIfType(int unit, int port, String index, Object data)
    {
        NWRequest req;
        String ifTypeString = null;
        int ifType;
        int portIfIndex;
        String portIfIndexString;

        req = (NWRequest)data;

        // Need to get the actual port type from the fabric
        // for the mapped ports.
        portIfIndex = getPortIfIndex(unit, port, index, data);
        portIfIndexString = String.valueOf(portIfIndex);
        NWValueInfo valInfo = new NWValueInfo();

        if(unitGetValue(req, unit, "ifType", portIfIndexString, valInfo) == true)
        {
            ifTypeString = valInfo.getValue();
        }

        try
        {
            // Only types 6, 15, 62, 69 and 117 are kept. Any other number gives -1. A missing
            // value gives -1 too, because valueOf(null) throws NumberFormatException, as does a
            // non-numeric value.
            ifType = Integer.valueOf(ifTypeString);
            switch (ifType)
            {
                case 6:
                case 15:
                case 62:
                case 69:
                case 117:
                // These are the only types we are interested in
                break;

                default:
                ifType = -1;
            }
        }
        catch (NumberFormatException e)
        {
            ifType = -1;
        }

        return(ifType);
    }

    /**
    * Function to return Egress port speed.
    */
    protected long getPortEgressSpeed(int unit, int port, String index, Object data)
    {
        long speed;
        NWRequest req;
        int mappedPort;

        // This is the speed used when no ifSpeed value is cached. For Gen IO the speed is read at
        // the mapped fabric port.
        speed = 10000000;
        mappedPort = port;

        // Need to get the actual port speed from the fabric
        // for the mapped ports.
        if (isGenIO(unit))
        {
            mappedPort = getFabricPortForMappedPort (unit, port);
        }

        req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();

        if(unitGetValue(req, unit, "ifSpeed", String.valueOf(mappedPort), valInfo) == true)
        {
            speed = Long.valueOf(valInfo.getValue()).longValue();
        }

        speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));

        return(DEPortSpeed.getDRPortSpeed(speed));
    }

    /**
    * Function to return the Port Duplex mode
    */
    protected int getDuplexMode(int unit, int port, String index, Object data)
    {
        int value = 2; // unknown unless the device reports a mode
        int mappedPort;
        NWRequest req;
        String valString;

        mappedPort = port;

        // Need to get the actual port mode from the fabric
        // for the mapped ports.
        if (isGenIO(unit))
        {
            mappedPort = getFabricPortForMappedPort (unit, port);
        }

        req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();

        if(unitGetValue(req, unit, "a3ComSysEthernetPortActualPortMode", String.valueOf(mappedPort), valInfo) == true)
        {
            valString = valInfo.getValue();
            value = convertDuplexStringToInt(valString);
        }
        return(value);

    }

    /**
    * Helper function to convert from a duplex string received from the device
    * to a duplex mode value (0 half, 1 full, 2 unknown).
    */
    protected int convertDuplexStringToInt(String duplex)
    {
        int value = 2;

        // Only the six listed strings map to 0 (half) or 1 (full), and anything else gives 2. A
        // null string throws NullPointerException.
        if(duplex.equals("mode10half")   == true
           || duplex.equals("mode100half")  == true
           || duplex.equals("mode1000half") == true    )
        {
            value = 0;
        }
        else if(duplex.equals("mode10full")   == true
           || duplex.equals("mode100full")  == true
           || duplex.equals("mode1000full") == true    )
        {
            value = 1;
        }
        return (value);
    }

  protected int getPortResilienceMode(int unit, int port, String index, Object data)
  {
    NWRequest req;
    int mode;
    String modeString;
    int mappedPort;

    req = (NWRequest)data;
    mode = 0;
    mappedPort = port;

    if (isGenIO(unit))
    {
        mappedPort = getFabricPortForMappedPort(unit, port);
    }

    NWValueInfo valInfo = new NWValueInfo();
    // The main state is checked first and gives 2, 3 or 4 for "failed", "ok" and "ok-and-active".
    // Only when there is no main row is the standby state used, giving the same codes plus 100.
    // Other strings leave 0.
    if(unitGetValue(req, unit, "resMainState", "1.1."+mappedPort, valInfo) == true)
    {
        modeString = valInfo.getValue();
        if (modeString != null)
          {
              if(modeString.compareTo("failed") == 0)
              {
                  mode = 2;
              }
              else
              {
                  if(modeString.compareTo("ok") == 0)
                  {
                      mode = 3;
                  }
                  else
                  {
                       if(modeString.compareTo("ok-and-active") == 0)
                      {
                          mode = 4;
                      }
                  }
              }
          }
      }
        else if(unitGetValue(req, unit, "resStandbyState", "1.1."+mappedPort, valInfo) == true)
      {
          modeString = valInfo.getValue();
          if(modeString != null)
            {
              if(modeString.compareTo("failed") == 0)
              {
                  mode = 102;
              }
              else
              {
                  if(modeString.compareTo("ok") == 0)
                  {
                      mode = 103;
                  }
                  else
                  {
                      if(modeString.compareTo("ok-and-active") == 0)
                      {
                          mode = 104;
                      }
                  }
              }
          }
      }
    return(mode);
  }

  /**
  * This function returns the unique trunk id that a specific
  * port resides in.
  */
  protected int getPortTrunkID(int unit, int port, String index, Object data)
  {
    int trunkId;
    NWRequest req;
    NWValueInfo valInfo;
    int mappedPort;
    String tableIndex;

    trunkId = -1;
    mappedPort = port;

    if (isGenIO(unit))
    {
        mappedPort = getFabricPortForMappedPort(unit, port);
    }

    req = (NWRequest)data;
    tableIndex = "";
    valInfo = new NWValueInfo();

    // Rows are indexed "<trunk id>.<port>", e.g. "2.5" puts port 5 in trunk 2. The first row whose
    // port matches wins, and no match leaves -1.
    while (unitNextGoodValue(req, unit, "a3ComTrunkTcmpMacState", tableIndex, valInfo) == true)
    {
        tableIndex = valInfo.getIndex();

        // check portNumber
        if (mappedPort ==
            Integer.valueOf(tableIndex.substring(tableIndex.indexOf(".") + 1)).intValue())
        {
            // Yep this is the one
            // pick out the trunk id
            trunkId = Integer.valueOf(tableIndex.substring(0, tableIndex.indexOf(".")));
            break;
        }
    }
    return(trunkId);
  }

  /**
  * This function returns the trunk number of the trunk a specific
  * port resides in: its position in the trunk table, the separator and the unit.
  */
  protected String getPortTrunkNumber(int unit, int port, String index, Object data)
   {
    String trunkNum;
    String filePath;
    int trunkId;
    int tableDepth;
    NWRequest req;
    NWValueInfo valInfo;
    String tableIndex;
    StringBuffer buff;

    trunkNum = "Unknown";
    // The separator is read once, from the property file of the first unit asked for, and then
    // reused for every unit. " on slot " is used only when the lookup returns null.
    if (m_trunkSeperator == null)
      {
        filePath = getPropertyFilePath(Integer.toString(unit));
        // Pick out the seperator used to indicate trunks on this node
        m_trunkSeperator = getPropertyValue(
            filePath,
            "TrunkSeperator",
            "*");
        if (m_trunkSeperator == null) m_trunkSeperator = " on slot ";
    }
    trunkId = getPortTrunkID(unit, port, index, data);
    if (trunkId != -1)
    {
        tableDepth = 0;
        req = (NWRequest)data;
        tableIndex = "";
        valInfo = new NWValueInfo();

        while (unitNextGoodValue(req, unit, "a3ComTrunkIfStatus", tableIndex, valInfo) == true)
        {
            // count how far we have walked down the table
            tableDepth++;
            // The trunk number is the 1-based position of the trunk's row. For example, the third
            // row with separator " on slot " and unit 4 gives "3 on slot 4". A row index that is
            // not a plain integer throws NumberFormatException.
            tableIndex = valInfo.getIndex();

            if (Integer.valueOf(tableIndex) == trunkId)
            {
                // Trunk id found - indicated by its position in the table
				buff = new StringBuffer();
				buff.append(tableDepth);
				buff.append(m_trunkSeperator);
				buff.append(unit);
				trunkNum = buff.toString();
                break;
            }
        }
    }
    return(trunkNum);
  }
        /**
    * Function to return the port media type.
        */
    protected int getPortMedia(int unit, int port, String index, Object data)
    {
        int mediaType;
        NWRequest req;
        int mappedPort;

        mediaType = 0;
        mappedPort = port;

        // Need to get the actual port media type from the fabric
        // for the mapped ports.
        if (isGenIO(unit))
        {
            mappedPort = getFabricPortForMappedPort(unit, port);
        }

        req = (NWRequest)data;
        NWValueInfo valInfo = new NWValueInfo();
        // For Gen IO the media type is read at the mapped fabric port. With no cached value the
        // result stays 0.
        if(unitGetValue(req, unit, "a3ComSysEthernetPortType", String.valueOf(mappedPort), valInfo) == true)
        {
            try
            {
                mediaType = convertMediaTypeToDEValues(valInfo.getValue ());
            }
            catch(ClassCastException e)
            {
                mediaType = -1;
            }

        }
        return (mediaType);
    }

  /**
    * Convert numeric port types to DE media type values.
    */
    private int convertMediaTypeToDEValues(int a3ComSysEthPortType)
{
        int result = -1;

        switch (a3ComSysEthPortType)
        {
            case 1:
            case 2:
            case 7:
            case 23:
                result = 0;
                break;
            case 3:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 20:
            case 21:
            case 22:
                result = 1;
                break;
            case 4:
                result = 3;
                break;
            case 5:
            case 9:
                result = 2;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    private int convertMediaTypeToDEValues(String a3ComSysEthPortType)
    {
        int result = -1;

		 // The rj types give 0; the st, sc and optical gbic types give 1; the bnc types give 2;
		 // and aui gives 3. The listed others and any unlisted string give -1. A null string
		 // throws NullPointerException.
		 if(a3ComSysEthPortType.equals("rj2110BaseT") == true
			|| a3ComSysEthPortType.equals("rj4510BaseT") == true
			|| a3ComSysEthPortType.equals("rj45100BaseT") == true
			|| a3ComSysEthPortType.equals("rj451000BaseT") == true)
		 {
			result=0;
		 }
		 else if(a3ComSysEthPortType.equals("st10BaseFL") == true
				|| a3ComSysEthPortType.equals("sc100BaseFx") == true
				|| a3ComSysEthPortType.equals("sc1000BaseLxSm") == true
				|| a3ComSysEthPortType.equals("sc1000BaseLxMm") == true
				|| a3ComSysEthPortType.equals("sc1000BaseLxSmMm") == true
				|| a3ComSysEthPortType.equals("sc1000BaseLx10km") == true
				|| a3ComSysEthPortType.equals("sc1000BaseSx") == true
				|| a3ComSysEthPortType.equals("gbic1000BaseLx") == true
				|| a3ComSysEthPortType.equals("gbic1000BaseSx") == true
				|| a3ComSysEthPortType.equals("gbic1000BaseLx10Km") == true)
		 {
			result=1;
		 }
		 else if(a3ComSysEthPortType.equals("aui") == true)
		 {
			result=3;
		 }
		 else if(a3ComSysEthPortType.equals("bnc10Base2") == true
				 || a3ComSysEthPortType.equals("untermBnc10Base2") == true )
		 {
			result=2;
		 }
		 else if(a3ComSysEthPortType.equals("other") == true
				 || a3ComSysEthPortType.equals("hssdc1000BaseCx") == true
				 || a3ComSysEthPortType.equals("db91000BaseCx") == true
				 || a3ComSysEthPortType.equals("gbicNotPresent") == true
				 || a3ComSysEthPortType.equals("gbic1000BaseCxDb9") == true
				 || a3ComSysEthPortType.equals("gbic1000BaseCxHssdc") == true
				 || a3ComSysEthPortType.equals("port1000BaseNotPresent") == true)
		 {
			result=-1;
		 }

		return result;
	}

  /**
  * This function checks if a port is enabled or disabled. It returns
  * true if it's enabled and false otherwise.
  */
  protected boolean isPortEnabled(int unit, int port, String index, Object data)
  {
    NWRequest req;
    String status;
    int mappedPort;
    boolean result;

    req = (NWRequest)data;
    status = "";
    mappedPort = port;

    // Need to get the actual port status from the fabric
    // for the mapped ports.
    if (isGenIO(unit))
    {
        mappedPort = getFabricPortForMappedPort(unit, port);
    }

    NWValueInfo valInfo = new NWValueInfo();
    if(unitGetValue(req, unit, "ifAdminStatus", String.valueOf(mappedPort), valInfo) == true)
    {
        status = valInfo.getValue();
    }

    // Only the exact string "up" counts as enabled. A missing value leaves "" and gives false.
    result = status.equals("up");
    return(result);
  }

  private boolean isInternalPort(int unit, int port)
  {
    boolean result;

    result = true;
    int unitType = getModuleType(unit);
    int minExternal = 1;
    int maxExternal = 1;

    // Ports from minExternal to maxExternal are external, and every other port is internal. Types
    // with maxExternal 0, including unknown ones, have no external ports. For example, 3CB9LF20R
    // has 22 ports with 1 to 20 external and 21 to 22 internal, and 3CB9FG9 has only 7 to 9
    // external.
    switch (unitType)
    {
      case 90000124: maxExternal =  0; break; // 3CB9FG24
      case 90000125: maxExternal =  0; break; // 3CB9FG24T
      case 90000163: minExternal =  7; maxExternal =  9; break; // 3CB9FG9
      case 90000210: maxExternal = 10; break; // 3CB9LF10MC
      case 90000220: maxExternal = 20; break; // 3CB9LF20R
      case 90000221: maxExternal = 20; break; // 3CB9LF20MM
      case 90000236: maxExternal = 36; break; // 3CB9LF36R
      case 90000237: maxExternal = 36; break; // 3CB9LF36T
      case 90000238: maxExternal = 36; break; // 3CB9LF36RL
      case 90000239: maxExternal = 36; break; // 3CB9LF36TL
      case 90000310: maxExternal = 10; break; // 3CB9RF10MC
      case 90000311: maxExternal =  4; break; // 3CB9RG4
      case 90000312: maxExternal = 12; break; // 3CB9RF12R
      case 90000313: maxExternal =  0; break; // 3CB9RD6MC
      case 90000402: maxExternal =  2; break; // 3CB9LG2MC
      case 90000404: maxExternal =  2; break; // 3CB9LG2SC
      case 90000405: maxExternal =  4; break; // 3CB9LG4
      case 90000509: maxExternal =  9; break; // 3CB9LG9MC
      case 90000519: maxExternal =  9; break; // 3CB9LG9SC
      default: maxExternal = 0; break;
    }


    if (port >= minExternal && port <= maxExternal)
    {
      result = false;
    }

    return(result);
  }

    /**
    * Returns the backplane (internal) ports as an array.
    */
    DRPortInfo[] getBackplanePorts()
    {
        return((DRPortInfo[])m_internalPorts.toArray(new DRPortInfo[0]));
    }

    /**
  * This function checks if a port associated with a card
        * has a link to a machine, hub etc and returns
        * true if it is and false if not
  */
  protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
  {
    NWRequest req;
    String status;
    boolean result;

        status = "inActive";
    req = (NWRequest)data;
    NWValueInfo valInfo = new NWValueInfo();

        // Internal ports never report a link.
        if (isInternalPort(unit, port)) return false;

        //Gen IO ports are read from the fabric.
    if (isGenIO(unit) == true)
    {
        // For Gen IO both the port and the slot switch to the fabric, so the value is read through
        // the fabric module's agent.
        port = getFabricPortForMappedPort(unit, port);
        unit = getFabricUnit();
    }

    if(unitGetValue(req, unit, "a3ComSysEthernetPortLinkStatus", String.valueOf(port), valInfo) == true)
    {
        status = valInfo.getValue();
    }


    result = false;
    // Any value other than "inActive" counts as a link. A missing value keeps "inActive" and gives
    // false.
    if (status != null)
    {
        if (status.equals("inActive") == false)
        {
          result = true;  // Found a link to machine or hub etc
        }
    }

    return(result);
  }

    /**
    * This function is called to set the Ageing Timeout value for the node
    * To determine this value, need to work through each module on the
    * device and get the smallest non-zero value on the node
    */
    protected void setAddressAgingTimeout(NWRequest req)
    {
        int overallTimeout, timeout, unit;

        Enumeration e;
        ModuleInfo mod;
        NWValueInfo valInfo = new NWValueInfo();

        // For example, modules reporting 300, 0 and 600 give 300, and no values at all give -1. A
        // value that does not parse counts as -1, which is below every positive value and so
        // becomes the result.
        overallTimeout = Integer.MAX_VALUE;

        for (e = m_modules.elements(); e.hasMoreElements(); )
        {
            mod = (ModuleInfo)e.nextElement();
            unit = mod.getIndex ();

            if(unitGetValue(req, unit, "dot1dTpAgingTime", "0", valInfo) == true)
            {
                timeout = 0;

                try
                {
                    timeout = Integer.valueOf(valInfo.getValue());
                }
                catch (Exception e2)
                {
                    timeout = -1;
                }

                // Want the smallest non-zero ageing timeout over the whole node
                if((timeout != 0) && (timeout < overallTimeout))
                {
                    overallTimeout = timeout;
                }
            }
        }

        if(overallTimeout != Integer.MAX_VALUE)
        {
            m_addressAgingTimeout = overallTimeout;
        }
        else
        {
            m_addressAgingTimeout = -1;
        }
    }

    /**
    * Get the MAC of the given unit.
    */
    protected DRMacAddress getUnitMacAddress (int unit)
    {
        String index;
        String sMac;
        NWRequest req = null;
        DRMacAddress mac = null;
        NWValueInfo valInfo = new NWValueInfo();

        // req is null, so this always reads the cache. For modules other than the EME, the first
        // ifPhysAddress not starting with "0a-00-8f" is used, the same prefix addMacsToNode leaves
        // out. If none is found, an empty DRMacAddress is returned rather than null.
        if (getModuleType(unit) != 90000001)
         {
               DRMacAddress test;
    		mac = new DRMacAddress();
              test = new DRMacAddress();
              index = "";

              while(unitNextGoodValue(req, unit, "ifPhysAddress", index, valInfo) == true)
              {
                  index = valInfo.getIndex ();

                      if(test.setValue(valInfo.getValue ()) == true)
                      {
                          sMac = test.toString ();
                          if (sMac.startsWith ("0a-00-8f") == false)
               	       {
                               //found it
                              mac.setValue(sMac);
                              break;
                          }
                      }
              }
         }
        else
         {
              mac = new DRMacAddress();
              // The EME uses the MAC kept from ifIndex 3 when the cache was extracted.
              mac.setValue (m_emeMacAddress);
         }


        return(mac);
    }


    //Information about the agents and modules of the chassis.
    private Agents m_agents = null;
    private Modules m_modules = null;
    private int m_numberSlots = 0;
    private String m_emeMacAddress = null;
    private NMSwitch4007VLANSizing m_vlanSizing = null;
    private Vector m_internalPorts = new Vector(); //Internal ports
    private String m_trunkSeperator;
    private boolean m_useRetryDefaults;



    public NMSwitch4007Sizing()
    {
        initialiseMembers();
    }

    /**
     * The slot count goes back to 0 until extractSlotCountFromCache runs. m_trunkSeperator and
     * m_useRetryDefaults are not reset.
     */
    private void initialiseMembers()
    {
        m_agents = new Agents();
        m_modules = new Modules();
        m_numberSlots = 0;
        m_emeMacAddress = null;
        m_vlanSizing = null;
           m_internalPorts = new Vector(); //Internal ports
    }

    /**
    * Override of NMDeviceSizing; there is no change polling on this device.
    */
    protected NWRequest createChangePollReq()
      {
        return null;
    }

  private int getType(String moduleType)
 {
     int moduleID=0;

     // Matching ignores case. Several names share a type: "3cb9fg24b" and "3cb9fg24t" give
     // 90000125, "3cb9pass1a" and "3cb9fg24" give 90000124, and "3cb9rf10r" and "3cb9rf10mc" give
     // 90000310. An unknown name gives 0, and a null name throws NullPointerException.
     if(moduleType.equalsIgnoreCase("3cb9lf10mc") == true)
        moduleID=90000210;
     else if(moduleType.equalsIgnoreCase("3cb9lf20r") == true)
         moduleID=90000220;
     else if(moduleType.equalsIgnoreCase("3cb9lf20mm") == true)
         moduleID=90000221;
     else if(moduleType.equalsIgnoreCase("3cb9lg2mc") == true)
         moduleID=90000402;
     else if(moduleType.equalsIgnoreCase("3CB9LG9MC") == true)
                 moduleID= 90000509;
     else if(moduleType.equalsIgnoreCase("3CB9LG9SC") == true)
                 moduleID= 90000519;
     else if(moduleType.equalsIgnoreCase("3cb9fg24b") == true)
         moduleID=90000125;
     else if(moduleType.equalsIgnoreCase("3cb9fg24t") == true)
         moduleID=90000125;
     else if(moduleType.equalsIgnoreCase("3cb9pass1a") == true)
         moduleID=90000124;
         else if(moduleType.equalsIgnoreCase("3cb9fg24") == true)
         moduleID=90000124;
     else if(moduleType.equalsIgnoreCase("3CB9FG9") == true)
         moduleID=90000163;
     else if(moduleType.equalsIgnoreCase("3cb9rg4") == true)
         moduleID=90000311;
     else if(moduleType.equalsIgnoreCase("3cb9rd6mc") == true)
         moduleID=90000313;
     else if(moduleType.equalsIgnoreCase("3cb9lg4") == true)
         moduleID=90000405;
     else if(moduleType.equalsIgnoreCase("3cb9rf12r") == true)
         moduleID=90000312;
     else if(moduleType.equalsIgnoreCase("3cb9rf10r") == true)
         moduleID=90000310;
     else if(moduleType.equalsIgnoreCase("3cb9eme") == true)
         moduleID=90000001;
     else if(moduleType.equalsIgnoreCase("3cb9emc") == true)
         moduleID=90000002;
     else if(moduleType.equalsIgnoreCase("3cb9rf10mc") == true) // Modules may end in "R" or "MC"
         moduleID=90000310;                                     // so both are checked
     else if(moduleType.equalsIgnoreCase("3CB9RD6MC") == true)
         moduleID=90000313;
     else if(moduleType.equalsIgnoreCase("3cb9lg2sc") == true)
         moduleID=90000404;
     else if(moduleType.equalsIgnoreCase("3cb9lf36rl") == true)
         moduleID=90000238;
     else if(moduleType.equalsIgnoreCase("3cb9lf36r") == true)
         moduleID=90000236;
     else if(moduleType.equalsIgnoreCase("3cb9lf36tl") == true)
         moduleID=90000239;
     else if(moduleType.equalsIgnoreCase("3cb9lf36t") == true)
         moduleID=90000237;
      return(moduleID);
  }

  private boolean isLayer3Module(int moduleType)
  {
      boolean result = false;

    switch (moduleType)
    {
      // Layer 3 modules
      case 90000310:
      case 90000311:
      case 90000312:
      case 90000313:
          result = true;
          break;
      default:
          break;
    }

    return(result);
  }

  /**
   * Covers the same four modules as the int version, matched on the unit's part number ignoring
   * case.
   */
  public static boolean isLayer3Module(DRUnitInfo unitInfo)
  {
    if (unitInfo.getPartNumber ().equalsIgnoreCase("3CB9RD6MC"))
       return true;
    else if (unitInfo.getPartNumber ().equalsIgnoreCase("3CB9RF10MC"))
        return true;
       else if (unitInfo.getPartNumber ().equalsIgnoreCase("3CB9RF12R"))
           return true;
       else if (unitInfo.getPartNumber ().equalsIgnoreCase("3CB9RG4"))
           return true;
    else
       return(false);
  }


   boolean isGenIO(int slot)
   {
     int moduleType;
     boolean result;

       moduleType = getModuleType(slot);
     result = false;

     switch (moduleType)
     {
       case 90000402: //Fall Through
       case 90000404: //Fall Through
       case 90000405:
            result = true;
            break;
       default:
            break;
     }

     return(result);
   }

    private int getFabricUnit()
    {
        int fabricUnit = -1;
        try
        {
            // Returns -1 when findFabricAgent throws.
            fabricUnit = m_agents.findFabricAgent();
        }
        catch(RuntimeException e)
        {
            //Failed to find the fabric unit
            fabricUnit=-1;
        }
        return(fabricUnit);
    }

    private Vector getModuleIp(NWRequest req, int moduleIndex)
    {
        Vector result=new Vector();
        String ipAddressIndex;
        DRIpAddress addr;
        NWValueInfo valInfo = new NWValueInfo();

        ipAddressIndex = "";
        //Get all IP addresses
        while(unitNextGoodValue(req, moduleIndex, "ipAdEntIfIndex", ipAddressIndex, valInfo) == true)
        {
            // The address is taken from the row index, since the IP address table is indexed by
            // address. The ifIndex value itself is not used.
            addr = new DRIpAddress();
            ipAddressIndex = valInfo.getIndex();
            addr.setValue(ipAddressIndex);
            result.add(addr);
        }

        return(result);
        }

    void setModuleIndexForIpAddresses(NWRequest req, int moduleIndex)
    {
        DRIpAddress ipAddr;
        DRIpAddressInfo ipInfo;
        DRNodeInfo node;
        int pos;
        Vector ipAddrs;
        String ip;
        NWValueInfo valInfo = new NWValueInfo();

        node = m_parentContainer.getNodeInfo();
        ipAddrs = node.getIpAddresses();
        if (ipAddrs != null
            && ipAddrs.size() > 0)
        {
            ip = "";

            while(unitNextGoodValue(req, moduleIndex, "ipAdEntIfIndex", ip, valInfo) == true)
            {
                ip = valInfo.getIndex();
                ipAddr = new DRIpAddress();
                if (ip != null
                    && ip.length() > 0)
                {
                    ipAddr.setValue(ip);
                    pos = node.getIpAddressPos (ipAddr);
                    if (pos >= 0)
                    {
                        ipInfo = (DRIpAddressInfo) ipAddrs.elementAt(pos);
                        ipInfo.setUnitNumber (String.valueOf(moduleIndex));
                        ipAddrs.setElementAt(ipInfo, pos);
                    }
                }
            }
            node.setIpAddresses(ipAddrs);
        }
    }

    private int getModulePortCount(int moduleType)
        {
           int count = 0;

          // The total includes internal ports. Unknown types have 0.
          switch(moduleType)
            {
            case 90000124: count =  24; break; // 3CB9FG24
            case 90000125: count =  24; break; // 3CB9FG24T
            case 90000163: count =   9; break; // 3CB9FG9
            case 90000210: count =  11; break; // 3CB9LF10MC
            case 90000220: count =  22; break; // 3CB9LF20R
            case 90000221: count =  22; break; // 3CB9LF20MM
            case 90000236: count =  38; break; // 3CB9LF36R
            case 90000237: count =  38; break; // 3CB9LF36T
            case 90000238: count =  37; break; // 3CB9LF36RL
            case 90000239: count =  37; break; // 3CB9LF36TL
            case 90000310: count =  11; break; // 3CB9RF10MC
            case 90000311: count =   8; break; // 3CB9RG4
            case 90000312: count =  13; break; // 3CB9RF12R
            case 90000313: count =   7; break; // 3CB9RD6MC
            case 90000402: count =   2; break; // 3CB9LG2MC
            case 90000404: count =   2; break; // 3CB9LG2SC
            case 90000405: count =   4; break; // 3CB9LG4
            case 90000509: count =  10; break; // 3CB9LG9MC
            case 90000519: count =  10; break; // 3CB9LG9SC
            default: break;
          }

          return(count);
        }

    private String getModuleName(int moduleType)
    {
         String result = "";

         switch(moduleType)
         {
            case 90000001:result="3CB9EME";break;
            case 90000002:result="3CB9EMC";break;
            case 90000124:result="3CB9FG24";break;
            case 90000125:result="3CB9FG24T";break;
            case 90000163:result="3CB9FG9";break;
            case 90000210:result="3CB9LF10MC";break;
            case 90000220:result="3CB9LF20R";break;
            case 90000221:result="3CB9LF20MM";break;
            case 90000236:result="3CB9LF36R";break;
            case 90000237:result="3CB9LF36T";break;
            case 90000238:result="3CB9LF36RL";break;
            case 90000239:result="3CB9LF36TL";break;
            case 90000310: result = "3CB9RF10MC"; break;
            case 90000311:result="3CB9RG4";break;
            case 90000312:result="3CB9RF12R";break;
            case 90000313:result="3CB9RD6MC";break;
            case 90000402:result="3CB9LG2MC";break;
            case 90000404:result="3CB9LG2SC";break;
            case 90000405: result = "3CB9LG4"; break;
            case 90000509:result="3CB9LG9MC";break;
            case 90000519:result="3CB9LG9SC";break;
            default: break;
         }

         return (result);
    }

    /**
    * Returns the key used to extract the product
    * name from the property file. This is used to match
    * module information against stored devices.
    */
    protected String getUnitTypePropertyKey(int unit)
    {
        String ret = "";
        NWValueInfo valInfo = new NWValueInfo();

        if(getValueFromCache(null, "XyzModuleInfo", String.valueOf(unit), valInfo) == true)
        {
        String value;
            value = valInfo.getValue();

            int moduleType = 0;
            try
            {
                moduleType = Integer.parseInt(value);
            }
            catch(NumberFormatException e)
            {
                //invalid module type
            }

            ret = getModuleName(moduleType);
        }

        return (ret);
    }

    /**
    * As this is a module based device uses the unit type based key
    * check for consistency
    */
    protected String getUnitPartNumberPropertyKey(int unit)
    {
        String ret = "";
        NWValueInfo valInfo = new NWValueInfo();

        if(getValueFromCache(null, "XyzModuleInfo", String.valueOf(unit), valInfo) == true)
        {
        String value;
            value = valInfo.getValue();

            int moduleType = 0;
            try
            {
                moduleType = Integer.parseInt(value);
            }
            catch(NumberFormatException e)
            {
                //invalid module type
            }

            ret = getModuleName(moduleType);
        }

        return (ret);
    }


    /**
   * Given the module index get its type,
   * returns 0 if not found
     */
    private int getModuleType(int moduleIndex)
    {
       Enumeration e;
       ModuleInfo modInfo;

       for (e = m_modules.elements(); e.hasMoreElements(); )
       {
          modInfo = (ModuleInfo)e.nextElement();
          if(modInfo.getIndex () == moduleIndex)
          {
             return (modInfo.getType ());
          }
       }


       return(0);
    }

    /**
    * Helper function to find out if a given module type
    * is a fabric.
    */
    public boolean isFabric(int moduleType)
    {
       // Only these three types are fabrics. Gen IO modules map their ports onto the fabric.
       switch(moduleType)
         {
        case 90000124: return(true);
        case 90000125: return(true);
        case 90000163: return(true);
        default: break;
        }
           return(false);
    }

    /**
    * Returns the port count of the fabric.
    */
    public int getFabricPortCount()
    {
       // A 3CB9FG9 anywhere in the chassis makes the fabric 9 ports. Otherwise 24 is assumed, even
       // when there is no fabric.
       if(m_modules.findModuleOfType (90000163) > 0)
        {
           return(9);
        }

        return(24);
    }

    /**
    * This function is used to return the fabric port number which
    * maps to the calling function requested port (called module port
    * on the fabric). We allocate the backplane in a set way:
    * For each module up to module 6 on a 9 or 10-slot chassis we allocate 4 backplane
    * ports.
    *
    */
    public int getFabricPortForMappedPort(int module, int port)
    {
        int mappedPort = -1;
        // Port numbers start at 1, so 0 or a negative port has no mapping.
        if(port <= 0)
        {
            return(-1);
        }

        // Slot counts other than 9, 10 and 18 are not handled, and the result stays -1.
        switch (m_numberSlots)
       {
           case 9: // Fall Through
           case 10:
                if(module <= 6)
                {
                    if(getFabricPortCount() >= 24)
                    {
                        // 24-port fabric, slots 1 to 6: four fabric ports per slot, e.g. slot 3
                        // port 2 gives (2 x 4) + 2 = 10. Slots 1 to 6 together cover fabric ports
                        // 1 to 24.
                        mappedPort = ((module - 1) * 4) + port;
                    }
                    else
                    {
                        // 9-port fabric: only port 1 maps, onto the fabric port with the slot's
                        // own number, e.g. slot 4 gives 4.
                        if(port <= 1)
                        {
                            mappedPort =  module;
                        }
                        else
                        {
                            return(-1);
                        }
                    }
                }
                else
                {
                 return(-1);
                }
           break;

           case 18:
                //
                //Make sure we have a port number 1 and 2 and module number
                //in the range 1-16 .
                //
                if(port <= 2 && module <= 16)
                {
                    // 18-slot chassis below slot 8: two fabric ports per slot, e.g. slot 7 port 2
                    // gives 14.
                    if(module < 8)
                    {
                        mappedPort = ((module-1)*2) + port;
                    }
                    else
                    {
                        // From slot 13 on, port 1 maps to slot + 8, e.g. slot 13 gives 21.
                        if(module >= 13 && port == 1)
                        {
                           mappedPort = module + 8;
                        }
                        else
                        {
                            mappedPort = ((module - 3)*2) + port;
                        }
                    }
                }
                else
                {
                 return(-1);
                }
            break;
        }


       return(mappedPort);
    }

    /**
    * Function to add the mac addresses of each module to the node model.
    */
    protected void addMacsToNode(NWRequest req, String attribute, int moduleIndex)
    {
        String index = "";
        String macAddress = "";
        NWValueInfo valInfo = new NWValueInfo();

        DRNodeInfo nodeInfo = m_nodeInfo;
        // Starts from the node's MAC list in the database when there is one, so MACs already
        // stored there are kept.
        if (m_db != null) nodeInfo = m_db.getNodeInfo((DRNodeID)m_nodeInfo.getId());
        Vector macAddresses = nodeInfo.getMacAddresses ();

        while (req.nextGoodValue(attribute, 0, index, valInfo) == true)
        {
            index = valInfo.getIndex();
            // Empty addresses, addresses starting "0a-00-8f" and the EME MAC are skipped. parseInt
            // on the row index below throws if the index is not a plain integer.
            macAddress = valInfo.getValue();

            // Don't add null mac addresses or internal macs or the EME MAC
            if(macAddress.length() > 0
                && macAddress.startsWith("0a-00-8f") == false
                && macAddress.equals(m_emeMacAddress) == false)
            {
                DRMacAddress drMacAddress = new DRMacAddress();
                drMacAddress.setValue(macAddress);


                DRMacAddressInfo macInfo = new DRMacAddressInfo();
                macInfo.setMacAddress(drMacAddress);

                //Offset the interface index by module so that the interfaces
                //of different modules do not collide.
                macInfo.setIf (Integer.parseInt (index) + (moduleIndex * IF_INDEX_FUDGE_FACTOR));

                // An entry equal to one already in the list is not added again.
                if(macAddresses.contains (macInfo) == false)
                    macAddresses.addElement(macInfo);
            }
        }
        m_nodeInfo.setMacAddresses (macAddresses);

        if (m_db != null)
           m_db.setMapItem(m_nodeInfo);
    }

    /**
    * Function to retrieve the management MAC address (if there is one) for
    * the given node
    */
    protected void extractManagementMacs(Object data)
    {
        DRUnitInfo unitInfo;
        DRPortInfo[] ports;
        DRMacAddress drMacAddress = new DRMacAddress();
        // The EME MAC is always the first entry, with ifIndex 3.
        drMacAddress.setValue(m_emeMacAddress);
        DRMacAddressInfo macInfo = new DRMacAddressInfo();
        macInfo.setMacAddress(drMacAddress);
        macInfo.setIf(3);
        Vector v = new Vector();
        v.addElement(macInfo);
        int moduleType = -1;
        int unit = -1;
        int ifIndex = -1;

        // Only slots 1 up to the slot count are checked, and only layer 3 modules contribute.
        for (int i = 1; i <= m_numberSlots; i++)
        {
            moduleType = getModuleType(i);

            if (isLayer3Module(moduleType))
            {
                unitInfo = getUnitInfo(Integer.toString (i));
                unit = unitInfo.getUnitNum ();

                ports = getPortsInfo(unitInfo);
                for (int j = 0; ports != null && j < ports.length; j++)
                {
                    if (ports[j].getLinkState() == 1)
                    {
                        // Only ports with link state 1 are matched. For example, unit 2 with port
                        // ifIndex 5 looks for a MAC entry with index 1005.
                        ifIndex = ports[j].getIfIndex() + (unit - 1) * IF_INDEX_FUDGE_FACTOR;

                        Vector macs = m_nodeInfo.getMacAddresses();
                        Enumeration e;
                        for (e = macs.elements(); e.hasMoreElements() && ifIndex > 0; )
                        {
                            DRMacAddressInfo macInfo2 = (DRMacAddressInfo) e.nextElement();
                            if (macInfo2.getIf() == ifIndex)
                            {
                                v.addElement(macInfo2);
                            }
                        }
                    }
                }
            }
        }
        setManagementMacs(v);
    }

    /**
    * Function used to derive a unit number from an index or mac address.
    * This is used by derived setManagementMac functions when they have
    * worked out which are the possible mac addresses for the internal
    * management agents for a given NMNode. It returns an array of strings
    * representing the unit/slot number on the compound.
    */
    public String[] getUnitNumberFromMACAddress(Vector macInfo)
    {
       String unitIndices[];
       String unitIndex;
       int ifIndex;
       DRMacAddressInfo mInfo;


       unitIndices = new String[macInfo.size ()];


       for (int i = 0; i < macInfo.size (); i++)
       {
            mInfo = (DRMacAddressInfo) macInfo.elementAt(i);
            ifIndex = mInfo.getIf ();
            // The EME entry (ifIndex 3) maps to "3", and every other entry is divided by the
            // factor, e.g. 3005 gives "3". The result has one string per entry, in the same order.
            if (ifIndex == 3)
            {
                unitIndex = Integer.toString (3);
            }
            else
            {
                unitIndex = Integer.toString (ifIndex/IF_INDEX_FUDGE_FACTOR);
            }
            unitIndices[i] = unitIndex;
        }
       return (unitIndices);
    }

    /**
    * Go through the units array and parse out the relevant information
    * to properly construct the read and write community strings
    */
    public void updateUnitCommunityStrings()
    {
        DRUnitInfo currentUnit;
        String readCommunityString;
        String writeCommunityString;

        for (int i = 0; i < getNumUnits (); i++)
        {
            currentUnit = getUnitInfo(i);
            if (m_nodeInfo == null
                || m_nodeInfo.getMgmtInfo () == null)
            {
                continue;
            }
            // Units with a null read or write community are left unchanged. The others keep their
            // "@" suffix on the node's current base and are saved when there is a database.
            readCommunityString = m_nodeInfo.getMgmtInfo ().getSnmpRead ();
            writeCommunityString = m_nodeInfo.getMgmtInfo ().getSnmpWrite ();

            if (currentUnit != null
                && currentUnit.getReadCommunity () != null
                && currentUnit.getWriteCommunity () != null
                && readCommunityString != null
                  && writeCommunityString != null)
            {
                // Community string name available from node object and unit object so replace
                currentUnit.setReadCommunity(getUpdatedCommString (readCommunityString, currentUnit.getReadCommunity()));
                currentUnit.setWriteCommunity(getUpdatedCommString (writeCommunityString, currentUnit.getWriteCommunity()));

                    if (m_db != null)
                    m_db.setUnitDetails(currentUnit);
            }
        }
    }

    /**
    * Utility function called from updateUnitCommunityStrings()
    * Extracts slot from end of current unit community string name and inserts it on end of new community string name
    */
    protected String getUpdatedCommString(String communityString, String currentCommString)
    {
        String updatedCommString = communityString;
        // The last "@" marks the suffix, e.g. new base "rd" and current "base@slot_3" give
        // "rd@slot_3". Without "@", the new base is returned unchanged and a warning is logged.
        int delimiterPosition = currentCommString.lastIndexOf(SLOT_COMMUNITY_STRING_DELIMITER);
        if (delimiterPosition != -1)
        {
            updatedCommString = communityString + currentCommString.substring (delimiterPosition);
        }
        else
        {
            if ( s_logger.isEnabledFor(Level.WARN) ) s_logger.log(Level.WARN, "4007 slot community string without @ - invalid format");
        }
        return updatedCommString;
    }

    /**
    * The list of SNMP agents of the chassis.
    */
    private class Agents extends Vector
    {

    	/**
    	 * Agents are appended with no duplicate check. The list is emptied only by
    	 * initialiseMembers.
    	 */
    	public boolean addAgent(String community, int index)
    	{
    		AgentInfo ag=new AgentInfo(community,index);
    		addElement(ag);
    		return(true);
    	}

    	public boolean setPrimaryModule(int agentIndex, int moduleIndex)
    	{
    		AgentInfo ag;
    		ag = findAgent(agentIndex);
    		if (ag != null)
    		{
    			ag.setPrimarySlot(moduleIndex);
    			return(true);
    		}
    		return(false);
    	}

    	public int getPrimaryModule(int agentIndex)
    	{
    		AgentInfo ag;
		ag = findAgent(agentIndex);
		if (ag != null)
		{
			return (ag.getPrimarySlot ());
		}
    		return(0);
    	}

    	public String getCommunity(int agentIndex)
    	{
            AgentInfo ag;
            ag = findAgent(agentIndex);
            if (ag != null)
            {
                return (ag.getCommunity());
            }
            return("");
        }

         private AgentInfo findAgent(int agentIndex)
        {
            Enumeration en;
            AgentInfo ag;

            for (en = elements(); en.hasMoreElements(); )
            {
                ag = (AgentInfo) en.nextElement();
                if (ag.getIndex () == agentIndex)
                {
                    return (ag);
                }
            }
            return(null);
        }

        private boolean agentExists(int slot)
        {
           return(agentAtSlot(slot) != null);
        }

        /**
         * Matches on primary slot, not on agent index, and the first match wins.
         */
        private AgentInfo agentAtSlot(int slot)
        {
            Enumeration en;
            AgentInfo ag;

            for (en = elements(); en.hasMoreElements(); )
            {
                ag = (AgentInfo) en.nextElement();
                if (ag.getPrimarySlot () == slot)
                {
                    return (ag);
                }
            }
            return(null);
        }

        public boolean updateFabricSlot(String slot)
        {
            int s;
            s = 0;
           try
           {
              s = extract(slot, 1); //Get the slot.
           }
           catch(NumberFormatException e)
           {
              return(false);
           }


           return(updateFabricSlot(s));
        }

        /**
         * The fabric agent is the first one whose community ends in "fabric". With none, nothing
         * changes and false is returned.
         */
        public boolean updateFabricSlot(int slotNumber)
        {
            //The fabric agent is the one whose community string ends in "fabric".

            Enumeration en;
            AgentInfo ag;

            for (en = elements(); en.hasMoreElements(); )
            {
                ag = (AgentInfo) en.nextElement();
                if(ag.getCommunity ().endsWith ("fabric") == true)
                {
                   ag.setPrimarySlot (slotNumber);
                   return(true);
                }
            }
            return(false);
        }

      /**
      * Find the fabric module.
      */
    	public int findFabricAgent()
    	{
    		AgentInfo ag;

            Enumeration en;
            for (en = elements(); en.hasMoreElements(); )
            {
                ag = (AgentInfo) en.nextElement();
                if(ag.getCommunity ().endsWith ("fabric") == true)
                {
                    // Returns the fabric's primary slot, not an agent index. Callers compare it
                    // with primary slots or use it as a unit.
                    return (ag.getPrimarySlot());
                }
            }

            if (s_logger.isEnabledFor(Level.DEBUG) )
              {
                  s_logger.log(Level.DEBUG, "Failed to find fabric agent");
              }
              return (findDefaultAgent());
    	}

      public int findDefaultAgent()
      {
          AgentInfo ag;


          Enumeration en;
          for (en = elements(); en.hasMoreElements(); )
          {
              ag = (AgentInfo) en.nextElement();
              // The default agent is the first one whose community has no "@", and its agent index
              // is returned.
              if(ag.getCommunity ().indexOf ("@") < 0)
              {
                  //found the default agent.
                 return (ag.getIndex ());
              }
          }

          if (s_logger.isEnabledFor(Level.DEBUG) )
            {
                s_logger.log(Level.DEBUG, "Failed to find default agent");
            }
          return (0);
      }


    	public void debugPrint()
    	{
    		Enumeration en;
    		AgentInfo ag;
    		String s;


    		if (s_logger.isEnabledFor(Level.DEBUG) )
                {
                    s_logger.log(Level.DEBUG, "Agent Information");
                }

            for (en = elements(); en.hasMoreElements(); )
			{
                ag = (AgentInfo)en.nextElement();
                s =
                  "Agent Index "
            + String.valueOf(ag.getIndex ())
                + " Primary Slot "
            + String.valueOf(ag.getPrimarySlot ());

                if (s_logger.isEnabledFor(Level.DEBUG) )
                {
                    s_logger.log(Level.DEBUG, s);
                }
			}

            if (s_logger.isEnabledFor(Level.DEBUG) )
            {
                s_logger.log(Level.DEBUG, "End of Agent Information");
            }
        }
    }

    private class AgentInfo
    {
        private String m_community;
        private int m_index;
    	private int m_primarySlotIndex;

        public AgentInfo(String community, int index)
        {
        	int last;
            String rest;

            //Get the slot from the community string.
            m_community=community;

            // The primary slot is the first number after the last "slot_", e.g. "base@slot_3"
            // gives slot 3. A community with neither "slot_" nor a "fabric" ending leaves the slot
            // at 0.
            last = community.lastIndexOf("slot_");
            if (last >= 0)
            {
                rest = community.substring(last+5);
                m_index = extract (rest, 1);
            }
            else
            {
				//The fabric agent's slot depends on the chassis size.
                if(community.endsWith("fabric") == true)
                {
                    // The fabric agent's slot depends on the chassis size: 8 for 18 slots, 7 for
                    // 9, 10 or any other count. m_numberSlots must therefore be set before agents
                    // are created.
                    switch(m_numberSlots)
                    {
                        case 9:
                        m_index = 7;
                        break;

                        case 10:
                        m_index = 7;
                        break;

                        case 18:
                        m_index = 8;
                        break;

                        default:
                        m_index = 7;
                        break;
                    }
                }
            }

    		//By default, a module is responsible for its own primary slot.
    		//This value may be changed later.
            m_primarySlotIndex = m_index;
            // m_primarySlotIndex has already taken the slot worked out from the community string,
            // so only now is m_index replaced by the agent's table row index. Swapping these two
            // steps would make the primary slot equal to the row index.
            m_index = index;
    	}

        public String getCommunity()
        {
    		return(m_community);
    	}

        public int getIndex()
        {
    		return(m_index);
    	}

    	public int getPrimarySlot()
    	{
    		return(m_primarySlotIndex);
    	}

    	public void setPrimarySlot(int slot)
    	{
    		m_primarySlotIndex=slot;
    	}
    }

    /**
    * The list of modules of the chassis.
    */
    private class Modules extends Vector
    {
    	public boolean addModule(int moduleIndex, int moduleType)
    	{
    		// The agent starts at 0 and the serial number empty until setAgent and setSerialNumber
    		// fill them.
    		ModuleInfo mod=new ModuleInfo(moduleIndex, 0, moduleType, getModuleName (moduleType), "");
    		addElement(mod);
    		return(true);
    	}

    	public boolean addModule(String moduleIndex, int moduleType)
    	{
            int mod = 0;
            try
            {
                mod = extract(moduleIndex, 1);
            }
            catch(NumberFormatException e)
            {
                return(false);
            }

    		return(addModule(mod, moduleType));
    	}

        public int getModuleType(String moduleIndex)
        {
        int mod = 0;
            try
            {
                mod = extract(moduleIndex, 1);
        }
        catch(NumberFormatException e)
        {
                return(0);
	        }

            return(getModuleType(mod));
                }

        public int getModuleType(int moduleIndex)
        {
            ModuleInfo mod;
            mod = findModule(moduleIndex);
            if (mod != null)
            {
            return (mod.getType());
                 }
        return(0);
        }

        public String getModuleTypeString(int moduleIndex)
        {
            return (getModuleName (getModuleType(moduleIndex)));
        }

        public int findModuleOfType(int moduleType)
        {
            Enumeration en;
            ModuleInfo mod;

            for (en = elements(); en.hasMoreElements(); )
            {
                mod = (ModuleInfo) en.nextElement();
                if (mod.getType () == moduleType)
                {
                    return (mod.getIndex ());
                }
            }
            return(0);
             }

        private ModuleInfo findModule(int moduleIndex)
        {
            Enumeration en;
            ModuleInfo mod;

            for (en = elements(); en.hasMoreElements(); )
            {
                mod = (ModuleInfo) en.nextElement();
                if (mod.getIndex () == moduleIndex)
                {
                    return (mod);
                }
            }
            return(null);
        }

    	public int getModuleAgent(int moduleIndex)
    	{
            ModuleInfo mod;
            mod = findModule(moduleIndex);
            if (mod != null)
            {
            return (mod.getAgent ());
         }
        // A slot with no module is served by the default agent.
        return(m_agents.findDefaultAgent ());
    	}

        public boolean setAgent(String modIndex, int agentIndex)
    	{
            int s;
            s = 0;
           try
           {
                s = extract(modIndex, 1); //Get the slot.
           }
           catch(NumberFormatException e)
           {
              return(false);
           }


           return (setAgent(s, agentIndex));

    	}

        public boolean setAgent(int moduleIndex, int agentIndex)
        {
            ModuleInfo mod;
            mod = findModule(moduleIndex);
            if (mod != null)
            {
                mod.setAgent (agentIndex);
                return (true);
            }

            return(false);

    	}

        public boolean setSerialNumber(String moduleIndex, String serialNumber)
        {
            int s;
            s = 0;
           try
           {
                s = extract(moduleIndex, 1); //Get the slot.
           }
           catch(NumberFormatException e)
           {
              return(false);
           }


           return (setSerialNumber(s, serialNumber));
        }

        public boolean setSerialNumber(int moduleIndex, String serialNumber)
        {
            ModuleInfo mod;
            mod = findModule(moduleIndex);
            if (mod != null)
            {
                mod.setSerialNumber (serialNumber);
                return (true);
            }

            return(false);

    }

        public String getSerialNumber(int moduleIndex)
    {
            ModuleInfo mod;
            mod = findModule(moduleIndex);
            if (mod != null)
            {
            return (mod.getSerialNumber ());
            }
            return ("");
    }

    	public void debugPrint()
    	{
    		Enumeration en;
    		ModuleInfo mod;
    		String s;

            if (s_logger.isEnabledFor(Level.DEBUG) )
            {
                s_logger.log(Level.DEBUG, "Module  Information");
            }

            for (en = elements(); en.hasMoreElements(); )
			{
                mod = (ModuleInfo)en.nextElement();
                s = "Module Index "
            + String.valueOf(mod.getIndex ())
                + " Type "
            + String.valueOf(mod.getType ())
            + " "
                + mod.getTypeString ()
                + " Agent  "
            + String.valueOf(mod.getAgent ())
                + " Serial number   "
            + mod.getSerialNumber ();


                if (s_logger.isEnabledFor(Level.DEBUG) )
                {
                    s_logger.log(Level.DEBUG, s);
                }
    		}
                if (s_logger.isEnabledFor(Level.DEBUG) )
                {
                    s_logger.log(Level.DEBUG, "End of Module Information");
                }
    	}
    }

    private class ModuleInfo
    {
        private int m_ModuleIndex;
    	private int m_AgentIndex;
    	private int m_ModuleType;
    	private String m_ModuleTypeString;
    	private String m_serialNumber;

        public ModuleInfo(int Module, int Agent, int Type, String typeString, String serialNumber)
    	{
    		m_ModuleIndex=Module;
            m_AgentIndex=Agent;
            m_ModuleType=Type;
            m_ModuleTypeString=typeString;
            m_serialNumber=serialNumber;
        }

        /**
        * Returns the slot index of the module.
        */
        public int getIndex()
        {
            return(m_ModuleIndex);
        }

        public int getAgent()
        {
            return(m_AgentIndex);
        }

    	public void setAgent(int agent)
    	{
    		m_AgentIndex=agent;
    	}

        public int getType()
    	{
    		return(m_ModuleType);
    	}

        public String getTypeString()
    	{
    		return(m_ModuleTypeString);
    	}

        public void setSerialNumber(String sn)
        {
            m_serialNumber=sn;
        }

        public String getSerialNumber()
        {
            return(m_serialNumber);
        }


    }


  /**
  * Extracts numbered elements (1-based) from a dotted decimal string.
  */
  class DottedDecimalExtractor
  {
    protected String m_string;

    public DottedDecimalExtractor(String s)
    {
    m_string = s;
    }

    public void setString(String s)
    {
    m_string = s;
    }

    public int getElement(int index)
    {
        int answer = 0;
        long[] lIndex;

        DRDotDecString idxString = new DRDotDecString(m_string);
        lIndex = idxString.getLongArray();
        if(lIndex == null)
        {
            throw(new NumberFormatException());
        }

        // index is 1-based. 0, a negative index or one past the last element gives 0.
        if(index > 0
            && index <= lIndex.length)
        {
            answer = (int)lIndex[index-1];
        }

        return(answer);
    }
  }

  class MainPollCBHandler implements NWSnmpEventInterface
  {
      public void handleSnmpEvent(NWSnmpEvent event)
      {
            // A response arriving after sizing was cancelled is dropped. For that poll, neither
            // the client callback nor the timeout restore runs.
            if(!m_bSizingCancelled)
            {
                mainPollResponse(event.getRequest (), (DM_REQUEST_STRUCT_poll)event.getData ());
            }
      }
  }

  /**
   * One instance is shared by every request of a sizing poll and counts them.
   * DM_REQUEST_STRUCT_poll below carries what differs per request.
   */
  class DM_STRUCT_poll
    {
        //
        //Information we need to keep in order to be able to keep track
        //of requests as they complete.
        //
        int          outstandingResponses;
        NMSizingEventInterface clientObj;
        Object               clientData;
        CMCommandQueue       clientQueue;
        int                  sentRequests;
        int lastAgentProcessedIndex;
    }

    class DM_REQUEST_STRUCT_poll
    {
        //
        //Per request callback data.
        //
        int          m_moduleIndex;
        int          m_moduleType;
        int          m_agentIndex;
        DM_STRUCT_poll      m_dm_info;
    }

}
