/*
 * Scans the discovered network held in the database and collects problems and optional
 * optimisations into a NetworkProblems result. Each public static entry point builds a fresh
 * finder and clears the two static per-switch port tables. It then runs device checks and link
 * checks (trunk, non-trunk and family 13 checks). Last, it turns the accumulated switch and port
 * tables into fast-start and spanning-tree problems, so those two passes must run after every link
 * has been examined. findAllProblems also sorts nodes into routers and web caches, runs path-based
 * or direct-link layer 4 redirection checks when a cache exists, and gathers VLAN consistency
 * problems from VLANMembershipTool. The flags m_switch4400Found, m_switch49XXFound,
 * m_layer4CapableDeviceFound and m_layer4Enabled are instance state written by the path and
 * direct-attach checks and read by the cache-mode checks.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.commands.tracepath.TracePathSrvCommand;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCacheTableEntry;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLayer4Info;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRWebcacheInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.tools.vlan.InstanceOfInconsistentVLANIDs;
import com.calvavex.wsd.tns.server.tools.vlan.InstanceOfInconsistentVLANNaming;
import com.calvavex.wsd.tns.server.tools.vlan.InstanceOfInconsistentVLANsAtEndsOfLink;
import com.calvavex.wsd.tns.server.tools.vlan.VLANMembershipTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The main driver class for detecting network problems.
 */
public class NetworkProblemFinder implements NetworkProblemTypes
{
   private static Logger s_logger = Logger.getLogger (NetworkProblemFinder.class.getName ());
    /**
     * Database handle fetched once at class load and shared by every static and instance method of
     * the finder.
     */
    private static DBDatabaseAccessInterface m_db = SDToolkit.getDB ();

    /**
     * Default SNMP community names, filled by the static block; isDefaultCommunity compares with
     * String equals, so matching is exact and case-sensitive.
     */
    private static Vector s_defaultCommunities = new Vector ();
    /**
     * Default HTTP passwords, filled by the static block and read only by isDefaultHttpPassword.
     */
    private static Vector s_defaultNbxPasswords = new Vector ();

    /**
     * Result being built: created in the constructor, filled by every check through addProblem or
     * addOptimisation, and returned by the entry points.
     */
    private NetworkProblems m_problems;

    /**
     * remember if we have found a web cache/control
     */
    private boolean m_webCacheFound;
    /**
     * Set when a path or direct link reaches a layer 4 capable node for which IsSwitch(…, 1)
     * holds; read by examinePaths and addCacheModeProblems, and reset for each web cache in
     * getAllPaths.
     */
    private boolean m_switch4400Found;
    /**
     * Set when IsSwitch type 2 or 3 matches; together with m_switch4400Found it decides whether
     * cache-mode problems name a switch.
     */
    private boolean m_switch49XXFound;
    /**
     * Expected number of links on an inline-mode cache; a different count produces inline-mode
     * problems or keeps redirection checks active.
     */
    private int m_webCacheMaxPorts = 2;
    /**
     * Becomes true once a layer 4 capable device other than a type 1 switch has been analysed; it
     * stops further path searching in getAllPaths and examinePaths.
     */
    private boolean m_layer4CapableDeviceFound;
    /**
     * Set by findLayer4DeviceProblems when the switch's cache table entry for the cache is not in
     * redirect status 1; it then triggers the router attachment check.
     */
    private boolean m_layer4Enabled;
    /**
     * Filled by findCache_or_RouterDevice during findAllProblems only; routers are the starting
     * points for path traces.
     */
    private Vector m_routerNodes = new Vector ();
    /**
     * Web cache nodes found in the same device pass; the layer 4 analysis walks this list.
     */
    private Vector m_webCacheNodes = new Vector ();
    /**
     * Last result of TracePathSrvCommand.getPath; examinePaths reads it as a Vector of paths, each
     * a Vector of DRItemIDs.
     */
    private Vector m_tracePath = new Vector ();
    /**
     * Static, so it is shared by every finder: it maps a switch id to the SwitchAndPorts of
     * end-station ports with fast start mode 2. Each entry point clears it before the link checks,
     * and findFastStartMisconfigs turns it into problems.
     */
    private static Hashtable m_fastStartHash = new Hashtable ();
    /**
     * Static table of the same shape, holding end-station ports on switches whose agents all
     * support per-port STP disabling; emptied per run and emitted by
     * findEsPortStpEnabledMisconfigs.
     */
    private static Hashtable m_stpBlockedPorts = new Hashtable ();

    /**
     * Define some standard community strings and default passwords
     */
    static
    {
        s_defaultCommunities.add ("public");
        s_defaultCommunities.add ("private");
        s_defaultCommunities.add ("security");
        s_defaultCommunities.add ("admin");

        s_defaultNbxPasswords.add ("0000");
    }

    /**
     * Private ctor (use findAllProblems, findAllProblemsWithDevice or
     * findAllProblemsWithLink instead)
     */
    private NetworkProblemFinder (boolean includeOptimisations)
    {
        // NetworkProblems receives the optimisation flag; the finder itself calls addOptimisation
        // regardless of it.
        m_problems = new NetworkProblems (includeOptimisations);
        m_webCacheFound = false;
        m_switch4400Found = false;
        m_switch49XXFound = false;
        m_layer4Enabled = false;
        m_layer4CapableDeviceFound = false;
        m_webCacheMaxPorts = 2;
    }

    public static LinkAnalysisDetails  getLinkDetails (DRItemID linkId)
    {
        // A throwaway finder without optimisations is enough here, because only the instance
        // getLinkDetails is needed.
        return getLinkDetails (new NetworkProblemFinder (false), linkId);
    }

    private static LinkAnalysisDetails  getLinkDetails (NetworkProblemFinder npf, DRItemID linkId)
    {
        // A null lookup means the link no longer exists; the caller then gets details with every
        // field null.
        DRLinkInfo linkInfo = m_db.getLink ((DRLinkID)linkId);
	if (linkInfo != null)
	    return npf.getLinkDetails (m_db.getLink ((DRLinkID)linkId));

	// The link is gone;  return an empty analysis.
	return new LinkAnalysisDetailsImpl (null, null, null, null, null);
    }

    /**
     * Only user-added links are excluded from the link checks of the three entry points;
     * discovered links are always analysed.
     */
    private static boolean linkInvalidated (DRLinkInfo link)
    {
	if (link.isUserAdded ())
	    return true;

	return false;
    }

    /**
     * Resolves both ends of the link, map items from the database and ports through getPortInfo,
     * which yields null for an end without a port id. The LinkAnalysisDetailsImpl built here
     * supplies the trunk, speed, duplex and end-station queries the link checks use.
     */
    public LinkAnalysisDetails getLinkDetails (DRLinkInfo linkInfo)
    {
        DRMapItemInfo device1 = m_db.getMapItem (
            linkInfo.getConnection1 ().getMapItemID ());
        DRMapItemInfo device2 = m_db.getMapItem (
            linkInfo.getConnection2 ().getMapItemID ());

        DRPortInfo port1 = getPortInfo (linkInfo.getConnection1 ().getPortID ());
        DRPortInfo port2 = getPortInfo (linkInfo.getConnection2 ().getPortID ());
        return new LinkAnalysisDetailsImpl (
            linkInfo, device1, port1, device2, port2);
    }

    /**
     * Find all network problems for the whole database.
     *
     * @param includeOptimisations   true if optimisations to the network should
     *                               be included in the results, else false
     */
    public static NetworkProblems findAllProblems (boolean includeOptimisations)
    {
        // The order matters: the device loop also classifies routers and caches, which the layer 4
        // step after it needs. The link loop fills the static port tables that the last two passes
        // read.
        NetworkProblemFinder finder = new NetworkProblemFinder (includeOptimisations);
        // Every node in the database is treated as a core device.
        DRNodeInfo [] coreDevices = getCoreDeviceNodeInfos ();
        DRLinkInfo [] allLinks = finder.getAllLinkInfos ();
        // The static tables keep entries from earlier runs, so they are emptied before any link
        // check adds to them.
        m_fastStartHash.clear ();
        m_stpBlockedPorts.clear ();
        for (int i = 0; i < coreDevices.length; i++)
	{
            finder.findDeviceProblems (coreDevices [i]);
            // Classification must finish for all nodes before the layer 4 analysis below, since
            // that analysis pairs each cache with the full router list.
            finder.findCache_or_RouterDevice (coreDevices [i]);
	}
        // Layer 4 analysis runs only when a web cache was found. With no routers there is nothing
        // to trace from, so the cache's directly attached neighbours are examined instead.
        if (finder.m_webCacheFound)
        {
            if (finder.m_routerNodes.isEmpty ())
                finder.findDirectlyAttached ();
            else
                finder.getAllPaths ();
        }
        for (int i = 0; i < allLinks.length; i++)
	{
	    if (!linkInvalidated (allLinks [i]))
	    {
                finder.findLinkProblems (allLinks [i]);
	    }
	}
        // VLAN problems are only gathered by this whole-network entry point, not by the device or
        // link entry points.
        finder.findVLANProblems ();
        finder.findFastStartMisconfigs ();
        finder.findEsPortStpEnabledMisconfigs ();
        return finder.m_problems;
    }

    /**
     * Find all network problems for links associated with a specific device.
     *
     * @param deviceInfo             the device to check
     * @param includeOptimisations   true if optimisations to the network should
     *                               be included in the results, else false
     */
    public static NetworkProblems findAllProblemsWithDevice (
        DRNodeInfo deviceInfo, boolean includeOptimisations)
    {
        // Checks just this device and its links; router, web cache, layer 4 and VLAN analysis are
        // not run here.
        NetworkProblemFinder finder = new NetworkProblemFinder (includeOptimisations);
        m_fastStartHash.clear ();
        m_stpBlockedPorts.clear ();
        DRLinkInfo [] linksInfo = finder.findAllLinksToDevice (deviceInfo);
        // Device problems run after the links are fetched but are independent of them; the link
        // loop alone feeds the static tables.
        finder.findDeviceProblems (deviceInfo);
        for (int i = 0; i < linksInfo.length; i++)
	{
	    if (!linkInvalidated (linksInfo [i]))
	    {
                finder.findLinkProblems (linksInfo [i]);
	    }
	}
        finder.findFastStartMisconfigs ();
        finder.findEsPortStpEnabledMisconfigs ();
        return finder.m_problems;
    }

