/*
 * Builds the AgentObject subclass named by the node's PROTOCOL attribute through reflection; for
 * example, PROTOCOL="X" loads <base package>.entity.XAgentObject, and a missing PROTOCOL defaults
 * to SNMP. The instance is initialized with the node and parent before it is returned.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.Core;
import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class AgentObjectFactory {

	private static Logger	s_logger = Logger.getLogger(AgentObjectFactory.class.getName());
	public static final String TAG_PROTOCOL = "PROTOCOL";

	public static AgentObject getAgentObject(Node n, ConfigurableEntity parent) {
		try {
			String protocol = XMLUtils.getAttribute(TAG_PROTOCOL, n, "SNMP");
			// Once we determine the protocol, we need to determine the class it corresponds with
			String className = Core.getBasePackage()+".entity."+protocol+"AgentObject";
			Class agentObjectClass = Class.forName(className);
			AgentObject ao = (AgentObject) agentObjectClass.newInstance();
			ao.initialize(parent, n);
			return ao;
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, e.getMessage(), e);
		}
		// Any failure, whether the class is missing, is no AgentObject or fails in initialize, is
		// logged at DEBUG only and ends here, so callers must check for null.
		return null;
	}
}
