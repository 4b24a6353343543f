// Stand-in for the SNMP library's SnmpCallback (the library is not in the project): the thread on
// which an SnmpSession hands its packets and time-outs on.
package Snmp;

import java.util.Vector;

/**
 * Runs a session's callbacks in order, away from its receiver thread.
 */
public class SnmpCallback extends Thread
{
	private Vector m_queue = new Vector();
	private boolean m_closed = false;

	public SnmpCallback()
	{
		setDaemon(true);
	}

	/**
	 * Queues a call of client.callback(session, pdu, reqid): a time-out when pdu is null.
	 */
	public void enQ(SnmpClient client, SnmpSession session, SnmpPDU pdu, int reqid)
	{
		put(new Object[] { client, session, pdu, new Integer(reqid) });
	}

	/**
	 * Queues a received packet for session.processPacket, which decodes it and calls the client.
	 */
	public void enQ(SnmpClient client, SnmpSession session, SnmpPDU pdu)
	{
		put(new Object[] { client, session, pdu, null });
	}

	/**
	 * Ends the thread once the calls queued so far have run.
	 */
	public synchronized void close()
	{
		m_closed = true;
		notifyAll();
	}

	public void run()
	{
		Object[] item;
		while ((item = take()) != null)
		{
			SnmpClient client = (SnmpClient) item[0];
			SnmpSession session = (SnmpSession) item[1];
			SnmpPDU pdu = (SnmpPDU) item[2];
			try
			{
				if (item[3] == null)
					session.processPacket(null, pdu);
				else
					client.callback(session, pdu, ((Integer) item[3]).intValue());
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}

	private synchronized void put(Object[] item)
	{
		m_queue.addElement(item);
		notifyAll();
	}

	private synchronized Object[] take()
	{
		while (m_queue.isEmpty())
		{
			if (m_closed)
				return null;
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				return null;
			}
		}
		Object[] item = (Object[]) m_queue.elementAt(0);
		m_queue.removeElementAt(0);
		return item;
	}
}
