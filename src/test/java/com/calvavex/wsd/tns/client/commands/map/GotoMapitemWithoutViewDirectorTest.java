package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.lang.reflect.Field;

import org.junit.Test;

import sun.misc.Unsafe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * 3RMA and 3RMC have no map view, so their frame has no view director: Find's double-click on a
 * result row goes to the item through this command there, and it does nothing instead of throwing.
 * (3NA's view director, with no map view, hands the item to its views: FindAndGoToIn3NATest.)
 */
public class GotoMapitemWithoutViewDirectorTest
{
	@Test
	public void goingToAnItemWithoutAViewDirectorDoesNothing() throws Exception
	{
		// the frame of an open map in these variants, made without its window as the tests run headless
		BVCFrame frame = (BVCFrame) unsafe().allocateInstance(BVCFrame.class);
		assertNull(frame.getActiveViewDirector());

		// as Find's double-click makes it for a device
		GotoMapitemCommand cmd = new GotoMapitemCommand(null, frame);
		cmd.setItemID(new DRNodeID(1));
		cmd.execute(null);
		assertFalse(cmd.wasSuccessful());
	}

	private static Unsafe unsafe() throws Exception
	{
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		return (Unsafe) unsafe.get(null);
	}
}
