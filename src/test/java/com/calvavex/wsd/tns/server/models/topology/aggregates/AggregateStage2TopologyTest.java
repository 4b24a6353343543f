package com.calvavex.wsd.tns.server.models.topology.aggregates;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

/**
 * The MACs-on-ports requests of a node model, served one at a time by the aggregate through its
 * sub-interfaces and answered back to the clients waiting for them.
 */
public class AggregateStage2TopologyTest
{
	/**
	 * The replies of a cancelled request that arrive after the next request went out leave that
	 * request in flight, and its own replies reach its client.
	 */
	@Test
	public void lateRepliesOfCancelledRequestLeaveNextRequestInFlight() throws Exception
	{
		CMCommandQueue queue = new CMCommandQueue("AggregateStage2TopologyTest");
		final Vector forwarded = new Vector();
		final NMStage2TopologyInterface subIf = new NMStage2TopologyInterface()
		{
			public void getMACsOnPorts(Vector vlanIDs, DRPortInfo[] portList, DRSortedList macList,
				NMStage2TopologyEventInterface targetObj, Object targetData, boolean bRetrieveAll, CMCommandQueue q)
			{
				forwarded.addElement(targetData);
			}
			public DRPortInfo[] getConnectedPorts()
			{
				return null;
			}
			public Vector getTopologyExclusiveMACs()
			{
				return null;
			}
			public Object createCache()
			{
				return null;
			}
			public Object getCache()
			{
				return null;
			}
			public boolean setCache(Object in_cache)
			{
				return false;
			}
			public boolean isDefault()
			{
				return false;
			}
			public void cancel(NMElementEventInterface caller)
			{
			}
		};
		AggregateStage2Topology aggregate = new AggregateStage2Topology()
		{
			protected Enumeration getSubIfs()
			{
				Vector subIfs = new Vector();
				subIfs.addElement(subIf);
				return subIfs.elements();
			}
		};
		final Vector replies = new Vector();
		NMStage2TopologyEventInterface clientA = new NMStage2TopologyEventInterface()
		{
			public void handleGetMacsOnPortsEvent(NMGetMacsOnPortsEvent e)
			{
			}
		};
		NMStage2TopologyEventInterface clientB = new NMStage2TopologyEventInterface()
		{
			public void handleGetMacsOnPortsEvent(NMGetMacsOnPortsEvent e)
			{
				synchronized (replies)
				{
					replies.addElement(e);
					replies.notifyAll();
				}
			}
		};

		aggregate.getMACsOnPorts(null, new DRPortInfo[0], new DRSortedList(), clientA, null, false, queue);
		aggregate.getMACsOnPorts(null, new DRPortInfo[0], new DRSortedList(), clientB, null, false, queue);
		aggregate.getMACsOnPorts(null, new DRPortInfo[0], new DRSortedList(), clientB, null, false, queue);
		aggregate.cancel(clientA);
		assertEquals(2, forwarded.size());

		aggregate.handleGetMacsOnPortsEvent(new NMGetMacsOnPortsEvent(queue, aggregate, forwarded.elementAt(0), new DRPortMacInfo[0], 0));
		assertEquals("another request forwarded while one is in flight", 2, forwarded.size());

		aggregate.handleGetMacsOnPortsEvent(new NMGetMacsOnPortsEvent(queue, aggregate, forwarded.elementAt(1), new DRPortMacInfo[0], 0));
		synchronized (replies)
		{
			// a bound only so that a lost reply fails the test instead of hanging it
			if (replies.isEmpty())
				replies.wait(60000);
		}
		queue.stopCommandQueue();
		assertEquals(1, replies.size());
	}
}
