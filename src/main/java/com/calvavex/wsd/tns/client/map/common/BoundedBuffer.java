package com.calvavex.wsd.tns.client.map.common;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * A BoundedBuffer class used in producer/consumer
 * scenarios.  Both the put() and take() methods are synchronized.  If
 * the buffer is empty, consumers wait until the buffer becomes non-empty.
 * If the buffer is full, producers wait until the buffer becomes non-full.
 *
 */
public class BoundedBuffer
{
	private static Logger s_logger = Logger.getLogger(BoundedBuffer.class.getName());

	/**
	 * Circular array: put writes at putPtr and take reads at takePtr, and both wrap modulo
	 * capacity, e.g. with capacity 4, index 3 advances to 0.
	 */
	protected Object[] elementArray = null;
	protected int putPtr = 0;
	protected int takePtr = 0;
	protected int usedSlots = 0;

	/** The # of milliseconds take() will wait before returning null. */
	protected int timeoutVal = -1;

	/** Create a BoundedBuffer that can hold 'capacity' items. */
	public BoundedBuffer(int capacity, int timeoutVal)
		{ elementArray = new Object[capacity]; this.timeoutVal = timeoutVal; }

	/** Returns the number of occupied slots. */
	public int count() { return usedSlots; }

	/** Returns the capacity of the buffer. */
	public int capacity() { return elementArray.length; }

	/**
	 * Adds a Object to the buffer, waiting until a slot becomes
	 * available if necessary.  This is a synchronized method.
	 */
	public synchronized void put(Object x)
	{
		// Wait until not full
		while (usedSlots == elementArray.length)
			{ try { wait(); } catch (InterruptedException ex) { Thread.currentThread().interrupt(); return; } }

		// Insert item
		elementArray[putPtr] = x;
		putPtr = (putPtr + 1) % elementArray.length;

		// Consumers wait only while the buffer is empty, so waking them is needed only on the
		// empty-to-non-empty change.
		if (usedSlots++ == 0)
			notifyAll();
	}

	/**
	 * Retrieves an item from the buffer, waiting until one becomes
	 * available if necessary.  This is a synchronized method.
	 */
	public synchronized Object take()
	{
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

		while (true)
		{
			// Take an item if not empty
			if (usedSlots != 0)
			{
				Object x = elementArray[takePtr];
				elementArray[takePtr] = null; // Hint to GC

				takePtr = (takePtr + 1) % elementArray.length;

				// Producers wait only while the buffer is full, so they are woken only on the
				// full-to-not-full change.
				if (usedSlots-- == elementArray.length)
					notifyAll();

				return x;
			}

			try
			{
				// A negative timeout waits indefinitely, as does 0, which Object.wait treats as no
				// timeout.
				if (timeoutVal < 0)
				{
					wait();
				}
				else
				{
					wait(timeoutVal);
					// Null is returned if the buffer is still empty after one wait, so a stored
					// null item cannot be told apart from a timeout.
					if (usedSlots == 0)
					{
						if (loggingDebug)
							s_logger.log(Level.DEBUG, "BoundedBuffer.take(), wait() timed out");
						return null;
					}
				}
			}
			catch (InterruptedException ex)
			{
				if (loggingDebug)
					s_logger.log(Level.DEBUG, "BoundedBuffer.take(), wait() interrupted");
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}
}
