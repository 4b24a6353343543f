/*
 * Implements the ADD_MONITOR structural command. It accepts exactly one NAME qualifier with the
 * value DEFAULT. modifyStructure compiles a monitor object from the config file through
 * MonitorCompiler and links it under the qualifier's value in the given ConfigObject. A failed
 * compile is recorded in the TaskResult rather than thrown.
 */
package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.device.config.ConfigConstants;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.device.config.MonitorCompiler;
import com.calvavex.wsd.tns.server.device.config.exception.MonitorCreationFailure;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Vector;

public final class AddMonitorCommand extends BaseConfigCommand
	implements ConfigCommandIfc, ConfigConstants {

	private String m_uniqueName = null;

	public AddMonitorCommand(KeyValuePair[] qualifiers,
							 String value) {
		super(qualifiers, value, "ADD_MONITOR", STRUCTURAL);
	}

	public boolean checkSyntax(KeyValuePair[] qualifiers, String value) {
		// The && chain short-circuits, so an empty array stops at the length check before
		// qualifiers[0] is read. The NAME key must match exactly, while DEFAULT is matched
		// ignoring case.
		boolean ok = (qualifiers.length == 1);
		ok = ok && qualifiers[0].getKey().equals("NAME");
		ok = ok && value.equalsIgnoreCase("DEFAULT");
		return ok;
	}

	/**
	 * The name is built on the first call and cached. Unlike SetCommand there is no "::"
	 * separator, so NAME=cpu yields "ADD_MONITORcpu". Interning makes equal names share one String
	 * instance.
	 */
	public String getUniqueName() {
		if (m_uniqueName == null) {
			StringBuffer name = new StringBuffer(getName());
			name.append(getQualifier(0).getValue());
			String uniqueName = name.toString();
			m_uniqueName = uniqueName.intern();
		}
		return m_uniqueName;
	}

	public void modifyStructure(ConfigObject co,
								ConfigFileIfc file,
								TaskResult result,
								Vector vParams) {
		String monName = getQualifier(0).getValue();
		ConfigObject coMon = MonitorCompiler.compileMonitorFile(file, result);
		// A null return is taken as a failed compile and reported against the monitor name.
		if (coMon == null) {
			result.addException(new MonitorCreationFailure(monName));
		} else {
			// The object is linked under monName and then renamed to it, so the link key and the
			// object's own name agree.
			co.addConfigObject(monName, coMon);
			coMon.setName(monName);
		}
	}

	public ConfigCommandIfc copy() {
		return new AddMonitorCommand(this.getQualifiers(), this.getValue());
	}

	public ConfigCommandIfc newInstance(KeyValuePair[] qualifiers,
										String value) {
		return new AddMonitorCommand(qualifiers, value);
	}
}