    /**
     * Find all network problems for a link
     *
     * @param linkInfo               the link to check
     * @param includeOptimisations   true if optimisations to the network should
     *                               be included in the results, else false
     */
    public static NetworkProblems findAllProblemsWithLink (DRLinkInfo linkInfo,
        boolean includeOptimisations)
    {
        // The tables are cleared even when linkInfo is null, so the final passes then add nothing.
        NetworkProblemFinder finder = new NetworkProblemFinder (includeOptimisations);
        m_fastStartHash.clear ();
        m_stpBlockedPorts.clear ();
	if (linkInfo != null)
	{
	    // linkInfo may be null if the link was just removed.
	    if (!linkInvalidated (linkInfo))
	    {
                finder.findLinkProblems (linkInfo);
	    }
	}
        // Any port collected by this single link check becomes a one-port problem here.
        finder.findFastStartMisconfigs ();
        finder.findEsPortStpEnabledMisconfigs ();
        return finder.m_problems;
    }

    /**
     * The first pass reports each trunk once when none of its ports is on a link. The HashSet of
     * trunk ids seen keeps a trunk with several ports from being reported repeatedly. Default
     * credential checks follow, then, for family 13 nodes, VLANs missing against neighbours.
     */
    private void findDeviceProblems (DRNodeInfo device)
    {
        DRUnitInfo [] units = getUnitInfos (device);
        HashSet s = new HashSet ();
        for (int unitIndex = 0; unitIndex < units.length; unitIndex++)
        {
            DRUnitInfo unit = units [unitIndex];
            DRPortInfo [] ports = getPortInfos (unit);
            for (int portIndex = 0; portIndex < ports.length; portIndex++)
            {
                DRPortInfo port = ports [portIndex];
                // Trunk id -1 marks a port outside any trunk, and processedTrunkAlready records an
                // id on first sight. For example, ports with trunk ids 3, 3, -1 lead to a single
                // trunk lookup for trunk 3.
                if (port.getTrunkID () != -1 && !processedTrunkAlready (s,
                    port.getTrunkID ()))
                {
                    DRPortInfo [] trunkPorts = findPortInfosInTrunk (device, port);
                    if (!anyTrunkPortsAttachedToLink (trunkPorts))
                    {
                        m_problems.addProblem (new UnconnectedTrunkProblem (
                            UNCONNECTED_TRUNK, device, trunkPorts));
                    }
                }
            }
        }

        // A device without management info skips all credential checks.
        DRMgmtInfo mgmtInfo = device.getMgmtInfo ();
        if (mgmtInfo != null)
        {
            // The read community is checked first, and the write community only when the read one
            // is not a default, so a device gets at most one community optimisation. The last
            // argument differs per credential: 2 for read, 3 for write, 1 for the HTTP password.
            if (isDefaultCommunity (mgmtInfo.getSnmpRead ()))
            {
                m_problems.addOptimisation (new DefaultPasswordProblem (
                    OPT_SECURITY_COMMUNITY, device,
                    mgmtInfo.getSnmpRead (), 2));
            }
            else if (isDefaultCommunity (mgmtInfo.getSnmpWrite ()))
            {
                m_problems.addOptimisation (new DefaultPasswordProblem (
                    OPT_SECURITY_COMMUNITY, device,
                    mgmtInfo.getSnmpWrite (), 3));
            }

            // Checked independently of the communities, so a device may get both a community and a
            // password optimisation.
            if (isDefaultHttpPassword (mgmtInfo.getHttpPassword ()))
            {
                m_problems.addOptimisation (new DefaultPasswordProblem (
                    OPT_SECURITY_NBX_PASSWORD, device, mgmtInfo.getHttpPassword (),
                    1));
            }
        }
	// Family 13 nodes get two extra VLAN checks. First, each node neighbour's VLANs must exist
	// here. Second, across multihomed links, this node's VLANs must exist on the neighbour.
	if (device.getFamily () == 13)
	{
	    // So this is an XRN-capable node.  Let's see what this device
	    // knows about each neighbour.
	    Vector neighbours = getNodeNeighbours (device);
	    for (int i=0; i < neighbours.size (); ++i)
	    {
		DRNodeInfo neighbour = (DRNodeInfo) neighbours.get (i);

		// Missing VLANs are matched by id only, so a VLAN with the same id but a different name
		// counts as present.
		Vector allVlans = neighbour.getConfiguredVLANs ();
		Vector missingVlans = getMissingVLANsOnNode (allVlans, device);

		if (missingVlans.size () > 0)
		{
		    DRVLANConfiguration[] vlanArray =
			new DRVLANConfiguration[missingVlans.size ()];
		    // copyInto fills the typed array that the problem constructor takes.
		    missingVlans.copyInto (vlanArray);
		    VLANsNotPresentProblem prob = new VLANsNotPresentProblem (
			VLANS_NOT_PRESENT_ON_XRN, device, vlanArray, neighbour);
		    m_problems.addProblem (prob);
		}
	    }

	    // Also check that this device's VLANs are present on 3Com
	    // neighbours which are reached over multihomed links.
	    Vector linkIDs = m_db.getLinksToDevice ((DRMapItemID)device.getId ());
	    // Each link is resolved to the far map item and to this device's port on it; port stays
	    // null when this end has no port id.
	    for (int j = 0; j < linkIDs.size (); ++j)
	    {
		DRLinkInfo linkInfo = m_db.getLink ((DRLinkID)linkIDs.get (j));

		// Work out which item is at the other end of this link
		DRMapItemInfo neighbour = null;
		DRPortInfo port = null;
		// Which connection holds this device decides which side is the neighbour and which port is
		// local.
		if (linkInfo.getConnection1 ().getMapItemID ().equals (device.getId ()))
		{
		    // Item 1 is me, item 2 is the other end
		    neighbour = m_db.getMapItem (linkInfo.getConnection2 ().getMapItemID ());
		    if (linkInfo.getConnection1 ().getPortID () != null)
			port = m_db.getPort (linkInfo.getConnection1 ().getPortID ());
		}
		else
		{
		    // Item 2 is me, item 1 is the other end
		    neighbour = m_db.getMapItem (linkInfo.getConnection1 ().getMapItemID ());
		    if (linkInfo.getConnection2 ().getPortID () != null)
			port = m_db.getPort (linkInfo.getConnection2 ().getPortID ());
		}

		// Find out if we have multiple paths to this device
		DRPortInfo[] portInfos = findPortInfosInTrunk (device, port);
		// findPortInfosInTrunk gives an empty array for a null port and just the port when it is
		// outside a trunk. So only a trunk whose ports lie on more than one unit counts as
		// multihomed here.
		if (arePortsMultihomed (portInfos))
		{
		    // Oh dear, it appears that we have multiple paths back to
		    // this device.  Make sure that all the VLANs are consistent
		    // across both paths.
		    Vector allVlans = device.getConfiguredVLANs ();
		    // Stays empty unless the neighbour is a node accepted by is3ComDevice, so other
		    // neighbours never yield this problem.
		    Vector missingVlans=new Vector();

		    // Make sure all this node's VLANs are on the 3Com device
		    if (neighbour instanceof DRNodeInfo &&
			    is3ComDevice((DRNodeInfo) neighbour)) {
			missingVlans = getMissingVLANsOnNode (allVlans,
								(DRNodeInfo) neighbour);
		    }

		    if (missingVlans.size () > 0)
		    {
			DRVLANConfiguration[] vlanArray =
			    new DRVLANConfiguration[missingVlans.size ()];
			missingVlans.copyInto (vlanArray);
			// The neighbour is the subject here and this device the reference, the reverse of the
			// first check.
			VLANsNotPresentProblem prob = new VLANsNotPresentProblem (
			    VLANS_NOT_PRESENT_ON_MULTIHOMED_CONNECTION, neighbour, vlanArray, device);
			m_problems.addProblem (prob);
		    }
		}
	    }

	}
    }

