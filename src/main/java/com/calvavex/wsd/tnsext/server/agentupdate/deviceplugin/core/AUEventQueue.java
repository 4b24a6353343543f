/*
 * Single-consumer event queue: any thread may call addEvent, and one thread started by start runs
 * actionStartQueue once, then takes events first in, first out and passes each to
 * processDeviceEvent.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

import java.util.LinkedList;

public abstract class AUEventQueue implements Runnable
{
	private LinkedList m_eventQ = new LinkedList();

	private Thread m_thread = new Thread(BaseThreadGroup.getInstance(), this, "AUEventQueue");
	private boolean m_isRunning;

	public AUEventQueue()
	{
		super();
	}

	public void addEvent(Object theEvent)
	{
		synchronized(m_eventQ)
		{
			m_eventQ.addLast(theEvent);
			// Wakes the consumer thread if it is waiting on an empty queue.
			m_eventQ.notify();
		}
	}

	public void run()
	{
		Object currEvent = null;
		m_isRunning = true;
		try
		{
			actionStartQueue();
			while(m_isRunning)
			{
				synchronized(m_eventQ)
				{
					while(m_eventQ.size() == 0)
					{
						m_eventQ.wait();
					}
					currEvent = m_eventQ.removeFirst();
				}
				// Runs outside the lock, so slow handling does not block addEvent callers.
				processDeviceEvent(currEvent);
			}
		}
		catch(InterruptedException ie)
		{
			//thread was interrupted
		}
	}

	public void start()
	{
		// The thread is made once per queue, so a second call to start throws
		// IllegalThreadStateException.
		m_thread.start();
	}

	public void stop()
	{
		m_isRunning = false;
		//In case we are waiting for an element
		m_thread.interrupt();
	}

	public boolean isRunning()
	{
		return m_isRunning;
	}

	public abstract void actionStartQueue();
	
	public abstract void processDeviceEvent(Object deviceEvent);
}
