package com.calvavex.wsd.tns.shelf.gui.panels;

import static org.junit.Assert.*;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.junit.Test;

/**
 * A panel without a delegate inside a scroll pane: scrolling by a line or a page moves by the
 * scroll pane's own steps.
 */
public class ScrollablePanelTest {

	@Test
	public void scrollingByLineAndPageUsesTheScrollPaneSteps() {
		JScrollPane scrollPane = new JScrollPane(new ScrollablePanel());
		JScrollBar bar = scrollPane.getVerticalScrollBar();

		assertEquals(bar.getUnitIncrement(), bar.getUnitIncrement(1));
		assertEquals(bar.getBlockIncrement(), bar.getBlockIncrement(1));
	}
}
