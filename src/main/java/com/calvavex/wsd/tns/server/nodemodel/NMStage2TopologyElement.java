package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;

import java.util.Vector;

/**
 * Defines Interface common to all Topology objects that support the
 * NMStage2TopologyInterface.
 *
 * @see NMTopologyElement
 */
public abstract class NMStage2TopologyElement extends NMTopologyElement
{
    /**********************************************************************
     * 
     * Creates a port/mac array from a port array. Can be used when the
     * port array and port/mac array require the same size, and the order
     * of the port/mac array is the same as for the port array.
     * 
     * @param   portList Array of port information.
     * @return  Array of port/mac information.
     **********************************************************************/
    protected DRPortMacInfo[] createPortMacInfoArray(DRPortInfo[] portList)
    {
        DRPortMacInfo[]  portMacInfoArray;
        int              iPort;

        // The result has the same length and order as portList, so entry i wraps port i. An empty
        // portList gives an empty array. This method does not check portList for null.
        portMacInfoArray = new DRPortMacInfo[portList.length];

        for (iPort = 0; iPort < portList.length; iPort++)
        {
            portMacInfoArray[iPort] = new DRPortMacInfo(portList[iPort]);
        }

        return(portMacInfoArray);
    }

    /**********************************************************************
     * 
     * Returns the first index in the set of portMacInfoArray that includes
     * this portIndex.
     * 
     * @param   portMacInfoArray Array of port/mac information.
     * @param   portIndex Port to search for. Format is (Unit, Port)
     * @param   portList Information about all the ports on this device.
     *                  Used to determine if port is part of a trunk.
     * @return  On success: index into array.
     *          On failure returns -1.
     **********************************************************************/
    protected int portIndexToArrayIndex(DRPortMacInfo[] portMacInfoArray, 
                                        String portIndex,
                                        DRPortInfo[]    portList)
    {
        int trunkId;
        int arrayIndex;

        // A direct match on the port wins. Only when none is found is the port's trunk looked up,
        // and then the first entry of any port with that trunk ID is returned. So a trunk member
        // without its own entry maps to the entry of another member of the same trunk.
        arrayIndex = portIndexToArrayIndex(portMacInfoArray, portIndex);

        if (arrayIndex == -1)
        {
            // Gives -1 when portList is null or does not hold the port. A port whose trunk ID is
            // -1 is treated the same as one that was not found, so no trunk search is made.
            trunkId = portIndexToTrunkId(portList, portIndex);

            if (trunkId != -1)
            {
                arrayIndex = trunkIdToArrayIndex(portMacInfoArray, trunkId);
            }
        }

        return(arrayIndex);
    }

    protected int ifIndexToArrayIndex(DRPortMacInfo[] portMacInfoArray,
                                        int ifIndex,
                                        DRPortInfo[]    portList)
    {
        int trunkId;
        int arrayIndex;

        // Same order as the portIndex overload: first a direct ifIndex match, and only then a
        // fallback to the first entry sharing the port's trunk ID.
        arrayIndex = ifIndexToArrayIndex(portMacInfoArray, ifIndex);

        if (arrayIndex == -1)
        {
            // A trunk ID of -1, or an ifIndex missing from portList, leaves the result at -1.
            trunkId = ifIndexToTrunkId(portList, ifIndex);

            if (trunkId != -1)
            {
                arrayIndex = trunkIdToArrayIndex(portMacInfoArray, trunkId);
            }
        }

        return(arrayIndex);
    }

    /**********************************************************************
     * 
     * Returns the first index in the set of portMacList that includes
     * this portIndex. DOES NOT consider trunking.
     * 
     * @param   portMacList Array of port/mac information.
     * @param   portIndex Port to search for. Format is (Unit, Port)
     * @return  If found: index into array. If not found: -1.
     **********************************************************************/
    private int portIndexToArrayIndex(DRPortMacInfo[] portMacList, 
                                     String portIndex)
    {
        int               iPort;
        String            index;
        DRPortInfo        port;
        DRPortMacInfo     portMacInfo;
        int               arrayIndex = -1;

        // Entries that are null, or that hold no port info, are skipped. The first match wins, so
        // a later duplicate is never returned.
        for (iPort = 0; iPort < portMacList.length; iPort++)
        {
            portMacInfo = portMacList[iPort];
            if (portMacInfo != null)
            {
                port = portMacInfo.getPortInfo();
                if (port == null)
                {
                    continue;
                }
                // The key is "unit.port", e.g. unit 2, port 14 gives "2.14". The match is exact
                // string equality, so "02.14" does not match, and a null portIndex never matches.
                index = new StringBuffer().append(port.getUnitNum()).append(".").
                                append(port.getPortNum()).toString();

                if (index.equals(portIndex))
                {
                    arrayIndex = iPort;
                    break;
                }
            }
        }

        return(arrayIndex);
    }


