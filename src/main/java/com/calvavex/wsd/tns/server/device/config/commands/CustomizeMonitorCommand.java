/*
 * Implements the CUSTOMIZE_MONITOR structural command. It looks up the config group named by its
 * value, then scans every link of the given ConfigObject against the NAME qualifier used as a
 * pattern. Each matched link that is a monitor receives the group's customizing, interpreted with
 * MonitorCompiler's command set. A missing group adds a MissingGroupException to the TaskResult
 * and changes nothing.
 */
package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.device.config.ConfigCompiler;
import com.calvavex.wsd.tns.server.device.config.ConfigConstants;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.device.config.MonitorCompiler;
import com.calvavex.wsd.tns.server.device.config.exception.MissingGroupException;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;
import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.util.Iterator;
import java.util.Vector;

public class CustomizeMonitorCommand extends BaseConfigCommand implements
		ConfigCommandIfc, ConfigConstants {

	public CustomizeMonitorCommand(KeyValuePair[] qualifiers, String value) {
		super(qualifiers, value, "CUSTOMIZE_MONITOR", STRUCTURAL);
	}

	/**
	 * Requires one NAME qualifier; the value is not checked. && stops at the length check, so an
	 * empty array returns false.
	 */
	public boolean checkSyntax(KeyValuePair[] qualifiers, String value) {
		boolean ok = (qualifiers.length == 1);
		ok = ok && qualifiers[0].getKey().equals("NAME");
		return ok;
	}

	/**
	 * The name is rebuilt on each call rather than cached. NAME=cpu yields
	 * "CUSTOMIZE_MONITOR::cpu".
	 */
	public String getUniqueName() {
		StringBuffer name = new StringBuffer(getName());
		name.append("::");
		name.append(getQualifier(0).getValue());
		return name.toString();
	}

	public void modifyStructure(ConfigObject co, ConfigFileIfc file,
			TaskResult result, Vector vNewCommands) {
		// The NAME value acts as the pattern that each link key is tested against below.
		String match = getQualifier(0).getValue();
		// Build REStringEx string to implement regular expressions
		String key = null;
		String matchStr = null;
		ConfigObject coMon = null;
		ConfigGroupIfc group = file.getGroup(getValue());
		if (group != null) {
			Iterator iter = co.getLinks().keySet().iterator();
			while (iter.hasNext()) {
				key = (String) iter.next();
				REStringEx testStr = new REStringEx(key);
				// A null result means no match.
				matchStr = testStr.substring(match);
				// A link is selected only when the matched text equals the whole key, so a match
				// on part of the key is not enough.
				if (matchStr != null && matchStr.equals(key)) {
					// Several keys can match one pattern, and each matching monitor is customized
					// in turn with the same group.
					coMon = co.getConfigObject(key);
					// object type 2: monitor
					if (coMon.getObjectType() == MONITOR) {
						ConfigCompiler.addCustomizing(group, coMon,
								MonitorCompiler.getCommands(), result);
					}
				}
			}
		} else {
			result.addException(new MissingGroupException(getValue()));
		}
	}

	public ConfigCommandIfc copy() {
		return new CustomizeMonitorCommand(this.getQualifiers(), this.getValue());
	}

	public ConfigCommandIfc newInstance(KeyValuePair[] qualifiers,
			String value) {
		return new CustomizeMonitorCommand(qualifiers, value);
	}

}
