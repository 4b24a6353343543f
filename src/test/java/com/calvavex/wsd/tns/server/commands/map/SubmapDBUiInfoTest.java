package com.calvavex.wsd.tns.server.commands.map;

import static org.junit.Assert.*;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;

import org.junit.Test;

/**
 * A submap's UI info as copied with its map item: the copy keeps what the original holds.
 */
public class SubmapDBUiInfoTest {

	@Test
	public void cloneKeepsTheNoPreviousLinksFlagAndTheLayer2Rect() {
		SubmapDBUiInfo info = new SubmapDBUiInfo();
		info.setNoPreviousLinks(true);
		BoundRect layer2 = new BoundRect(1, 2, 3, 4);
		info.setLayer2BoundRect(layer2);

		SubmapDBUiInfo copy = (SubmapDBUiInfo)info.clone();
		assertTrue(copy.noPreviousLinks());
		assertSame(layer2, copy.getLayer2BoundRect());
	}
}
