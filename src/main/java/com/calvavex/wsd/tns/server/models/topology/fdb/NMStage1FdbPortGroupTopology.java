/*
 * Builds stage 1 topology for a bridge from its forwarding database: it finds which MAC addresses
 * are seen on each port, optionally limited to ports in chosen VLANs. getPortGroups groups the
 * node's configured VLAN IDs by subnet and passes them back through an NMGetPortGroupsEvent.
 * getPortConnectionDetails saves the caller's queue, target and data in fields, narrows the
 * connected ports to VLAN members, and sends one asynchronous SNMP get for the forwarding-port and
 * bridge-port ifIndex columns. The reply arrives in handleSnmpEvent, which may first refresh the
 * bridge cache, then fills one MAC entry per filtered port and hands the result to
 * getPortConnDetailsCB. The request, port list and callback target live in fields, so a later call
 * overwrites those of an earlier one.
 */
package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage1SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTopologyElement;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class NMStage1FdbPortGroupTopology extends STStage1SnmpTopologyElement
implements NMStage1TopologyInterface, NWSnmpEventInterface 
{
    // Implements a stage 1 algorithm that uses the MIB-II bridge information to determine 
    // all the devices that can be seen on each device port. The algorithm uses the 
    // dot1dTpFdbPort table, which contains a MAC address then the port which the MAC address
    // can forward to. This is then used to determne the port number from the dot1dBasePortTable.

    static final String FDB_PORT = "dot1dTpFdbPort";
    /**
     * BRIDGE-MIB column, indexed by bridge port number, that gives the interface index; it turns a
     * dot1dTpFdbPort value into an ifIndex.
     */
    static final String FDB_IFINDEX = "dot1dBasePortIfIndex";
    static final String VLANIF_GLOBALID = "a3ComVlanGlobalMappingIfIndex";
    static final String IFSTACK_STATUS = "ifStackStatus";
    /**
     * Passed as the table index argument of each attribute added to the request.
     */
    static final String TABLE_INDEX = "0";

    // Stores the instance of NW interface.
    protected NWNetworkAccessInterface m_NWA;

    // Stores the list of devices (MAC addresses) that a port is connected to and the ports of the
    // device.
    DRMacAddress m_defaultMacList[];
    /**
     * Connected ports that belong to a requested VLAN, or null when none do; the MAC list is sized
     * and indexed to match this array.
     */
    DRPortInfo m_portList[];
    DRPortInfo m_defaultPortList[];

    /**
     * The request last sent by createStage1TopologyReq; populateMacList and updateCache read
     * values from it when the reply arrives.
     */
    NWRequest m_request;
    /**
     * Target, data and queue saved by getPortConnectionDetails so handleSnmpEvent can hand the
     * result back after the asynchronous reply.
     */
    NMStage1TopologyEventInterface m_targetObj;
    Object m_targetData;
    CMCommandQueue m_queue;

    /**
     * Looks up the network access component through the component factory; the controller call's
     * result is not kept.
     */
    public NMStage1FdbPortGroupTopology()
    {
        // Sets the NW interface.
        CRController.getController();
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_NWA = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    }

    /**
     * Sends one SNMP get covering both columns and returns at once; the reply is delivered to this
     * object's handleSnmpEvent, with m_queue passed to the access layer.
     */
    protected NWRequest createStage1TopologyReq(DRPortInfo[] portList)
    {
        NWRequest       request;

        request = createRequest();

        // Ensures that any entries with a 0 table index are not returned.
        request.setRemoveZeroTableIndex();

        request.addAttribute(FDB_PORT, -1, TABLE_INDEX, null, 0);
        request.addAttribute(FDB_IFINDEX, -1,TABLE_INDEX, null, 0);

        // Stored before the get is issued so the reply handler finds it in m_request even if the
        // reply arrives straight away.
        m_request = request;

        m_NWA.get(null, this, m_queue, request, null);

        return request;
    }

    /**
     * Returns one vector of VLAN IDs per subnet in vSubnets, in the same order, and also delivers
     * that vector through NMGetPortGroupsEvent. When the node has no configured VLANs or only one,
     * no grouping is done and null is both returned and delivered.
     */
    public Vector getPortGroups(Vector vSubnets,
                            NMStage1TopologyEventInterface targetObj,
                            Object targetData,
                            CMCommandQueue queue)
    {
        Vector          idVect = null;
        Vector          portGroupVect = null;
        DRIpAddress subnetAddress, ipAddr, mask;
        DRVLANProtocolConfiguration[] protocols;
        DRIpAddressInfo ipAddrInfo;
        DRVLANConfiguration vlan;

        if ( (m_nodeInfo.getConfiguredVLANs() != null) && (m_nodeInfo.getConfiguredVLANs().size() > 1) )
        {
            portGroupVect = new Vector();

            Iterator subnets = vSubnets.iterator();

            while (subnets.hasNext())
            {
                subnetAddress = (DRIpAddress)subnets.next();
                idVect = new Vector();
                Iterator vlans = m_nodeInfo.getConfiguredVLANs().iterator();

                while (vlans.hasNext())
                {
                    boolean matchFound = false;
                    boolean ipInfoFound = false;
                    // A VLAN joins this subnet's group when it has no protocol info, when none of
                    // its protocols carries IP address info, or when one of its IP addresses,
                    // normalised with its mask, equals the subnet address.
                    vlan = (DRVLANConfiguration) vlans.next();
                    protocols = vlan.getProtocolInfo();
                    if(protocols != null)
                    {
                        int i;
                        for(i = 0; i < protocols.length; i++)
                        {
                            ipAddrInfo = protocols[i].getIPAddressInfo();
                            if(ipAddrInfo != null)
                            {
                                ipInfoFound = true;
                                // Normalised on a clone so the address object held by the VLAN
                                // configuration is not the one passed to normalise.
                                ipAddr = (DRIpAddress)ipAddrInfo.getIpAddress().clone();
                                mask = ipAddrInfo.getDeviceNetMask();

                                // The device mask is preferred; the router mask is only a
                                // fallback.
                                if (mask == null)
                                {
                                    mask = ipAddrInfo.getRouterNetMask();
                                }

                                // With neither mask the protocol cannot match, yet it still counts
                                // as IP info, so a VLAN whose only IP protocol lacks both masks is
                                // left out of the group.
                                if (mask != null)
                                {
                                    ipAddr.normalise(mask);
                                    if(ipAddr.equals(subnetAddress))
                                    {
                                        matchFound = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if(!ipInfoFound)
                        {
                            idVect.add(new Integer(vlan.getId()));
                        }
                        else
                        {
                            if(matchFound)
                            {
                                idVect.add(new Integer(vlan.getId()));
                            }
                        }
                    }
                    else
                    {
                        idVect.add(new Integer(vlan.getId()));
                    }
                }
                portGroupVect.add(idVect);
            }
        }

        // Delivered through the event even when portGroupVect is null.
        NMGetPortGroupsEvent event = new NMGetPortGroupsEvent(queue, targetObj, targetData, portGroupVect, 0);
        event.execute();
        return portGroupVect;
    }

    /**
     * Starts the asynchronous lookup; nothing is returned here, and the result reaches targetObj
     * through getPortConnDetailsCB once handleSnmpEvent runs.
     */
    public void getPortConnectionDetails(Vector portGroups,
                                        NMStage1TopologyEventInterface targetObj,
                                        Object targetData,
                                        boolean updateCache,
                                        CMCommandQueue queue)
    {
        m_queue = queue;
        m_targetObj = targetObj;
        m_targetData = targetData;
        m_updateCache = updateCache;

        // Get the connected ports that this FDB could forward too. We have two lists, the
        // second being the ports of the first that are members of the requested VLANs.
        m_defaultPortList = getConnectedPorts();

        // If portGroups is null or no connected port belongs to a requested VLAN, m_portList
        // becomes null and the reply fills no MAC entries.
        m_portList = getConnectedPortsforVLANs(portGroups,		 m_defaultPortList);

        createStage1TopologyReq(m_portList);
    }

    /**
     * Runs when the get reply arrives. A fresh MAC list is made for each reply, sized to
     * m_portList, so entries from an earlier reply never carry over.
     */
    public void handleSnmpEvent(NWSnmpEvent event)
    {
        NWRequest currentRequest;
        currentRequest = event.getRequest();

        if(m_portList != null)
        {
            m_defaultMacList = createMacList(m_portList.length);
        }
        else
        {
            m_defaultMacList = null;
        }

        // This is a requested list, so we don't have a VLAN ID
        Integer vlanID = new Integer(1);

        // When requested, the cache is filled from the whole response for every context's ports,
        // before the MAC list is built for the filtered ports.
        if (m_updateCache)
        {
            updateCache(currentRequest, vlanID);
        }

        populateMacList(m_defaultMacList, currentRequest, m_portList);
        // Passes the filtered ports and their MAC entries to the shared callback along with the
        // saved target, data and queue.
        getPortConnDetailsCB(null, m_portList, m_defaultMacList,
                             m_targetObj, m_targetData, m_queue, true, 0);


    }

    /**
     * Walks every dot1dTpFdbPort row in m_request (req is not read) and maps each forwarded MAC to
     * a slot in macList. The row's raw index is taken as the MAC address and its value as the
     * bridge port number, which the dot1dBasePortIfIndex column turns into an ifIndex.
     */
    protected void populateMacList( DRMacAddress[] macList,
                                    NWRequest req,
                                    DRPortInfo[] portList )
    {
        NWValueInfo     valInfo = new NWValueInfo();
        String          fdbPortNumber = "";
        NWObjectID      fdbIndex = new NWObjectID(new long[0]);

            // Set level 0, as we don't support indexing.

        while( m_request.nextValue( FDB_PORT, 0, fdbIndex, valInfo ) )
        {
            // This row's raw index becomes the starting index for the next nextValue call, so the
            // walk moves on from it.
            fdbIndex = valInfo.getRawIndex();
            fdbPortNumber = valInfo.getValue();

            NWValueInfo ifValInfo = new NWValueInfo();
            if( m_request.getValue( FDB_IFINDEX, 0, fdbPortNumber, ifValInfo ) )
            {
                // Integer.valueOf throws NumberFormatException if the ifIndex value is not a
                // decimal number.
                int ifIndex = (Integer.valueOf(ifValInfo.getValue())).intValue();
                int arrayIndex = -1;
                if(portList != null){
                    arrayIndex = ifIndexToArrayIndex( portList, ifIndex );
                }
                // Bridge ports whose ifIndex is not among the filtered ports are skipped, as is
                // every row when portList is null.
                if( arrayIndex != -1 )
                {
                    // The first MAC for a slot is stored as is; any later MAC marks it
                    // MULTIPLE_MACADDR_SEEN, so MACs A then B on one port leave MULTIPLE, and a
                    // third leaves it unchanged. This relies on each slot starting equal to
                    // NO_MACADDR_SEEN.
                    if( macList[arrayIndex].compareTo( new DROctetString(NMTopologyElement.NO_MACADDR_SEEN) ) == 0 )
                    {
                        long l[] = (fdbIndex).getLongArray();

                        macList[arrayIndex].setValue(l);
                    }
                    else
                    {
                        macList[arrayIndex].setValue( NMTopologyElement.MULTIPLE_MACADDR_SEEN );
                    }
                }
            }
        }

    }
    /**
     * Returns the ports of portList that are members of any VLAN named in portGroups, each at most
     * once and in first-found order, or null when none match or portGroups is null. Example:
     * groups [[10],[10,20]] with port P in VLAN 10 and Q in VLAN 20 gives [P, Q], since P is not
     * added again for the second group.
     */
    public DRPortInfo[] getConnectedPortsforVLANs(Vector portGroups,
            DRPortInfo portList[])
    {
        Vector vlanPortList = new Vector();
        DRPortInfo connectedPorts[] = null;
        DRVLANConfiguration vlan;
        DRPortID memberPorts[] = null;

        if (portGroups != null)
        {
            for (int i = 0; i < portGroups.size(); i++)
            {
                Vector vlanVect = (Vector) portGroups.elementAt(i);
                for (int n = 0; n < vlanVect.size(); n++)
                {
                    Integer vlanID = (Integer) vlanVect.elementAt(n);
                    vlan = getVLANFromId(vlanID);

                    if (vlan != null)
                    {
                        for (int port = 0; port < portList.length; port++)
                        {
                            memberPorts = vlan.getMemberPorts();
                            for (int member = 0; member < memberPorts.length; member++)
                            {
                                // The contains check keeps a port that is in several requested
                                // VLANs from being listed twice.
                                if (portList[port].getId().equals(memberPorts[member]) &&
                                !vlanPortList.contains(portList[port]))
                                {
                                    vlanPortList.addElement(portList[port]);
                                }
                            }
                        }
                    }
                    else
                    {
                        // An unknown VLAN ID is reported on standard output and skipped.
                        System.out.println("Couldn't find VLAN for ID = " +
                                           vlanID.intValue() + " on device " +
                                           m_nodeInfo.toString()) ;
                    }
                }
            }
        }

        int numPorts = vlanPortList.size();
        if ( numPorts > 0 )
        {
            // Build array from vector.
            connectedPorts = new DRPortInfo[ numPorts ];
            for( int i = 0; i < numPorts; i++ )
            {
                connectedPorts[i] = (DRPortInfo) vlanPortList.elementAt( i );
            }

            return connectedPorts;
        }
        else
        {
            return connectedPorts;
        }
    }
    /**
     * Linear search of the node's configured VLANs; returns the first with a matching ID, or null
     * if there is none or no VLANs are configured.
     */
    private DRVLANConfiguration getVLANFromId(Integer vlanId)
    {
        DRVLANConfiguration vlan = null;
        DRVLANConfiguration v = null;

        if (m_nodeInfo.getConfiguredVLANs() != null)
        {
            Iterator vlans = m_nodeInfo.getConfiguredVLANs().iterator();
            while (vlans.hasNext())
            {
                v = (DRVLANConfiguration) vlans.next();
                if (v.getId() == vlanId.intValue())
                {
                    vlan = v;
                    break;
                }
            }
        }
        return vlan;
    }

    /**
     * Records each MAC-to-port mapping from the reply in m_cache under vlanID, which defaults to 1
     * when null. Nothing happens unless both the sizing interface and the cache are present.
     */
    protected void updateCache( NWRequest  req,
                                Integer vlanID )
    {
        // Populates the local cache with all the MAC addresses registered on every port.
        if (vlanID == null)
        {
            vlanID = new Integer(1);
        }
        NMSizingInterface si = getSizingIf();

        if((si != null) && (m_cache != null))

        {
            // Assume that if we have iterated all the ports on a device, we have the entire cache.
            m_cache.setEntireBridgeTableCached(true);

            Vector portList = new Vector();
            DRPortInfo[] deviceList;
            DRUnitInfo unit;

            deviceList = null;
            // Each context item selects the ports to map: "*" means every port on the device, and
            // any other item is passed to getUnitInfo and used only if a unit comes back.
            Enumeration enumContext = m_context.getItems();
            String context;
            while( enumContext.hasMoreElements() )
            {
                context = (String)enumContext.nextElement();

                if (context.equals("*"))
                {
                    deviceList = si.getAllPortsInfo();
                }
                else
                {
                    unit = si.getUnitInfo( context );
                    if (unit != null)
                    {
                        deviceList = si.getPortsInfo(unit);
                    }
                }
                if( deviceList != null )
                {
                    NWValueInfo     valInfo = new NWValueInfo();
                    String          fdbPortNumber = "";
                    // Reset for each context, so the forwarding table is walked from its start
                    // once per context.
                    NWObjectID      fdbIndex = new NWObjectID(new long[0]);

                    // Rows come from req, while the ifIndex lookup below reads m_request.
                    while( req.nextValue( FDB_PORT, 0, fdbIndex, valInfo ) )
                    {
                        fdbIndex = valInfo.getRawIndex();
                        fdbPortNumber = valInfo.getValue();

                        NWValueInfo ifValInfo = new NWValueInfo();
                        if( m_request.getValue( FDB_IFINDEX, 0, fdbPortNumber, ifValInfo ) )
                        {
                            int ifIndex = (Integer.valueOf( ifValInfo.getValue() )).intValue();
                            // Unlike populateMacList, this maps against every port of the context
                            // rather than the VLAN-filtered ports, and a MAC is cached even when
                            // several MACs share its port.
                            int arrayIndex = ifIndexToArrayIndex( deviceList, ifIndex );
                            if( arrayIndex != -1 )
                            {
                                DRMacAddress mac = new DRMacAddress();
                                mac.setValue( fdbIndex.getLongArray() );
                                m_cache.setCacheInfo( mac, deviceList[arrayIndex], vlanID );
                            }
                        }
                    }
                }
            }
        }

    }
}
