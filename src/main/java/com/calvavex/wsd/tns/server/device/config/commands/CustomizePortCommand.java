/*
 * Implements the CUSTOMIZE_PORT structural command. The qualifiers are turned into a PortConfigID
 * once, in the constructor. modifyStructure looks up the group named by the value and tests each
 * link of the given ConfigObject against that ID. Each matching link whose object is a port
 * receives the group's customizing, interpreted with AbstractPortCompiler's command set. A missing
 * group adds a MissingGroupException to the TaskResult.
 */
package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.device.config.AbstractPortCompiler;
import com.calvavex.wsd.tns.server.device.config.ConfigCompiler;
import com.calvavex.wsd.tns.server.device.config.ConfigConstants;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.device.config.PortConfigID;
import com.calvavex.wsd.tns.server.device.config.exception.MissingGroupException;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CustomizePortCommand extends BaseConfigCommand
	implements ConfigCommandIfc, ConfigConstants {
	private static Logger s_logger =
							Logger.getLogger(CustomizePortCommand.class.getName());

	private PortConfigID m_portID;

	public CustomizePortCommand(KeyValuePair[] qualifiers, String value) {
		super(qualifiers, value, "CUSTOMIZE_PORT", STRUCTURAL);
		// With null qualifiers m_portID is left null, yet getUniqueName and modifyStructure
		// dereference it.
		if (qualifiers != null) m_portID = new PortConfigID(qualifiers);
	}

	public boolean checkSyntax(KeyValuePair[] qualifiers, String value) {
		// Any non-empty qualifier list passes. Their keys and values are left for PortConfigID to
		// interpret.
		return (qualifiers.length >= 1);
	}

	/**
	 * The name is keyed by the port ID's config string, so two CUSTOMIZE_PORT commands addressing
	 * the same port are the same command to isSameCommand.
	 */
	public String getUniqueName() {
		StringBuffer name = new StringBuffer(getName());
		name.append("::");
		name.append(m_portID.toConfigString());
		return name.toString();
	}

	public void modifyStructure(ConfigObject co,
								ConfigFileIfc file,
								TaskResult result,
								Vector vNewCommands) {
		String key = null;
		ConfigObject coPort = null;
		// The level check skips the log call when debug output is off.
		if (s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG, "customizePort: ");
		}
		ConfigGroupIfc group = file.getGroup(getValue());
		if (group != null) {
			Iterator iter = co.getLinks().keySet().iterator();
			while (iter.hasNext()) {
				key = (String)iter.next();
				// Each link key is parsed back into a port ID. It is matched together with the
				// linked object and the parent co, since matching may depend on more than the key.
				PortConfigID idToMatch = new PortConfigID(key);
				coPort = co.getConfigObject(key);
				if (m_portID.matches(idToMatch, coPort, co)) {
					// object type 1: port
					if (coPort.getObjectType() == PORT) {
						ConfigCompiler.addCustomizing(
							group,
							coPort,
							AbstractPortCompiler.getCommands(),
							result);
					}
				}
			}
		} else {
			result.addException(new MissingGroupException(getValue()));
		}
	}

	public ConfigCommandIfc copy() {
		return new CustomizePortCommand(this.getQualifiers(),
									   this.getValue());
	}

	public ConfigCommandIfc newInstance(KeyValuePair[] qualifiers,
										String value) {
		return new CustomizePortCommand(qualifiers, value);
	}

}
