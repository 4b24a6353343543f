/*
 * Implements the GOSUB structural command, which works like a subroutine call in port
 * configuration. When its port qualifiers match the ConfigObject being compiled, it parses the
 * config group named by its value into commands. It then appends them to the caller's command
 * vector. Unlike the customize commands, it tests the object itself rather than that object's
 * links.
 */
package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.device.config.AbstractPortCompiler;
import com.calvavex.wsd.tns.server.device.config.ConfigConstants;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.device.config.PortConfigID;
import com.calvavex.wsd.tns.server.device.config.exception.ConfigCompileException;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Enumeration;
import java.util.Vector;

public final class GosubCommand extends BaseConfigCommand
	implements ConfigCommandIfc, ConfigConstants {
	private PortConfigID m_portID;
	private String m_uniqueName = null;

	public GosubCommand(KeyValuePair[] qualifiers, String value) {
		super(qualifiers, value, "GOSUB", STRUCTURAL);
		// With null qualifiers m_portID stays null, and getUniqueName and modifyStructure
		// dereference it.
		if (qualifiers != null) m_portID = new PortConfigID(qualifiers);
	}

	public boolean checkSyntax(KeyValuePair[] qualifiers, String value) {
		return (qualifiers.length >= 1);
	}

	/**
	 * The name is cached and interned after the first call, giving "GOSUB::" followed by the port
	 * ID's config string.
	 */
	public String getUniqueName() {
		if (m_uniqueName == null) {
			StringBuffer name = new StringBuffer(getName());
			name.append("::");
			name.append(m_portID.toConfigString());
			String uniqueName = name.toString();
			m_uniqueName = uniqueName.intern();
		}
		return m_uniqueName;
	}

	public void modifyStructure(ConfigObject co,
								ConfigFileIfc file,
								TaskResult result,
								Vector vCommands) {
		// If qualifiers match, get command definitions for referenced
		// group and put them on the list.
		PortConfigID portID = new PortConfigID(co.getID());
		if (m_portID.matches(portID, co, co.getParent())){
			ConfigGroupIfc group = file.getGroup(getValue());
			if (group != null) {
				// Parsed commands go after whatever vCommands already holds, in the order
				// parseCommands returns them. Parse problems go to the same TaskResult.
				Vector v = AbstractPortCompiler.parseCommands(group, result);
				Enumeration e = v.elements();
				while (e.hasMoreElements()) vCommands.addElement(e.nextElement());
			} else {
				// The missing group is only recorded, and vCommands is left unchanged.
				result.addException(new ConfigCompileException("Gosub points to non-existant group"));
			}
		}
	}

	public ConfigCommandIfc copy() {
		return new GosubCommand(this.getQualifiers(), this.getValue());
	}

	public ConfigCommandIfc newInstance(KeyValuePair[] qualifiers,
										String value) {
		return new GosubCommand(qualifiers, value);
	}
}
