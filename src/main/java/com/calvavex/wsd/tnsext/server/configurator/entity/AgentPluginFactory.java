/*
 * Creates the AgentPlugin subclass named by the node's PROTOCOL attribute through reflection; for
 * example, PROTOCOL="X" loads <base package>.entity.XAgentPlugin, and a missing PROTOCOL defaults
 * to SNMP. The plugin is then initialized with the node and parent.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.Core;
import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class AgentPluginFactory {

	private static Logger	s_logger = Logger.getLogger(AgentPluginFactory.class.getName());
	public static final String TAG_PROTOCOL = "PROTOCOL";

	public static AgentPlugin getAgentPlugin(Node n, ConfigurableEntity parent) {
		try {
			String protocol = XMLUtils.getAttribute(TAG_PROTOCOL, n, "SNMP");
			// Once we determine the protocol, we need to determine the class it corresponds with
			String className = Core.getBasePackage()+".entity."+protocol+"AgentPlugin";
			Class agentPluginClass = Class.forName(className);
			AgentPlugin ap = (AgentPlugin) agentPluginClass.newInstance();
			ap.initialize(parent, n);
			return ap;
		} catch (Exception e) {
			// Runtime exceptions, including those thrown by initialize, reach the caller; checked
			// ones such as a missing class are logged at DEBUG and give null.
			if (e instanceof RuntimeException)
			         throw (RuntimeException) e;
	         else
	         if (s_logger.isEnabledFor(Level.DEBUG))
	      			s_logger.log(Level.DEBUG, e.getMessage(), e);
		}
		return null;
	}
}
