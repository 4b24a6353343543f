/*
 * Applies a spanning tree template to a switch in two stages. The inherited RFC 1493 step runs
 * first, and this thread may block on the object's monitor until completedRfc1493SpanningTree
 * wakes it. The supplemental stage then builds one SNMP set request with the STAP mode, an
 * optional protocol version and an optional path cost, and sends it asynchronously. RequestHandler
 * reports any error and then completion through the target, callback data and queue saved at the
 * start.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.spanningtree;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchSpanningTreeFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Switch4400SpanningTree extends Rfc1493SpanningTree
	implements
		a3Com039SpanningTreeConsts,
		a3Com420SpanningTreeConsts {

	/*-------------------------------------------------------------------------
	 | Class Variables.
	 *-------------------------------------------------------------------------*/
	private static Logger s_logger =
		Logger.getLogger(Switch4400SpanningTree.class.getName());
	 
	/*-------------------------------------------------------------------------
	 | Instance Variables
	 *-------------------------------------------------------------------------*/
	private SwitchSpanningTreeFTemplate m_template;
	/**
	 * Kept in fields because RequestHandler runs later on the SNMP callback and needs them to
	 * raise error and completion events.
	 */
	private ConfigureFeatureEventInterface m_target;
	private Object m_cbData;
	private CMCommandQueue m_queue;
	
	/*-------------------------------------------------------------------------
	 | Public Methods.
	 *-------------------------------------------------------------------------*/
	/**
	 * Apply the supplemental spanning tree objects
	 */
	public void applyFeatureTemplate(
		FeatureTemplate  template,
		ConfigureFeatureEventInterface       target, 
		Object                               cbData, 
		CMCommandQueue                       queue) {
		
		//save pointers to the event parmeters, so we can generate completion
		//or error callbacks.
		m_template = (SwitchSpanningTreeFTemplate) template;
		m_target   = target;
		m_cbData   = cbData;
		m_queue    = queue;
		
		//apply the spanning tree objects in RFC 1493.
		synchronized (this) {
			// A true return means the base step is still running asynchronously, so the thread
			// waits here until completedRfc1493SpanningTree calls notifyAll on this object.
			if (applyRfc1493SpanningTree(m_template, m_target, m_cbData, m_queue)) {
				try { wait(); }
				catch (InterruptedException e) {
					// After an interrupt the method logs the error and still goes on to the
					// supplemental objects.
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR,
							"Interrupted waiting for Rfc1493SpanningTree to compleate.", e);
					}
				}
			}
		}
		
		//apply the supplemental spanning tree objects.
		if (m_template.getStpMode().isEnabled()) {
			NWRequest req = createRequest();
			String modeValue = null;
			String protocolValue = null;
			// Template mode 1 turns STAP off and sends no protocol version. Mode 2 selects single
			// with STP, and mode 3 selects single with RSTP.
			switch (m_template.getStpMode().getValue()) {
				case 1: 
					modeValue = STAP_OFF;
					break;
				case 2:
					modeValue = STAP_SINGLE;
					protocolValue = STP_VERSION;
					break;
				case 3:
					modeValue = STAP_SINGLE;
					protocolValue = RSTP_VERSION;
					break;
			}
			req.addAttribute(
				STAP_MODE, 
				0, 
				"0", 
				modeValue, 
				0);
				
			// Only modes 2 and 3 set a protocol version, so mode 1 sends the mode attribute alone.
			if (protocolValue != null) {
				req.addAttribute(
					PROTOCOL_VERSION, 
					0, 
					"0", 
					protocolValue, 
					0);
			} 	
			
			//Add the pathCost algorithm
			if (m_template.getPathCostAlgorithm().isEnabled()) {
				String value = null;
				// Setting 1 maps to the 802.1D path cost default and 2 to the 802.1t default.
				switch (m_template.getPathCostAlgorithm().getValue()) {
					case 1:
						value = STP_8021D;
						break;
					case 2:
						value = STP_8021T;
						break;
				}
				req.addAttribute(
					PATH_COST,
					0,
					"0",
					value,
					0);				
			}

			//Send the request
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				String debugMsg = 
					"Sending Switch 4400 Spanning Tree request:\n"
					+ req.debugPrint(null, 0);
				s_logger.log(Level.DEBUG, debugMsg);
			}			
			// This returns at once; the task finishes only when RequestHandler receives the
			// response.
			setDataAsync(req, new RequestHandler(), null);
		} else {
			//If the supplemental objects are not enabled complete the task.
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(
					Level.DEBUG,
					"Didn't apply any attributes for Switch4400SpanningTree");
			}				
			// When the mode is disabled, the path cost setting is skipped as well, even if it is
			// enabled, and the task completes without any SNMP I/O.
			completed(m_target, m_cbData, m_queue);
		}
	}
			
	/**
	 * Called when the RFC 1493 spanning tree objects have been applied.
	 */		
	public void completedRfc1493SpanningTree() {
		// notifyAll needs the monitor, so this block matches the one that waits in
		// applyFeatureTemplate.
		synchronized (this) { notifyAll(); }
	}
			
	/*-------------------------------------------------------------------------
	 | Inner Classes.
	 *-------------------------------------------------------------------------*/
	private class RequestHandler
		implements NWSnmpEventInterface {

		public void handleSnmpEvent(NWSnmpEvent event) {
			//get the request out of the event.
			NWRequest req = event.getRequest();
			
			//debug data.
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				String debugMsg = 
					"Recieved Switch 4400 Spanning Tree request:\n"
					+ req.debugPrint(null, 0);
				s_logger.log(Level.DEBUG, debugMsg);
			}
			
			// The error is reported first, and completion is still signalled afterwards, so the
			// queue continues in both cases.
			if (req.getRequestContainsAnyError()) {
				handleRequestError(req, m_target, m_cbData, m_queue);
			}
			
			completed(m_target, m_cbData, m_queue);	
		}
	}	
}
