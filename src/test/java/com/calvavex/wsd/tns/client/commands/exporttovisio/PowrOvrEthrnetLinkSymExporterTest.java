/*
 * Builds a point-to-point link on which only the second interface has PoE enabled, and checks that
 * the exporter reports the PoE symbol at both ends of the link.
 */
package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GConnP2PFactory;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * Export to Visio: the PoE symbol on a link, as the map draws it.
 */
public class PowrOvrEthrnetLinkSymExporterTest
{
	@Test
	public void aLinkPoweredAtItsSecondEndShowsThePoESymbol()
	{
		GConnInterface if2 = new GConnInterface();
		if2.setPoeEnabled(true);
		// The last two arguments are the link's end interfaces; only the second has PoE.
		GConnP2P link = GConnP2PFactory.createP2PConn(0, 0L, new GConnInterface(), if2);
		PowrOvrEthrnetLinkSymExporter exporter = new PowrOvrEthrnetLinkSymExporter();

		assertTrue(exporter.isLinkSymbolPresent(link, 1));
		assertTrue(exporter.isLinkSymbolPresent(link, 2));
	}
}
