/*
 * Checks that selecting a row in the route table after it has been sorted shows the details of the
 * route in that sorted row. The panel gets one logical link with two routes, then a full-node
 * reply for a ghost router. On the event thread the table is sorted by address and row 0 selected,
 * and the title of the details border is read.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;

/**
 * The General tab of a logical link on a ghost node, its route table sorted by address with a
 * click on the header: the route selected is the one whose details are shown.
 */
public class LogicalLinkGeneralPanelTest {

	@Test
	public void selectedRouteOfTheSortedTableIsDetailed() throws Exception {
		final LogicalLinkGeneralPanel panel = new LogicalLinkGeneralPanel(null);
		DRRouteInfo[] routes = new DRRouteInfo[] {route("10.0.0.0"), route("9.0.0.0")};
		panel.updatePanelWithData(new DRItemInfo[] {new DRLogicalLinkInfo(null, routes, new String[2], new String[2])});
		DRNodeInfo router = new DRNodeInfo();
		router.setGhostNode(true);
		// The router arrives through the panel's own server event handler, flagged as a ghost
		// node, which is the case covered here.
		panel.handleServerEvent(new DatabaseGetFullNodeEvent(null, router, null, ServerCmdResult.getSuccessResult()));
		// Sorting and selecting run on the Swing event thread, so whatever they set off on that
		// thread has finished before invokeAndWait returns and the assertions read the panel.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((TableSorter) panel.m_ipTable.getModel()).sortByColumn(0);
				// Clearing first makes the next call a real change of selection even if row 0 was
				// already selected.
				panel.m_ipTable.clearSelection();
				panel.m_ipTable.setRowSelectionInterval(0, 0);
			}
		});

		assertEquals("9.0.0.0", panel.m_ipTable.getValueAt(0, 0));
		assertEquals("Details of Route to 9.0.0.0 (Mask 255.0.0.0)", panel.m_detailsTitle.getTitle());
	}

	private static DRRouteInfo route(String subnet) {
		DRRouteInfo route = new DRRouteInfo();
		route.setSubnetAddress(ip(subnet));
		route.setSubnetMask(ip("255.0.0.0"));
		return route;
	}

	private static DRIpAddress ip(String value) {
		DRIpAddress ip = new DRIpAddress();
		ip.setValue(value);
		return ip;
	}
}
