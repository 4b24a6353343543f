package com.calvavex.wsd.tns.server.models.remotepoll.aggregates;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMPollDevicesEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface;

/**
 * Remote poll requests of a node model, served one at a time by the aggregate through its first
 * sub-interface and answered back to the clients waiting for them.
 */
public class AggregateRemotePollTest
{
	/**
	 * The completion of a cancelled request that arrives after the next request went out leaves
	 * that request in flight, and its own completion reaches its client.
	 */
	@Test
	public void lateCompletionOfCancelledRequestLeavesNextRequestInFlight() throws Exception
	{
		CMCommandQueue queue = new CMCommandQueue("AggregateRemotePollTest");
		final Vector forwarded = new Vector();
		final NMRemotePollInterface subIf = new NMRemotePollInterface()
		{
			public void pollDevices(DRIpAddress[] addressList, NMRemotePollEventInterface targetObj, Object targetData, CMCommandQueue q)
			{
				forwarded.addElement(targetData);
			}
			public void setNumberOfRetries(int getResultRetries)
			{
			}
			public void setWaitPeriod(int wait)
			{
			}
			public int getNumberOfRetries()
			{
				return 0;
			}
			public int getWaitPeriod()
			{
				return 0;
			}
			public boolean isDefault()
			{
				return false;
			}
			public void cancel(NMElementEventInterface caller)
			{
			}
		};
		AggregateRemotePoll aggregate = new AggregateRemotePoll()
		{
			protected Enumeration getSubIfs()
			{
				Vector subIfs = new Vector();
				subIfs.addElement(subIf);
				return subIfs.elements();
			}
		};
		final Vector replies = new Vector();
		NMRemotePollEventInterface clientA = new NMRemotePollEventInterface()
		{
			public void handlePollDevicesEvent(NMPollDevicesEvent e)
			{
			}
		};
		NMRemotePollEventInterface clientB = new NMRemotePollEventInterface()
		{
			public void handlePollDevicesEvent(NMPollDevicesEvent e)
			{
				synchronized (replies)
				{
					replies.addElement(e);
					replies.notifyAll();
				}
			}
		};

		aggregate.pollDevices(new DRIpAddress[0], clientA, null, queue);
		aggregate.pollDevices(new DRIpAddress[0], clientB, null, queue);
		aggregate.pollDevices(new DRIpAddress[0], clientB, null, queue);
		aggregate.cancel(clientA);
		assertEquals(2, forwarded.size());

		aggregate.handlePollDevicesEvent(new NMPollDevicesEvent(queue, aggregate, forwarded.elementAt(0), new DRIpAddress[0], new int[0], 1));
		assertEquals("another request forwarded while one is in flight", 2, forwarded.size());

		aggregate.handlePollDevicesEvent(new NMPollDevicesEvent(queue, aggregate, forwarded.elementAt(1), new DRIpAddress[0], new int[0], 1));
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
