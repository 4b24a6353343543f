/*
 * Queues remote poll requests from many clients and runs them one at a time through the first
 * sub-interface of the aggregate. pollDevices appends a request and forwards it only when nothing
 * else is pending. The sub-interface reports back to this object through handlePollDevicesEvent,
 * which relays the result to the original client, drops the head and forwards the next request.
 * cancel drops a client's requests and, when the head was among them, cancels the sub-interface's
 * poll and starts the next one. Retry and wait settings are pushed to every sub-interface but read
 * back from the first only.
 */
package com.calvavex.wsd.tns.server.models.remotepoll.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMPollDevicesEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Serializes poll requests. Only the head of m_pendingRemotePolls is in flight at the first
 * sub-interface, and its completion event forwards the next one.
 */
public class AggregateRemotePoll extends NMAggregateElement
	implements NMRemotePollInterface, NMRemotePollEventInterface
{
	/**
	 * Pending requests in arrival order, guarded by the synchronized methods; element 0 is the one
	 * currently forwarded.
	 */
	protected Vector m_pendingRemotePolls = new Vector();

	public AggregateRemotePoll()
	{
		super("com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface");
	}

	public synchronized void pollDevices(DRIpAddress[] addressList,
		NMRemotePollEventInterface clientObj, Object clientData, CMCommandQueue queue)
	{
		RequestData reqData = new RequestData(addressList, clientObj, clientData, queue);

		m_pendingRemotePolls.addElement(reqData);
		// A size of 1 means the queue was empty, so nothing is in flight; otherwise the completion
		// of the current head forwards this request later.
		if (m_pendingRemotePolls.size() == 1)
		{
			forwardNextClientRequest();
		}
	}

	public void setNumberOfRetries(int getResultRetries)
	{
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); )
		{
			NMRemotePollInterface remotePollIf=(NMRemotePollInterface)(enumIf.nextElement());
			if (remotePollIf != null)
			{
				remotePollIf.setNumberOfRetries(getResultRetries);
			}
		}
	}

	public void setWaitPeriod(int wait) {
		for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); )
		{
			NMRemotePollInterface remotePollIf=(NMRemotePollInterface)(enumIf.nextElement());
			if (remotePollIf != null)
			{
				remotePollIf.setWaitPeriod(wait);
			}
		}
	}

	/**
	 * Only the first sub-interface is consulted; -1 is returned when there is none or it is null.
	 */
	public int getNumberOfRetries()
	{
		Enumeration enumIf = getSubIfs();
		if (enumIf.hasMoreElements())
		{
			NMRemotePollInterface remotePollIf=(NMRemotePollInterface)(enumIf.nextElement());
			if (remotePollIf != null)
			{
				return remotePollIf.getNumberOfRetries();
			}
		}
		return -1;
	}

	public int getWaitPeriod()
	{
		Enumeration enumIf = getSubIfs();
		if (enumIf.hasMoreElements())
		{
			NMRemotePollInterface remotePollIf=(NMRemotePollInterface)(enumIf.nextElement());
			if (remotePollIf != null)
			{
				return remotePollIf.getWaitPeriod();
			}
		}
		return -1;

	}

	/**
	 * Passes this object as the callback target and the RequestData itself as client data, so the
	 * completion event can be matched against the head. Does nothing on an empty queue.
	 */
	private void forwardNextClientRequest()
	{
		if (m_pendingRemotePolls.size() > 0)
		{
			RequestData reqData = (RequestData)m_pendingRemotePolls.elementAt(0);

			for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); )
			{
				NMRemotePollInterface remotePollIf=(NMRemotePollInterface)(enumIf.nextElement());
				if (remotePollIf != null)
				{
					remotePollIf.pollDevices(reqData.m_addressList, this,
						reqData, reqData.m_queue);
				}
				// Stops after the first element whether or not it was null, so a null first
				// sub-interface leaves the head queued with nothing forwarded.
				break;
			}
		}
	}

	public synchronized void handlePollDevicesEvent(NMPollDevicesEvent event)
	{
		if (m_pendingRemotePolls.size() > 0)
		{
			RequestData reqData = (RequestData)event.getData();
			// Only the event of the current head request completes it; a late event of a cancelled
			// request leaves the head in flight.
			if (reqData == m_pendingRemotePolls.elementAt(0))
			{
				// Rebuilds the event for the original client's queue, object and data, keeping the
				// sub-interface's address list, results and result code.
				NMPollDevicesEvent cbEvent = new NMPollDevicesEvent(
					reqData.m_queue, reqData.m_clientObj, 
					reqData.m_clientData, event.getAddressList(),
					event.getResultList(), event.getResult());
				cbEvent.execute();
				// The head is removed only after the client callback runs, and before forwarding,
				// so the next request is at element 0.
				m_pendingRemotePolls.removeElementAt(0);
				forwardNextClientRequest();
			}
		}
	}

	public synchronized void cancel(NMElementEventInterface clientObj)
	{
		for (int i=0; i<m_pendingRemotePolls.size(); i++)
		{
			RequestData data = (RequestData)m_pendingRemotePolls.elementAt(i);

			if (clientObj == data.m_clientObj)
			{
				// The post-decrement keeps the loop on the element that shifts into slot i, so
				// adjacent matches are all removed. For example, removing index 0 sets i to -1,
				// which marks the in-flight request, and the loop increment brings it back to 0.
				m_pendingRemotePolls.removeElementAt(i--);
				// The removed request was the one currently forwarded
				if (i == -1)
				{
				for (Enumeration enumIf = getSubIfs(); enumIf.hasMoreElements(); )
				{
					NMRemotePollInterface remotePollIf=(NMRemotePollInterface)(enumIf.nextElement());
					if (remotePollIf != null)
					{
						remotePollIf.cancel((NMRemotePollEventInterface)this);
					}
					break;
				}

				// Starts the new head, if any, because the cancelled request's poll at the
				// sub-interface no longer completes the queue.
				forwardNextClientRequest();
				}
			}
		}
	}

	/**
	 * Holds one client call. Its object identity is the key that handlePollDevicesEvent compares
	 * against the queue head.
	 */
	public class RequestData
	{
		public DRIpAddress[] m_addressList;
		public NMRemotePollEventInterface m_clientObj;
		public Object m_clientData;
		public CMCommandQueue m_queue;

		public RequestData(DRIpAddress[] addressList,
			NMRemotePollEventInterface clientObj,
			Object clientData, CMCommandQueue queue)
		{
			m_addressList = addressList;
			m_clientObj = clientObj;
			m_clientData = clientData;
			m_queue = queue;
		}
	}
}