    /**********************************************************************
     * 
     * Returns the first index in the set of portMacList that includes
     * this ifIndex. DOES NOT consider trunking.
     * 
     * @param   portMacList Array of port/mac information.
     * @param   ifIndex Port to search for. Format is SNMP ifIndex value.
     * @return  If found: index into array. If not found: -1.
     **********************************************************************/
    protected int ifIndexToArrayIndex(DRPortMacInfo[] portMacList, 
                                     int ifIndex)
    {
        int               iPort;
        DRPortInfo        port;
        DRPortMacInfo     portMacInfo;
        int               arrayIndex = -1;

        // Entries that are null, or that hold no port info, are skipped. The first entry whose
        // ifIndex matches is returned.
        for (iPort = 0; iPort < portMacList.length; iPort++)
        {
            portMacInfo = portMacList[iPort];
            if (portMacInfo != null)
            {
                port = portMacInfo.getPortInfo();
                if (port == null)
                {
                    continue;
                }
                if (port.getIfIndex() == ifIndex)
                {
                    arrayIndex = iPort;
                    break;
                }
            }
        }

        return(arrayIndex);
    }

    /**********************************************************************
     * 
     * Determines the Trunk ID of the port identified by portIndex. If the
     * port is not found, -1 is returned.
     * 
     * @param   portList Information about all the ports on this device.
     * @param   portIndex Port to search for. Format is (Unit, Port)
     * @return  Trunk ID (TID).
     **********************************************************************/
    private int portIndexToTrunkId(DRPortInfo[] portList, 
                                  String portIndex)
    {
        int          trunkId = -1;
        String       index;
        DRPortInfo   port;

        // A null portList, or a null entry in it, is skipped, which yields -1.
        if (portList != null)
        {
            for (int iPort = 0; iPort < portList.length; iPort++)
            {
                port = portList[iPort];
                if (port != null)
                {
                    // This uses the same "unit.port" key as portIndexToArrayIndex, so both lookups
                    // agree on which port a string names.
                    index = new StringBuffer().append(port.getUnitNum()).append(".").
                                    append(port.getPortNum()).toString();

                    if (index.equals(portIndex))
                    {
                        // The first port with a matching key decides the trunk ID, even if a later
                        // entry has the same key.
                        trunkId = port.getTrunkID();
                        break;
                    }
                }
            }
        }

        return(trunkId);
    }

    /**********************************************************************
     * 
     * Determines the Trunk ID of the port identified by ifIndex. If the
     * port is not found, -1 is returned.
     * 
     * @param   portList Information about all the ports on this device.
     * @param   ifIndex Port to search for. Format is SNMP ifIndex.
     * @return  Trunk ID (TID).
     **********************************************************************/
    private int ifIndexToTrunkId(DRPortInfo[] portList, 
                                  int ifIndex)
    {
        int          trunkId = -1;
        DRPortInfo   port;

        if (portList != null)
        {
            for (int iPort = 0; iPort < portList.length; iPort++)
            {
                port = portList[iPort];
                if (port != null)
                {
                    // The first port with a matching ifIndex decides the trunk ID.
                    if (port.getIfIndex() == ifIndex)
                    {
                        trunkId = port.getTrunkID();
                        break;
                    }
                }
            }
        }

        return(trunkId);
    }

    /**********************************************************************
     * 
     * Returns the first index in the set of portMacInfoArray that includes
     * this trunk ID. On entry values of method parm are not modified.
     * 
     * @param   portMacList Array of port/mac information.
     * @param   trunkId Trunk ID to search for (TID).
     * @return  If found: index into array.
     *          If not found: -1.
     **********************************************************************/
    private int trunkIdToArrayIndex(DRPortMacInfo[] portMacList, 
                                   int trunkId)
    {
        int               iPort;
        DRPortInfo        port;
        DRPortMacInfo     portMacInfo;
        int               arrayIndex = -1;

        for (iPort = 0; iPort < portMacList.length; iPort++)
        {
            portMacInfo = portMacList[iPort];
            if (portMacInfo != null)
            {
                port = portMacInfo.getPortInfo();
                if (port == null)
                {
                    continue;
                }

                // Callers only reach this with a trunk ID other than -1. Ports that are not in a
                // trunk therefore never match through this path.
                if (port.getTrunkID() == trunkId)
                {
                    arrayIndex = iPort;
                    break;
                }
            }
        }

        return(arrayIndex);
    }

