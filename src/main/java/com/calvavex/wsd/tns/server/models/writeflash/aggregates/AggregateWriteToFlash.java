package com.calvavex.wsd.tns.server.models.writeflash.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashEvent;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashInterface;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * An AggregateWriteToFlash is an NMWriteToFlash that is aggregated over
 * a set of other NMWriteToFlash children.  
 */

public class AggregateWriteToFlash extends NMAggregateElement implements NMWriteToFlashInterface {

	/**
	 * Holds the clients that still have an aggregate write pending. Every access synchronizes on
	 * this vector.
	 */
	private Vector m_requests = new Vector();

	public AggregateWriteToFlash() {
		super(NMWriteToFlashInterface.NAME);	
	}

	/**
	 * Aggregates write to flash requests for all sub interfaces
	 *
	 * @param client The callback interface of the client
	 * @param cbQueue The command queue on which to send the result	 
	 * @param cbData Data to be included with the result event
	 */
	public void writeCurrentConfigurationToFlash(NMWriteToFlashEventInterface client,
		                                         CMCommandQueue cbQueue, Object cbData) {
	
		synchronized(m_requests) {

			m_requests.addElement(client);

			// The counter is fixed at the current number of sub interfaces. With none, no sub
			// request is sent and the combined event is sent at once.
			final AggregatedResponses aggResp = new AggregatedResponses();

			if (aggResp.getOutstandingResponses() == 0) {
				NMWriteToFlashEvent newEvent = new NMWriteToFlashEvent(client, cbQueue);
				newEvent.setData(cbData);
				newEvent.execute();
				m_requests.removeElement(client);
				return;
			}

			for(Enumeration e = getSubIfs(); e.hasMoreElements(); ) {			
				NMWriteToFlashInterface ifc = (NMWriteToFlashInterface)e.nextElement();		
				// Each sub request gets null callback data; cbData is attached only to the
				// combined event.
				ifc.writeCurrentConfigurationToFlash(new NMWriteToFlashEventInterface() {
						public void handleWriteToFlashEvent(NMWriteToFlashEvent event) {	
							processResponse(event, aggResp, client, cbQueue, cbData);
						}
					}, cbQueue, null);					
			}
		}
	}

	/**
	 * Cancels a previously queued aggregate request
	 *
	 * @param targetObj The target object for which to cancel
	 */

	public void cancel(NMElementEventInterface targetObj) {
		synchronized(m_requests) {
			// Stepping back after a removal keeps the next element from being skipped, so every
			// entry equal to targetObj is removed. The comparison is by identity.
			for(int i = 0; i < m_requests.size(); i++) {
				if (m_requests.elementAt(i) == targetObj) {
					m_requests.removeElementAt(i);
					i--;
				}
			}
		}
	}

	/**
	 * Handles responses for each sub request, returning a completed
	 * event once all responses have been received. If any response
	 * failed, the event carries the error code of the last failure
	 */

	private void processResponse(NMWriteToFlashEvent event,
								 AggregatedResponses aggResp,
								 NMWriteToFlashEventInterface client, 
								 CMCommandQueue queue, Object cbData) { 

		synchronized(aggResp) {

			// Locking aggResp keeps the count and error consistent when sub responses arrive on
			// different threads.
			aggResp.decOutstandingResponses();

			if (!event.wasSuccessful()) {
				// A later failure overwrites an earlier error code, so only the last one is
				// reported.
				aggResp.setError(event.getError());
			}

			// Only the response that brings the count to zero sends the single combined event.
			if (aggResp.getOutstandingResponses() == 0) {

				synchronized(m_requests) {
					if (m_requests.removeElement(client)) {
						NMWriteToFlashEvent newEvent = new NMWriteToFlashEvent(client, queue);
						newEvent.setData(cbData);

						if (!aggResp.wasSuccessful()) {
							newEvent.setError(aggResp.getError());
						}

						newEvent.execute();
					}
				}
			} 
		}
	}

	/**
	 * Class which stores information pertaining to the aggregated responses for a
	 * single write to flash request
	 */
	 private class AggregatedResponses {

	 	private int m_outstandingResponses;
		private int m_error;

		/**
		 * Constructor of AggregatedResponses; the number of outstanding responses
		 * is set at the number of sub interfaces
		 */

		AggregatedResponses() {

			// Counts the sub interfaces by walking the enumeration, so this must run before any
			// sub request can reply.
			int numInterfaces = 0;

			for(Enumeration e = getSubIfs(); e.hasMoreElements(); ) {
				numInterfaces++;
				e.nextElement(); // advance to the next sub interface
			}

			m_outstandingResponses = numInterfaces;
			// 0 means no error
			m_error = 0;
		}

		int getOutstandingResponses() {
			return m_outstandingResponses;
		}

		void decOutstandingResponses() {
			m_outstandingResponses--;
		}

		boolean wasSuccessful() {			
			return m_error == 0;
		}

		void setError(int error) {
			m_error = error;
		}

		int getError() {
			return m_error;
		}
	}
}
