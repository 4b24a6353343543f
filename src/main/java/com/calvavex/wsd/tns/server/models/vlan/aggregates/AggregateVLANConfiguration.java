/*
 * Presents several sub-interfaces as a single VLAN configuration element. Create and edit requests
 * are copied to every sub-interface returned by getSubIfs(), and each copy reports back through
 * its own callback. Each request gets an AggregatedResponses that counts the pending replies and
 * keeps the error code of the latest failure. When the last reply arrives, processResponse sends
 * one combined event to the client, but only if the client is still registered in m_requests.
 * Calling cancel removes the client, so replies that come in later are dropped silently.
 */
package com.calvavex.wsd.tns.server.models.vlan.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMCreateVLANData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMEditVLANsData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This model element aggregates the vlan configuration when the device consists
 * of several subinterfaces. 
 */

public class AggregateVLANConfiguration extends NMAggregateElement
	implements NMVLANConfigurationInterface
{
	/**
	 * A client stays here from the moment its request is issued until it is answered or cancelled;
	 * processResponse only replies to clients still present.
	 */
	private Vector m_requests; // configuration requests issued on this interface

	public AggregateVLANConfiguration() {
		super("com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface");
		m_requests = new Vector();
	}

/******************
 NMVLANConfigurationInterface implemented functions
 ******************/	
	public void createVLAN(
		NMCreateVLANData vlanCreateData,
		boolean isIPInterfaceToBeCreatedLater,
		final NMConfigurationEventInterface client,
		final CMCommandQueue responseThread)
	{
		// The lock is held while the request is sent to the sub-interfaces, so a cancel() for this
		// client cannot run until every sub-interface has the request.
		synchronized (m_requests)
		{
			m_requests.addElement(client);
			// The count of pending replies is fixed here from getSubIfs(). The loop below must
			// reach exactly the same set, or the reply to the client comes early or never. With no
			// sub-interfaces the count is 0, and the client is answered at once.
			final AggregatedResponses aggResp = new AggregatedResponses();
			if (aggResp.getOutstandingResponses() == 0) {
				m_requests.removeElement(client);
				new NMConfigurationEvent(client, responseThread).execute();
				return;
			}

			for(Enumeration e = getSubIfs(); e.hasMoreElements(); ) {
				NMVLANConfigurationInterface ifc = (NMVLANConfigurationInterface)e.nextElement();
				ifc.createVLAN(
					vlanCreateData, 
					isIPInterfaceToBeCreatedLater,
					new NMConfigurationEventInterface() {
						// Each sub-interface gets its own callback, and every callback shares the
						// same aggResp, so the replies are counted against one total.
						public void handleConfigurationEvent(NMConfigurationEvent event) {
							processResponse(event, aggResp, client, responseThread);
						}
					},
					responseThread);
			}
		}
	}

	/**
	 * Same fan-out and zero-sub-interface short cut as createVLAN, applied to edits.
	 */
	public void editVLANs(
		NMEditVLANsData editsToBeMadeToVLANs,
		final NMConfigurationEventInterface client,
		final CMCommandQueue responseThread)
	{	
		synchronized (m_requests)
		{
			m_requests.addElement(client);
			final AggregatedResponses aggResp = new AggregatedResponses();
			if (aggResp.getOutstandingResponses() == 0) {
				m_requests.removeElement(client);
				new NMConfigurationEvent(client, responseThread).execute();
				return;
			}

			for(Enumeration e = getSubIfs(); e.hasMoreElements(); ) {
				NMVLANConfigurationInterface ifc = (NMVLANConfigurationInterface)e.nextElement();
				ifc.editVLANs(
					editsToBeMadeToVLANs,
					new NMConfigurationEventInterface() {
						public void handleConfigurationEvent(NMConfigurationEvent event) {
							processResponse(event, aggResp, client, responseThread);
						}
					},
					responseThread);
			}
		}
	}

	/**
	 * Gives the logical AND over the sub-interfaces and stops at the first false; null entries are
	 * skipped, and with no sub-interfaces the answer is true.
	 */
	public boolean canPortsHaveNoUntaggedVLANMembership() {
		boolean canPortsHaveNoUntaggedVLANMembership = true;
		Enumeration enumIf = getSubIfs();
		while(enumIf.hasMoreElements()) {
			NMVLANConfigurationInterface config = (NMVLANConfigurationInterface)enumIf.nextElement();
			if(config == null) { continue; }
			canPortsHaveNoUntaggedVLANMembership = config.canPortsHaveNoUntaggedVLANMembership();
			if(!canPortsHaveNoUntaggedVLANMembership) { break; } 
		}
		return canPortsHaveNoUntaggedVLANMembership;
	}

	/**
	 * Same AND as canPortsHaveNoUntaggedVLANMembership: true with no sub-interfaces, false as soon
	 * as any sub-interface says false.
	 */
	public boolean canVLANBeCreatedWithNoPortMembership() {
		boolean canVLANBeCreatedWithNoPortMembership = true;
		Enumeration enumIf = getSubIfs();
		while(enumIf.hasMoreElements()) {
			NMVLANConfigurationInterface config = (NMVLANConfigurationInterface)enumIf.nextElement();
			if(config == null) { continue; }
			canVLANBeCreatedWithNoPortMembership = config.canVLANBeCreatedWithNoPortMembership();
			if(!canVLANBeCreatedWithNoPortMembership) { break; } 
		}
		return canVLANBeCreatedWithNoPortMembership;
	}

	/**
	 * Removes every entry identical to targetObj, so a client registered twice is fully cancelled.
	 */
	public void cancel(NMElementEventInterface targetObj) {
		synchronized (m_requests)
		{
			for (int i = 0 ; i < m_requests.size() ; i++)
			{
				if (m_requests.elementAt(i) == targetObj)
				{
					m_requests.removeElementAt(i);
					// Steps the index back so that the element shifted into slot i is also
					// checked.
					i--;
				}
			}
		}	
	}

	/**
	 * Runs once for each sub-interface reply. Example: with three sub-interfaces, where the second
	 * fails with error 5, the count goes 3, 2, 1, 0, the stored error becomes 5, and the client
	 * gets a single event that carries error 5.
	 */
	private void processResponse(NMConfigurationEvent event, AggregatedResponses aggResp, 
				     			 NMConfigurationEventInterface client, CMCommandQueue queue) {

		synchronized (aggResp) {
			aggResp.decOutstandingResponses();
			if (event.wasConfigurationSuccessful() == false)
				aggResp.setConfigurationError(event.getConfigurationError());
			if (aggResp.getOutstandingResponses() == 0)
			{
				synchronized (m_requests) {
					if (m_requests.contains(client)) {
						NMConfigurationEvent newEvent = new NMConfigurationEvent(client, queue);
						if (aggResp.wasSuccessful() == false)
							newEvent.setConfigurationError(aggResp.getConfigurationError());
						newEvent.execute();
						// The client is removed after notifying it, so any further zero-count path
						// finds it gone and cannot reply twice.
						m_requests.removeElement(client);
					}
				}
			}
		}

	}

	/**
	 * Holds the state shared by the callbacks of one request; an error of 0 means success.
	 */
	private class AggregatedResponses {
		private int m_outstandingResponses;
		private int m_configurationError;

		AggregatedResponses() {
			int numInterfaces = 0;
			// Counts the sub-interfaces by walking the enumeration, since it gives no size.
			for(Enumeration e = getSubIfs(); e.hasMoreElements(); ++numInterfaces, e.nextElement());
			m_outstandingResponses = numInterfaces;
			m_configurationError = 0;
		}

		int getOutstandingResponses() {
			return m_outstandingResponses;
		}

		void decOutstandingResponses() {
			--m_outstandingResponses;
		}

		boolean wasSuccessful() {
			return m_configurationError == 0;
		}
		
		void setConfigurationError(int error) {		
			m_configurationError = error;
		}			

		int getConfigurationError() {
			return m_configurationError;
		}
	}
}
