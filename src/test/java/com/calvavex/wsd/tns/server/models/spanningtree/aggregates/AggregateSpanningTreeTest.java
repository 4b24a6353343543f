package com.calvavex.wsd.tns.server.models.spanningtree.aggregates;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreePortInfoEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeSummaryInfoEvent;

/**
 * The spanning tree requests of a node model, fanned out by the aggregate to its sub-interfaces
 * and answered back to the clients waiting for them.
 */
public class AggregateSpanningTreeTest
{
	/**
	 * A summary request that arrives while a port info request is pending gets its own fan-out
	 * and a summary reply.
	 */
	@Test
	public void summaryRequestDuringPortInfoRequestIsAnswered() throws Exception
	{
		CMCommandQueue queue = new CMCommandQueue("AggregateSpanningTreeTest");
		final Vector portCallbacks = new Vector();
		final Vector summaryCallbacks = new Vector();
		final NMSpanningTreeInterface subIf = new NMSpanningTreeInterface()
		{
			public void getSpanningTreePortInfo(DRPortInfo[] ports, NMSpanningTreeEventInterface client, CMCommandQueue q)
			{
				portCallbacks.addElement(client);
			}
			public void getSpanningTreeSummaryInfo(NMSpanningTreeEventInterface client, CMCommandQueue q)
			{
				summaryCallbacks.addElement(client);
			}
			public boolean canSpanningTreePortInfoBeUsedForTopology()
			{
				return true;
			}
			public boolean isDefault()
			{
				return false;
			}
			public void cancel(NMElementEventInterface caller)
			{
			}
		};
		AggregateSpanningTree aggregate = new AggregateSpanningTree()
		{
			protected Enumeration getSubIfs()
			{
				Vector subIfs = new Vector();
				subIfs.addElement(subIf);
				return subIfs.elements();
			}
		};
		final Vector replies = new Vector();
		NMSpanningTreeEventInterface client = new NMSpanningTreeEventInterface()
		{
			public void handleSpanningTreePortInfo(NMSpanningTreePortInfoEvent e)
			{
				synchronized (replies)
				{
					replies.addElement(e);
					replies.notifyAll();
				}
			}
			public void handleSpanningTreeSummaryInfo(NMSpanningTreeSummaryInfoEvent e)
			{
				synchronized (replies)
				{
					replies.addElement(e);
					replies.notifyAll();
				}
			}
		};

		aggregate.getSpanningTreePortInfo(new DRPortInfo[0], client, queue);
		aggregate.getSpanningTreeSummaryInfo(client, queue);
		assertEquals(1, portCallbacks.size());
		assertEquals("no summary fan-out", 1, summaryCallbacks.size());

		new NMSpanningTreeSummaryInfoEvent(queue, (NMSpanningTreeEventInterface)summaryCallbacks.elementAt(0),
			null, true, false, true).execute();
		synchronized (replies)
		{
			// a bound only so that a lost reply fails the test instead of hanging it
			if (replies.isEmpty())
				replies.wait(60000);
		}
		queue.stopCommandQueue();
		assertEquals(1, replies.size());
		assertTrue(((NMSpanningTreeSummaryInfoEvent)replies.elementAt(0)).hasSpanningTreeEnabled());
	}
}
