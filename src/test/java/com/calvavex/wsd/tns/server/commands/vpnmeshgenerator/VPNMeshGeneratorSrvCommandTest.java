package com.calvavex.wsd.tns.server.commands.vpnmeshgenerator;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.awt.Toolkit;
import java.io.File;
import java.util.Iterator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Development > Generate VPN Mesh: the server command the dialog looks up by name fills the open
 * map with terminators and tunnels.
 */
public class VPNMeshGeneratorSrvCommandTest
{
	@Test
	public void theMeshKeepsEachTerminatorWithinTheMostTunnels() throws Exception
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory()
			.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		assertTrue(db.newDatabase(File.createTempFile("vpnmesh", "").getPath()));
		VPNMeshGeneratorInterface generator = (VPNMeshGeneratorInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.vpnmeshgenerator.VPNMeshGeneratorSrvCommand");

		// 3 real and 1 ghost terminator, at most 2 tunnels each, GRE and IPSec, 1 L2TP tunnel
		generator.generateVPNMesh(3, 1, 2, true, false, true, 1, 0);

		assertEquals(3, db.getMapItemsOnSubmap(db.getBaseSubmapID()).size());
		assertEquals(2, db.getAllGhostNodes().size());
		// real pairs 1-2, 1-3, 2-3 use up their tunnels, so the ghost gets none; then the L2TP one
		assertEquals(4, db.getAllVPNs().size());
		int l2tp = 0;
		for (Iterator it = db.getAllVPNs().iterator(); it.hasNext();)
		{
			DRVPNInfo vpn = (DRVPNInfo) it.next();
			if (vpn.getVPNInfo1().getProtocol() == DRConfiguredVPNInfo.PROTOCOL_L2TP)
			{
				l2tp++;
				assertNull(vpn.getVPNInfo2());
				assertEquals(vpn.getVPNInfo1().getARPProxiedAddress(), vpn.getVPNInfo1().getRemoteIPAddress());
			}
		}
		assertEquals(1, l2tp);
	}
}
