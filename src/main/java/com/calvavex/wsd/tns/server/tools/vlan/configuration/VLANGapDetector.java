package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Finds the switch ports that must join a VLAN so that the ports and switches the user chose are
 * connected through VLAN-capable switch ports. Results are kept in instance fields and replaced on
 * each call, so one instance handles one request at a time.
 */
class VLANGapDetector
{
        ////////////////////////////////////////////////////
        //  Class attributes

    // The one and only logger.
    private static Logger s_logger = Logger.getLogger(VLANGapDetector.class.getName());

        ////////////////////////////////////////////////////
        //  Inner classes

    private static class NextPortToProcess
    {
                //  Package attributes

            // Possible values for attribute to indicate next port to process.
        static final NextPortToProcess PROCESS_OTHER_PORTS_ON_SAME_DEVICE = new NextPortToProcess();
        static final NextPortToProcess PROCESS_PORT_ON_CONNECTED_DEVICE = new NextPortToProcess();
    }

        ////////////////////////////////////////////////////
        //  Instance attributes

    // Handle to database module component.
    private DBDatabaseAccessInterface m_db;

    // Handle to device type module component.
    private DTDeviceTypesInterface m_dt;

    // The devices and ports that the user selected for the VLAN to be created.
    private VLANConfigureDevice[] m_currentlySelectedSwitchesAndPortsForCreate;

    // The ports that the user selected.
    private List m_currentlySelectedSwitchPorts = new ArrayList();

    // The ports that should be part of the VLAN in addition to the ones that the user selected.
    // This list does not include any ports that the user also selected.
    // This list will contain ports that fill in the gaps in the VLAN from the
    // switches and ports that the user selected.
    private ArrayList m_portsToFillInGaps = new ArrayList();

    // All the ports that have been checked.
    private ArrayList m_processedPorts = new ArrayList();

        ////////////////////////////////////////////////////
        //  Instance methods

        //  Package methods

    // Returns the ports required to fill in the gaps between the user selected
    // switches and ports for a VLAN to be created.
    VLANCreatePort[] getPortsRequiredToFillInGapsInVLANToBeCreated(
            VLANConfigureDevice[] currentlySelectedSwitchesAndPorts)
    {
        VLANCreatePort[] vlanCreatePorts = null;

        // Null or empty input returns null and leaves the results of any earlier call in place.
        if ((currentlySelectedSwitchesAndPorts != null) &&
            (currentlySelectedSwitchesAndPorts.length != 0))
        {
            // Kept for hasUserSelectedPortToBeUntaggedOnVLANToBeCreated, which needs the tagging
            // choice made for each port.
            m_currentlySelectedSwitchesAndPortsForCreate = currentlySelectedSwitchesAndPorts;
            getPortsRequiredToFillInGaps(currentlySelectedSwitchesAndPorts);
            vlanCreatePorts = getVLANCreationDataForPortsRequiredToFillInGaps();
        }
        return vlanCreatePorts;
    }

    // Returns the VLAN changes required to fill in the gaps between the user
    // selected switches and ports for the VLANs to be edited.
    EditVLANsData[] getPortsRequiredToFillInGapsInVLANsToBeEdited(
            VLANConfigureDevice [] currentlySelectedSwitchesAndPorts,
            VLANDescriptor [] taggedVLANs,
            VLANDescriptor untaggedVLAN)
    {
        EditVLANsData[]vlanDataSet = null;

        // Null or empty input returns null and leaves the results of any earlier call in place.
        if ((currentlySelectedSwitchesAndPorts != null) &&
            (currentlySelectedSwitchesAndPorts.length != 0))
        {
            // The create-only array is not updated here, and the edit path never reads it.
            getPortsRequiredToFillInGaps(currentlySelectedSwitchesAndPorts);
            vlanDataSet = getVLANEditDataForPortsRequiredToFillInGaps(taggedVLANs, untaggedVLAN);
        }

        // Return the list of required changes.
        return vlanDataSet;
    }

    ////////////////////////////////////////////////////
    //  Instance methods

    private void getPortsRequiredToFillInGaps(
            VLANConfigureDevice[] currentlySelectedSwitchesAndPorts)
    {
        // State is reset on each call so one detector can serve several requests; each call
        // overwrites the previous results.
        m_portsToFillInGaps.clear();
        m_processedPorts.clear();

        // Convert the array of VLANConfigureDevice to list of DRPortID objects for easier processing.
        m_currentlySelectedSwitchPorts = getCurrentlySelectedSwitchPorts(currentlySelectedSwitchesAndPorts);

        // In certain cases, the user might have not selected any
        // port on a given switch.  However, we still need to consider
        // which ports on this switch should be added to the VLAN.
        processSwitchesWithNoSelectedPorts(currentlySelectedSwitchesAndPorts);

        // Traverse each port on each switch.
        Iterator iPorts = m_currentlySelectedSwitchPorts.iterator();
        // The list already holds the ports added for switches with no selected ports, so those
        // ports act as roots too.
        while (iPorts.hasNext())
        {
            DRPortID rootPort = (DRPortID)iPorts.next();

            // Ports off switches or without VLAN support are never roots, and ports already
            // reached from an earlier root are skipped.
            if ((portSupportVLANs(rootPort)) &&
                (!m_processedPorts.contains(rootPort)))
            {
                processRootPort(rootPort);
            }
        }

        printAllPortsAdded();
    }

