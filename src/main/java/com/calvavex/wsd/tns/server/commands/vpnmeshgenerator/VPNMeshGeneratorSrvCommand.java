package com.calvavex.wsd.tns.server.commands.vpnmeshgenerator;

import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Development server command that fills the open map with a generated mesh of VPN terminators and
 * tunnels, stored as discovery stores them: real terminators are VPN terminator nodes on the
 * top-level map, ghost terminators and the devices behind L2TP and PPTP tunnels are ghost nodes,
 * and each tunnel is a VPN between two nodes. The call returns when the mesh is in the database.
 */
public class VPNMeshGeneratorSrvCommand extends ServerCommand implements VPNMeshGeneratorInterface
{
    private static Logger s_logger = Logger.getLogger(VPNMeshGeneratorSrvCommand.class.getName());

    /**
     * First two bytes of the generated addresses, the setting the all-devices map uses, so the
     * mesh stays on this machine's loopback network unless pointed elsewhere.
     */
    private static final String NETWORK = System.getProperty("com.calvavex.wsd.tns.server.commands.development.network", "127.0");

    /** The open map. */
    private DBDatabaseAccessInterface m_db;

    /** Names of the ghost nodes, as the VPN topology gives them. */
    private ResourceHandler m_resourceHandler;

    /** Number of tunnels made so far, used to name them. */
    private int m_vpnCount;

    public void generateVPNMesh(int realTerminators, int ghostTerminators, int maxVPNTunnels,
        boolean generateGRE, boolean generateGREIPSec, boolean generateIPSec,
        int l2tpTunnels, int pptpTunnels) throws ServerException
    {
        m_db = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent(
            "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        m_resourceHandler = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.topology.TopologyDescriptors");
        m_vpnCount = 0;
        // The dialog shows the new map itself once this returns, as a discovery merge does, so the
        // views get no item changes that would add the items a second time.
        boolean sinksEnabled = m_db.isItemChangeSinkEnabled();
        m_db.stopItemChangeSinks();

        // The tunnel protocols are taken in turn from the chosen ones.
        Vector protocols = new Vector();
        if (generateGRE)
            protocols.add(new Integer(DRConfiguredVPNInfo.PROTOCOL_GRE));
        if (generateGREIPSec)
            protocols.add(new Integer(DRConfiguredVPNInfo.PROTOCOL_GREIPSEC));
        if (generateIPSec)
            protocols.add(new Integer(DRConfiguredVPNInfo.PROTOCOL_IPSEC));

        // Real terminators come first, so tunnels start at a real one; ghosts only answer.
        DRNodeInfo[] terminators = new DRNodeInfo[realTerminators + ghostTerminators];
        for (int i = 0; i < terminators.length; i++)
        {
            terminators[i] = createNode(getAddress(1, i), i < realTerminators, true);
        }

        // Each pair of terminators gets a tunnel while both have fewer than maxVPNTunnels.
        int[] tunnels = new int[terminators.length];
        for (int i = 0; i < realTerminators && !protocols.isEmpty(); i++)
        {
            for (int j = i + 1; j < terminators.length && tunnels[i] < maxVPNTunnels; j++)
            {
                if (tunnels[j] < maxVPNTunnels)
                {
                    int protocol = ((Integer) protocols.get(m_vpnCount % protocols.size())).intValue();
                    createVPN(terminators[i], terminators[j], protocol, null);
                    tunnels[i]++;
                    tunnels[j]++;
                }
            }
        }

        // L2TP and PPTP tunnels end at a device that the terminator proxies ARP for.
        for (int k = 0; realTerminators > 0 && k < l2tpTunnels + pptpTunnels; k++)
        {
            DRIpAddress proxied = getAddress(2, k);
            createVPN(terminators[k % realTerminators], createNode(proxied, false, false),
                (k < l2tpTunnels) ? DRConfiguredVPNInfo.PROTOCOL_L2TP : DRConfiguredVPNInfo.PROTOCOL_PPTP, proxied);
        }

        if (sinksEnabled)
            m_db.startItemChangeSinks(false);
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Generated a VPN mesh of " + terminators.length + " terminators and " + m_vpnCount + " tunnels");
    }

    /**
     * @param block 1 for the terminators, 2 for the devices behind L2TP and PPTP tunnels (the
     *        dialog allows at most 200 of each)
     * @param index the number of the device in its block
     * @return the address of a generated device
     */
    private DRIpAddress getAddress(int block, int index)
    {
        DRIpAddress address = new DRIpAddress();
        address.setValue(NETWORK + "." + (100 + block) + "." + (index + 1));
        return address;
    }

    /**
     * Stores a node: a real terminator goes on the top-level map, a ghost is hidden as the VPN
     * topology hides the ghosts it makes.
     */
    private DRNodeInfo createNode(DRIpAddress address, boolean isReal, boolean isVPNTerminator)
    {
        DRNodeInfo node = new DRNodeInfo();
        DRIpAddressInfo ipAddressInfo = new DRIpAddressInfo();
        ipAddressInfo.setIpAddress(address);
        node.setIpAddress(ipAddressInfo);
        if (isReal)
        {
            node.setName("VPN Terminator " + address);
            node.setCapabilities(DRNodeInfo.VPN_TERMINATOR | DRNodeInfo.ROUTING);
        }
        else
        {
            node.setGhostNode(true);
            node.setShownInUi(false);
            node.setFamily(isVPNTerminator ? 1 : 0);
            node.setCapabilities(isVPNTerminator ? DRNodeInfo.ROUTING : 0);
            node.setCustomName(m_resourceHandler.getString(isVPNTerminator ? "VPN_GhostVPNTerminator" : "VPN_GhostARPProxiedDevice"));
        }
        DRMapItemID id = m_db.createMapItem(node);
        node.setId(id);
        if (isReal)
            m_db.addMapItemToSubmap(id, m_db.getBaseSubmapID());
        return node;
    }

    /**
     * Stores a tunnel from a real terminator; a real far end gets its own half of the tunnel, a
     * ghost has none, as the VPN topology leaves it.
     * @param proxied the device address of an L2TP or PPTP tunnel, else null
     */
    private void createVPN(DRNodeInfo localEnd, DRNodeInfo remoteEnd, int protocol, DRIpAddress proxied)
    {
        m_vpnCount++;
        DRVPNInfo vpn = new DRVPNInfo();
        vpn.setNode1ID((DRNodeID) localEnd.getId());
        vpn.setNode2ID((DRNodeID) remoteEnd.getId());
        vpn.setVPNInfo1(createConfiguredVPN(localEnd, remoteEnd, protocol, proxied, 1));
        if (!remoteEnd.isGhostNode())
            vpn.setVPNInfo2(createConfiguredVPN(remoteEnd, localEnd, protocol, null, 2));
        m_db.createVPN(vpn);
    }

    private DRConfiguredVPNInfo createConfiguredVPN(DRNodeInfo localEnd, DRNodeInfo remoteEnd, int protocol,
        DRIpAddress proxied, int end)
    {
        DRConfiguredVPNInfo info = new DRConfiguredVPNInfo();
        info.setName("Generated VPN " + m_vpnCount + " (end " + end + ")");
        info.setIfIndex(m_vpnCount);
        info.setProtocol(protocol);
        info.setStaticVPN(true);
        info.setLocalIPAddress(localEnd.getIpAddressAt(0));
        info.setRemoteIPAddress(remoteEnd.getIpAddressAt(0));
        if (proxied != null)
            info.addDestinationNetwork(new DRIpRange(proxied));
        return info;
    }
}