    /**
     * Looks up the device type through the component factory by the node's sysObjectID and returns
     * true when getIs3ComDevice reads 0.
     */
    private boolean is3ComDevice(DRNodeInfo device) {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory ();
        DTDeviceTypesInterface dt = (DTDeviceTypesInterface)
                             cf.getComponent ("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
        DTDeviceTypeInfo deviceTypeInfo =
                                   dt.getDeviceType (device.getSysObjectID ());
        return deviceTypeInfo.getIs3ComDevice () == 0;

    }

    /**
     * Returns only far ends that are nodes; other map items are skipped. No de-duplication is
     * done, so a neighbour reached by two links appears twice and is checked twice by the caller.
     */
    private Vector getNodeNeighbours (DRNodeInfo node)
    {
	if (node == null)
	    return new Vector ();

	Vector neighbours = new Vector ();
	Vector links = m_db.getLinksToDevice ((DRMapItemID)node.getId ());
	for (int i=0; i < links.size (); ++i)
	{
	    DRLinkInfo link = m_db.getLink ((DRLinkID) links.get (i));

	    DRMapItemID neighbourId;

	    // Whichever connection is not this node is the neighbour.
	    if (node.getId ().equals (link.getConnection1 ().getMapItemID ()))
		neighbourId = link.getConnection2 ().getMapItemID ();
	    else
		neighbourId = link.getConnection1 ().getMapItemID ();

	    if (m_db.getMapItem (neighbourId) instanceof DRNodeInfo)
		neighbours.add (m_db.getMapItem (neighbourId));
	}
	return neighbours;
    }

    /**
     * Take a vector of all the DRVLANConfigurations that occur on our path
     * between two nodes,  and return a new Vector containing only those
     * VLANs which are not configured on the given DRNodeInfo.
     */
    private Vector getMissingVLANsOnNode (Vector allVlans, DRNodeInfo node)
    {
	// A null VLAN list means nothing to test, so nothing is missing. A node without a VLAN list is
	// treated as missing all of them, and the input Vector itself is returned.
	if (allVlans == null)
	    return new Vector ();

	if (node == null || node.getConfiguredVLANs () == null)
	    return allVlans;

	// Nested linear scan by VLAN id. For example, ids 1, 2, 5 checked against a node with 1 and 5
	// give a result holding only VLAN 2, in input order.
	Vector missingVlans=new Vector();
	Vector nodesVlans = node.getConfiguredVLANs ();

	// Test all the VLANs that we might NOT find
	for (int i = 0; i < allVlans.size (); ++i)
	{
	    DRVLANConfiguration thisVlan = (DRVLANConfiguration) allVlans.get (i);
	    boolean found = false;

	    // Iterate through all the VLANs configured at this node, looking
	    // for one with the id of 'thisVlan'
	    for (int j=0; j < nodesVlans.size (); ++j)
	    {
		DRVLANConfiguration checkVlan = (DRVLANConfiguration) nodesVlans.get (j);
		if (thisVlan.getId () == checkVlan.getId ())
		{
		    found = true;
		    break;
		}
	    }

	    // Not configured on this node
	    if (!found)
		missingVlans.add (thisVlan);
	}

	return missingVlans;
    }

    /**
     * Each switch collected in m_fastStartHash becomes one EndstationPortFastStartDisabledProblem
     * listing its ports in insertion order. Hashtable iteration order is unspecified, so the order
     * across switches may vary between runs.
     */
    private void findFastStartMisconfigs ()
    {
       SwitchAndPorts sap;
       Iterator fastStartProblemsIterator = m_fastStartHash.values ().iterator ();
       while (fastStartProblemsIterator.hasNext ())
       {
          sap = (SwitchAndPorts) fastStartProblemsIterator.next ();
          // The untyped Vector is copied element by element into the typed array the problem
          // needs.
          DRPortInfo [] portArray = new DRPortInfo [sap.getPorts ().size ()];
          for (int i = 0; i < portArray.length; i++)
          {
            portArray [i] = (DRPortInfo)sap.getPorts ().elementAt (i);
          }

          DRMapItemInfo misconfiguredSwitch = sap.getSwitch ();
          m_problems.addProblem (new EndstationPortFastStartDisabledProblem (
            misconfiguredSwitch, portArray));
       }

    }

    /**
     * Same conversion as findFastStartMisconfigs, but over m_stpBlockedPorts and producing
     * EndstationPortStpEnabledProblem.
     */
    private void findEsPortStpEnabledMisconfigs ()
    {
       SwitchAndPorts sap;
       Iterator esStpEnabledProblems = m_stpBlockedPorts.values ().iterator ();
       while (esStpEnabledProblems.hasNext ())
       {
          sap = (SwitchAndPorts) esStpEnabledProblems.next ();
          DRPortInfo [] portArray = new DRPortInfo [sap.getPorts ().size ()];
          for (int i = 0; i < portArray.length; i++)
          {
            portArray [i] = (DRPortInfo)sap.getPorts ().elementAt (i);
          }

          DRMapItemInfo misconfiguredSwitch = sap.getSwitch ();
          m_problems.addProblem (new EndstationPortStpEnabledProblem (
            misconfiguredSwitch, portArray));
       }

    }

    private void findVLANProblems ()
    {
        // Inconsitent Naming of VLANs
        findAllInstancesOfInconsistentVLANNaming ();
        // Inconsistent VLAN IDs
        findAllInstancesOfInconsistentVLANIDs ();
        // Inconsistent VLANs at ends of links
        findAllInstancesOfInconsistentVLANsAtEndsOfLink ();
    }

    /**
     * Instances whose node is no longer in the database are dropped. The rest are sorted by the
     * network VLAN's map id so the output is grouped per VLAN, whatever order the tool returned.
     */
    private void findAllInstancesOfInconsistentVLANNaming ()
    {
        InstanceOfInconsistentVLANNaming [] instances =
            VLANMembershipTool.getInstance ().getInstancesOfInconsistentVLANNaming (m_db);
        // A null array from the tool is treated as no instances; the other two VLAN passes do the
        // same.
        int length = instances != null ? instances.length : 0;
        ArrayList problemList = new ArrayList ();
        for (int i = 0; i < length; i++)
        {
          DRVLAN vlan = m_db.getVLAN (instances [i].getNetworkVLAN ());
          DRNodeInfo node = m_db.getNodeInfo (instances [i].getNode ());
          if (node != null)
          {
            problemList.add (new VLANInconsistentNamingProblem (vlan, node,
                instances [i].getVLANName ()));
          }
        }
        // Orders problems by compareTo on getMapId of each problem's network VLAN.
        Comparator problemComparator = new Comparator ()
        {
          public int compare (Object o1, Object o2)
          {
             VLANInconsistentNamingProblem p1 = (VLANInconsistentNamingProblem)o1;
             VLANInconsistentNamingProblem p2 = (VLANInconsistentNamingProblem)o2;
             return p1.getNetworkVLAN ().getMapId ()
                    .compareTo (p2.getNetworkVLAN ().getMapId ());
          }

          public boolean equals (Object obj) { return true; }

        };
        VLANInconsistentNamingProblem [] problems =
            (VLANInconsistentNamingProblem [])
            problemList.toArray (new VLANInconsistentNamingProblem [0]);
        // Arrays.sort on objects is stable, so problems for the same VLAN keep the tool's relative
        // order.
        Arrays.sort (problems, problemComparator);
        for (int i = 0; i < problems.length; i++)
          m_problems.addProblem (problems [i]);
    }

    /**
     * Both devices must still resolve to nodes; otherwise the instance is skipped.
     */
    private void findAllInstancesOfInconsistentVLANIDs ()
    {
        InstanceOfInconsistentVLANIDs [] instances =
            VLANMembershipTool.getInstance ().getInstancesOfInconsistentVLANIDs (m_db);
        int length = instances != null ? instances.length : 0;
        for (int i = 0; i < length; i++)
        {
          DRNodeInfo node1 = m_db.getNodeInfo (instances [i].getDevice1 ());
          DRNodeInfo node2 = m_db.getNodeInfo (instances [i].getDevice2 ());
          if (node1 != null && node2 != null)
          {
            m_problems.addProblem (new VLANInconsistentIDsProblem (
                node1, instances [i].getVLANName1 (), instances [i].getVLANID1 (),
                node2, instances [i].getVLANName2 (), instances [i].getVLANID2 ()));
          }
        }
    }

    /**
     * Rebuilds each inconsistent link as a LinkVLANsProblem. Both ends must resolve to map items.
     * Each end's port list is the whole trunk when its port is trunked, and each end's VLANs are
     * converted and sorted.
     */
    private void findAllInstancesOfInconsistentVLANsAtEndsOfLink ()
    {
        InstanceOfInconsistentVLANsAtEndsOfLink [] instances =
            VLANMembershipTool.getInstance ().getInstancesOfInconsistentVLANsAtEndsofLink (m_db);
        int length = instances != null ? instances.length : 0;
        for (int i = 0; i < length; i++)
        {
          DRLinkInfo link = m_db.getLink (instances [i].getLink ());
          if (link != null)
          {
            DRMapItemInfo item1 = m_db.getMapItem (link.getConnection1 ().getMapItemID ());
            DRMapItemInfo item2 = m_db.getMapItem (link.getConnection2 ().getMapItemID ());
            if (item1 != null && item2 != null)
            {
              // Stays null for an end without a port id, and the problem is still added with that
              // null list.
              DRPortInfo [] ports1 = null;
              if (link.getConnection1 ().getPortID () != null)
              {
                  DRPortInfo port1 = m_db.getPort (link.getConnection1 ().getPortID ());
                  ports1 = new DRPortInfo [] { port1 };
                  // A trunked port widens the list to every port in its trunk;
                  // findPortInfosInTrunk returns only the port when the item is not a node.
                  if (port1.getTrunkID () != -1)
                      ports1 = findPortInfosInTrunk (item1, port1);
              }

              DRPortInfo [] ports2 = null;
              if (link.getConnection2 ().getPortID () != null)
              {
                  DRPortInfo port2 = m_db.getPort (link.getConnection2 ().getPortID ());
                  ports2 = new DRPortInfo [] { port2 };
                  if (port2.getTrunkID () != -1)
                      ports2 = findPortInfosInTrunk (item2, port2);
              }

              InstanceOfInconsistentVLANsAtEndsOfLink.VLANConfiguredOnPort [] portVlans = 
                   instances [i].getVLANsOnEnd1 ();
              int numVlans = portVlans != null ? portVlans.length : 0;
              VLANConfiguredOnPort [] port1Vlans = new VLANConfiguredOnPort [numVlans];
              for (int v = 0; v < numVlans; v++)
              {
                // Tagged membership becomes state 1 and untagged 0 in the local
                // VLANConfiguredOnPort.
                int state = portVlans [v].isTagged () ? 1
                                                      : 0;
                port1Vlans [v] = new VLANConfiguredOnPort (
                    portVlans [v].getVLANID (), portVlans [v].getVLANName (), state);
              }
              // Arrays.sort uses the natural ordering of VLANConfiguredOnPort, so with two or more
              // entries that type must be Comparable or a ClassCastException is thrown.
              Arrays.sort (port1Vlans);

              portVlans = instances [i].getVLANsOnEnd2 ();
              numVlans = portVlans != null ? portVlans.length : 0;
              VLANConfiguredOnPort [] port2Vlans = new VLANConfiguredOnPort [numVlans];
              for (int v = 0; v < numVlans; v++)
              {
                int state = portVlans [v].isTagged () ? 1
                                                      : 0;
                port2Vlans [v] = new VLANConfiguredOnPort (
                    portVlans [v].getVLANID (), portVlans [v].getVLANName (), state);
              }
              Arrays.sort (port2Vlans);

              m_problems.addProblem (new LinkVLANsProblem (link, item1, ports1, port1Vlans,
                  item2, ports2, port2Vlans));
            }
          }
        }
    }

    /**
     * Exact, case-sensitive match against the default list; a null community never matches,
     * because String equals returns false for null.
     */
    private boolean isDefaultCommunity (String s)
    {
        for (int i = 0; i < s_defaultCommunities.size (); i++)
        {
            if (s_defaultCommunities.get (i).equals (s))
                return true;
        }
        return false;
    }

    /**
     * Same exact-match rule as isDefaultCommunity, applied to the HTTP password list.
     */
    private boolean isDefaultHttpPassword (String s)
    {
        for (int i = 0; i < s_defaultNbxPasswords.size (); i++)
        {
            if (s_defaultNbxPasswords.get (i).equals (s))
                return true;
        }
        return false;
    }

    /**
     * Trunk and non-trunk checks are exclusive, chosen by isTrunk returning 1. The family 13 check
     * runs for at most one end, and end 1 wins when both ends qualify.
     */
    private void findLinkProblems (DRLinkInfo link)
    {
        LinkAnalysisDetails la = getLinkDetails (link);
        if (la.isTrunk () == 1)
        {
            findTrunkLinkProblems (la);
        }
        else
        {
            findNonTrunkLinkProblems (la);
        }
        if (la.getDevice1 () instanceof DRNodeInfo &&
	    ((DRNodeInfo) la.getDevice1 ()).getFamily () == 13)
	{
	    findXRNLinkProblems (la, 1);
	}
	else if (la.getDevice2 () instanceof DRNodeInfo &&
		 ((DRNodeInfo) la.getDevice2 ()).getFamily () == 13)
	{
	    findXRNLinkProblems (la, 2);
	}
    }

    /**
     * Branches are tried in order, and only the first match reports. The order is: a trunk facing
     * an end that cannot trunk, then a trunk facing a non-trunk port. Only when both ends are
     * trunks are port counts, port states, per-end consistency, speed and duplex compared. Link
     * speed and duplex are compared only when neither end mixes speeds or duplex modes, so a mixed
     * trunk reports only the mixture.
     */
    private void findTrunkLinkProblems (LinkAnalysisDetails la)
    {
        DRPortInfo [] trunkPorts1 = findPortInfosInTrunk (la.getDevice1 (), la.getPort1 ());
        DRPortInfo [] trunkPorts2 = findPortInfosInTrunk (la.getDevice2 (), la.getPort2 ());
        // canPortNDoTrunking returning 0 is treated as unable to trunk. The trunked end is passed
        // first, so the problem names it as the source.
        if (la.isPort1Trunk () == 1 &&
            la.canPort2DoTrunking () == 0)
        {
            m_problems.addProblem (new LinkProblem (TRUNK_CONNECTED_TO_NOTSUPPORTED,
                la.getLink (), la.getDevice1 (), trunkPorts1,
                la.getDevice2 (), trunkPorts2));
        }
        else if (la.isPort2Trunk () == 1 &&
            la.canPort1DoTrunking () == 0)
        {
            m_problems.addProblem (new LinkProblem (TRUNK_CONNECTED_TO_NOTSUPPORTED,
                la.getLink (), la.getDevice2 (), trunkPorts2,
                la.getDevice1 (), trunkPorts1));
        }
        else if (la.isPort1Trunk () == 1 &&
            la.isPort2Trunk () == 0)
        {
            m_problems.addProblem (new LinkProblem (TRUNK_CONNECTED_TO_NONTRUNK,
                la.getLink (), la.getDevice1 (), trunkPorts1,
                la.getDevice2 (), trunkPorts2));
        }
        else if (la.isPort2Trunk () == 1 &&
            la.isPort1Trunk () == 0)
        {
            m_problems.addProblem (new LinkProblem (TRUNK_CONNECTED_TO_NONTRUNK,
                la.getLink (), la.getDevice2 (), trunkPorts2,
                la.getDevice1 (), trunkPorts1));
        }
        else if (la.isPort1Trunk () == 1 &&
            la.isPort2Trunk () == 1)
        {
            // Both lists must be non-empty. An end with a null port gives an empty list, which
            // skips every further trunk comparison.
            if (trunkPorts1.length != 0 && trunkPorts2.length != 0)
            {
                // When the counts differ, for example 4 ports against 3, only the mismatch is
                // reported. The per-port checks below are skipped because they index both arrays
                // with the same i.
                if (trunkPorts1.length != trunkPorts2.length)
                {
                    m_problems.addProblem (new LinkProblem (
                        TRUNK_ENDS_NUMBER_OF_PORTS_MISMATCH,
                        la.getLink (), la.getDevice1 (), trunkPorts1,
                        la.getDevice2 (), trunkPorts2));
                }
                else
                {
                    // one or more trunk ports up
                    boolean anyPortsUp = false;
                    // Link state 1 is read as up, and the loop stops at the first pair with either
                    // side up. If the whole trunk is down, no down-port problem is reported.
                    for (int i = 0; !anyPortsUp && i < trunkPorts1.length; i++)
                    {
                        if (trunkPorts1 [i].getLinkState () == 1 ||
                            trunkPorts2 [i].getLinkState () == 1)
                        {
                            anyPortsUp = true;
                        }
                    }

                    if (anyPortsUp)
                    {
                        // are any trunk ports down/disabled
                        boolean anyPortsDown = false;
                        // Any port on either end that is not up in link state or admin state marks
                        // the trunk as partly down. For example, 4 ports with one admin-disabled
                        // give one TRUNK_PORTS_DOWN_IN_TRUNK.
                        for (int i = 0; i < trunkPorts1.length; i++)
                        {
                            if (trunkPorts1 [i].getLinkState () != 1 ||
                                trunkPorts1 [i].getAdminState () != 1)
                            {
                                anyPortsDown = true;
                            }
                            if (trunkPorts2 [i].getLinkState () != 1 ||
                                trunkPorts2 [i].getAdminState () != 1)
                            {
                                anyPortsDown = true;
                            }
                        }

                        if (anyPortsDown)
                        {
                            m_problems.addProblem (new LinkProblem (
                                TRUNK_PORTS_DOWN_IN_TRUNK,
                                la.getLink (), la.getDevice1 (), trunkPorts1,
                                la.getDevice2 (), trunkPorts2));
                        }
                    }
                    // Both ends are checked before the results are combined, so each end reports
                    // its own mixtures.
                    boolean end1Ok = findTrunkPortsConfigMismatchProblems (
                        la.getLink (), la.getDevice1 (), trunkPorts1,
                        la.getDevice2 (), trunkPorts2);
                    boolean end2Ok = findTrunkPortsConfigMismatchProblems (
                        la.getLink (), la.getDevice2 (), trunkPorts2,
                        la.getDevice1 (), trunkPorts1);
                    if (end1Ok && end2Ok)
                    {
                        // -1 means unknown speed, so an unknown end never causes a mismatch.
                        if (la.getPort1Speed () != -1L && 
                            la.getPort2Speed () != -1L && 
                            la.getPort1Speed () != la.getPort2Speed ())
                        {
                            m_problems.addProblem (
                                new LinkProblem (TRUNK_ENDS_SPEED_MISMATCH,
                                        la.getLink (), la.getDevice1 (), trunkPorts1,
                                la.getDevice2 (), trunkPorts2));
                        }

                        // Duplex 2 is already accepted by duplexModesMatch; the extra tests repeat
                        // that rule before the call.
                        if (la.getPort1Duplex () != 2 &&
                            la.getPort2Duplex () != 2 &&
                            !duplexModesMatch (la.getPort1Duplex (), la.getPort2Duplex ()))
                        {
                            m_problems.addProblem (new LinkProblem (
                                TRUNK_ENDS_DUPLEX_MISMATCH, la.getLink (),
                                la.getDevice1 (), trunkPorts1,
                                la.getDevice2 (), trunkPorts2));
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares every port with the first, and each differing port adds another problem, so a trunk
     * of 4 with 2 odd speeds reports TRUNK_SPEED_MIXTURE twice. Returns false if any mixture was
     * found. trunkPorts[0] is read unconditionally, so callers must pass a non-empty array.
     */
    private boolean findTrunkPortsConfigMismatchProblems ( DRLinkInfo link,
                                                           DRMapItemInfo device,
                                                           DRPortInfo [] trunkPorts,
                                                           DRMapItemInfo otherDevice,
                                                           DRPortInfo [] otherTrunkPorts )
    {
        boolean ret = true;
        DRPortInfo basePort = trunkPorts [0];
        for (int i = 1; i < trunkPorts.length; i++)
        {
	    if (basePort.getEgressSpeed () != trunkPorts [i].getEgressSpeed ())
	    {
		m_problems.addProblem (new LinkProblem (TRUNK_SPEED_MIXTURE,
		    link, device, trunkPorts, otherDevice, otherTrunkPorts));
		ret = false;
	    }
            if (!duplexModesMatch (basePort.getDuplexMode (), trunkPorts [i].getDuplexMode ()))
            {
                m_problems.addProblem (new LinkProblem (TRUNK_DUPLEX_MIXTURE,
                    link, device, trunkPorts, otherDevice, otherTrunkPorts));
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Speed mismatch wins over duplex, and duplex over the spanning tree check, so one link yields
     * at most one of these. The spanning-tree branch only collects ports into the static tables;
     * problems are emitted later by the two final passes.
     */
    private void findNonTrunkLinkProblems (LinkAnalysisDetails la)
    {
        if (la.getPort1 () == null && la.getPort2 () == null)
        {
            // access cannot be obtained to ports - no way to find problems
            return;
        }

        // speedsMatch treats -1 as unknown, so an end without speed information passes.
        if (!speedsMatch (la.getPort1Speed (), la.getPort2Speed ()))
        {
            m_problems.addProblem (new LinkProblem (LINK_SPEED_MISMATCH,
                la.getLink (), la.getDevice1 (), la.getPort1 (),
                la.getDevice2 (), la.getPort2 ()));
        }
        else if (!duplexModesMatch (la.getPort1Duplex (), la.getPort2Duplex ()))
        {
            m_problems.addProblem (new LinkProblem (LINK_DUPLEX_MISMATCH,
                la.getLink (), la.getDevice1 (), la.getPort1 (),
                la.getDevice2 (), la.getPort2 ()));
        }
        else if (la.getLink ().isSpanningTreeEnabled ())
        {
            // When end 1 is an end station, end 2 is taken as the switch side, and otherwise end
            // 1; if both ends are end stations, end 2 is chosen.
            if (la.isNode1EndStation () || la.isNode2EndStation ())
            {
              DRMapItemInfo potentiallyMisconfiguredSwitch = null;
              DRPortInfo potentiallyMisconfiguredPort = null;
              if (la.isNode1EndStation ())
              {
                  potentiallyMisconfiguredSwitch = la.getDevice2 ();
                  potentiallyMisconfiguredPort = la.getPort2 ();
              }
              else
              {
                  potentiallyMisconfiguredSwitch = la.getDevice1 ();
                  potentiallyMisconfiguredPort = la.getPort1 ();
              }
              // A null port or device on the switch side means there is nothing to record.
              if (potentiallyMisconfiguredPort != null &&
                 potentiallyMisconfiguredSwitch != null)
              {
                  // Two outcomes are possible. If every unit of the switch runs at least the
                  // device type's minimum agent version for per-port STP disabling, the port goes
                  // to m_stpBlockedPorts. Otherwise a port with fast start mode 2 goes to
                  // m_fastStartHash.
                  boolean bAgentSupportsDisableSTPPerPort = false;
                  CFComponentFactory cf = CFComponentFactory.getComponentFactory ();
                  DTDeviceTypesInterface dt = (DTDeviceTypesInterface)
                       cf.getComponent ("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
                  DTDeviceTypeInfo deviceTypeInfo =
                        dt.getDeviceType (((DRNodeInfo)potentiallyMisconfiguredSwitch).getSysObjectID ());
                  float minAgentVersion = 0.0f;
                  try
                  {
                      // An unparsable minimum version stays 0.0, which skips the per-unit check
                      // and leaves the port to the fast-start test.
                      minAgentVersion = Float.parseFloat (deviceTypeInfo.getMinAgentForDisableSTPPerPort ());
                  }
                  catch (NumberFormatException exc)
                  {
                  }
                  if (minAgentVersion > 0.0f)
                  {
                      DRUnitInfo [] unitInfos = getUnitInfos ((DRNodeInfo)potentiallyMisconfiguredSwitch);
                      for (int i = 0; i < unitInfos.length; i++)
                      {
                          DRUnitInfo unitInfo = unitInfos [i];
                          // Unparsable agent versions read as 0.0 and so fail any positive
                          // minimum. Versions compare as floats, so 2.4 >= 2.3 holds.
                          float agentVersion = 0.0f;
                          try
                          {
                              agentVersion = Float.parseFloat (unitInfo.getAgentVersion ());
                          }
                          catch (NumberFormatException exc)
                          {
                          }
                          if (agentVersion >= minAgentVersion)
                          {
                              bAgentSupportsDisableSTPPerPort = true;
                              // Only unit 0 records the port, so a stacked switch adds the port
                              // once; later units only confirm their version.
                              if (i > 0)
                                  continue;
                              // Ports from several links to the same switch accumulate in one
                              // SwitchAndPorts keyed by the switch id.
                              SwitchAndPorts existingMisconfiguredSwitch = (SwitchAndPorts)m_stpBlockedPorts.get (potentiallyMisconfiguredSwitch.getId ());
                              if (existingMisconfiguredSwitch == null)
                              {
                                 Vector misconfiguredSinglePort = new Vector ();
                                 misconfiguredSinglePort.add (potentiallyMisconfiguredPort);
                                 SwitchAndPorts swp = new SwitchAndPorts (potentiallyMisconfiguredSwitch, misconfiguredSinglePort);
                                 m_stpBlockedPorts.put (potentiallyMisconfiguredSwitch.getId (), swp);
                              }
                              else
                              {
                                 existingMisconfiguredSwitch.addPort (potentiallyMisconfiguredPort);
                              }
                                          
                          }
                          else
                          {
                              // One unit below the minimum clears the flag and stops the scan. It
                              // also drops any entry already recorded for this switch, including
                              // ports added from earlier links.
                              bAgentSupportsDisableSTPPerPort = false;
                              m_stpBlockedPorts.remove (potentiallyMisconfiguredSwitch.getId ());
                              break;
                          }
                      }
                  }
                  // Fast start mode 2 is the reported case; a port is considered here only when
                  // per-port STP disabling is unsupported.
                  if (!bAgentSupportsDisableSTPPerPort &&
                      potentiallyMisconfiguredPort.getFastStartMode () == 2)
                  {
                     SwitchAndPorts existingMisconfiguredSwitch = (SwitchAndPorts)m_fastStartHash.get (potentiallyMisconfiguredSwitch.getId ());
                     if (existingMisconfiguredSwitch == null)
                     {
                        Vector misconfiguredSinglePort = new Vector ();
                        misconfiguredSinglePort.add (potentiallyMisconfiguredPort);
                        SwitchAndPorts swp = new SwitchAndPorts (potentiallyMisconfiguredSwitch, misconfiguredSinglePort);
                        m_fastStartHash.put (potentiallyMisconfiguredSwitch.getId (), swp);
                     }
                     else
                     {
                        existingMisconfiguredSwitch.addPort (potentiallyMisconfiguredPort);
                     }
                  }
              }
            }

        }
    }

    /**
     * Returns whether the trunk id was already seen and records it if not, so the first call for
     * an id answers false and later calls true.
     */
    private boolean processedTrunkAlready (HashSet s, int trunkId)
    {
        Integer iTrunk = new Integer (trunkId);
        if (s.contains (iTrunk))
            return true;
        s.add (iTrunk);
        return false;
    }

    /**
     * True as soon as one port is on a link; an empty array answers false.
     */
    private boolean anyTrunkPortsAttachedToLink (DRPortInfo [] ports)
    {
        for (int i = 0; i < ports.length; i++)
        {
            if (isAttachedToLink (ports [i]))
                return true;
        }
        return false;
    }

    /**
     * Helper function to take into account (auto-sensing).
     *
     * @param dm1   a duplex mode to compare
     * @param dm2   another duplex mode to compare
     */
    public static boolean duplexModesMatch (int dm1, int dm2)
    {
        // Value 2 matches anything, so (2, 1) and (0, 0) match while (0, 1) does not.
        return dm1 == 2 ||
               dm2 == 2 ||
               dm1 == dm2;
    }

    /**
     * Helper function to take into account (auto-sensing).
     *
     * @param s1   a speed to compare (perhaps unknown, -1)
     * @param s2   another speed to compare (perhaps unknown, -1)
     */
    private boolean speedsMatch (long s1, long s2)
    {
        // For example, (-1, 100) and (100, 100) match, while (10, 100) does not.
        return s1 == -1L ||
               s2 == -1L ||
               s1 == s2;
    }

    /**
     * @return node information about all devices.
     */
    private static DRNodeInfo [] getCoreDeviceNodeInfos ()
    {
        Vector nodeInfos = m_db.getAllNodeInfos ();
        DRNodeInfo [] ret = new DRNodeInfo [nodeInfos.size ()];
        nodeInfos.copyInto (ret);
        return ret;
    }

    /**
     * @return all link information from all discovered links.
     */
    private DRLinkInfo [] getAllLinkInfos ()
    {
        // Link ids are resolved one by one, and the array keeps the database's order.
        List links = m_db.getLinks ();
        DRLinkInfo [] ret = new DRLinkInfo [links.size ()];
	for (int i = 0; i < links.size (); i++)
	{
	    DRLinkID linkId = (DRLinkID) links.get (i);
	    ret [i] = m_db.getLink (linkId);
	}
        return ret;
    }

    /**
     * @return all link information for a given device.
     */
    private DRLinkInfo [] findAllLinksToDevice (DRMapItemInfo mapItem)
    {
        return findAllLinksToDevice (mapItem.getId ());
    }

    /**
     * @return all link information for a given device.
     */
    private DRLinkInfo [] findAllLinksToDevice (DRItemID mapItemId)
    {
        // Same resolution as getAllLinkInfos, limited to links touching the given map item.
        Vector linkIds = m_db.getLinksToDevice ((DRMapItemID)mapItemId);
        DRLinkInfo [] ret = new DRLinkInfo [linkIds.size ()];
        for (int i = 0; i < linkIds.size (); i++)
        {
            DRLinkID linkId = (DRLinkID) linkIds.elementAt (i);
            ret [i] = m_db.getLink (linkId);
        }
        return ret;
    }

    /**
     * @return all unit info for a device
     */
    private DRUnitInfo [] getUnitInfos (DRNodeInfo node)
    {
        return getUnitInfos ((DRNodeID)node.getId ());
    }

    /**
     * @return all unit info for a device
     */
    private DRUnitInfo [] getUnitInfos (DRNodeID nodeId)
    {
        // A null unit list becomes an empty array, so callers can loop without checks.
        Vector units = m_db.getUnitsOnNode (nodeId);
        if (units == null)
            return new DRUnitInfo [0];
        DRUnitInfo [] ret = new DRUnitInfo [units.size ()];
        for (int i = 0; i < units.size (); i++)
        {
            ret [i] = m_db.getUnit ((DRUnitID)units.get (i));
        }
        return ret;
    }

    /**
     * @return all port info for a unit
     */
    private DRPortInfo [] getPortInfos (DRUnitInfo unit)
    {
        return getPortInfos ((DRUnitID)unit.getId ());
    }

    /**
     * @return all port info for a unit
     */
    private DRPortInfo [] getPortInfos (DRUnitID unitId)
    {
        // A null port list becomes an empty array; entries are resolved through getPortInfo.
        Vector ports = m_db.getPortsOnUnit (unitId);
        if (ports == null)
            return new DRPortInfo [0];
        DRPortInfo [] ret = new DRPortInfo [ports.size ()];
        for (int i = 0; i < ports.size (); i++)
        {
            ret [i] = getPortInfo ((DRPortID)ports.get (i));
        }
        return ret;
    }

    /**
     * @return the port info, or null if no port id is given
     */
    private DRPortInfo getPortInfo (DRPortID portId)
    {
        if (portId == null)
            return null;
        return m_db.getPort (portId);
    }

    /**
     * There are three cases. No port gives an empty array. A non-node owner or an untrunked port
     * gives just that port. Otherwise the result is the database's list of ports in that trunk.
     */
    private DRPortInfo [] findPortInfosInTrunk (DRMapItemInfo node, DRPortInfo port)
    {
        if (port == null)
            return new DRPortInfo [0];
        if (!(node instanceof DRNodeInfo) || port.getTrunkID () == -1)
            return new DRPortInfo [] {port};
        Vector portIds = m_db.getPortsInTrunk ((DRNodeID)node.getId (), (DRPortID)port.getId ());
        DRPortInfo [] ret = new DRPortInfo [portIds.size ()];
        for (int i = 0; i < portIds.size (); i++)
            ret [i] = getPortInfo ((DRPortID)portIds.get (i));
        return ret;
    }

    private boolean isAttachedToLink (DRPortInfo port)
    {
        return isAttachedToLink ((DRPortID)port.getId ());
    }

    private boolean isAttachedToLink (DRPortID portId)
    {
        return m_db.isAttachedToLink (portId);
    }
    /**
     * For each web cache, the method first looks for a router whose first IP address equals the
     * cache's default gateway and traces from it. If none matches and no layer 4 device has been
     * found, it traces from every router in turn until one path shows a layer 4 capable device.
     * The flags are reset at the end so the next cache starts clean.
     */
    private void getAllPaths ()
    {
        for (int i=0; i < m_webCacheNodes.size (); i++)
        {
            boolean defaultGwayFound = false;
            DRIpAddress defaultGway = null;
            DRIpAddress ip = null;
            String routerIP = "";
            DRNodeInfo ani =  null;
            ani = (DRNodeInfo)(m_webCacheNodes.elementAt (i));
            // Caches without webcache info are skipped entirely, and their flags are not reset.
            DRWebcacheInfo webCacheInfo = ani.getWebcacheInfo ();
            if (webCacheInfo != null)
            {
                // Get the default gateway
                defaultGway = webCacheInfo.getDefaultGateway ();
                for (int x=0;x < m_routerNodes.size ();x++)
                {
                    DRNodeInfo ni = (DRNodeInfo)(m_routerNodes.elementAt (x));
                    if (ni != null)
                    {
                        // Only the router's first address is compared with the gateway.
                        ip = (ni.getIpAddressAt (0));
                        routerIP = ip.toString ();
                    }
                    // Addresses are compared as their toString forms.
                    if (defaultGway != null && routerIP.compareTo (defaultGway.toString ()) == 0)
                    {
                        TracePathSrvCommand tpc =
                            new TracePathSrvCommand (
                                 m_db.getNodeID (ni),
                                 m_db.getNodeID ((DRNodeInfo)(m_webCacheNodes.elementAt (i))));
                        // Overwrites m_tracePath, which examinePaths then reads.
                        m_tracePath = tpc.getPath ();
                        defaultGwayFound = true;
                        examinePaths ((DRNodeInfo)(m_webCacheNodes.elementAt (i)));
                        break;
                    }
                }
                // The fallback runs only when no gateway router matched and no layer 4 device has
                // been found yet.
                if (!defaultGwayFound && !m_layer4CapableDeviceFound)
                {
                    for (int x=0;x < m_routerNodes.size ();x++)
                    {
                        DRNodeInfo ni = (DRNodeInfo)(m_routerNodes.elementAt (x));
                        if (ni != null)
                        {
                            TracePathSrvCommand tpc =
                                new TracePathSrvCommand (
                                    m_db.getNodeID (ni),
                                    m_db.getNodeID ((DRNodeInfo)(m_webCacheNodes.elementAt (i))));
                            m_tracePath = tpc.getPath ();
                            examinePaths ((DRNodeInfo)(m_webCacheNodes.elementAt (i)));
                            if (m_layer4CapableDeviceFound)
                                break;
                        }
                    }
                }
                m_switch4400Found = false;
                m_switch49XXFound = false;
                m_layer4Enabled = false;
                m_layer4CapableDeviceFound = false;
            }
        }
    }

    /**
     * Walks each traced path, excluding its last element, looking for a layer 4 capable node. A
     * type 1 switch is only remembered; any other layer 4 capable device is analysed at once and
     * ends the search. If only a type 1 switch was seen, the cache's direct links are checked
     * against it. Otherwise cache-mode problems are reported with whichever switchInfo was looked
     * up last.
     */
    private void examinePaths (DRNodeInfo cacheInfo)
    {
        Layer4CapableDevicesImpl l4Dev = new Layer4CapableDevicesImpl ();
        DRNodeID s4400ID = null;
        m_switch4400Found = false;
        DRNodeInfo switchInfo = null;

        if (m_tracePath.size () > 0)
        {
            boolean foundDev = false;
            for (int pathcount = 0; pathcount < m_tracePath.size () && !foundDev; pathcount++)
            {
                Vector path = (Vector) m_tracePath.elementAt (pathcount);
                // size() - 1 skips the final element of each path.
                for (int i = 0; i < (path.size ()-1); i++)
                {
                    DRItemID iid = (DRItemID)path.elementAt (i);
                    // Only type 1 ids become node infos. switchInfo keeps its previous value when
                    // an id of another type is met, so the same node may be tested again.
                    if (iid != null && iid.getType () == 1)
                        switchInfo = m_db.getNodeInfo ((DRNodeID)iid);
                    if (switchInfo != null && l4Dev.IsLayer4Capable (switchInfo))
                    {
                        if (l4Dev.IsSwitch (switchInfo, 2) ||
                            l4Dev.IsSwitch (switchInfo, 3))
                        {
                            if (!m_switch49XXFound)
                                m_switch49XXFound = true;
                        }
                        else
                        {
                            // The 49XX flag reflects only the latest layer 4 capable node seen.
                            m_switch49XXFound = false;
                        }
                        if (l4Dev.IsSwitch (switchInfo, 1))
                        {
                            if (!m_switch4400Found)
                            {
                                m_switch4400Found = true;
                                // Only the first type 1 switch on the path is kept;
                                // m_switch4400Found resets when a different layer 4 device follows
                                // it.
                                s4400ID = (DRNodeID)path.elementAt (i);
                            }
                        }
                        else
                        {
                            m_switch4400Found = false;
                            m_layer4CapableDeviceFound = true;
                            findLayer4DeviceProblems (cacheInfo, switchInfo);
                            if (m_layer4Enabled)
                                addAttachToRouterProblem (cacheInfo, 
                                   (DRNodeID)path.elementAt (i));
                            foundDev = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!m_layer4CapableDeviceFound)
        {
            // A type 1 switch seen on the path but never passed marks the layer 4 device as found
            // once its direct-attach check runs.
            if (m_switch4400Found)
            {
                findLayer4DirectAttachProblems (cacheInfo, s4400ID);
                m_layer4CapableDeviceFound = true;
            }
            else
            {  
                // With proxy true, cache modes are judged as if redirection were off. switchInfo
                // may be null here, and then the mode-mismatch problems are skipped.
                addCacheModeProblems (cacheInfo, switchInfo, true);
            }
        }
    }

    /**
     * Used when there are no routers. For each non-inline cache, it takes each link's far end;
     * when that end is a layer 4 capable node, it sets the switch flags and runs
     * findLayer4DeviceProblems for the cache and that neighbour.
     */
    private void findDirectlyAttached ()
    {
        DRConnectionInfo ci = null;
        DRNodeID nodeID = null;
        DRWebcacheInfo webCacheInfo = null;
        int i = 0;
        for (i=0; i < m_webCacheNodes.size (); i++)
        {
            DRNodeInfo wni = (DRNodeInfo)(m_webCacheNodes.elementAt (i));
            if (wni != null)
                webCacheInfo = wni.getWebcacheInfo ();
            if (webCacheInfo != null)
            {
                // Inline caches are not examined here, so they get no layer 4 findings in the
                // no-router case.
                int mode = webCacheInfo.getCachingMode ();
                if (mode != DRWebcacheInfo.INLINE_MODE)
                {
                     DRLinkInfo[] links =
                         findAllLinksToDevice ((DRNodeInfo)m_webCacheNodes.elementAt (i));
                     for (int x = 0; x < links.length; x++)
                     {
                        // Connection 1 is taken as the far end unless its node id is the cache's
                        // own, in which case connection 2 is used; a far end that is not a node
                        // leaves nodeID null or unchanged.
                        ci = links [x].getConnection1 ();
                        if (ci != null)
                        {
                           Object obj = ci.getMapItemID ();
                           if (obj instanceof DRNodeID)
                           {
                               nodeID = (DRNodeID)ci.getMapItemID ();
                               if (nodeID == m_db.getNodeID (
                                   (DRNodeInfo)m_webCacheNodes.elementAt (i)))
                               {
                                   ci = links [x].getConnection2 ();
                                   obj = ci.getMapItemID ();
                                   if (obj instanceof DRNodeID)
                                   {
                                       nodeID = (DRNodeID)ci.getMapItemID ();
                                   }
                                   else
                                   {
                                       nodeID = null;
                                   }
                               }
                           }

                        }
                        if (nodeID != null)
                        {
                            DRNodeInfo devInfo = m_db.getNodeInfo (nodeID);
                            Layer4CapableDevicesImpl l4Dev =
                                new Layer4CapableDevicesImpl ();
                            if (l4Dev.IsLayer4Capable (devInfo))
                            {
                                if (l4Dev.IsSwitch (devInfo,
                                    1))
                                    m_switch4400Found = true;
                                else
                                    m_layer4CapableDeviceFound = true;
                                // Recomputed for each neighbour, so the last layer 4 capable
                                // neighbour decides the 49XX flag.
                                m_switch49XXFound =
                                    l4Dev.IsSwitch (
                                       devInfo, 2) ||
                                    l4Dev.IsSwitch (
                                       devInfo, 3);
                                findLayer4DeviceProblems (
                                   (DRNodeInfo)m_webCacheNodes.elementAt (i), devInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks through the cache's links for one whose far end is the remembered type 1 switch. On
     * the first match it runs device analysis, plus the router check if redirection is active, and
     * returns. Each examined link before that which does not lead to the switch adds an
     * optimisation suggesting a direct connection.
     */
    private void findLayer4DirectAttachProblems (DRNodeInfo cacheInfo, DRNodeID s4400ID)
    {
        DRNodeID nodeID = null;
        DRLinkInfo[] links = findAllLinksToDevice (cacheInfo);
        for (int x = 0; x < links.length; x++)
        {
           DRLinkInfo li = links [x];
           DRConnectionInfo ci = li.getConnection1 ();
           if (ci != null)
           {
              Object obj = ci.getMapItemID ();
              if (obj instanceof DRNodeID)
              {
                  nodeID = (DRNodeID)ci.getMapItemID ();
                  if (nodeID == m_db.getNodeID (cacheInfo))
                  {
                      ci = li.getConnection2 ();
                      if (ci != null)
                      {
                          obj = ci.getMapItemID ();
                          if (obj instanceof DRNodeID)
                          {
                             nodeID = (DRNodeID)ci.getMapItemID ();
                          }
                          else
                          {
                             nodeID = null;
                          }
                      }
                  }
              }
              // A match ends the search, so at most one device analysis is run per cache here.
              if (nodeID == s4400ID)
              {
                  findLayer4DeviceProblems (cacheInfo, m_db.getNodeInfo (s4400ID));
                  if (m_layer4Enabled)
                      addAttachToRouterProblem (cacheInfo, s4400ID);
                  return;
              }
              else
              {
                  m_problems.addOptimisation (new Layer4RedirectProblem (
                     OPT_HTTP_TRAFFIC_CONNECT_L4DEV_WEBCACHE,
                     m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                     m_db.getMapItem (s4400ID)));
              }
           }
        }
    }

    /**
     * Chooses between redirection checks and upgrade advice. Redirection checks run when the
     * switch has the LAYER4 capability and the cache is either not inline or inline with a link
     * count other than m_webCacheMaxPorts; there the cache table decides the outcome. Otherwise an
     * upgrade optimisation is added, depending on whether the switch has one unit or several.
     */
    private void findLayer4DeviceProblems (DRNodeInfo cacheInfo, DRNodeInfo switchInfo)
    {
        int cap = switchInfo.getCapabilities ();
        DRLayer4Info l4Info = switchInfo.getLayer4Info ();
        // Without layer 4 info nothing can be judged, so the method returns after optional debug
        // logging.
        if (l4Info == null)
        {
            if ( s_logger.isEnabledFor ( Level.DEBUG ) )
            {
               s_logger.log ( Level.DEBUG, new StringBuffer ()
                        .append ( "Warning: No layer 4 information for " )
                        .append ( switchInfo.getName () ).toString () );
               s_logger.log ( Level.DEBUG,
                              new StringBuffer ()
                                 .append ( "   sysObjID " )
                                 .append ( switchInfo.getSysObjectID () )
                                 .toString () );
               s_logger.log ( Level.DEBUG,
                              new StringBuffer ()
                                 .append ( "   DT " )
                                 .append ( SDToolkit.getDeviceTypeInfo (
                                 				switchInfo.getSysObjectID () ) )
                                 .toString () );
            }
            return;
        }
        Vector cacheEntries = l4Info.getCacheTableEntryVector ();
        DRWebcacheInfo webCacheInfo = cacheInfo.getWebcacheInfo ();
        int mode = 0;
        int webCachePortCount = 0;
        if (webCacheInfo != null)
        {
            mode = webCacheInfo.getCachingMode ();
            // For an inline cache the loop counts the links of cacheInfo itself, so
            // webCachePortCount normally ends as that cache's link count, compared below with
            // m_webCacheMaxPorts.
            if (mode == DRWebcacheInfo.INLINE_MODE)
            {
                int i = 0;
                for (i=0; i < m_webCacheNodes.size (); i++)
                {
                    DRNodeInfo wni = (DRNodeInfo)(m_webCacheNodes.elementAt (i));
                    if (wni != null)
                        webCacheInfo = wni.getWebcacheInfo ();
                    if (webCacheInfo != null)
                    {
                        DRLinkInfo[] links =
                           findAllLinksToDevice (cacheInfo);
                        webCachePortCount = links.length;
                    }
                }
            }
        }
        // 0x40 is the layer 4 switching capability bit
        if ((cap & DRNodeInfo.LAYER4) ==
            DRNodeInfo.LAYER4 &&
            (mode != DRWebcacheInfo.INLINE_MODE ||
             (webCachePortCount != m_webCacheMaxPorts &&
              mode == DRWebcacheInfo.INLINE_MODE)))
        {
            // An empty cache table means no redirection is set up, so enabling is advised and
            // modes are checked as proxy.
            if (cacheEntries.isEmpty ())
            {
                addL4DisabledProblem (cacheInfo, switchInfo);
                addCacheModeProblems (cacheInfo, switchInfo, true);
            }
            else
            {
                // The cache is found in the switch's cache table by the text of its first IP
                // address.
                DRIpAddress cip = cacheInfo.getIpAddressAt (0);
                String cacheIP = cip.toString ();
                DRCacheTableEntry cte = l4Info.findCacheTableEntry (cacheIP);
                if (cte != null)
                {
                    // Port redirect status disabled
                    if (cte.getRedirectStatus () == 1)
                    {
                        addL4DisabledProblem (cacheInfo, switchInfo);
                        addCacheModeProblems (cacheInfo, switchInfo, true);
                    }
                    else
                    {
                        addCacheModeProblems (cacheInfo, switchInfo, false);
                        m_layer4Enabled = true;
                    }
                }
                else
                {
                    addL4DisabledProblem (cacheInfo, switchInfo);
                    addCacheModeProblems (cacheInfo, switchInfo, true);
                }
            }
        }
        else
        {
            Vector sUnits = m_db.getUnitsOnNode (
                m_db.getNodeID (switchInfo));
            // With one unit, upgrade advice is given only when the layer 4 info flags it. With
            // several units, the advice to align agents is always given. Zero units add nothing.
            if (sUnits.size () == 1)
            {
                if (l4Info.getL4AgentUpgradeReq ())
                   m_problems.addOptimisation (
                     new Layer4RedirectProblem (
                         OPT_AGENT_UPGRADE,
                         m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                         m_db.getMapItem (m_db.getNodeID (switchInfo))));
            }
            else
            {
                if (sUnits.size () > 1)
                   m_problems.addOptimisation (
                      new Layer4RedirectProblem (
                          OPT_DIFFERENT_AGENTS_IN_STACK_UPGRADE_AGENT,
                          m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                          m_db.getMapItem (m_db.getNodeID (switchInfo))));
            }
        }
    }

    /**
     * Routers and web caches are exclusive, and a router is never tested as a cache.
     */
    private void findCache_or_RouterDevice (DRNodeInfo drni)
    {
       if (drni.IsRouter ())
       {
          m_routerNodes.addElement (drni);
       }
       else
       {
          Layer4CapableDevicesImpl l4Dev = new Layer4CapableDevicesImpl ();
          if (l4Dev.IsWebCache (drni))
          {
              m_webCacheNodes.addElement (drni);
              m_webCacheFound = true;
          }
       }
    }

    /**
     * With free cache entries, the advice is simply to enable redirection. With none free, the
     * same advice is given only if the cache already has an entry in the table; otherwise the
     * advice is that no entry is free.
     */
    private void addL4DisabledProblem (DRNodeInfo cacheInfo, DRNodeInfo switchInfo)
    {
       DRLayer4Info l4Info = switchInfo.getLayer4Info ();
       if (l4Info.getFreeCacheEntries () == 0)
       {
          DRIpAddress ip = cacheInfo.getIpAddressAt (0);
          String cacheIP = ip.toString ();
          Vector cEntry = l4Info.getCacheTableEntryVector ();
          boolean foundCache = false;
          if (!cEntry.isEmpty ())
          {
             DRCacheTableEntry cte = (DRCacheTableEntry)cEntry.firstElement ();
             for (int i=0; i < cEntry.size (); i++)
             {
                 cte = (DRCacheTableEntry)cEntry.elementAt (i);
                 String addr = cte.getCacheAddress ();
                 // Exact string comparison of the table address with the cache's first IP address.
                 if (addr.compareTo (cacheIP) == 0)
                 {
                    m_problems.addOptimisation (
                      new Layer4RedirectProblem (
                          OPT_HTTP_TRAFFIC_ENABLE_L4_REDIRECTION,
                          m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                          m_db.getMapItem (m_db.getNodeID (switchInfo))));
                    foundCache = true;
                    break;
                 }
             }
          }
          if (!foundCache)
          {
             m_problems.addOptimisation (
                new Layer4RedirectProblem (
                    OPT_NO_FREE_CACHE_ENTRIES_CANT_ENABLE_L4,
                    m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                    m_db.getMapItem (m_db.getNodeID (switchInfo))));
          }
       }
       else
       {
          m_problems.addOptimisation (
              new Layer4RedirectProblem (
                         OPT_HTTP_TRAFFIC_ENABLE_L4_REDIRECTION,
                         m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                         m_db.getMapItem (m_db.getNodeID (switchInfo))));
       }
    }

    /**
     * With proxy true (redirection not active), a transparent-mode cache behind a detected type 1
     * or 49XX switch is flagged. Otherwise a proxy-mode cache there is flagged. Inline caches then
     * get a link-count check, and the problem names the switch only when such a switch was found.
     */
    private void addCacheModeProblems (DRNodeInfo cacheInfo, DRNodeInfo switchInfo, boolean proxy)
    {
       DRWebcacheInfo webCacheInfo = cacheInfo.getWebcacheInfo ();
       if (webCacheInfo != null)
       {
          int mode = webCacheInfo.getCachingMode ();
          if (proxy && (m_switch4400Found || m_switch49XXFound))
          {
                if (mode == DRWebcacheInfo.TRANSPARENT_MODE &&
                    cacheInfo != null && switchInfo != null)
                {
                    m_problems.addProblem (
                      new Layer4RedirectProblem (
                        LAYER_4_NOT_ENABLED_WRONG_CACHE_PROXY_MODE,
                        m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                        m_db.getMapItem (m_db.getNodeID (switchInfo))));
                }
          }
          else
          {
              if (mode == DRWebcacheInfo.PROXY_MODE &&
                  cacheInfo != null && 
                  switchInfo != null && 
                  (m_switch4400Found || m_switch49XXFound))
              {
                  m_problems.addProblem (
                     new Layer4RedirectProblem (
                         LAYER_4_ENABLED_WRONG_CACHE_PROXY_MODE,
                         m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                         m_db.getMapItem (m_db.getNodeID (switchInfo))));
              } 
          }
          if (mode == DRWebcacheInfo.INLINE_MODE)
          {
             int i = 0;
             int webCachePortCount = 0;
             for (i=0; i < m_webCacheNodes.size (); i++)
             {
                DRNodeInfo wni = (DRNodeInfo)(m_webCacheNodes.elementAt (i));
                if (wni != null)
                    webCacheInfo = wni.getWebcacheInfo ();
                if (webCacheInfo != null)
                {
                   DRLinkInfo[] links =
                      findAllLinksToDevice ((DRNodeInfo)m_webCacheNodes.elementAt (i));
                   webCachePortCount = links.length;
                }
             }
             // For example, an inline cache with one link against the expected 2 gets an
             // inline-mode problem.
             if (webCachePortCount != m_webCacheMaxPorts)
             {
               if ((m_switch4400Found || m_switch49XXFound) &&
                   cacheInfo != null && switchInfo != null)
               {
                  m_problems.addProblem (
                        new Layer4InlineModeProblem (
                            LAYER4_INLINEMODE_NO_WANPORT_CONNECTION_4400_49XX,
                            m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                            m_db.getMapItem (m_db.getNodeID (switchInfo))));
               }
               else
               {
                  m_problems.addProblem (
                      new Layer4InlineModeProblem (
                          LAYER4_INLINEMODE_NO_WANPORT_CONNECTION_NO_4400_49XX,
                          m_db.getMapItem (m_db.getNodeID (cacheInfo)),null));
               }
             }
          }
       }
    }
    /**
     * Reports an optimisation when no link of the layer 4 device has a router at either end. For
     * each link, each router is tested against connection 1, then connection 2, and a match ends
     * both loops.
     */
    private void addAttachToRouterProblem (DRNodeInfo cacheInfo, DRNodeID devID)
    {
        DRLinkInfo[] switchLinks = findAllLinksToDevice (
            m_db.getNodeInfo (devID));     
        boolean attachedToRouter = false;
        for (int y = 0; y < switchLinks.length; y++)
        {
            for (int z = 0; z < m_routerNodes.size (); z++)
            {
                DRConnectionInfo sConn = switchLinks [y].getConnection1 ();
                if (sConn == null)
                   continue;
                Object obj = sConn.getMapItemID ();
                if (!(obj instanceof DRNodeID))
                   continue;
                DRNodeID sConnID = (DRNodeID)sConn.getMapItemID ();
                DRNodeInfo routerNI = (DRNodeInfo)m_routerNodes.elementAt (z);
                if (sConnID == m_db.getNodeID (routerNI))
                {
                    attachedToRouter = true;
                }                    
                else
                {
                    sConn = switchLinks [y].getConnection2 ();
                    if (sConn == null)
                       continue;
                    obj = sConn.getMapItemID ();
                    if (!(obj instanceof DRNodeID))
                       continue;
                    sConnID = (DRNodeID)sConn.getMapItemID ();
                    if (sConnID == m_db.getNodeID (routerNI))
                    {
                        attachedToRouter = true;
                    }
                    else
                    {
                        continue;
                    }
                }
                break;
            }
            if (attachedToRouter)
                break;
        }
        if (!attachedToRouter)
        {
            m_problems.addOptimisation (
                new Layer4RedirectProblem (
                    OPT_ATTACH_LAYER4_DEVICE_TO_ROUTER,
                    m_db.getMapItem (m_db.getNodeID (cacheInfo)),
                    m_db.getMapItem (devID)));
        }
    }

    /**
     * Find XRN-specific problems on links which attach to a node, such
     * as optimisations.
     *
     * @param la          Link analysis information
     * @param xrnDevice   Which end of the link is the XRN device (1 or 2)
     */
    private void findXRNLinkProblems (LinkAnalysisDetails la, int xrnDevice)
    {
	DRMapItemInfo dev1 = null, dev2 = null;
	DRPortInfo port1 = null, port2 = null;

	// After this switch, dev1 and port1 denote the family 13 end, so the later checks are written
	// for that end only.
	switch (xrnDevice)
	{
	    case 1:
		dev1 = la.getDevice1 ();
		dev2 = la.getDevice2 ();
		port1 = la.getPort1 ();
		port2 = la.getPort2 ();
		break;
	    case 2:
		dev1 = la.getDevice2 ();
		dev2 = la.getDevice1 ();
		port1 = la.getPort2 ();
		port2 = la.getPort1 ();
		break;
	}


	// A trunk over more than one unit should use automatic LACP when the neighbour port reports an
	// LACP mode. A trunk on a single unit gets advice to reconsider aggregation. Single-port
	// trunks get nothing here.
	if (la.isTrunk () == 1)
	{
	    // If this is a trunk, see if it would be better if we didn't
	    // trunk at all.
	    DRPortInfo [] trunkPorts1 = findPortInfosInTrunk (dev1, port1);
	    DRPortInfo [] trunkPorts2 = findPortInfosInTrunk (dev2, port2);

	    if (trunkPorts1.length > 1)
	    {
		if (arePortsMultihomed (trunkPorts1))
		{
		    // Now see if the attached device can do auto-LACP
		    boolean bSupportsLACP = port2 != null && port2.getLACPMode () != -1;

		    if (bSupportsLACP)
		    {
			if (!arePortsAutoLACP (trunkPorts1))
			    m_problems.addProblem (
				new LinkProblem (TRUNK_ENDS_MULTI_MANUAL_LACP,
				    la.getLink (), dev1, trunkPorts1,
				    dev2, trunkPorts2));
		    }
		}
		else
		{
		    // Hmm, make sure that we really want to trunk these ports
		    m_problems.addOptimisation (
			new LinkProblem (OPT_AGG_NOT_MULTIHOMED,
			    la.getLink (), dev1, trunkPorts1,
			    dev2, trunkPorts2));
		}
	    }
	}
	else
	{
	    // See if we could trunk this link up to another device
	    int trunksUsed = countTrunksOnNode ((DRNodeID)(dev1.getId ()));
	    // Spare trunks exist when the trunks in use, counted by distinct trunk id, are fewer than
	    // the node's configurable limit; 2 used of 4 gives true. The cast holds because
	    // findLinkProblems picks this end by the DRNodeInfo type.
	    boolean spareTrunks = (trunksUsed
		< ((DRNodeInfo) dev1).getConfigurableTrunks ());

	    // Does the other end support trunking?
	    boolean neighbourCanTrunk = false;
	    if (dev2 instanceof DRNodeInfo)
	    {
		CFComponentFactory cf = CFComponentFactory.getComponentFactory ();
		DTDeviceTypesInterface dt =
		    (DTDeviceTypesInterface) cf.getComponent (
			"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
		DTDeviceTypeInfo dtNode = dt.getDeviceType (
		    ((DRNodeInfo)dev2).getSysObjectID ());
		// getTrunkingSupport returning 0 is read as able to trunk.
		neighbourCanTrunk = dtNode.getTrunkingSupport () ==
		    0;
	    }

	    if (spareTrunks)
	    {
		if (neighbourCanTrunk && la.getPort1 () != null && la.getPort2 () != null)
		{
		    // If resilience is configured on this link, report that
		    // instead of suggesting a trunk.
		    int resPairMode =
			(xrnDevice == 1 ? la.getPort1 ().getResilienceMode ()
					: la.getPort2 ().getResilienceMode ());

		    // Resilience modes 2, 3 and 4 lead to replace-resilience advice instead of aggregation
		    // advice. The mode is read from the family 13 end's port.
		    if (resPairMode == 4 ||
			resPairMode == 2 ||
			resPairMode == 3)
		    {
			// Just tell the user that resilience is enabled on this link
			m_problems.addOptimisation (new LinkProblem (
			    OPT_REPLACE_RES_WITH_AGG, la.getLink (),
			    dev1, new DRPortInfo [] {port1},
			    dev2, new DRPortInfo [] {port2}));
		    }
		    else
		    {
			// Make sure there are free ports on the device to
			// ensure that we can add another port to an optimised
			// trunk
			if (countFreePortsOnNode ((DRNodeID)(dev1.getId ())) > 0)
			{
			    m_problems.addOptimisation (
				new LinkProblem (OPT_REPLACE_ONE_WITH_AGG,
				    la.getLink (), dev1, new DRPortInfo [] {port1},
				    dev2, new DRPortInfo [] {port2}));
			}
		    }
		}
	    }
	}


	// Runs for trunked and untrunked links alike, so a non-LACP neighbour port adds this advice on
	// top of any advice above.
	if (port2 != null && port2.getLACPMode () == -1)
	{
	    // Hmm, it looks as if this is a non-LACP link.  Let the user know
	    // about it.
	    LinkProblem prob = new LinkProblem (OPT_NO_LACP_ON_NEIGHBOUR,
		la.getLink (), dev1, new DRPortInfo [] {port1},
		dev2, new DRPortInfo [] {port2});
	    m_problems.addOptimisation (prob);
	}
    }

    /**
     * Returns true if there is more than one path back to this
     * device.  It does this by checking whether the ports span more than
     * one unit.
     */
    private boolean arePortsMultihomed (DRPortInfo[] ports)
    {
	// Multihomed means the ports span units: units 1, 1, 2 give true, 1, 1 give false, and an
	// empty array gives false.
	boolean result = false;

	if (ports.length > 0)
	{
	    int unit = ports [0].getUnitNum ();
	    for (int i=1; i < ports.length; ++i)
	    {
		if (ports [i].getUnitNum () != unit)
		{
		    result = true;
		    break;
		}
	    }
	}

	return result;
    }

    /**
     * Returns true if all the target ports are Auto-LACP
     * If a single port does not support auto lacp, then false is returned
     */
    private boolean arePortsAutoLACP (DRPortInfo[] ports)
    {
	// A port whose getLACPState has the 2 bit set makes the result false; an empty array gives
	// true.
	boolean result = true;

	// A port is auto lacp if the port state't timeout property is left at
	// its default value.
	for (int i=0; i < ports.length; i++)
	{
	    if ((ports [i].getLACPState () & 2) == 2)
	    {
		result = false;
		break;
	    }
	}
	return result;
    }
    /**
     * Return the number of trunks which are in use on the given node.
     *
     * @param nodeId   database id of the node to query
     */
    public int countTrunksOnNode (DRNodeID nodeId)
    {
	// Counts distinct trunk ids other than -1 across every port of every unit; ports with ids -1,
	// 1, 1, 2 give 2. Units without a port list are logged and skipped.
	Vector usedTrunks = new Vector ();

	Vector units = m_db.getUnitsOnNode(nodeId);
        Vector ports = new Vector();
	// Iterate through all the units
	for (int i=0; units != null && i < units.size (); ++i)
	{
	    DRUnitID unitId = (DRUnitID) units.get (i);
	    Vector portsOnUnit = m_db.getPortsOnUnit(unitId);
	    // Collect all the ports
            if (portsOnUnit != null) {
                ports.addAll (portsOnUnit);
            } else {
                if (s_logger.isEnabledFor (Level.ERROR))
                    s_logger.log (Level.ERROR, "Missing port information for unit");
            }
	}
        if (ports != null)
        {
	for (int j=0; j < ports.size (); ++j)
	{
	    DRPortInfo port = m_db.getPort ((DRPortID) ports.get (j));
	    if (port != null)
	    {
		// Make sure the port is in a trunk
		Integer trunkID = new Integer (port.getTrunkID ());
		if (trunkID.intValue () != -1)
		{
		    // Cool!  It's in a trunk.  If it is the first port ID
		    // to reference this trunk, then add it to the list
		    if (!usedTrunks.contains (trunkID))
			usedTrunks.add (trunkID);
		}
	    }
	}
        }

	return usedTrunks.size ();
    }

    /**
     * Return the number of free ports on the given node.
     *
     * @param nodeId   database id of the node to query
     */
    private int countFreePortsOnNode (DRNodeID nodeId)
    {
	// Link state 0 counts as free; units, port lists or ports the database cannot supply are
	// skipped.
	int freePorts = 0;

	Vector units = m_db.getUnitsOnNode(nodeId);
	// Iterate through all the units
	for (int i=0; units != null && i < units.size (); ++i)
	{
	    DRUnitID unitId = (DRUnitID) units.get (i);
	    Vector ports = m_db.getPortsOnUnit(unitId);

	    // Iterate through all the ports
	    for (int j=0; ports != null && j < ports.size (); ++j)
	    {
		DRPortInfo port = m_db.getPort ((DRPortID) ports.get (j));
		if (port != null)
		{
		    // Make sure the port is free
		    if (port.getLinkState () == 0)
			++freePorts;
		}
	    }
	}

	return freePorts;
    }

    /**
     * Pairs a switch with the ports collected for it in the two static tables. addPort appends to
     * the Vector passed in, so a port added twice appears twice.
     */
    private class SwitchAndPorts
    {
        protected Vector m_ports;
        protected DRMapItemInfo m_switch;
        public SwitchAndPorts (DRMapItemInfo device, Vector ports)
        {
           m_switch = device;
           m_ports = ports;
        }

        public void addPort (DRPortInfo port)
        {
           m_ports.add (port);
        }
        public Vector getPorts () { return m_ports; }
        public DRMapItemInfo getSwitch () { return m_switch; }
    }
}