    /**
     * Keeps only the port IDs; the tagging choice for each port stays in the original array.
     * Duplicates are kept.
     */
    private List getCurrentlySelectedSwitchPorts(
            VLANConfigureDevice[] currentlySelectedSwitchesAndPorts)
    {
        // Convert the list of VLANConfigureDevice objects to a list of DRPortID objects for easier processing.
        List currentlySelectedSwitchPorts = new ArrayList();

        if (currentlySelectedSwitchesAndPorts != null)
        {
            for (int i = 0; i < currentlySelectedSwitchesAndPorts.length; i++)
            {
                Iterator iPorts = currentlySelectedSwitchesAndPorts[i].getPorts().iterator();
                while (iPorts.hasNext())
                {
                    DevicePort port = (DevicePort)iPorts.next();
                    currentlySelectedSwitchPorts.add(port.getDevicePort());
                }
            }
        }
        return currentlySelectedSwitchPorts;
    }

    /**
     * Switches chosen without any ports contribute every VLAN-capable port that leads toward a
     * selected port or toward another such switch. Switches are handled in array order, and each
     * one sees the ports already added for the switches before it, so the result can depend on
     * that order.
     */
    private void processSwitchesWithNoSelectedPorts(
            VLANConfigureDevice [] currentlySelectedSwitchesAndPorts)
    {
        // Handle the switches on which the user selected no ports.

        // First, get all the switches with no selected ports.
        List switchesWithNoSelectedPorts = new ArrayList();
        if (currentlySelectedSwitchesAndPorts != null)
        {
            for (int i = 0; i < currentlySelectedSwitchesAndPorts.length; i++)
            {
                if (currentlySelectedSwitchesAndPorts[i].getPorts().size() == 0)
                {
                    switchesWithNoSelectedPorts.add(currentlySelectedSwitchesAndPorts[i].getDevice());
                }
            }
        }

        Iterator iSwitchesWithNoSelectedPorts = switchesWithNoSelectedPorts.iterator();
        while (iSwitchesWithNoSelectedPorts.hasNext())
        {
            // Get all the ports for the switch that face selected
            // ports or selected switches.
            DRNodeID switchWithNoSelectedPorts = (DRNodeID)iSwitchesWithNoSelectedPorts.next();
            List portsFacingOtherSelectedPortsOrSwitches =
                getPortsFacingOtherSelectedPortsOrSwitches(
                        switchWithNoSelectedPorts,
                        m_currentlySelectedSwitchPorts,
                        switchesWithNoSelectedPorts);

            // Add these ports to the general VLAN ports list.
            m_portsToFillInGaps.addAll(portsFacingOtherSelectedPortsOrSwitches);
            // Also listing them as selected makes them roots and endpoints of the main walk.
            // addPortToVLAN skips selected ports, so each appears in the gap list only once.
            m_currentlySelectedSwitchPorts.addAll(portsFacingOtherSelectedPortsOrSwitches);
        }

        // Print all the ports found so far.
        if (s_logger.isEnabledFor(Level.INFO))
        {
            s_logger.log(Level.INFO, "Switches with no selected ports:");
        }
        printAllPortsAdded();
    }

    /**
     * Returns a new list. It is empty if the switch has no units, no ports, or no port facing a
     * selected port or switch.
     */
    private List getPortsFacingOtherSelectedPortsOrSwitches(
            DRNodeID switchID,
            List selectedSwitchPorts,
            List selectedSwitches)
    {
        // Return the ports on the given switch that face other
        // selected switches or ports.

        List portsFacingOtherSelectedPortsOrSwitches = new ArrayList();

        // This will contain ports that have been processed, so that a loop
        // is not somehow entered.
        List processedPorts = new ArrayList();
        Iterator iPortsOnSwitch = getPortsOnDevice(switchID).iterator();
        while (iPortsOnSwitch.hasNext())
        {
            DRPortID switchPortID = (DRPortID)iPortsOnSwitch.next();

            // It is possible that the port on a switch has been configured to
            // not support VLANs.
            if (switchPortSupportVLANs(switchID, switchPortID))
            {
                // Cleared per candidate port so each one starts a fresh search. Within one search
                // the list is shared through the recursion to stop loops.
                processedPorts.clear();
                if (isPortFacingOtherSelectedPortsOrSwitches(
                        switchPortID,
                        selectedSwitchPorts,
                        selectedSwitches,
                        processedPorts))
                {
                    portsFacingOtherSelectedPortsOrSwitches.add(switchPortID);
                }
            }
        }
        return portsFacingOtherSelectedPortsOrSwitches;
    }

    private boolean portSupportVLANs(
            DRPortID portID)
    {
        boolean portSupportVLANs = true;

        // A port not on a switch counts as not supporting VLANs, and the edit tool is not asked.
        if (!isPortOnSwitch(portID))
        {
            portSupportVLANs = false;
        }
        else
        {
            // Check the port and see if it supports VLANs.
            DRNodeID switchID = getDeviceIDFromPortID(portID);
            portSupportVLANs = switchPortSupportVLANs(switchID, portID);
        }
        return portSupportVLANs;
    }

    private boolean switchPortSupportVLANs(
            DRNodeID switchID,
            DRPortID switchPortID)
    {
        // Delegate to VLAN edit tool.
        return VLANEditTool.getInstance().switchPortSupportVLANs(switchID, switchPortID);
    }