    /**
     * Returns true at the first port on the given unit, and false for an empty list. This method
     * does not check portList or its entries for null.
     */
    protected boolean isUnitInPortList(int unit, DRPortInfo[] portList)
    {
        boolean bIsInList = false;
        int     indx;

        for (indx = 0; indx < portList.length; indx++ )
        {
            if (portList[indx].getUnitNum() == unit)
            {
                bIsInList = true;
                break;
            }
        }

        return(bIsInList);
    }

    /**********************************************************************
     *
     * Encapsulates the call back logic for getMacsOnPorts subtasks. The
     * class is used by topology elements to assist in the implementation
     * and processing of multiple, asynchronous device requests. Specific
     * topology elements may extend the functionality of the class by
     * supplying additional data members and methods. 
     * 
     **********************************************************************/
    public class GetMacsOnPortsCBHandler 
    {
        /**
         * Holds the state of one getMacsOnPorts request across its asynchronous responses. CBData
         * is an inner class of an inner class, so it can only be built through a handler instance,
         * as createCBData does.
         */
        public class CBData
        {
            public DRPortInfo[]                     m_portList;
            public DRSortedList                     m_macList;
            public DRPortMacInfo[]                  m_portMacInfoArray;
            public NMStage2TopologyEventInterface   m_targetObj;
            public Object                           m_targetData;
            public CMCommandQueue                   m_queue;
            public boolean                          m_bSuccess;
            public int                              m_outstandingResponses;
            public Vector                           m_vlanIDs;
            public DRSortedList                     m_originalMacList;

            public CBData(DRPortInfo[]      portList,
                            DRSortedList        macList,
                            DRPortMacInfo[]     portMacInfoArray,
                            NMStage2TopologyEventInterface  targetObj,
                            Object          targetData,
                            CMCommandQueue  queue,
                            int             outstandingResponses,
                            Vector          vlanIDs,
                            DRSortedList    originalMacList)
            {
                m_portList        = portList;
                m_macList         = macList;
                m_portMacInfoArray = portMacInfoArray;
                m_targetObj       = targetObj;
                m_targetData      = targetData;
                m_queue           = queue;
                // m_bSuccess always starts true; no constructor argument sets it.
                m_bSuccess        = true;
                // This is the response count supplied by the caller; it is stored exactly as
                // given.
                m_outstandingResponses = outstandingResponses;
                m_vlanIDs         = vlanIDs;
                m_originalMacList = originalMacList;
            }
        }

        /**
         * This is the full form. The shorter overloads pass null for originalMacList, and also for
         * vlanIDs, so readers of those fields must allow null.
         */
        public CBData createCBData(DRPortInfo[]      portList,
                            DRSortedList        macList,
                            DRPortMacInfo[]     portMacInfoArray,
                            NMStage2TopologyEventInterface  targetObj,
                            Object          targetData,
                            CMCommandQueue  queue,
                            int             outstandingResponses,
                            Vector          vlanIDs,
                            DRSortedList    originalMacList)
        { 
            return ( new CBData( portList,
                                 macList,
                                 portMacInfoArray,
                                 targetObj,
                                 targetData,
                                 queue,
                                 outstandingResponses,
                                 vlanIDs,
                                 originalMacList
                            )
            ); 
        }

        public CBData createCBData(DRPortInfo[]      portList, 
                            DRSortedList        macList,
                            DRPortMacInfo[]     portMacInfoArray,
                            NMStage2TopologyEventInterface  targetObj,
                            Object          targetData,
                            CMCommandQueue  queue,
                            int             outstandingResponses,
                            Vector          vlanIDs)
        { 
            return ( new CBData( portList,
                                 macList,
                                 portMacInfoArray,
                                 targetObj,
                                 targetData,
                                 queue,
                                 outstandingResponses,
                                 vlanIDs,
                                 null
                            )
            ); 
        }

        public CBData createCBData(DRPortInfo[]      portList, 
                            DRSortedList        macList,
                            DRPortMacInfo[]     portMacInfoArray,
                            NMStage2TopologyEventInterface  targetObj,
                            Object          targetData,
                            CMCommandQueue  queue,
                            int             outstandingResponses)
        { 
            return ( new CBData( portList,
                                 macList,
                                 portMacInfoArray,
                                 targetObj,
                                 targetData,
                                 queue,
                                 outstandingResponses,
                                 null,
                                 null
                            )
            ); 
        }

    }
}
