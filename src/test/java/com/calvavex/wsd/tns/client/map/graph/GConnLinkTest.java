package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.util.java2d.Point2D;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * Picking a link on the map: the canvas finds the link under the mouse through its hit test.
 */
public class GConnLinkTest
{
	@Test
	public void aPointJustBesideADiagonalLinkNearItsEndHitsTheLink()
	{
		GConnP2P link = new GConnP2P();
		link.setPoint1(new Point2D(0f, 0f));
		link.setPoint2(new Point2D(1000f, 1000f));
		// the nearest point of the link is (12.5, 12.5), about 10.6 away
		assertTrue(link.isClose(new Point2D(5f, 20f), 20f));
	}
}
