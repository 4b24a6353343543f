/*
 * Builds a chain of five switches d0 to d4, linked in order, with only d0 and d2 already placed,
 * then puts d2, d3 and d4 into a submap and runs GraphicalMapMerger.createMergedMap on the top
 * map. The test checks that the unplaced nodes end up placed, both d1 on the top map and d3 and d4
 * inside the submap. The database requester is replaced so that every item lookup answers with an
 * empty submap record.
 */
package com.calvavex.wsd.tns.client.view.map.factory;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GConnP2PFactory;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;

import java.awt.Toolkit;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * Placing the new nodes of a map and of its submaps when the map opens.
 */
public class GraphicalMapMergerTest
{
	@Test
	public void aSubmapInAClusterOfNewNodesStillHasItsOwnNewNodesPlaced()
	{
		App.Instance(Toolkit.getDefaultToolkit());
		// every map is discovered: no multinet
		GraphicalMapFactory.s_databaseRequester = new DatabaseSyncRequester(new ServerSession("127.0.0.1", 0, 0))
		{
			// Any item ID gets a fresh DRSubmapInfo. The field is static, so this requester stays
			// in place for later tests in the same JVM.
			public synchronized DRMapItemInfo getMapItem(DRMapItemID miID)
			{
				return new DRSubmapInfo();
			}
		};
		GMap top = new GMap("top");
		GDevice[] d = new GDevice[5];
		for (int i = 0; i < d.length; i++)
		{
			d[i] = new GBTDevice("d" + i, ObjectTypes.SWITCH, 1);
			// Every device and link takes the next value of ViewItemID's counter, so no two items
			// share an ID.
			d[i].getViewItemID().setId(ViewItemID.getIncrementedViewItemIndex());
			top.addNode(d[i]);
			// Linking each device to the one before gives d0-d1-d2-d3-d4, so unplaced d1 sits
			// between placed d0 and placed d2.
			if (i > 0)
				link(top, d[i - 1], d[i]);
		}
		d[0].placeCenter(100, 100);
		d[0].setPlaced(true);
		d[2].placeCenter(300, 100);
		d[2].setPlaced(true);
		GMap group = new GMap("group");
		group.addNode(d[2]);
		group.addNode(d[3]);
		group.addNode(d[4]);
		// The new submap starts unplaced. d3 and d4 are cleared next because they are the new
		// nodes inside it.
		top.createSubMap("sub", group).setPlaced(false);
		d[3].setPlaced(false);
		d[4].setPlaced(false);
		// d1 and the submap are new and joined, d3 and d4 are new inside the submap

		GraphicalMapMerger.createMergedMap(top);

		assertTrue(d[1].getPlaced());
		assertTrue(d[3].getPlaced() && d[4].getPlaced());
	}

	/**
	 * Gives the link one interface per device and registers each interface on its device and on
	 * the link before the link joins the map.
	 */
	private static void link(GMap map, GDevice d1, GDevice d2)
	{
		GConnP2P link = GConnP2PFactory.createP2PConn(1, 100);
		link.getViewItemID().setId(ViewItemID.getIncrementedViewItemIndex());
		GConnInterface if1 = new GConnInterface(d1, link);
		GConnInterface if2 = new GConnInterface(d2, link);
		d1.addInterface(if1);
		d2.addInterface(if2);
		link.setInterfaces(if1, if2);
		map.addLink(link);
	}
}
