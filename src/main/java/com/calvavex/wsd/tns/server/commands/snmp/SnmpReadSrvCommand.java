/*
 * Runs an SNMP read over a node list in two passes of runCommand, with m_state choosing the pass.
 * checkNodes stores the nodes and the callback and calls execute, and pass 0 feeds every node to a
 * bulk requester. The requester's callback, handleSnmpRead, stores the failed and OK lists, sets
 * state 1 and calls execute again. Pass 1 then sends those lists to the callback as an
 * SnmpReadEvent.
 */
package com.calvavex.wsd.tns.server.commands.snmp;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.bulkrequester.BRSnmpReadEvent;
import com.calvavex.wsd.tns.util.bulkrequester.BRSnmpReadEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRSnmpReadRequester;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SnmpReadSrvCommand extends ServerCommand implements
		SnmpReadInterface, BRSnmpReadEventInterface {
	private static Logger s_logger = Logger.getLogger(SnmpReadSrvCommand.class
			.getName());

	ServerEventHandler m_cbObj;

	int m_snmpType;

	String m_read;
	Vector m_nodeinfos;

	Vector m_failedNodes;

	Vector m_OKNodes;

	/**
	 * 0 means submit the requests and 1 means report the results; only handleSnmpRead moves it to
	 * 1, and only the report branch moves it back.
	 */
	int m_state = 0;

	/**
	 * Shared by every instance, and created by the first constructor that finds it null.
	 */
	static CMCommandQueue m_q;

	boolean m_success;

	public SnmpReadSrvCommand() {
		if (m_q == null) {
			m_q = new CMCommandQueue("BT - SnmpReadSrvCommand - CMCommandQueue");
		}

	}

	public void runCommand() {
		switch (m_state) {

		case 0: {
			BRSnmpReadRequester br = new BRSnmpReadRequester(3, -1, m_q, this);

			for (int i = 0; i < m_nodeinfos.size(); i++) {
				DRNodeInfo ni = (DRNodeInfo) m_nodeinfos.elementAt(i);
				br.addRequest(ni);
			}
			br.finished();
		}
			break;

		case 1: {
			// Resetting to 0 here makes the next runCommand submit requests again rather than
			// resend this event.
			m_state = 0;
			// send event.
			ServerCmdResult result = new ServerCmdResult(ServerCmdResult.SUCCESS);
			SnmpReadEvent event = new SnmpReadEvent(m_success, m_failedNodes,
					m_OKNodes, result);
			try {
				// send back to client...
				m_cbObj.handleServerEvent(event);
			} catch (Exception ex) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger
							.log(
									Level.ERROR,
									"SnmpReadSrvCommand.runCommand - can't send back to client. - "
											+ "(Remote Exception): Failed to send server event to client. - ",
									ex);
				}
			}
		}
			break;
		}
	}

	public ServerCmdResult checkNodes(Vector nodeList, ServerEventHandler cbObj)
			throws ServerException {

		m_cbObj = cbObj;
		m_nodeinfos = nodeList;

		execute();

		// SUCCESS is returned whatever the nodes do, because their outcome reaches cbObj through
		// the event.
		ServerCmdResult scr = new ServerCmdResult(ServerCmdResult.SUCCESS, null);

		return scr;
	}

	public void handleSnmpRead(BRSnmpReadEvent e) {

		// we got the event.
		m_success = false;
		m_failedNodes = e.getFailedList();
		m_OKNodes = e.getSuccessList();
		// A null or empty failed list counts as full success, so 0 failed and 4 OK gives true,
		// while 1 failed and 3 OK gives false.
		if (m_failedNodes == null || m_failedNodes.size() < 1) {
			// means all nodes ok
			m_success = true;
		}

		m_state = 1;
		execute();

	}
}
