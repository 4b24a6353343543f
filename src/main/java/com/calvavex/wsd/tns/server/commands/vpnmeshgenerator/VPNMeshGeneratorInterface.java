package com.calvavex.wsd.tns.server.commands.vpnmeshgenerator;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerException;

/**
 * Development server command interface: fills the open map with a generated mesh of VPN
 * terminators and tunnels.
 */
public interface VPNMeshGeneratorInterface extends ServerCmdInterface
{
    /**
     * Generates the mesh.
     *
     * @param realTerminators number of terminators that are real devices
     * @param ghostTerminators number of ghost terminators
     * @param maxVPNTunnels the most tunnels a terminator gets
     * @param generateGRE whether GRE tunnels are generated
     * @param generateGREIPSec whether GRE over IPSec tunnels are generated
     * @param generateIPSec whether IPSec tunnels are generated
     * @param l2tpTunnels number of L2TP tunnels
     * @param pptpTunnels number of PPTP tunnels
     */
    public void generateVPNMesh(int realTerminators, int ghostTerminators, int maxVPNTunnels,
        boolean generateGRE, boolean generateGREIPSec, boolean generateIPSec,
        int l2tpTunnels, int pptpTunnels) throws ServerException;
}
