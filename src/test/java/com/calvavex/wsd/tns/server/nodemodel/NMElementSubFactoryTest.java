package com.calvavex.wsd.tns.server.nodemodel;

import static org.junit.Assert.*;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * The element list of one node, as a sub-factory builds it from the unit indexes it reports.
 */
public class NMElementSubFactoryTest
{
	/**
	 * A sub-factory that reports its unit indexes within getUnitIndexes notifies its observers
	 * of the node's elements.
	 */
	@Test
	public void unitIndexesReportedAtOnceNotifyTheObservers()
	{
		NMElementSubFactory factory = new NMElementSubFactory()
		{
			protected void getUnitIndexes()
			{
				handleGetUnitIndexesResponse(new Vector(), new Vector(), new Vector());
			}
		};
		final Vector notified = new Vector();
		factory.addObserver(new Observer()
		{
			public void update(Observable o, Object arg)
			{
				notified.addElement(o);
			}
		});

		factory.getElements(null, new DRNodeInfo(), true);
		assertFalse(notified.isEmpty());
	}
}
