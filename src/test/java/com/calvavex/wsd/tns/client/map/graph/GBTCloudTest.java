/*
 * Places a cloud by its center and checks where its bounds end up.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Placing a cloud on the map.
 */
public class GBTCloudTest
{
	@Test
	public void aCloudMadeWithItsGenericAndSpecificTypesCanBePlaced()
	{
		GBTCloud cloud = new GBTCloud("cloud", ObjectTypes.ROUTER, 1);

		cloud.placeCenter(500f, 400f);

		// Placing the center at (500, 400) must put the bounds' center x at 500, within 0.01.
		assertEquals(500f, cloud.getBoundRect().getCenterX(), 0.01f);
	}
}
