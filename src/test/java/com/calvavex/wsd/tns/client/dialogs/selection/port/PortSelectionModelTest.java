package com.calvavex.wsd.tns.client.dialogs.selection.port;

import static org.junit.Assert.assertEquals;

import javax.swing.tree.TreePath;

import org.junit.Test;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * The port selection tree with a device selected: a null path, as a tree sets to clear its
 * selection, leaves nothing selected.
 */
public class PortSelectionModelTest {

	@Test
	public void nullPathClearsTheSelection() {
		PortSelectionModel model = new PortSelectionModel();
		DRNodeInfo device = new DRNodeInfo();
		device.setId(new DRNodeID(7));
		model.setSelectionPath(new TreePath(new SelectionTreeNode(device, null)));
		assertEquals(1, model.getSelectionCount());

		model.setSelectionPath(null);

		assertEquals(0, model.getSelectionCount());
	}
}
