/*
 * Locates which port of a multi-unit switch each MAC address was learned on by reading the bridge
 * forwarding table over SNMP, one unit at a time. The public getMACsOnPorts entry can first fill
 * results from a cache. It then resets the unit cursor to 1 and starts an asynchronous chain. Each
 * round builds a request for the next suitable unit, and the callback maps each answered MAC to a
 * port entry. The callback then either requests the next unit or fires the completion event. The
 * unit cursor and unit count are instance fields shared by every step of the chain, so overlapping
 * lookups on one instance would share the same cursor.
 */
package com.calvavex.wsd.tns.server.models.topology.switch4007topology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage2SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class switch4007Stage2FdbTopology
    extends STStage2SnmpTopologyElement
    implements NMStage2TopologyInterface
{

    /**
     * The throttle starts at 65535, so the callback processes every MAC in the list from one
     * response. The cursor starts at unit 1, and the unit count is filled in when the first
     * request is built.
     */
    public switch4007Stage2FdbTopology()
    {
        m_snmpGetThrottle = 65535;
        m_numUnits = 0;
        m_currentUnitIndex = 1;
    }

    /**
     * Refreshes m_numUnits from the sizing interface before each request, so getMACsOnPortsCB
     * compares the cursor against the current unit count. The VLAN argument is not used here.
     */
    protected NWRequest createStage2TopologyReq(DRSortedList macList, Integer vlanID)
    {
        NMSizingInterface sizingIf = getSizingIf();
        if (sizingIf != null)
            m_numUnits = sizingIf.getNumUnits();
        return createStage2TopologyReq(macList);
    }

    /**
     * Returns null when there is no sizing interface or no unit from the cursor onward is
     * suitable. Callers treat null as the end of the lookup.
     */
    protected NWRequest createStage2TopologyReq(DRSortedList macList)
    {
        NWRequest req = null;
        NMSizingInterface sizingIf = getSizingIf();
        if (sizingIf != null)
        {
            // Moves the cursor to the first suitable unit at or after it. In later rounds the
            // callback has already moved it to a suitable unit, so it normally stays put.
            m_currentUnitIndex = getNextAgentModule(m_currentUnitIndex);
            if (m_currentUnitIndex == 0)
                return null;
            DRUnitInfo unitInfo = sizingIf.getUnitInfo(m_currentUnitIndex);
            String community = unitInfo.getReadCommunity();
            String commSuffix = new String();
            if (community == null || community.length() == 0)
            {
                commSuffix = "";
            } else
            {
                // Only the text after the first '@' is kept as the suffix, so a community
                // "public@2" gives "2". A community without '@' gives an empty suffix.
                int i = community.indexOf("@");
                if (i != -1)
                    commSuffix = community.substring(i + 1, community.length());
                else
                    commSuffix = "";
            }
            req = createRequest(commSuffix, commSuffix);
            // Reads the bridge-port-to-ifIndex mapping, which later turns each forwarding entry's
            // bridge port into an ifIndex.
            req.addAttribute("dot1dBasePortIfIndex", -1, "0", null, 0);
            for (int i = 0; i < macList.size(); i++)
            {
                byte macBytes[] = ((DRMacAddress)macList.elementAt(i)).getValue();
                // The request index comes from decrementIndex of the MAC bytes.
                // populatePortMacInfoArray reads the answer keyed by the unmodified MAC bytes.
                NWObjectID decrementedIndex = new NWObjectID(decrementIndex(macBytes));
                req.addAttribute("dot1dTpFdbPort", 1, decrementedIndex, null, 0);
            }

        }
        if (req != null)
            req.setMaxPduSize(500);
        return req;
    }

    /**
     * Scans units from unitIndex up to the unit count and returns the first one that has unit
     * info, lacks MANAGED_BY_FABRIC_STRING in its description, and has a port with link state 1.
     * It returns 0 when none qualifies. Example: with 3 units, unit 1 managed by fabric and unit 2
     * without a port at state 1, a call with 1 returns 3 if unit 3 has such a port, else 0.
     */
    private int getNextAgentModule(int unitIndex)
    {
        NMSizingInterface sizingIf = getSizingIf();
        int numUnits = sizingIf.getNumUnits();
        boolean foundSuitableModule = false;
        while(!foundSuitableModule && unitIndex <= numUnits) 
        {
          // gets unitinfo
          DRUnitInfo unitInfo = sizingIf.getUnitInfo(unitIndex);
          if (unitInfo != null && 
              unitInfo.getUnitDescription().lastIndexOf(MANAGED_BY_FABRIC_STRING) == -1)  // gets ports info
          {
            DRPortInfo[] portInfos = sizingIf.getPortsInfo(unitInfo);
            for(int i =0;portInfos != null && i < portInfos.length;i++)
            {
              if(portInfos[i].getLinkState() == 1)
              {
                 foundSuitableModule = true;
                 break;
              }
              if (foundSuitableModule) break;
            }
          }
          // The index advances only when the unit was rejected, so the loop exits with unitIndex
          // on the found unit.
          if (!foundSuitableModule) unitIndex++;
        }
        if (unitIndex > numUnits) return 0;
        return unitIndex;
    }

    /**
     * Uses a two-step lookup. The MAC's forwarding entry gives a bridge port number, which then
     * indexes dot1dBasePortIfIndex to give the ifIndex. A MAC missing from either table is skipped
     * without any log entry.
     */
    protected void populatePortMacInfoArray(DRPortMacInfo portMacInfoArray[], DRMacAddress macAddress, NWRequest req,
            DRPortInfo[] portList)
    {
        NWValueInfo valInfo = new NWValueInfo();
        NWObjectID index = new NWObjectID(macAddress.getValue());
        req.getValue("dot1dTpFdbPort", 0, index, valInfo);
        String fdbPortNumber = valInfo.getValue();
        if (fdbPortNumber != null) {
            NMSizingInterface sizingIf = getSizingIf();
            DRUnitInfo unitInfo = sizingIf.getUnitInfo(m_currentUnitIndex);
            // Ports are matched against the unit's own number rather than the cursor value.
            int slotNumber = unitInfo.getUnitNum();
            if (req.getValue("dot1dBasePortIfIndex", 0, fdbPortNumber, valInfo)) {
                // Integer.valueOf throws NumberFormatException if the agent returns a non-numeric
                // ifIndex.
                int ifIndex = Integer.valueOf(valInfo.getValue()).intValue();
                int arrayIndex = ifIndexToArrayIndex(portMacInfoArray, ifIndex, portList, m_currentUnitIndex, slotNumber);
                // A result of -1 means no port entry of this unit has that ifIndex, so the MAC is
                // dropped.
                if (arrayIndex != -1) {
                    portMacInfoArray[arrayIndex].add(macAddress);
                    if (s_logger.isEnabledFor(Level.DEBUG)) {
                        String text = "Found Mac Address ";
                        text = new StringBuffer().append(text).append(macAddress.toString()).toString();
                        text = new StringBuffer().append(text).append(" at position ").toString();
                        text = new StringBuffer().append(text).append(m_currentUnitIndex).toString();
                        text = new StringBuffer().append(text).append(".").toString();
                        text = new StringBuffer().append(text).append(arrayIndex).toString();
                        text = new StringBuffer().append(text).append(" ifIndex  ").toString();
                        text = new StringBuffer().append(text).append(ifIndex).toString();
                        s_logger.log(Level.DEBUG, text);
                    }
                }
            }
        }
    }

    public void getMACsOnPorts(Vector vlanIDList, DRPortInfo portList[], DRSortedList macList,
            NMStage2TopologyEventInterface targetObj, Object targetData, boolean useCache,
            CMCommandQueue queue)
    {
        m_useCache = useCache;
        DRPortMacInfo portMacInfo[] = createPortMacInfoArray(portList);
        // With caching on, the cache fills what it can first. If it holds the whole bridge table,
        // completion is signalled with result 0 and no SNMP traffic.
        if (m_useCache && m_cache != null)
        {
            updateUsingCache(macList, portMacInfo, vlanIDList);
            if (m_cache.isEntireBridgeTableCached())
            {
                NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(queue, targetObj, targetData,
                        portMacInfo, 0);
                cbEvent.execute();
                return;
            }
        }
        enableDeviceAccess();
        // The cursor reset is needed because a previous lookup leaves it at the last unit queried
        // or at 0.
        m_currentUnitIndex = 1;
        // The outstanding count is the MAC count divided by the throttle, rounded up. For example,
        // 10 MACs with throttle 65535 give (10+65534)/65535 = 1, and an empty list gives 0.
        getMACsOnPorts(null, portList, (DRSortedList)macList.clone(), portMacInfo, targetObj, targetData,
                queue, (macList.size() + m_snmpGetThrottle - 1) / m_snmpGetThrottle);
    }

    public void getMACsOnPorts(Integer vlanID, DRPortInfo portList[], DRSortedList macList,
            DRPortMacInfo portMacInfoArray[], NMStage2TopologyEventInterface targetObj, Object targetData,
            CMCommandQueue queue, int outstandingResponses)
    {
        // Builds the request for the unit at or after the cursor and sends it asynchronously. The
        // callback data bundles every argument so the reply can continue the chain.
        NWRequest req = createStage2TopologyReq(macList, vlanID);
        if (req != null)
        {
            GetMacsOnPortsCBHandler cbHandler = new GetMacsOnPortsCBHandler();
            NMStage2TopologyElement.GetMacsOnPortsCBHandler.CBData cbData = 
            	cbHandler.createCBData(portList, macList, portMacInfoArray,
                    targetObj, targetData, queue, outstandingResponses, null);
            getDataAsync(req, cbHandler, cbData);
        } else
        {
            // This branch runs when no unit has a port with link state 1. It completes with the
            // array filled so far and result 0.
            NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(queue, targetObj, targetData, portMacInfoArray, 0);
            cbEvent.execute();
        }
    }

    public void getMACsOnPortsCB(NWRequest req, DRPortInfo portList[], DRSortedList macList,
            DRPortMacInfo portMacInfoArray[], NMStage2TopologyEventInterface targetObj, Object targetData,
            CMCommandQueue queue, boolean bSuccess, int outstandingResponses, Vector vlanIDs,
            DRSortedList originalMacList)
    {
        if (req != null && bSuccess)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                String text = "Looking for ";
                text = new StringBuffer().append(text).append(macList.size()).toString();
                text = new StringBuffer().append(text).append(" Addresses on Unit ").toString();
                text = new StringBuffer().append(text).append(m_currentUnitIndex).toString();
                s_logger.log(Level.DEBUG, text);
            }
            // Only the first m_snmpGetThrottle MACs of the list are looked up in this response.
            for (int i = 0; i < m_snmpGetThrottle && i < macList.size(); i++)
            {
                DRMacAddress macAddress = (DRMacAddress)macList.elementAt(i);
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                    String text = "Looking for Mac Address ";
                    text = new StringBuffer().append(text).append(macAddress.toString()).toString();
                    s_logger.log(Level.DEBUG, text);
                }
                populatePortMacInfoArray(portMacInfoArray, macAddress, req, portList);
            }

        }
        // The short-circuit matters here. The cursor is pre-incremented and moved to the next
        // suitable unit only when it is below the count and the reply succeeded. If no later unit
        // qualifies, the cursor becomes 0 and the else branch finishes.
        if (m_currentUnitIndex < m_numUnits && bSuccess && 
              (m_currentUnitIndex = getNextAgentModule(++m_currentUnitIndex)) != 0)
        {
            getMACsOnPorts(null, portList, macList, portMacInfoArray, targetObj, targetData, queue,
                    outstandingResponses);
        } else
        {
            // A failed reply ends the whole chain with result 1. MACs found on earlier units stay
            // in the array.
            int result = bSuccess ? 0 : 1;
            NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(queue, targetObj, targetData,
                    portMacInfoArray, result);
            cbEvent.execute();
        }
    }

    /**
     * Linear search that returns the first entry whose port info has the given unit number and
     * ifIndex. It skips null entries and entries without port info, and returns -1 when nothing
     * matches.
     */
    private int ifIndexToArrayIndex(DRPortMacInfo portMacList[], int ifIndex, int unitIndex, int slotNumber)
    {
        int arrayIndex = -1;
        for (int i = 0; i < portMacList.length; i++)
        {
            DRPortMacInfo portMacInfo = portMacList[i];
            if (portMacInfo == null) continue;
            
            DRPortInfo portInfo = portMacInfo.getPortInfo();
            if (portInfo == null) continue;
            
            if (portInfo.getUnitNum() == slotNumber && portInfo.getIfIndex() == ifIndex)
            {
                arrayIndex = i;
                break;
            }
        }

        return arrayIndex;
    }

    protected int ifIndexToArrayIndex(DRPortMacInfo portMacInfoArray[], int ifIndex,
            DRPortInfo portList[], int unitIndex, int slotNumber)
    {
        // Delegates to the private search.
        return ifIndexToArrayIndex(portMacInfoArray, ifIndex, unitIndex, slotNumber);
    }

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the static initializer need not
	 * handle a checked exception.
	 */
	static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    static final String COMMUNITY_STRING_TAG = " Community(";
    static final String COMMUNITY_STRING_ENDTAG = ")";
    private static final int DEFAULT_SNMP_GET_THROTTLE = 10;
    public static final int MAX_SNMP_GET_THROTTLE = 65535;
    public static final int NO_THROTTLE = 65535;
    /**
     * Upper bound on the MACs read from one response in getMACsOnPortsCB, and the divisor for the
     * outstanding count.
     */
    private int m_snmpGetThrottle;
    private int m_numUnits;
    /**
     * 1-based cursor over the sizing interface's units, where 0 means no suitable unit remains.
     */
    private int m_currentUnitIndex;
    private NWRequest m_req;
    private static Logger s_logger;
    static final String FDB_PORT = "dot1dTpFdbPort";
    static final String FDB_IFINDEX = "dot1dBasePortIfIndex";
    static final String TABLE_INDEX = "0";
    static final int MAX_SLOT_NUMBER = 9;
    static final String MANAGED_BY_FABRIC_STRING = "Managed by Fabric";

	// Cached class reference used to name the logger
	static Class switch4007Stage2FdbTopologyClass;

    static 
    {
        // The logger is named by the class's fully qualified name, resolved once and kept in the
        // cached field.
        s_logger = Logger.getLogger((switch4007Stage2FdbTopologyClass != null ? switch4007Stage2FdbTopologyClass : (switch4007Stage2FdbTopologyClass = classForName("com.calvavex.wsd.tns.server.models.topology.switch4007topology.switch4007Stage2FdbTopology"))).getName());
    }

}