    /**
     * True if the link partner is a selected port, sits on a selected switch, or sits on a switch
     * one of whose other ports is selected or leads, through further switches, to one. Items that
     * are not switches, missing links and ports already visited in this search end the branch with
     * false.
     */
    private boolean isPortFacingOtherSelectedPortsOrSwitches(
            DRPortID port,
            List selectedSwitchPorts,
            List selectedSwitches,
            List processedPorts)
    {
        boolean portFacingOtherSelectedPortsOrSwitches = false;

        // Marked before any recursion so a path that loops back to this port stops there.
        processedPorts.add(port);

        // Get port at other end of the link.
        // The link may be missing for any given port.
        // So protect against that case.
        DRPortID portAtOtherEndOfLink = getPortAtOtherEndOfLink(port);
        if (portAtOtherEndOfLink != null)
        {
            if (!processedPorts.contains(portAtOtherEndOfLink))
            {
                // First, do the easy check to see if the port at the other end of the link
                // is one that the user selected.  In this case, return true.
                if (selectedSwitchPorts.contains(portAtOtherEndOfLink))
                {
                    portFacingOtherSelectedPortsOrSwitches = true;
                }
                else
                {
                    // Find out if the port on the far end of the link is a
                    // switch and is one of the switches selected by the user.
                    // In that case, return true.

                    // The unit at the other end may be missing for any given link.
                    // So protect against that.
                    DRMapItemID mapItemAtOtherEndOfLink = getItemAtOtherEndOfLink(port);
                    if ((mapItemAtOtherEndOfLink != null) && (isSwitch(mapItemAtOtherEndOfLink)))
                    {
                        // The item at the other end of the port is a switch.
                        if (selectedSwitches.contains(mapItemAtOtherEndOfLink))
                        {
                            portFacingOtherSelectedPortsOrSwitches = true;
                        }
                        else
                        {
                            // Did not find a selected switch at the other end, so see if
                            // this port on the switch facing us is facing any other
                            // selected ports on the switch or selected switches.
                            // Get all the ports on device and check them.
                            Iterator iOtherPortsOnDevice =
                                getOtherPortsOnDevice(portAtOtherEndOfLink).iterator();
                            while (iOtherPortsOnDevice.hasNext())
                            {
                                DRPortID otherPortOnDevice = (DRPortID)iOtherPortsOnDevice.next();
                                if (!processedPorts.contains(otherPortOnDevice))
                                {
                                    if (selectedSwitchPorts.contains(otherPortOnDevice))
                                    {
                                        portFacingOtherSelectedPortsOrSwitches = true;
                                        break;
                                    }
                                    else if (isPortFacingOtherSelectedPortsOrSwitches(
                                                otherPortOnDevice,
                                                selectedSwitchPorts,
                                                selectedSwitches,
                                                processedPorts))
                                    {
                                        portFacingOtherSelectedPortsOrSwitches = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return portFacingOtherSelectedPortsOrSwitches;
     }

    /**
     * The root itself is never put in the gap list; only ports reached from it are. The root's
     * link partner fans out on the far device, while the root's sibling ports each cross their own
     * link next.
     */
    private void processRootPort(
            DRPortID rootPort)
    {
        if (s_logger.isEnabledFor(Level.INFO))
        {
            s_logger.log(Level.INFO, "Root port:");
        }
        printPort(rootPort);

        // When form upstream ports, keep in mind that we do not want to iterate
        // through ports.  We only want to step from one device to another
        // without encountering the same device more than once.  When we are
        // stepping from one device to another, we're actually going along a link
        // (DRLinkInfo).
        ArrayList upstreamPorts = new ArrayList();
        upstreamPorts.add(rootPort);

        // We are going to process this root port now.  So add it to
        // the processed ports list.
        m_processedPorts.add(rootPort);

        // Process the port at the other end of this root port that is in the VLAN.
        DRPortID portAtOtherEndOfLink = getPortAtOtherEndOfLink(rootPort);

        if (portAtOtherEndOfLink != null)
        {
            // Each branch gets its own copy so ports added on one branch are not treated as
            // upstream on another.
            ArrayList upstreamPortsCopy = (ArrayList)upstreamPorts.clone();
            processPort(
                    portAtOtherEndOfLink,
                    upstreamPortsCopy,
                    NextPortToProcess.PROCESS_OTHER_PORTS_ON_SAME_DEVICE);
        }

        // Traverse the other ports on this device.
        Iterator iOtherPortsOnDevice = getOtherPortsOnDevice(rootPort).iterator();
        while (iOtherPortsOnDevice.hasNext())
        {
            DRPortID otherPortOnDevice = (DRPortID)iOtherPortsOnDevice.next();
            if (!upstreamPorts.contains(otherPortOnDevice))
            {
                ArrayList upstreamPortsCopy = (ArrayList)upstreamPorts.clone();
                processPort(
                        otherPortOnDevice,
                        upstreamPortsCopy,
                        NextPortToProcess.PROCESS_PORT_ON_CONNECTED_DEVICE);
            }
        }
    }

    /**
     * getPortsOnDevice builds a fresh list, so removing the port here changes only that list.
     */
    private List getOtherPortsOnDevice(
            DRPortID port)
    {
        DRNodeID deviceID = (DRNodeID)getDeviceInfoFromPortID(port).getId();
        List portsOnDevice = getPortsOnDevice(deviceID);
        portsOnDevice.remove(port);
        return portsOnDevice;
    }

    /**
     * Adds the port if shouldPortBeInVLAN says so, then continues the walk from it. A port that
     * does not belong ends its branch, so nothing beyond it is added along that path.
     */
    private void processPort(
            DRPortID port,
            ArrayList upstreamPorts,
            NextPortToProcess nextPortToProcess)
    {
        // Mark this port as being processed.
        m_processedPorts.add(port);

        // "shouldPortBeInVLAN" modifies the list it is given.
        // Do not pass the original; create a copy of it and pass the copy.
        ArrayList upstreamPortsCopy = (ArrayList)upstreamPorts.clone();

        // This port should be added.
        if (shouldPortBeInVLAN(port, upstreamPortsCopy, nextPortToProcess))
        {
            addPortToVLAN(port);

            // This port has been added to the VLAN.
            // Add it to the list of upstream ports.
            upstreamPorts.add(port);

            // The mode alternates: a port reached over a link fans out to its device's other
            // ports, and each of those crosses its own link next.
            if (nextPortToProcess == NextPortToProcess.PROCESS_OTHER_PORTS_ON_SAME_DEVICE)
            {
                // Process the other ports on the device.
                Iterator iOtherPortsOnDevice = getOtherPortsOnDevice(port).iterator();
                while (iOtherPortsOnDevice.hasNext())
                {
                    DRPortID otherPortOnDevice = (DRPortID)iOtherPortsOnDevice.next();
                    if (!upstreamPorts.contains(otherPortOnDevice))
                    {
                        upstreamPortsCopy = (ArrayList)upstreamPorts.clone();
                        processPort(
                                otherPortOnDevice,
                                upstreamPortsCopy,
                                NextPortToProcess.PROCESS_PORT_ON_CONNECTED_DEVICE);
                    }
                }
            }
            else if (nextPortToProcess == NextPortToProcess.PROCESS_PORT_ON_CONNECTED_DEVICE)
            {
                // Find the port on the connected device.
                DRPortID portAtOtherEndOfLink = getPortAtOtherEndOfLink(port);

                // A link may not exist for a given port.
                // So protect against that.
                if (portAtOtherEndOfLink != null)
                {
                    // Do not step onto a device that is already on the upstream path.
                    if (!upstreamPortsContainAPortFromTheSameDevice(upstreamPorts, portAtOtherEndOfLink))
                    {
                        if (s_logger.isEnabledFor(Level.INFO))
                        {
                            s_logger.log(Level.INFO, "\nprocessPort");
                        }
                        printPort(port);
                        // Passed on without a copy, because this is the only continuation from
                        // this port and the list already ends with it.
                        processPort(
                                portAtOtherEndOfLink,
                                upstreamPorts,
                                NextPortToProcess.PROCESS_OTHER_PORTS_ON_SAME_DEVICE);
                    }
                }
            }
        }
    }

    /**
     * This is what ends the walk on cyclic topologies: it never enters a device that already has a
     * port on the current path. Each upstream port costs one database lookup.
     */
    private boolean upstreamPortsContainAPortFromTheSameDevice(
            List upstreamPorts,
            DRPortID port)
    {
        boolean upstreamPortsContainAPortFromTheSameDevice = false;
        DRNodeID deviceToSearchFor = getDeviceIDFromPortID(port);
        Iterator iUpstreamPorts = upstreamPorts.iterator();
        while (iUpstreamPorts.hasNext())
        {
            DRNodeID upstreamDevice = getDeviceIDFromPortID((DRPortID)iUpstreamPorts.next());
            if (upstreamDevice.equals(deviceToSearchFor))
            {
                upstreamPortsContainAPortFromTheSameDevice = true;
                break;
            }
        }
        return upstreamPortsContainAPortFromTheSameDevice;
    }

    /**
     * Look-ahead test. A port belongs in the VLAN if it is selected or already added, or if
     * continuing the same alternating walk from it (cross a link, then fan out over the device's
     * other ports) reaches such a port. It never adds anything itself; processPort does the
     * adding. Ports not on a switch, ports without VLAN support and missing links end a branch
     * with false.
     */
    private boolean shouldPortBeInVLAN(
            DRPortID port,
            ArrayList upstreamPorts,
            NextPortToProcess nextPortToProcess)
    {
        // "upstreamPorts" is modified by this method.
        upstreamPorts.add(port);

        boolean shouldBeInVLAN = false;

        // Check to see if this is a selected port.
        if (isPortAlreadySelected(port))
        {
            shouldBeInVLAN = true;
        }
        // Check to see if this is a 3Com Layer 3 Switch port and if any of the upstream ports
        // between this port and the last port that was on any 3Com Layer 3 Switch are selected.
        else if ((isPortOn3ComLayer3Switch(port)) &&
                 (isThereASelectedPortBetweenThisPortAndLastLayer3SwitchPort(port, upstreamPorts)))
        {
            shouldBeInVLAN = true;
        }
        // Only check ports on switches (ignore routers, nodes, hubs, bridges that aren't switches).
        else if (!isPortOnSwitch(port))
        {
            shouldBeInVLAN = false;
        }

        // At this point, we have determined that this port is on a switch and is not
        // a selected port.  Now determine if it should be added to the VLAN.
        // Check the port and see if it supports VLANs.
        else if (!portSupportVLANs(port))
        {
            shouldBeInVLAN = false;
        }
        else
        {
            // Proceed to next port.
            if (nextPortToProcess == NextPortToProcess.PROCESS_OTHER_PORTS_ON_SAME_DEVICE)
            {
                // Traverse the other ports on this device.
                Iterator iOtherPortsOnDevice = getOtherPortsOnDevice(port).iterator();
                while (iOtherPortsOnDevice.hasNext())
                {
                    DRPortID otherPortOnDevice = (DRPortID)iOtherPortsOnDevice.next();
                    if (!upstreamPorts.contains(otherPortOnDevice))
                    {
                        // Each sibling gets its own copy of the path so ports on one branch do not
                        // block another branch.
                        ArrayList upstreamPortsCopy = (ArrayList)upstreamPorts.clone();
                        if (shouldPortBeInVLAN(
                                otherPortOnDevice,
                                upstreamPortsCopy,
                                NextPortToProcess.PROCESS_PORT_ON_CONNECTED_DEVICE))
                        {
                            shouldBeInVLAN = true;
                            break;
                        }
                    }
                }
            }
            else if (nextPortToProcess == NextPortToProcess.PROCESS_PORT_ON_CONNECTED_DEVICE)
            {
                // Find the port on the connected device.
                DRPortID portAtOtherEndOfLink = getPortAtOtherEndOfLink(port);

                // A link may not exist for a given port.
                // So protect against that.
                if (portAtOtherEndOfLink != null)
                {
                    // Do not step onto a device that is already on the upstream path.
                    if (!upstreamPortsContainAPortFromTheSameDevice(upstreamPorts, portAtOtherEndOfLink))
                    {
                        if (s_logger.isEnabledFor(Level.INFO))
                        {
                            s_logger.log(Level.INFO, "\nshouldPortBeInVLAN");
                        }
                        printPort(port);
                        shouldBeInVLAN = shouldPortBeInVLAN(
                                portAtOtherEndOfLink,
                                upstreamPorts,
                                NextPortToProcess.PROCESS_OTHER_PORTS_ON_SAME_DEVICE);
                    }
                }
            }
        }
        return shouldBeInVLAN;
    }

    /**
     * Keeps the gap list free of selected ports and duplicates, so a port reached by several paths
     * is listed once.
     */
    private void addPortToVLAN(
            DRPortID port)
    {
        // Do not add any ports that the user selected or ports that have already been added.
        if ((!m_currentlySelectedSwitchPorts.contains(port)) &&
            (!m_portsToFillInGaps.contains(port)))
        {
            String device = getDeviceInfoFromPortID(port).getName();
            DRPortInfo portInfo = getDB().getPort(port);
            if (s_logger.isEnabledFor(Level.INFO))
            {
                s_logger.log(Level.INFO, new StringBuffer()
                    .append("Adding port ")
                    .append(portInfo.getPortNum())
                    .append(", unit ")
                    .append(portInfo.getUnitNum())
                    .append(" on device ")
                    .append(device)
                    .append(" to VLAN ").toString());
            }

            m_portsToFillInGaps.add(port);
        }
    }

    private void printPort(DRPortID port)
    {
        // The database lookups for the message happen only when INFO logging is on.
        if (s_logger.isEnabledFor(Level.INFO))
        {
            String device = getDeviceInfoFromPortID(port).getName();
            DRPortInfo portInfo = getDB().getPort(port);

            s_logger.log(Level.INFO, new StringBuffer()
                .append("Port ")
                .append(portInfo.getPortNum())
                .append(", unit ")
                .append(portInfo.getUnitNum())
                .append(" on device ")
                .append(device)
                .append("(")
                .append(port)
                .append(")").toString());
        }
    }

    private void printAllPortsAdded()
    {
        if (s_logger.isEnabledFor(Level.INFO))
        {
            s_logger.log(Level.INFO, "All ports to be added:");
            Iterator iPorts = m_portsToFillInGaps.iterator();
            while (iPorts.hasNext())
            {
                DRPortID port = (DRPortID)iPorts.next();
                printPort(port);
            }
        }
    }

    /**
     * Returns null if the port has no link, the link record is missing, or neither end matches the
     * port. A matched link whose far end has no port also gives null.
     */
    private DRPortID getPortAtOtherEndOfLink(
            DRPortID portID)
    {
        DRPortID returnPortID = null;

        DRLinkID linkID = getDB().getLinkOfPort(portID);
        if (linkID != null)
        {
            DRLinkInfo linkInfo = getDB().getLink(linkID);
            if (linkInfo != null)
            {
                DRPortID portID1 = linkInfo.getConnection1().getPortID();
                DRPortID portID2 = linkInfo.getConnection2().getPortID();

                if ((portID1 != null) && (portID1.equals(portID)))
                {
                    returnPortID = portID2;
                }
                else if ((portID2 != null) && (portID2.equals(portID)))
                {
                    returnPortID = portID1;
                }
            }
        }
        return returnPortID;
    }

    /**
     * Same lookup as getPortAtOtherEndOfLink, but returns the map item at the far end, which need
     * not be a node.
     */
    private DRMapItemID getItemAtOtherEndOfLink(
            DRPortID portID)
    {
        DRMapItemID returnItemID = null;

        DRLinkID linkID = getDB().getLinkOfPort(portID);
        if (linkID != null)
        {
            DRLinkInfo linkInfo = getDB().getLink(linkID);
            if (linkInfo != null)
            {
                DRPortID portID1 = linkInfo.getConnection1().getPortID();
                DRPortID portID2 = linkInfo.getConnection2().getPortID();

                if ((portID1 != null) && (portID1.equals(portID)))
                {
                    returnItemID = linkInfo.getConnection2().getMapItemID();
                }
                else if ((portID2 != null) && (portID2.equals(portID)))
                {
                    returnItemID = linkInfo.getConnection1().getMapItemID();
                }
            }
        }
        return returnItemID;
    }

    /**
     * Returns true if the port was selected by the user or has already been added to fill in gaps.
     */
    private boolean isPortAlreadySelected(
            DRPortID portID)
    {
        // Because gap ports count as well, a branch that reaches a port added earlier counts as
        // reaching the VLAN.
        return (m_currentlySelectedSwitchPorts.contains(portID)) || (m_portsToFillInGaps.contains(portID));
    }

    /**
     * Walks the path backwards from the newest port, skipping the port itself. It returns true at
     * the first selected port not on a layer 3 switch, and false at the first port on a layer 3
     * switch or when neither is found. Example: for path [A selected, B, X on layer 3 switch, C,
     * this], C is neither, X stops the walk and the answer is false. For path [A selected, B,
     * this], A is reached and the answer is true.
     */
    private boolean isThereASelectedPortBetweenThisPortAndLastLayer3SwitchPort(
            DRPortID port,
            ArrayList upstreamPorts)
    {
        boolean isThereASelectedPortBetweenThisPortAndLastLayer3SwitchPort = false;

        for (int i = upstreamPorts.size() - 1; i >= 0; i--)
        {
            DRPortID upstreamPort = (DRPortID)upstreamPorts.get(i);
            if (!upstreamPort.equals(port))
            {
                // Gap ports already added count as selected here too, because
                // isPortAlreadySelected checks both lists.
                if ((isPortAlreadySelected(upstreamPort)) &&
                    (!isPortOn3ComLayer3Switch(upstreamPort)))
                {
                    isThereASelectedPortBetweenThisPortAndLastLayer3SwitchPort = true;
                    break;
                }
                else if (isPortOn3ComLayer3Switch(upstreamPort))
                {
                    isThereASelectedPortBetweenThisPortAndLastLayer3SwitchPort = false;
                    break;
                }
            }
        }
        return isThereASelectedPortBetweenThisPortAndLastLayer3SwitchPort;
    }

    private boolean isPortOn3ComLayer3Switch(
            DRPortID portID)
    {
        return is3ComLayer3Switch(getDeviceInfoFromPortID(portID));
    }

    private boolean is3ComLayer3Switch(
            DRNodeInfo node)
    {
        boolean is3ComL3Switch = false;

        // The node's own family is checked as well, so a node can match on its own family even
        // when the device type's family differs.
        DTDeviceTypeInfo deviceType = getDT().getDeviceType(node.getSysObjectID());
        if (((deviceType.getFamily() == 2) ||
             (deviceType.getFamily() == 13) ||
             (node.getFamily() == 2)) &&
            (deviceType.getIs3ComDevice() == 0) &&
            ((node.getCapabilities() & DRNodeInfo.ROUTING) != 0))
        {
            is3ComL3Switch = true;
        }
        return is3ComL3Switch;
    }

    private boolean isPortOnSwitch(
            DRPortID portID)
    {
        return isSwitch(getDeviceInfoFromPortID(portID));
    }

    private boolean isSwitch(
            DRNodeInfo node)
    {
        return (node.getCapabilities() & DRNodeInfo.SWITCHING) != 0;
    }

    private boolean isSwitch(
            DRMapItemID mapItemID)
    {
        boolean isSwitch = false;

        DRMapItemInfo mapItemInfo = getDB().getMapItem(mapItemID) ;
        if ((mapItemInfo != null) && (mapItemInfo instanceof DRNodeInfo))
        {
            isSwitch = isSwitch((DRNodeInfo)mapItemInfo);
        }
        return isSwitch;
    }

    /**
     * Looked up from the component factory on first use and kept for the life of this detector.
     */
    private DBDatabaseAccessInterface getDB()
    {
        if (m_db == null)
        {
            m_db = (DBDatabaseAccessInterface)
                CFComponentFactory.getComponentFactory().getComponent(
                    "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        }
        return m_db;
    }

    /**
     * Looked up from the component factory on first use and kept for the life of this detector.
     */
    private DTDeviceTypesInterface getDT()
    {
        if (m_dt == null)
        {
            m_dt = (DTDeviceTypesInterface)
                CFComponentFactory.getComponentFactory().getComponent(
                    "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
        }
        return m_dt;
    }

    private DRNodeInfo getDeviceInfoFromPortID(
            DRPortID portID)
    {
        return getDB().getNodeOfPort(portID);
    }

    private DRNodeID getDeviceIDFromPortID(
            DRPortID portID)
    {
        return (DRNodeID)getDB().getNodeOfPort(portID).getId();
    }

    private List getPortsOnDevice(
            DRNodeID node)
    {
        ArrayList portsOnNode = new ArrayList();
        Vector vUnits = getDB().getUnitsOnNode(node);
        if (vUnits != null)
        {
            Iterator iUnits = vUnits.iterator();
            while (iUnits.hasNext())
            {
                DRUnitID unitID = (DRUnitID)iUnits.next();
                Vector vPorts = getDB().getPortsOnUnit(unitID);

                if (vPorts != null)
                {
                    portsOnNode.addAll(vPorts);
                }
            }
        }
        return portsOnNode;
    }

    /**
     * One EditVLANsData per device, created only when at least one change is needed. Devices whose
     * gap ports are already members of every requested VLAN get no entry. The array is built from
     * a HashMap, so its order is unspecified.
     */
    private EditVLANsData[] getVLANEditDataForPortsRequiredToFillInGaps(
            VLANDescriptor [] taggedVLANs,
            VLANDescriptor untaggedVLAN)
    {
        // Key = device ID, Value = object with changes to VLANs.
        HashMap deviceToVLANChangesMap = new HashMap();

        Iterator iPorts = m_portsToFillInGaps.iterator();
        while (iPorts.hasNext())
        {
            DRPortID portID = (DRPortID)iPorts.next();
            DRNodeID deviceID = (DRNodeID)getDeviceInfoFromPortID(portID).getId();

            // Check if there are any VLAN changes for this device.
            EditVLANsData deviceVLANChanges = (EditVLANsData)deviceToVLANChangesMap.get(deviceID);

            // Get the other end of the link to figure out if we should add the port to the new VLAN
            // as tagged or untagged.
            DRMapItemID itemAtOtherEndOfLink = getItemAtOtherEndOfLink(portID);
            // No link, or anything other than a node at the far end, leaves this null, and the
            // port stays tagged.
            DRNodeID deviceAtOtherEndOfLink =
                (itemAtOtherEndOfLink instanceof DRNodeID) ?
                    (DRNodeID)itemAtOtherEndOfLink :
                    null;
            DRPortID portAtOtherEndOfLink = getPortAtOtherEndOfLink(portID);

            // A null tagged list is treated as empty.
            int numTaggedVLANs = (taggedVLANs != null) ? taggedVLANs.length : 0;
            for (int i = 0; i < numTaggedVLANs; i++)
            {
                // Add port to tagged VLAN only if port is not already a member of tagged VLAN.
                if (!isPortCurrentlyAMemberOfVLAN(deviceID, portID, taggedVLANs[i]))
                {
                    if (deviceVLANChanges == null)
                    {
                        // Create a new object to store the changes.
                        deviceVLANChanges = new EditVLANsData(deviceID);
                        deviceToVLANChangesMap.put(deviceID, deviceVLANChanges);
                    }

                    // By default, configure the port as tagged in this VLAN.
                    boolean configureTagged = true;

                    // Tagged is kept unless the far port is already an untagged member of the same
                    // VLAN, so both ends of the link match.
                    if ((portAtOtherEndOfLink != null) &&
                        (deviceAtOtherEndOfLink != null))
                    {
                        // Determine if port is tagged/untagged on other end.
                        boolean portAtOtherEndIsMemberOfVLAN =
                            isPortCurrentlyAMemberOfVLAN(deviceAtOtherEndOfLink, portAtOtherEndOfLink, taggedVLANs[i]);
                        boolean portAtOtherEndIsUntaggedMemberOfVLAN =
                            isPortCurrentlyAnUntaggedMemberOfVLAN(deviceAtOtherEndOfLink, portAtOtherEndOfLink, taggedVLANs[i]);

                        if ((portAtOtherEndIsMemberOfVLAN) && (portAtOtherEndIsUntaggedMemberOfVLAN))
                        {
                            // Other end is a member of the VLAN and it is untagged.  Therefore add it as untagged.
                            configureTagged = false;
                        }
                    }

                    if (configureTagged)
                    {
                        deviceVLANChanges.addPortTaggedToVLAN(taggedVLANs[i], portID);
                    }
                    else
                    {
                        deviceVLANChanges.addPortUntaggedToVLAN(taggedVLANs[i], portID);

                        // Make sure to remove this port as an untagged port in its current untagged VLAN
                        // (if it has an untagged VLAN at all).
                        VLANDescriptor currentUntaggedVLAN = getCurrentUntaggedVLANOnPort(deviceID, portID);
                        if (currentUntaggedVLAN != null)
                        {
                            deviceVLANChanges.removeUntaggedPortFromVLAN(currentUntaggedVLAN, portID);
                        }
                    }
                }
            }

            // Check if we need to add port to untagged VLAN.
            if (untaggedVLAN != null)
            {
                // Add port to untagged VLAN only if port is not already
                // a member of the untagged VLAN.
                if (!isPortCurrentlyAMemberOfVLAN(deviceID, portID, untaggedVLAN))
                {
                    // Port is not a member of this VLAN currently.
                    // So add it as tagged or untagged to the VLAN.
                    if (deviceVLANChanges == null)
                    {
                        // Create a new object to store the changes.
                        deviceVLANChanges = new EditVLANsData(deviceID);
                        deviceToVLANChangesMap.put(deviceID, deviceVLANChanges);
                    }

                    // By default, configure the port as tagged in this VLAN.
                    boolean configureTagged = true;

                    if ((portAtOtherEndOfLink != null) &&
                        (deviceAtOtherEndOfLink != null))
                    {
                        // Determine if port is tagged/untagged on other end.
                        boolean portAtOtherEndIsMemberOfVLAN =
                            isPortCurrentlyAMemberOfVLAN(deviceAtOtherEndOfLink, portAtOtherEndOfLink, untaggedVLAN);
                        boolean portAtOtherEndIsUntaggedMemberOfVLAN =
                            isPortCurrentlyAnUntaggedMemberOfVLAN(deviceAtOtherEndOfLink, portAtOtherEndOfLink, untaggedVLAN);

                        // Unlike the tagged case, a far port the user selected also makes this
                        // port untagged, even if that far port is not yet a member.
                        boolean portAtOtherEndIsASelectedPort = isUserSelectedPort(portAtOtherEndOfLink);

                        if (((portAtOtherEndIsMemberOfVLAN) && (portAtOtherEndIsUntaggedMemberOfVLAN)) ||
                            (portAtOtherEndIsASelectedPort))
                        {
                            // Other end is an untagged member of the VLAN or a user selected port.
                            // Therefore add it as untagged.
                            configureTagged = false;
                        }
                    }

                    if (configureTagged)
                    {
                        deviceVLANChanges.addPortTaggedToVLAN(untaggedVLAN, portID);
                    }
                    else
                    {
                        deviceVLANChanges.addPortUntaggedToVLAN(untaggedVLAN, portID);

                        // Make sure to remove this port as an untagged port in its current untagged VLAN.
                        VLANDescriptor currentUntaggedVLAN = getCurrentUntaggedVLANOnPort(deviceID, portID);
                        if (currentUntaggedVLAN != null)
                        {
                            deviceVLANChanges.removeUntaggedPortFromVLAN(currentUntaggedVLAN, portID);
                        }
                    }
                }
            }
        }

        EditVLANsData[] vlanDataSet =
            (EditVLANsData[])deviceToVLANChangesMap.values().toArray(new EditVLANsData[0]);

        // Return the list of required changes.
        return vlanDataSet;
    }

    private boolean isUserSelectedPort(
            DRPortID port)
    {
        return m_currentlySelectedSwitchPorts.contains(port);
    }

    /**
     * Matches by 802.1Q VLAN ID only; the name is ignored. A device with no configured VLAN list
     * gives false.
     */
    private boolean isPortCurrentlyAMemberOfVLAN(
            DRNodeID deviceID,
            DRPortID portID,
            VLANDescriptor vlan)
    {
        boolean isPortAMemberOfVLAN = false;

        // Get all the VLANs currently configured on the device.
        Vector currentlyConfiguredVLANs = getDB().getNodeInfo(deviceID).getConfiguredVLANs();
        if (currentlyConfiguredVLANs != null)
        {
            for (int i = 0; i < currentlyConfiguredVLANs.size(); i++)
            {
                DRVLANConfiguration configuredVlan =
                    (DRVLANConfiguration)currentlyConfiguredVLANs.get(i);

                // Find out if the VLAN is the same as the one we are looking for and
                // if the port is actually a member of it.
                if ((configuredVlan.getDot1QVLANID().equals(vlan.getDot1QVLANID())) &&
                    (configuredVlan.isMemberPort(portID)))
                {
                    isPortAMemberOfVLAN = true;
                    break;
                }
            }
        }
        return isPortAMemberOfVLAN;
    }

    private boolean isPortCurrentlyAnUntaggedMemberOfVLAN(
            DRNodeID deviceID,
            DRPortID portID,
            VLANDescriptor vlan)
    {
        boolean isPortAnUntaggedMemberOfVLAN = false;

        // Get all the VLANs currently configured on the device.
        Vector currentlyConfiguredVLANs = getDB().getNodeInfo(deviceID).getConfiguredVLANs();
        if (currentlyConfiguredVLANs != null)
        {
            for (int i = 0; i < currentlyConfiguredVLANs.size(); i++)
            {
                DRVLANConfiguration configuredVlan =
                    (DRVLANConfiguration)currentlyConfiguredVLANs.get(i);

                // Find out if the VLAN is the same as the one we are looking for and
                // if the port is an untagged member of it.
                if ((configuredVlan.getDot1QVLANID().equals(vlan.getDot1QVLANID())) &&
                    (configuredVlan.isMemberPort(portID)) &&
                    (configuredVlan.isPortUntagged(portID)))
                {
                    isPortAnUntaggedMemberOfVLAN = true;
                    break;
                }
            }
        }
        return isPortAnUntaggedMemberOfVLAN;
    }

    /**
     * Returns the first VLAN in which the port is an untagged member, rebuilt as a new descriptor
     * from its ID and name, or null if there is none.
     */
    private VLANDescriptor getCurrentUntaggedVLANOnPort(
            DRNodeID device,
            DRPortID port)
    {
        VLANDescriptor untaggedVLANOnPort = null;

        // Get all the VLANs currently configured on the device.
        Vector currentlyConfiguredVLANs = getDB().getNodeInfo(device).getConfiguredVLANs();
        if (currentlyConfiguredVLANs != null)
        {
            for (int i = 0; i < currentlyConfiguredVLANs.size(); i++)
            {
                DRVLANConfiguration configuredVlan =
                    (DRVLANConfiguration)currentlyConfiguredVLANs.get(i);

                // Find out if the port is an untagged member of this VLAN.
                if ((configuredVlan.isMemberPort(port)) &&
                    (configuredVlan.isPortUntagged(port)))
                {
                    untaggedVLANOnPort =
                        new VLANDescriptor(configuredVlan.getDot1QVLANID(), configuredVlan.getVLANName());
                    break;
                }
            }
        }
        return untaggedVLANOnPort;
    }

    /**
     * Entry i of the result describes gap port i. Each port is tagged by default. It becomes
     * untagged when its far end is a user-selected port marked untagged, or when its far end is
     * not user selected and either end of its link is not a switch.
     */
    private VLANCreatePort[] getVLANCreationDataForPortsRequiredToFillInGaps()
    {
        VLANCreatePort[] vlanCreatePorts = new VLANCreatePort[m_portsToFillInGaps.size()];

        for (int i = 0; i < m_portsToFillInGaps.size(); i++)
        {
            DRPortID portID = (DRPortID)m_portsToFillInGaps.get(i);
            DRNodeID nodeID = (DRNodeID)getDB().getNodeOfPort(portID).getId();
            DRLinkInfo linkInfo = getDB().getLink(getDB().getLinkOfPort(portID));

            // By default, set the port to be tagged.
            boolean portToBeTagged = true;

            DRPortID portAtOtherEndOfLink = getPortAtOtherEndOfLink(portID);
            // Ports added for switches with no selected ports count as user selected here. No
            // device's port list holds them, though, so the check below returns false and they
            // stay tagged.
            if (isUserSelectedPort(portAtOtherEndOfLink))
            {
                // Find out if the user selected port at the other end should be untagged.
                if (hasUserSelectedPortToBeUntaggedOnVLANToBeCreated(portAtOtherEndOfLink))
                {
                    // The user selected that port to be untagged in the new VLAN.
                    portToBeTagged = false;
                }
            }
            else
            {
                DRMapItemID end1 = linkInfo.getConnection1().getMapItemID();
                DRMapItemID end2 = linkInfo.getConnection2().getMapItemID();
                // isSwitch returns false for a missing map item or one that is not a node, so such
                // links also give an untagged port.
                if (!isSwitch(end1) || !isSwitch(end2))
                {
                    portToBeTagged = false;
                }
            }

            vlanCreatePorts[i] = new VLANCreatePort(nodeID, portID, portToBeTagged, linkInfo);
        }
        return vlanCreatePorts;
    }

    /**
     * Reads the array stored by getPortsRequiredToFillInGapsInVLANToBeCreated, so it only has
     * meaning after that call. Returns false when the port is in no device's port list.
     */
    private boolean hasUserSelectedPortToBeUntaggedOnVLANToBeCreated(
            DRPortID port)
    {
        boolean hasUserSelectedPortToBeUntaggedOnVLANToBeCreated = false;
        for (int i = 0; i < m_currentlySelectedSwitchesAndPortsForCreate.length; i++)
        {
            Iterator iPorts = m_currentlySelectedSwitchesAndPortsForCreate[i].getPorts().iterator();
            while (iPorts.hasNext())
            {
                VLANCreatePort createPort = (VLANCreatePort)iPorts.next();
                if (createPort.getDevicePort().equals(port))
                {
                    hasUserSelectedPortToBeUntaggedOnVLANToBeCreated = !createPort.isPortTagged();
                    break;
                }
            }
        }
        return hasUserSelectedPortToBeUntaggedOnVLANToBeCreated;
    }
}
